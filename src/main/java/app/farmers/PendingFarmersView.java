package app.farmers;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.List;

/**
 * View contract for the accept tab. In the fragment, a result or an error hides the loading
 * indicator.
 */
public interface PendingFarmersView extends BaseView<FarmersRequestListener> {

    /**
     * @param farmerList results of requests are sent through the list
     */
    void showFarmers(List<Farmer> farmerList);

    /**
     * For error...notification will be displayed via a popup
     * @param errorMessage description of errors from presenter
     */
    void showError(String errorMessage);

    /**
     * Shows or hides the loading indicator.
     * @param enable show the loading indicator when this value is true
     */
    void showLoading(boolean enable);
}
