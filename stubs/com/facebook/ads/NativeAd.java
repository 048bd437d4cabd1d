/*
 * Stand-in for the Facebook Audience Network SDK's NativeAd (stubs/, no ad server): it loads while
 * the device has a network and then carries a title, a call to action, an icon and a cover image,
 * each image a plain colour of a given size. Registered views report clicks to the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.AdStandIn;

/**
 * Stands in for the Audience Network NativeAd with no ad server: the placement ID is ignored and a
 * load only checks the device's network, where the SDK requests assets for that placement.
 */
public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        NONE, ALL
    }

    public static class Image {
        private final int width;
        private final int height;
        final int color;

        Image(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Context context;
    private AdListener listener;
    private boolean loaded;
    private View.OnTouchListener touchListener;
    private final List<View> registered = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.NONE);
    }

    /**
     * The flag is ignored here, while in the SDK it sets which media are cached during the load.
     */
    public void loadAd(MediaCacheFlag flag) {
        AdStandIn.load(context, online -> {
            loaded = online;
            if (online) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NETWORK_ERROR);
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "Stand-in native ad" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install Now" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(64, 64, Color.rgb(0x43, 0xA0, 0x47)) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(1200, 628, Color.rgb(0x3B, 0x59, 0x98)) : null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(image.color));
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        for (View view : registered) {
            view.setOnTouchListener(touchListener);
        }
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
        unregisterView();
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
            view.setOnTouchListener(touchListener);
            registered.add(view);
        }
        // The impression is reported as soon as views are registered, where the SDK waits until
        // the ad is seen on screen.
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        registered.clear();
    }
}
