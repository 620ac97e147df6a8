/*
 * Holds a wallpaper entry built through one of two constructors that fill different fields: one
 * sets the selection and video flags, the other id and views, leaving the rest null, false or 0.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper.models;

public class SavedWallModel {
    public String link;
    public String name;
    public boolean selected;
    public boolean isVideo;
    public String id;
    public long views;

    public SavedWallModel(String link, String name, boolean selected, boolean isVideo) {
        this.link = link;
        this.name = name;
        this.selected = selected;
        this.isVideo = isVideo;
    }

    public SavedWallModel(String link, String name, String id, long views) {
        this.link = link;
        this.name = name;
        this.id = id;
        this.views = views;
    }

    public SavedWallModel() {
    }
}
