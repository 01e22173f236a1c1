// Stand-in for the ad networks: nothing loads; showInterstitial calls back at once, as when no ad is ready.
package com.cydevia.gardenphotoeditor;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdLayout;

/**
 * Stand-in for the ad networks (interstitial, native and banner ads): nothing loads, and
 * showInterstitial calls the callback at once, as when no ad is ready.
 */
public class AdHelper {
    private static final AdHelper instance = new AdHelper();

    public interface AdCallback {
        void onAdClosed();
    }

    public static AdHelper getInstance() {
        return instance;
    }

    public void loadInterstitial(Activity activity, String adUnitId, String altAdUnitId) {
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public void loadNativeAd(Activity activity, FrameLayout placeholder, NativeAdLayout nativeAdLayout,
                             String adUnitId, String altAdUnitId) {
    }

    public void loadBanner(Activity activity, LinearLayout container, String adUnitId, String altAdUnitId) {
    }
}
