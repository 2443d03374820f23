/*
 * One static call passes the given text to Log.d under the fixed tag ActionLogger.
 */
package app.util;

import android.util.Log;

/**
 * Writes the screen actions the user takes to the debug log.
 */
public class ActionLogger {

    public static void log(String action) {
        Log.d("ActionLogger", action);
    }
}
