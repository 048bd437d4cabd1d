package com.misavio.fingerbodytemperatureprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import com.misavio.fingerbodytemperatureprank.moreapps.MainActivity;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Shared steps of the tests: the network switch, the clock, and the app's static state. */
final class TestSupport {
    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static NetworkInfo onlineNetwork;

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Robolectric starts online; offline leaves no active network and no network at all. */
    static void goOffline() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        shadowOf(connectivity()).clearAllNetworks();
    }

    /** Gives back the active network that the test started with. */
    static void goOnline() {
        shadowOf(connectivity()).setActiveNetworkInfo(onlineNetwork);
    }

    /** How often the log holds this message under this tag. */
    static int logged(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.equals(message) ? 1 : 0;
        }
        return count;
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
        waitFor(condition, 0);
    }

    /** As waitFor, moving the clock on by stepMillis each time, for work that other threads delay. */
    static void waitFor(BooleanSupplier condition, long stepMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            advance(stepMillis);
        }
    }

    /**
     * Before each test: AsyncTasks run at once on the calling thread, the remote list's server
     * gives no answer, and the app's statics, which outlive one test, are reset.
     */
    static void reset() throws IOException {
        onlineNetwork = connectivity().getActiveNetworkInfo();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            proxyTo(closed.getLocalPort());
        }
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

    /** Every plain HTTP request of the JVM goes to this port on this machine. */
    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Serves body for the remote list's URL and a small PNG for any other one on this machine. */
    static HttpServer serve(String body) throws IOException {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean list = exchange.getRequestURI().getPath().equals("/moreapps/all.json");
            byte[] bytes = list ? body.getBytes(StandardCharsets.UTF_8) : picture.toByteArray();
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        proxyTo(server.getAddress().getPort());
        return server;
    }

    /**
     * A remote list: TOP3 with nine apps in reverse order, two FULL SCREEN ADS, FULL, BANNERS with
     * two banners, and the sections Games (three apps) and Tools (six).
     */
    static String remoteList() {
        return "[" + section("TOP3", 9, true) + "," + section("FULL SCREEN ADS", 2, false) + ","
                + section("FULL", 3, false) + "," + section("Games", 3, false) + ","
                + section("BANNERS", 2, false) + "," + section("Tools", 6, false) + "]";
    }

    static String packageOf(String section, int index) {
        return "com.example." + section.toLowerCase().replaceAll("[^a-z0-9]", "") + index;
    }

    static String section(String name, int count, boolean reversed) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String app = packageOf(name, i);
            items.append(i == 0 ? "" : ",").append("{\"name\":\"").append(name).append(" app ").append(i)
                    .append("\",\"banner\":\"http://cdn.example-studio.example/banner/").append(app)
                    .append(".png\",\"category\":\"c\",\"app\":\"a\",\"desc\":\"d\",\"downloads\":\"1\",\"id\":\"")
                    .append(i).append("\",\"image\":\"http://cdn.example-studio.example/image/").append(app)
                    .append(".png\",\"is_web\":false,\"order\":").append(reversed ? count - i : i)
                    .append(",\"package_name\":\"").append(app)
                    .append("\",\"rating\":\"4\",\"tracking_url\":\"\",\"url\":\"\"}");
        }
        return "{\"name\":\"" + name + "\",\"items\":[" + items + "]}";
    }

    /** Asserts that the activity's next started activity is of the given class, and returns it. */
    static Intent assertStarted(Activity from, Class<?> activity) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Asserts that the activity's next start opens the given URI. */
    static void assertOpened(Activity from, String uri) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(uri, next.getDataString());
    }

    /** With no app on the device for store links, a tap on the view opens nothing and doesn't crash. */
    static void assertTapWithoutStoreOpensNothing(Activity activity, View view) {
        shadowOf((Application) context()).checkActivities(true);
        shadowOf(activity).clearNextStartedActivities();
        view.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static void assertStorePage(Activity from, String packageName) {
        assertOpened(from, "market://details?id=" + packageName);
    }
}
