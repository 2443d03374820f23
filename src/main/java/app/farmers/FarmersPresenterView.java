/*
 * Presenter actions the release tab calls: load, refresh, and a record-limit check.
 */
package app.farmers;

public interface FarmersPresenterView {

    void loadFarmers();

    void refreshList();

    boolean isLimitReached();
}
