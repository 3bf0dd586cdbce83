/*
 * Exercises screens that the tests start directly with an explicit intent and that no other flow
 * opens, each through the shared start helper. Most tests start a screen, let it run through Host,
 * then check views, started intents, preferences, broadcasts or the shared player in
 * BaseApplication. The music tests wait until the static BaseApplication.mPlayer reports playing.
 * Every test calls Host.prepare first, through the @Before method.
 */
package com.example.thebells;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.bean.NewestBean.NewestData;
import com.example.thebells.service.MusicService;
import com.example.thebells.settingBellDialog.SetRingDialogActivity;
import com.example.thebells.sharedsdkonekeyshare.ShareActivity;
import com.example.thebells.template.act.Act_Sign_Gold;
import com.example.thebells.template.act.Act_User_Rename;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Suggest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E39: the screens nothing in version E starts open when the host starts them (an explicit intent). */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    /**
     * The Robolectric application, read again before each test. It serves as the intent context
     * and as the place where started activities, broadcasts and preferences are checked.
     */
    private Application app;

    @Before
    public void prepare() {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the screen with an explicit intent to its own class and runs setup(), which takes it
     * through create, start and resume. Host then runs for 500 ms before the screen is handed
     * back.
     */
    private <T extends android.app.Activity> T start(Class<T> type) {
        T a = Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
        Host.run(500);
        return a;
    }

    @Test
    public void plainScreensOpen() {
        start(GuideStartActivity.class);
        start(SetRingDialogActivity.class);
        // The container view must exist once the search screen is set up.
        assertNotNull(start(SearchcurrentpostActivity.class).findViewById(R.id.container));

        com.example.thebells.morePagerActivity.MainActivity more = start(com.example.thebells.morePagerActivity.MainActivity.class);
        // The cache size label is filled in during startup and must be shown in megabytes.
        assertTrue(((TextView) more.findViewById(R.id.tv_cache)).getText().toString().endsWith("MB"));
        // A real down and up touch at (1,1) reaches handlers that listen for touch events, which
        // performClick would not call.
        more.findViewById(R.id.linear_opinion).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        more.findViewById(R.id.linear_opinion).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Act_Suggest.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ShareActivity share = start(ShareActivity.class);
        share.findViewById(R.id.button1).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sheet.isShowing());
        // The share option in the sheet is only tapped; passing means it did not throw.
        sheet.findViewById(R.id.small_tv5).performClick();

        // The gold count is stored before the screen starts, so the large label is expected to
        // read it back as "75".
        SPUtils.setInt(app, "goldNumber", 75);
        Act_Sign_Gold sign = start(Act_Sign_Gold.class);
        assertEquals("75", ((TextView) sign.findViewById(R.id.mTvBig)).getText().toString());
        sign.findViewById(R.id.relative_all).performClick();
        // Tapping anywhere on the whole layout closes the screen.
        assertTrue(sign.isFinishing());
    }

    @Test
    public void pagerActivityListsTheNewestRingtones() {
        PagerActivity pager = start(PagerActivity.class);
        ListView list = (ListView) pager.findViewById(R.id.Scroll_listView);
        // A count above one means the list holds loaded rows, not just one fixed row.
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    }

    @Test
    public void renameSendsTheNewNickname() throws IOException {
        // Both preferences are seeded before the screen starts, because the name box must already
        // show the stored old name.
        app.getSharedPreferences("phoneNum", Context.MODE_PRIVATE).edit().putString("phoneNum", "13600006031").commit();
        app.getSharedPreferences("userName", Context.MODE_PRIVATE).edit().putString("userName", "老名字").commit();
        Act_User_Rename rename = start(Act_User_Rename.class);
        EditText name = (EditText) rename.findViewById(R.id.et_testCode);
        assertEquals("老名字", name.getText().toString());
        name.setText("新名字");
        // Only the text is changed and no button is pressed, so the condition waits until the new
        // name reaches the userName preference.
        Host.until(() -> "新名字".equals(app.getSharedPreferences("userName", Context.MODE_PRIVATE).getString("userName", "")));
        assertEquals("新名字", app.getSharedPreferences("userName", Context.MODE_PRIVATE).getString("userName", ""));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent carries the login-refresh action.
        assertEquals("com.ring.smslogin", sent.get(sent.size() - 1).getAction());
        // Reads the user record for the seeded number back from the server. This proves the new
        // nickname was sent there, not only saved on the device.
        try (InputStream in = new URL("http://api.ring.example/crt/getUser/13600006031.do").openStream()) {
            assertTrue(new String(readAll(in), StandardCharsets.UTF_8).contains("新名字"));
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks. For example, 5000 bytes come as 4096, then
     * 904, then -1, which ends the loop.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    @Test
    public void musicServicePlaysTheCurrentSong() {
        // The intent carries no extras, so the song reaches the service only through the static
        // singUrl set here.
        BaseApplication.singUrl = "http://media.ring.example/audio/101.wav";
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MusicService.class, new Intent(app, MusicService.class)).create().startCommand(0, 1);
        Host.until(() -> BaseApplication.mPlayer.isPlaying());
    }

    @Test
    public void pagerRowPlayAreaPlaysItsOwnSong() {
        PagerActivity pager = start(PagerActivity.class);
        ListView list = (ListView) pager.findViewById(R.id.Scroll_listView);
        // The condition waits for at least two laid-out rows, because the test then uses the row
        // at position 1.
        Host.until(() -> list.getChildCount() > 1);
        // Clicking the first row starts its preview, which the second click pair below has to
        // stop.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.until(() -> BaseApplication.mPlayer.isPlaying());
        View playArea = list.getChildAt(1).findViewById(R.id.play_relativelayout);
        playArea.performClick(); // stops the first row's song
        // The second tap on row 1's play area starts that row's own song.
        playArea.performClick();
        Host.until(() -> BaseApplication.mPlayer.isPlaying());
        String song = ((NewestData) list.getAdapter().getItem(1)).auditionUrl;
        // The player's data source must be row 1's audition URL, converted the way the shadow
        // stores it, and not row 0's.
        assertEquals(DataSource.toDataSource(song), shadowOf(BaseApplication.mPlayer).getDataSource());
    }
}
