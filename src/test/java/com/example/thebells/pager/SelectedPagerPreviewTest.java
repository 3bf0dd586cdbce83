package com.example.thebells.pager;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.mediaplay.CircleProgress;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import host.Host;

import static com.example.thebells.pager.SelectedPagerRowTest.rowView;
import static com.example.thebells.pager.SelectedPagerRowTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E14: tapping a song row of the featured list plays its preview, and the row's ring follows it. */
@RunWith(RobolectricTestRunner.class)
public class SelectedPagerPreviewTest {

    @Test
    public void previewPlaysTheRowsUrlAndTheRingFollowsIt() throws Exception {
        MainActivity main = Hall.start();
        ListView list = main.findViewById(R.id.lv_item_selected);
        int row = tapRow(list, SelectedPagerRowTest.SONG);

        MediaPlayer mp = BaseApplication.mPlayer;
        assertEquals(DataSource.toDataSource(SelectedPagerRowTest.AUDIO), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        // the ring is refreshed every 500 ms while the preview plays
        Host.until(() -> ((CircleProgress) rowView(list, row).findViewById(R.id.roundBar1)).getMainProgress() > 0);
        CircleProgress ring = rowView(list, row).findViewById(R.id.roundBar1);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(mp.getDuration(), ring.getMax());
        assertTrue(ring.getMainProgress() > 0);
        // the stream is cached for the next time
        Host.until(() -> SelectedPagerRowTest.cache().length() > 0);
    }
}
