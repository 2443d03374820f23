package app.dashboard;

/**
 * Presenter side of the dashboard; the screen calls nothing on it.
 */
public interface DashboardPresenter {
}
