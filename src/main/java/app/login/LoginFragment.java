/*
 * Shows the login form, checks the identifier the user typed and hands it to the presenter, then
 * reacts to the presenter through the LoginView callbacks. onCreateView takes the host activity
 * and builds the progress dialog before bindViews wires the click handlers, so every later dialog
 * call has an activity and a dialog to use. A login press goes through the FormUtils checks into
 * presenter.login. The presenter then calls back setLoading, showError or navigateToDashboard.
 */
package app.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.ui.base.BaseFragment;
import app.util.FormUtils;

import com.google.i18n.phonenumbers.NumberParseException;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;
import com.galvoro.icipe.mobivet.activities.dashboard.DashboardActivity;
import com.galvoro.icipe.mobivet.activities.login.LoginActivity;
import com.galvoro.icipe.mobivet.activities.resetpassword.ResetPasswordActivity;

public class LoginFragment extends BaseFragment<LoginListener> implements LoginView {
    public LoginActivity activity;
    public TextInputEditText emailInput, passwordInput;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Nullable
    @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The host must be a LoginActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (LoginActivity) getActivity();
        progressDialog = new ProgressBarDialog(activity);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Hides the soft keyboard as soon as the form view exists.
      BaseActivity.hideKeyboard(activity);
    }

    @Override
    public void showError(String errorMessage) {
        // Dismisses the progress dialog first so the error dialog does not sit under a spinner.
        setLoading(false);
        alertDialog = new MessageDialog(activity);
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error_logging_in));
        alertDialog.setMessage(errorMessage);
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    public final void bindViews(@NonNull View view) {
        emailInput = view.findViewById(R.id.email);
        passwordInput = view.findViewById(R.id.password);
        Button loginButton = view.findViewById(R.id.login);
        TextView resetPassword = view.findViewById(R.id.reset_password);
        // Adds the underline to the paint flags already set instead of replacing them.
        resetPassword.setPaintFlags(resetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The keyboard is hidden and both fields must be filled before anything is sent. Text that
        // passes the email check is sent trimmed. Otherwise the text must be a valid phone number,
        // which is reformatted by formatPhoneNumber before login. Anything else puts an error on
        // the email field and sends nothing.
        loginButton.setOnClickListener(v -> {
          BaseActivity.hideKeyboard(activity);
          if (FormUtils.validateRequired(activity, emailInput, passwordInput)) {
            if (FormUtils.isValidEmail(emailInput.getText().toString())) {
              presenter.login(emailInput.getText().toString().trim(), passwordInput.getText().toString().trim());
            } else {
              String identifier = emailInput.getText().toString().trim();
              try {
                if (FormUtils.isPhoneNumber(identifier) && FormUtils.isValidPhoneNumber(identifier)) {
                  identifier = FormUtils.formatPhoneNumber(identifier);
                  presenter.login(identifier, passwordInput.getText().toString().trim());
                } else {
                  showEmailError(getString(R.string.email_or_phone_number));
                }
              } catch (NumberParseException e) {
                showEmailError(e.getMessage());
              }
            }
          }
        });
        resetPassword.setOnClickListener(v ->
          FormUtils.openActivity(getContext(), ResetPasswordActivity.class)
        );
    }

    public final void showEmailError(String message) {
      // Needs the field to sit two levels inside its TextInputLayout, which is how Material nests
      // its wrapped edit text; any other layout makes the cast throw.
      FormUtils.setError(((TextInputLayout) emailInput.getParent().getParent()), message);
    }

    @Override
    public void navigateToDashboard() {
        FormUtils.openActivity(getContext(), DashboardActivity.class, true);
    }
}
