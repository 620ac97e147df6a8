/*
 * A Robolectric shadow that stands in for WallpaperManager in SavedViewWallActivityTest.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of WallpaperManager: Robolectric 4.18.1's own names API 36's WallpaperDescription
 * and fails on SDK 35. Records the bitmaps set, by which (1 home, 2 lock, 3 both).
 */
@Implements(WallpaperManager.class)
public class WallpaperRecorder {
    /**
     * Static, so it is shared across tests; callers clear it first.
     */
    static final SparseArray<Bitmap> SET = new SparseArray<>();

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        // A second call with the same flag replaces the earlier bitmap.
        SET.put(which, bitmap);
        return which;
    }
}
