/*
 * Shows a two-page intro pager until the user taps start. Start opens Act_Splash and sets
 * "isOpenGuide" so that later launches go straight to the splash. The page dots are built in code,
 * and a separate selected-dot view slides over them. A one-time layout listener measures the
 * distance between the first two dots. onPageScrolled then sets the selected dot's left margin
 * from that distance and the scroll progress. On the last page the dots hide and the start button
 * appears with a slide.
 */
package com.syralio.thebells.act;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.view.viewpager.JazzyViewPager;
import com.syralio.thebells.view.viewpager.OutlineContainer;

public class Act_Guide extends BaseAct {

    private JazzyViewPager      mJazzyViewPager;
    private LinearLayout        mLienarContainer;
    /**
     * Holds the pixel distance between the left edges of the first two dots. It stays 0 until the
     * first layout pass.
     */
    private int                 mPointSpace;
    private View                mViewDely;
    private View                mBtn_start;
    /**
     * The page images are indexed by pager position, and their count must match getCount and the
     * two dots created.
     */
    private int[]               images = {R.drawable.guide_01, R.drawable.guide_02};

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_guide;
    }

    @Override
    protected void initView() {
        // When the guide has been seen, finish is called but setup below still runs on this
        // instance.
        if (SPUtils.getBoolean(this, "isOpenGuide", false)) {
            Intent intent = new Intent(Act_Guide.this, Act_Splash.class);
            startActivity(intent);
            finish();
        }
        mJazzyViewPager = (JazzyViewPager) findViewById(R.id.guide_pager);
        mLienarContainer = (LinearLayout) findViewById(R.id.gudie_point_container);
        mViewDely = findViewById(R.id.guide_point_selected);
        mBtn_start = findViewById(R.id.btn_start);
        mBtn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Act_Guide.this,Act_Splash.class);
                startActivity(intent);
                SPUtils.setBoolean(Act_Guide.this,"isOpenGuide",true);
                finish();
            }
        });
        mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        mJazzyViewPager.setPageMargin(AppTools.dip2px(this, 10));
        mViewDely.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Left positions are only valid after layout, which is why they are read here. For
                // example, 10dp dots with a 10dp gap give a spacing of 20dp in pixels. At least
                // two dots must exist at the first layout.
                mPointSpace = mLienarContainer.getChildAt(1).getLeft() - mLienarContainer.getChildAt(0).getLeft();
                // Removing the listener means the spacing is measured only once.
                mViewDely.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void initData() {
        createPoint(2);
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        mJazzyViewPager.setAdapter(adapter);
        mJazzyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: with a spacing of 60px, position 0 and an offset of 0.5, the margin is
                // 30 + 0 = 30px. The added 0.5f rounds to the nearest pixel.
                int leftMargin = (int) (mPointSpace * positionOffset + 0.5f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewDely.getLayoutParams();
                params.leftMargin = leftMargin + position * mPointSpace;
                mViewDely.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the last page, so the start button replaces the dots there.
                if (position == 1) {
                    mLienarContainer.setVisibility(View.GONE);
                    mViewDely.setVisibility(View.GONE);
                    mBtn_start.setVisibility(View.VISIBLE);
                    AnimatorSet set = new AnimatorSet();
                    // Moves the button from 0 to 100 pixels down on the Y axis.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mBtn_start,"translationY",0,100);
                    set.playTogether(animator);
                    set.start();
                } else {
                    mLienarContainer.setVisibility(View.VISIBLE);
                    mViewDely.setVisibility(View.VISIBLE);
                    mBtn_start.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    protected void request(int flag) {

    }

    private void createPoint(int count) {

        for (int i = 0; i < count; i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.point_norml);
            int widthPixels = AppTools.dip2px(this, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels, widthPixels);
            if (i != 0) {
                // Every dot after the first gets a 10dp left margin, which spaces the dot edges
                // 20dp apart.
                params.leftMargin = AppTools.dip2px(this, 10);
            }
            mLienarContainer.addView(view, params);
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages may come back wrapped in an OutlineContainer, in which case the wrapped child
            // is compared with the page object.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            ImageView iv = new ImageView(Act_Guide.this);
            iv.setImageResource(images[position]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(iv);
            // Registers the page by position so that destroyItem and the pager's transitions can
            // find it.
            mJazzyViewPager.setObjectForPosition(iv, position);
            view = iv;
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by position instead of using the object argument.
            container.removeView(mJazzyViewPager.findViewFromObject(position));
        }
    }
}
