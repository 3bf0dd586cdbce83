package com.example.thebells.pager;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.thebells.MainActivity;
import com.example.thebells.newactionbargradient.newactionbargradientMainActivity;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E7: the featured page (精选): banner, albums, ringtones, topic tiles, pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class SelectedPagerTest {

    @Test
    public void showsBannerAlbumsRingtonesAndTopics() throws Exception {
        MainActivity a = Hall.start();
        ListView list = a.findViewById(R.id.lv_item_selected);
        List<String> rows = Hall.rows(list);
        // album title, 7 albums, ringtone title, 8 ringtones, then the topic block
        assertEquals("精选专辑", rows.get(rows.indexOf("更多") - 1));
        assertTrue(rows.contains("钢琴小夜曲 - " + singer(rows, "钢琴小夜曲")));
        assertTrue(rows.indexOf("有逼格铃声") > rows.indexOf("精选专辑"));
        assertTrue(rows.toString(), rows.indexOf("专题精选") > rows.indexOf("有逼格铃声"));
        assertTrue(rows.contains("恋爱季节"));
        // the banner: one dot per showcase image
        assertEquals(5, ((LinearLayout) a.findViewById(R.id.dots_ll)).getChildCount());

        // pull to refresh: the header shows the refresh, then the page is there again
        Hall.pullDown(list);
        assertTrue(Host.texts(a).contains("正在刷新..."));
        Host.until(() -> !Host.texts(a).contains("正在刷新..."));
        assertTrue(Hall.rows(list).contains("有逼格铃声"));

        // a topic tile opens that topic
        a.findViewById(R.id.small_iv5).performClick();
        Activity topic = Hall.next(a);
        assertTrue(topic instanceof newactionbargradientMainActivity);
        assertEquals("夜色都市", title(topic));

        // the banner image on show opens its topic
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.top_news_viewpager)).getChildAt(0);
        String[] showcase = {"海风与旅途", "安静的夜", "萌趣来电", "夜色都市", "东方韵味"};
        String expected = showcase[banner.getCurrentItem() % 5];
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (pagePosition(banner.getChildAt(i)) == banner.getCurrentItem()) banner.getChildAt(i).performClick();
        }
        topic = Hall.next(a);
        assertEquals(expected, title(topic));
    }

    /** The title a topic's page shows once its songs have arrived. */
    private static String title(Activity topic) {
        ListView songs = topic.findViewById(R.id.listView);
        Host.until(() -> Hall.dataRows(songs) > 0);
        return ((TextView) topic.findViewById(R.id.textView)).getText().toString();
    }

    /** The adapter position of a page of a ViewPager (kept in its layout params). */
    private static int pagePosition(View page) throws ReflectiveOperationException {
        Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
        f.setAccessible(true);
        return f.getInt(page.getLayoutParams());
    }

    private static String singer(List<String> rows, String name) {
        for (String r : rows) if (r.startsWith(name + " - ")) return r.substring(name.length() + 3);
        throw new AssertionError(name + " not shown in " + rows);
    }
}
