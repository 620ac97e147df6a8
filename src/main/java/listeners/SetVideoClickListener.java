package listeners;

import android.view.View;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.SavedViewWallActivity;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.service.VideoLiveWallpaperService;

import java.io.File;

/** Sets the saved video as the live wallpaper. */
public final class SetVideoClickListener implements View.OnClickListener {
    public final SavedViewWallActivity activity;

    public SetVideoClickListener(SavedViewWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        VideoLiveWallpaperService.copyVideoAndApply(activity, new File(activity.wallpaperUrl));
    }
}
