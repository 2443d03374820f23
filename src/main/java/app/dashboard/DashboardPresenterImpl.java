/*
 * Presenter for the dashboard; its constructor only registers itself with the given view.
 */
package app.dashboard;

import app.ui.base.BasePresenter;

public class DashboardPresenterImpl extends BasePresenter implements DashboardPresenter {

    public DashboardView view;

    public DashboardPresenterImpl(DashboardView view) {

        this.view = view;
        this.view.setPresenter(this);
    }
}
