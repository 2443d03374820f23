/*
 * Sends profile changes to the server through UserRequest and maps the outcome back onto the view.
 * Both methods show progress first and build the same key/value map; the password variant adds
 * old_password and password. On success, the returned User is stored through Lima before
 * showUpdateSuccess. On failure, the throwable's message goes to showError. The constructor
 * registers itself as the view's presenter, so constructing it is what connects the view to it.
 */
package app.account;

import app.network.ApiCallbacks;
import app.network.request.UserRequest;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;

import java.util.HashMap;

public class UpdateAccountPresenterImpl extends BasePresenter implements UpdateAccountPresenter {
	public UpdateAccountView view;
	public User user;
	public UserRequest userApi;
	public Lima lima;

	/**
	 * lima.getUser() must return a user at construction, because person_id is later read from that
	 * captured object.
	 */
	public UpdateAccountPresenterImpl(UpdateAccountView view, Lima lima) {
		this.view = view;
		this.view.setPresenter(this);
		this.lima = lima;
		this.user = lima.getUser();
		this.userApi = new UserRequest();
	}

	@Override
	public void updateProfile(String firstName, String lastName, String idNumber,
	                           String hudumaNumber, String phone, String vetRegNumber, String email) {
		view.showProgress(true);
		HashMap<String, String> map = new HashMap<>();
		// The account is identified by the person id of the user captured in the constructor, not
		// by any of the edited fields.
		map.put("person_id", String.valueOf(this.user.getPersonId()));
		map.put("first_name", firstName);
		map.put("last_name", lastName);
		map.put("id_number", idNumber);
		map.put("huduma_number", hudumaNumber);
		map.put("phone_no", phone);
		map.put("email", email);
		map.put("vet_reg_number", vetRegNumber);
		userApi.updateUser(
				map,
				new ApiCallbacks.ResultCallback<User>() {
					@Override
					public void onSuccess(User result) {
						// The returned user is saved before the view reacts. The captured user
						// field is not replaced, so later calls still read person_id from the
						// original object.
						lima.saveUser(result);
						view.showUpdateSuccess();
					}

					@Override
					public void onError(Throwable t) {
						view.showError(t.getMessage());
					}
				}
		);
	}

	@Override
	public void updateProfileWithPassword(String firstName, String lastName, String idNumber, String hudumaNumber, String phone, String vetRegNumber, String email, String oldPassword, String password) {
		view.showProgress(true);
		HashMap<String, String> map = new HashMap<>();
		map.put("person_id", String.valueOf(this.user.getPersonId()));
		map.put("first_name", firstName);
		map.put("last_name", lastName);
		map.put("id_number", idNumber);
		map.put("huduma_number", hudumaNumber);
		map.put("phone_no", phone);
		map.put("email", email);
		map.put("old_password", oldPassword);
		map.put("password", password);
		map.put("vet_reg_number", vetRegNumber);
		// Sends the same request as updateProfile. Only the map differs, so both callbacks behave
		// identically.
		userApi.updateUser(
				map,
				new ApiCallbacks.ResultCallback<User>() {
					@Override
					public void onSuccess(User result) {
						lima.saveUser(result);
						view.showUpdateSuccess();
					}

					@Override
					public void onError(Throwable t) {
						view.showError(t.getMessage());
					}
				}
		);
	}
}
