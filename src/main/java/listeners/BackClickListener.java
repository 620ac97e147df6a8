package listeners;

import android.app.Activity;
import android.view.View;

/**
 * Toolbar back arrow: closes the screen. The int is the decompiled case selector; every caller
 * passes 1, the close case.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity, int type) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
