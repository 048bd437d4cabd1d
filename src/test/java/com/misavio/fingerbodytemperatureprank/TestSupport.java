package com.misavio.fingerbodytemperatureprank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.misavio.fingerbodytemperatureprank.moreapps.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the network switch, the clock, and the app's static state. */
final class TestSupport {
    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric starts online; offline leaves no active network and no network at all. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
    }

    /** Runs what is due on the main looper now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for work that runs on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** The app keeps its state in statics, which outlive one test. */
    static void resetStatics() {
        Splash.isFirstRun = true;
        Splash.isTemperatureActive = false;
        InformationPage.hasNetwork = false;
        InformationPage.moreAppsOpened = false;
        InformationPage.fullScreenLaunched = false;
        InformationPage.pendingAdUrl = null;
        InformationPage.pendingAdPackage = null;
        InformationPage.topApps = new ArrayList<>();
        InformationPage.moreAppsByName = new HashMap<>();
        InformationPage.moreAppSections = new ArrayList<>();
        MainActivity.fullScreenAdShown = false;
    }
}
