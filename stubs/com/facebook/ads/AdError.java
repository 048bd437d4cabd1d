/* Stand-in for the Facebook Audience Network SDK's AdError (stubs/, no ad server). */
package com.facebook.ads;

public class AdError {
    /** The one error the stand-in reports: a load without a network. */
    public static final AdError NETWORK_ERROR = new AdError();
}
