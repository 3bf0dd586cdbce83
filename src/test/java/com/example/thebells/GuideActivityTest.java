/*
 * Robolectric tests of the first-run guide. The integer preference isfirst decides whether
 * GuideActivity shows its pager or passes straight to WelcomeActivity. A click on the guide's
 * second page sets isfirst to 1, starts WelcomeActivity and finishes the guide.
 */
package com.example.thebells;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1: the first-run guide (2 pages, pref "isfirst") and the second start that skips it. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private Application app;

    @Before
    public void setUp() {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunShowsTwoPagesAndTheSecondLeadsToWelcome() {
        // A value of 0 makes this a first run, so the guide must stay open and start nothing yet.
        SPUtils.setInt(app, "isfirst", 0);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager vp = (ViewPager) guide.findViewById(R.id.guideViewPager);
        assertEquals(2, vp.getAdapter().getCount());
        assertFalse(guide.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        vp.setCurrentItem(1);
        // The pager's last child is taken as the second page once Host.run has given the page
        // change time.
        Host.run(500);
        View page2 = vp.getChildAt(vp.getChildCount() - 1);
        page2.performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // isfirst is now 1, the value the second test shows skips the guide.
        assertEquals(1, SPUtils.getInt(app, "isfirst", 0));
    }

    @Test
    public void secondStartGoesStraightToWelcome() {
        SPUtils.setInt(app, "isfirst", 1);
        // The redirect happens during setup itself, with no wait.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
