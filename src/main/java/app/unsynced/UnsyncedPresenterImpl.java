/*
 * Reads and deletes the current user's farmers through FarmerSyncSource and calls the view back
 * directly on the calling thread.
 */
package app.unsynced;

import app.sync.source.FarmerSyncSource;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Farmer;

public class UnsyncedPresenterImpl extends BasePresenter implements UnsyncedPresenter {
	public UnsyncedView view;
	public User user;
	public FarmerSyncSource localStore;

	public UnsyncedPresenterImpl(UnsyncedView view, Lima lima) {
		this.view = view;
		this.view.setPresenter(this);
		// The user is captured once, so every load and delete uses this person id.
		user = lima.getUser();
		this.localStore = new FarmerSyncSource();
	}

	@Override
	public void deleteAllFarmers() {
		view.showProgress(true);
		// Re-queries the same set that loadFarmers shows rather than using the displayed list, and
		// deletes each record one at a time.
		for (Farmer farmer : localStore.loadFarmersWithReasons(user.getPersonId())) {
			farmer.delete();
		}
		view.showDeleteSuccess();
	}

	@Override
	public void loadFarmers() {
		view.showProgress(true);
		view.showFarmers(localStore.loadFarmersWithReasons(user.getPersonId()));
	}
}
