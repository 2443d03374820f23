/*
 * Callbacks the login presenter uses to drive the screen and its loading state.
 */
package app.login;

import app.ui.base.BaseView;

public interface LoginView extends BaseView<LoginListener> {
    void showError(String message);

    void setLoading(boolean isLoading);

    void navigateToDashboard();
}
