/*
 * Shows the user's gold balance, signs the user in for daily gold, and lists redeemable items in a
 * two-column staggered grid with pull-to-refresh and load-more paging. Network callbacks hand
 * their results to sendMsg with a what code, and getMessage switches on that code to update the
 * views. initData starts the sign-in request (code 99) and the first page, and shows the stored
 * balance; each onResume refetches image URLs and, after the first pause, the balance. A
 * successful sign-in opens a dialog whose counter changes about one second later, and which closes
 * about one second after that, by chaining codes 7, 5 and 6.
 */
package com.example.thebells.template.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.thebells.application.BaseApplication;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.example.thebells.template.base.BaseActivity;
import com.example.thebells.template.dialog.GoldDialog;
import com.syralio.thebells.http.HttpHelper;
import com.example.thebells.template.model.GoldBaseData;
import com.example.thebells.template.model.GoldData;
import com.example.thebells.template.utils.BellUtils;
import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.template.view.AutoTextView;
import com.syralio.thebells.view.swipeRefreshLayout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syralio.thebells.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Get_Gold extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, View.OnClickListener {

    @ViewInject(R.id.swiprefush)
    private SwipeRefreshLayout mSwiprefush;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.tomorrow_Gold)
    private TextView mTomorrow_Gold;
    @ViewInject(R.id.number)
    private TextView mGoldNumber;
    @ViewInject(R.id.iv_back)
    private ImageView mIv_Back;
    @ViewInject(R.id.iv_logon_title_bg)
    private ImageView mIv_Title_Bg;
    /**
     * Bound by hand in alertSign, not injected, because it lives in the dialog layout.
     */
    private ImageView mIv_dialogBg;

    /**
     * Stays true until the first onPause, so the first onResume skips the plain balance refresh
     * that initData's sign-in request already covers.
     */
    private boolean isFirstRequest = true;
    private QuickAdapter mAdapter;
    /**
     * Index of the last page requested; refresh resets it to 0 and each load-more pre-increments
     * it.
     */
    private int mCount;
    private AlertDialog.Builder builder;
    private List<GoldBaseData> mData;
    /**
     * The dialog currently shown; alertSign, alertSignError, the code 6 handler, onDestroy and
     * onBackPressed all share it.
     */
    private Dialog dia;
    /**
     * Card width in pixels for one grid column, computed once in initData.
     */
    private int mWidth;
    private HttpHelper mHelper;
    private StaggeredGridLayoutManager mManager;
    private HttpCache mCache;
    /**
     * Image URLs filled in by the code 101 response; each is used only when non-empty, so the
     * images are skipped until that response has arrived.
     */
    private String mPigUrl, mTitleUrl;
    /**
     * Null until alertSign first runs; the code 5 handler checks it before use.
     */
    private AutoTextView autoTv;
    private HttpUtils mUtils;

    /**
     * Every message first clears the HTTP cache and stops both the refresh and the load spinners,
     * whatever its code, so a failed request never leaves an indicator running.
     */
    @Override
    protected void getMessage(Message msg) {
        mCache.clear();
        mSwiprefush.setRefreshing(false);
        mSwiprefush.setLoading(false);
        switch (msg.what) {
            case 2:
                // A refresh replaces the whole list, so the old items go before the new page is
                // added; on empty data the list stays empty and a toast is shown.
                mData.clear();
                GoldData data = performar((String) msg.obj);
                if (data == null || data.body.size() == 0) {
                    showToast("没有更多数据");
                } else {
                    mData.addAll(data.body);
                }
                mAdapter.notifyDataSetChanged();
                break;
            // Load-more: new items are appended and only the affected range is notified, keeping
            // the scroll position.
            case 4:
                GoldData loadData = performar((String) msg.obj);
                if (loadData == null || loadData.body.size() == 0) {
                    showToast("没有更多数据");
                } else {
                    for (int i = 0; i < loadData.body.size(); i++) {
                        mData.add(loadData.body.get(i));
                    }
                    // Rebinds the item that was last before the append, because convert sizes the
                    // last card by its position and by the list's parity. Example: 10 items plus 6
                    // loaded gives size 16, so item 9 is rebound and items 10 to 15 are inserted.
                    mAdapter.notifyItemChanged(mData.size() - loadData.body.size() - 1);
                    mAdapter.notifyItemRangeInserted(mData.size() - loadData.body.size(), loadData.body.size());
                }
                break;
            // Step two of the sign-in animation: sets the dialog counter to the new total, then
            // schedules code 6 about one second later.
            case 5:
                if (autoTv != null) {
                    autoTv.setText((Integer) msg.obj + "", true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1000);
                            sendMsg(6, null);
                        }
                    }).start();
                }
                break;
            // Final step: closes whichever dialog is showing and loads the title image, if its URL
            // is known, with "@480.png" appended.
            case 6:
                if (dia != null && dia.isShowing()) {
                    dia.dismiss();
                }
                if (!TextUtils.isEmpty(mTitleUrl)) {
                    ImageLoader.getInstance().displayImage(mTitleUrl + "@480.png", mIv_Title_Bg);
                }
                break;
            // Sign-in result. The balance and tomorrow's amount are shown and the balance is saved
            // under "goldNumber" whether or not gold was granted this time.
            case 7:
                String resu = (String) msg.obj;
                try {
                    JSONObject obj = new JSONObject(resu);
                    JSONObject body = obj.getJSONObject("body");
                    final boolean isSuccess = body.getBoolean("getGold");
                    final int userGold = body.getInt("userGold");
                    int beforeGold = body.getInt("beforeUserGold");
                    int tomorrowGold = body.getInt("tomorrowGold");
                    mGoldNumber.setText(userGold + "");
                    mTomorrow_Gold.setText("明日可领取" + tomorrowGold + "个");
                    SPUtils.setInt(this, "goldNumber", userGold);
                    if (isSuccess) {
                        // Example: beforeUserGold 120 and userGold 130 give a dialog saying 10
                        // gold was gained, with 120 in the large counter; code 5 later changes the
                        // counter to 130.
                        alertSign(userGold - beforeGold, beforeGold);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(1000);
                                sendMsg(5, userGold);
                            }
                        }).start();
                    } else {
                        showToast("您已经签到过了");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            // Image-resource response; "p6" under "w" is the title image and "p5" under "y4" is
            // the dialog background.
            case 101:
                String cache = (String) msg.obj;
                try {
                    JSONObject obj = new JSONObject(cache);
                    JSONObject body = obj.getJSONObject("body");
                    JSONObject w = body.getJSONObject("w");
                    mTitleUrl = w.getString("p6");
                    JSONObject j = body.getJSONObject("y4");
                    mPigUrl = j.getString("p5");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            // Plain balance refresh after returning to the screen; the text is reset only when the
            // number changed.
            case 1000:
                String startData = (String) msg.obj;
                try {
                    JSONObject obj = new JSONObject(startData);
                    JSONObject body_ = obj.getJSONObject("body");
                    int userGold_ = body_.getInt("userGold");
                    String currentGold = mGoldNumber.getText().toString();
                    if (!currentGold.equals(userGold_ + "")) {
                        mGoldNumber.setText(userGold_ + "");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
        }
    }

    /**
     * Clears the shared HTTP cache so the requests below reach the network instead of reusing a
     * stored response.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mUtils.sHttpCache.clear();
        if (!isFirstRequest) {
            request(100);
        }
        request(101);
    }

    @Override
    protected void initView() {
        ViewUtils.inject(this);
        // Two vertical columns; a staggered layout lets the card heights set in convert differ.
        mManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirstRequest = false;
    }

    /**
     * Returns an empty string when no number is stored, and the gold URLs then end with an empty
     * phone parameter.
     */
    public String getPhoneNum() {
        SharedPreferences sp = getSharedPreferences("phoneNum", MODE_PRIVATE);
        return sp.getString("phoneNum", "");
    }


    @Override
    protected void initData() {
        mHelper = new HttpHelper(this);
        mUtils = new HttpUtils();
        mCache = mUtils.sHttpCache;
        // Cache size 0 so list and image responses are fetched fresh.
        mCache.setCacheSize(0);
        request(99);
        int goldNumber = SPUtils.getInt(this, "goldNumber", 0);
        mGoldNumber.setText(String.valueOf(goldNumber));
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Half the screen width rounded to the nearest pixel, less 15. Example: a width of 1080
        // gives 540 + 0.5 − 15 = 525.5, truncated to 525.
        mWidth = (int) (windowManager.getDefaultDisplay().getWidth() * (1 / 2.0f) + 0.5f - 15);
        mSwiprefush.setOnRefreshListener(this);
        mSwiprefush.setOnLoadListener(this);
        mSwiprefush.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_red_light);
        mData = new ArrayList<>();
        mIv_Back.setOnClickListener(this);
        mAdapter = new QuickAdapter(this, R.layout.item_present, mData) {
            // Adapter position of the item being bound, set in onBindViewHolder just before
            // convert runs.
            private int current;

            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                LinearLayout cardView = (LinearLayout) helper.getView(R.id.linear_view);
                GoldBaseData data = (GoldBaseData) item;
                ImageView iv = helper.getImageView(R.id.iv_img);
                LinearLayout view = (LinearLayout) helper.getView(R.id.linear_view);
                if (mData.size() % 2 == 0) {
                    if (current == 0 || current == mData.size() - 1) {
                        FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams(mWidth, BellUtils.dip2px(getApplicationContext(), 175));
                        cardView.setLayoutParams(pa1);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, BellUtils.dip2px(getApplicationContext(), 125));
                        iv.setLayoutParams(params);
                        helper.getTextView(R.id.tv_desc).setText(data.name);
                        helper.getTextView(R.id.tv_prices).setText(data.gold);
                        ImageLoader.getInstance().displayImage(data.icoUrl, iv, BaseApplication.getOptions());
                    } else {
                        FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams(mWidth, BellUtils.dip2px(getApplicationContext(), 200));
                        cardView.setLayoutParams(pa1);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, BellUtils.dip2px(getApplicationContext(), 150));
                        iv.setLayoutParams(params);
                        helper.getTextView(R.id.tv_desc).setText(data.name);
                        helper.getTextView(R.id.tv_prices).setText(data.gold);
                        ImageLoader.getInstance().displayImage(data.icoUrl, iv, BaseApplication.getOptions());
                    }
                } else {
                    if (current == 0) {
                        FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams(mWidth, BellUtils.dip2px(getApplicationContext(), 175));
                        cardView.setLayoutParams(pa1);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, BellUtils.dip2px(getApplicationContext(), 125));
                        iv.setLayoutParams(params);
                        helper.getTextView(R.id.tv_desc).setText(data.name);
                        helper.getTextView(R.id.tv_prices).setText(data.gold);
                        ImageLoader.getInstance().displayImage(data.icoUrl, iv, BaseApplication.getOptions());
                    } else {
                        FrameLayout.LayoutParams pa1 = new FrameLayout.LayoutParams(mWidth, BellUtils.dip2px(getApplicationContext(), 200));
                        cardView.setLayoutParams(pa1);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, BellUtils.dip2px(getApplicationContext(), 150));
                        iv.setLayoutParams(params);
                        helper.getTextView(R.id.tv_desc).setText(data.name);
                        helper.getTextView(R.id.tv_prices).setText(data.gold);
                        ImageLoader.getInstance().displayImage(data.icoUrl, iv, BaseApplication.getOptions());
                    }
                }
            }

            @Override
            public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                // Must be set before super, because super is what calls convert, and convert reads
                // current.
                current = position;
                super.onBindViewHolder(helper, position);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the details screen for the tapped item, passing its cimId as "id".
                Intent intent = new Intent(getApplicationContext(), Act_Product_Details.class);
                intent.putExtra("id", mData.get(position).cimId);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        request(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_sign_in;
    }

    @Override
    public void onRefresh() {
        request(0);
    }

    @Override
    public void onLoad() {
        request(1);
    }

    /**
     * Flag 0 refreshes page 0, 1 loads the next page, 99 signs in for gold, 100 rereads the
     * balance, and 101 fetches image URLs.
     */
    private void request(int flag) {
        switch (flag) {
            case 0://刷新
                String url = "http://api.ring.example/crt/getCommodityList/0.do";
                mCount = 0;
                mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<GoldData>() {
                    @Override
                    public void onSuccess(ResponseInfo<GoldData> responseInfo) {
                        sendMsg(2, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mSwiprefush.setRefreshing(false);
                        showToast("网络连接失败，请稍后重试");
                    }
                });
                break;
            case 1://上拉
                // Pre-increment: right after a refresh mCount is 0, so the first load-more asks
                // for page 1.
                String loadUrl = "http://api.ring.example/crt/getCommodityList/" + (++mCount) + ".do";
                mUtils.send(HttpRequest.HttpMethod.GET, loadUrl, new RequestCallBack<GoldData>() {
                    @Override
                    public void onSuccess(ResponseInfo<GoldData> responseInfo) {
                        sendMsg(4, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Rolls back the page number so the next load-more retries the same page.
                        mCount--;
                        mSwiprefush.setLoading(false);
                        showToast("网络连接失败，请稍后重试");
                    }
                });
                break;
            case 99:
                String goldUrl = "http://api.ring.example/crt/getUserGold.do?phone=" + getPhoneNum();
                mHelper.NetObject(0, goldUrl, null, String.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        sendMsg(7, o);
                    }
                });
                break;
            case 100:
                String goldUrl1 = "http://api.ring.example/crt/getUserGold.do?phone=" + getPhoneNum();
                mHelper.NetObject(0, goldUrl1, null, String.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        sendMsg(1000, o);
                    }
                });

                break;
            case 101:
                mUtils.send(HttpRequest.HttpMethod.GET, "http://api.ring.example/crt/getImgResource.do", new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Responses of 100 characters or fewer are dropped, so the stored image
                        // URLs keep their previous values.
                        if (responseInfo.result.length() > 100) {
                            sendMsg(101, responseInfo.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                break;
        }
    }

    /**
     * Returns null for a null or empty string or one without "gold"; both message handlers treat
     * null like an empty page.
     */
    public GoldData performar(String s) {
        GoldData data = null;
        if (s != null && s.length() > 0 && s.contains("gold")) {
            Gson gson = new Gson();
            data = gson.fromJson(s, GoldData.class);
        }
        return data;
    }

    /**
     * 签到弹窗
     */
    private void alertSign(int curNum, int allNum) {
        dia = new GoldDialog(this, R.style.Dialog_Fullscreen);
        View view = View.inflate(this, R.layout.alert_getgolad, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_goldNumber);
        mIv_dialogBg = (ImageView) view.findViewById(R.id.iv_pig_bg);
        RelativeLayout back = (RelativeLayout) view.findViewById(R.id.relative_all);
        // A tap anywhere on the dialog's root layout closes it before the timed close.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        autoTv = (AutoTextView) view.findViewById(R.id.mTvBig);
        tv.setText("恭喜你获取" + curNum + "个金币");
        autoTv.setText(allNum + "", false);
        dia.setContentView(view);
        if (!TextUtils.isEmpty(mPigUrl)) {
            ImageLoader.getInstance().displayImage(mPigUrl, mIv_dialogBg);
        }
        dia.show();
        Window dialogWindow = dia.getWindow();
        // The window animation is set on the window after show().
        dialogWindow.setWindowAnimations(R.style.dialog_Animation);
    }


    /**
     * 签到失败弹窗
     */
    private void alertSignError() {
        // Shows the error layout, then posts code 6 after about half a second, which closes it and
        // reloads the title image.
        dia = new Dialog(this, R.style.NobackDialog);
        View view = View.inflate(this, R.layout.alert_sign_error, null);
        dia.setContentView(view);
        dia.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                sendMsg(6, null);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Clears the cache and dismisses, then cancels, any dialog this screen still holds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCache.clear();
        if (dia != null && dia.isShowing()) {
            dia.dismiss();
        }
        if (dia != null) {
            dia.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Any open dialog is dismissed after the default back handling has run.
        super.onBackPressed();
        if (dia != null && dia.isShowing()) {
            dia.dismiss();
        }
    }
}
