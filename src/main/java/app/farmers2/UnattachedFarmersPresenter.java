/*
 * Fetches the farmers not attached to the current user, passes them to a pending-farmers view, and
 * turns failures into a message the view shows. The user is read from Lima once at construction.
 * The Lima instance is kept so the error path can resolve string resources.
 */
package app.farmers2;

import app.network.ApiCallbacks;
import app.network.request.UnattachedFarmerRequest;
import app.ui.base.BasePresenter;
import app.farmers.FarmersRequestListener;
import app.farmers.PendingFarmersView;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.net.UnknownHostException;
import java.util.List;

public class UnattachedFarmersPresenter extends BasePresenter implements FarmersRequestListener {
    public PendingFarmersView view;
    public UnattachedFarmerRequest repository;
    public Lima lima;
    public User user;

    public UnattachedFarmersPresenter(PendingFarmersView view, Lima lima) {
        this.view = view;
        this.view.setPresenter(this);
        repository = new UnattachedFarmerRequest();
        this.lima = lima;
        user = lima.getUser();
    }

    @Override
    public void requestFarmers() {
        view.showLoading(true);

        repository.loadUnattachedFarmers(user.getPersonId(), new ApiCallbacks.ResultCallback<List<Farmer>>() {
            @Override
            public void onSuccess(List<Farmer> data) {
                view.showFarmers(data);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed host lookup is shown as a localized message that internet is needed;
                // any other error shows its own message, which can be null for exceptions built
                // without one.
                if (throwable instanceof UnknownHostException) {
                    view.showError(lima.getString(R.string.internet_required_for_unattached_farmers));
                } else {
                    view.showError(throwable.getMessage());
                }
            }
        });
    }
}
