package listeners;

import android.view.View;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.SavedViewWallActivity;

/** Shares the saved video with other apps. */
public final class ShareVideoClickListener implements View.OnClickListener {
    public final SavedViewWallActivity activity;

    public ShareVideoClickListener(SavedViewWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShareImageClickListener.share(activity, "video/*");
    }
}
