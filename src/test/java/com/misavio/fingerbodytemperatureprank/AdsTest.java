/*
 * Robolectric tests of the ad placements. They cover native ad binding on Home and TemperatureMen,
 * and the express container driven by InformationPage.hasNetwork when there is no native ad. They
 * also cover InformationPage falling back from the native ad to an app-install unit, and which
 * interstitial a button shows. Each test starts from TestSupport.reset() and steps the clock with
 * advance, using LOAD as the step before it checks what an ad request produced.
 */
package com.misavio.fingerbodytemperatureprank;

import static com.misavio.fingerbodytemperatureprank.TestSupport.advance;
import static com.misavio.fingerbodytemperatureprank.TestSupport.goOffline;
import static com.misavio.fingerbodytemperatureprank.TestSupport.goOnline;
import static com.misavio.fingerbodytemperatureprank.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The time step after which these tests expect a requested ad to have answered.
     */
    private static final long LOAD = adstandin.AdStandIn.LOAD_MILLIS;

    @Before
    public void setUp() throws Exception {
        // InformationPage keeps static fields such as hasNetwork that the tests change, so they
        // must be reset before each test.
        TestSupport.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nativeAdIsBoundIntoTheAdUnitOfHomeAndTemperatureMen() {
        // The same assertions run on both screens, which share the ad unit layout.
        for (Class<? extends Activity> screen : java.util.List.of(Home.class, TemperatureMen.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            advance(LOAD);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.nat).getVisibility());
            assertEquals("Stand-in native ad", text(activity, R.id.native_ad_title));
            assertEquals("Install Now", text(activity, R.id.native_ad_call_to_action));
            ViewGroup media = (ViewGroup) activity.findViewById(R.id.native_ad_media);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            // The expected height keeps a 1200 by 628 ratio at the screen width, capped at a third
            // of the screen height. For a 320 by 470 pixel screen: 320 / 1200 * 628 = 167.47, so
            // 167; 470 / 3 = 156; the result is 156.
            assertEquals(Math.min((int) ((double) width / 1200 * 628), metrics.heightPixels / 3),
                    media.getLayoutParams().height);
            // The first child of the media view must be the AdChoices view.
            assertTrue(media.getChildAt(0) instanceof com.facebook.ads.AdChoicesView);
        }
    }

    @Test
    public void withoutTheNativeAdTheExpressContainerFollowsTheNetworkFlag() {
        goOffline();
        for (Class<? extends Activity> screen : java.util.List.of(Home.class, TemperatureMen.class)) {
            for (boolean flag : new boolean[]{true, false}) {
                // The flag is set before each build so that the new screen sees it when the native
                // ad is missing. true must show admobnat and false must hide it.
                InformationPage.hasNetwork = flag;
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                advance(LOAD);
                assertEquals(screen + " " + flag, flag ? View.VISIBLE : View.GONE,
                        activity.findViewById(R.id.admobnat).getVisibility());
            }
        }
    }

    @Test
    public void informationPageFallsBackFromTheNativeAdToEitherAppInstallUnit() {
        InformationPage page = Robolectric.buildActivity(InformationPage.class).setup().get();
        advance(LOAD);
        assertEquals(View.VISIBLE, page.findViewById(R.id.adfblay).getVisibility());
        assertEquals("Stand-in native ad", text(page, R.id.native_ad_title));

        // The page's endless animations would move the clock on every frame, and so run the
        // whole chain before the network can change.
        ShadowChoreographer.setPaused(true);
        // With failedUnits 0 the page goes online before any step. With failedUnits 1 one LOAD
        // step passes offline first, so one more unit has failed before the network returns. In
        // both cases the next two steps must hide the native container and then fill
        // fl_adplaceholder.
        for (int failedUnits = 0; failedUnits < 2; failedUnits++) {
            goOffline();
            page = Robolectric.buildActivity(InformationPage.class).setup().get();
            if (failedUnits == 1) {
                advance(LOAD);
            }
            goOnline();
            advance(LOAD);
            assertEquals(View.GONE, page.findViewById(R.id.native_ad_container).getVisibility());
            advance(LOAD);
            assertEquals(View.VISIBLE, page.findViewById(R.id.fl_adplaceholder).getVisibility());
            assertEquals("Stand-in app install ad", text(page, R.id.appinstall_headline));
        }
    }

    @Test
    public void buttonsShowTheFacebookInterstitialElseTheAdMobOneWhichReloads() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        advance(LOAD);
        ((android.widget.RadioButton) home.findViewById(R.id.female)).setChecked(true);
        // With a gender chosen, next must show exactly one full-screen ad.
        home.findViewById(R.id.next).performClick();
        assertEquals(1, logged("AdStandIn", "Full-screen ad shown"));

        InformationPage page = Robolectric.buildActivity(InformationPage.class).setup().get();
        advance(LOAD);
        // Cleared so the checkblood button has to take the AdMob interstitial path.
        page.interstitialLoaded = false;
        // Two taps must raise the count to 2 and then 3. The wait of SHOW_MILLIS + LOAD between
        // them lets the shown interstitial close and a new one load, which the second tap needs.
        for (int shown = 2; shown <= 3; shown++) {
            page.findViewById(R.id.checkblood).performClick();
            assertEquals(shown, logged("AdStandIn", "Full-screen ad shown"));
            advance(adstandin.AdStandIn.SHOW_MILLIS + LOAD);
        }
    }
}
