package listeners;

import android.app.WallpaperManager;
import android.view.View;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.R;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.SavedViewWallActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.IOException;

/** Opens the set-wallpaper bottom sheet for the saved image. */
public final class SetImageClickListener implements View.OnClickListener {
    public final SavedViewWallActivity activity;

    public SetImageClickListener(SavedViewWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
        bottomSheetDialog.findViewById(R.id.set_as_home_screen).setOnClickListener(v -> activity.setWallpaper(false, true));
        bottomSheetDialog.findViewById(R.id.set_as_lock_screen).setOnClickListener(v -> activity.setWallpaper(true, false));
        bottomSheetDialog.findViewById(R.id.set_as_both).setOnClickListener(v -> activity.setWallpaper(false, false));
        bottomSheetDialog.findViewById(R.id.set_system_default).setOnClickListener(v -> {
            try {
                // clear() puts back the system default wallpaper.
                WallpaperManager.getInstance(activity).clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        bottomSheetDialog.show();
    }
}
