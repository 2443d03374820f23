/*
 * Defines two callback contracts: one delivers an async result or an error, the other stores and
 * loads data per user id.
 */
package app.network;

public interface ApiCallbacks{

    public interface ResultCallback<SR>{
        void onSuccess(SR result);
        void onError(Throwable cause);
    }

    interface CacheAccessor<SR>{
        void store(long userId, SR data);
        SR load(long userId);
    }
}
