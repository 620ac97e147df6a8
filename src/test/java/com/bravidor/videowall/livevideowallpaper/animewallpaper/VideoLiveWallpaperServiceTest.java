/*
 * Robolectric tests of VideoLiveWallpaperService and its VideoEngine, plus the static helpers that
 * copy a video into files/file.mp4. createService seeds that file and tells ShadowMediaPlayer
 * about it, then startEngine acts as the wallpaper host: it creates an engine and its surface,
 * which starts the player. The tests then drive sound through a broadcast, and playback through
 * visibility, surface loss and service destroy. registerPicker and assertPickerStarted are shared
 * with SavedViewWallActivityTest to fake the system picker and check the intent that opens it.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.SurfaceHolder;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.service.VideoLiveWallpaperService;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.service.VideoLiveWallpaperService.VideoEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveWallpaperServiceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The single path the engine plays and the copy helpers write, so the tests check it directly.
     */
    private final File target = new File(ctx.getFilesDir(), "file.mp4");

    /** The system live-wallpaper picker, the host's part. */
    static void registerPicker(Context ctx) {
        // Makes ACTION_CHANGE_LIVE_WALLPAPER resolve; without this the copy helpers show the
        // unsupported-device toast and start nothing.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.wallpaper.livepicker";
        info.activityInfo.name = "LiveWallpaperChange";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), info);
    }

    static void assertPickerStarted(Intent started, Context ctx) {
        // The picker intent must name this app's service as the live wallpaper component to
        // preview.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(ctx, VideoLiveWallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    private ServiceController<VideoLiveWallpaperService> createService() throws Exception {
        Files.write(target.toPath(), new byte[]{1, 2, 3});
        // MediaInfo(1000, 0) gives the shadow player a 1000 ms duration and no preparation delay
        // for this path, so it can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx.getFilesDir() + "/file.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // create() runs only onCreate, which is enough for onCreateEngine; destroy is left to the
        // tests.
        return Robolectric.buildService(VideoLiveWallpaperService.class).create();
    }

    private VideoEngine startEngine(VideoLiveWallpaperService service) {
        // Mimics the host's order: engine onCreate first, then onSurfaceCreated, where the player
        // is started on the holder's surface.
        VideoEngine engine = (VideoEngine) service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder(); // the host's surface holder
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        return engine;
    }

    private void sendMusic(boolean music) {
        // The action string is what the service's receiver listens for; idle delivers the
        // broadcast on the main looper.
        ctx.sendBroadcast(new Intent("com.bravidor.videowall.livevideowallpaper.animewallpaper").putExtra("music", music));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertVolume(float v, ShadowMediaPlayer p) {
        assertTrue(p.getLeftVolume() == v && p.getRightVolume() == v);
    }

    @Test
    public void engineLoopsTheVideoFollowsSoundAndVisibilityAndIsFreedWithTheService() throws Exception {
        ServiceController<VideoLiveWallpaperService> controller = createService();
        VideoEngine engine = startEngine(controller.get());
        ShadowMediaPlayer player = shadowOf(engine.mediaPlayer);
        assertEquals(State.STARTED, player.getState());
        assertTrue(engine.mediaPlayer.isLooping());
        assertVolume(0f, player);

        sendMusic(false);
        // The "music" extra works inverted: false sets both channels to volume 1, and true mutes
        // them to 0.
        assertVolume(1f, player);
        sendMusic(true);
        assertVolume(0f, player);

        engine.onVisibilityChanged(false);
        // Hiding pauses the player, and showing it again restarts it from PAUSED to STARTED.
        assertEquals(State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertEquals(State.STARTED, player.getState());

        // An "unmute" file in the files dir makes an engine created afterwards start at volume 1
        // instead of the muted default.
        assertTrue(new File(ctx.getFilesDir(), "unmute").createNewFile());
        VideoEngine loud = startEngine(controller.get());
        assertVolume(1f, shadowOf(loud.mediaPlayer));

        controller.destroy();
        // Destroying the service releases the players of every engine it created, including the
        // first one.
        assertEquals(State.END, player.getState());
        assertEquals(State.END, shadowOf(loud.mediaPlayer).getState());
    }

    @Test
    public void surfaceLossReleasesThePlayerPlayingOrPausedAndLaterSoundBroadcastsAreIgnored() throws Exception {
        ServiceController<VideoLiveWallpaperService> controller = createService();
        VideoEngine playing = startEngine(controller.get());
        VideoEngine hidden = startEngine(controller.get());
        // One engine is paused, to show that release on surface loss does not depend on playback
        // state.
        hidden.onVisibilityChanged(false);
        for (VideoEngine engine : new VideoEngine[]{playing, hidden}) {
            // The shadow is taken before the surface is lost, because the engine nulls mediaPlayer
            // on release.
            ShadowMediaPlayer player = shadowOf(engine.mediaPlayer);
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
            assertEquals(State.END, player.getState());
            assertNull(engine.mediaPlayer);
        }
        // This passes only if the receiver ignores engines whose player is already null, instead
        // of throwing.
        sendMusic(true);
    }

    @Test
    public void copyVideoFromUriCopiesTheFileAndOpensThePickerOrToastsWithoutOne() throws Exception {
        // A real Activity is used so that startActivity calls are recorded on its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get(); // callers pass activities
        File video = new File(ctx.getCacheDir(), "clip.mp4");
        byte[] bytes = {7, 8, 9, 10};
        Files.write(video.toPath(), bytes);

        // The copy succeeds and returns true even with no picker; only the toast reports the
        // missing feature.
        assertTrue(VideoLiveWallpaperService.copyVideoFromUri(activity, Uri.fromFile(video)));
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        assertEquals(ctx.getString(R.string.your_device_does_not_support_video_wallpaper_feature),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        registerPicker(ctx);
        assertTrue(VideoLiveWallpaperService.copyVideoFromUri(activity, Uri.fromFile(video)));
        assertPickerStarted(shadowOf(activity).getNextStartedActivity(), ctx);
    }

    @Test
    public void unresolvedSourcesCopyNothing() {
        assertFalse(VideoLiveWallpaperService.copyVideoFromUri(ctx, null));
        // A content Uri whose authority has no provider cannot be opened, so nothing is copied.
        assertFalse(VideoLiveWallpaperService.copyVideoFromUri(ctx, Uri.parse("content://nothing/1")));
        assertFalse(VideoLiveWallpaperService.copyVideoAndApply(ctx, new File(ctx.getFilesDir(), "missing.mp4")));
        ResolveInfo downloads = new ResolveInfo(); // the host's Downloads documents provider
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registering a provider for PROVIDER_INTERFACE makes DocumentsContract treat the Uri
        // below as a document Uri on this authority.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        assertFalse(VideoLiveWallpaperService.copyVideoFromUri(ctx,
                DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "msf:42"))); // a prefixed id
        // None of the failed sources may leave a partial or empty file.mp4 behind.
        assertFalse(target.exists());
    }
}
