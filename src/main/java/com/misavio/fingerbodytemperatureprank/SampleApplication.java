package com.misavio.fingerbodytemperatureprank;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: it holds the AdMob interstitial that Splash loads on start and shows before
 * InformationPage once it has loaded.
 */
public class SampleApplication extends Application {

    InterstitialAd interstitialAd;

    public void createInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
    }

    public void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void showInterstitial() {
        interstitialAd.show();
    }
}
