/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd (stubs/, no ad server): it loads
 * while the device has a network; show() reports displayed, then dismissed a moment later.
 */
package com.facebook.ads;

import android.content.Context;

import adstandin.AdStandIn;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(context, online -> {
            loaded = online;
            if (listener == null) {
                return;
            }
            if (online) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NETWORK_ERROR);
            }
        });
    }

    /** Shows a loaded ad once; returns false when there is none. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AdStandIn.show(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }
}
