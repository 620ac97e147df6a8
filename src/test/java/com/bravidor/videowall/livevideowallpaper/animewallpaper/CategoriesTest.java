package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.PopularCategoriesApiActivity;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.RecentWallpaperActivity;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.OnlineWallModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    static final Set<String> CATEGORIES = new HashSet<>(Arrays.asList("Hisoka", "Kirito", "Naruto",
            "Ichigo Kurosaki", "Asuna Yuuiki", "Tanjiro Kamado", "Hachiman", "Rem", "Goku", "Edward Elric",
            "Eren Yeager", "Itachi Uchiha", "Motoko Kusanagi", "One Piece"));

    @Test
    public void listsTheCategoriesAndOpensTheTappedOne() {
        PopularCategoriesApiActivity activity = Robolectric.buildActivity(PopularCategoriesApiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> names = new HashSet<>();
        for (OnlineWallModel model : activity.onlineWalls) {
            names.add(model.name);
            assertTrue(model.link.startsWith("https://cdn.example/"));
        }
        assertEquals(CATEGORIES, names);
        assertEquals(14, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.noInternetView.getVisibility());

        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(0);
        String shown = ((TextView) holder.itemView.findViewById(R.id.category_name)).getText().toString();
        assertEquals(activity.onlineWalls.get(0).name, shown);
        holder.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecentWallpaperActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(shown, started.getStringExtra("name"));
        assertEquals(activity.onlineWalls.get(0).id, started.getStringExtra("id"));
    }

    @Test
    public void offlineShowsTheNoInternetViewAndChecksAgainEverySecond() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PopularCategoriesApiActivity activity = Robolectric.buildActivity(PopularCategoriesApiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.noInternetView.getVisibility());
        assertNull(activity.recyclerView.getAdapter());
        assertTrue(activity.onlineWalls.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.noInternetView.getVisibility());
        assertEquals(14, activity.recyclerView.getAdapter().getItemCount());
    }
}
