/*
 * A portrait screen without a title bar. When the application-wide BaseApplication.currentUrl
 * equals "post", it puts a SearchcurrentpostFragment into the R.id.container view of its layout.
 * For any other value the container stays empty. The layout is set before the transaction so that
 * the container view exists.
 */
package com.example.thebells;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.fragment.SearchcurrentpostFragment;
import com.syralio.thebells.R;

public class SearchcurrentpostActivity extends FragmentActivity {
    ActionBar actionBar;
    boolean flag = true;
    Fragment listViewFragment2;
    ImageView title_layout_goBack;
    ImageView title_layout_play_pause;
    TextView title_layout_tv1;
    private static final String LINK_TO_GITHUB = "https://github.com/AChep/Header2ActionBar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.classificationdetail_activity_main);
        MainActivity.initSystemBar(this);
        // currentUrl must be non-null here, because equals is called on it directly.
        if (BaseApplication.currentUrl.equals("post")) {
            search_currentpost_pager();
        }
    }

    public void search_currentpost_pager() {
        FragmentManager manger = getSupportFragmentManager();
        FragmentTransaction transaction = manger.beginTransaction();
        // 用 SearchcurrentpostFragment 替换容器中的内容
        transaction.replace(R.id.container, new SearchcurrentpostFragment(), "SearchcurrentpostFragment");
        transaction.commit();
    }
}
