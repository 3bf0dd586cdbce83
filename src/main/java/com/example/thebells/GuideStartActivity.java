/*
 * Displays the guide_activity_start layout with no title bar; it reads no preferences and starts
 * no other screen.
 */
package com.example.thebells;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.example.thebells.util.SharedPreferencesHelper;
import com.syralio.thebells.R;

public class GuideStartActivity extends Activity {
    private SharedPreferencesHelper sph;
    private int isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_activity_start);

    }
}
