/*
 * Stand-in for the Google Mobile Ads SDK's NativeExpressAdView (stubs/, no ad server): a loaded ad
 * shows as a plain labelled panel.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import adstandin.AdStandIn;

/**
 * Stands in for the Google Mobile Ads NativeExpressAdView: the request is ignored, and a loaded ad
 * is a local label rather than the server-rendered template.
 */
public class NativeExpressAdView extends FrameLayout {
    private AdListener listener = new AdListener() {
    };

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdStandIn.load(getContext(), online -> {
            if (!online) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("Stand-in express ad");
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(Color.rgb(0xFF, 0xF3, 0xE0));
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded();
        });
    }
}
