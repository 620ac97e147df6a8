/*
 * Shows a one-column list of category wallpapers once the device is online. onCreate wires the
 * toolbar, finds the views, sets up the RecyclerView and posts networkCheckTask on the main-thread
 * handler. When online, the task loads the category wallpapers from WallpaperRepository, shuffles
 * them, wraps each in an OnlineWallModel and hands the list to a new CategoryAdapter. When
 * offline, it shows the no-internet animation and reposts itself a second later. onDestroy removes
 * the task so no retry runs after the activity is gone.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.R;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.OnlineWallModel;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.SavedWallModel;

import adapters.CategoryAdapter;
import listeners.BackClickListener;
import repository.WallpaperRepository;

import java.util.ArrayList;
import java.util.Collections;

public class PopularCategoriesApiActivity extends AppCompatActivity {
    public CategoryAdapter adapter;
    /**
     * Bound to the main looper, so the task touches views on the UI thread, and the retry loop
     * lives only as pending posts on this handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ProgressBar progressBar;
    public ArrayList<SavedWallModel> savedWalls;
    public ArrayList<OnlineWallModel> onlineWalls;
    public LottieAnimationView noInternetView;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    // check internet status and fetch wallpapers
    public final Runnable networkCheckTask = new Runnable() {// Runnable for network check
        @Override
        public final void run() {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Both a missing active network and one that is not yet connected count as offline.
            if (ni != null && ni.isConnected()) {
                noInternetView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                savedWalls.clear();
                int i = 0;
                savedWalls = WallpaperRepository.getWallpapers(PopularCategoriesApiActivity.this, WallpaperRepository.WallpaperSource.CATEGORIES);
                Collections.shuffle(savedWalls);
                onlineWalls.clear();
                // Copies each shuffled entry in order. With an empty list, i=0 is already past
                // size()-1=-1, so the loop ends at once and the adapter gets an empty list. Three
                // entries give indices 0, 1 and 2.
                while (true) {
                    // iterate items
                    if (i > savedWalls.size() - 1) break;
                    SavedWallModel m = savedWalls.get(i);
                    // Every item gets the type "recent", whatever it came from.
                    onlineWalls.add(new OnlineWallModel(m.link, m.name, "recent", m.id, m.views));
                    i++;
                }
                adapter = new CategoryAdapter(PopularCategoriesApiActivity.this, onlineWalls);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                // Drops any repost still queued so the load does not run again.
                handler.removeCallbacks(this);
            } else {
                noInternetView.setVisibility(View.VISIBLE);
                // Retries once a second until a connection appears or onDestroy removes the task.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_categories);
        // setup back navigation
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        mToolbar.setNavigationOnClickListener(new BackClickListener(this));
        // get views
        noInternetView = findViewById(R.id.no_internet);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view);
        // Set GridLayoutManager with a span size lookup
        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // Check adapter for view type
                adapter.getItemViewType(position);
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        savedWalls = new ArrayList<>();
        onlineWalls = new ArrayList<>();
        handler.post(networkCheckTask);
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacks(networkCheckTask);
        super.onDestroy();
    }
}
