/*
 * Hosts PagerFragment in the detailed content container and applies the shared translucent status
 * bar.
 */
package com.example.thebells;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.example.thebells.fragment.PagerFragment;
import com.syralio.thebells.R;

public class PagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detailed_activity);
        MainActivity.initSystemBar(this);

        // Fragment.instantiate builds the fragment by class name through its no-argument
        // constructor.
        getSupportFragmentManager().beginTransaction().replace(R.id.detailedfragment_content_layout, Fragment.instantiate(getApplicationContext(),
                PagerFragment.class.getName())).commit();

    }

}
