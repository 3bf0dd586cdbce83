/*
 * Shakes the phone on the shake tab by sending an accelerometer event to the listener stored in
 * BaseApplication.event. The test then checks the sound, the vibration and the ten listed songs.
 * If the first request fails and shows the no-result panel, the test waits for the base address
 * and taps the retry image.
 */
package com.example.thebells.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import com.example.thebells.MainActivity;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.factory.FragmentFactory;
import com.example.thebells.pager.Hall;
import com.syralio.thebells.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E23: a shake of the phone on the 搜索铃声 tab plays the sound, vibrates and lists ten songs from shark.do. */
@RunWith(RobolectricTestRunner.class)
public class SharkFragmentTest {

    @Test
    public void shakeListsSongs() {
        MainActivity main = Search.open();
        // Before a shake, the play image shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_play_shark).getVisibility());
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // The registered listener must be the one stored in BaseApplication.event, because that is
        // where the event below is delivered.
        assertTrue(shadowOf(sensors).hasListener(BaseApplication.event));

        ListView list = (ListView) main.findViewById(R.id.lv_item_searchshark);
        // A strong sideways reading of 25 on x, with gravity on z and timestamp 1, is sent as one
        // event.
        SensorEvent shake = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {25f, 3f, 9.8f}).setTimestamp(1).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        // The condition waits for the first of two outcomes: songs in the list, or the no-result
        // panel.
        Host.until(() -> list.getCount() > 0
                || main.findViewById(R.id.rl_search_shark_view).getVisibility() == View.VISIBLE);

        // The check on sp only holds if the factory returns the instance the tab is showing.
        SharkFragment shark = (SharkFragment) FragmentFactory.createFragment(1);
        assertTrue(shadowOf(shark.sp).wasResourcePlayed(R.raw.sfx_point));
        // The vibrator last ran for 300 ms.
        assertEquals(300, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.GONE, main.findViewById(R.id.rl_play_shark).getVisibility());
        // started without the welcome screen, the first shake may come before the base address
        // is known: the no-result panel then offers the retry image, which the user taps once it is
        if (main.findViewById(R.id.rl_search_shark_view).getVisibility() == View.VISIBLE) {
            // The condition waits until the base address has changed from its initial value, so
            // the retry has somewhere to send its request.
            Host.until(() -> !"jiejiedeshuo".equals(BaseApplication.Base51bellUrl));
            main.findViewById(R.id.iv_shark_noresult).performClick();
            Host.until(() -> list.getCount() > 0);
        }
        assertEquals(View.GONE, main.findViewById(R.id.rl_search_shark_view).getVisibility());
        // Exactly ten songs are listed, with rows in "name - singer" form.
        assertEquals(10, list.getAdapter().getCount());
        String rows = Hall.dataTexts(list).toString();
        assertTrue(rows, rows.contains(" - "));
    }
}
