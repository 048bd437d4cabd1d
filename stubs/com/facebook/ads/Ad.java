/* Stand-in for the Facebook Audience Network SDK's Ad type (stubs/, no ad server). */
package com.facebook.ads;

public interface Ad {
}
