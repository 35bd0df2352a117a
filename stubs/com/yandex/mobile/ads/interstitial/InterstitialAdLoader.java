package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

/**
 * Stand-in for the ad SDK's interstitial loader. No ad service is reached: every request
 * reports a loaded ad at once, so the screens' paths after an ad run.
 */
public class InterstitialAdLoader {

    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        if (listener != null) {
            // The callback runs inside loadAd, before it returns, while the SDK answers later,
            // after its network request.
            listener.onAdLoaded(new InterstitialAd());
        }
    }
}
