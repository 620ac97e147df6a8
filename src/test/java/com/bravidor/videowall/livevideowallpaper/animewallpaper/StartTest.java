/*
 * Checks app startup. The test application is MyApplication, the night mode default is light, and
 * the launcher intent from the manifest opens PopularCategoriesApiActivity, which then builds and
 * shows its window.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.PopularCategoriesApiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherActivityOpensOnTheApplicationInLightMode() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        // This global default is read after the application exists, so it reflects the night mode
        // in force once the app has started.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(PopularCategoriesApiActivity.class.getName(), launch.getComponent().getClassName());
        PopularCategoriesApiActivity activity = Robolectric.buildActivity(PopularCategoriesApiActivity.class, launch).setup().get();
        // isShown is true only once the decor view is attached and visible, which setup() reaches
        // through resume.
        assertTrue(activity.getWindow().getDecorView().isShown());
    }
}
