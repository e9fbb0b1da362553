/*
 * Drives a first launch end to end: the splash shows its consent area, a tap on the agree button
 * records consent and starts MainActivity, and that activity is then built from the same intent
 * and checked one tab at a time. setUp prepares the test server and grants fine location before
 * any activity is built, and settle runs after each test.
 */
package com.zennolor.mobile.jrlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.zennolor.mobile.jrlm.activity.MainActivity;
import com.zennolor.mobile.jrlm.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The app's start, as a new user sees it: the consent, Agree, the splash, then MainActivity with its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StartTest {
    @After
    public void settle() {
        Host.settle();
    }

    @Before
    public void setUp() {
        Host.server();
        // Granted before any activity is built, so the screens start with location already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void consentThenSplashThenMainWithItsTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.manual_area).getVisibility());
        System.out.println("== Splash\n" + Host.screen(splash));

        splash.findViewById(R.id.argee).performClick();
        // Runs main-looper work posted up to three seconds ahead, so a delayed start from the
        // splash is recorded before the intents are read.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash may start other activities first, so started intents are drained until one
        // names MainActivity; next ends as null if none does.
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue("MainActivity follows the splash", next != null);
        assertTrue(TodaysApplication.getInstance().hasArgee());

        // Building from the recorded intent hands MainActivity whatever extras the splash put in
        // it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // The news tab's first channel with its articles from the server.
        Host.waitFor(() -> Host.screen(main).contains("推荐") && Host.screen(main).contains("马德里"));
        System.out.println("== MainActivity\n" + Host.screen(main));
        // Each pair is a tab's clickable view and its icon; news comes last, so the loop ends on
        // the news tab.
        int[][] tabs = {{R.id.ask, R.id.ask_img}, {R.id.act, R.id.act_img}, {R.id.near, R.id.near_img},
                {R.id.my, R.id.my_img}, {R.id.news, R.id.news_img}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            // Runs the click's posted work before the icon's selected state is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(main.findViewById(tab[1]).isSelected());
        }
        controller.pause().stop().destroy();
    }
}
