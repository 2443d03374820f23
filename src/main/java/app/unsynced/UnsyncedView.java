package app.unsynced;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.List;

/**
 * Callbacks for the unsynced farmers screen: progress, the loaded list, and the end of deletion.
 */
public interface UnsyncedView extends BaseView<UnsyncedPresenter> {
	void showProgress(boolean show);

	void showFarmers(List<Farmer> farmers);

	void showDeleteSuccess();
}
