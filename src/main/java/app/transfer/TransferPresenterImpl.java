/*
 * Serves the transfer screen: it fetches counties, reads the sub-counties of a county and submits
 * the transfer request. The constructor registers itself with the view and reads the current user
 * once. That user's person id goes into both the transfer request and the county lookup. Each
 * method turns on the view's loading state and relies on the view's show methods to turn it off.
 */
package app.transfer;

import app.network.ApiCallbacks;
import app.network.request.CountyRequest;
import app.network.request.UserRequest;
import app.sync.source.CountySyncSource;
import app.sync.source.SubCountySyncSource;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.County;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

public class TransferPresenterImpl extends BasePresenter implements TransferPresenter {

    public TransferView view;
    public UserRequest repository;
    public CountySyncSource countyRepository;
    public SubCountySyncSource subCountyRepository;
    public CountyRequest countyListRepository;
    public Lima app;
    public User user;

    public TransferPresenterImpl(TransferView view, Lima app) {
        this.view = view;
        this.view.setPresenter(this);
        this.app = app;

        // Read only once, so transfer and getCounties do not see a user change made later in the
        // screen's life.
        this.user = app.getUser();
        this.repository = new UserRequest();
        this.countyRepository = new CountySyncSource();
        this.subCountyRepository = new SubCountySyncSource();
        this.countyListRepository = new CountyRequest();
    }

    @Override
    public void transfer(Long subCountyId, String reason) {
        view.setLoading(true);

        HashMap<String, String> params = new HashMap<>();
        // All three values go to the server as strings, so sub-county 7 is sent as "7".
        params.put("person_id", String.valueOf(user.getPersonId()));
        params.put("sub_county_id", String.valueOf(subCountyId));
        params.put("reason", reason);

        repository.transferUser(params, new ApiCallbacks.ResultCallback<User>() {

            @Override
            public void onError(Throwable error) {
                view.showError(error.getMessage());
            }

            @Override
            public void onSuccess(User user) {
                // The user returned by the server is not passed on. The view updates the saved
                // user itself from its selected sub-county.
                view.showSuccess(app.getString(R.string.user_transfer_successful));
            }
        });
    }

    @Override
    public void loadSubCounties(String countyId) {
        view.setLoading(true);

        // The sub-county read returns its list directly, so loading is on only while it runs. The
        // view's showSubCounties also turns it off.
        view.showSubCounties(subCountyRepository.loadSubCountiesByCounty(countyId));

        view.setLoading(false);
    }

    @Override
    public void getCounties() {
        view.setLoading(true);

        countyListRepository.loadCounties(new ApiCallbacks.ResultCallback<List<County>>() {

            @Override
            public void onError(Throwable error) {
                // Only an unknown host gets the offline message. Any other error shows its own
                // message text.
                if (error instanceof UnknownHostException) {
                    view.showError(app.getString(R.string.internet_required_for_unattached_farmers));
                }
                else {
                    view.showError(error.getMessage());
                }
            }

            @Override
            public void onSuccess(List<County> counties) {
                // Once the county request succeeds, the counties shown come from the local county
                // source for the user's person id, not from the list the callback receives.
                view.showCounties(countyRepository.load(user.getPersonId()));
            }
        });
    }
}
