/*
 * Robolectric tests for the measuring flow: Home's gender choice and promo icons, the touch-driven
 * scan on TemperatureMen, and the reading ResultMen shows. Home is reached as the user reaches it,
 * through InformationPage's button, so any intent extras match real navigation. The scan test
 * presses and releases the finger and follows the result intent. The reading test builds ResultMen
 * directly with chosen x and y extras and parses the temperature out of its text.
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
import static com.misavio.fingerbodytemperatureprank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Opens Home as the user does, from InformationPage's check button. */
    private static Home openHome() {
        // idle() runs before the click so the page has finished starting up; the intent it starts
        // is then used to build Home.
        InformationPage page = Robolectric.buildActivity(InformationPage.class).setup().get();
        idle();
        page.findViewById(R.id.checkblood).performClick();
        return Robolectric.buildActivity(Home.class, assertStarted(page, Home.class)).setup().get();
    }

    private static int backgroundOf(View view) {
        // getCreatedFromResId() tells which drawable resource a background was inflated from, so
        // the tests compare against R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void genderChoiceSwapsBackgroundsAndNextNeedsOne() {
        Home home = openHome();
        RadioButton male = (RadioButton) home.findViewById(R.id.male);
        RadioButton female = (RadioButton) home.findViewById(R.id.female);
        // Next with no gender shows a toast and starts nothing.
        home.findViewById(R.id.next).performClick();
        assertEquals("Please select gender", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Trace: male gets r; then female gets s while male drops to qq; choosing male again gives
        // female rr. Each button has its own selected and unselected drawables.
        male.performClick();
        assertEquals(R.drawable.r, backgroundOf(male));
        female.performClick();
        assertEquals(R.drawable.s, backgroundOf(female));
        assertEquals(R.drawable.qq, backgroundOf(male));
        male.performClick();
        assertEquals(R.drawable.rr, backgroundOf(female));
        home.findViewById(R.id.next).performClick();
        assertStarted(home, TemperatureMen.class);

        // The share item's EXTRA_TEXT, and the about and like pages, are checked on intents Home
        // starts.
        shadowOf(home).clickMenuItem(R.id.menu_share);
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Please Download Finger Body Temperature Prank App"));
        shadowOf(home).clickMenuItem(R.id.aboutus);
        assertOpened(home, "http://www.developer.example");
        shadowOf(home).clickMenuItem(R.id.likeus);
        assertOpened(home, "https://www.facebook.com/ExampleDeveloper");
    }

    @Test
    public void promoIconsOpenTop3ItemsFourToSixOnlineAndFixedAppsOffline() throws Exception {
        // The try/finally stops the server even when an assertion fails, before the offline half
        // begins.
        HttpServer server = TestSupport.serve(TestSupport.remoteList());
        try {
            Home home = openHome();
            int[] icons = {R.id.app1, R.id.app2, R.id.app3};
            for (int i = 0; i < 3; i++) {
                home.findViewById(icons[i]).performClick();
                // TOP3 comes in reverse order, so sorted item 3 + i is the app at index 5 - i.
                assertStorePage(home, packageOf("TOP3", 5 - i));
            }
        } finally {
            server.stop(0);
        }
        // Offline, app1 and app3 open fixed packages, while app2 has no target that opens without
        // a store.
        goOffline();
        Home home = openHome();
        home.findViewById(R.id.app1).performClick();
        assertStorePage(home, "com.example.waterfallphotoframes");
        home.findViewById(R.id.app3).performClick();
        assertStorePage(home, "com.example.callerlocation");
        assertTapWithoutStoreOpensNothing(home, home.findViewById(R.id.app2));
    }

    private static void touch(View view, int action, float x, float y) {
        // downTime and eventTime are 0 and metaState is 0; only action and coordinates matter to
        // the finger view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void holdingTheFingerScansAndReleasingOpensTheResult() throws Exception {
        // The raw sound is registered with the shadow player, with a 200 ms duration, so the
        // completion sound can be prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context().getPackageName()
                + "/" + R.raw.access_granted), new ShadowMediaPlayer.MediaInfo(200, 0));
        TemperatureMen scan = Robolectric.buildActivity(TemperatureMen.class).setup().get();
        View finger = scan.findViewById(R.id.finger);
        AnimationDrawable fingerFrames = (AnimationDrawable) finger.getBackground();
        AnimationDrawable ecgFrames = (AnimationDrawable) scan.findViewById(R.id.ecg).getBackground();
        assertEquals(11, fingerFrames.getNumberOfFrames());
        assertEquals(11, ecgFrames.getNumberOfFrames());
        TextView status = (TextView) scan.findViewById(R.id.text);

        // Press at (10, 20) and release at (40, 35). The result intent then carries x = 40 - 10 =
        // 30 and y = 35 - 20 = 15.
        touch(finger, MotionEvent.ACTION_DOWN, 10, 20);
        assertEquals("Scanning.....", status.getText().toString());
        assertTrue(fingerFrames.isRunning() && ecgFrames.isRunning());

        touch(finger, MotionEvent.ACTION_UP, 40, 35);
        assertEquals("Scanning completed", status.getText().toString());
        assertTrue(scan.mediaPlayer.isPlaying());
        // The release ends the press's scan timer.
        assertThrows(IllegalStateException.class, () -> scan.scanTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        ProgressDialog calculating = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Calculating.....", shadowOf(calculating).getMessage());

        // peekNextStartedActivity() does not remove the intent, so assertStarted can still take it
        // after waitFor polls until a start is queued.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent result = assertStarted(scan, ResultMen.class);
        assertEquals(30f, result.getFloatExtra("x", 0), 0);
        assertEquals(15f, result.getFloatExtra("y", 0), 0);
    }

    private static double reading(float x, float y) {
        Intent intent = new Intent(context(), ResultMen.class).putExtra("x", x).putExtra("y", y);
        ResultMen result = Robolectric.buildActivity(ResultMen.class, intent).setup().get();
        String text = ((TextView) result.findViewById(R.id.result)).getText().toString();
        // (?s) lets .* cross newlines; the group captures the number before " °C" on a line that
        // follows a newline.
        return Double.parseDouble(text.replaceAll("(?s).*\n([0-9.]+) °C.*", "$1"));
    }

    @Test
    public void resultReadingFollowsTheDragWithinTheHumanRange() {
        // Three drags give readings that differ pairwise by more than 0.01, and each lies between
        // 36.0 and 37.6 inclusive.
        double still = reading(0, 0);
        double dragged = reading(30, 12);
        double other = reading(-3, 4);
        assertNotEquals(still, dragged, 0.01);
        assertNotEquals(dragged, other, 0.01);
        for (double value : new double[]{still, dragged, other}) {
            assertTrue(value >= 36.0 && value <= 37.6);
        }
    }
}
