/*
 * Form for adding a new farmer or editing an existing one, hosted by AddEditFarmerActivity.
 * onCreateView binds the six fields and the save button. onViewCreated asks the presenter to load
 * a farmer when the activity's form type is "edit_farmer", so the presenter must already be set by
 * then. showFarmer fills the fields and keeps the record, which makes a later save go to
 * updateFarmer instead of addFarmer. The presenter reports back through setLoading,
 * showValidationError, showAddError and showSuccess, each ending in a dialog.
 */
package app.farmer.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.ui.base.BaseFragment;
import app.util.FormUtils;

import com.google.i18n.phonenumbers.NumberParseException;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;
import com.galvoro.icipe.mobivet.activities.addeditfarmer.AddEditFarmerActivity;
import com.galvoro.icipe.mobivet.models.db.Farmer;

public class EditFarmerFragment extends BaseFragment<EditFarmerPresenter> implements EditFarmerView {

    public TextInputEditText firstNameField;
    public TextInputEditText lastNameField;
    public TextInputEditText idNumberField;
    public TextInputEditText phoneNumberField;
    public TextInputEditText livestockField;
    public TextInputEditText locationField;

    /**
     * Host activity, cast in onCreateView; it supplies the farmer id and form type and is finished
     * after a successful save or a missing record.
     */
    public AddEditFarmerActivity activity;
    /**
     * Null until showFarmer receives a record; the save button uses it to choose updateFarmer over
     * addFarmer.
     */
    public Farmer farmer;

    public static EditFarmerFragment newInstance() {
        return new EditFarmerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (AddEditFarmerActivity) getActivity();

        // Must exist before setLoading is called, because setLoading has no null check.
        progressDialog = new ProgressBarDialog(activity);

        View rootView = inflater.inflate(R.layout.fragment_add_edit_farmer, container, false);

        firstNameField = rootView.findViewById(R.id.first_name);

        lastNameField = rootView.findViewById(R.id.last_name);

        idNumberField = rootView.findViewById(R.id.id_number);

        phoneNumberField = rootView.findViewById(R.id.phone_number);

        locationField = rootView.findViewById(R.id.location);

        livestockField = rootView.findViewById(R.id.number_of_livestock);

        AppCompatButton saveButton = rootView.findViewById(R.id.save_record);

        saveButton.setOnClickListener(v -> {

            BaseActivity.hideKeyboard(activity);

            // Nothing else runs unless all six fields pass the required check.
            if(FormUtils.validateRequired(activity, firstNameField, lastNameField, idNumberField, phoneNumberField, locationField, livestockField)){

                String phone = phoneNumberField.getText().toString().trim();

                try {
                    // Both phone checks must pass before the number is reformatted, and a false
                    // result shows the generic invalid-number error on the phone field.
                    if (FormUtils.isPhoneNumber(phone) && FormUtils.isValidPhoneNumber(phone)) {

                        phone = FormUtils.formatPhoneNumber(phone);

                        // Every save sends the status "Pending"; the livestock text goes as typed
                        // while the other fields are trimmed.
                        if(farmer != null) presenter.updateFarmer(farmer, firstNameField.getText().toString().trim(),
                                lastNameField.getText().toString().trim(), idNumberField.getText().toString().trim(), phone,
                                "Pending", locationField.getText().toString().trim(), livestockField.getText().toString());
                        else presenter.addFarmer(firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim(),
                                idNumberField.getText().toString().trim(), phone, "Pending", locationField.getText().toString().trim(),
                                livestockField.getText().toString());
                    }else
                        showPhoneError(getString(R.string.phone_number_invalid));

                } catch (NumberParseException e) {

                    // Exceptions of type NumberParseException from the phone checks surface as the phone field's
                    // error text.
                    showPhoneError(e.getMessage());
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the fields exist when the loaded farmer is shown; a null
        // form type or any other value leaves the form empty for adding.
        long farmerId = activity.getFarmerId();
        String formType = activity.getFormType();

        if(formType != null && formType.equals("edit_farmer"))
            presenter.getFarmer(farmerId);
    }

    @Override
    public void setLoading(boolean active) {

        if (active) progressDialog.show();
        else progressDialog.dismiss();
    }

    @Override
    public void showFarmer(Farmer farmer) {

        if(farmer != null) {

            this.farmer = farmer;

            firstNameField.setText(farmer.getFirstName());
            lastNameField.setText(farmer.getLastName());
            idNumberField.setText(farmer.getIdNumber());
            phoneNumberField.setText(farmer.getPhoneNumber());
            locationField.setText(farmer.getLocation());
            livestockField.setText(String.valueOf(farmer.getNumberOfLivestock()));

        }else {

            // The record was not found, and closing the dialog finishes the activity since there
            // is nothing to edit.
            setLoading(false);
            alertDialog = new MessageDialog(activity);
            alertDialog.setType(1);
            alertDialog.setTitle(getString(R.string.error_editing_farmer));
            alertDialog.setMessage(getString(R.string.record_not_found));
            alertDialog.setNegativeButton(getString(R.string.close), v -> {

                alertDialog.dismiss();
                activity.finish();

            });
            alertDialog.show();
        }
    }

    @Override
    public void showValidationError(int errorCode) {

        String message = getString(R.string.unknown_requirement_failing);

        // Codes come from the presenter, 102 for a taken ID number and 103 for a taken phone
        // number, and any other code keeps the unknown-requirement message.
        switch (errorCode){

            case 102:
                message = getString(R.string.id_taken);
                break;

            case 103:
                message = getString(R.string.phone_number_taken);
                break;
        }

        // Conflicts found while editing also come here, so they too get the add-error title.
        showAddError(message);
    }

    @Override
    public void showAddError(String message) {

        // Dismisses the progress dialog first, since addFarmer shows it before validating.
        setLoading(false);

        alertDialog = new MessageDialog(activity);
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error_adding_farmer));
        alertDialog.setMessage(message);
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    @Override
    public void showSuccess(int successCode) {

        String message = getString(R.string.unknown_requirement_failing);

        // Code 100 follows a successful add and 101 an update, and other codes show the
        // unknown-requirement text.
        switch (successCode){

            case 100:
                message = getString(R.string.farmer_added_successfully);
                break;

            case 101:
                message = getString(R.string.farmer_updated_successfully);
                break;
        }

        showSuccessDialog(message);
    }

    public void showSuccessDialog(String message) {

        setLoading(false);

        alertDialog = new MessageDialog(activity);
        alertDialog.setType(2);
        alertDialog.setTitle(getString(R.string.registration_successful));
        alertDialog.setMessage(message);
        // Closing ends the host activity, taking the user out of the form.
        alertDialog.setPositiveButton(getString(R.string.close), v -> activity.finish());
        alertDialog.show();
    }

    public final void showPhoneError(String message){

        // Assumes the edit text sits two levels below its TextInputLayout, as the Material text
        // field nests it; any other nesting makes the cast throw ClassCastException.
        FormUtils.setError((TextInputLayout) phoneNumberField.getParent().getParent(),message);
    }
}
