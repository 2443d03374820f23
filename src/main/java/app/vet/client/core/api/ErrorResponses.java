/*
 * Gson turns the error body text into the Error model. Read and parse failures end in a fresh
 * Error, so the result is never null.
 */
package app.vet.client.core.api;

import com.galvoro.icipe.mobivet.models.Error;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.Response;

/**
 * Reads the error body of an unsuccessful response.
 */
public class ErrorResponses {

    /**
     * Parses the JSON error body into an Error. An empty or unreadable body gives an Error
     * without messages.
     */
    public static Error parseError(Response<?> response) {
        try {
            Error error = new Gson().fromJson(response.errorBody().string(), Error.class);
            // Gson gives null for an empty body, and this check sends that case to the fallback.
            if (error != null)
                return error;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
        return new Error();
    }
}
