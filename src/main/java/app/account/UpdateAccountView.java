/*
 * Callbacks the presenter uses to drive progress, errors and success on the form.
 */
package app.account;

import app.ui.base.BaseView;

public interface UpdateAccountView extends BaseView<UpdateAccountPresenter> {
	void showProgress(boolean show);

	void showError(String message);

	void showUpdateSuccess();
}
