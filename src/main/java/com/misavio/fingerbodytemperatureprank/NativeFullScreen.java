/*
 * Builds the exit screen. It inflates the ad_unit layout into ad_container, then loads a NativeAd
 * whose listener either fills that unit or hides the container. It also wires the exit button to
 * leave the app. The unit is inflated and attached before loadAd, so the listener always has views
 * to bind into.
 */
package com.misavio.fingerbodytemperatureprank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

/**
 * Exit screen, opened by back on InformationPage: a native ad over the screen and a button that
 * leaves the app. Back returns to InformationPage.
 */
public class NativeFullScreen extends Activity {

    /**
     * Kept as a field so the listener reads the title, call to action and icon from the same
     * instance that was loaded.
     */
    private NativeAd nativeAd;
    /**
     * Inflated once in onCreate; the listener looks up every ad view inside it, not in the
     * activity layout.
     */
    private View adUnitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_full_screen);

        final ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);
        // attachToRoot is false, so inflate returns the unit itself with layout params built for
        // the container, and addView then attaches it exactly once.
        adUnitView = LayoutInflater.from(this).inflate(R.layout.ad_unit, adContainer, false);
        adContainer.addView(adUnitView);

        nativeAd = new NativeAd(this, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // On any load error the whole container is hidden and nothing retries, so only the
                // exit button is left on screen.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ((TextView) adUnitView.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
                ((Button) adUnitView.findViewById(R.id.native_ad_call_to_action)).setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(),
                        (ImageView) adUnitView.findViewById(R.id.native_ad_icon));
                MediaView media = (MediaView) adUnitView.findViewById(R.id.native_ad_media);
                // The media view gets the ad before registerViewForInteraction.
                media.setNativeAd(nativeAd);
                // The cover takes all the height the title and the call to action leave.
                adUnitView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                // A LinearLayout.LayoutParams only works if the media view's parent is a
                // LinearLayout. Height 0 with weight 1 gives it the space its siblings leave.
                media.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                // These views are made visible only after binding.
                adUnitView.findViewById(R.id.media).setVisibility(View.VISIBLE);
                adUnitView.findViewById(R.id.native_ad_call_to_action).setVisibility(View.VISIBLE);
                // The whole unit is registered, so the SDK treats a tap anywhere on it as an ad
                // click.
                nativeAd.registerViewForInteraction(adUnitView);
                // The container is shown last, once every view is bound.
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The listener is set before loadAd so that no callback is missed.
        nativeAd.loadAd();

        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leave the app: go to the home screen and close every screen of this task.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                // The home screen runs in its own task, so the intent is started with NEW_TASK.
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
                // Finishes this activity and those below it with the same affinity, so the user
                // cannot return into the app from the launcher.
                ActivityCompat.finishAffinity(NativeFullScreen.this);
            }
        });
    }
}
