/*
 * Shared by the ad SDK stand-ins in stubs/ (com.facebook.ads, com.google.android.gms.ads): no ad
 * server is reached. A load succeeds while the device has a network and fails without one, and
 * every callback arrives later on the main looper, as the real SDKs report them.
 */
package adstandin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class AdStandIn {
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
        MAIN.post(() -> result.accept(online));
    }

    /** Reports opened on the main looper, then closed SHOW_MILLIS later. */
    public static void show(Runnable opened, Runnable closed) {
        MAIN.post(opened);
        MAIN.postDelayed(closed, SHOW_MILLIS);
    }
}
