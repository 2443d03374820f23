/*
 * A single static lookup: the system property wins when it is set, and otherwise a built-in local
 * default is used.
 */
package app.vet.client.core.api;

/**
 * Where the REST calls go.
 */
public class RequestInterceptors {

    /**
     * The server base URL, taken from the system property mobivet.base_url so runs and tests can
     * point the app at another server.
     */
    public static String getBaseUrl() {
        return System.getProperty("mobivet.base_url", "http://127.0.0.1:8080/");
    }
}
