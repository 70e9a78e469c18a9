/*
 * Drives SplashActivity under Robolectric and checks which activity it starts, using next from
 * AppScreensBase. The first case starts with no login and expects SignupActivity. The second logs
 * in with "7" first, then expects SalonActivity and walks its three pager pages.
 */
package com.org.app.lorvelor;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvelor.R;
import com.org.app.lorvelor.fragments.FavoriteFragment;
import com.org.app.lorvelor.fragments.MessageFragment;
import com.org.app.lorvelor.fragments.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppScreensBase {

    @Test
    public void newUserIsTakenToSignUp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The paused main looper only runs tasks when told to. This advances it three seconds so
        // any work the splash posts within that span, such as starting the next screen, has run
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(next(splash, SignupActivity.class));
    }

    @Test
    public void loggedInUserLandsOnTheMainScreenWithItsTabs() throws Exception {
        // A student: the main screen without a sub-type, and the messages tab.
        logIn("7");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SalonActivity main = next(splash, SalonActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        ViewPager pager = main.findViewById(R.id.pager);
        // Expected fragment class for each pager position, in tab order: position 0 must show a
        // SearchFragment, position 1 a FavoriteFragment and position 2 a MessageFragment.
        Class<?>[] pages = {SearchFragment.class, FavoriteFragment.class, MessageFragment.class};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i);
            // Runs the main-looper work queued by the page change so fragment lifecycles settle
            // before they are inspected.
            shadowOf(Looper.getMainLooper()).idle();
            boolean shown = false;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // A page passes if any fragment in the manager has the expected class, is resumed
                // and has a view. The |= keeps a match once it is found.
                shown |= pages[i].isInstance(fragment) && fragment.isResumed() && fragment.getView() != null;
            }
            assertTrue(pages[i].getSimpleName(), shown);
        }
    }
}
