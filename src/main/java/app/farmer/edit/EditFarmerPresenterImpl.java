/*
 * Checks a farmer's ID and phone number against the local FarmerSyncSource before saving.
 * updateFarmer writes the edited farmer straight to local storage. addFarmer sends a new farmer to
 * the server through FarmerRequest and reports the asynchronous result. Outcomes reach the view as
 * codes: 100 added, 101 updated, 102 ID taken and 103 phone taken. Construction registers this
 * presenter with its view and reads the user once.
 */
package app.farmer.edit;

import app.network.ApiCallbacks;
import app.network.request.FarmerRequest;
import app.sync.source.FarmerSyncSource;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.HashMap;

public class EditFarmerPresenterImpl extends BasePresenter implements EditFarmerPresenter{

    public EditFarmerView view;
    /**
     * Captured at construction; its sub-county and person ids go into every registration request.
     */
    public final User user;
    public FarmerRequest farmerService;
    public FarmerSyncSource localStore;

    public EditFarmerPresenterImpl(EditFarmerView view, Lima lima) {

        this.view = view;
        this.view.setPresenter(this);

        this.user = lima.getUser();

        farmerService = new FarmerRequest();
        localStore = new FarmerSyncSource();
    }

    @Override
    public void updateFarmer(Farmer farmer, String firstName, String lastName, String idNumber,
                             String phoneNumber, String appStatus, String location, String livestock) {


        // The except-id lookups skip this farmer's own record, so keeping an unchanged ID or phone
        // is not a conflict; the ID is checked first, so when both clash only 102 is reported.
        if(localStore.hasIdNumberExceptId(idNumber, farmer.getId())){

            view.showValidationError(102);

        }else if(localStore.hasPhoneNumberExceptId(phoneNumber, farmer.getId())){

            view.showValidationError(103);

        }else {

            farmer.setFirstName(firstName);
            farmer.setLastName(lastName);
            farmer.setIdNumber(idNumber);
            farmer.setPhoneNumber(phoneNumber);
            farmer.setStatus(appStatus);
            farmer.setLocation(location);
            // The livestock text must parse as an int, otherwise Integer.parseInt throws
            // NumberFormatException before anything is saved.
            farmer.setNumberOfLivestock(Integer.parseInt(livestock));
            // Marks the record with Farmer.RECORD_IS_LOCAL and clears any reasons before it is
            // stored.
            farmer.setIsLocal(Farmer.RECORD_IS_LOCAL);
            farmer.setReasons(null);

            localStore.saveFarmer(farmer);

            view.showSuccess(101);
        }
    }

    @Override
    public void addFarmer(String firstName, String lastName, String idNumber, String phoneNumber,
                          String appStatus, String location, String livestock) {

        // Shown before validation, and each path ends in setLoading(false), either directly in the
        // callbacks or through showAddError on a validation error.
        view.setLoading(true);

        firstName = firstName.trim();
        lastName = lastName.trim();
        idNumber = idNumber.trim();
        phoneNumber = phoneNumber.trim();
        appStatus = appStatus.trim();
        location = location.trim();

        // Uses the trimmed values, so "123 " and "123" count as the same ID; livestock is left
        // untrimmed.
        if(localStore.existsIdNumber(idNumber)){

            view.showValidationError(102);

        }else if(localStore.existsPhoneNumber(phoneNumber)){

            view.showValidationError(103);

        }else{

            // These keys form the request sent to registerFarmer. Sub-county and person id come
            // from the logged-in user.
            HashMap<String, String> params = new HashMap<>();
            params.put("first_name", firstName);
            params.put("last_name", lastName);
            params.put("id_number", idNumber);
            params.put("phone_no", phoneNumber);
            params.put("location", location);
            params.put("no_of_livestock", livestock);
            params.put("sub_county_id", String.valueOf(user.getSubCountyId()));
            params.put("person_id", String.valueOf(user.getPersonId()));
            params.put("status", appStatus);

            // Nothing is saved locally here, and the view is told the outcome only through this
            // callback.
            farmerService.registerFarmer(params, new ApiCallbacks.ResultCallback<Farmer>() {

                @Override
                public void onSuccess(Farmer result) {

                    view.setLoading(false);
                    view.showSuccess(100);
                }

                @Override
                public void onError(Throwable throwable) {

                    view.setLoading(false);
                    view.showAddError(throwable.getMessage());
                }
            });
        }
    }

    @Override
    public void getFarmer(long farmerId) {

        view.setLoading(true);

        // A synchronous lookup; a null result makes the view show its record-not-found dialog.
        Farmer farmer = localStore.findFarmer(farmerId);

        view.showFarmer(farmer);

        view.setLoading(false);
    }
}
