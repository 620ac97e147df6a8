package listeners;

import android.media.MediaPlayer;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.SavedViewWallActivity;

/** Loops the prepared saved video and starts it. */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SavedViewWallActivity activity;

    public VideoPreparedListener(SavedViewWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        activity.videoView.start();
    }
}
