/*
 * Fetches the signed-in vet's requests through MiviNixApi and gives each of four views the subset
 * with its status, and sends request updates. The constructor registers this one instance as
 * presenter of all four views and reads the user once. The four load methods then only pick a view
 * and a status for loadRequests. Every result comes back through an ApiCallbacks.ResultCallback,
 * whose two branches each end the view's progress.
 */
package mivinix.ui;

import androidx.annotation.NonNull;

import app.network.ApiCallbacks;
import app.network.request.MiviNixApi;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.Response;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.MiviNix;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One presenter serves four tabs. Each load fetches all of the vet's requests and keeps one
 * status: 1 for new, 2 for accepted, 3 for completed, 4 for cancelled.
 */
public class MiviNixPresenterImpl extends BasePresenter implements MiviNixPresenter {
    public MiviNixView newView;
    public MiviNixView acceptedView;
    public MiviNixView completedView;
    public MiviNixView cancelledView;
    public MiviNixApi requestService;
    public Lima application;
    public User user;

    public MiviNixPresenterImpl(@NonNull MiviNixView newView,
                                @NonNull MiviNixView acceptedView,
                                @NonNull MiviNixView completedView,
                                @NonNull MiviNixView cancelledView, @NonNull Lima application) {
        this.newView = newView;
        this.acceptedView = acceptedView;
        this.completedView = completedView;
        this.cancelledView = cancelledView;
        // All four views receive the same instance, so a call from any tab reaches the shared
        // requestService and user.
        newView.setPresenter(this);
        acceptedView.setPresenter(this);
        completedView.setPresenter(this);
        cancelledView.setPresenter(this);
        this.application = application;
        this.requestService = new MiviNixApi();
        // A user must already be saved, because every call dereferences this value.
        this.user = application.getUser();
    }

    @Override
    public void loadNewRequests() {
        loadRequests(newView, 1);
    }

    @Override
    public void loadAcceptedRequests() {
        loadRequests(acceptedView, 2);
    }

    @Override
    public void loadCompletedRequests() {
        loadRequests(completedView, 3);
    }

    @Override
    public void loadCancelledRequests() {
        loadRequests(cancelledView, 4);
    }

    /**
     * Asks the server for the full request set and gives the view those with the given status.
     */
    public final void loadRequests(MiviNixView view, int status) {
        view.setProgressVisible(true);
        // The person id goes out as a string, and every load downloads the whole set again. Four
        // tabs mean four full downloads, each filtered on the device.
        requestService.loadRequests(String.valueOf(user.getPersonId()), new ApiCallbacks.ResultCallback<Response>() {
            @Override
            public void onSuccess(Response result) {
                ArrayList<MiviNix> requests = new ArrayList<>();
                for (MiviNix request : result.getRequests()) {
                    // An exact match, so status 2 keeps only accepted requests. When nothing
                    // matches, showRequests still gets an empty list.
                    if (request.getStatus() == status) {
                        requests.add(request);
                    }
                }
                // showRequests dismisses the progress dialog itself.
                view.showRequests(requests);
            }

            @Override
            public void onError(Throwable t) {
                // Progress must be hidden here because showRequests is not called on failure.
                // t.getMessage() may be null and is passed on unchanged.
                view.setProgressVisible(false);
                view.showError(t.getMessage());
            }
        });
    }

    @Override
    public void updateRequest(HashMap<String, Object> values, ArrayList<MiviNix> requests, MiviNixAdapter adapter, MiviNixView view) {
        // Progress with text is shown here, while both callbacks turn it off through
        // setProgressVisible(false).
        view.showProgress(true, application.getString(R.string.updating_request));
        requestService.updateRequest(values, new ApiCallbacks.ResultCallback<Response>() {
            @Override
            public void onSuccess(Response result) {
                // Refilled in place, because the adapter holds this same list. Only new requests
                // stay, so an accepted request drops out of the list.
                requests.clear();
                for (MiviNix request : result.getRequests()) {
                    if (request.getStatus() == 1) {
                        requests.add(request);
                    }
                }
                // The notify comes after the list is complete, so the adapter never draws a
                // half-filled list.
                adapter.notifyDataSetChanged();
                view.setProgressVisible(false);
            }

            @Override
            public void onError(Throwable t) {
                // On failure the list and the adapter are left as they were.
                view.setProgressVisible(false);
                view.showError(t.getMessage());
            }
        });
    }
}
