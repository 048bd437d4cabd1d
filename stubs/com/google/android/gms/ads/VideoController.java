/* Stand-in for the Google Mobile Ads SDK's VideoController (stubs/): stand-in ads carry no video. */
package com.google.android.gms.ads;

public class VideoController {
    /** Without video there is no lifecycle to report, so the callbacks are never called. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
