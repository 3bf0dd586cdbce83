/*
 * Follows the first-run guide. The start button is hidden on the first page. After the pager moves
 * to page 1, the button appears and slides to a translation of about 100; its click finishes the
 * guide, starts Act_Splash and sets isOpenGuide. A second guide built from the same intent reads
 * that flag, finishes at once and starts Act_Splash again.
 */
package com.syralio.thebells.act;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;
import com.syralio.thebells.view.viewpager.JazzyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1: the first-run guide shows its start button on page 2, opens the splash and is skipped later. */
@RunWith(RobolectricTestRunner.class)
public class Act_GuideTest {

    @Test
    public void secondPageStartsSplashAndGuideIsSkippedNextTime() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent().setComponent(new ComponentName(app, Act_Guide.class.getName()));
        Act_Guide guide = Robolectric.buildActivity(Act_Guide.class, launch).setup().get();
        // Runs the looper before checking that the button starts hidden.
        Host.run(300);
        View start = guide.findViewById(R.id.btn_start);
        assertEquals(View.GONE, start.getVisibility());

        ((JazzyViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(1); // the swipe
        Host.until(() -> start.getVisibility() == View.VISIBLE && Math.abs(start.getTranslationY() - 100f) < 1f); // the button's slide ran
        // The page-dot container is hidden on the last page.
        assertEquals(View.GONE, guide.findViewById(R.id.gudie_point_container).getVisibility());

        start.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Act_Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SPUtils.getBoolean(app, "isOpenGuide", false));

        // Same intent as before; the stored flag alone makes this guide finish at once.
        Act_Guide again = Robolectric.buildActivity(Act_Guide.class, launch).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Act_Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
