/*
 * Process-wide holder for a single Volley RequestQueue. getInstance lazily creates the one
 * instance, and getRequestQueue lazily creates the queue on first use. After that, every
 * addToRequestQueue call feeds that same queue.
 */
package com.lanbetec.photo.photogallery3d.GooglePhotos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class Volley {

    private static Volley mInstance = null;
    private static String TAG = Volley.class.getSimpleName();
    private RequestQueue mRequestQueue;

    private Volley() {
        //don't let anyone to create instance of this class
    }

    public static synchronized Volley getInstance() {
        if (mInstance == null) {
            Log.d(TAG, "getInstance creating VOLLEY instance ");
            mInstance = new Volley();
        }
        return mInstance;
    }

    /**
     * Only the context passed on the very first call is used to build the queue; contexts given on
     * later calls are ignored.
     */
    public RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            Log.d(TAG, "getRequestQueue creating VOLLEY queue");
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Context context, Request<T> req) {
        getRequestQueue(context).add(req);
    }
}
