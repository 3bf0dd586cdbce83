/*
 * Robolectric tests of MainActivity against the stub HTTP server that Host.prepare returns.
 * openMain builds and sets up the activity and keeps its controller, so closeMain can tear it down
 * after each test. Host.until polls for effects that come from background requests. The version
 * tests swap the server's version endpoint through answerVersion and remove that context in
 * finally, so later tests get the usual answer again. That usual answer leads to an update dialog
 * for version 4.1.0.
 */
package com.example.thebells;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.template.act.Act_Ring_Dialog;
import com.example.thebells.template.act.Act_Update;
import com.example.thebells.template.utils.SPUtils;
import com.sun.net.httpserver.HttpContext;
import com.syralio.thebells.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import host.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** E4 main host and its tabs, E5 update check and download, E6 server hint texts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<MainActivity> controller;

    private MainActivity openMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(500);
        return controller.get();
    }

    /** FragmentFactory keeps HomeFragment for the whole process, as the app has one MainActivity. */
    @After
    public void closeMain() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void fourTabsBadgeAndBackTwiceExits() throws Exception {
        // One ring file is created in the download folder before the activity opens, and the badge
        // is expected to count it as 1.
        File downloads = new File(Environment.getExternalStorageDirectory(), "meijieer55");
        downloads.mkdirs();
        new File(downloads, "雨后的街角.mp3").createNewFile();
        MainActivity main = openMain();
        List<String> texts = Host.texts(main);
        for (String tab : new String[]{"铃声馆", "我的铃声", "搜索铃声", "更多"}) {
            assertTrue(tab, texts.contains(tab));
        }
        assertEquals("1", BaseApplication.badge.getText().toString());
        assertTrue(BaseApplication.badge.isShown());

        main.findViewById(R.id.ll_More).performClick();
        assertEquals("更多", ((TextView) main.findViewById(R.id.tv_actionbar)).getText().toString());

        main.onBackPressed();
        assertTrue(!main.isFinishing());   // the first press only warns
        // The second back press ends the process with code 0, so this security manager turns
        // System.exit into a SecurityException the test can catch. The empty checkPermission
        // overrides let every other check pass.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("the second back press ends the program");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so later code can
            // exit normally.
            System.setSecurityManager(before);
        }
        // The activity is expected to be finishing already when the exit is attempted.
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOpensTheUpdateDialogWhichDownloadsTheApk() {
        MainActivity main = openMain();
        // The update check runs in the background, so the test polls until MainActivity has
        // started the update screen.
        Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_Update.class.getName(), update.getComponent().getClassName());

        Act_Update dialog = Robolectric.buildActivity(Act_Update.class, update).setup().get();
        assertEquals("发现新版本 4.1.0", ((TextView) dialog.findViewById(R.id.tv_MoreHint)).getText().toString());
        dialog.findViewById(R.id.btn_updata_new).performClick();
        Host.until(() -> shadowOf(dialog).peekNextStartedActivity() != null);
        File apk = new File(Environment.getExternalStorageDirectory(), "51铃声馆.apk");
        // The downloaded file must be non-empty, and the install intent must point at its exact
        // path with the package archive type.
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void sameVersionOnTheServerOpensNoUpdate() {
        AtomicInteger answered = new AtomicInteger();
        HttpContext ctx = answerVersion("4.0.2", answered);
        try {
            MainActivity main = openMain();
            // the answer has reached the app: the xUtils stand-in's threads wait for work again
            Host.until(() -> answered.get() == 1 && httpUtilsIdle());
            Host.run(500);
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            server.http().removeContext(ctx);
        }
    }

    /** Each part of a version compares as a number: 4.0.10 is newer than the app's 4.0.2. */
    @Test
    public void twoDigitVersionPartIsNewer() {
        HttpContext ctx = answerVersion("4.0.10", new AtomicInteger());
        try {
            MainActivity main = openMain();
            Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(Act_Update.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.http().removeContext(ctx);
        }
    }

    private HttpContext answerVersion(String version, AtomicInteger answered) {
        // Replaces the server's version answer with a msgCode 0 body that names the given
        // appVersion; the other fields hold fixed values.
        return server.http().createContext("/w/getVersionDialog/", ex -> {
            byte[] b = ("{\"msgCode\":0,\"body\":{\"id\":7,\"appVersion\":\"" + version + "\",\"url\":\"http://media.ring.example/apk/a.apk\","
                    + "\"topImg\":\"\",\"btImg\":\"\",\"titleContent\":\"t\",\"infoContent\":\"i\",\"updateContent\":\"u\","
                    + "\"bottomContent\":\"b\",\"titleFont\":\"12\",\"infoFont\":\"12\",\"updateFont\":\"12\",\"bottomFont\":\"12\","
                    + "\"titleColor\":\"#333333\",\"infoColor\":\"#333333\",\"updateColor\":\"#333333\",\"bttomColor\":\"#333333\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
            // The count rises only after the exchange is closed, so a count of 1 means the full
            // reply has been sent.
            answered.incrementAndGet();
        });
    }

    /** Each thread of the xUtils stand-in waits for its next request (what it read is posted to the app). */
    private static boolean httpUtilsIdle() {
        // Scans every live thread's stack. An HttpUtils- thread that is not parked in
        // LinkedBlockingQueue.take is still busy. With no such threads it returns true.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getName().startsWith("HttpUtils-")
                    && !Arrays.toString(t.getValue()).contains("LinkedBlockingQueue.take")) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void hintTextsAreStoredAndShownByTheRingDialog() {
        openMain();
        // The hint texts arrive from the server in the background, so the test waits until the
        // boxinfo preference is non-empty and then checks its stored prefix.
        Host.until(() -> SPUtils.getString(app, "boxinfo", "").length() > 0);
        String boxinfo = SPUtils.getString(app, "boxinfo", "");
        assertTrue(boxinfo, boxinfo.startsWith("彩铃特惠包月"));

        Intent intent = new Intent(app, Act_Ring_Dialog.class).putExtra("type", "boxinfo");
        // Opened with type boxinfo, the ring dialog shows the stored text as its title, and its OK
        // button finishes it.
        Act_Ring_Dialog dialog = Robolectric.buildActivity(Act_Ring_Dialog.class, intent).setup().get();
        assertEquals(boxinfo, ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        dialog.findViewById(R.id.btn_ring_ok).performClick();
        assertTrue(dialog.isFinishing());
    }
}
