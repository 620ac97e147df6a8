package repository;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.SavedWallModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** The generic list type Gson needs to build SavedWallModel lists. */
public class SavedWallListType extends TypeToken<ArrayList<SavedWallModel>> {
}
