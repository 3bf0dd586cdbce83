/*
 * Taps the two "更多" buttons on the featured page and checks the screens they open: the album list
 * and the featured ringtone list. Each screen is found by its fragment tag, then its rows are
 * matched by name prefix.
 */
package com.example.thebells.newactionbargradient;

import android.app.Activity;
import android.widget.ListView;
import android.support.v4.app.FragmentActivity;

import com.example.thebells.MainActivity;
import com.example.thebells.pager.Hall;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** E11: the album list and the featured-ringtone list, opened by "更多" on the featured page. */
@RunWith(RobolectricTestRunner.class)
public class SelectedAlbumFragmentTest {

    @Test
    public void moreOpensTheAlbumAndTheRingtoneList() throws Exception {
        MainActivity a = Hall.start();
        ListView home = a.findViewById(R.id.lv_item_selected);
        // "更多" of the album title row (list position 2, after the refresh header and the banner)
        home.getAdapter().getView(2, null, home).findViewById(R.id.bt_arrow_top).performClick();
        // Hall.next takes the screen the tap started.
        Activity album = Hall.next(a);
        assertTrue(((FragmentActivity) album).getSupportFragmentManager().findFragmentByTag("SelectedAlbumFragment") != null);
        List<String> rows = Hall.rows((ListView) album.findViewById(R.id.listView));
        assertTrue(rows.toString(), has(rows, "老唱片") && has(rows, "钢琴小夜曲"));

        // The ringtone section's title row is at list position 10, and its "更多" button is
        // bt_arrow_center.
        home.getAdapter().getView(10, null, home).findViewById(R.id.bt_arrow_center).performClick();
        Activity ringtones = Hall.next(a);
        assertTrue(((FragmentActivity) ringtones).getSupportFragmentManager()
                .findFragmentByTag("SelectedRingtoneFragment") != null);
        rows = Hall.rows((ListView) ringtones.findViewById(R.id.listView));
        assertTrue(rows.toString(), has(rows, "电子脉冲") && has(rows, "夏夜蝉鸣"));
    }

    /**
     * Matches "name - " as a prefix. For example, "钢琴小夜曲 - 顾念" matches "钢琴小夜曲", but a row such as
     * "钢琴小夜曲二 - x" does not.
     */
    private static boolean has(List<String> rows, String name) {
        for (String r : rows) if (r.startsWith(name + " - ")) return true;
        return false;
    }
}
