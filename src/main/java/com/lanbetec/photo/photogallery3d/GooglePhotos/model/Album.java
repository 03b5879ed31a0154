/*
 * Plain value object for one remote album: its id, title and cover thumbnail URL.
 */
package com.lanbetec.photo.photogallery3d.GooglePhotos.model;

public class Album {

    private String mId;
    private String mTitle;
    private String mThumbUrl;

    public Album(String id, String title, String thumbUrl) {
        this.mId = id;
        this.mTitle = title;
        this.mThumbUrl = thumbUrl;
    }

    public String getID() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
