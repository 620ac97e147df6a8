package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Analytics front of the app. The analytics service behind it is not part of this project, so
 * each event is written to the log.
 */
public final class AnalyticsHelper {
    private static final String TAG = "AnalyticsHelper";

    private AnalyticsHelper() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public static void onWallpaperSet(Context context) {
        logEvent("wallpaper_set");
    }
}
