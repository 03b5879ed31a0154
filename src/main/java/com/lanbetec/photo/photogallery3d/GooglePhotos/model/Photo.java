/*
 * Plain value object for one remote photo, holding its id, title, full image URL and thumbnail
 * URL. The values are set only through the four-argument constructor and read through getters; the
 * no-argument form leaves all four null.
 */
package com.lanbetec.photo.photogallery3d.GooglePhotos.model;

public class Photo {

    public static final int INITIAL_POSITION = -1;
    public static final int HD_720_WIDTH = 1280;
    public static final int HD_720_HEIGHT = 720;
    private String mId;
    private String mTitle;
    private String mImageUrl;
    private String mThumbUrl;

    public Photo() {
    }

    public Photo(String id, String title, String imageUrl, String thumbUrl) {
        this.mId = id;
        this.mTitle = title;
        this.mImageUrl = imageUrl;
        this.mThumbUrl = thumbUrl;
    }

    public String getID() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    @Override
    public String toString() {
        // A photo titled Beach with thumbnail t.jpg and image i.jpg prints as "name: Beach,
        // thumbUrl: t.jpg, imageUrl: i.jpg".
        return String.format("name: %s, thumbUrl: %s, imageUrl: %s", mTitle, mThumbUrl, mImageUrl);
    }
}
