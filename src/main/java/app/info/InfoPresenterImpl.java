/*
 * Loads info-centre entries over the network and passes them to an InfoView. The constructor
 * registers this presenter with the view. getInfo turns the loading state on and, on success,
 * hands the response's info list to the view.
 */
package app.info;

import app.network.ApiCallbacks;
import app.network.request.InfoRequest;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.Response;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

public class InfoPresenterImpl extends BasePresenter implements InfoPresenter {
    public InfoView view;
    public InfoRequest repository;
    public Lima lima;

    public InfoPresenterImpl(InfoView view, Lima lima) {
        this.view = view;
        this.view.setPresenter(this);
        repository = new InfoRequest();
        this.lima = lima;
    }

    @Override
    public void getInfo() {
        view.setLoading(true);

        repository.loadInfo(new ApiCallbacks.ResultCallback<Response>() {
            @Override
            public void onSuccess(Response data) {
                view.showInfo(data.getInfo());
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed host lookup and an unreachable route both map to the same localized
                // connectivity message; any other error shows its own message.
                if (throwable instanceof UnknownHostException
                        || throwable instanceof NoRouteToHostException) {
                    view.showError(lima.getString(R.string.internet_required));
                } else {
                    view.showError(throwable.getMessage());
                }
            }
        });
    }
}
