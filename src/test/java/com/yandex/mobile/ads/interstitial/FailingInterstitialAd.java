/*
 * Test double for the ad SDK's interstitial that loads fine but fails to show. loadInto writes a
 * new instance into the activity's private interstitialAd field by reflection, bypassing the
 * loader. show() then reports onAdFailedToShow to the listener instead of showing. It sits in the
 * SDK's package so it can call InterstitialAd's package-private constructor.
 */
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;

import java.lang.reflect.Field;

/** A loaded ad that the SDK then fails to show. */
public class FailingInterstitialAd extends InterstitialAd {
    private InterstitialAdEventListener listener;

    /** Puts a failing ad in the screen's interstitialAd, as if it had loaded. */
    public static void loadInto(Activity activity) throws Exception {
        // getDeclaredField searches only the activity's own class, so the field must be declared
        // there, not inherited; setAccessible lets a private field be written.
        Field ad = activity.getClass().getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        ad.set(activity, new FailingInterstitialAd());
    }

    @Override
    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
        // setAdEventListener must be called first: with no listener set, this line throws
        // NullPointerException.
        listener.onAdFailedToShow(new AdError());
    }
}
