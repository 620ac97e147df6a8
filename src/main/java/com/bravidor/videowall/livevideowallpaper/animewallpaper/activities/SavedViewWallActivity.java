package com.bravidor.videowall.livevideowallpaper.animewallpaper.activities;

import listeners.SetImageClickListener;
import listeners.SetVideoClickListener;
import listeners.ShareImageClickListener;
import listeners.ShareVideoClickListener;
import listeners.VideoPreparedListener;
import listeners.WallpaperSetter;

import analytics.AnalyticsHelper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.R;

public class SavedViewWallActivity extends AppCompatActivity {
    public String wallpaperUrl;
    public Bitmap wallpaperBitmap;
    public String timestamp;
    public ImageView wallpaperView;
    public LinearLayout setWallpaperButton;
    public LinearLayout shareWallpaperButton;
    public RelativeLayout imageLayout;
    public RelativeLayout videoLayout;
    public LinearLayout shareVideoButton;
    public LinearLayout setVideoWallpaperButton;
    public VideoView videoView;
    public boolean isVideo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_saved_wallpaper);
        // find views
        imageLayout = findViewById(R.id.image_view_layout);
        videoLayout = findViewById(R.id.video_view_layout);
        videoView = findViewById(R.id.video_view);
        // get data from intent
        Bundle extras = getIntent().getExtras();
        // Without extras, wallpaperUrl stays null and isVideo false, so the image layout is kept.
        if (extras != null) {
            wallpaperUrl = extras.getString("keyimage");
            isVideo = extras.getBoolean("isVideo");
        }
        // check if its a video wall or image
        if (isVideo) {
            imageLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
        }
        // got video url
        Uri vURL = Uri.parse(wallpaperUrl);
        // The video view gets the URI even for image wallpapers; only the layout visibility
        // differs.
        videoView.setVideoURI(vURL);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        // find views
        RelativeLayout rootLayout = findViewById(R.id.relative_layout_main);
        // setWallpaper reads this view's drawing cache, so what it sets is whatever Glide has
        // drawn here.
        wallpaperView = findViewById(R.id.image_view_wallpaper);
        shareWallpaperButton = findViewById(R.id.share_wallpaper);
        setWallpaperButton = findViewById(R.id.set_wallpaper);
        setVideoWallpaperButton = findViewById(R.id.set_video_wallpaper);
        shareVideoButton = findViewById(R.id.share_video_wallpaper);
        // show wallpaper
        Glide.with(this).load(wallpaperUrl).into(wallpaperView);
        // current time as string
        timestamp = String.valueOf(System.currentTimeMillis());
        // click listeners for buttons
        shareVideoButton.setOnClickListener(new ShareVideoClickListener(this));
        shareWallpaperButton.setOnClickListener(new ShareImageClickListener(this));
        setVideoWallpaperButton.setOnClickListener(new SetVideoClickListener(this));
        setWallpaperButton.setOnClickListener(new SetImageClickListener(this));
    }

    /**
     * Sets the bitmap the image view has drawn, at the view's size, not the source file.
     * lockScreen takes precedence over homeScreen, and with both false both screens are set.
     */
    public final void setWallpaper(boolean lockScreen, boolean homeScreen) {
        WallpaperManager wm = WallpaperManager.getInstance(this);
        wallpaperView.buildDrawingCache();
        Bitmap b = wallpaperView.getDrawingCache();
        int which = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
        if (lockScreen) {
            which = WallpaperManager.FLAG_LOCK;
        } else if (homeScreen) {
            which = WallpaperManager.FLAG_SYSTEM;
        }
        try {
            // The WallpaperManager overload taking a target exists from API 24. Older devices set
            // the single wallpaper and ignore which.
            if (Build.VERSION.SDK_INT >= 24) {
                WallpaperSetter.setBitmap(wm, b, which);
            } else {
                wm.setBitmap(b);
            }
            // Toast and analytics run only after the set call returned without throwing. A
            // failure prints the stack trace and tells the user.
            Toast.makeText(this, getString(R.string.your_new_wallpaper_has_been_set), Toast.LENGTH_SHORT).show();
            // analytics
            AnalyticsHelper.logEvent("wallpaper_added");
            AnalyticsHelper.onWallpaperSet(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.could_not_set_wallpaper_choose_another), Toast.LENGTH_SHORT).show();
        }
    }
}
