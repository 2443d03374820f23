/*
 * Binds itself to the view, then holds the logged-in user, a network request helper and a local
 * sync source. Each operation first turns on the view's loading state and then reports through
 * showFarmer, showResult (105 after accept, 104 after release) or showError. Remote fetches,
 * accept and release return through ApiCallbacks callbacks. Local lookups call the view directly
 * before returning.
 */
package app.farmerdetails;

import app.network.ApiCallbacks;
import app.network.request.FarmerRequest;
import app.sync.source.FarmerSyncSource;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Farmer;

/**
 * Implementation of {@link FarmerDetailsPresenter}
 */

public class FarmerDetailsPresenterImpl extends BasePresenter implements FarmerDetailsPresenter {

  public final User user;
  public FarmerRequest repository;
  public FarmerSyncSource farmerStore;
  public FarmerDetailsView view;

  public FarmerDetailsPresenterImpl(FarmerDetailsView view, Lima app) {
    this.view = view;
    // Registers itself with the view in the constructor, so the view's presenter is set before any
    // load starts.
    this.view.setPresenter(this);
    user = app.getUser();
    repository = new FarmerRequest();
    farmerStore = new FarmerSyncSource();
  }

  @Override
  public void fetchFarmer(long id, boolean remote) {
    view.setLoading(true);
    if (remote) {
      repository.fetchFarmer(id, new ApiCallbacks.ResultCallback<Farmer>() {
        @Override
        public void onSuccess(Farmer farmer) {
          view.showFarmer(farmer);
        }

        @Override
        public void onError(Throwable e) {
          view.showError(e.getMessage());
        }
      });
    } else {
      // A local miss passes null to showFarmer, which shows the not-found dialog.
      view.showFarmer(farmerStore.findFarmer(id));
    }
  }

  @Override
  public void acceptFarmer(long farmerId) {
    view.setLoading(true);
    // Sends the current user's person id together with the farmer's id; the returned record is not
    // used, only the success code.
    repository.acceptFarmer(user.getPersonId(), farmerId, new ApiCallbacks.ResultCallback<Farmer>() {
      @Override
      public void onSuccess(Farmer farmer) {
        view.showResult(105);
      }

      @Override
      public void onError(Throwable e) {
        view.showError(e.getMessage());
      }
    });
  }

  @Override
  public void releaseFarmer(long farmerId) {
    view.setLoading(true);
    repository.releaseFarmer(user.getPersonId(), farmerId, new ApiCallbacks.ResultCallback<Farmer>() {
      @Override
      public void onSuccess(Farmer farmer) {
        view.showResult(104);
      }

      @Override
      public void onError(Throwable e) {
        view.setLoading(false);
        view.showError(e.getMessage());
      }
    });
  }

  @Override
  public void getFarmer(long farmerId) {
    fetchFarmer(farmerId, false);
  }


}
