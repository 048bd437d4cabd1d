/* Stand-in for the Facebook Audience Network SDK's MediaView (stubs/): shows the cover's colour. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        setBackgroundColor(ad.getAdCoverImage().color);
    }
}
