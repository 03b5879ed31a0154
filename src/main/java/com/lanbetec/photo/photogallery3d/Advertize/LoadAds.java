package com.lanbetec.photo.photogallery3d.Advertize;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

/**
 * Loads ads for the ad unit ids stored under PREF_INTER (full screen) and PREF_BANNER (banner).
 * A purchase blanks both, and with no id stored nothing is requested.
 */
public class LoadAds {
    private final Context mContext;
    private int fullScreenCalls = 0;

    public LoadAds(Context context) {
        this.mContext = context;
    }

    /**
     * Counts its calls and shows a full-screen ad on every n-th one.
     */
    public void LoadFullScreenAdd(int n) {
        fullScreenCalls++;
        String adUnitId = PreferencesUtils.getValueFromPreference(mContext, String.class, "PREF_INTER", "");
        if (fullScreenCalls % n != 0 || TextUtils.isEmpty(adUnitId)) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new ToastAdListener(mContext) {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts a banner in the frame.
     */
    public void LoardNativeAd(FrameLayout frameLayout) {
        String adUnitId = PreferencesUtils.getValueFromPreference(mContext, String.class, "PREF_BANNER", "");
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        AdView adView = new AdView(mContext);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new ToastAdListener(mContext));
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
