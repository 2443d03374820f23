/*
 * View contract for the farmer list screen: receives loaded farmers and toggles the duplicates
 * button and the loading indicator.
 */
package app.farmers;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.List;

public interface FarmersListView extends BaseView<FarmersPresenterView> {
    void showFarmers(List<Farmer> farmerList);

    void setDuplicatesButtonVisible(boolean visible);

    void showLoading(boolean enable);
}
