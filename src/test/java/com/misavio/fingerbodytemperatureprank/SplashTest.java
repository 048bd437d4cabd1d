/*
 * Robolectric tests for the Splash screen's branches: first run or returning user, granted or
 * denied permissions, online with an interstitial or offline, and Android levels below 6.0.
 * Returning users are simulated through the "moreapps" preferences before launch. Timing is driven
 * by advance(), so the 4000 ms delay and the ad's load and show times can be checked to the
 * millisecond. The privacy and terms links are checked through the dialog's WebView.
 */
package com.misavio.fingerbodytemperatureprank;

import static com.misavio.fingerbodytemperatureprank.TestSupport.advance;
import static com.misavio.fingerbodytemperatureprank.TestSupport.assertStarted;
import static com.misavio.fingerbodytemperatureprank.TestSupport.context;
import static com.misavio.fingerbodytemperatureprank.TestSupport.goOffline;
import static com.misavio.fingerbodytemperatureprank.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Order matters: it is compared as a list against the request, and the result arrays in the
     * tests give grants by these positions.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private Splash launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The permission request is recorded as a started activity: take it off.
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            shadowOf(splash).getNextStartedActivity();
        }
        return splash;
    }

    private static void returningUser() {
        // commit() writes synchronously, so Splash reads isFirst as false when it is built right
        // after.
        context().getSharedPreferences("moreapps", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
    }

    @Test
    public void firstRunAsksPermissionsAndStartShowsTheInterstitialBeforeInformationPage() {
        Splash splash = launch();
        // On first run the start button and both links are visible, and all three permissions are
        // requested at once.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.letsgo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.terms_and_conditions).getVisibility());
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        // After the ad's load delay, the application reports its interstitial as loaded.
        advance(adstandin.AdStandIn.LOAD_MILLIS);
        assertTrue(((SampleApplication) splash.getApplication()).isInterstitialLoaded());

        splash.findViewById(R.id.letsgo).performClick();
        // Pressing start clears isFirst at once, before the delay ends.
        assertFalse(context().getSharedPreferences("moreapps", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading....", shadowOf(loading).getMessage());

        // The delay is exactly 4000 ms: at 3999 nothing has started, and one more millisecond
        // finishes the splash and dismisses the loading dialog.
        advance(3999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(1);
        assertTrue(splash.isFinishing());
        assertFalse(loading.isShowing());
        // The interstitial is open now; InformationPage follows when it closes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // InformationPage is started only after the interstitial's show time has passed.
        advance(adstandin.AdStandIn.SHOW_MILLIS);
        assertStarted(splash, InformationPage.class);
    }

    @Test
    public void firstRunOfflineGoesStraightOnAfterTheDelay() {
        // Offline, there is no interstitial to wait for: InformationPage starts as soon as the
        // 4000 ms delay ends.
        goOffline();
        Splash splash = launch();
        splash.findViewById(R.id.letsgo).performClick();
        advance(4000);
        assertStarted(splash, InformationPage.class);
    }

    @Test
    public void returningUserWithPermissionsGoesOnWithoutButtons() {
        returningUser();
        // With permissions already granted, a returning user sees no buttons. goOffline() comes
        // after launch but before the delay ends, and the splash still goes on by itself.
        shadowOf((Application) context()).grantPermissions(PERMISSIONS);
        Splash splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.letsgo).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.privacy).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.terms_and_conditions).getVisibility());
        goOffline();
        advance(4000);
        assertStarted(splash, InformationPage.class);
    }

    @Test
    public void returningUserWhoDeniesAPermissionGetsTheDeniedDialogAndOkGoesOn() {
        returningUser();
        Splash splash = launch();
        // Request code 1, with only the second permission denied, is enough to show the denied
        // dialog. idle() lets the neutral button's work run before InformationPage is checked.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sorry, Permissions Denied.", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertStarted(splash, InformationPage.class);
    }

    @Test
    public void afterARationaleEveryRequestedPermissionMustBeGranted() {
        returningUser();
        // With a rationale set for every permission and all three denied, the dialog shows and
        // nothing starts.
        for (String permission : PERMISSIONS) {
            shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        Splash splash = launch();
        int denied = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{denied, denied, denied});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The second launch runs with one rationale cleared and all three granted, and goes on to
        // InformationPage.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        splash = launch();
        int granted = PackageManager.PERMISSION_GRANTED;
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{granted, granted, granted});
        assertStarted(splash, InformationPage.class);
    }

    @Test
    public void beforeMarshmallowAReturningUserWaitsOnTheSplashUntilItGoesOn() {
        returningUser();
        goOffline();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to LOLLIPOP_MR1 through reflection and restored in finally so later
        // tests see the real level. launch() is not used here because the permission step is not
        // expected at this level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Below Marshmallow the loading dialog shows at once, and the splash stays until the
            // 4000 ms delay, then finishes and starts InformationPage.
            assertFalse(splash.isFinishing());
            advance(4000);
            assertFalse(loading.isShowing());
            assertTrue(splash.isFinishing());
            assertStarted(splash, InformationPage.class);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void privacyAndTermsOpenTheirPageInADialogThatCloses() {
        Splash splash = launch();
        // Each pair holds a URL suffix and a dialog title, matched by index to views.
        String[][] links = {{"privacy-policy.html", "Privacy and Policy"}, {"terms-and-conditions.html", "Terms and Conditions"}};
        int[] views = {R.id.privacy, R.id.terms_and_conditions};
        for (int i = 0; i < views.length; i++) {
            splash.findViewById(views[i]).performClick();
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(links[i][1], ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            // The WebView is found by walking the dialog's decor view, since it has no id to look
            // up.
            WebView page = findWebView(dialog.getWindow().getDecorView());
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith(links[i][0]));
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Depth-first in child order; returns the first WebView met, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
