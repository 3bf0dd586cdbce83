/*
 * Hosts a six-tab screen: a row of tab labels with a sliding indicator line sits above a
 * TheMuseumViewPager whose pages are six BasePager objects. The constructor keeps the shared
 * MediaPlayer and FragmentManager and sizes the indicator to one sixth of the screen width.
 * initView inflates the layout and binds every label. initData, which needs those views, stops
 * playback, builds the page list once, attaches the adapter and installs a listener that recolours
 * the labels and slides the line as pages move. Some state is shared through static flags on
 * BaseApplication and RollViewPagerAd.
 */
package com.example.thebells.pager;

import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.example.thebells.bean.TheBellMuseItem;
import com.example.thebells.factory.FragmentFactory;
import com.example.thebells.fragment.HomeFragment;
import com.example.thebells.util.ColorPublic;
import com.example.thebells.view.RollViewPagerAd;
import com.example.thebells.view.TheMuseumViewPager;
import com.lidroid.xutils.ViewUtils;
import com.tendcloud.tenddata.TCAgent;
import com.syralio.thebells.R;

import java.util.ArrayList;
import java.util.List;

public class TheBellMuseumPager extends BasePager {

    private LinearLayout ll_thehottest, ll_newest, ll_special, ll_classification;

    private LinearLayout ll_selected, mBells;

    private TextView tv_thehottest, tv_newest, tv_special, tv_classification;

    private TextView tv_selected, mTv_bells;

    private TheMuseumViewPager themuseumpager; //放置各个分页面的ViewPager

    private List<BasePager> pageList; //定义集合，保存各个分页面

    String title = "";

    private TheBellMuseItem newCenterItem;

    private View layout_scrolling_toptab_view;

    //声明各个分页面
    private SelectedPager selectedPager;  //精选页面

    private TheHottestPager theHottestPager;  //最热页面

    private NewestPager newestPager;  //最新页面

    private SpecialPager specialPager;   //专题页面

    private ClassificationPager classificationPager;  //分类页面

    private ColorBellPager mColorBellPager;

    private FragmentManager MuseumPagerFragmentManager;

    private int freshMuseumPager;

    private int SelectViewPagerItemPager;

    /**
     * Position most recently passed to instantiateItem; this can be a neighbouring page the
     * ViewPager is preloading rather than the visible one.
     */
    private int Pageritem;

    private int bt_index;

    private MyPagerAdapter myPagerAdapter;
    private ViewPager.LayoutParams lp0, lp1, lp2, lp3, lp4;

    private int fromX;

    private MediaPlayer mp;

    private ColorPublic colorPublic;

    private List<BasePager> cahcepagerList;

    private HomeFragment themuseFragment;

    private SensorManager sensorManager;


    private int filldata;

    public static boolean isBoy = true;

    /**
     * Indicator line under the tab row; initTabLineWidth sets its width and onPageScrolled moves
     * it by changing its left margin.
     */
    private ImageView mTabLineIv;

    /**
     * Last page reported by onPageSelected; onPageScrolled compares it with the scroll position to
     * tell a forward drag from a backward one.
     */
    private int currentIndex;

    public TranslateAnimation animation;

    /**
     * Display width in pixels, stored by initTabLineWidth; one sixth of it is the width of one tab
     * and of the indicator line.
     */
    private int screenWidth;

    private Button button1;

    private Button button;


    /**
     * The MediaPlayer is shared with the sub-pages built in initData, which receive the same
     * instance.
     */
    public TheBellMuseumPager(Context context, FragmentManager fragmentmanager, MediaPlayer basemp) {
        super(context);
        // Runs before the fields below are assigned and reads context and mTabLineIv, so it relies
        // on the superclass constructor having set both.
        initTabLineWidth();
        MuseumPagerFragmentManager = fragmentmanager;
        this.context = context;
        freshMuseumPager = 0;
        SelectViewPagerItemPager = 0;
        Pageritem = 0;
        bt_index = 0;
        mp = basemp;
        colorPublic = new ColorPublic();
        filldata = 0;
        // Filled only in initData; the adapter reads its size and entries, so the adapter must not
        // query it before initData has run.
        pageList = new ArrayList<BasePager>();

    }

    @Override
    public View initView() {

        // Inflates the main layout; initData later relies on themuseumpager and the label views
        // found here.
        view = View.inflate(context, R.layout.pager_thebellmuseum, null);

        ViewUtils.inject(this, view);

        // A second layout is inflated and injected as well, but only the main view is returned as
        // this pager's root.
        layout_scrolling_toptab_view = View.inflate(context, R.layout.themuseumpager_scrolling_top_tab, null);

        ViewUtils.inject(this, layout_scrolling_toptab_view);
        //实例化LineaarLayout分页标签
        ll_selected = (LinearLayout) view.findViewById(R.id.ll_selected);
        mBells = (LinearLayout) view.findViewById(R.id.ll_bells);
        ll_thehottest = (LinearLayout) view.findViewById(R.id.ll_thehottest);

        ll_newest = (LinearLayout) view.findViewById(R.id.ll_newest);
        ll_special = (LinearLayout) view.findViewById(R.id.ll_special);
        ll_classification = (LinearLayout) view.findViewById(R.id.ll_classification);
        //实例化LineaarLayout分页标签里面的字体
        tv_selected = (TextView) view.findViewById(R.id.tv_selected);
        mTv_bells = (TextView) view.findViewById(R.id.tv_bellss);
        tv_thehottest = (TextView) view.findViewById(R.id.tv_thehottest);

        tv_newest = (TextView) view.findViewById(R.id.tv_newest);
        tv_special = (TextView) view.findViewById(R.id.tv_special);
        tv_classification = (TextView) view.findViewById(R.id.tv_classification);

        //实例化Line分割线
        mTabLineIv = (ImageView) view.findViewById(R.id.id_tab_line_iv);

        //实例化Mybellmuseum的ViewPager
        themuseumpager = (TheMuseumViewPager) view.findViewById(R.id.themuseumpager);

        // Each tab index matches the order pages are added to pageList in initData, so clicking
        // tab n shows page n.
        ll_selected.setOnClickListener(new Myclick(0));
        mBells.setOnClickListener(new Myclick(1));
        ll_thehottest.setOnClickListener(new Myclick(2));
        ll_newest.setOnClickListener(new Myclick(3));
        ll_special.setOnClickListener(new Myclick(4));
        ll_classification.setOnClickListener(new Myclick(5));

        return view;
    }


    @Override
    public void initData() {
        // Any clip still playing on the shared player is stopped and reset when this screen loads
        // its data.
        if(mp!=null&&mp.isPlaying()){
            mp.stop();
            mp.reset();
        }
        BaseApplication.SearchPagerTag = 8;
        // When Listener_tag is 10, the search pager's sensor listener is unregistered while this
        // screen is showing.
        if (BaseApplication.Listener_tag == 10) {
            BaseApplication.searchpagersensorManager.unregisterListener(BaseApplication.event);
        }
        // Pages are built and added while the shared flag is 0 or this instance's pageList is
        // still empty. Setting it to 1 makes later initData calls skip creation and reuse the
        // existing pageList.
        if (BaseApplication.themuseumpager_listdatatag == 0 || pageList.isEmpty()) {
            // Each call returns a BasePager that is cast to the field's type; a code that yields
            // another type would throw ClassCastException here.
            selectedPager = (SelectedPager) FragmentFactory.creatPager(4, context, MuseumPagerFragmentManager, mp);

            theHottestPager = (TheHottestPager) FragmentFactory.creatPager(5, context, MuseumPagerFragmentManager, mp);

            newestPager = (NewestPager) FragmentFactory.creatPager(6, context, MuseumPagerFragmentManager, mp);

            specialPager = (SpecialPager) FragmentFactory.creatPager(7, context, MuseumPagerFragmentManager, mp);

            classificationPager = (ClassificationPager) FragmentFactory.creatPager(8, context, MuseumPagerFragmentManager, mp);

            mColorBellPager = (ColorBellPager) FragmentFactory.creatPager(11, context, MuseumPagerFragmentManager, mp);
            // Insertion order fixes page positions 0 to 5, which the tab clicks, the label switch
            // in onPageSelected and the indicator formulas all assume.
            pageList.add(selectedPager);
            pageList.add(mColorBellPager);
            pageList.add(theHottestPager);
            pageList.add(newestPager);
            pageList.add(specialPager);
            pageList.add(classificationPager);
            BaseApplication.themuseumpager_listdatatag = 1;
        }


        // The adapter is created and attached only once; later calls just notify it, so the same
        // pages are shown again without resetting the pager.
        if (myPagerAdapter == null) {
            myPagerAdapter = new MyPagerAdapter();
            themuseumpager.setAdapter(myPagerAdapter);
        } else {
            myPagerAdapter.notifyDataSetChanged();
        }

        // Each initData call replaces the previous listener rather than adding another one.
        themuseumpager.setOnPageChangeListener(new TheMuseumViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //当在第一页面停止，就开始播放,在其他页面是停止


                if (position == 0) {
                    // The rolling ad only runs while page 0 is selected and is paused on every
                    // other page.
                    RollViewPagerAd.isRunning = true;
                } else {
                    RollViewPagerAd.isRunning = false;
                }


                // Greys every label first, so exactly one label, the selected page's, ends up
                // highlighted.
                resetTextView();
                switch (position) {
                    case 0: //选中第一个
                        tv_selected.setTextColor(Color.rgb(222,66,75));
                        break;
                    case 1:
                        mTv_bells.setTextColor(Color.rgb(222, 66, 75));
                        break;
                    case 2:
                        tv_thehottest.setTextColor(Color.rgb(222,66,75));
                        break;
                    case 3:
                        tv_newest.setTextColor(Color.rgb(222,66,75));
                        break;
                    case 4:
                        tv_special.setTextColor(Color.rgb(222,66,75));
                        break;
                    case 5:
                        tv_classification.setTextColor(Color.rgb(222,66,75));
                        break;
                }
                // Saved last so the next onPageScrolled callbacks measure the drag from the newly
                // selected page.
                currentIndex = position;
            }

            /**
             * 把几个text的颜色都设成灰色
             */
            private void resetTextView() {
                tv_selected.setTextColor(Color.rgb(99,99,99));
                mTv_bells.setTextColor(Color.rgb(99, 99, 99));
                tv_thehottest.setTextColor(Color.rgb(99,99,99));
                tv_newest.setTextColor(Color.rgb(99,99,99));
                tv_special.setTextColor(Color.rgb(99,99,99));
                tv_classification.setTextColor(Color.rgb(99, 99, 99));

            }

            @Override
            public void onPageScrolled(int position, float percent,
                                       int positionOffsetPixels) {
                // While dragging from page k to k+1 the pager reports position k with percent
                // rising from 0 to 1; going back from k to k-1 it reports position k-1 with
                // percent falling from 1 to 0. Every branch works out to roughly (position +
                // percent) × screenWidth / 6.
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                int i = screenWidth / 5;
                // Example with screenWidth 1080 and currentIndex 0: halfway to page 1, percent 0.5
                // gives 0.5 × 180 + 0 = 90 px.
                if (currentIndex == 0
                        && position == 0)// 0->1
                {
                    lp.leftMargin = (int) (percent * (screenWidth * 1.0f / 6)
                            + currentIndex * (screenWidth * 1.0f / 6));

                } else if (currentIndex == 1 && position == 0)// 1->0
                {
                    // Example dragging back from page 1 at percent 0.5 with width 1080: -(0.5 ×
                    // 180) + 1 × 180.5 = 90.5, stored as 90.
                    lp.leftMargin = (int) (-(1 - percent) * (screenWidth * 1.0f / 6)
                            + currentIndex * (screenWidth * 1.0f / 6 + 0.5f));

                } else if (currentIndex == 1 && position == 1) // 1->2
                {
                    lp.leftMargin = (int) (percent * (screenWidth * 1.0f / 6)
                            + currentIndex * (screenWidth * 1.0f / 6));

                } else if (currentIndex == 2 && position == 1) // 1<-2
                {
                    // From this branch on, currentIndex is multiplied by the integer screenWidth /
                    // 6, which drops any remainder; with 1080 px both forms give 180.
                    lp.leftMargin = (int) (-(1 - percent) * (screenWidth * 1.0f / 6)
                            + currentIndex * (screenWidth / 6));

                } else if (currentIndex == 2 && position == 2) // 2->3
                {
                    lp.leftMargin = (int) (percent * (screenWidth * 1.0 / 6)
                            + currentIndex * (screenWidth / 6));

                } else if (currentIndex == 3 && position == 2) // 2<-3又从新从3滑动到2
                {
                    lp.leftMargin = (int) (-(1 - percent) * (screenWidth * 1.0f / 6)
                            + currentIndex * (screenWidth / 6));


                } else if (currentIndex == 3 && position == 3) // 3->4
                {
                    lp.leftMargin = (int) (percent * (screenWidth * 1.0f / 6)
                            + currentIndex * (screenWidth / 6));


                } else if (currentIndex == 4 && position == 3) // 3<-4
                {
                    lp.leftMargin = (int) (-(1 - percent) * (screenWidth * 1.0f / 6)
                            + currentIndex * (screenWidth / 6));

                }else if (currentIndex == 5 && position == 4) // 4<-5
                 {
                     lp.leftMargin = (int) (-(1 - percent) * (screenWidth * 1.0f / 6)
                             + currentIndex * (screenWidth / 6));

                 }
                else if (currentIndex == 4 && position == 4) // 4->5
                {
                    lp.leftMargin = (int) (percent * (screenWidth * 1.0f / 6)
                            + currentIndex * (screenWidth / 6));

                }
                // When no branch matches, for example after a tab click jumps several pages so
                // currentIndex and position are not adjacent, the margin is left unchanged and the
                // old params are applied again.
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the six pager objects from pageList. The pager objects live for the whole screen and
     * only their root views are added to and removed from the container.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Correct because instantiateItem returns the page's root view itself as the key
            // object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaches only the view; the BasePager stays in pageList and its view is attached
            // again on the next instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the requested position; it is not used to decide which page is built.
            Pageritem = position;

            // An Android view may have only one parent, so a root view that still sits in some
            // parent is removed from it before being added here.
            if (pageList.get(position).getRootView().getParent() == null) {
                container.addView(pageList.get(position).getRootView());  //将界面和viewPager关联起来
                // Both branches reload the sub-page's data every time its view is instantiated,
                // not just the first time.
                pageList.get(position).initData();  //添加数据
            } else {
                ((ViewGroup) pageList.get(position).getRootView().getParent()).removeView(
                        pageList.get(position).getRootView());
                container.addView(pageList.get(position).getRootView());  //将界面和viewPager关联起来
                pageList.get(position).initData();  //添加数据
            }

            // Returns the same root view that was added, matching isViewFromObject.
            return pageList.get(position).getRootView();
        }

    }

    /**
     * 设置Line分割线的宽度
     */
    private void initTabLineWidth() {
        // Measures the full display width in pixels through WindowManager and makes the indicator
        // exactly one tab wide.
        DisplayMetrics dpMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        @SuppressWarnings("deprecation")
        int screenWidth = wm.getDefaultDisplay().getWidth();

        this.screenWidth = screenWidth;

        android.widget.LinearLayout.LayoutParams lp =
                (android.widget.LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();

        // Example: on a 1080 px wide screen the line is 1080 / 6 = 180 px wide.
        lp.width = (int) (screenWidth * 1.0f / 6 + 0.0f);

        int i =
                (int) (screenWidth *1.0f / 6+ 0.0f);
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * Click handler for one tab; index is its page position, from 0 to 5.
     */
    private class Myclick implements View.OnClickListener {
        int index;

        public Myclick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Logs a TCAgent event labelled with the tab's name before switching pages.
            switch (index) {
                case 0:
                    TCAgent.onEvent(context, "精选");
                    break;
                case 1:
                    TCAgent.onEvent(context, "彩铃");
                    break;
                case 2:
                    TCAgent.onEvent(context, "最热");
                    break;
                case 3:
                    TCAgent.onEvent(context, "最新");
                    break;
                case 4:
                    TCAgent.onEvent(context, "专题");
                    break;
                case 5:
                    TCAgent.onEvent(context, "分类");
                    break;

            }
            // Switching page this way triggers onPageSelected, which recolours the labels and
            // updates currentIndex.
            themuseumpager.setCurrentItem(index);
        }
    }

}
