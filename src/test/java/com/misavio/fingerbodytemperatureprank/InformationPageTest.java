/*
 * Robolectric tests of InformationPage and the screens it opens. They check button and menu
 * targets and the children's info page. They check how a list served by a local HttpServer fills
 * the static topApps, moreAppSections, moreAppsByName and pendingAd fields, and what stays when
 * that list is broken, absent or offline. They also cover FullScreenAd and the rate dialog. The
 * page keeps its results in static fields, so every test starts from TestSupport.reset(), and any
 * server a test starts is stopped in tearDown.
 */
package com.misavio.fingerbodytemperatureprank;

import static com.misavio.fingerbodytemperatureprank.TestSupport.assertOpened;
import static com.misavio.fingerbodytemperatureprank.TestSupport.assertStarted;
import static com.misavio.fingerbodytemperatureprank.TestSupport.assertStorePage;
import static com.misavio.fingerbodytemperatureprank.TestSupport.assertTapWithoutStoreOpensNothing;
import static com.misavio.fingerbodytemperatureprank.TestSupport.context;
import static com.misavio.fingerbodytemperatureprank.TestSupport.goOffline;
import static com.misavio.fingerbodytemperatureprank.TestSupport.idle;
import static com.misavio.fingerbodytemperatureprank.TestSupport.packageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misavio.fingerbodytemperatureprank.moreapps.AppGroup;
import com.misavio.fingerbodytemperatureprank.moreapps.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InformationPageTest {
    /**
     * Set only by the tests that serve a list.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Most tests start no server, and one test stops its server itself and clears the field.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * setup runs the page through its start, and idle then runs what was posted meanwhile, so
     * callers see the settled page.
     */
    private static InformationPage launch() {
        InformationPage page = Robolectric.buildActivity(InformationPage.class).setup().get();
        idle();
        return page;
    }

    @Test
    public void buttonsAndMenuOpenTheirScreens() {
        InformationPage page = launch();
        page.findViewById(R.id.checkblood).performClick();
        assertStarted(page, Home.class);
        page.findViewById(R.id.rate).performClick();
        assertStarted(page, MainActivity.class);
        // The rate button opens the more-apps MainActivity and sets moreAppsOpened, while moreapp
        // opens the publisher's store search.
        assertTrue(InformationPage.moreAppsOpened);
        page.findViewById(R.id.moreapp).performClick();
        assertOpened(page, "market://search?q=pub:Example+Studio");

        // The share text must start with the app's pitch and end with this package's store id.
        shadowOf(page).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Please Download Finger Body Temperature Prank App"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + context().getPackageName()));
        shadowOf(page).clickMenuItem(R.id.aboutus);
        assertOpened(page, "http://www.example-studio.example");
        shadowOf(page).clickMenuItem(R.id.likeus);
        assertOpened(page, "https://www.facebook.com/ExampleStudio");
    }

    @Test
    public void informationButtonShowsThePageAboutChildren() {
        InformationPage page = launch();
        page.findViewById(R.id.information).performClick();
        // ChildBodyInfo is built from the intent the page started, so it runs as the page launched
        // it.
        ChildBodyInfo info = Robolectric.buildActivity(ChildBodyInfo.class, assertStarted(page, ChildBodyInfo.class)).setup().get();
        ViewGroup content = (ViewGroup) info.findViewById(android.R.id.content);
        // The text sits as the first child of the layout's root view.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString().startsWith("Body temperature in children"));
    }

    @Test
    public void remoteListFillsTheSectionsAndPromosAndPicksTheFullScreenAd() throws Exception {
        // The app of the first FULL SCREEN ADS entry is marked installed, so the page must skip
        // that entry when it picks the ad.
        server = TestSupport.serve(TestSupport.remoteList());
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageOf("FULL SCREEN ADS", 0);
        shadowOf(context().getPackageManager()).installPackage(installed);

        InformationPage page = launch();
        assertTrue(InformationPage.hasNetwork);
        List<String> top = new ArrayList<>();
        for (int i = 0; i < InformationPage.topApps.size(); i++) {
            top.add(InformationPage.topApps.get(i).getPackageName());
        }
        List<String> expected = new ArrayList<>();
        // topApps holds the nine TOP3 apps in reverse order: item 8 comes first and item 0 last.
        for (int i = 8; i >= 0; i--) {
            expected.add(packageOf("TOP3", i));
        }
        assertEquals(expected, top);
        assertEquals(3, page.fullPageApps.size());
        List<String> sections = new ArrayList<>();
        for (AppGroup group : InformationPage.moreAppSections) {
            sections.add(group.getName() + ":" + group.getApps().size());
        }
        // The sections keep the list's order and their sizes, BANNERS included.
        assertEquals(List.of("Games:3", "BANNERS:2", "Tools:6"), sections);
        // Of the six Tools apps, "Tools" must map to the one at index 5.
        assertEquals(packageOf("Tools", 5), InformationPage.moreAppsByName.get("Tools").getPackageName());

        // The first full-screen ad's app is installed, so the second one is picked.
        assertEquals(packageOf("FULL SCREEN ADS", 1), InformationPage.pendingAdPackage);
        assertEquals("http://cdn.example-studio.example/banner/" + packageOf("FULL SCREEN ADS", 1) + ".png",
                InformationPage.pendingAdUrl);

        // anim1 opens the store page of topApps' first entry (TOP3 item 8), and anim3 opens the
        // third (item 6).
        page.findViewById(R.id.anim1).performClick();
        assertStorePage(page, packageOf("TOP3", 8));
        page.findViewById(R.id.anim3).performClick();
        assertStorePage(page, packageOf("TOP3", 6));
    }

    @Test
    public void brokenListOrNoAnswerLeavesTheListsEmptyAndThePageWorking() throws Exception {
        // The body is cut off, so it is not valid JSON.
        server = TestSupport.serve("[{\"name\": \"TOP3\", \"items\": [");
        // The first pass gets the broken body. The second pass has no server at all, and a fresh
        // reset keeps the first pass's state from hiding the result.
        for (int answer = 0; answer < 2; answer++) {
            if (answer == 1) {
                server.stop(0);
                server = null;
                TestSupport.reset();
            }
            InformationPage page = launch();
            assertTrue(InformationPage.topApps.isEmpty());
            assertTrue(InformationPage.moreAppSections.isEmpty());
            assertNull(InformationPage.pendingAdUrl);
            page.findViewById(R.id.anim1).performClick();
            // With no list, anim1 falls back to a fixed package.
            assertStorePage(page, "com.misavio.callernameannouncer");
            page.findViewById(R.id.checkblood).performClick();
            assertStarted(page, Home.class);
        }
    }

    @Test
    public void offlineOpensTheFullScreenAdAndTheFixedPromos() {
        // Offline, the page must open FullScreenAd, set fullScreenLaunched and clear
        // Splash.isFirstRun.
        goOffline();
        InformationPage page = launch();
        assertFalse(InformationPage.hasNetwork);
        assertStarted(page, FullScreenAd.class);
        assertTrue(InformationPage.fullScreenLaunched);
        assertFalse(Splash.isFirstRun);
        page.findViewById(R.id.anim2).performClick();
        assertStorePage(page, "com.misavio.gpsroutefinder");
        page.findViewById(R.id.anim3).performClick();
        assertStorePage(page, "com.misavio.flowerphotoframes");
        // anim1 and moreapp are tapped with no store app there to handle the link.
        assertTapWithoutStoreOpensNothing(page, page.findViewById(R.id.anim1));
        assertTapWithoutStoreOpensNothing(page, page.findViewById(R.id.moreapp));
    }

    @Test
    public void fullScreenAdShowsThePickedAdOpensItsStorePageAndCloses() {
        // The pending fields are set directly, so FullScreenAd runs without a page.
        InformationPage.pendingAdUrl = "http://cdn.example-studio.example/banner/ad.png";
        InformationPage.pendingAdPackage = "com.example.ad";
        FullScreenAd ad = Robolectric.buildActivity(FullScreenAd.class).setup().get();
        assertFalse(ad.isFinishing());
        ad.findViewById(R.id.ad_image).performClick();
        assertStorePage(ad, "com.example.ad");

        // A new instance is built because the ad-image tap finished the previous one.
        ad = Robolectric.buildActivity(FullScreenAd.class).setup().get();
        ad.findViewById(R.id.close).performClick();
        assertTrue(ad.isFinishing());
        ad = Robolectric.buildActivity(FullScreenAd.class).setup().get();
        assertTapWithoutStoreOpensNothing(ad, ad.findViewById(R.id.ad_image));

        // With no image URL, onCreate finishes at once.
        InformationPage.pendingAdUrl = null;
        assertTrue(Robolectric.buildActivity(FullScreenAd.class).setup().get().isFinishing());
    }

    @Test
    public void rateDialogShowsOnALaterLaunchAndYesStopsIt() {
        // A later launch with posi at 35 must show the "Rate App" dialog. Yes must raise posi to
        // 36 and open this app's store page.
        Splash.isFirstRun = false;
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putInt("posi", 35).commit();
        InformationPage page = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate App", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(36, PreferenceManager.getDefaultSharedPreferences(context()).getInt("posi", 0));
        assertStorePage(page, context().getPackageName());

        // After the reset, any dialog found must come from the next launch, and none may show.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
