package com.bravidor.videowall.livevideowallpaper.animewallpaper.models;

public class OnlineWallModel {// link, name and type of an online wallpaper
    /**
     * Filled from a SavedWallModel with link and name copied straight across.
     */
    public String link1;
    public String name1;
    public String type;
    public String id;
    public long views;

    public OnlineWallModel(String link1, String name1, String type, String id, long views) {
        this.link1 = link1;
        this.name1 = name1;
        this.type = type;
        this.id = id;
        this.views = views;
    }

    /**
     * Leaves all strings null and views 0. id and views have no accessors and are read as fields.
     */
    public OnlineWallModel() {
    }

    public String getLink1() {
        return link1;
    }

    public void setLink1(String link1) {
        this.link1 = link1;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
