/*
 * Shows one product's image pager with page dots, its name and three sections of title/value rows,
 * and lets the user exchange stored gold for it. initData reads the user's gold and the product id
 * from the intent, then request(16) fetches the details as raw JSON; getMessage parses it with
 * Gson and fills all views in one pass. The price found in the top rows and the stored balance
 * together decide both the exchange button's look and whether a tap proceeds to the address
 * screen. A successful result from that screen opens the confirmation screen and lowers the stored
 * gold by the price.
 */
package com.syralio.thebells.act;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.data.DetailsBean;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.view.MyRelative;

import java.util.ArrayList;
import java.util.List;

public class Act_Product_Details extends BaseAct implements View.OnClickListener {

    private ViewPager mViewPager;
    private List<String> mData;
    private MyPagerAdapter mAdapter;
    private LinearLayout mPoint_container;
    private TextView mTv_name;
    private Button mBtn_exchange;
    private LinearLayout mTitle_container;
    private LinearLayout mDetails_coninaer;
    private LinearLayout mDeclare_container;
    private String mProductId;
    /**
     * Product price in gold, read from the top rows; 0 means no price row was found, and both the
     * button style and the click check treat 0 as not exchangeable.
     */
    private int pricesGold=0;
    /**
     * User's gold balance, loaded once from preferences in initData before the request is sent.
     */
    private int allGold ;
    /**
     * Request code passed to startActivityForResult when opening the address screen.
     */
    private int REQUEST_CODE=1;

    /**
     * Handles the parsed-detail message; it expects msg.obj to be the raw JSON string posted by
     * request(16).
     */
    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 16:
                String cache = (String) msg.obj;
                Gson gosn = new Gson();
                // The request asks for String.class, so the body arrives unparsed and is turned
                // into DetailsBean here.
                DetailsBean bean = gosn.fromJson(cache, DetailsBean.class);
                if (!TextUtils.isEmpty(bean.body.name)) {
                    mTv_name.setText(bean.body.name);
                }
                // Images are added to the list the pager reads, then the dot row is rebuilt to the
                // same count so dots and pages line up.
                mData.addAll(bean.body.imgUrl);
                createPoint(bean.body.imgUrl.size());
                mAdapter.notifyDataSetChanged();


                // Only the first top row whose title contains the price label is used; its data
                // must be a plain integer for parseInt.
                for (int i = 0; i <bean.body.top.size(); i++) {
                    if (bean.body.top.get(i).title.contains("需要金币")){
                        pricesGold=Integer.parseInt(bean.body.top.get(i).data);
                        break;
                    }

                }


                // The same test as in onClick, so the button looks disabled exactly when a tap
                // would be refused: with 300 gold and a price of 500 it is grey.
                if (pricesGold==0||allGold==0||allGold<pricesGold) {
                    mBtn_exchange.setBackgroundResource(R.drawable.btn_change);
                    mBtn_exchange.setTextColor(Color.parseColor("#c0c0c0"));

                }else{
                    mBtn_exchange.setBackgroundResource(R.drawable.btn_normal_red);
                    mBtn_exchange.setTextColor(getResources().getColor(R.color.white));
                }



                // The three sections are built by appending rows to their containers, so this
                // message is handled once per screen load.
                createTitle(bean.body.top);
                //创建商品把玩中间
                createDetails(bean.body.middle);

                //创建声明部分
                createDeclare(bean.body.bottom);


                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_details;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);
        mViewPager = (ViewPager) findViewById(R.id.viewPage);
        mPoint_container = (LinearLayout) findViewById(R.id.point_container);
        mTv_name = (TextView) findViewById(R.id.product_name);
        mBtn_exchange = (Button) findViewById(R.id.btn_exchange);
        mTitle_container = (LinearLayout) findViewById(R.id.container_title);
        mDetails_coninaer = (LinearLayout) findViewById(R.id.container_details);
        mDeclare_container = (LinearLayout) findViewById(R.id.container_declare);
    }

    @Override
    protected void initData() {
        // Read before request(16) so the balance is known when the response is compared against
        // the price.
        allGold=SPUtils.getInt(this,"userGold",0);

        // Product id put under "id" by the list screen; it becomes part of the detail request
        // path.
        mProductId = getIntent().getStringExtra("id");
        mData = new ArrayList<>();
        mAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mAdapter);


        mBtn_exchange.setOnClickListener(this);
        request(16);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the product details; failures only show a toast, leaving the screen empty.
     */
    @Override
    protected void request(int flag) {
        switch (flag) {
            case 16:
                // Asking for String.class means the success listener receives the response text,
                // which getMessage parses itself.
                httpUtils.NetObject(Request.Method.GET, "http://api.sample-host.example/crt/commoditydetails/" + mProductId + ".do", null
                        , String.class, new Response.Listener<Object>() {
                            @Override
                            public void onResponse(Object response) {
                                sendMsg(16, response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showToast("加载失败，请检查网络");
                            }
                        });
                break;
        }
    }

    /**
     * Refuses the exchange when the price is unknown, the balance is zero or the balance is below
     * the price; otherwise passes price and product id to the address screen and waits for its
     * result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange:
                if (pricesGold==0||allGold==0||allGold<pricesGold) {
                    showToast("亲,您的金币数量不够了~");
                  return;
                }
                Intent intent = new Intent(getApplicationContext(), Act_SetAddress.class);
                intent.putExtra("pricesGold",pricesGold);
                intent.putExtra("cid",mProductId);
                startActivityForResult(intent,REQUEST_CODE);
                break;


        }
    }


    /**
     * Pager over the image URLs in mData, creating one image view per page on demand.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough here.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The view is added to the container and also returned as the key, which destroyItem
         * relies on when it casts the key back to View.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = mData.get(position);

            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(Act_Product_Details.this);
            simpleDraweeView.setImageURI(Uri.parse(url));
            simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);



            container.addView(simpleDraweeView);
            return simpleDraweeView;
        }
    }

    /**
     * 创建小点
     *
     * @param size
     */
    private void createPoint(int size) {
        // Clearing first keeps the dot count equal to the current image count.
        mPoint_container.removeAllViews();
        for (int i = 0; i < size; i++) {
            View child = new View(this);
            child.setBackgroundResource(R.drawable.point_norml);

            int width = AppTools.dip2px(this, 8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            // Dots are 8 dp squares spaced 8 dp apart; the first has no margin and starts
            // selected, matching page 0 shown first.
            if (i != 0) {
                params.leftMargin = AppTools.dip2px(this, 8);
            } else {
                child.setBackgroundResource(R.drawable.point_select);
            }
            mPoint_container.addView(child, params);
        }
        // Replaces any earlier listener on the pager; on each page change it marks only the dot at
        // that index as selected.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int count = mPoint_container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mPoint_container.getChildAt(i);
                    view.setBackgroundResource(position == i ? R.drawable.point_select : R.drawable.point_norml);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 创建最顶部的介绍
     *
     * @param top
     */
    private void createTitle(List<DetailsBean.DetailsTitle> top) {

        for (int i = 0; i < top.size(); i++) {
            // A first row whose title contains the gold label is drawn in red; only later rows can
            // be the last-row variant, so with a one-row list whose title matches, that row is red
            // and does not get the true flag.
            if (i == 0 && top.get(i).title.contains("金币")) {
                MyRelative relative = new MyRelative(this, "#ec414d", false);
                relative.setTv_desc(top.get(i).data);

                relative.setTv_name(top.get(i).title);
                mTitle_container.addView(relative);
            } else if (i == top.size() - 1) {
                MyRelative relative = new MyRelative(this, "#000000", true);
                relative.setTv_desc(top.get(i).data);
                relative.setTv_name(top.get(i).title);
                mTitle_container.addView(relative);
            } else {
                MyRelative relative = new MyRelative(this, "#000000", false);
                relative.setTv_desc(top.get(i).data);

                relative.setTv_name(top.get(i).title);
                mTitle_container.addView(relative);
            }
        }


    }


    /**
     * 创建底部
     *
     * @param bottom
     */
    private void createDeclare(List<DetailsBean.DetailsTitle> bottom) {
        for (int i = 0; i < bottom.size(); i++) {
            // The last declaration row gets the true flag, as in the other sections.
            if (i == bottom.size() - 1) {


                MyRelative relative = new MyRelative(this, "#000000", true);
                relative.setTv_desc(bottom.get(i).data);
                relative.setTv_name(bottom.get(i).title);
                mDeclare_container.addView(relative);
            } else {

                MyRelative relative = new MyRelative(this, "#000000", false);
                relative.setTv_desc(bottom.get(i).data);

                relative.setTv_name(bottom.get(i).title);
                mDeclare_container.addView(relative);
            }


        }

    }


    /**
     * 创建中间的详情
     *
     * @param middle
     */
    private void createDetails(List<DetailsBean.DetailsTitle> middle) {
        for (int i = 0; i < middle.size(); i++) {
            // The last detail row gets the true flag, as in the other sections.
            if (i == middle.size() - 1) {
                MyRelative relative = new MyRelative(this, "#000000", true);
                relative.setTv_desc(middle.get(i).data);
                relative.setTv_name(middle.get(i).title);
                mDetails_coninaer.addView(relative);
            } else {


                MyRelative relative = new MyRelative(this, "#000000", false);
                relative.setTv_desc(middle.get(i).data);

                relative.setTv_name(middle.get(i).title);
                mDetails_coninaer.addView(relative);

            }


        }

    }

    /**
     * Any result set to RESULT_OK opens the confirmation screen and deducts the price; the request
     * code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode==RESULT_OK){
            startActivity(new Intent(this,Act_Conver_Ok.class));
            // Writes the lowered balance back to preferences, which the list screen reads again in
            // its onStart: 800 gold and a 500 price leave 300.
            SPUtils.setInt(this,"userGold",SPUtils.getInt(this,"userGold",0)-pricesGold);
        }
    }
}
