/*
 * Callbacks the order presenter drives: progress, error message, success dialog.
 */
package ui.updateorder;

import app.ui.base.BaseView;

public interface UpdateOrderView extends BaseView<UpdateOrderPresenter> {

    void showSuccess();

    void showError(String message);

    void showProgress(boolean show);
}
