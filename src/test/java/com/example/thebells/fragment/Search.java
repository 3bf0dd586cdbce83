package com.example.thebells.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.example.thebells.MainActivity;
import com.example.thebells.pager.Hall;
import com.example.thebells.searchPager.SearchdetailActivity;
import com.syralio.thebells.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the 搜索铃声 tab: the main screen on that tab (a phone with an accelerometer) and the search screen. */
final class Search {
    private Search() {
    }

    /** MainActivity as the app starts it, switched to the 搜索铃声 tab. */
    static MainActivity open() {
        Host.prepare();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(1000);
        main.findViewById(R.id.ll_SearchPager).performClick();
        Host.run(1000);
        return main;
    }

    /** Taps the search box of the shake page and opens the search screen it asks for. */
    static SearchdetailActivity searchScreen(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) ; // screens opened on the way
        main.findViewById(R.id.senor_editText1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchdetailActivity.class.getName(), intent.getComponent().getClassName());
        SearchdetailActivity search = Robolectric.buildActivity(SearchdetailActivity.class, intent).setup().get();
        Host.run(500);
        return search;
    }

    /** Types the text and presses the keyboard's search key; lets the answer arrive when a search starts. */
    static void search(SearchdetailActivity search, String text) {
        EditText box = (EditText) search.findViewById(R.id.senor_editText1);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.run(500); // the result page replaces the choices when a search starts
        Host.until(() -> search.findViewById(R.id.relative_bg) == null || answered(search));
    }

    /** The result screen shows a list with rows or one of its no-result panels. */
    private static boolean answered(SearchdetailActivity search) {
        return Hall.dataRows(search.findViewById(R.id.lv_item_search_current_postresult)) > 0
                || Hall.dataRows(search.findViewById(R.id.listView_colorBell)) > 0
                || search.findViewById(R.id.rl_searchresult_show_noresult).getVisibility() == View.VISIBLE
                || search.findViewById(R.id.rl_searchcurrent_show_noresult).getVisibility() == View.VISIBLE;
    }
}
