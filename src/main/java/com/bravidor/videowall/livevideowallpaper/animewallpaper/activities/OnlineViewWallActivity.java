/*
 * Shows one online wallpaper passed in through intent extras: a still image loaded with Glide, or,
 * when the premium flag is set, a looping video played from a file downloaded into the app's files
 * directory. onCreate reads the extras and wires the buttons. It then either plays an already
 * saved video or starts DownloadWallpaperTask, whose onPostExecute calls showVideo once the file
 * is on disk. The paused and videoPrepared flags are shared by the lifecycle callbacks and
 * showVideo, so playback starts only while the activity is resumed. Still images are set as the
 * device wallpaper from a bottom sheet through Picasso and WallpaperManager, and one-time hint
 * overlays are recorded in shared preferences.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper.activities;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.R;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.service.VideoLiveWallpaperService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import analytics.AnalyticsHelper;
import listeners.PreferenceSwitchListener;
import logging.AppLogger;

public class OnlineViewWallActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;
    /**
     * Read from the "category_name" extra; onPostExecute compares it with "Premium" to decide
     * whether to play the video after a download.
     */
    public String categoryName;
    /**
     * Written both by the download task, as the new temp file, and by hasSavedVideo, as the first
     * matching file. showVideo plays it, which is why showVideo calls hasSavedVideo just before
     * reading it.
     */
    public File downloadedFile = null;
    public ProgressDialog progressDialog;
    public SwitchCompat soundSwitch;
    public RelativeLayout videoViewLayout;
    public String wallpaperId;
    public String wallpaperName;
    public ProgressBar videoLoadingProgress = null;
    /**
     * Starts true, so a showVideo call made from onCreate does nothing until onResume clears it;
     * onPause sets it again. For example, with a saved video onCreate calls showVideo, which
     * returns at once, and the first onResume then sees videoPrepared false and calls showVideo
     * for real.
     */
    public final AtomicBoolean paused = new AtomicBoolean(true);
    /**
     * Set by showVideo once the view has its URI and listener, so later resumes only restart
     * playback instead of wiring the view again.
     */
    public final AtomicBoolean videoPrepared = new AtomicBoolean(false);
    public String imageUrl = null;
    public long views = 0;
    public String timestamp = null;
    /**
     * From the "isPremium" extra; chooses the video layout over the image layout and the .mp4
     * suffix over .jpg for downloads.
     */
    public boolean premium = false;
    public ImageView imageView = null;
    public LinearLayout saveLayout = null;
    public RelativeLayout imageViewLayout = null;
    public VideoView videoView = null;
    public LinearLayout setWallpaperLayout = null;
    /**
     * Editor on "MyPrefsFile", the same file onCreate reads the hint flags from; the hint
     * listeners store their flags through it.
     */
    public SharedPreferences.Editor prefsEditor = null;
    /**
     * The running download; the progress dialog's dismiss listener and onDestroy cancel it and set
     * this back to null.
     */
    public DownloadWallpaperTask downloadTask = null;
    /**
     * Replaced on each setWallpaperFromUrl call, so only the most recent load's target is held.
     */
    public Target wallpaperTarget = null;

    /**
     * Downloads the URL passed to execute into a temp file in the files directory. It reports
     * percent progress to the dialog and returns null on success or an error text that
     * onPostExecute appends to the error toast.
     */
    public final class DownloadWallpaperTask extends AsyncTask<String, Integer, String> {
        public final Context appContext;

        /**
         * Uses the application context so the toasts in onPostExecute do not depend on the
         * activity's own context.
         */
        public DownloadWallpaperTask() {
            this.appContext = OnlineViewWallActivity.this.getApplicationContext();
        }

        @Override
        public final String doInBackground(String... urls) {
            OnlineViewWallActivity activity = OnlineViewWallActivity.this;
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            FileOutputStream outputStream = null;
            File file = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.connect();
                // Checked before any file is created, so a failed request leaves nothing on disk.
                // For example, a 404 returns "Server returned HTTP 404 Not Found".
                if (connection.getResponseCode() != 200) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }
                // getContentLength gives -1 when the server sends no length; then no progress is
                // published and the dialog stays indeterminate.
                int contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                File filesDir = activity.getFilesDir();
                // createTempFile puts a random number between the wallpaper name with "_" and the
                // suffix, so the hasSaved methods match that pattern rather than equals, and one
                // name never matches another that starts with it. The prefix must be at least
                // three characters or the call throws; the catch below turns that into the error
                // text. The premium flag picks the suffix: .mp4 for video wallpapers, .jpg
                // otherwise.
                activity.downloadedFile = file = File.createTempFile(activity.wallpaperName + "_", activity.premium ? ".mp4" : ".jpg", filesDir);
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                long total = 0;
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    } else if (isCancelled()) {
                        inputStream.close();
                        // A part file is not kept, so it can never pass as a saved wallpaper.
                        file.delete();
                        break;
                    } else {
                        total += read;
                        if (contentLength > 0) {
                            // The 100L keeps the product in long; in int arithmetic 100 * total
                            // would overflow once total passed about 21 MB. Example: a 2,000,000
                            // byte file with 500,000 bytes read gives 100 * 500000 / 2000000 = 25.
                            publishProgress((int) ((100L * total) / contentLength));
                        }
                        outputStream.write(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a too-short name prefix or a write error, deletes the
                // partial file and returns the exception text as the error.
                if (file != null) {
                    file.delete();
                }
                return e.toString();
            } finally {
                // Runs on every exit, including the early non-200 return; errors while closing are
                // dropped so disconnect still runs.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            Toast makeText;
            OnlineViewWallActivity activity = OnlineViewWallActivity.this;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            ProgressDialog progressDialog = activity.progressDialog;
            if (progressDialog != null) {
                // Dismissing fires the listener set in startDownload, which cancels the task
                // (already finished here) and clears downloadTask.
                progressDialog.dismiss();
            }
            // A failed download has no video to show.
            if (result == null && activity.categoryName.equals("Premium")) {
                activity.showVideo();
            }
            if (result != null) {
                makeText = Toast.makeText(this.appContext, this.appContext.getString(R.string.download_error) + result, Toast.LENGTH_LONG);
            } else {
                makeText = Toast.makeText(this.appContext, this.appContext.getString(R.string.wallpaper_downloaded_successfully), Toast.LENGTH_SHORT);
            }
            makeText.show();
        }

        @Override
        public final void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            OnlineViewWallActivity activity = OnlineViewWallActivity.this;
            activity.progressDialog.setIndeterminate(false);
            activity.progressDialog.setMax(100);
            activity.progressDialog.setProgress(values[0].intValue());
        }
    }

    /**
     * True if file is non-empty and DownloadWallpaperTask named it: name, "_", the random number
     * and suffix.
     */
    public static boolean isSavedDownload(File file, String name, String suffix) {
        // Pattern.quote makes any regex characters in the name or suffix match literally, and the
        // minus allows a negative random number. Example: for name "Sakura",
        // "Sakura_123456789.mp4" matches but "Sakura_Night_123.mp4" does not, since digits must
        // follow "Sakura_".
        return file.length() > 0L && file.getName().matches(Pattern.quote(name) + "_-?\\d+" + Pattern.quote(suffix));
    }

    /**
     * True if a non-empty .jpg in the files directory was downloaded under name.
     */
    public final boolean hasSavedImage(String name) {
        // Scans the files in listFiles order and stops at the first match.
        File[] files = getFilesDir().listFiles();
        if (files.length > 0) {
            for (int i = 0; i <= files.length - 1; i++) {
                if (isSavedDownload(files[i], name, ".jpg")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasSavedImage, with .mp4 and a null check on the listing. On a match it also
     * stores the file in downloadedFile, which showVideo depends on; with several matches, the
     * first in listFiles order wins.
     */
    public final boolean hasSavedVideo(String name) {
        File[] files = getFilesDir().listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i <= files.length - 1; i++) {
                if (isSavedDownload(files[i], name, ".mp4")) {
                    downloadedFile = files[i];
                    return true;
                }
            }
        }
        return false;
    }

    public final void setWallpaperFromUrl(String imagePath, final boolean lockScreen, final boolean homeScreen) {
        // Loads imagePath with Picasso and, once the bitmap arrives, sets it through
        // WallpaperManager, reporting the result with a toast.
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // Picasso loads off the main thread and calls this target back on the main thread. It
        // holds the target weakly, so the field keeps it until then.
        Picasso.get().load(imagePath).into(this.wallpaperTarget = new Target() {
            @Override
            public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.d("ContentValues", "Bitmap Load Failed");
                OnlineViewWallActivity activity = OnlineViewWallActivity.this;
                Toast.makeText(activity, activity.getString(R.string.could_not_set_wallpaper_choose_another), Toast.LENGTH_SHORT).show();
            }

            @Override
            public final void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d("ContentValues", "Prep to Load Bitmap");
            }

            @Override
            public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                OnlineViewWallActivity activity = OnlineViewWallActivity.this;
                // lockScreen takes precedence over homeScreen, and both false means both screens.
                // For example, the both button passes false, false and gets FLAG_SYSTEM |
                // FLAG_LOCK.
                int which = lockScreen ? WallpaperManager.FLAG_LOCK : homeScreen ? WallpaperManager.FLAG_SYSTEM
                        : WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                try {
                    // The flags overload exists only from API 24. Older devices call setBitmap
                    // with the bitmap alone, so the which value goes unused. The null crop uses
                    // the whole bitmap, and true allows backup.
                    if (Build.VERSION.SDK_INT >= 24) {
                        wallpaperManager.setBitmap(bitmap, null, true, which);
                    } else {
                        wallpaperManager.setBitmap(bitmap);
                    }
                    Toast.makeText(activity, activity.getString(R.string.your_new_wallpaper_has_been_set), Toast.LENGTH_SHORT).show();
                    // Analytics are logged only after setBitmap succeeds.
                    AnalyticsHelper.logEvent("wallpaper_added");
                    AnalyticsHelper.onWallpaperSet(activity);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.could_not_set_wallpaper_choose_another), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void showSetWallpaperDialog() {
        // Each button passes imageUrl to setWallpaperFromUrl with the lock and home flags for its
        // screen; nothing here dismisses the sheet after a click.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
        Button homeButton = (Button) bottomSheetDialog.findViewById(R.id.set_as_home_screen);
        final Button lockButton = (Button) bottomSheetDialog.findViewById(R.id.set_as_lock_screen);
        final Button bothButton = (Button) bottomSheetDialog.findViewById(R.id.set_as_both);
        final Button defaultButton = (Button) bottomSheetDialog.findViewById(R.id.set_system_default);
        // Below API 24 only the both button stays, relabelled as a plain set action. GONE removes
        // the home button from the layout, while INVISIBLE hides the others but keeps their space.
        if (Build.VERSION.SDK_INT < 24) {
            homeButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.INVISIBLE);
            defaultButton.setVisibility(View.INVISIBLE);
            bothButton.setText(getString(R.string.set_as_wallpaper));
        }
        // Clears the wallpaper through WallpaperManager.clear; a failure is only printed.
        defaultButton.setOnClickListener(view -> {
            try {
                WallpaperManager.getInstance(this).clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        lockButton.setOnClickListener(view -> setWallpaperFromUrl(imageUrl, true, false));

        homeButton.setOnClickListener(view -> setWallpaperFromUrl(imageUrl, false, true));

        bothButton.setOnClickListener(view -> setWallpaperFromUrl(imageUrl, false, false));
        bottomSheetDialog.show();
    }

    public final void startDownload() {
        // Downloads imageUrl for both kinds of wallpaper; the premium flag only picks the file
        // suffix inside the task.
        if (isFinishing()) {
            return;
        }
        AnalyticsHelper.logEvent("wallpaper_saved");
        ProgressDialog progressDialog = new ProgressDialog(this);
        this.progressDialog = progressDialog;
        progressDialog.setMessage(getString(R.string.downloading_wallpaper));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so back cannot dismiss the dialog; dismissal comes from onPostExecute or
        // onDestroy, and the listener below then cancels any task still held.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        this.progressDialog.setOnDismissListener(dialog -> {
            DownloadWallpaperTask task = this.downloadTask;
            if (task != null) {
                task.cancel(true);
                this.downloadTask = null;
            }
        });
        DownloadWallpaperTask downloadWallpaperTask = new DownloadWallpaperTask();
        this.downloadTask = downloadWallpaperTask;
        downloadWallpaperTask.execute(this.imageUrl);
    }

    public final void showVideo() {
        // Returns while paused. The URI is set only when a saved video exists, and hasSavedVideo
        // refreshes downloadedFile first.
        if (this.paused.get()) {
            return;
        }
        this.videoView.setVideoURI(hasSavedVideo(this.wallpaperName) ? Uri.fromFile(this.downloadedFile) : null);
        // Posted so the spinner is shown from the view's message queue, after the current work on
        // the main thread.
        this.videoView.post(() -> this.videoLoadingProgress.setVisibility(View.VISIBLE));
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mediaPlayer) {
                OnlineViewWallActivity activity = OnlineViewWallActivity.this;
                // Preparation finishes asynchronously, so paused is checked again here in case the
                // activity was paused meanwhile; the spinner is hidden either way.
                if (!activity.paused.get()) {
                    mediaPlayer.setLooping(true);
                    activity.videoView.start();
                }
                activity.videoLoadingProgress.setVisibility(View.GONE);
            }
        });
        // Set as soon as the view is wired, before preparation completes.
        this.videoPrepared.set(true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_online_wallpaper);
        ImageView imageView = (ImageView) findViewById(R.id.image_view_online_wallpaper);
        this.imageView = imageView;
        this.saveLayout = (LinearLayout) findViewById(R.id.save_online_wallpaper);
        this.videoLoadingProgress = (ProgressBar) findViewById(R.id.video_loading_progress);
        this.setWallpaperLayout = (LinearLayout) findViewById(R.id.set_online_wallpaper);
        this.imageViewLayout = (RelativeLayout) findViewById(R.id.image_view_layout);
        this.videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_layout);
        this.videoView = (VideoView) findViewById(R.id.video_view);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.imageUrl = extras.getString("keyimage");
            this.wallpaperName = extras.getString("name");
            this.premium = extras.getBoolean("isPremium");
            this.wallpaperId = extras.getString("id");
            this.views = extras.getLong("views");
            this.categoryName = extras.getString("category_name");
            Log.d("myvalue", "id: " + this.wallpaperId);
            Log.d("myvalue", "views: " + this.views);
            Log.d("myvalue", "category name: " + this.categoryName);
            Log.d("myvalue", "name: " + this.wallpaperName);
        }
        // With a saved video, showVideo is called but does nothing until onResume clears paused;
        // without one, the download runs and its onPostExecute calls showVideo.
        if (this.premium) {
            this.imageViewLayout.setVisibility(View.GONE);
            this.videoViewLayout.setVisibility(View.VISIBLE);
            if (hasSavedVideo(this.wallpaperName)) {
                showVideo();
            } else {
                startDownload();
            }
        } else {
            Glide.with(this).load(this.imageUrl).into(imageView);
        }
        this.timestamp = String.valueOf(System.currentTimeMillis());
        this.saveLayout.setOnClickListener(view -> startDownload());
        // Passes the wallpaper name and this activity to
        // VideoLiveWallpaperService.setVideoWallpaper.
        findViewById(R.id.set_video_wall).setOnClickListener(view ->
                VideoLiveWallpaperService.setVideoWallpaper(this, this.wallpaperName));
        this.setWallpaperLayout.setOnClickListener(view -> showSetWallpaperDialog());
        this.prefsEditor = getSharedPreferences("MyPrefsFile", 0).edit();
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", 0);
        boolean downloadSequenceShown = sharedPreferences.getBoolean("isSequenceDownload", false);
        boolean videoSequenceShown = sharedPreferences.getBoolean("isSequenceVideo", false);
        // Non-premium items get a two-step hint over the save and set buttons; premium items get
        // one hint over the video wallpaper button. Each shows only until its flag is stored.
        if (!this.premium) {
            if (!downloadSequenceShown) {
                TapTargetSequence sequence = new TapTargetSequence(this);
                TapTarget[] targets = new TapTarget[2];
                View saveView = findViewById(R.id.save_online_wallpaper);
                String saveTitle = getString(R.string.download_wallpaper);
                String saveDescription = getString(R.string.tap_here_to_download_wallpaper);
                TapTarget saveTarget = TapTarget.forView(saveView, saveTitle, saveDescription);
                saveTarget.dimColor(android.R.color.holo_blue_dark);
                saveTarget.outerCircleColor(R.color.red);
                saveTarget.targetCircleColor(R.color.white);
                saveTarget.titleTextColor(android.R.color.white);
                saveTarget.descriptionTextColor(R.color.white);
                saveTarget.drawShadow(false);
                saveTarget.cancelable(true);
                saveTarget.tintTarget(true);
                Typeface typeface = Typeface.SERIF;
                saveTarget.textTypeface(typeface);
                saveTarget.targetRadius(30);
                targets[0] = saveTarget;
                View setView = findViewById(R.id.set_online_wallpaper);
                String setTitle = getString(R.string.set_wallpaper);
                String setDescription = getString(R.string.tap_here_to_set_wallpaper_on_lock_and_home_screen);
                TapTarget setTarget = TapTarget.forView(setView, setTitle, setDescription);
                setTarget.dimColor(android.R.color.black);
                setTarget.outerCircleColor(R.color.blue);
                setTarget.targetCircleColor(R.color.white);
                setTarget.titleTextColor(android.R.color.white);
                setTarget.descriptionTextColor(R.color.white);
                setTarget.tintTarget(true);
                setTarget.targetRadius(30);
                setTarget.cancelable(true);
                Typeface typeface2 = Typeface.SERIF;
                setTarget.textTypeface(typeface2);
                setTarget.drawShadow(false);
                targets[1] = setTarget;
                sequence.targets(targets).listener(new TapTargetSequence.Listener() {
                    @Override
                    public final void onSequenceFinish() {
                        // Storing isSequenceDownload keeps these hints from showing on later
                        // visits, as isSequenceVideo does for the video hint.
                        OnlineViewWallActivity.this.prefsEditor.putBoolean("isSequenceDownload", true);
                        OnlineViewWallActivity.this.prefsEditor.apply();
                    }

                    @Override
                    public final void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    }

                    @Override
                    public final void onSequenceCanceled(TapTarget lastTarget) {
                    }
                }).start();
            }
        } else if (!videoSequenceShown) {
            View videoWallView = findViewById(R.id.set_video_wall);
            String videoTitle = getString(R.string.set_video_wallpaper);
            String videoDescription = getString(R.string.tap_here_to_set_video_wallpaper_on_lock_and_home_screen);
            TapTarget videoTarget = TapTarget.forView(videoWallView, videoTitle, videoDescription);
            videoTarget.dimColor(android.R.color.black);
            videoTarget.outerCircleColor(R.color.blue);
            videoTarget.targetCircleColor(R.color.white);
            videoTarget.titleTextColor(android.R.color.white);
            videoTarget.descriptionTextColor(R.color.white);
            videoTarget.tintTarget(true);
            videoTarget.targetRadius(30);
            videoTarget.cancelable(true);
            Typeface typeface3 = Typeface.SERIF;
            videoTarget.textTypeface(typeface3);
            videoTarget.drawShadow(false);
            TapTargetView.showFor(this, videoTarget, new TapTargetView.Listener() {
                @Override
                public final void onTargetClick(TapTargetView targetView) {
                    // The flag is stored only when the target itself is clicked, so a hint
                    // dismissed any other way appears again on the next visit.
                    targetView.dismiss(true);
                    OnlineViewWallActivity.this.prefsEditor.putBoolean("isSequenceVideo", true);
                    OnlineViewWallActivity.this.prefsEditor.apply();
                }
            });
        }
        SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.enable_sound);
        this.soundSwitch = switchCompat;
        // The switch starts from "isenabled" in the "sound_enable" preferences, defaulting to off;
        // changes go to PreferenceSwitchListener.
        switchCompat.setChecked(getSharedPreferences("sound_enable", 0).getBoolean("isenabled", false));
        this.soundSwitch.setOnCheckedChangeListener(new PreferenceSwitchListener(this));
    }

    @Override
    public final void onDestroy() {
        if (this.videoView.isPlaying()) {
            this.videoView.pause();
        }
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DownloadWallpaperTask downloadWallpaperTask = this.downloadTask;
        if (downloadWallpaperTask != null) {
            downloadWallpaperTask.cancel(true);
            this.downloadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.paused.set(true);
        try {
            if (this.videoView.isPlaying()) {
                this.videoView.stopPlayback();
            }
        } catch (RuntimeException e) {
            AppLogger.d(e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.paused.set(false);
        if (hasSavedVideo(this.wallpaperName)) {
            if (this.videoPrepared.get()) {
                if (!this.videoView.isPlaying()) {
                    this.videoView.start();
                }
            } else {
                showVideo();
            }
        }
    }
}
