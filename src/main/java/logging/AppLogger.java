package logging;

import android.util.Log;

/** Writes the app's debug messages and errors to the log. */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void d(Throwable throwable) {
        Log.d(TAG, throwable.toString(), throwable);
    }

    public static void logException(Throwable throwable, String format, Object... args) {
        Log.e(TAG, String.format(format, args), throwable);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
