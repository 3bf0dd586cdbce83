/*
 * Opens the categories tab, then the incoming-call category, and checks its song list and
 * load-more. A song missing from the first page must appear after the list is scrolled to its end,
 * and below the first-page song it is compared with.
 */
package com.example.thebells.pager;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.thebells.ClassificationdetailPagerMainActivity;
import com.example.thebells.MainActivity;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E12: the categories (分类) → a category's songs, with load-more. */
@RunWith(RobolectricTestRunner.class)
public class ClassificationPagerTest {

    @Test
    public void categoryShowsItsSongsAndLoadsMore() throws Exception {
        MainActivity a = Hall.start();
        // The condition waits until the category label has been filled in. text returns null while
        // the view is still missing, so an unloaded tab just keeps the wait going.
        Hall.click(a, R.id.ll_classification, () -> "绅士".equals(text(a, R.id.tv_Sir)));
        assertEquals("绅士", ((TextView) a.findViewById(R.id.tv_Sir)).getText().toString());
        assertEquals("来电铃声", ((TextView) a.findViewById(R.id.tv_ringTone)).getText().toString());

        a.findViewById(R.id.ll_ringTone).performClick();
        Activity detail = Hall.next(a);
        assertTrue(detail instanceof ClassificationdetailPagerMainActivity);
        assertEquals("来电铃声", ((TextView) detail.findViewById(R.id.classification_title_tv)).getText().toString());
        ListView list = detail.findViewById(R.id.lv_item_classificationdetail);
        // The list must show data rows before the first row is checked.
        Host.until(() -> Hall.dataRows(list) > 0);
        List<String> rows = Hall.rows(list);
        assertTrue(rows.toString(), rows.get(0).startsWith("港湾晚风 - "));
        // This song must not be on the first page, so that its later presence proves a second page
        // was loaded.
        assertTrue(rows.toString(), TheHottestPagerTest.indexOfSong(rows, "月光下的约定") < 0);

        Hall.scrollToEnd(list);
        rows = Hall.rows(list);
        // The new song comes after 港湾晚风, so the next page was added below the first, not in place
        // of it.
        assertTrue(rows.toString(), TheHottestPagerTest.indexOfSong(rows, "月光下的约定")
                > TheHottestPagerTest.indexOfSong(rows, "港湾晚风"));
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? null : v.getText().toString();
    }
}
