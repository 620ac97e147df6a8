/*
 * Robolectric tests of RecentWallpaperActivity. open starts the activity with a "name" extra and
 * drains the main looper so its models and adapter are filled before any check. bind creates and
 * binds one cell directly, as a scrolling RecyclerView would, which also runs the adapter's
 * per-position side effects. The first test covers the "Recent" list: item cap, order by views,
 * short counters, and the progress bar tied to the last cell. The second covers a category list
 * and the extras sent when a cell is tapped.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.OnlineViewWallActivity;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.RecentWallpaperActivity;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.OnlineWallModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RecentWallpaperTest {
    static RecentWallpaperActivity open(String name) {
        Intent intent = new Intent().putExtra("name", name);
        RecentWallpaperActivity activity = Robolectric.buildActivity(RecentWallpaperActivity.class, intent).setup().get();
        // Without this idle, work the activity posts during setup would not have run, and
        // onlineWallModels could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Binds a cell as the RecyclerView does when it comes on screen. */
    static RecyclerView.ViewHolder bind(RecentWallpaperActivity activity, int position) {
        RecyclerView.ViewHolder holder = activity.getAdapter().createViewHolder(activity.recyclerView, 2);
        // Binding position 18, the last of the 19 cells, is what makes processingBar visible in
        // the first test.
        activity.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void recentShowsNineteenMostViewedCellsWithShortCounters() {
        RecentWallpaperActivity activity = open("Recent");
        // The adapter reports 19 cells while the model list holds more, so getItemCount does not
        // follow the list size.
        assertEquals(19, activity.getAdapter().getItemCount());
        assertTrue(activity.onlineWallModels.size() > 19);
        for (int i = 1; i < activity.onlineWallModels.size(); i++) {
            assertTrue(activity.onlineWallModels.get(i - 1).views >= activity.onlineWallModels.get(i).views);
        }

        Map<Long, String> counters = new HashMap<>();
        // Only positions 0 to 17 are bound here, so that binding 18 below is the first bind that
        // shows the bar.
        for (int position = 0; position < 18; position++) {
            TextView counter = bind(activity, position).itemView.findViewById(R.id.tv_download_counter);
            // Keyed by view count rather than position, so the checks below hold wherever the sort
            // puts each entry.
            counters.put(activity.onlineWallModels.get(position).views, counter.getText().toString());
        }
        assertEquals("999", counters.get(999L));
        // For example, 1500 views gives "1.5K" and 1234567 gives "1.2M": one decimal with a K or M
        // suffix, while 999 stays as written.
        assertEquals("1.5K", counters.get(1500L));
        assertEquals("1.2M", counters.get(1234567L));

        assertEquals(View.GONE, activity.processingBar.getVisibility());
        bind(activity, 18);
        assertEquals(View.VISIBLE, activity.processingBar.getVisibility());
        // Advancing the looper clock by 5 seconds runs the delayed hide, so that delay is 5
        // seconds or less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.processingBar.getVisibility());
    }

    @Test
    public void categoryShowsItsOwnEntriesAndOpensTheTappedOne() {
        RecentWallpaperActivity activity = open("Ichigo Kurosaki");
        assertEquals("Ichigo Kurosaki", activity.toolbar.getTitle().toString());
        Set<String> links = new HashSet<>();
        for (OnlineWallModel model : activity.onlineWallModels) {
            links.add(model.link);
        }
        // Links are gathered in a set, so this counts distinct entries and holds even if the list
        // repeats one.
        assertEquals(4, links.size());
        assertTrue(links.contains("https://cdn.example/wallpapers/ichigo_kurasaki/1.jpg"));

        OnlineWallModel model = activity.onlineWallModels.get(2);
        // The tap goes to ll_click inside the bound cell, not to the cell's root view.
        bind(activity, 2).itemView.findViewById(R.id.ll_click).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineViewWallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(model.link, started.getStringExtra("keyimage"));
        assertEquals(model.name, started.getStringExtra("name"));
        assertEquals(model.id, started.getStringExtra("id"));
        assertEquals(model.views, started.getLongExtra("views", -1));
        // Each default is the opposite of, or outside, the expected value, so a missing extra
        // fails the check instead of passing by chance.
        assertFalse(started.getBooleanExtra("isPremium", true));
        assertEquals(2, started.getIntExtra("pos", -1));
        assertEquals("Ichigo Kurosaki", started.getStringExtra("category_name"));
    }
}
