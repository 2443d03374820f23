/*
 * Callbacks a presenter uses to drive the farmer form: progress, the loaded record, error messages
 * and numeric result codes.
 */
package app.farmer.edit;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.db.Farmer;

public interface EditFarmerView extends BaseView<EditFarmerPresenter>{

    void setLoading(boolean active);

    void showFarmer(Farmer farmer);

    void showValidationError(int errorCode);

    void showAddError(String message);

    void showSuccess(int successCode);
}
