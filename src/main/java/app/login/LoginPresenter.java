/*
 * Sends login credentials to the server and drives the login view from the reply. The constructor
 * registers itself as the view's presenter, which is how the view's login button reaches login
 * here. login shows the loader and posts the form. The callback then either stores the user and
 * opens the dashboard, or shows an error message chosen by exception type.
 */
package app.login;

import androidx.annotation.NonNull;

import app.network.ApiCallbacks;
import app.network.request.UserRequest;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class LoginPresenter extends BasePresenter implements LoginListener {
    public LoginView view;
    public UserRequest userService;
    public Lima application;

    public LoginPresenter(@NonNull LoginView view, @NonNull Lima application) {
        this.view = view;
        view.setPresenter(this);
        this.application = application;
        this.userService = new UserRequest();
    }

    @Override
    public void login(@NonNull String email, @NonNull String password) {
        view.setLoading(true);
        HashMap<String, String> vars = new HashMap<>();
        // The identifier goes under the email key even when the fragment passed a formatted phone
        // number.
        vars.put("email", email);
        vars.put("password", password);
        userService.login(vars, new ApiCallbacks.ResultCallback<User>() {
            @Override
            public void onSuccess(User result) {
                application.saveUser(result);
                view.setLoading(false);
                view.navigateToDashboard();
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                // These are separate SocketException subclasses, so the check order does not hide
                // one behind another; any other error shows its own message, which may be null.
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    view.showError(application.getString(R.string.internet_required_for_login));
                } else if (t instanceof NoRouteToHostException) {
                    view.showError(application.getString(R.string.internet_or_host_error));
                } else {
                    view.showError(t.getMessage());
                }
            }
        });
    }
}
