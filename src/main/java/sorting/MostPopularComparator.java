package sorting;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.SavedWallModel;

import java.util.Comparator;

/** Orders wallpapers by views, most viewed first. */
public class MostPopularComparator implements Comparator<SavedWallModel> {
    @Override
    public int compare(SavedWallModel first, SavedWallModel second) {
        return Long.compare(second.views, first.views);
    }
}
