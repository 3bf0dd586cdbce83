/*
 * Before every test, opens Act_AboutUs from Act_Main's about entry and checks the version text.
 * pageOf taps a row, builds the Act_LoadNet it starts and returns the URL its WebView last loaded;
 * the tests compare that URL with Constanct values. The update test follows the check to
 * Act_Update and then to an install intent for a downloaded APK.
 */
package com.syralio.thebells.act;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syralio.thebells.R;
import com.syralio.thebells.idl.Constanct;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S19: about screen from the drawer → the two statement pages, and the update check → update dialog → APK. */
@RunWith(RobolectricTestRunner.class)
public class Act_AboutUsTest {
    private Act_AboutUs about;

    @Before
    public void setUp() {
        Host.prepare();
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        main.findViewById(R.id.tv_about).performClick();
        // JUnit creates a new instance for each test, so this field is set again by setUp before
        // every test.
        about = Robolectric.buildActivity(Act_AboutUs.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("4.0.2", ((TextView) about.findViewById(R.id.versioncode)).getText().toString());
    }

    private String pageOf(int row) {
        about.findViewById(row).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        Act_LoadNet page = Robolectric.buildActivity(Act_LoadNet.class, intent).setup().get();
        // Reads the loaded URL from the WebView's shadow instead of rendering the page.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void opensStatementPages() {
        assertEquals(Constanct.PRODUCT_STATEMENT, pageOf(R.id.recommend));
        assertEquals(Constanct.COPYRINGHT_STATEMENT, pageOf(R.id.statement));
    }

    @Test
    public void checksAndDownloadsUpdate() {
        about.findViewById(R.id.alert_Update).performClick();
        // Peeks, so the intent stays queued for getNextStartedActivity on the next line.
        Host.until(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(Act_Update.class.getName(), intent.getComponent().getClassName());
        Act_Update update = Robolectric.buildActivity(Act_Update.class, intent).setup().get();
        assertEquals("发现新版本 4.1.0", ((TextView) update.findViewById(R.id.tv_MoreHint)).getText().toString());
        update.findViewById(R.id.btn_updata_new).performClick();
        Host.until(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        // The install intent must carry the standard APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file at the intent's path shows the download wrote bytes there.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
