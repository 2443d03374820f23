package app.unsynced;

/**
 * Actions the unsynced farmers screen asks for: loading and deleting all.
 */
public interface UnsyncedPresenter {
	void loadFarmers();

	void deleteAllFarmers();
}
