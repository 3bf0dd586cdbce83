/*
 * Shares from Act_Main's bottom bar. shareFromTheBar plays row 1 of the home list, opens the share
 * sheet, taps the platform entry and waits for the sheet to close. The first test reads the share
 * parameters from the ShareSweetUtils instance by reflection and compares them with
 * main.currentData. The second test signs in first and expects Act_Dialog to show the share-gold
 * text in red.
 */
package com.syralio.thebells.act;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syralio.thebells.R;
import com.syralio.thebells.utils.ShareSweetUtils;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S20: share the playing ringtone through the share sheet; the share reward opens the share-gold dialog. */
@RunWith(RobolectricTestRunner.class)
public class Act_DialogTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    /** Plays the first row of the home list and shares it from the bottom bar to the platform. */
    private static void shareFromTheBar(Act_Main main, String platform) {
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recycle_First);
        // At least two children are needed so that position 1 has a view holder.
        Host.until(() -> home.getChildCount() >= 2);
        home.findViewHolderForAdapterPosition(1).itemView.performClick();
        main.findViewById(R.id.tv_share).performClick();
        Host.until(() -> ShareSweetUtils.getShareInstance().isSweetShow()
                && Host.withText(main.getWindow().getDecorView(), platform) != null);
        // withText may find a text view inside the entry, so the loop climbs parents to the first
        // clickable view and that view gets the click.
        View entry = Host.withText(main.getWindow().getDecorView(), platform);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        entry.performClick();
        Host.until(() -> !ShareSweetUtils.getShareInstance().isSweetShow());
    }

    @Test
    public void sharesPlayingRingtone() {
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        shareFromTheBar(main, "短信"); // the bar's own share content
        ShareSweetUtils share = ShareSweetUtils.getShareInstance();
        assertFalse(share.isSweetShow());
        // The parameters and their values map are read by field name through ReflectionHelpers.
        Object params = ReflectionHelpers.getField(share, "mShareParams");
        Map<String, Object> values = ReflectionHelpers.getField(params, "values");
        // The share URL is built from the playing item's id, and the text is the singer followed
        // by a fixed line.
        assertEquals("http://api.ringtones.example/crt/shareRt/" + main.currentData.id + ".do", values.get("url"));
        assertEquals(main.currentData.name, values.get("title"));
        assertEquals(main.currentData.singer + "\n\r为你的手机换一首铃声吧", values.get("text"));
    }

    @Test
    public void shareEarnsTheShareGoldDialog() {
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        MainScreen.signIn(main, "13812340020");
        shareFromTheBar(main, "QQ空间");
        // crt/userShare.do with frequency 0, then 1, then the share-gold dialog with the server's texts
        Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_Dialog.class.getName(), intent.getComponent().getClassName());
        Act_Dialog dialog = Robolectric.buildActivity(Act_Dialog.class, intent).setup().get();
        TextView text = (TextView) dialog.findViewById(R.id.tv_title);
        // The title shows the content extra that came with the intent.
        assertEquals(intent.getStringExtra("content"), text.getText().toString());
        assertEquals(Color.parseColor("#ec414d"), text.getCurrentTextColor());
        dialog.findViewById(R.id.share_success).performClick();
        // The confirm button closes the dialog screen.
        assertTrue(dialog.isFinishing());
    }
}
