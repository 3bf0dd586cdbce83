/*
 * A ListView subclass whose three constructors pass straight to ListView's, so it behaves as a
 * plain ListView when inflated from XML or built in code.
 */
package com.example.thebells.MyRingPagerActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下载的ListView
 */
public class MyRingPager_donwlaod_listView extends ListView {

    public MyRingPager_donwlaod_listView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyRingPager_donwlaod_listView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRingPager_donwlaod_listView(Context context) {
        super(context);
    }

    public void initView(){
       
    }
}
