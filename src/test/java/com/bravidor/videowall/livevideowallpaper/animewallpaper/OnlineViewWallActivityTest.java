package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.VideoView;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.OnlineViewWallActivity;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.service.VideoLiveWallpaperService;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OnlineViewWallActivityTest {
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    static final byte[] MP4 = "mp4 bytes".getBytes();
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            if (p.endsWith("cut.png")) { // the connection drops after part of the body
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(PNG);
                ex.getResponseBody().flush();
                throw new IOException("dropped");
            }
            byte[] body = p.endsWith(".png") ? PNG : p.endsWith(".mp4") ? MP4 : null;
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // download inline; its result posts to the main looper
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    OnlineViewWallActivity open(String path, String name, boolean premium) {
        Intent i = new Intent(app, OnlineViewWallActivity.class).putExtra("name", name).putExtra("isPremium", premium)
                .putExtra("keyimage", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path)
                .putExtra("category_name", premium ? "Premium" : "Rem");
        OnlineViewWallActivity a = Robolectric.buildActivity(OnlineViewWallActivity.class, i).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the fake clock drives Picasso's batch delay
        }
        assertTrue(done.getAsBoolean());
    }

    File saved(String name, String suffix) {
        File[] files = app.getFilesDir().listFiles((d, n) -> n.contains(name) && n.endsWith(suffix));
        return files.length == 1 ? files[0] : null;
    }

    static List<TapTargetView> hints(OnlineViewWallActivity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        List<TapTargetView> out = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof TapTargetView) out.add((TapTargetView) decor.getChildAt(i));
        return out;
    }

    @Test
    public void saveWritesTheServedImageOrShowsTheHttpError() throws Exception {
        open("rem_1.png", "rem_1", false).findViewById(R.id.save_online_wallpaper).performClick();
        idle();
        assertArrayEquals(PNG, Files.readAllBytes(saved("rem_1", ".jpg").toPath()));
        assertEquals(app.getString(R.string.wallpaper_downloaded_successfully), ShadowToast.getTextOfLatestToast());

        open("missing", "rem_2", false).findViewById(R.id.save_online_wallpaper).performClick();
        idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(app.getString(R.string.download_error)) && toast.contains("Server returned HTTP 404"));
        assertNull(saved("rem_2", ".jpg"));

        open("cut.png", "rem_3", false).findViewById(R.id.save_online_wallpaper).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.download_error)));
        assertNull(saved("rem_3", ".jpg")); // no part file is left to pass as saved
    }

    @Test
    @Config(shadows = WallpaperRecorder.class)
    public void bottomSheetSetsHomeLockAndBothWallpapers() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        WallpaperRecorder.SET.clear();
        open("rem_1.png", "rem_1", false).findViewById(R.id.set_online_wallpaper).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        int[] buttons = {R.id.set_as_home_screen, R.id.set_as_lock_screen, R.id.set_as_both};
        for (int i = 0; i < 3; i++) {
            int which = i + 1; // home 1, lock 2, both 3
            sheet.findViewById(buttons[i]).performClick();
            await(() -> WallpaperRecorder.SET.size() == which);
            assertEquals(1, WallpaperRecorder.SET.get(which).getWidth()); // the served 1x1 PNG
            assertEquals(app.getString(R.string.your_new_wallpaper_has_been_set), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void hintsShowOnFirstVisitOnlyUntilTheSequenceFinishes() throws Exception {
        OnlineViewWallActivity a = open("rem_1.png", "rem_1", false);
        Field listener = TapTargetView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        for (int step = 0; step < 2; step++) { // save hint, then set hint, one at a time
            List<TapTargetView> shown = hints(a);
            assertEquals(1, shown.size());
            ((TapTargetView.Listener) listener.get(shown.get(0))).onTargetClick(shown.get(0));
            idle();
        }
        assertTrue(hints(a).isEmpty());
        assertTrue(app.getSharedPreferences("MyPrefsFile", 0).getBoolean("isSequenceDownload", false));
        assertTrue(hints(open("rem_1.png", "rem_1", false)).isEmpty());
    }

    @Test
    public void premiumVideoIsDownloadedPlayedAndSetAsLiveWallpaper() throws Exception {
        VideoLiveWallpaperServiceTest.registerPicker(app);

        OnlineViewWallActivity a = open("video_1.mp4", "video_1", true);
        File video = saved("video_1", ".mp4");
        assertArrayEquals(MP4, Files.readAllBytes(video.toPath()));
        VideoView view = a.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(view).getVideoURIString());

        a.findViewById(R.id.set_video_wall).performClick();
        assertArrayEquals(MP4, Files.readAllBytes(new File(app.getFilesDir(), "file.mp4").toPath()));
        VideoLiveWallpaperServiceTest.assertPickerStarted(shadowOf(a).getNextStartedActivity(), app);
    }

    @Test
    public void soundSwitchStoresTogglesUnmuteFileAndBroadcastsWhileServiceRuns() throws Exception {
        View sound = open("rem_1.png", "rem_1", false).findViewById(R.id.enable_sound);
        File unmute = new File(app.getFilesDir(), "unmute");
        sound.performClick(); // on while the service is not running: no broadcast
        assertTrue(app.getSharedPreferences("sound_enable", 0).getBoolean("isenabled", false));
        await(unmute::exists);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, VideoLiveWallpaperService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        sound.performClick(); // off: stored, file removed, broadcast mutes
        assertFalse(app.getSharedPreferences("sound_enable", 0).getBoolean("isenabled", true));
        await(() -> !unmute.exists());
        sound.performClick(); // on again: broadcast unmutes
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("com.bravidor.videowall.livevideowallpaper.animewallpaper", sent.get(i).getAction());
            assertEquals(i == 0, sent.get(i).getBooleanExtra("music", i != 0));
        }
    }
}
