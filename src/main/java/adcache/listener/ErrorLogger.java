package adcache.listener;

import android.util.Log;

/**
 * Digits' error log. Its callers pass no message, so it only marks that an error was handled.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log() {
        Log.w("Digits", "error handled");
    }
}
