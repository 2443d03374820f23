/*
 * Collects a phone number on the reset-password screen, checks it, and hands a formatted number to
 * the presenter, then shows the presenter's outcome. The reset button's click handler is the only
 * path to ResetPasswordPresenter.resetPassword: it clears the old error, rejects empty input, then
 * validates and formats the trimmed number before the call. The presenter reports back through
 * showError or showSuccess, and each of these first dismisses the progress dialog built in
 * onCreateView. Closing the success dialog finishes the hosting activity.
 */
package app.resetpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.i18n.phonenumbers.NumberParseException;

import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.util.FormUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;
import com.galvoro.icipe.mobivet.activities.resetpassword.ResetPasswordActivity;

public class ResetPasswordFragment extends BaseFragment<ResetPasswordPresenter> implements ResetPasswordView {
    public ResetPasswordActivity activity;

    public TextInputEditText phoneNumberInput;
    public AppCompatButton resetButton;
    public AppCompatTextView phoneNumberRequiredView;

    public ResetPasswordFragment() {

    }

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_reset_password, container, false);

        // The host must be a ResetPasswordActivity, or the cast throws. The progress dialog is
        // built here, before bindViews, because setLoading needs it once a request starts.
        activity = (ResetPasswordActivity) getActivity();
        progressDialog = new ProgressBarDialog(activity);

        bindViews(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseActivity.hideKeyboard(activity);
    }

    @Override
    public void showError(String message) {
        // Dismisses the progress dialog that the presenter's resetPassword showed, before the
        // error dialog appears.
        setLoading(false);

        alertDialog = new MessageDialog(activity);
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error_logging_in));
        alertDialog.setMessage(message);
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    @Override
    public void setLoading(boolean active) {
        if (active) {
            progressDialog.show();
        }
        else {
            progressDialog.dismiss();
        }
    }

    public final void bindViews(View view) {
        view.findViewById(R.id.offLineMessageBar);

        phoneNumberInput = view.findViewById(R.id.phone_number);
        phoneNumberRequiredView = view.findViewById(R.id.phone_number_required);

        resetButton = view.findViewById(R.id.reset_password);

        resetButton.setOnClickListener(v -> {

            // Hides any message left by an earlier click, so only this attempt's error is visible.
            phoneNumberRequiredView.setVisibility(View.GONE);

            BaseActivity.hideKeyboard(activity);

            // The emptiness check runs on the untrimmed text. Trimming happens only for the
            // validity checks below.
            if (FormUtils.isEmpty(phoneNumberInput.getText().toString())) {
                showPhoneError(getString(R.string.required));
                return;
            }

            // cancel stays true unless both checks pass, so every failure path, including a thrown
            // NumberParseException, skips the request.
            boolean cancel = true;

            String phoneNumber = phoneNumberInput.getText().toString().trim();

            try {
                // Both FormUtils checks must pass before the number is replaced with its formatted
                // form. That formatted value, not the typed text, is what reaches the presenter.
                if (FormUtils.isPhoneNumber(phoneNumber) && FormUtils.isValidPhoneNumber(phoneNumber)) {
                    phoneNumber = FormUtils.formatPhoneNumber(phoneNumber);
                    cancel = false;
                }
                else {
                    showPhoneError(getString(R.string.phone_number_invalid));
                }
            }
            catch (NumberParseException e) {
                // The parser's own message becomes the visible error text under the field.
                showPhoneError(e.getMessage());
            }

            if (!cancel) {
                presenter.resetPassword(phoneNumber);
            }
        });
    }

    @Override
    public void showSuccess(String message) {
        setLoading(false);

        alertDialog = new MessageDialog(activity);
        alertDialog.setType(2);
        alertDialog.setTitle(getString(R.string.successful));
        alertDialog.setMessage(message);
        // Closing the success dialog ends the activity and leaves the reset screen.
        alertDialog.setPositiveButton(getString(R.string.close), v -> activity.finish());
        alertDialog.show();
    }

    /**
     * The click handler's three failure paths share this method: empty input, an invalid number
     * and a parse failure.
     */
    public final void showPhoneError(String errorMessage) {
        phoneNumberRequiredView.setVisibility(View.VISIBLE);
        phoneNumberRequiredView.setText(errorMessage);
    }

}
