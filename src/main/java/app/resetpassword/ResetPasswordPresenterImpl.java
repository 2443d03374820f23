/*
 * Sends a password-recovery request for a phone number and turns the outcome into one message for
 * the view. The constructor registers itself with the view through setPresenter, so building it is
 * what connects the screen to it. The loading state started in resetPassword is ended by the
 * view's showError and showSuccess.
 */
package app.resetpassword;

import app.network.ApiCallbacks;
import app.network.request.UserRequest;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.Response;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class ResetPasswordPresenterImpl extends BasePresenter implements ResetPasswordPresenter {

    public ResetPasswordView view;
    public UserRequest repository;
    public Lima app;

    public ResetPasswordPresenterImpl(ResetPasswordView view, Lima app) {
        this.view = view;
        this.view.setPresenter(this);

        this.app = app;

        this.repository = new UserRequest();
    }

    @Override
    public void resetPassword(String phoneNumber) {
        view.setLoading(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("phone_no", phoneNumber);

        repository.recoverAccount(params, new ApiCallbacks.ResultCallback<Response>() {
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();

                // An unknown host and a refused connection share one offline message. A missing
                // route gets its own message, and any other error shows its own message text.
                if (error instanceof UnknownHostException
                        || error instanceof ConnectException) {
                    view.showError(app.getString(R.string.internet_required_for_reset_password));
                }
                else if (error instanceof NoRouteToHostException) {
                    view.showError(app.getString(R.string.internet_or_host_error));
                }
                else {
                    view.showError(error.getMessage());
                }
            }

            @Override
            public void onSuccess(Response response) {
                // Each server message is followed by a newline, so ["Sent", "Check SMS"] becomes
                // "Sent\nCheck SMS\n".
                StringBuilder message = new StringBuilder();
                for (String msg : response.getMessages()) {
                    message.append(msg).append("\n");
                }
                view.showSuccess(message.toString());
            }
        });
    }
}
