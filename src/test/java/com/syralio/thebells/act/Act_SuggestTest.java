/*
 * Tests the feedback screen reached from the main screen's drawer row. Each test counts the
 * server's "feedback" records before submitting. A filled-in form must add exactly one record with
 * the typed content and clear the input. An empty form must only show a toast and send nothing.
 */
package com.syralio.thebells.act;

import android.widget.EditText;

import com.syralio.thebells.R;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** S18: feedback from the drawer; empty feedback is refused. */
@RunWith(RobolectricTestRunner.class)
public class Act_SuggestTest {
    private StubServer server;
    private Act_Suggest suggest;

    @Before
    public void setUp() {
        // The server handle is kept so the tests can read the feedback records it has received.
        server = Host.prepare();
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        main.findViewById(R.id.tv_suggest).performClick();
        // Act_Suggest is built from the intent that Act_Main started, so it opens exactly as it
        // would from the drawer.
        suggest = Robolectric.buildActivity(Act_Suggest.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sendsFeedback() {
        int before = server.records("feedback").size();
        EditText content = (EditText) suggest.findViewById(R.id.et_opinion_input);
        content.setText("希望多一些纯音乐铃声");
        ((EditText) suggest.findViewById(R.id.et_connections)).setText("13812340019");
        suggest.findViewById(R.id.opinion_commit).performClick();
        Host.until(() -> "感谢你提交的宝贵意见".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submission the opinion field is emptied.
        assertEquals("", content.getText().toString());
        assertEquals(before + 1, server.records("feedback").size());
        // get(before) is the record this submission added, the first one past the earlier count.
        assertEquals("希望多一些纯音乐铃声", server.records("feedback").get(before).get("content"));
    }

    @Test
    public void refusesEmptyFeedback() {
        int before = server.records("feedback").size();
        suggest.findViewById(R.id.opinion_commit).performClick();
        // There is no success toast to wait for, so the app runs for a fixed 1000 ms before
        // checking.
        Host.run(1000);
        assertEquals("你还没有发表你的意见哦,亲~", ShadowToast.getTextOfLatestToast());
        // An empty submission must not reach the server.
        assertEquals(before, server.records("feedback").size());
    }
}
