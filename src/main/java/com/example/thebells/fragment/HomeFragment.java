/*
 * Hosts the app's four-tab home screen: a NoViewPagerChange pager whose four BasePager pages are
 * built by FragmentFactory, and a bottom bar where each tab's layout, button and label all route
 * to onClick. initView must run before initData, because initView inflates the layout and injects
 * layout_content and tv_actionbar, and initData uses both. Page selection flows through
 * onPageSelected, which reloads the page's data, stores its index in bt_item and the pager tag,
 * retitles the action bar and sets or clears RollViewPagerAd.isRunning. onClick repaints the tab
 * bar from bt_item, and onPause and onResume also set that shared flag. The fragment manager,
 * badge and badge target are published as BaseApplication statics.
 */
package com.example.thebells.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BaseFragment;
import com.example.thebells.base.BasePager;
import com.example.thebells.factory.FragmentFactory;
import com.example.thebells.pager.MorePager;
import com.example.thebells.template.view.NoViewPagerChange;
import com.example.thebells.util.ColorPublic;
import com.example.thebells.view.RollViewPagerAd;
import com.example.thebells.view.viewbadger.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.syralio.thebells.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 首页fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
   @ViewInject(R.layout.searchpager_layout)
    private View searchpagerlatout;
    private Button rb_MyringPager;
    private Button rb_SearchPager;
    private Button rb_TheBellMuseum;
    private Button rb_More;
    /**
     * The four pages in tab order, so index 0 is the rb_TheBellMuseum tab, 1 rb_MyringPager, 2
     * rb_SearchPager and 3 rb_More, matching the add order in initData.
     */
    private List<BasePager> pagerList;
    private MyPagerAdatper myPagerAdatper;
    public static final String tag="HomeFragment";
   /**
    * Built in onCreate as a page whose initView returns null and whose initData does nothing.
    */
   public BasePager basePager;
    private LinearLayout ll_TheBellMuseum;
    private LinearLayout ll_SearchPager;
    private LinearLayout ll_MyringPager;
    private LinearLayout ll_More;
    /**
     * Filled by ViewUtils.inject in initView. Its tag holds the selected page index as a string,
     * and onResume reads it.
     */
    @ViewInject(R.id.layout_myviewpager)
    private NoViewPagerChange layout_content;
    /**
     * Index 0 to 3 of the page last reported by onPageSelected, starting at 0 from onCreate;
     * onClick repaints the tab bar from it.
     */
    private int bt_item;
    private LinearLayout main_fragment_radio;
    private FragmentManager fragmentmanager;
    private ColorPublic colorPublic;
    private TextView tv_TheBellMuseum;
    private TextView tv_MyringPager;
    private TextView tv_SearchPager;
    private TextView tv_More;
    /**
     * Injected in initView; onPageSelected sets it to the selected tab's title.
     */
    @ViewInject(R.id.tv_actionbar)
    public TextView tv_actionbar;
    //底部状态栏说明
    public void setviewbadge()
    {
        // Puts the count from BaseApplication.getfilebig() on the shared badge, so a count of 3
        // shows "3", and hides the badge entirely when the count is 0. BaseApplication.badge must
        // already exist, and initData creates it just before calling this.
        BaseApplication.badge.setTextSize(10);

        if (BaseApplication.getfilebig()!=0)
        {
            BaseApplication.badge.setText(BaseApplication.getfilebig()+"");
            BaseApplication.badge.show();
        }else{
            BaseApplication.badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bt_item=0;
        // The same fragment manager is passed to every page FragmentFactory builds and is also
        // published as BaseApplication.baseFragmentManager.
        fragmentmanager = getFragmentManager();
        colorPublic = new ColorPublic();
        BaseApplication.baseFragmentManager = fragmentmanager;
        // A fresh list for each instance, so initData refills it even when the application-wide
        // flag is already 1.
        pagerList = new ArrayList<BasePager>();
        basePager = new BasePager(context) {
            @Override
            public View initView() {
                return null;
            }
            @Override
            public void initData() {
            }
        };
    }

    @Override
    public View initView() {
        // Inflating and injecting here fills layout_content and tv_actionbar; initData
        // dereferences both, so it must run after this.
        view = View.inflate(context, R.layout.frag_home, null);
        ViewUtils.inject(this, view);

        return view;
    }

    @Override
    public void initData() {

        // Pages are built while the application-wide flag is 0 or this instance's list is empty,
        // and the flag is then set to 1, so a second initData call does not append a second set. The add order fixes the
        // indexes 0 to 3 that onPageSelected, onClick and destroyItem depend on.
        if (BaseApplication.homefregment_listdatatag == 0 || pagerList.isEmpty()) {

            pagerList.add(FragmentFactory.creatPager(0, context,fragmentmanager,mp));//铃声馆
            pagerList.add(FragmentFactory.creatPager(1, context,fragmentmanager,mp));//我的铃声
            pagerList.add(FragmentFactory.creatPager(2, context,fragmentmanager,mp));//搜索铃声
            pagerList.add(FragmentFactory.creatPager(3, context,fragmentmanager,mp));//更多
            BaseApplication.homefregment_listdatatag = 1;

        }
        // The adapter is attached once per pager view (a re-created view needs it again); later
        // calls only tell it the page list may have changed.
        if (myPagerAdatper == null || layout_content.getAdapter() == null) {
            myPagerAdatper = new MyPagerAdatper();
            layout_content.setAdapter(myPagerAdatper);
        }else{
            myPagerAdatper.notifyDataSetChanged();
        }
        // Each tab has three clickable widgets: a button, its enclosing layout and a label. All
        // twelve route to onClick, which tells them apart by view id.
        rb_TheBellMuseum = (Button) view.findViewById(R.id.rb_TheBellMuseum);
        rb_SearchPager = (Button) view.findViewById(R.id.rb_SearchPager);
        rb_More = (Button) view.findViewById(R.id.rb_More);
        rb_MyringPager = (Button) view.findViewById(R.id.rb_MyringPager);
        rb_TheBellMuseum.setOnClickListener(this);
        rb_SearchPager.setOnClickListener(this);
        rb_More.setOnClickListener(this);
        rb_MyringPager.setOnClickListener(this);

        ll_TheBellMuseum=(LinearLayout)view.findViewById(R.id.ll_TheBellMuseum);
        ll_SearchPager=(LinearLayout)view.findViewById(R.id.ll_SearchPager);
        ll_More=(LinearLayout)view.findViewById(R.id.ll_More);
        ll_MyringPager=(LinearLayout)view.findViewById(R.id.ll_MyringPager);
        main_fragment_radio=(LinearLayout)view.findViewById(R.id.main_fragment_radio);

        ll_TheBellMuseum.setOnClickListener(this);
        ll_SearchPager.setOnClickListener(this);
        ll_More.setOnClickListener(this);
        ll_MyringPager.setOnClickListener(this);

        tv_TheBellMuseum = (TextView) view.findViewById(R.id.tv_TheBellMuseum);
        tv_SearchPager = (TextView) view.findViewById(R.id.tv_SearchPager);
        tv_More = (TextView) view.findViewById(R.id.tv_More);
        tv_MyringPager = (TextView) view.findViewById(R.id.tv_MyringPager);

        tv_TheBellMuseum.setOnClickListener(this);
        tv_MyringPager.setOnClickListener(this);

        tv_SearchPager.setOnClickListener(this);
        tv_More.setOnClickListener(this);
        //底部状态栏说明
        view.findViewById(R.id.linear_group_target);
        // A new BadgeView is attached to the stored target on each initData call, so after the
        // call BaseApplication.badge belongs to this view; setviewbadge then fills in its count.
        BaseApplication.target=view.findViewById(R.id.linear_group_target);
        BaseApplication.badge=new BadgeView(getActivity(),BaseApplication. target);
        setviewbadge();
        //设置viewpager状态监听
        layout_content.setOnPageChangeListener(new NoViewPagerChange.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The size check keeps get(position) off an empty list. Every selection reruns
                // that page's initData, so a page's data reloads each time its tab is shown.
                if (pagerList.size()!=0) {
                    pagerList.get(position).initData();//基类初始化
                   // Tag, bt_item and title move together: selecting page 2 stores tag "2",
                   // bt_item 2 and the search title.
                   if(position==0) {
                       layout_content.setTag("0");
                       bt_item=position;
                       tv_actionbar.setText("铃声馆");
                   }else if(position==1){
                       layout_content.setTag("1");
                       bt_item=position;
                       tv_actionbar.setText("我的铃声");
                   }else if(position==2){
                       layout_content.setTag("2");
                       bt_item=position;
                       tv_actionbar.setText("搜索铃声");
                   }else if(position==3){
                       layout_content.setTag("3");
                       bt_item=position;
                       tv_actionbar.setText("更多");
                   }
                    // Only the first page runs the rolling ad; any other page clears the static
                    // flag, which onPause also clears and onResume restores from the tag.
                    if (position==0){
                        RollViewPagerAd.isRunning=true;
                        Log.i("HomeFragmet", "isRunning=true");
                    }else{
                        RollViewPagerAd.isRunning=false;
                        Log.i("HomeFragmet", "isRunning=false");
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

       // Loads page 0's data, shows it, and marks its tab red with the selected icon.
       if (pagerList.size()>0) {
           pagerList.get(0).initData();//首次初始化加载第一页数据
           layout_content.setCurrentItem(0);//显示第一个页面


           //铃声馆radio变化
           rb_TheBellMuseum.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_rings_1));
           tv_TheBellMuseum.setTextColor(colorPublic.Red_tabText());

       }
    }

    /**
     * 监听返回--退出程序
     * @return
     */
    @Override
    public boolean onBackPressed() {

            // finish() is requested, then System.exit(0) ends the whole process, so going back
            // from the home screen quits the app.
            getActivity().finish();
            System.exit(0);

        return false;
    }

    @Override
    public void onClick(View view) {
        // The switch highlights the tapped tab and jumps to its page without a scroll animation.
        // Only the layout ids log an analytics event through TCAgent, so taps on a tab's button or
        // label are not counted.
        switch (view.getId()) {
            case R.id.ll_TheBellMuseum:
                TCAgent.onEvent(context, "铃声馆");
                //铃声馆radio变化
                rb_TheBellMuseum.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_rings_1));
                tv_TheBellMuseum.setTextColor(colorPublic.Red_tabText());
                layout_content.setCurrentItem(0, false);
            break;
            case  R.id.rb_TheBellMuseum:
                //铃声馆radio变化
                rb_TheBellMuseum.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_rings_1));
                tv_TheBellMuseum.setTextColor(colorPublic.Red_tabText());
                layout_content.setCurrentItem(0,false);
            break;
            case R.id.tv_TheBellMuseum:
                rb_TheBellMuseum.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_rings_1));
                tv_TheBellMuseum.setTextColor(colorPublic.Red_tabText());
                layout_content.setCurrentItem(0,false);
            break;
            case R.id.ll_MyringPager:
                TCAgent.onEvent(context, "我的铃声");
                //我的铃声radio变化
                tv_MyringPager.setTextColor(colorPublic.Red_tabText());
                rb_MyringPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_local_1));
                layout_content.setCurrentItem(1,false);
            break;
            case R.id.rb_MyringPager:
                //我的铃声radio变化
                tv_MyringPager.setTextColor(colorPublic.Red_tabText());
                rb_MyringPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_local_1));

                layout_content.setCurrentItem(1,false);
            break;
            case R.id.tv_MyringPager:
                //我的铃声radio变化

                tv_MyringPager.setTextColor(colorPublic.Red_tabText());
                rb_MyringPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_local_1));
                layout_content.setCurrentItem(1,false);
            break;
            case R.id.ll_SearchPager:
                TCAgent.onEvent(context, "搜索");
                //搜索铃声radio变化
                tv_SearchPager.setTextColor(colorPublic.Red_tabText());
                rb_SearchPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_search_1));
                layout_content.setCurrentItem(2,false);

            break;
            case R.id.rb_SearchPager:
                //搜索铃声radio变化
                tv_SearchPager.setTextColor(colorPublic.Red_tabText());
                rb_SearchPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_search_1));
                layout_content.setCurrentItem(2,false);

            break;
            case R.id.tv_SearchPager:
                //搜索铃声radio变化
                tv_SearchPager.setTextColor(colorPublic.Red_tabText());
                rb_SearchPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_search_1));
                layout_content.setCurrentItem(2,false);

                break;
            case R.id.ll_More:
                TCAgent.onEvent(context, "更多");
                //更多铃声
                tv_More.setTextColor(colorPublic.Red_tabText());
                rb_More.setBackgroundDrawable(getResources().getDrawable(R.mipmap.tabbar_icon_more_press));
                layout_content.setCurrentItem(3,false);

                break;
            case R.id.rb_More:
                //更多铃声
                tv_More.setTextColor(colorPublic.Red_tabText());
                rb_More.setBackgroundDrawable(getResources().getDrawable(R.mipmap.tabbar_icon_more_press));
                layout_content.setCurrentItem(3,false);
                break;
            case R.id.tv_More:
                //更多铃声
                tv_More.setTextColor(colorPublic.Red_tabText());
                rb_More.setBackgroundDrawable(getResources().getDrawable(R.mipmap.tabbar_icon_more_press));
                layout_content.setCurrentItem(3,false);

            break;
            // Any other id changes nothing here, but the repaint below still runs.
            default:
                break;
        }
        // Repaints all four tabs from bt_item, the selected one red with its selected icon and the
        // rest black with normal icons, and sets the pager to that index again. bt_item is written
        // only by onPageSelected; if the setCurrentItem above fired it, tapping ll_SearchPager
        // gives bt_item 2, so search turns red and the other three revert.
        if (bt_item==0) {
            //铃声馆radio变化
            rb_TheBellMuseum.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_rings_1));
            tv_TheBellMuseum.setTextColor(colorPublic.Red_tabText());
            layout_content.setCurrentItem(0, false);

            //我的铃声radio变化
            tv_MyringPager.setTextColor(colorPublic.BlackColor());
            rb_MyringPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_local_1));

            //搜索铃声radio变化
            tv_SearchPager.setTextColor(colorPublic.BlackColor());
            rb_SearchPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_search_1));

            //更多radio变化
            tv_More.setTextColor(colorPublic.BlackColor());
            rb_More.setBackgroundDrawable(getResources().getDrawable(R.mipmap.tabbar_icon_more_nor));

        }else if (bt_item==1) {
            //我的铃声radio变化
            tv_MyringPager.setTextColor(colorPublic.Red_tabText());
            rb_MyringPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_local_1));
            layout_content.setCurrentItem(1, false);

            //铃声馆radio变化
            tv_TheBellMuseum.setTextColor(colorPublic.BlackColor());
            rb_TheBellMuseum.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_rings_1));


            //搜索铃声radio变化
            tv_SearchPager.setTextColor(colorPublic.BlackColor());
            rb_SearchPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_search_1));

            //更多radio变化
            tv_More.setTextColor(colorPublic.BlackColor());
            rb_More.setBackgroundDrawable(getResources().getDrawable(R.mipmap.tabbar_icon_more_nor));

        }else if (bt_item==2) {
            //搜索铃声radio变化
            tv_SearchPager.setTextColor(colorPublic.Red_tabText());
            rb_SearchPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_select_search_1));
            layout_content.setCurrentItem(2, false);

            //铃声馆radio变化
            tv_TheBellMuseum.setTextColor(colorPublic.BlackColor());
            rb_TheBellMuseum.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_rings_1));


            //我的铃声radio变化
            tv_MyringPager.setTextColor(colorPublic.BlackColor());
            rb_MyringPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_local_1));


            //更多radio变化
            tv_More.setTextColor(colorPublic.BlackColor());
            rb_More.setBackgroundDrawable(getResources().getDrawable(R.mipmap.tabbar_icon_more_nor));

        }else if (bt_item==3) {
            //更多铃声
            tv_More.setTextColor(colorPublic.Red_tabText());
            rb_More.setBackgroundDrawable(getResources().getDrawable(R.mipmap.tabbar_icon_more_press));
            layout_content.setCurrentItem(3, false);

            //铃声馆radio变化
            tv_TheBellMuseum.setTextColor(colorPublic.BlackColor());
            rb_TheBellMuseum.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_rings_1));
                //我的铃声radio变化
            tv_MyringPager.setTextColor(colorPublic.BlackColor());
            rb_MyringPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_local_1));
            //搜索铃声radio变化
                tv_SearchPager.setTextColor(colorPublic.BlackColor());
                rb_SearchPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_icon_search_1));

        }


    }
    /**
     * viewpager数据适配器
     *
     */
    class MyPagerAdatper extends PagerAdapter{
        /**
         * Each page is a BasePager root view, and that same view is the key object instantiateItem
         * returns, which is why isViewFromObject compares by identity. The count follows
         * pagerList, which the notifyDataSetChanged call in initData relies on.
         */
        @Override
        public int getCount() {
            return pagerList.size();
        }

        /**
         * 当前view 和 instantiateItem 中返回的obj是否一样
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;

        }

        /**
         *
         * 把给定position位置的页面视图添加到容器中
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("HomeFragment", "instantiateItem position = " + position);

            // A view can have only one parent. A root view still attached elsewhere, such as page
            // 1, which destroyItem never removes, is detached before it is added; an unattached
            // view is inserted at index 0.
            if (pagerList.get(position).getRootView().getParent() == null) {
                container.addView(pagerList.get(position).getRootView(),0);//添加view
            }else{
                ((ViewGroup) pagerList.get(position).getRootView().getParent()).removeView(pagerList.get(position).getRootView());
                container.addView(pagerList.get(position).getRootView());
            }
            return pagerList.get(position).getRootView();
        }

        /**
         * 移除位于指定position位置的页面
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.i("HomeFragment", "destroyItem position = " + position);
               // Page 1 stays in the container when the pager discards it, so its view hierarchy
               // survives; instantiateItem then handles re-adding the still-attached view.
               if (position != 1) {//不移除我的铃声
                container.removeView((View) object);
            }
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops the rolling ad while the fragment is paused; onResume turns it back on only if
        // page 0 was last selected.
        RollViewPagerAd.isRunning=false;
        Log.i("HomeFragment", "onPause");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销内部下载监听广播器
        MorePager. unregisterBoradcastReceiver(context);
    }

    @Override
    public void onResume() {
        //设置窗口透明度---
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Alpha 1 makes the window fully opaque again on every resume.
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
        // Any exception in the check is caught and ignored, so super.onResume() still runs.
        try {
            if (layout_content != null) {
                // Concatenating with "" turns a null tag, as before any page was selected, into
                // "null", so the check is false instead of throwing. Tag "0" means page 0 was last
                // selected.
                if (("" + layout_content.getTag()).equalsIgnoreCase("0")) {
                    RollViewPagerAd.isRunning = true;
                }
            }
        }  catch (Exception e) {

        }
        super.onResume();
    }
}
