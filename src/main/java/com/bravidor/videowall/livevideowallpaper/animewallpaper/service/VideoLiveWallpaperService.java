/*
 * Plays a looping video as the live wallpaper and provides the static helpers that install that
 * video. The helpers resolve a picked URI or a saved download to a file, copy it to file.mp4 in
 * the app's files directory and open the system live wallpaper picker with this service
 * preselected. Each VideoEngine then plays that file on its surface, pausing while hidden, taking
 * its start volume from an unmute marker file and later volume from a broadcast. The service's
 * lifecycle registry moves to DESTROYED in onDestroy, which lets each live engine release its
 * player and receiver as a fallback.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper.service;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.R;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.OnlineViewWallActivity;

import utils.FileUtils;
import logging.AppLogger;

import java.io.File;

public class VideoLiveWallpaperService extends WallpaperService implements LifecycleOwner {
    // bind lifecycle owner to the service
    public final LifecycleRegistry lifecycleRegistry;

    /**
     * The registry starts at INITIALIZED here, moves to CREATED in onCreate and to DESTROYED in
     * onDestroy, and engines observe that last step.
     */
    public VideoLiveWallpaperService() {
        LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.INITIALIZED);
        this.lifecycleRegistry = lifecycleRegistry;
    }

    // copy video and apply to live wallpaper
    public static boolean copyVideoFromUri(Context context, Uri uri) {
        // A null context or URI returns false before any lookup.
        if (context == null || uri == null) return false;
        String filePath = null;
        // Resolves the URI to a file path by provider. A primary-volume external document such as
        // "primary:Movies/a.mp4" becomes the external storage directory plus "/Movies/a.mp4",
        // while a document on another volume leaves the path null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                // Only a numeric download id is looked up; a prefixed one, such as "msf:42",
                // returns false.
                Uri contentUri;
                try {
                    contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                } catch (NumberFormatException e) {
                    return false;
                }
                filePath = FileUtils.getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media documents carry "type:id", so "video:123" queries the video collection for
                // the row with _id 123.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                Uri mediaUri = null;
                if ("image".equals(type)) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                filePath = FileUtils.getDataColumn(context, mediaUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content URI that is not a document is looked up directly.
            filePath = FileUtils.getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already holds its path.
            filePath = uri.getPath();
        }
        // Any URI that no branch could resolve returns false without copying or opening the
        // picker.
        if (filePath == null) return false;
        File videoFile = new File(filePath);
        return copyVideoAndApply(context, videoFile);
    }

    // copy video file and apply to live wallpaper
    public static boolean copyVideoAndApply(Context context, File videoFile) {
        try {
            // file.mp4 in the files directory is the fixed path every engine plays in
            // onSurfaceCreated, so copying over it changes the video for surfaces created
            // afterwards.
            final File defaultVideo = new File(context.getFilesDir() + "/file.mp4");
            boolean isCopied = FileUtils.copyFile(videoFile, defaultVideo);
            if (isCopied) {
                // The picker opens only when the copy reported success. A failed copy returns
                // false, and a thrown exception is logged and also returns false.
                openLiveWallpaperPicker(context);
            }
            return isCopied;
        } catch (Exception ex) {
            AppLogger.logException(ex, "Failed to copy and set video wallpaper %s.", videoFile.getAbsolutePath());
            return false;
        }
    }

    // copy the saved video of this name and apply it to live wallpaper
    public static boolean setVideoWallpaper(Context context, String name) {
        // The same match as the viewer's hasSavedVideo: a non-empty .mp4 downloaded under name.
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            // Returns on the first matching file. listFiles gives no defined order, and a null
            // listing or no match returns false.
            for (File file : files) {
                if (OnlineViewWallActivity.isSavedDownload(file, name, ".mp4")) {
                    return copyVideoAndApply(context, file);
                }
            }
        }
        return false;
    }

    // check if service is currently running or not
    public static boolean isServiceRunning(AppCompatActivity activity) {
        final ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares each running service's class name with this class's name and stops at the first
        // match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VideoLiveWallpaperService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // open live wallpaper settings
    public static void openLiveWallpaperPicker(Context context) {
        try {
            boolean supported;
            // The extra preselects this service, so the picker opens on this app's video
            // wallpaper.
            final Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(context, VideoLiveWallpaperService.class)
            );
            final PackageManager packageManager = context.getPackageManager();
            // Up to Android 12 the check resolves the intent directly, and later versions query
            // for matching activities with MATCH_DEFAULT_ONLY. Either way, an unsupported device
            // gets a toast instead of a start call.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                supported = intent.resolveActivity(packageManager) != null;
            } else {
                //noinspection ConstantConditions
                supported = !packageManager
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        .isEmpty();
            }
            if (supported) {
                // intent is supported and setting can be opened
                context.startActivity(intent);
            } else {
                Toast.makeText(context,
                        context.getString(R.string.your_device_does_not_support_video_wallpaper_feature),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // An exception from building or starting the intent is logged, not rethrown.
            AppLogger.logError("Failed to set live wallpaper. " + e);
        }
    }

    @NonNull
    @Override
    public final Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }// lifecycle owner for wallpaper service

    // lifecycle of the service
    @Override
    public final void onCreate() {
        super.onCreate();
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public final void onDestroy() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    // get engine
    @Override
    public final Engine onCreateEngine() {
        // Each engine gets the service's registry so its observer can release that engine's player
        // and receiver when the service is destroyed.
        return new VideoEngine(lifecycleRegistry);
    }

    // custom engine
    public final class VideoEngine extends Engine {
        /**
         * Null before onSurfaceCreated and set back to null in onSurfaceDestroyed.
         */
        public MediaPlayer mediaPlayer;
        public BroadcastReceiver volumeReceiver;
        public DefaultLifecycleObserver serviceObserver;

        public VideoEngine(LifecycleRegistry lifecycleRegistry) {
            super();
            // Backup cleanup for when the service dies; the engine's own onDestroy removes it.
            // Unregister errors are ignored in case the receiver is already unregistered.
            lifecycleRegistry.addObserver(serviceObserver = new DefaultLifecycleObserver() {// release MediaPlayer and remove the observer
                @Override
                public final void onDestroy(LifecycleOwner owner) {
                    // Removes itself first, so the registry keeps no reference to the engine after
                    // the service ends.
                    owner.getLifecycle().removeObserver(this);
                    if (mediaPlayer != null) mediaPlayer.release();
                    try {
                        if (volumeReceiver != null)
                            unregisterReceiver(volumeReceiver);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        // get surface holder and set to mediaplayer
        @Override
        public final void onSurfaceCreated(@NonNull SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            try {
                // A new player is built for each surface, after the previous one was released in
                // onSurfaceDestroyed.
                mediaPlayer = new MediaPlayer();
                Surface surface = holder.getSurface();
                mediaPlayer.setSurface(surface);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getFilesDir() + "/file.mp4");
                mediaPlayer.setLooping(true); // repeat video
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // prepare() blocks until the file is ready. A missing or unreadable file.mp4
                // throws in setDataSource or prepare, the stack trace is printed, and no video
                // plays.
                mediaPlayer.prepare();
                mediaPlayer.start();
                // The unmute marker file sets the start volume: present gives 1.0 on both
                // channels, absent gives 0.0, and a later broadcast can change it.
                if (new File(getFilesDir() + "/unmute").exists()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0.0f, 0.0f);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // pause media player when not visible
        @Override
        public final void onVisibilityChanged(boolean visible) {
            // With no player, as before the first surface or after one was destroyed, visibility
            // changes do nothing.
            if (mediaPlayer != null) {
                if (visible) mediaPlayer.start(); // start playing file.mp4
                else mediaPlayer.pause();
            }
        }

        // stop and release the player when the surface is destroyed
        @Override
        public final void onSurfaceDestroyed(@NonNull SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // A playing player is stopped first; a paused one is released too, so a new surface
            // never overwrites a live player.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Volume broadcasts must carry this action string, and they are handled only while the
            // engine has a player.
            final IntentFilter filter = new IntentFilter("com.bravidor.videowall.livevideowallpaper.animewallpaper");
            volumeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // "music" true mutes. False or absent restores full volume, overriding the
                    // unmute file. With the surface gone there is no player to set.
                    if (mediaPlayer == null) return;
                    if (intent.getBooleanExtra("music", false)) {
                        mediaPlayer.setVolume(0.0f, 0.0f);
                    } else {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                }
            };
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it; older versions use the plain registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)// check api and apply receiver
                registerReceiver(volumeReceiver, filter, RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(volumeReceiver, filter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // A destroyed engine is no longer kept by the service's registry.
            lifecycleRegistry.removeObserver(serviceObserver);
            // Releases the player and unregisters the receiver directly, the same cleanup the
            // removed observer would have done.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            try {
                if (volumeReceiver != null)
                    unregisterReceiver(volumeReceiver);
            } catch (Exception ignored) {
            }
        }
    }
}
