/*
 * Shows a portrait, title-less screen with a translucent status bar and fills its container with a
 * detail fragment. On creation it loads the classification detail fragment only when the app's
 * current URL is page 0 of the current classification. Otherwise the container keeps what the
 * layout declares until a caller uses one of the two public loaders. Each loader swaps its own
 * fragment into the same container.
 */
package com.example.thebells;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.thebells.actionbargradient.specialdetail.SpecialJoeyYungFragment;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.fragment.ClassificationdetatialFragment;
import com.example.thebells.fragment.HomeFragment;
import com.example.thebells.util.HMApi;
import com.syralio.thebells.R;

import de.greenrobot.event.EventBus;

public class ClassificationdetailPagerMainActivity extends FragmentActivity {


    ImageView title_layout_goBack;
    TextView title_layout_tv1;
    ImageView title_layout_play_pause;
    Fragment listViewFragment2;
    HomeFragment homeFragment1;
    boolean flag = true;
    private static final String LINK_TO_GITHUB = "https://github.com/AChep/Header2ActionBar";

    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.classificationdetail_activity_main);
        MainActivity.initSystemBar(this);

        // The comparison string is rebuilt from HMApi.ClassificationURL, the shared
        // Classificationpager value and the suffix "/0.do", so any other page number or
        // classification skips the fragment load.
        if(BaseApplication.currentUrl.equals(HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do")) {
        EventBus.getDefault().unregister(this);
            classificationdetatilpager();
        }

    }

    /**
     * Uses replace rather than add, so repeated calls leave a single fragment in the container;
     * the tag lets later code find it with findFragmentByTag.
     */
    public void classificationdetatilpager(){
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                new ClassificationdetatialFragment(),
                "ClassificationdetatialFragment").commit();
    }
    /**
     * Replaces whatever occupies the container, including the classification fragment, with a new
     * SpecialJoeyYungFragment tagged by its class name.
     */
    public void specialdetatilpager(int i){
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                new SpecialJoeyYungFragment(),
                "SpecialJoeyYungFragment").commit();
    }
}
