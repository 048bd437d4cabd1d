/* Stand-in for the Google Mobile Ads SDK's MobileAds (stubs/): the stand-in has nothing to set up. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        // No ad server: each stand-in ad decides its load from the network when it is requested.
    }
}
