/*
 * Reads the active network from ConnectivityManager and hands a yes or no answer to a listener.
 * Nothing is cached, so each call reflects the current state.
 */
package com.lanbetec.photo.photogallery3d.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers from the platform's connectivity state; callers hop to the UI thread themselves.
 */
public class ConnectionDetector {
    private final Context mContext;

    public interface CheckInternetListener {
        void onInternetAvailable(boolean check);
    }

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    /**
     * The listener is called at once, on the caller's thread. It gets true only when there is an
     * active network and it reports as connected; no active network gives false.
     */
    public void checkInternet(CheckInternetListener listener) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        listener.onInternetAvailable(info != null && info.isConnected());
    }
}
