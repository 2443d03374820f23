/*
 * Base for data repositories. The constructor builds a Retrofit proxy for the subclass's service
 * interface, asks the subclass for a data source, and reads the current user's person id. Three
 * helpers then enqueue calls asynchronously and differ only in how they handle results.
 * enqueueWithCallback maps HTTP errors and network failures to onError. enqueueWithCache stores a
 * successful body under personId and returns what it reads back. enqueueWithFallback answers from
 * the cache even on failure and reports the problem through EventBus.
 */
package app.network;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.application.Lima;

import app.vet.client.core.api.ErrorResponses;
import app.model.ErrorEvent;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

public abstract class BaseRepository<RS, DS> implements ApiCallbacks{
    public RS service;
    public DS dataSource; 
    /**
     * Key for every cache store and load. It stays 0 when no user was present at construction and
     * is not refreshed afterwards.
     */
    public long personId;
    public Lima application;
    
    public BaseRepository() {
        // getServiceClass and createDataSource run during super construction, before subclass
        // field initializers, so their implementations must not rely on subclass fields.
        service = ApiClient.createService(getServiceClass());
        dataSource = createDataSource();
        application = Lima.getInstance();
        if(application.getUser() != null)
            this.personId = application.getUser().getPersonId();
    }

    public abstract Class<RS> getServiceClass();
    public abstract DS createDataSource();

    /**
     * Cancels calls on the static shared client, so calls started by every other repository are
     * cancelled too.
     */
    public void cancelAll(){
        ApiClient.cancelAllCalls();
    }

    public <SR> void enqueueWithCallback(Call<SR> call, ResultCallback<SR> callback){
        call.enqueue(new Callback<SR>() {
            @Override
            public void onResponse(Call<SR> call, Response<SR> response) {
                if(response.isSuccessful()){
                    if(callback != null)
                        callback.onSuccess(response.body());
                }else {
                    com.galvoro.icipe.mobivet.models.Error error = ErrorResponses.parseError(response);
                    // Default message, kept only when the parsed error has no message list.
                    Throwable cause = new Throwable("Some server server error occurred. Consult the administrator");
                    if(error.getMessages()!= null){
                        String serverError = "";
                        // Appends a newline after every message: for messages "a" and "b" the text
                        // becomes "a\nb\n".
                        for (String message:  error.getMessages()){
                            serverError = serverError.concat(message).concat("\n");
                        }
                        cause = new Throwable(serverError);
                    }
                    if(callback != null)
                        callback.onError(cause);
                }
            }

            @Override
            public void onFailure(Call<SR> call, Throwable t) {
                if(callback != null) {
                    // UnknownHostException and ConnectException both become a ConnectException
                    // carrying the internet-required string, so callers can detect being offline
                    // by type. NoRouteToHostException becomes a plain Throwable.
                    if (t instanceof UnknownHostException || t instanceof ConnectException) {
                        callback.onError(new ConnectException(application.getString(R.string.internet_required)));
                    } else if (t instanceof NoRouteToHostException) {
                        callback.onError(new Throwable(application.getString(R.string.internet_or_host_error)));
                    } else {
                        callback.onError(t);
                    }
                }
            }
        });
    }

    /**
     * On success, both callback and cache must be non-null. onSuccess receives whatever cache.load
     * returns after the store, not the raw response body.
     */
    public <SR> void enqueueWithCache(Call<SR> call, ResultCallback<SR> callback, CacheAccessor<SR> cache){
        call.enqueue(new Callback<SR>() {
            @Override
            public void onResponse(Call<SR> call, Response<SR> response) {
                if(response.isSuccessful()){
                    SR data = response.body();
                    cache.store(personId, data);
                    callback.onSuccess(cache.load(personId));
                }else {
                    com.galvoro.icipe.mobivet.models.Error error = ErrorResponses.parseError(response);
                    Throwable cause = new Throwable("Some server server error occurred. Consult the administrator");
                    if(error.getMessages()!= null){
                        String serverError = "";
                        for (String message:  error.getMessages()){
                            serverError = serverError.concat(message).concat("\n");
                        }
                        cause = new Throwable(serverError);
                    }
                    if(callback != null)
                        callback.onError(cause);
                }
            }

            @Override
            public void onFailure(Call<SR> call, Throwable t) {
                // Network failures pass through unchanged, without the connectivity mapping used
                // in enqueueWithCallback.
                if(callback != null)
                    callback.onError(t);
            }
        });
    }

    /**
     * Never calls onError. Server errors and failures both deliver cached data through onSuccess,
     * then post an ErrorEvent through EventBus.getDefault().
     */
    public <SR> void enqueueWithFallback(Call<SR> call, ResultCallback<SR> callback, CacheAccessor<SR> cache){
        call.enqueue(new Callback<SR>() {
            @Override
            public void onResponse(Call<SR> call, Response<SR> response) {
                if( response.isSuccessful()){
                    SR data = response.body();
                    cache.store(personId, data);
                    callback.onSuccess(cache.load(personId));
                }else {
                    // Starts empty, so an empty or absent message list leaves it empty and selects
                    // the generic code below.
                    String serverError = "";
                    com.galvoro.icipe.mobivet.models.Error error = ErrorResponses.parseError(response);
                    if(error.getMessages()!= null){
                        for (String message:  error.getMessages()){
                            serverError = serverError.concat(message).concat("\n");
                        }
                    }
                    // Cached data is delivered to the callback before the error event is posted.
                    callback.onSuccess(cache.load(personId));
                    // Empty text posts ErrorEvent with GENERIC_ERROR_CODE; otherwise the joined
                    // messages go to the String constructor.
                    if(serverError.isEmpty()){
                        EventBus.getDefault().post(new ErrorEvent(ErrorEvent.GENERIC_ERROR_CODE));
                    }else {
                        EventBus.getDefault().post(new ErrorEvent(serverError));
                    }
                }
            }

            @Override
            public void onFailure(Call<SR> call, Throwable t) {
                t.printStackTrace();
                // Any failure, including cancellation through cancelAll, still answers with cached
                // data and posts the generic error event.
                callback.onSuccess(cache.load(personId));
                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.GENERIC_ERROR_CODE));
            }
        });
    }

}
