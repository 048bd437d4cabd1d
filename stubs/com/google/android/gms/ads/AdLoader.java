/*
 * Stand-in for the Google Mobile Ads SDK's AdLoader (stubs/, no ad server): while the device has a
 * network it hands a NativeAppInstallAd to the app-install listener, else it reports the failure.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

import adstandin.AdStandIn;

/**
 * Stands in for the Google Mobile Ads AdLoader with no ad server: the ad unit ID and request are
 * ignored, where the SDK uses them to choose the ads it returns.
 */
public class AdLoader {
    private final Context context;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        appInstallListener = builder.appInstallListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        AdStandIn.load(context, online -> {
            if (online) {
                appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
