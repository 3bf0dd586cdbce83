/*
 * Tests the 更多 tab of MainActivity and what its entries open. Before each test, MoreTab.open
 * supplies the main screen with that tab showing. Each test then clicks one entry and checks what
 * follows: the activity it starts, a dialog, a toast, records on the stub server, or files on
 * storage. Tests that need a user log in through RingLogin first and call MoreTab.loggedIn on the
 * main screen before they read the header or open the user's screens. The private next helper
 * builds whatever activity the last click asked for, so it must only be called after a click that
 * starts one.
 */
package com.example.thebells.pager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.thebells.MainActivity;
import com.example.thebells.MoreTab;
import com.example.thebells.RingLogin;
import com.example.thebells.template.act.Act_User_Info;
import com.example.thebells.template.act.DialogActivity;
import com.example.thebells.view.GeiDialog;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Suggest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E30, E33, E36, E37, E38: the 更多 tab of MainActivity and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class MorePagerTest {
    /**
     * The Robolectric application, whose shadow collects the intents of every activity started in
     * the test; next and the peek in the share test read them from here.
     */
    private Application app;
    private MainActivity main;

    @Before
    public void openMoreTab() {
        main = MoreTab.open();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Takes the oldest started intent not yet consumed from the application and asserts that it
     * names the given class. If nothing was started, intent is null and the lookup throws. The
     * activity is built from that intent, so it gets the intent's extras as the app passed them.
     */
    private Activity next(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void headerShowsLoginBackgroundAndTheLoggedInUser() {
        assertNotNull(((ImageView) main.findViewById(R.id.iv_login_bg)).getDrawable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.un_login).getVisibility());

        // The login happens in its own screen; the phone number is read only after
        // MoreTab.loggedIn has been called on main.
        RingLogin.login(RingLogin.open(), "13600006001", true);
        MoreTab.loggedIn(main);
        assertEquals("13600006001", ((TextView) main.findViewById(R.id.tv_userPhone)).getText().toString());

    }

    @Test
    public void userInfoShowsTheUserAndLogsOut() {
        RingLogin.login(RingLogin.open(), "13600006002", true);
        MoreTab.loggedIn(main);
        main.findViewById(R.id.login_finish).performClick();
        Activity info = next(Act_User_Info.class);
        // The screen's texts are the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(Host.texts(info).toString(), Host.texts(info).contains("13600006002"));

        info.findViewById(R.id.login_cancel).performClick();
        // The logout reaches the main screen's header later, so the test waits for un_login to
        // show before it checks that the info screen is finishing.
        Host.until(() -> main.findViewById(R.id.un_login).getVisibility() == View.VISIBLE);
        assertTrue(info.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.un_login).getVisibility());
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackIsRefused() {
        main.findViewById(R.id.linear_opinion).performClick();
        Activity suggest = next(Act_Suggest.class);
        // The feedback record count is taken first, so the check below counts only this test's
        // submission, not records already on the stub server.
        int before = Host.prepare().records("feedback").size();

        suggest.findViewById(R.id.et_opinion_input).requestFocus(); // the window's first field has the focus
        // With the input empty, the commit must be refused with a toast.
        suggest.findViewById(R.id.opinion_commit).performClick();
        assertEquals("你还没有发表你的意见哦,亲~", ShadowToast.getTextOfLatestToast());

        ((EditText) suggest.findViewById(R.id.et_opinion_input)).setText("希望多些经典老歌");
        suggest.findViewById(R.id.opinion_commit).performClick();
        Host.until(() -> "感谢你提交的宝贵意见".equals(ShadowToast.getTextOfLatestToast()));
        // The stub server keeps the submitted fields; the last record must carry the typed text
        // under "content".
        List<Map<String, String>> sent = Host.prepare().records("feedback");
        assertEquals(before + 1, sent.size());
        assertEquals("希望多些经典老歌", sent.get(sent.size() - 1).get("content"));
        assertEquals("感谢你提交的宝贵意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCaches() throws Exception {
        // 600 KiB is written to one file in the preview cache on external storage and one in the
        // app's cache dir. Together that is 1200 KiB, and 1200 / 1024 ≈ 1.17 MB, which is the
        // dialog's lower bound below.
        File preview = new File(Environment.getExternalStorageDirectory(), "meijieer55Cache/song.aac");
        preview.getParentFile().mkdirs();
        File image = new File(app.getCacheDir(), "img.png");
        for (File f : new File[]{preview, image}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[600 * 1024]);
            }
        }
        main.findViewById(R.id.linear_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String size = ((TextView) dialog.findViewById(R.id.tv_cache_size)).getText().toString();
        // The text must match the pattern, and its number must be at least 1.17. Stripping every
        // character but digits and dots turns "当前缓存1.18MB，确定清理吗？" into "1.18".
        assertTrue(size, size.matches("当前缓存[0-9.]+MB，确定清理吗？") && Double.parseDouble(size.replaceAll("[^0-9.]", "")) >= 1.17);

        dialog.findViewById(R.id.buttonPositive).performClick();
        // The clearing finishes later, so the test waits for its toast before it checks the dialog
        // and both files.
        Host.until(() -> "清理内存完成~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("清理内存完成~", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.exists());
        assertFalse(image.exists());
    }

    @Test
    public void sharingTheAppEarnsTheShareGold() {
        RingLogin.login(RingLogin.open(), "13600006003", true);
        MoreTab.loggedIn(main);
        main.findViewById(R.id.linear_share).performClick();
        // The share targets appear inside relative_more some time after the click, so the test
        // waits until the 朋友圈 item exists before clicking it.
        Host.until(() -> Host.withText(main.findViewById(R.id.relative_more), "朋友圈") != null);
        Host.withText(main.findViewById(R.id.relative_more), "朋友圈").performClick();
        // peek leaves the intent in place, so next below can still consume it and check that it
        // opens DialogActivity.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity reward = next(DialogActivity.class);
        assertTrue(Host.texts(reward).toString(), Host.texts(reward).toString().contains("5个金币"));

        // button1 on the main screen opens a GeiDialog sheet; a click on its small_iv4 must
        // dismiss it.
        main.findViewById(R.id.button1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof GeiDialog);
        sheet.findViewById(R.id.small_iv4).performClick();
        Host.until(() -> !sheet.isShowing());
    }
}
