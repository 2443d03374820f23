/*
 * Sends the request update map through MiviNixApi. submitRequest shows progress first. The success
 * callback then asks the view for its success dialog, while the error callback hides progress and
 * shows the throwable's message.
 */
package ui.updaterequest;

import app.network.ApiCallbacks;
import app.network.request.MiviNixApi;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.Response;

import java.util.HashMap;

/**
 * Registers itself with the view on construction and sends updates through MiviNixApi.
 */
public class UpdateRequestPresenterImpl extends BasePresenter implements UpdateRequestPresenter {

    public UpdateRequestView view;
    public MiviNixApi repository;

    public UpdateRequestPresenterImpl(UpdateRequestView view, Lima application) {
        this.view = view;
        this.view.setPresenter(this);
        repository = new MiviNixApi();
    }

    /**
     * The callbacks go through this helper, so they use whatever view the field holds when the
     * response arrives.
     */
    public static UpdateRequestView getView(UpdateRequestPresenterImpl presenter) {
        return presenter.view;
    }

    @Override
    public void submitRequest(HashMap<String, Object> params, String description) {
        view.showProgress(true);
        repository.updateRequest(params, new ApiCallbacks.ResultCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                getView(UpdateRequestPresenterImpl.this).showSuccess();
            }

            @Override
            public void onError(Throwable error) {
                // Progress is hidden before the error dialog opens, so the spinner does not stay
                // up behind it.
                getView(UpdateRequestPresenterImpl.this).showProgress(false);
                getView(UpdateRequestPresenterImpl.this).showError(error.getMessage());
            }
        });
    }
}
