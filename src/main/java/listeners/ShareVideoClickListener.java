package listeners;

import android.view.View;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.SavedViewWallActivity;

/** Shares the saved video with other apps. The int is the decompiled case selector (0). */
public final class ShareVideoClickListener implements View.OnClickListener {
    public final SavedViewWallActivity activity;

    public ShareVideoClickListener(SavedViewWallActivity activity, int type) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShareImageClickListener.share(activity, "video/*");
    }
}
