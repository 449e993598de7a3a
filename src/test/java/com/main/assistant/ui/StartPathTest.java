/*
 * Drives a first launch end to end under Robolectric, one screen after another. It turns the
 * four-page guide to its last page, taps the button there and checks that the first-run flag is
 * stored as "false". It then follows each started intent through the splash and the login screen
 * and, as a guest, into the main screen. Every screen is built from the intent the previous screen
 * started, so the steps must run in this order.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The program's start: first-run guide, splash, login screen, and guest entry into C_main. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstRunGoesThroughGuideAndSplashToLoginThenGuestIntoMain() throws Exception {
        InFrontOfStart front = Robolectric.buildActivity(InFrontOfStart.class).setup().get();
        ViewPager pager = front.findViewById(R.id.infrontof_fragment_container);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Runs the work queued on the main looper so the pager settles on the last page before
        // that page's button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        front.findViewById(R.id.in_front_of_start_fou_goInto).performClick();
        assertEquals("false", SessionPrefs.getFirstSet(front));

        Intent toStart = shadowOf(front).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), toStart.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, toStart).setup().get();
        // No server is reachable here: the version check fails and the splash moves on after 3 s.
        Intent toLogin = null;
        // Polls at most 100 times. Each round sleeps 50 ms and advances the main looper by one
        // second, so the splash's delay can elapse in a few rounds. The loop stops as soon as a
        // started intent appears.
        for (int i = 0; i < 100 && toLogin == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            toLogin = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull(toLogin);
        assertEquals(C_login.class.getName(), toLogin.getComponent().getClassName());

        C_login login = Robolectric.buildActivity(C_login.class, toLogin).setup().get();
        login.findViewById(R.id.c_login_guest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(C_main.class.getName(), toMain.getComponent().getClassName());
        // Entering as a guest stores the guest id string from resources as the session's user id.
        assertEquals(login.getString(R.string.you_ke_cid), SessionPrefs.getId(login));

        C_main main = Robolectric.buildActivity(C_main.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen holds three fragments once setup and the looper idle have run.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, main.getWindow().getDecorView().getVisibility());
    }
}
