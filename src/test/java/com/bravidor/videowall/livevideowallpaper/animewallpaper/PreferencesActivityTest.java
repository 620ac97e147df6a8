package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    @Test
    public void soundSwitchStartsFromAndStoresThePreferenceAndBackCloses() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences("sound_enable", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("isenabled", true).commit();
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();

        SwitchCompat sound = activity.findViewById(R.id.enable_sound);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(prefs.getBoolean("isenabled", true));
        sound.performClick();
        assertTrue(prefs.getBoolean("isenabled", false));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View nav = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) nav = toolbar.getChildAt(i);
        }
        assertTrue(nav.performClick());
        assertTrue(activity.isFinishing());
    }
}
