/*
 * Tests the About Us screen from the More tab: its version label, its detail and statement
 * WebViews, and the manual update check. Each step touches a row and then opens the intent it
 * queued through the open helper. The update check passes if an update screen is started with a
 * newer version in its bean.
 */
package com.example.thebells.morePagerActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.thebells.MainActivity;
import com.example.thebells.MoreTab;
import com.example.thebells.template.act.Act_Update;
import com.example.thebells.template.model.UpdateBean;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E34: about us from the More tab, its detail and statement pages and the manual update check. */
@RunWith(RobolectricTestRunner.class)
public class AoutUsActivityTest {

    /**
     * A down and up pair at (1,1), 10 ms apart. It reaches handlers that react to touch events,
     * which performClick would skip.
     */
    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Removes the next queued intent, checks its target class and builds that screen with the same
     * intent, so the screen gets the extras the caller put in it.
     */
    private static <T extends Activity> T open(Application app, Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aboutPagesAndUpdateCheck() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = MoreTab.open();

        main.findViewById(R.id.linear_about_us).performClick();
        AoutUsActivity about = open(app, AoutUsActivity.class);
        assertEquals("4.0.2", ((TextView) about.findViewById(R.id.tv_VersionName)).getText().toString());

        touch(about.findViewById(R.id.about_us_linear_layout1));
        AboutUsDetailActivity detail = open(app, AboutUsDetailActivity.class);
        // Only the path is checked. The host part comes from the base address that Host sets up.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.about_us_webView)).getLastLoadedUrl().endsWith("/r/abouta.do"));

        touch(about.findViewById(R.id.about_us_linear_layout3));
        VersionInfoActivity statement = open(app, VersionInfoActivity.class);
        assertTrue(shadowOf((WebView) statement.findViewById(R.id.version_webView)).getLastLoadedUrl().endsWith("/r/reliefa.do"));

        touch(about.findViewById(R.id.version_update));
        // peekNextStartedActivity waits without using up the intent, so getNextStartedActivity
        // below still returns it.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Update.class.getName(), update.getComponent().getClassName());
        // The server offers 4.1.0, newer than the 4.0.2 shown on the screen.
        assertEquals("4.1.0", ((UpdateBean.Update) update.getSerializableExtra("bean")).appVersion);
    }
}
