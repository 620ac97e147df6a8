package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.SavedViewWallActivity;

import java.io.File;

/** Shares the saved image with other apps. */
public final class ShareImageClickListener implements View.OnClickListener {
    public final SavedViewWallActivity activity;

    public ShareImageClickListener(SavedViewWallActivity activity) {
        this.activity = activity;
    }

    /** Sends the saved file through the app's FileProvider to a chooser. */
    static void share(SavedViewWallActivity activity, String mimeType) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(activity.wallpaperUrl));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public final void onClick(View view) {
        share(activity, "image/*");
    }
}
