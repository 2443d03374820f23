/*
 * Callbacks the reset presenter uses to show loading, errors and success.
 */
package app.resetpassword;

import app.ui.base.BaseView;

public interface ResetPasswordView extends BaseView<ResetPasswordPresenter> {

    void showError(String message);

    void setLoading(boolean active);

    void showSuccess(String message);
}
