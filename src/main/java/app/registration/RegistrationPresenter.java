/*
 * Drives the registration screen: it fetches counties from the network, reads sub-counties from
 * the local Sugar ORM database, and posts a new user to the server. Each method reports back to
 * the RegistrationView it was built with, and the constructor registers itself on that view as its
 * presenter. A successful registration is saved through the Lima application object before the
 * view is told.
 */
package app.registration;

import app.network.ApiCallbacks;
import app.network.request.CountyRequest;
import app.network.request.UserRequest;
import app.ui.base.BasePresenter;

import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.County;
import com.galvoro.icipe.mobivet.models.db.SubCounty;

import java.util.HashMap;
import java.util.List;

public class RegistrationPresenter extends BasePresenter implements CountyPresenter {
    
    public RegistrationView view;
    public Lima app;
    public UserRequest registerService;
    public CountyRequest countyService;

    public RegistrationPresenter(RegistrationView view, Lima app) {
        this.view = view;
        // The view gets its presenter here, so it is wired before any presenter method can be
        // called through it.
        this.view.setPresenter(this);
        this.app = app;
        this.registerService = new UserRequest();
        this.countyService = new CountyRequest();
    }

    @Override
    public void loadSubCounties(String countyId) {
        // look up the sub-counties stored for the given county
        String col = NamingHelper.toSQLNameDefault("countyId");
        // A local database query on the calling thread, with the id bound as a parameter; no
        // loading state is shown and no network call is made.
        List<SubCounty> subCounties = SugarRecord.find(SubCounty.class, col + " = ?" , countyId);
        view.showSubCounties(subCounties);
    }

    @Override
    public void registerUser(String firstName, String lastName, String idNumber, String hudumaNumber, String phoneNumber, String vetRegNumber, String email, String password, String subCountyId, String isVet) {
        // Loading is shown before the request; neither callback below turns it off.
        view.showLoading(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("id_number", idNumber);
        params.put("huduma_number", hudumaNumber);
        params.put("phone_no", phoneNumber);
        params.put("email", email);
        params.put("password", password);
        params.put("sub_county_id", subCountyId);
        params.put("vet_reg_number", vetRegNumber);
        // isVet is sent as a string, so the caller decides its textual form.
        params.put("is_vet", isVet);
        registerService.register(params, new ApiCallbacks.ResultCallback<User>() {
            @Override
            public void onSuccess(User data) {
                // The user is saved before the view is told, so the view can read the stored user
                // in showSuccess.
                app.saveUser(data);
                view.showSuccess(data.getFirstName());
            }

            @Override
            public void onError(Throwable throwable) {
                view.showError(throwable.getMessage());
            }
        });
    }

    @Override
    public void getCounties() {
        view.showLoading(true);
        countyService.loadCounties(new ApiCallbacks.ResultCallback<List<County>>() {
            @Override
            public void onError(Throwable throwable) {
                // Only the error path hides the loading indicator; on success the counties go
                // straight to showCounties.
                view.showLoading(false);
                view.showError(throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(List<County> data) {
                view.showCounties(data);
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Cancels pending requests on countyService.
        countyService.cancelAll();
    }
}
