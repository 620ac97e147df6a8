/*
 * Holds one wallpaper entry for display: its link, name, type, id and view count. The
 * five-argument constructor fills every field, while the empty one leaves the strings null and
 * views at 0. id and views have no accessors and are read through the public fields.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper.models;

public class OnlineWallModel {// link, name and type of an online wallpaper
    public String link;
    public String name;
    public String type;
    public String id;
    public long views;

    public OnlineWallModel(String link, String name, String type, String id, long views) {
        this.link = link;
        this.name = name;
        this.type = type;
        this.id = id;
        this.views = views;
    }

    public OnlineWallModel() {
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
