/*
 * Carries an integer error code that BaseRepository posts on EventBus. GENERIC_ERROR_CODE has no
 * initializer here, so it reads as 0.
 */
package app.model;

public class ErrorEvent {

    public static int GENERIC_ERROR_CODE;
    public static int DEFAULT_ERROR_CODE = 1;

    public int code;
    public ErrorEvent(int code){
        this.code = code;
    }

    public ErrorEvent(String message) {
    }

    public int getCode() {
        return code;
    }

}
