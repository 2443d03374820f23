/*
 * Actions the farmer form asks for: load one farmer by id, save edits to an existing farmer, or
 * add a new one from the form's text values.
 */
package app.farmer.edit;

import com.galvoro.icipe.mobivet.models.db.Farmer;

public interface EditFarmerPresenter {

    void getFarmer(long farmerId);

    void updateFarmer(Farmer farmer, String firstName, String lastName, String idNumber,
                      String phoneNumber, String appStatus, String location, String livestock);

    void addFarmer(String firstName, String lastName, String idNumber, String phoneNumber,
                   String appStatus, String location, String livestock);
}
