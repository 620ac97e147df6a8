package listeners;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import java.io.IOException;

/** The API 24 WallpaperManager call that takes a target: FLAG_SYSTEM, FLAG_LOCK or both. */
public final class WallpaperSetter {
    private WallpaperSetter() {
    }

    public static void setBitmap(WallpaperManager wallpaperManager, Bitmap bitmap, int which) throws IOException {
        wallpaperManager.setBitmap(bitmap, null, true, which);
    }
}
