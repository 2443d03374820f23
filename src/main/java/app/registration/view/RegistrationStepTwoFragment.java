/*
 * Second registration step: it reads the User saved by step one, collects personal details and a
 * password, and sends them to the presenter's registerUser together with the stored sub-county and
 * vet flag. Validation runs in order: required fields and password rules first, then the phone
 * number, then the password confirmation. Any failure marks the field and holds back the request.
 * The presenter reports back through showLoading, showError and showSuccess, and success offers a
 * button that opens the dashboard.
 */
package app.registration.view;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import app.registration.CountyPresenter;
import app.registration.RegistrationPresenter;
import app.registration.RegistrationView;
import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.util.FormUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;
import com.galvoro.icipe.mobivet.activities.dashboard.DashboardActivity;
import com.galvoro.icipe.mobivet.activities.register.RegisterActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.County;
import com.galvoro.icipe.mobivet.models.db.SubCounty;

import java.util.List;

public class RegistrationStepTwoFragment extends BaseFragment<CountyPresenter> implements RegistrationView {

    public TextInputEditText firstName, lastName, idNumber, hudumaNumber,
            phoneNumber, vetRegNumber, email, password, confirmPassword;
    public User user;
    public RegisterActivity registerActivity;

    public static RegistrationStepTwoFragment newInstance() {
        return new RegistrationStepTwoFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the progress dialog from outliving the fragment's view.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registerActivity = (RegisterActivity) getActivity();

        // When no presenter is set, a RegistrationPresenter bound to this view is created.
        if (presenter == null) {
            presenter = new RegistrationPresenter(this, Lima.getInstance());
        }

        final View view = inflater.inflate(R.layout.fragment_registration_step_two, container, false);
        // Read before bindViews, which uses the user's vet flag to show or hide the registration
        // number field.
        user = Lima.getInstance().getUser();
        progressDialog = new ProgressBarDialog(registerActivity);

        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseActivity.hideKeyboard(registerActivity);
    }

    @Override
    public void showError(String message) {
        showLoading(false);

        alertDialog = new MessageDialog(registerActivity);
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error_registering));
        alertDialog.setMessage(message);
        // Unlike step one, closing this error leaves the user on the form to try again.
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) progressDialog.show();
        else progressDialog.dismiss();
    }

    @Override
    public void showCounties(List<County> counties) {
        // Not implemented
    }

    @Override
    public void showSubCounties(List<SubCounty> subCounties) {
        // Not implemented
    }

    public final void bindViews(View view) {

        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        idNumber = view.findViewById(R.id.id_number);
        hudumaNumber = view.findViewById(R.id.huduma_number);
        phoneNumber = view.findViewById(R.id.phone_number);
        View vetRegParent = view.findViewById(R.id.vet_reg_number_parent);
        vetRegNumber = view.findViewById(R.id.vet_reg_number);
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        confirmPassword = view.findViewById(R.id.confirm_password);

        // Only the "No" flag, which step one stores for the Corp answer, hides the vet
        // registration number.
        vetRegParent.setVisibility(user.getIsVet().equalsIgnoreCase("No") ? View.GONE : View.VISIBLE);

        AppCompatButton signUpButton = view.findViewById(R.id.sign_up);

        signUpButton.setOnClickListener((v) -> {

            BaseActivity.hideKeyboard(registerActivity);

            // The vet registration number is left out of the required list, since it may be hidden
            // or blank.
            boolean error = !FormUtils.validateRequired(registerActivity, firstName, lastName, idNumber,
                    hudumaNumber, phoneNumber, email, password, confirmPassword)
                    || !FormUtils.validatePassword(registerActivity, password);

            if (!error) {
                String phone = phoneNumber.getText().toString().trim();
                try {
                    // The number must pass both checks before it is reformatted, and the formatted
                    // value is what gets sent.
                    if (FormUtils.isPhoneNumber(phone) && FormUtils.isValidPhoneNumber(phone))
                        phone = FormUtils.formatPhoneNumber(phone);
                    else {
                        // The error goes on the TextInputLayout, which in the Material library
                        // sits two parents above its TextInputEditText.
                        FormUtils.setError((TextInputLayout) phoneNumber.getParent().getParent(),
                                getString(R.string.phone_number_invalid));
                        error = true;
                    }
                } catch (com.google.i18n.phonenumbers.NumberParseException e) {
                    FormUtils.setError((TextInputLayout) phoneNumber.getParent().getParent(),
                            e.getMessage());
                    error = true;
                }

                // The comparison uses the raw text, while the password sent below is trimmed.
                if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
                    FormUtils.setError((TextInputLayout) password.getParent().getParent(),
                            getString(R.string.passwords_mismatch));
                    error = true;
                }

                if (!error) {
                    String vetRegNum = vetRegNumber.getText().toString().trim();
                    // A blank registration number is sent as "0". Without a stored user, the
                    // sub-county is sent as "0" and the vet flag as an empty string.
                    presenter.registerUser(
                            firstName.getText().toString().trim(),
                            lastName.getText().toString().trim(),
                            idNumber.getText().toString().trim(),
                            hudumaNumber.getText().toString().trim(),
                            phone,
                            FormUtils.isEmpty(vetRegNum) ? "0" : vetRegNum,
                            email.getText().toString().trim(),
                            password.getText().toString().trim(),
                            user == null ? "0" : String.valueOf(user.getSubCountyId()),
                            user == null ? "" : user.getIsVet());

                }
            }
        });
    }

    @Override
    public void showSuccess(String firstName) {
        showLoading(false);

        SpannableString helloText = new SpannableString(getString(R.string.hello_first_name,
                firstName));
        // Each span covers its whole string, so the greeting is drawn at twice normal size and the
        // welcome line at 2.1 times, while the closing text keeps normal size.
        helloText.setSpan(new RelativeSizeSpan(2f), 0, getString(R.string.hello_first_name,
                firstName).length(), 0);

        SpannableString welcomeText = new SpannableString(getString(R.string.welcome_message));
        welcomeText.setSpan(new RelativeSizeSpan(2.1f), 0,
                getString(R.string.welcome_message).length(), 0);

        CharSequence message = TextUtils.concat(
                helloText,
                welcomeText,
                getText(R.string.click_to_proceed_to_dashboard));

        alertDialog = new MessageDialog(registerActivity);
        alertDialog.setType(2);
        alertDialog.setTitle(getString(R.string.registration_successful));
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.proceed), view -> {
            alertDialog.dismiss();
            // Proceeding dismisses the dialog before opening DashboardActivity.
            FormUtils.openActivity(registerActivity, DashboardActivity.class, true);
        });
        alertDialog.show();

    }
}
