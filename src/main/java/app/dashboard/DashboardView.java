/*
 * View contract for the dashboard, adding nothing beyond presenter registration.
 */
package app.dashboard;

import app.ui.base.BaseView;

public interface DashboardView extends BaseView<DashboardPresenter> {
}
