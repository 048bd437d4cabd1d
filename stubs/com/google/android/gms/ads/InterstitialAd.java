/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (stubs/, no ad server): it loads while
 * the device has a network; show() reports opened, then closed a moment later, to the listener
 * set at that time.
 */
package com.google.android.gms.ads;

import android.content.Context;

import adstandin.AdStandIn;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdStandIn.load(context, online -> {
            loaded = online;
            if (listener == null) {
                return;
            }
            if (online) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdStandIn.show(() -> {
            if (listener != null) {
                listener.onAdOpened();
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
