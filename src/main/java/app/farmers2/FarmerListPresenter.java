/*
 * Presents the farmer list for the current user. The constructor registers this presenter with the
 * view, creates a network request object and a local sync source, and reads the user from Lima
 * once. The count limit, the duplicates-button toggle and the load all use that stored user's
 * person id, and loaded farmers go straight to the view.
 */
package app.farmers2;

import app.network.ApiCallbacks;
import app.network.request.FarmerRequest;
import app.sync.source.FarmerSyncSource;
import app.ui.base.BasePresenter;
import app.farmers.FarmersListView;
import app.farmers.FarmersPresenterView;

import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.List;

public class FarmerListPresenter extends BasePresenter implements FarmersPresenterView {
    public FarmersListView view;
    public FarmerRequest farmerRepository;
    public FarmerSyncSource localStore;
    public User user;

    public FarmerListPresenter(FarmersListView view, Lima lima){
        this.view = view;
        this.view.setPresenter(this);
        farmerRepository = new FarmerRequest();
        localStore = new FarmerSyncSource();
        user = lima.getUser();
    }

    @Override
    public boolean isLimitReached() {
       // The limit is reached from the fifteenth local farmer on: a count of 14 gives false, and
       // 15 or more gives true.
       return localStore.countLocalFarmers(user.getPersonId()) >= 15;
    }

    @Override
    public void refreshList() {
        view.setDuplicatesButtonVisible(localStore.hasFarmersWithReasons());
    }

    @Override
    public void loadFarmers() {
        view.showLoading(true);
        // The local farmer maps are read synchronously before the request starts and are sent
        // along with it.
        farmerRepository.loadFarmers(user.getPersonId(),
                localStore.getLocalFarmerMaps(user.getPersonId()), new ApiCallbacks.ResultCallback<List<Farmer>>() {
            @Override
            public void onSuccess(List<Farmer> data) {
                view.showFarmers(data);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
