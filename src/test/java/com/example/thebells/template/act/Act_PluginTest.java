/*
 * Covers the plug-in entry on the More tab. The first test starts with nothing installed, accepts
 * the download prompt and waits for the install and the launch. It then taps the entry again and
 * expects the installed package to start directly. The second test answers the plug-in path with
 * 404 and expects a toast and a finished screen with nothing installed, removing that handler in
 * finally.
 */
package com.example.thebells.template.act;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.example.thebells.MainActivity;
import com.example.thebells.MoreTab;
import com.morgoo.droidplugin.pm.PluginManager;
import com.sun.net.httpserver.HttpContext;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E35: the plug-in from the More tab: first download, install through DroidPlugin, launch; then launch directly. */
@RunWith(RobolectricTestRunner.class)
public class Act_PluginTest {

    @Test
    public void downloadsInstallsAndLaunchesThePlugin() throws Exception {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // Precondition: nothing is installed yet, so the prompt path runs and get(0) below is the
        // package this test installs.
        assertEquals(0, PluginManager.getInstance().getInstalledPackages(0).size());

        MainActivity home = MoreTab.open();
        home.findViewById(R.id.linear_plugin).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Plugin.class.getName(), intent.getComponent().getClassName());
        Act_Plugin plugin = Robolectric.buildActivity(Act_Plugin.class, intent).setup().get();

        // With no plug-in installed, setup alone brings up the download prompt.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("首次打开表情屋,需要下载插件,是否立即下载", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the screen to finish and for a launch intent to be queued; peek leaves that
        // intent for getNextStartedActivity below.
        Host.until(() -> plugin.isFinishing() && shadowOf(app).peekNextStartedActivity() != null);

        assertEquals("com.wcl.expressionhouse", PluginManager.getInstance().getInstalledPackages(0).get(0).packageName);
        assertEquals("安装完成", ShadowToast.getTextOfLatestToast());
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.wcl.expressionhouse", launched.getComponent().getPackageName());
        assertTrue(plugin.isFinishing());

        // a second tap on 表情屋 starts the installed plug-in directly
        home.findViewById(R.id.linear_plugin).performClick();
        // The second Act_Plugin finds the package installed, so no prompt appears, the launch
        // intent follows at once and the screen finishes.
        Act_Plugin again = Robolectric.buildActivity(Act_Plugin.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The direct launch names the same component as the launch after the install.
        assertEquals(launched.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(again.isFinishing());
    }

    /** A failed plug-in download ends the screen with a notice instead of a spinner that can't be closed. */
    @Test
    public void failedDownloadEndsWithANotice() throws Exception {
        StubServer server = Host.prepare();
        HttpContext missing = server.http().createContext("/apk/plugin/", ex -> {
            // Any request under the plug-in path gets 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            MoreTab.open().findViewById(R.id.linear_plugin).performClick();
            Act_Plugin plugin = Robolectric.buildActivity(Act_Plugin.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The screen ends on its own after the failed download, rather than waiting on a
            // dialog.
            Host.until(plugin::isFinishing);
            assertEquals("插件加载失败", ShadowToast.getTextOfLatestToast());
            // The failure leaves nothing installed.
            assertEquals(0, PluginManager.getInstance().getInstalledPackages(0).size());
        } finally {
            server.http().removeContext(missing);
        }
    }
}
