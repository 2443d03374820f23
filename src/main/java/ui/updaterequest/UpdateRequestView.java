/*
 * Callbacks the request presenter drives: progress toggle, error message, success dialog.
 */
package ui.updaterequest;

import app.ui.base.BaseView;

public interface UpdateRequestView extends BaseView<UpdateRequestPresenter> {

    void showSuccess();

    void showError(String message);

    void showProgress(boolean show);
}
