/*
 * Checks start-up as the manifest sets it. The application object is the example BaseApplication,
 * while the statics of the syralio BaseApplication are also set. The launcher intent names
 * GuideActivity, which is built and shown with its view pager.
 */
package com.syralio.thebells;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.example.thebells.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The manifest's application starts with both versions' start-up, and the launcher shows its first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensGuideWithBothStartUps() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof com.example.thebells.application.BaseApplication);
        // Both statics being non-null shows that the second start-up also ran.
        assertNotNull(com.syralio.thebells.base.BaseApplication.sMediaPlayer);
        assertNotNull(com.syralio.thebells.base.BaseApplication.mBaseFile);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertNotNull(guide.findViewById(R.id.guideViewPager));
        // isShown is true only when the view and its ancestors are visible, so the guide's window
        // is on screen after setup.
        assertTrue(guide.getWindow().getDecorView().isShown());
    }
}
