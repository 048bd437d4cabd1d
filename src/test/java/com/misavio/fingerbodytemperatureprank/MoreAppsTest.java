/*
 * Robolectric tests for the more-apps screen, MainActivity. They cover tabs built from a remote
 * list served by a local HttpServer, or from the assets when offline, and the row layout of
 * AppListAdapter. They also cover the exit dialog that back opens, and the toolbar menu. Every
 * test starts from TestSupport.reset() in setUp. Online tests keep their server in a field so
 * tearDown can stop it. Helpers build activities, call idle() before views are inspected, and read
 * rows straight from a list's adapter.
 */
package com.misavio.fingerbodytemperatureprank;

import static com.misavio.fingerbodytemperatureprank.TestSupport.assertStarted;
import static com.misavio.fingerbodytemperatureprank.TestSupport.assertStorePage;
import static com.misavio.fingerbodytemperatureprank.TestSupport.assertTapWithoutStoreOpensNothing;
import static com.misavio.fingerbodytemperatureprank.TestSupport.context;
import static com.misavio.fingerbodytemperatureprank.TestSupport.goOffline;
import static com.misavio.fingerbodytemperatureprank.TestSupport.idle;
import static com.misavio.fingerbodytemperatureprank.TestSupport.packageOf;
import static com.misavio.fingerbodytemperatureprank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.fingerbodytemperatureprank.moreapps.AppListAdapter;
import com.misavio.fingerbodytemperatureprank.moreapps.AppModel;
import com.misavio.fingerbodytemperatureprank.moreapps.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * Set only by openOnline; offline tests leave it null, which is why tearDown checks for null
     * before stopping it.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Runs the shared reset before every test; per-test arrangements such as goOffline() or
        // install() come after it, inside each test.
        TestSupport.reset();
    }

    private static MainActivity launch() {
        // setup() drives the activity through create, start and resume; idle() follows before the
        // caller looks at any view.
        MainActivity more = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return more;
    }

    private static List<String> tabTitles(MainActivity more) {
        // Titles are collected in tab order, so comparing against a List checks both the names and
        // their order.
        TabLayout tabs = (TabLayout) more.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** The list of the first tab. */
    private static ListView firstList(MainActivity more) {
        // Relies on the fragment manager listing the first tab's fragment at index 0; its view
        // exists only because the activity was fully set up.
        Fragment first = more.getSupportFragmentManager().getFragments().get(0);
        return (ListView) first.getView().findViewById(R.id.app_list);
    }

    private static View row(ListView list, int position) {
        // Asks the adapter directly with a null convertView, so each call inflates a fresh row,
        // and any position can be read whether or not the ListView has laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only packageName is set; registering it with the shadow package manager is enough for
        // the app to treat the package as installed in these tests.
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        if (server != null) {
            // stop(0) shuts the server down without waiting for open exchanges, so the next test
            // starts with no server running.
            server.stop(0);
        }
    }

    /** Opens the more-apps screen from InformationPage's rate button, with this remote list. */
    private MainActivity openOnline(String remoteList) throws Exception {
        // Kept in the field rather than a local so tearDown still stops it when an assertion below
        // fails.
        server = TestSupport.serve(remoteList);
        InformationPage page = Robolectric.buildActivity(InformationPage.class).setup().get();
        idle();
        page.findViewById(R.id.rate).performClick();
        // assertStarted hands back the intent the rate button started, so MainActivity is built
        // exactly as that navigation would build it.
        MainActivity more = Robolectric.buildActivity(MainActivity.class, assertStarted(page, MainActivity.class)).setup().get();
        idle();
        return more;
    }

    @Test
    public void withoutBannersASectionFeaturesItsFirstAppAndListsWholeRowsOnly() throws Exception {
        // A single section of four apps with no banner. The section's own app 0 becomes the
        // featured first row: tapping rel_app1 in row 0 opens the store page for "Games" app 0.
        MainActivity more = openOnline("[" + TestSupport.section("Games", 4, false) + "]");
        assertEquals(List.of("Games"), tabTitles(more));
        ListView games = firstList(more);
        assertEquals(4, games.getAdapter().getCount());
        row(games, 0).findViewById(R.id.rel_app1).performClick();
        assertStorePage(more, packageOf("Games", 0));
    }

    @Test
    public void onlineSectionsBecomeTabsWithTheirBannerFeatured() throws Exception {
        // The shared remote list yields tabs for Games and Tools only. Its BANNERS and TOP3
        // entries, used further down and in ScanFlowTest, do not become tabs.
        MainActivity more = openOnline(TestSupport.remoteList());
        assertEquals(List.of("Games", "Tools"), tabTitles(more));
        ListView games = firstList(more);
        assertEquals(4, games.getAdapter().getCount());
        // Row 1 is the first "Must have Apps" row. Its slots are offset by one from the app index:
        // app_name3 shows "Games app 2", and tapping rel_app2 opens Games app 1.
        View apps = row(games, 1);
        assertEquals("Must have Apps", ((TextView) apps.findViewById(R.id.apps_tittle)).getText().toString());
        assertEquals("Games app 2", ((TextView) apps.findViewById(R.id.app_name3)).getText().toString());
        apps.findViewById(R.id.rel_app2).performClick();
        assertStorePage(more, packageOf("Games", 1));
        // The image loader hands its pictures over in batches, 200 ms after they arrive.
        ImageView featuredPicture = (ImageView) row(games, 0).findViewById(R.id.app1);
        ImageView appIcon = (ImageView) apps.findViewById(R.id.app3);
        // 250 ms covers the 200 ms batching delay; the featured picture arrives in the same
        // hand-over, so it is checked right after without waiting again.
        waitFor(() -> appIcon.getDrawable() != null, 250);
        assertNotNull(featuredPicture.getDrawable());

        // With a banner present, row 0 features BANNERS app 0 instead of the section's first app.
        row(games, 0).findViewById(R.id.rel_app1).performClick();
        assertStorePage(more, packageOf("BANNERS", 0));
        // An installed featured app is opened instead.
        String banner = packageOf("BANNERS", 0);
        install(banner);
        // Both the installed package and a MAIN/LAUNCHER activity for it are registered. That lets
        // the download button resolve a launch intent; the started component's class name then
        // proves the app was opened rather than its store page.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = banner;
        launcher.activityInfo.name = banner + ".Main";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(banner), launcher);
        row(games, 0).findViewById(R.id.btn_download).performClick();
        assertEquals(banner + ".Main", shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTabsComeFromTheAssets() {
        // goOffline() and the install both happen before launch. The tabs therefore come from the
        // assets, and the adapter sees sunsetphotoframes as installed, which is why one button
        // reads "Open" and the next "Get".
        goOffline();
        install("com.example.sunsetphotoframes");
        MainActivity more = launch();
        assertEquals(List.of("Waterfall Photo Frames", "Caller Location", "Love Lockets"), tabTitles(more));
        ListView photos = firstList(more);
        // Seven rows in the first asset tab. Row 0 is the featured app; rows 1 and 4 carry section
        // titles.
        assertEquals(7, photos.getAdapter().getCount());
        row(photos, 0).findViewById(R.id.rel_app1).performClick();
        assertStorePage(more, "com.example.waterfallphotoframes");
        View second = row(photos, 4);
        assertEquals("Daily 3 Apps", ((TextView) second.findViewById(R.id.apps_tittle)).getText().toString());
        assertEquals("Mirror Photo Effects", ((TextView) second.findViewById(R.id.app_name)).getText().toString());
        View first = row(photos, 1);
        assertEquals("Open", ((Button) first.findViewById(R.id.dnld_icon1)).getText().toString());
        assertEquals("Get", ((Button) first.findViewById(R.id.dnld_icon2)).getText().toString());
        // Row 2 is returned but INVISIBLE, so the row count includes rows that take a position
        // without showing anything.
        assertEquals(View.INVISIBLE, row(photos, 2).getVisibility());
    }

    @Test
    public void backShowsTheExitDialogOfNinePromos() {
        goOffline();
        MainActivity more = launch();
        // Back does not finish the screen; it shows the exit dialog instead, as isFinishing()
        // confirms.
        more.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(more.isFinishing());
        // Offline, the dialog's first and ninth icons open fixed packages; cancel only dismisses
        // it.
        dialog.findViewById(R.id.app1).performClick();
        assertStorePage(more, "com.misavio.callernameannouncer");
        dialog.findViewById(R.id.app9).performClick();
        assertStorePage(more, "com.misavio.mobile.caller.number.locator");
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // A second back builds a new dialog, and getLatestDialog() returns that one. Its exit
        // button starts the HOME category and finishes the activity.
        more.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(shadowOf(more).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(more.isFinishing());
    }

    @Test
    public void onlineWithoutNineTop3AppsTheExitDialogOpensItsFixedApps() {
        // InformationPage is built while online and is never clicked. MainActivity is launched
        // directly afterwards and starts FullScreenAd, which must be taken off before the dialog's
        // store pages are checked.
        Robolectric.buildActivity(InformationPage.class).setup();
        idle();
        MainActivity more = launch();
        assertStarted(more, FullScreenAd.class);
        more.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.app4).performClick();
        assertStorePage(more, "com.misavio.fingerprintbloodpressureprank");
        // The dialog's app1 has no fixed target in this state, so a tap on it with no store
        // available must open nothing.
        assertTapWithoutStoreOpensNothing(more, dialog.findViewById(R.id.app1));
    }

    @Test
    public void aListOfAnyLengthShowsWholeRowsWithTitlesTakenAgainFromTheFirst() {
        // Twenty-three apps, all using the same icon name, so the row layout can be checked for a
        // list length that no asset section has.
        ArrayList<AppModel> apps = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            AppModel app = new AppModel();
            app.setName("App " + i);
            app.setPackage("com.example.app" + i);
            app.setIcon("icon_mirror");
            apps.add(app);
        }
        goOffline();
        // The launched activity serves only as the Context for a standalone ListView; the adapter
        // is tested outside any tab.
        MainActivity more = launch();
        ListView list = new ListView(more);
        list.setAdapter(new AppListAdapter(more, apps));
        // Row 19 is again titled "Must have Apps", the first title, and its third slot shows App
        // 21. Row 22 exists but is INVISIBLE.
        View seventh = row(list, 19);
        assertEquals("Must have Apps", ((TextView) seventh.findViewById(R.id.apps_tittle)).getText().toString());
        assertEquals("App 21", ((TextView) seventh.findViewById(R.id.app_name3)).getText().toString());
        assertEquals(View.INVISIBLE, row(list, 22).getVisibility());
        assertTapWithoutStoreOpensNothing(more, seventh.findViewById(R.id.rel_app1));
    }

    @Test
    public void toolbarHomeLeavesMenuOpensFacebookAndTheFullScreenAdOpensOnce() {
        // This launch starts FullScreenAd. It is consumed first because getNextStartedActivity()
        // removes started intents in order, and the menu intents come after it.
        MainActivity more = launch();
        assertStarted(more, FullScreenAd.class);
        shadowOf(more).clickMenuItem(R.id.menu_settings);
        assertEquals(MainActivity.facebookUrl, shadowOf(more).getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(context().getPackageManager()).installPackage(facebook);
        shadowOf(more).clickMenuItem(R.id.menu_settings);
        assertEquals("fb://facewebmodal/f?href=" + MainActivity.facebookUrl,
                shadowOf(more).getNextStartedActivity().getDataString());

        // The toolbar's home item finishes the screen directly and shows no exit dialog.
        shadowOf(more).clickMenuItem(android.R.id.home);
        assertTrue(more.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // A second launch in the same test starts no activity, so the full-screen ad opens only
        // once.
        MainActivity again = launch();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
