package com.jaldevan.android.vlcplayer.models;

/** One audio, video or subtitle track of the playing media, as listed in the track dialog. */
public class TrackModel {
    private int id;
    private String name;
    private boolean currentTrack;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(boolean currentTrack) {
        this.currentTrack = currentTrack;
    }

    @Override
    public String toString() {
        return "TrackModel{id=" + id + ", name='" + name + "', currentTrack=" + currentTrack + "}";
    }
}
