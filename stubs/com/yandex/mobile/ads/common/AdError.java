package com.yandex.mobile.ads.common;

/** Stand-in for the ad SDK's AdError: no ad service is reached, so it carries nothing. */
public class AdError {
}
