/* Stand-in for the Google Mobile Ads SDK's AdRequest (stubs/, no ad server). */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code the stand-in reports for a load without a network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
