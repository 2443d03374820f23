/*
 * Sends an update-order map through OrderRequest and routes the outcome back to the view. Progress
 * is shown before the call; the success callback raises the view's success dialog, and the error
 * callback hides progress and shows the error message.
 */
package ui.updateorder;

import app.network.ApiCallbacks;
import app.network.request.OrderRequest;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.Response;

import java.util.HashMap;

public class UpdateOrderPresenterImpl extends BasePresenter implements UpdateOrderPresenter {

    public UpdateOrderView view;
    public final OrderRequest repository;

    public UpdateOrderPresenterImpl(UpdateOrderView view, Lima application) {
        this.view = view;
        // Registers itself with the view during construction, so the view must already exist when
        // the presenter is built.
        this.view.setPresenter(this);
        repository = new OrderRequest();
    }

    /**
     * The callbacks read the view through this helper, so they use whatever the field holds when
     * the response arrives.
     */
    public static UpdateOrderView getView(UpdateOrderPresenterImpl presenter) {
        return presenter.view;
    }

    @Override
    public void submitOrder(HashMap<String, Object> params, String orderSize) {
        view.showProgress(true);
        repository.updateOrder(params, new ApiCallbacks.ResultCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                getView(UpdateOrderPresenterImpl.this).showSuccess();
            }

            @Override
            public void onError(Throwable error) {
                getView(UpdateOrderPresenterImpl.this).showProgress(false);
                getView(UpdateOrderPresenterImpl.this).showError(error.getMessage());
            }
        });
    }
}
