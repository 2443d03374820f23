/*
 * Contract the update form calls with validated, trimmed values. The password variant also carries
 * the current password and the new one.
 */
package app.account;

public interface UpdateAccountPresenter {
	void updateProfile(String firstName, String lastName, String idNumber,
		String hudumaNumber, String phone, String vetRegNumber, String email);

	void updateProfileWithPassword(String firstName, String lastName, String idNumber,
		String hudumaNumber, String phone, String vetRegNumber, String email, String oldPassword, String password);
}
