/*
 * Stores app settings in one private SharedPreferences file. Booleans and Integers keep their
 * types, and everything else is saved as a string. The viewer's image list travels through the
 * same file as a JSON array of path strings under "imagelist". A null value removes a key, and a
 * missing list reads back as an empty list.
 */
package com.lanbetec.photo.photogallery3d.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;

import java.util.ArrayList;

/**
 * All app settings live in one SharedPreferences file. The image list handed to the viewer is
 * kept there too, as JSON of file paths or URLs.
 */
public class PreferencesUtils {
    private static final String IMAGE_LIST = "imagelist";

    /**
     * Every read and write goes through this file, named by Constats.PREFS_NAME, so all keys share
     * one namespace.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constats.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The requested type picks the getter. For Boolean and Integer the default is unboxed, so it
     * must not be null. Any other type is read as a String. For example, selectedsort read with
     * Integer.class and a default of -1 gives -1 until a sort has been saved.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValueFromPreference(Context context, Class<T> type, String key, T defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(preferences.getInt(key, (Integer) defaultValue));
        }
        return (T) preferences.getString(key, (String) defaultValue);
    }

    /**
     * A null value removes the key, so a later read returns the caller's default.
     */
    public static void saveToPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any type other than Boolean or Integer goes through toString, so it reads back only
            // as a String.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, but reads in the same process see the new value
        // at once.
        editor.apply();
    }

    public static void saveStringImageList(Context context, ArrayList<String> images) {
        // For example, a list of "/a.jpg" and "/b.jpg" is stored as the string
        // ["/a.jpg","/b.jpg"].
        saveToPreference(context, IMAGE_LIST, new Gson().toJson(images));
    }

    public static void saveImageList(Context context, ArrayList<MediaFileListModel> images) {
        // Only each model's file path is kept, so getStringImageList returns plain paths, not
        // models.
        ArrayList<String> paths = new ArrayList<>();
        for (MediaFileListModel image : images) {
            paths.add(image.getFilePath());
        }
        saveStringImageList(context, paths);
    }

    public static ArrayList<String> getStringImageList(Context context) {
        String json = getValueFromPreference(context, String.class, IMAGE_LIST, null);
        // A missing key, including one cleared by removeAllImages, reads as an empty list rather
        // than null.
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Saving null removes the key.
     */
    public static void removeAllImages(Context context) {
        saveToPreference(context, IMAGE_LIST, null);
    }
}
