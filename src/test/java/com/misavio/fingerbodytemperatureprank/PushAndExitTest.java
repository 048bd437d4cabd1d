/*
 * Robolectric tests for what InformationPage does with push-notification extras, for the
 * token-refresh service, and for the exit screen that back opens. Push launches check both the
 * activity started and, through TestSupport.logged, that exactly one subscription to the news
 * topic was logged. The exit screen is built from the intent InformationPage started, then driven
 * through its ad load, its back key and its exit button.
 */
package com.misavio.fingerbodytemperatureprank;

import static com.misavio.fingerbodytemperatureprank.TestSupport.advance;
import static com.misavio.fingerbodytemperatureprank.TestSupport.assertStarted;
import static com.misavio.fingerbodytemperatureprank.TestSupport.assertStorePage;
import static com.misavio.fingerbodytemperatureprank.TestSupport.context;
import static com.misavio.fingerbodytemperatureprank.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushAndExitTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Extras come as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException when
     * extras[i + 1] is read.
     */
    private static InformationPage launchWith(String... extras) {
        Intent intent = new Intent(context(), InformationPage.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(InformationPage.class, intent).setup().get();
    }

    @Test
    public void anotherActivityExtrasOpenThePromoAndSubscribeToNews() {
        // "AnotherActivity"="True" routes to the promo screen and finishes the page. The image and
        // package_name extras travel on to AnotherActivity.
        InformationPage page = launchWith("AnotherActivity", "True", "image", "http://cdn.example-studio.example/push.png",
                "package_name", "com.example.pushed");
        Intent promo = assertStarted(page, AnotherActivity.class);
        assertTrue(page.isFinishing());
        assertEquals(1, logged("FirebaseMessaging", "Subscribed to topic news"));

        // Built from the started intent so it carries package_name; tapping the ad image opens
        // that package's store page.
        AnotherActivity another = Robolectric.buildActivity(AnotherActivity.class, promo).setup().get();
        another.findViewById(R.id.ad_image).performClick();
        assertStorePage(another, "com.example.pushed");
    }

    @Test
    public void webExtrasOpenTheUrlInABrowser() {
        // "isWeb"="True" starts an ACTION_VIEW intent for the url extra with the BROWSABLE
        // category, and subscribes to news just as the promo path does.
        InformationPage page = launchWith("isWeb", "True", "url", "https://www.example.com/news");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/news", web.getDataString());
        assertTrue(web.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(1, logged("FirebaseMessaging", "Subscribed to topic news"));
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        // create() alone would not run the command; startCommand(0, 1) does. The logged line must
        // carry the exact token the instance returns.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(1, logged("MyFirebaseIIDService", "Refreshed token: " + FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void backOpensTheExitScreenWhoseButtonLeavesTheApp() {
        InformationPage page = launchWith();
        page.onBackPressed();
        // With no extras, back does not finish the page; it starts NativeFullScreen.
        Intent exitIntent = assertStarted(page, NativeFullScreen.class);

        NativeFullScreen exit = Robolectric.buildActivity(NativeFullScreen.class, exitIntent).setup().get();
        // The clock is moved by the ad's load delay. Afterwards the ad container is visible and
        // the native ad's title is shown.
        advance(adstandin.AdStandIn.LOAD_MILLIS);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.ad_container).getVisibility());
        assertEquals("Stand-in native ad", ((TextView) exit.findViewById(R.id.native_ad_title)).getText().toString());
        exit.onBackPressed();
        assertTrue(exit.isFinishing());

        // A fresh instance is built from the same intent because the first one is already
        // finishing after back; its exit button starts HOME and finishes.
        exit = Robolectric.buildActivity(NativeFullScreen.class, exitIntent).setup().get();
        exit.findViewById(R.id.exit).performClick();
        assertTrue(shadowOf(exit).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(exit.isFinishing());
    }
}
