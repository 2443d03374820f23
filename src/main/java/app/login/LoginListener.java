/*
 * The single action the login view hands to its presenter.
 */
package app.login;

public interface LoginListener {
    void login(String email, String password);
}
