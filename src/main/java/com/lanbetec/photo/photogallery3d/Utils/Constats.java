/*
 * Holds string constants: a preferences file name and the keys for storage, sort, thumbnail,
 * hidden-file and color settings.
 */
package com.lanbetec.photo.photogallery3d.Utils;

public class Constats {
    public static final String PREFS_NAME = "PrefsFileSetting";
    public static final String PREFS_STORAGE = "sdcard space";
    public static final String PREFS_SORT_FILES = "SortFile";
    public static final String PREFS_IMAGE_THUMBNAIL = "ImageThumbnail";
    public static final String PREFS_HIDDEN_FILES = "HiddenFiles";
    public static final String PREFS_COLOR = "color";
}
