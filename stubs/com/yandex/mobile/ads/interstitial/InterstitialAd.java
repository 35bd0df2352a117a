package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's interstitial ad: show() draws nothing and reports the ad shown and
 * then dismissed at once.
 */
public class InterstitialAd {

    private InterstitialAdEventListener listener;

    InterstitialAd() {
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        InterstitialAdEventListener shownTo = listener;
        if (shownTo != null) {
            // onAdImpression and onAdClicked are never called here, though the SDK reports an
            // impression for a real show.
            shownTo.onAdShown();
            shownTo.onAdDismissed();
        }
    }
}
