/*
 * Shows a paged, two-column staggered grid of gold-priced items and the user's stored gold
 * balance, and opens an item's detail screen on tap. Network callbacks never touch views directly:
 * request() forwards each result through sendMsg, and getMessage applies it on the handler thread
 * under the same code (18 first page, 17 later pages, 2 load-more errors, 9 end of refresh).
 * mDataList is shared by the adapter, the click listener and both append paths, so every append is
 * followed by a range-insert notification starting at the old size. Scrolling to the end while
 * idle triggers the next page, tracked by currentLoad.
 */
package com.syralio.thebells.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syralio.thebells.R;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.data.GoldBaseData;
import com.syralio.thebells.data.GoldData;
import com.syralio.thebells.utils.AppTools;
import com.example.thebells.template.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class Act_Integral extends BaseAct implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter, so it must only be grown in place and then announced to
     * the adapter, never replaced.
     */
    private List<GoldBaseData> mDataList;
    private QuickAdapter mAdapter;
    /**
     * Highest adapter position visible in either grid column, updated on every scroll and read
     * when scrolling stops.
     */
    private int lastPosition;
    private StaggeredGridLayoutManager mManager;
    /**
     * Column width in pixels, computed once in initData and used for both the card and its image.
     */
    private int mWidth;
    private TextView mTvNumber;// 现在有多少个金币
    private TextView mTvTomrrow;// 明天可领取多少个

    /**
     * Dispatches results posted by request() or onRefresh(); each case casts msg.obj to the type
     * its sender posted.
     */
    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 18:
                GoldData data = (GoldData) msg.obj;
                if (data != null) {

                    // Items are appended after the current end, so the inserted range starts at
                    // old size: with 0 items and a 6-item body, the range is (0, 6).
                    for (int i = 0; i < data.body.size(); i++) {
                        mDataList.add(data.body.get(i));
                    }
                    mAdapter.notifyItemRangeInserted(mDataList.size() - data.body.size(), data.body.size());


                }


                break;
            case 17:
                GoldData loaData = (GoldData) msg.obj;

                // An empty or missing body is taken to mean the last page was passed, so the user
                // is told there is nothing more and the list is left unchanged.
                if (loaData.body == null || loaData.body.size() == 0) {
                    showToast("亲，没有更多数据了~");
                } else {
                    int start = mDataList.size();
                    mDataList.addAll(loaData.body);
                    mAdapter.notifyItemRangeInserted(start, loaData.body.size());
                }
                break;
            case 2:
                VolleyError error = (VolleyError) msg.obj;
                // Errors are only classified while the network is up; any other error type than
                // the three checked here shows no message at all.
                if (AppTools.isNetOk(this)) {

                    if (error instanceof TimeoutError) {

                        showToast("亲，您的手机网络不太顺畅喔~");

                    } else if (error instanceof ServerError || error instanceof AuthFailureError) {

                        showToast("亲，服务器异常~");

                    } else if (error.toString().contains("JSONException")) {
                        showToast("亲，没有更多数据了~");

                    }
                } else {
                    showToast("拜托拜托,亲快开网络~");
                }


                break;

            case 9:
                // Posted two seconds after a pull-to-refresh to hide the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_integral;
    }

    /**
     * Binds the toolbar with a back arrow and the views used later; it must run before initData,
     * which attaches listeners to them.
     */
    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiprefush);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two vertical columns whose items may differ in height, which is what lets the adapter
        // vary card heights below.
        mManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);
        mTvNumber = (TextView) findViewById(R.id.number);
        mTvTomrrow = (TextView) findViewById(R.id.tomorrow_Gold);
    }


    /**
     * Gold counts are reread from preferences on every start, so a balance lowered by an exchange
     * on the detail screen is shown when the user comes back here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mTvNumber.setText(SPUtils.getInt(this, "userGold", 0) + "");
        mTvTomrrow.setText("明日可领取" + SPUtils.getInt(this, "userTomorrow", 0) + "个");
    }

    /**
     * Creates the list and adapter, wires refresh, click and scroll listeners, then asks for page
     * 0.
     */
    @Override
    protected void initData() {
        mDataList=new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light, android.R.color.holo_red_light);
        // The display width read here sets mWidth: a 720 px screen gives 720 / 2 + 0.5 - 15 =
        // 345.5, which the int cast truncates to 345.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // 每列宽度：屏幕宽度的一半减去间距
        mWidth = (int) (wm.getDefaultDisplay().getWidth() * 1.0f / 2.0f + 0.5f - 15);
        // Each card's height depends on its position and the list size, so item_present is sized
        // in code instead of by its layout.
        mAdapter = new QuickAdapter(this, R.layout.item_present, mDataList) {
            // Position of the item being bound, set by onBindViewHolder just before convert runs.
            int current = 0;

            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {


                LinearLayout cardView = helper.getView(R.id.linear_view);
                GoldBaseData data = (GoldBaseData) item;
                SimpleDraweeView simpleDraweeView = helper.getDraweeView(R.id.detail_singer_icon);
                LinearLayout view = helper.getView(R.id.linear_view);
                // With an even count the first and last items are short (175 dp card, 125 dp
                // image) and the rest tall (200 dp, 150 dp); with 6 items that is positions 0 and
                // 5. With an odd count only position 0 is short, so with 5 items only position 0
                // is.
                if (mDataList.size() % 2 == 0) {
                    if (current == 0 || current == mDataList.size() - 1) {
                        FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams(mWidth, AppTools.dip2px(getApplicationContext(), 175));
                        cardView.setLayoutParams(pa1);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                mWidth,
                                AppTools.dip2px(getApplicationContext(), 125));
                        simpleDraweeView.setLayoutParams(params);
                        helper.getTextView(R.id.tv_desc).setText(data.name);

                        helper.getTextView(R.id.tv_prices).setText(data.gold);

                        String icoUrl = data.icoUrl;
                        simpleDraweeView.setImageURI(Uri.parse(icoUrl));
                    } else {
                        FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams(mWidth, AppTools.dip2px(getApplicationContext(), 200));
                        cardView.setLayoutParams(pa1);


                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                mWidth,
                                AppTools.dip2px(getApplicationContext(), 150));
                        simpleDraweeView.setLayoutParams(params);
                        helper.getTextView(R.id.tv_desc).setText(data.name);
                        String icoUrl = data.icoUrl;

                        helper.getTextView(R.id.tv_prices).setText(data.gold);
                        simpleDraweeView.setImageURI(Uri.parse(icoUrl));
                    }

                } else {
                    if (current == 0) {
                        FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams(mWidth, AppTools.dip2px(getApplicationContext(), 175));
                        cardView.setLayoutParams(pa1);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                mWidth,
                                AppTools.dip2px(getApplicationContext(), 125));
                        simpleDraweeView.setLayoutParams(params);
                        helper.getTextView(R.id.tv_desc).setText(data.name);
                        helper.getTextView(R.id.tv_prices).setText(data.gold);
                        String icoUrl = data.icoUrl;
                        simpleDraweeView.setImageURI(Uri.parse(icoUrl));
                    } else {
                        FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams(mWidth, AppTools.dip2px(getApplicationContext(), 200));
                        cardView.setLayoutParams(pa1);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                mWidth,
                                AppTools.dip2px(getApplicationContext(), 150));
                        simpleDraweeView.setLayoutParams(params);
                        helper.getTextView(R.id.tv_desc).setText(data.name);

                        helper.getTextView(R.id.tv_prices).setText(data.gold);
                        String icoUrl = data.icoUrl;
                        simpleDraweeView.setImageURI(Uri.parse(icoUrl));
                    }

                }

            }

            @Override
            public void onBindViewHolder(BaseAdapterHelper holder, int position) {
                // Must be stored before the super call, because the base adapter calls convert
                // from there and convert reads current.
                current = position;
                super.onBindViewHolder(holder, position);
            }
        };


        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), Act_Product_Details.class);
                // The item's cimId goes out under the key "id", the key the detail screen reads as
                // a String.
                intent.putExtra("id", mDataList.get(position).cimId);
                startActivity(intent);
            }
        });


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only once scrolling has settled with the final item in view:
                // with 10 items and last visible positions [8, 9], lastPosition is 9 and 9 + 1 ==
                // 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == mAdapter.getItemCount()) {   //到达底部
                    request(17);

                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] ints = new int[2];
                mManager.findLastVisibleItemPositions(ints);
                // The array holds one slot per span, and the layout has two spans, so the larger
                // entry is the furthest item shown.
                lastPosition = Math.max(ints[0], ints[1]);
            }
        });

        request(18);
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
     * Issues a GET for a page of items; success is posted under the same code as the flag so
     * getMessage can tell the first page from later ones.
     */
    @Override
    protected void request(int flag) {
        switch (flag) {
            case 18:


                httpUtils.NetObject(Request.Method.GET, "http://api.sample-host.example/crt/getCommodityList/0.do", null
                        , GoldData.class, new Response.Listener<Object>() {
                            @Override
                            public void onResponse(Object response) {
                                sendMsg(18, response);
                            }
                        });


                break;
            case 17:
                // The counter is advanced before the URL is built, so the first load-more asks for
                // page 1 after the initial page 0.
                httpUtils.NetObject(Request.Method.GET, "http://api.sample-host.example/crt/getCommodityList/" + (++currentLoad) + ".do", null
                        , GoldData.class, new Response.Listener<Object>() {
                            @Override
                            public void onResponse(Object response) {
                                sendMsg(17, response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Rolls the page number back after a failure so the next scroll to
                                // the end asks for the same page again.
                                currentLoad--;
                                sendMsg(2, error);
                            }
                        });

                break;
        }
    }

    /**
     * Index of the last page requested through the load-more path; page 0 is loaded by flag 18
     * without touching it.
     */
    private int currentLoad = 0;


    /**
     * No request is made here; when the list already has items, message 9 is scheduled two seconds
     * later to stop the spinner.
     */
    @Override
    public void onRefresh() {

        if (mDataList != null && mDataList.size() > 0) {


            handler.sendEmptyMessageDelayed(9, 2000);

        }


    }
}
