/*
 * Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd (stubs/, no ad server): a headline,
 * a call to action, and an icon and one image that are plain colours.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd {
    private final VideoController videoController = new VideoController();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        Image(int color) {
            drawable = new ColorDrawable(color);
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public CharSequence getHeadline() {
        return "Stand-in app install ad";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new Image(Color.rgb(0xFB, 0x8C, 0x00));
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(Color.rgb(0x8E, 0x24, 0xAA)));
    }
}
