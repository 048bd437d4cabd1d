/*
 * Shared by the ad SDK stand-ins in stubs/ (com.facebook.ads, com.google.android.gms.ads): no ad
 * server is reached. A load succeeds when the device has a network as it is made and fails
 * without one; its result arrives LOAD_MILLIS later on the main looper, as a real request's would.
 * A shown full-screen ad is logged under the tag "AdStandIn".
 */
package adstandin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public final class AdStandIn {
    /** How long a load takes. */
    public static final long LOAD_MILLIS = 100;

    /** How long a shown full-screen ad stays open before it reports closed. */
    public static final long SHOW_MILLIS = 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    /** Reports, on the main looper, whether a load made now succeeds. */
    public static void load(Context context, Consumer<Boolean> result) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        MAIN.postDelayed(() -> result.accept(online), LOAD_MILLIS);
    }

    /** Reports opened on the main looper, then closed SHOW_MILLIS later. */
    public static void show(Runnable opened, Runnable closed) {
        Log.i("AdStandIn", "Full-screen ad shown");
        MAIN.post(opened);
        MAIN.postDelayed(closed, SHOW_MILLIS);
    }
}
