/*
 * Mirrors SavedWallModel field for field: the first constructor sets link, name and the selected
 * and video flags, the second sets link, name, id and views, and unset fields keep null, false or
 * 0.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper.models;

public class SavedWallModelApi {
    public String id;
    public long views;
    public String link;
    public String name;
    public boolean selected;
    public boolean isVideo;

    public SavedWallModelApi(String link, String name, boolean selected, boolean isVideo) {
        this.link = link;
        this.name = name;
        this.selected = selected;
        this.isVideo = isVideo;
    }

    public SavedWallModelApi(String link, String name, String id, long views) {
        this.link = link;
        this.name = name;
        this.id = id;
        this.views = views;
    }

    public SavedWallModelApi() {
    }
}
