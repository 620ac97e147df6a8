/*
 * Robolectric tests of SavedViewWallActivity, opened on a file in the app's files dir with an
 * isVideo flag. For an image, the test waits for Glide to fill the view, then checks that
 * home-screen setting hands WallpaperManager the drawn bitmap. For a video, it checks VideoView
 * looping and that setting copies the file before the live-wallpaper picker starts. Both paths
 * then share through the app's FileProvider. WallpaperRecorder replaces WallpaperManager.setBitmap
 * so the set bitmaps can be read back.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.SavedViewWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperRecorder.class)
public class SavedViewWallActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private SavedViewWallActivity open(File file, boolean isVideo) throws Exception {
        // FileProvider caches its roots statically; each Robolectric test has a new files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // FileProvider rejects files outside its configured roots, so a root cached from an
        // earlier test's files dir would make sharing this test's file throw.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Intent intent = new Intent(ctx, SavedViewWallActivity.class)
                .putExtra("keyimage", file.getAbsolutePath()).putExtra("isVideo", isVideo);
        // setup() runs create, start and resume, so the layouts and click listeners exist when it
        // returns.
        SavedViewWallActivity activity = Robolectric.buildActivity(SavedViewWallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Checks that sharing wraps an ACTION_SEND in a chooser, with the given MIME type and a
     * content Uri from the app's ".fileprovider" authority that ends in the file's name.
     */
    private static void assertShared(SavedViewWallActivity activity, String type, File file) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
        assertEquals(file.getName(), stream.getLastPathSegment());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedImageIsShownSetOnTheHomeScreenAndShared() throws Exception {
        File png = new File(ctx.getFilesDir(), "wall_1.png");
        // An 8 by 8 red image, so any pixel of the decoded result should read as red.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SavedViewWallActivity activity = open(png, false);
        // Polls for at most 100 times 50 ms, which is 5 seconds; the sleep lets the background
        // decode advance, and idle runs the main-thread callback that sets the drawable.
        for (int i = 0; i < 100 && activity.wallpaperView.getDrawable() == null; i++) {
            Thread.sleep(50); // Glide decodes off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_view_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_view_layout).getVisibility());

        // SET is static and outlives a single test, so it is cleared before the set count is
        // checked.
        WallpaperRecorder.SET.clear();
        activity.findViewById(R.id.set_wallpaper).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_as_home_screen).performClick();
        assertEquals(1, WallpaperRecorder.SET.size());
        // The home screen choice must arrive as FLAG_SYSTEM, the value 1, as the only entry.
        Bitmap set = WallpaperRecorder.SET.get(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.RED, set.getPixel(set.getWidth() / 2, set.getHeight() / 2)); // what the view drew
        assertEquals(ctx.getString(R.string.your_new_wallpaper_has_been_set), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share_wallpaper).performClick();
        assertShared(activity, "image/*", png);
    }

    @Test
    public void savedVideoIsShownSetAsLiveWallpaperAndShared() throws Exception {
        File mp4 = new File(ctx.getFilesDir(), "clip_2.mp4");
        // Three arbitrary bytes whose copy is later compared byte for byte.
        byte[] bytes = {4, 5, 6};
        Files.write(mp4.toPath(), bytes);
        // Without a resolvable picker, setting a video only shows a toast, and no activity would
        // be started for the later check.
        VideoLiveWallpaperServiceTest.registerPicker(ctx);
        SavedViewWallActivity activity = open(mp4, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_view_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_view_layout).getVisibility());
        MediaPlayer player = new MediaPlayer();
        // A fresh MediaPlayer goes to the activity's prepared listener, which must turn on looping
        // and start the VideoView.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, shadowOf(activity.videoView).getCurrentVideoState());

        activity.findViewById(R.id.set_video_wallpaper).performClick();
        // The saved clip is copied to files/file.mp4, the fixed file that the live wallpaper
        // service plays.
        assertArrayEquals(bytes, Files.readAllBytes(new File(ctx.getFilesDir(), "file.mp4").toPath()));
        VideoLiveWallpaperServiceTest.assertPickerStarted(shadowOf(activity).getNextStartedActivity(), ctx);

        activity.findViewById(R.id.share_video_wallpaper).performClick();
        assertShared(activity, "video/*", mp4);
    }
}
