package repository;

import android.content.Context;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.R;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.SavedWallModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;

/** Wallpaper lists bundled as raw JSON, read on the caller's thread. */
public final class WallpaperRepository {
    public enum WallpaperSource {
        CATEGORIES, WALLPAPER_MOST_POPULAR, WALLPAPER_TRENDING
    }

    public enum WallpaperCategory {
        CATEGORY_HISOKA, CATEGORY_KIRITO, CATEGORY_NARUTO, CATEGORY_ICHIGO_KUROSAKI, CATEGORY_ASUNA_YUUIKI,
        CATEGORY_TANJIRO_KAMADO, CATEGORY_HACHIMAN, CATEGORY_REM, CATEGORY_GOKU, CATEGORY_EDWARD_ELRIC,
        CATEGORY_EREN_YEAGER, CATEGORY_ITACHI_UCHIHA, CATEGORY_MOTOKO_KUSANAGI, CATEGORY_ONE_PIECE
    }

    private WallpaperRepository() {
    }

    /** A new list parsed from the source's raw JSON, with the host prefix on non-empty links. */
    public static ArrayList<SavedWallModel> getWallpapers(Context context, WallpaperSource source) {
        int resourceId;
        switch (source) {
            case CATEGORIES:
                resourceId = R.raw.categories;
                break;
            case WALLPAPER_MOST_POPULAR:
                resourceId = R.raw.wallpaper_most_popular;
                break;
            default:
                resourceId = R.raw.wallpaper_trending;
        }
        try (InputStream in = context.getResources().openRawResource(resourceId);
             Reader reader = new InputStreamReader(in, "UTF-8")) {
            ArrayList<SavedWallModel> list = new Gson().fromJson(reader, new SavedWallListType().getType());
            for (SavedWallModel model : list) {
                if (!model.link.isEmpty()) {
                    model.link = "https://cdn.example" + model.link;
                }
            }
            return list;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
