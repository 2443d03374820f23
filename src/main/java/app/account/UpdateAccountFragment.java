/*
 * Lets the signed-in user edit their profile and, optionally, their password. onCreateView
 * inflates the form, and initViews fills it from the user held by Lima and wires the update
 * button. The button's handler validates the fields and passes trimmed values to the presenter,
 * which UpdateAccountPresenterImpl assigns through setPresenter. The presenter then reports back
 * through showProgress, showError or showUpdateSuccess. A successful update finishes the hosting
 * activity once its dialog is closed.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;

import com.google.i18n.phonenumbers.NumberParseException;
import app.util.FormUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;
import com.galvoro.icipe.mobivet.activities.updateaccount.UpdateAccountActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;

public class UpdateAccountFragment extends BaseFragment<UpdateAccountPresenter> implements UpdateAccountView {
	/**
	 * Host activity, taken in onCreateView. It is the context for the dialogs, for keyboard hiding
	 * and for validation messages, and it is finished after a successful update.
	 */
	public UpdateAccountActivity activity;
	public TextInputEditText firstName;
	public TextInputEditText lastName;
	public TextInputEditText idNumber;
	public TextInputEditText hudumaNumber;
	public TextInputEditText phoneNumber;
	public TextInputEditText vetRegNumber;
	public TextInputEditText email;
	public TextInputEditText oldPassword;
	public TextInputEditText password;
	public TextInputEditText confirmPassword;
	public AppCompatButton updateButton;

	public static UpdateAccountFragment newInstance() {
		return new UpdateAccountFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast needs getActivity() to return an UpdateAccountActivity; anything else throws
		// ClassCastException.
		activity = (UpdateAccountActivity) getActivity();
		// Created on each view creation so that showProgress, which every presenter call triggers,
		// always has a dialog to show or dismiss.
		progressDialog = new ProgressBarDialog(activity);
		View v = inflater.inflate(R.layout.fragment_update_account, container, false);
		// initViews looks up children of the freshly inflated view and reads the stored user, so
		// it has to run after inflation and before the view is returned.
		initViews(v);
		return v;
	}

	@Override
	public void showError(String message) {
		// Dismissing progress also re-enables the update button, so the user can correct the input
		// and submit again after a failure.
		showProgress(false);

		alertDialog = new MessageDialog(activity);
		alertDialog.setType(1);
		alertDialog.setTitle(getString(R.string.error));
		alertDialog.setMessage(message);
		alertDialog.setNegativeText(getString(R.string.close));
		alertDialog.show();
	}

	@Override
	public void showProgress(boolean show) {
		// The button stays disabled while a request is running, so taps made during that time
		// start no second update.
		if (show) {
			progressDialog.show();
			updateButton.setEnabled(false);
		} else {
			progressDialog.dismiss();
			updateButton.setEnabled(true);
		}
	}

	public final void initViews(View view) {
		// The user must be non-null here, and so must its getIsVet value, because both are
		// dereferenced below without checks.
		User user = Lima.getInstance().getUser();

		firstName = view.findViewById(R.id.first_name);
		lastName = view.findViewById(R.id.last_name);
		idNumber = view.findViewById(R.id.id_number);
		hudumaNumber = view.findViewById(R.id.huduma_number);
		phoneNumber = view.findViewById(R.id.phone_number);
		// Visibility is toggled on this parent container rather than on the field, so the field's
		// whole layout disappears together.
		View vetRegNumberParent = view.findViewById(R.id.vet_reg_number_parent);
		vetRegNumber = view.findViewById(R.id.vet_reg_number);

		email = view.findViewById(R.id.email);
		oldPassword = view.findViewById(R.id.old_password);
		password = view.findViewById(R.id.password);
		confirmPassword = view.findViewById(R.id.confirm_password);
		updateButton = view.findViewById(R.id.update);

		firstName.setText(user.getFirstName());
		lastName.setText(user.getLastName());
		idNumber.setText(user.getIdNumber());
		// Only this value is null-checked and trimmed before display. The other fields receive the
		// stored values as they are.
		if (user.getHudumaNumber() != null) {
			hudumaNumber.setText(user.getHudumaNumber().trim());
		}
		phoneNumber.setText(user.getPhoneNumber());
		vetRegNumber.setText(user.getVetRegNumber());

		email.setText(user.getEmail());
		// Only a case-insensitive "No" hides the vet field. For example, "no" and "NO" give GONE,
		// while "Yes" or an empty string leave it VISIBLE.
		vetRegNumberParent.setVisibility(user.getIsVet().equalsIgnoreCase("No") ? View.GONE : View.VISIBLE);

		TextInputLayout passwordLayout = view.findViewById(R.id.password_layout);
		TextInputLayout confirmPasswordLayout = view.findViewById(R.id.confirm_password_layout);
		// The hints are replaced at runtime so the two lower password fields read as the new
		// password and its confirmation.
		passwordLayout.setHint(getString(R.string.new_password));
		confirmPasswordLayout.setHint(getString(R.string.confirm_password));

		updateButton.setOnClickListener(v -> {
			BaseActivity.hideKeyboard(activity);
			// Each edit text is assumed to sit two levels below its TextInputLayout, and the cast
			// fails otherwise. Old errors are cleared first so that messages from an earlier tap
			// don't linger.
			FormUtils.clearError((TextInputLayout) oldPassword.getParent().getParent());
			FormUtils.clearError((TextInputLayout) password.getParent().getParent());
			FormUtils.clearError((TextInputLayout) confirmPassword.getParent().getParent());

			// Failures are only collected here, so every check runs and shows its message before a
			// single decision on whether to submit.
			boolean hasErrors = false;
			boolean updatePassword = false;

			// If any required field is empty, the whole handler stops: the password and phone
			// checks are skipped and nothing is sent.
			if (FormUtils.validateRequired(
					activity,
					new TextInputEditText[]{
							firstName,
							lastName,
							idNumber,
							phoneNumber,
							email
					}
			)) {
				// a new password is only taken when all three password fields are filled in and it passes validation
				if (!FormUtils.isEmpty(oldPassword.getText().toString())
						&& !FormUtils.isEmpty(password.getText().toString())
						&& !FormUtils.isEmpty(confirmPassword.getText().toString())
						&& FormUtils.validatePassword(activity, new TextInputEditText[]{password})) {
					// A mismatch is reported on the new password field, not on the confirmation
					// field.
					if (password.getText().toString().equals(confirmPassword.getText().toString())) {
						updatePassword = true;
					} else {
						FormUtils.setError((TextInputLayout) password.getParent().getParent(), getString(R.string.passwords_mismatch));
						hasErrors = true;
					}
				} else if (!FormUtils.isEmpty(oldPassword.getText().toString())
						|| !FormUtils.isEmpty(password.getText().toString())
						|| !FormUtils.isEmpty(confirmPassword.getText().toString())) {
					FormUtils.setError((TextInputLayout) oldPassword.getParent().getParent(), getString(R.string.required));
					FormUtils.setError((TextInputLayout) password.getParent().getParent(), getString(R.string.required));
					FormUtils.setError((TextInputLayout) confirmPassword.getParent().getParent(), getString(R.string.required));
					hasErrors = true;
				}

				// check phone number
				String newPhone = phoneNumber.getText().toString().trim();
				// On success the normalized number, not the typed text, is what gets sent. A NumberParseException
				// thrown by these checks has its message shown on the phone field.
				try {
					// Text that isn't numeric is rejected before the phone number is validated or
					// formatted.
					if (!FormUtils.isNumeric(newPhone)) {
						FormUtils.setError((TextInputLayout) phoneNumber.getParent().getParent(), getString(R.string.phone_number_invalid));
						hasErrors = true;
					} else if (FormUtils.isValidPhoneNumber(newPhone)) {
						// On success, the normalized number, not the typed text, is sent to the
						// presenter.
						newPhone = FormUtils.formatPhoneNumber(newPhone);
					} else {
						hasErrors = true;
						FormUtils.setError((TextInputLayout) phoneNumber.getParent().getParent(), getString(R.string.phone_number_invalid));
					}
				} catch (NumberParseException ipe) {
					FormUtils.setError((TextInputLayout) phoneNumber.getParent().getParent(), ipe.getMessage());
					hasErrors = true;
				}

				// if all validation successful, proceed with the update
				if (!hasErrors) {
					// An empty registration number is sent as "0". This covers non-vets, whose
					// field is hidden and usually left blank.
					String vetRegNo = vetRegNumber.getText().toString().trim();

					// The password variant is used only when all three password fields passed the
					// checks above. Otherwise only the profile fields are sent.
					if (updatePassword) {
						// Both passwords are trimmed like every other field, so any leading or
						// trailing spaces in them are never sent.
						presenter.updateProfileWithPassword(
								this.firstName.getText().toString().trim(),
								this.lastName.getText().toString().trim(),
								this.idNumber.getText().toString().trim(),
								this.hudumaNumber.getText().toString().trim(),
								newPhone,
								FormUtils.isEmpty(vetRegNo) ? "0" : vetRegNo,
								this.email.getText().toString().trim(),
								this.oldPassword.getText().toString().trim(),
								this.password.getText().toString().trim()
						);
					} else {
						presenter.updateProfile(
								this.firstName.getText().toString().trim(),
								this.lastName.getText().toString().trim(),
								this.idNumber.getText().toString().trim(),
								this.hudumaNumber.getText().toString().trim(),
								newPhone,
								FormUtils.isEmpty(vetRegNo) ? "0" : vetRegNo,
								this.email.getText().toString().trim()
						);
					}
				}
			}
		});
	}

	@Override
	public void showUpdateSuccess() {
		// Dismisses progress before the success dialog, and closing that dialog finishes the
		// activity.
		showProgress(false);

		alertDialog = new MessageDialog(activity);
		alertDialog.setType(2);
		alertDialog.setTitle(getString(R.string.success));
		alertDialog.setMessage(getString(R.string.account_updated_successfully));
		alertDialog.setPositiveButton(getString(R.string.close), view -> activity.finish());
		alertDialog.show();
	}
}
