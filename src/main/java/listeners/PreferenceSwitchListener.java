package listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.service.VideoLiveWallpaperService;

import java.io.IOException;

/** The sound switch of the online viewer and the preferences screen. */
public final class PreferenceSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AppCompatActivity activity;

    public PreferenceSwitchListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            compoundButton.setChecked(true);
            if (VideoLiveWallpaperService.isServiceRunning(activity)) {
                Intent intent = new Intent("com.bravidor.videowall.livevideowallpaper.animewallpaper");
                // The music extra is the inverse of the switch: false when sound is turned
                // on, true when it is turned off. It is sent only while the wallpaper
                // service runs.
                intent.putExtra("music", false);
                activity.sendBroadcast(intent);
            }
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    // The unmute file in the files directory exists only while sound is
                    // on. File.toPath needs API 26, so older versions use a literal path
                    // instead.
                    Runtime.getRuntime().exec("touch " + activity.getFilesDir().toPath() + "/unmute");
                } else {
                    Runtime.getRuntime().exec("touch /data/data/com.bravidor.videowall.livevideowallpaper.animewallpaper/files/unmute");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            compoundButton.setChecked(false);
            if (VideoLiveWallpaperService.isServiceRunning(activity)) {
                Intent intent = new Intent("com.bravidor.videowall.livevideowallpaper.animewallpaper");
                intent.putExtra("music", true);
                activity.sendBroadcast(intent);
            }
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    Runtime.getRuntime().exec("rm " + activity.getFilesDir().toPath() + "/unmute");
                } else {
                    Runtime.getRuntime().exec("rm /data/data/com.bravidor.videowall.livevideowallpaper.animewallpaper/files/unmute");
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // The setting is stored whichever way the switch went, after the marker file
        // change.
        SharedPreferences.Editor edit = activity.getSharedPreferences("sound_enable", 0).edit();
        edit.putBoolean("isenabled", isChecked);
        edit.apply();
    }
}
