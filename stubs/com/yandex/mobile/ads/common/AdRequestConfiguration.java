package com.yandex.mobile.ads.common;

/** Stand-in for the ad SDK's request configuration: no ad service is asked, so it holds nothing. */
public class AdRequestConfiguration {

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration();
        }
    }
}
