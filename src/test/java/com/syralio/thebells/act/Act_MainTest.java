/*
 * Drives the main screen through Robolectric the way a user would. Each test starts Act_Main
 * through MainScreen.start and taps real views. Between taps, Host lets the app's queued and
 * network work run until an expected result appears. The tests cover tab and drawer navigation,
 * logout, sign-in from the drawer with a wrong and then a right SMS code, preview playback and the
 * highlight of the playing row, and the bottom bar's collect, set-as-ring and share actions. State
 * reaches the app through SPUtils preferences, the static BaseApplication.sMediaPlayer, the
 * collection database and the server set up by Host.prepare.
 */
package com.syralio.thebells.act;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseApplication;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.database.dao.CollectionDao;
import com.syralio.thebells.frag.HotFrag;
import com.syralio.thebells.frag.NewFrag;
import com.syralio.thebells.frag.wrapfrag.BellFrag;
import com.syralio.thebells.utils.ShareSweetUtils;
import com.syralio.thebells.view.SetBellDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.smssdk.SMSSDK;
import host.Host;

import static com.syralio.thebells.act.MainScreen.tapRow;
import static com.syralio.thebells.act.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Act_MainTest {

    /** S3: the hub's tabs, the drawer's screens, "去收藏" back to the ringtones, the logout. */
    @Test
    public void tabsDrawerAndLogout() {
        Application app = RuntimeEnvironment.getApplication();
        Act_Main main = MainScreen.start();
        // This number already has a user on the server, so after sign-in the drawer header shows
        // that user's name 铃声控 rather than the number.
        MainScreen.signIn(main, "13800000000"); // 铃声控 on the server
        assertTrue(texts(main.findViewById(R.id.tab_main)).containsAll(Arrays.asList("铃声", "我的", "分类")));
        ViewPager pager = main.findViewById(R.id.viewpager_main);

        // The tabs are pages of the ViewPager, and "我的" is page 1.
        MainScreen.tapText(main.findViewById(R.id.tab_main), "我的");
        assertEquals(1, pager.getCurrentItem());
        // Just after sign-in the favourites list is empty, which is why its "去收藏" button is on
        // screen. Clicking it must bring the pager back to page 0, the ringtones.
        main.findViewById(R.id.tv_Go_Collect).performClick(); // the empty favourites' "去收藏"
        Host.run(500);
        assertEquals(0, pager.getCurrentItem());

        DrawerLayout drawer = main.getDrawerLayout();
        ArrayList<View> menu = new ArrayList<>();
        // The menu icon has no text, only a content description, so it is found with
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION.
        main.findViewById(R.id.toolbar_main).findViewsWithText(menu, "菜单", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menu.get(0).performClick(); // the menu icon
        // isDrawerOpen only turns true once the slide animation has run, and the animation only
        // advances while frames are drawn. frames draws one every 50 ms, so 1000 ms gives 20
        // frames.
        MainScreen.frames(main, 1000); // the drawer slides in
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("铃声控", ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
        main.findViewById(R.id.tv_gold).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the check after the
        // next click sees only the about screen.
        assertEquals(Act_Integral.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_about).performClick();
        assertEquals(Act_AboutUs.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The flag is cleared before the broadcast, in the order the logout screen uses, so the
        // header refresh triggered by "com.wcl.logout" already reads the user as signed out.
        SPUtils.setBoolean(app, "isSingin", false); // what Act_User_Info does on logout
        main.sendBroadcast(new Intent("com.wcl.logout"));
        Host.run(300);
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
    }

    /** S21: a new user signs in from the drawer's header; a wrong code is refused first. */
    @Test
    public void signsInFromTheDrawer() {
        Application app = RuntimeEnvironment.getApplication();
        Act_Main main = MainScreen.start();
        TextView header = main.findViewById(R.id.tv_userName);
        // A number the server does not know, so a right code registers a new user instead of
        // signing in an existing one.
        String phone = "13812340021";
        header.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phoneNumber)).setText(phone);
        dialog.findViewById(R.id.getTestCode).performClick();
        // The "验证码已发送" toast marks that a code exists for this number, so SMSSDK.lastCode can be
        // read next.
        Host.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = SMSSDK.lastCode(phone);
        ((EditText) dialog.findViewById(R.id.et_testCode)).setText(code.equals("1234") ? "4321" : "1234");
        dialog.findViewById(R.id.login).performClick();
        Host.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave the signed-in flag false.
        assertFalse(SPUtils.getBoolean(app, "isSingin", false));

        ((EditText) dialog.findViewById(R.id.et_testCode)).setText(code);
        dialog.findViewById(R.id.login).performClick();
        // A new user's name is the phone number, so the header showing the number is the sign of a
        // finished registration.
        Host.until(() -> phone.equals(header.getText().toString())); // registered: the name is the number
        assertFalse(dialog.isShowing());
        assertEquals(phone, SPUtils.getString(app, "photoNumber", ""));
        assertTrue(SPUtils.getString(app, "userPhoto", "").contains(phone));
        // 50 gold on registering and 10 for the day's sign-in; 15 tomorrow
        assertEquals(60, SPUtils.getInt(app, "userGold", 0));
        assertEquals(15, SPUtils.getInt(app, "userTomorrow", 0));
        // Robolectric keeps every broadcast sent, so this finds the "com.wcl.singin" announcement
        // among all of them.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.wcl.singin".equals(i.getAction())));
    }

    /** S13: a row plays its preview in the bottom bar; playing from another list moves the highlight. */
    @Test
    public void previewPlaysAndHighlightFollows() {
        Application app = RuntimeEnvironment.getApplication();
        Act_Main main = MainScreen.start();
        HotFrag hot = MainScreen.frag(main, HotFrag.class);
        RecyclerView hotList = hot.getView().findViewById(R.id.recyclerView);
        // tapRow scrolls to row 2 before tapping it. The tap starts a preview, but playback begins
        // asynchronously, hence the wait on the next line.
        tapRow(hotList, 2);
        Host.until(() -> BaseApplication.sMediaPlayer.isPlaying());
        // The row view is kept so its marker can be checked while that row is the one playing.
        View hotRow = hotList.findViewHolderForAdapterPosition(2).itemView;

        // A reference to the playing item is kept; later checks compare by identity to see whether
        // another item has taken its place.
        BaseData playing = main.currentData;
        assertTrue(BaseApplication.sMediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_menu).getVisibility());
        // The bottom bar names the ringtone as "name-singer".
        assertEquals(playing.name + "-" + playing.singer, ((TextView) main.findViewById(R.id.tv_playName)).getText().toString());
        // view_silder is the marker on the row that is playing.
        assertEquals(View.VISIBLE, hotRow.findViewById(R.id.view_silder).getVisibility());
        // The first preview sets the firstPlay flag.
        assertTrue(SPUtils.getBoolean(app, "firstPlay", false));

        MainScreen.tapText(MainScreen.frag(main, BellFrag.class).getView(), "最新");
        RecyclerView newList = MainScreen.frag(main, NewFrag.class).getView().findViewById(R.id.recyclerView);
        Host.until(() -> newList.getAdapter().getItemCount() > 0);
        tapRow(newList, 0);
        // Reference inequality: playing from the newest list replaces currentData with a different
        // item.
        Host.until(() -> main.currentData != playing);
        // After playing from the newest list, the stored currentPager is expected to be 2.
        assertEquals(2, SPUtils.getInt(app, "currentPager", -1));
        assertTrue(main.currentData != playing);
        // Scrolling back to row 2 rebinds its view holder. The 300 ms lets layout finish, and the
        // rebound row must no longer show the marker.
        hotList.scrollToPosition(2);
        Host.run(300);
        assertEquals(View.GONE, hotList.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.view_silder).getVisibility());
    }

    /** S3: the bottom bar's actions on the playing ringtone: collect, set as ring, share. */
    @Test
    public void barCollectsSetsAndShares() {
        Application app = RuntimeEnvironment.getApplication();
        Act_Main main = MainScreen.start();
        // Tapping row 0 starts its preview, which fills main.currentData and the bottom bar the
        // next lines act on.
        tapRow((RecyclerView) MainScreen.frag(main, HotFrag.class).getView().findViewById(R.id.recyclerView), 0);
        BaseData playing = main.currentData;

        main.findViewById(R.id.tv_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The collection read straight from its database must start with the item just collected.
        List<BaseData> saved = new CollectionDao(app).getAllData();
        assertEquals(playing.id, saved.get(0).id);

        main.findViewById(R.id.tv_setBell).performClick();
        // The set-as-ring dialog only appears after the ringtone's file has been downloaded.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof SetBellDialog); // after the download
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetBellDialog);
        // The download is saved under BaseApplication.mBaseFile as "<id>.wav"; a non-zero length
        // shows the file was written.
        File ring = new File(BaseApplication.mBaseFile, playing.id + ".wav"); // downloadUrl ends in .wav
        assertTrue(ring.length() > 0);

        // The dialog is dismissed so that the share button is tapped on the main screen itself.
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.tv_share).performClick();
        Host.until(() -> ShareSweetUtils.getShareInstance().isSweetShow());
        // With the share panel open, a back press closes the panel; the wait confirms it hides.
        main.onBackPressed();
        Host.until(() -> !ShareSweetUtils.getShareInstance().isSweetShow());
    }
}
