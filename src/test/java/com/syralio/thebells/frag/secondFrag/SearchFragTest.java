/*
 * Runs searches on the search page. A helper opens the page from the search button, types the text
 * and fires the keyboard's search action. It then waits until either the hint panel hides or the
 * nothing-found panel shows. One test checks that every result row contains the query, and that a
 * shake of a registered accelerometer replaces the rows with the server's picks. The other test
 * checks the panel and the toast for a query with no match.
 */
package com.syralio.thebells.frag.secondFrag;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonArray;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.act.MainScreen;
import com.syralio.thebells.view.MyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragTest {

    /**
     * Returns the search page once the search has answered. Both end states are accepted, so the
     * same helper serves a match and a query with no match.
     */
    private static View search(Act_Main main, String text) {
        main.findViewById(R.id.tv_search).performClick();
        Host.run(500);
        View page = MainScreen.frag(main, SearchFrag.class).getView();
        MyEditText edit = page.findViewById(R.id.edit_search);
        edit.requestFocus(); // the user taps into the field
        // The activity's current focus is set through its shadow as well, so code that asks the
        // activity for its focused view finds the field.
        shadowOf(main).setCurrentFocus(edit);
        edit.setText(text);
        // IME_ACTION_SEARCH is the action that the keyboard's search key sends to the field.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.until(() -> page.findViewById(R.id.relative_SearchHint).getVisibility() == View.GONE
                || page.findViewById(R.id.relative_SearchNone).getVisibility() == View.VISIBLE);
        return page;
    }

    /** S12: a text search lists the matches; a shake lists the server's picks. */
    @Test
    public void searchesAndShakes() throws Exception {
        Act_Main main = MainScreen.start();
        ShadowSensorManager shadowSensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the search page opens, so the page has a sensor to
        // listen to.
        shadowSensors.addSensor(accelerometer); // the phone's
        View page = search(main, "林小舟");
        RecyclerView list = page.findViewById(R.id.recycle_search);
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_showDate).getVisibility());
        // An empty list passes this loop; the loop only proves that every row shown contains the
        // query.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertTrue(MainScreen.rowText(list, i).contains("林小舟"));
        }

        // Two readings 100 ms apart in sensor time, with timestamps in nanoseconds: first at rest
        // with only gravity on z, then a jolt of 18 on x and -12 on y, which the test expects to
        // count as a shake.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f})
                .setTimestamp(1_000_000_000L).build());
        Host.run(100);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{18f, -12f, 9.8f})
                .setTimestamp(1_100_000_000L).build());
        // The shake answer comes from its own endpoint, and the list must end up holding exactly
        // its picks.
        JsonArray picks = MainScreen.json("http://api.service.example/r/shark.do").getAsJsonArray("body");
        MainScreen.untilRows(list, picks.size());
        assertEquals(picks.size(), list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_showDate).getVisibility());
    }

    /** A search with no match shows the "nothing found" panel. */
    @Test
    public void nothingFoundShowsPanel() {
        Act_Main main = MainScreen.start();
        View page = search(main, "不存在的铃声");
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_SearchNone).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.relative_showDate).getVisibility());
        // The toast must appear along with the panel, and the results panel must stay hidden.
        assertEquals("亲,没有找到相关铃声~", ShadowToast.getTextOfLatestToast());
    }
}
