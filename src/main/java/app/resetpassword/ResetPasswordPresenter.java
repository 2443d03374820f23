/*
 * Contract the reset screen uses to ask for a password reset by phone number.
 */
package app.resetpassword;

public interface ResetPasswordPresenter {

    void resetPassword(String mobileNo);
}
