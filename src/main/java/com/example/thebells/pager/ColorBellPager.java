/*
 * Shows four ringtone categories as tabs over a ViewPager whose pages come from BellColorFactory,
 * plus a button that opens Act_Wrap_Month. Swipes and tab taps both end in changBackground, which
 * highlights the chosen tab, logs a TCAgent event and plays a scale animation. At startup, request
 * fetches JSON that reaches mHandler as message 0. The handler then loads the button's image and
 * stores wrapStringUrl, which the button passes on as the wrapUrl extra. Until such a reply is
 * parsed, wrapStringUrl is null.
 */
package com.example.thebells.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.thebells.MainActivity;
import com.example.thebells.base.BasePager;
import com.example.thebells.template.act.Act_Wrap_Month;
import com.example.thebells.template.fractory.BellColorFactory;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.syralio.thebells.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorBellPager extends BasePager implements View.OnClickListener {
    @ViewInject(R.id.colorbell_pager)
    private ViewPager mViewPager;

    @ViewInject(R.id.tv_fashion)
    private TextView mTv_fashion;

    @ViewInject(R.id.tv_joke)
    private TextView mTv_Joke;

    @ViewInject(R.id.tv_dj)
    private TextView mTv_Dj;

    @ViewInject(R.id.tv_new)
    private TextView mTv_New;



    //查看更多彩铃的按钮
    @ViewInject(R.id.btn_wrap_month)
    private Button mBtn_Wrap_Month;
    private String wrapStringUrl;

    //查看更多彩铃底下绑定的ImageView;
    @ViewInject(R.id.iv_wrap_month)
    private ImageView mIv_Wrap_Month;

    private FragmentManager mManager;

    private MainFragmentPagerAdapter mAdapter;

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the pager.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
			String response = (String) message.obj;

			try {
			    // Reads body.w.p12 and then body.w.p13. A missing key throws JSONException, which
			    // is only logged, so a missing p12 also leaves wrapStringUrl unchanged. An empty
			    // p12 skips the image load but still keeps p13.
			    JSONObject jsonObject = new JSONObject(response);
			    JSONObject jsonObject2 = jsonObject.getJSONObject("body");
			    JSONObject jsonObject3 = jsonObject2.getJSONObject("w");
			    String p12 = jsonObject3.getString("p12");
			    //点击进行跳转的界面的URL地址
			   wrapStringUrl= jsonObject3.getString("p13");
			    if (!TextUtils.isEmpty(p12)) {
			    	ImageLoader imageLoader = ImageLoader.getInstance();
	    			imageLoader.displayImage(p12, mIv_Wrap_Month);
			    }

			} catch (JSONException e) {
			    e.printStackTrace();
			}
	    }
        }

    };
    public ColorBellPager(Context context) {
	super(context);
	// The context must be a MainActivity, whose support FragmentManager hosts the page fragments.
	mManager = ((MainActivity)context).getSupportFragmentManager();
	this.context = context;
    }

    @Override
    public View initView() {
	view = View.inflate(context, R.layout.frag_color_bell, null);
	ViewUtils.inject(this, view);

	return view;
    }

    @Override
    public void initData() {
    	request();
	mAdapter = new MainFragmentPagerAdapter(mManager);
	mViewPager.setAdapter(mAdapter);

	// Setting the adapter fires no page-change callback for the first page, so the starting tab is
	// highlighted directly. On a fresh pager this is tab 0.
	int currentItem = mViewPager.getCurrentItem();
	changBackground(currentItem);

	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	    @Override
	    public void onPageScrollStateChanged(int state) {

	    }

	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	    }

	    @Override
	    public void onPageSelected(int position) {
		changBackground(position);
		startBtnAni();
	    }
	});

	mTv_fashion.setOnClickListener(this);
	mTv_Joke.setOnClickListener(this);
	mTv_Dj.setOnClickListener(this);
	mTv_New.setOnClickListener(this);
	mBtn_Wrap_Month.setOnClickListener(this);
    }

    //切换页面时更多彩铃按钮先缩小再恢复的动画
    private void startBtnAni() {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(mBtn_Wrap_Month, "scaleX", 1f,0.9f,1.0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(mBtn_Wrap_Month, "scaleY", 1f,0.9f,1.0f);
		animatorSet.playTogether(scaleX,scaleY);
		animatorSet.setDuration(600);
		animatorSet.start();
	}

	/**
	 * Indices 0 to 3 match getCount and the tab order fashion, joke, DJ, new; any other index
	 * changes nothing. The chosen tab gets the tv_color_ring drawable and white text (-1 is
	 * 0xFFFFFFFF). The others get a white background and #585858 text. The chosen tab then scales
	 * from 0.8 to 1.0 over 600 ms.
	 */
	private void changBackground(int tabIndex) {

	switch (tabIndex) {
	case 0:
	    /*传递点击该按钮事件*/
	    TCAgent.onEvent(context, "流行");
	    mTv_fashion.setBackgroundResource(R.drawable.tv_color_ring);
	    mTv_Joke.setBackgroundColor(-1);
	    mTv_Dj.setBackgroundColor(-1);
	    mTv_New.setBackgroundColor(-1);

	    mTv_fashion.setTextColor(-1);
	    mTv_Joke.setTextColor(Color.parseColor("#585858"));
	    mTv_Dj.setTextColor(Color.parseColor("#585858"));
	    mTv_New.setTextColor(Color.parseColor("#585858"));


	    ObjectAnimator.ofFloat(mTv_fashion, "scaleX", 0.8f,0.9f,1.0f).setDuration(600).start();
	    ObjectAnimator.ofFloat(mTv_fashion, "scaleY", 0.8f,0.9f,1.0f).setDuration(600).start();

	    break;

	case 1:
	    TCAgent.onEvent(context, "搞怪");
	    mTv_fashion.setBackgroundColor(-1);
	    mTv_Joke.setBackgroundResource(R.drawable.tv_color_ring);
	    mTv_Dj.setBackgroundColor(-1);
	    mTv_New.setBackgroundColor(-1);



	    mTv_fashion.setTextColor(Color.parseColor("#585858"));
	    mTv_Joke.setTextColor(-1);
	    mTv_Dj.setTextColor(Color.parseColor("#585858"));
	    mTv_New.setTextColor(Color.parseColor("#585858"));

	    ObjectAnimator.ofFloat(mTv_Joke, "scaleX", 0.8f,0.9f,1.0f).setDuration(600).start();
	    ObjectAnimator.ofFloat(mTv_Joke, "scaleY", 0.8f,0.9f,1.0f).setDuration(600).start();
	    break;

	case 2:

	    TCAgent.onEvent(context, "DJ");
	    mTv_fashion.setBackgroundColor(-1);
	    mTv_Joke.setBackgroundColor(-1);
	    mTv_Dj.setBackgroundResource(R.drawable.tv_color_ring);
	    mTv_New.setBackgroundColor(-1);

	    mTv_fashion.setTextColor(Color.parseColor("#585858"));
	    mTv_Joke.setTextColor(Color.parseColor("#585858"));
	    mTv_Dj.setTextColor(-1);
	    mTv_New.setTextColor(Color.parseColor("#585858"));

	    ObjectAnimator.ofFloat(mTv_Dj, "scaleX", 0.8f,0.9f,1.0f).setDuration(600).start();
	    ObjectAnimator.ofFloat(mTv_Dj, "scaleY", 0.8f,0.9f,1.0f).setDuration(600).start();
	    break;

	case 3:

	    TCAgent.onEvent(context, "最新榜");
	    mTv_fashion.setBackgroundColor(-1);
	    mTv_Joke.setBackgroundColor(-1);
	    mTv_Dj.setBackgroundColor(-1);
	    mTv_New.setBackgroundResource(R.drawable.tv_color_ring);

	    mTv_fashion.setTextColor(Color.parseColor("#585858"));
	    mTv_Joke.setTextColor(Color.parseColor("#585858"));
	    mTv_Dj.setTextColor(Color.parseColor("#585858"));
	    mTv_New.setTextColor(-1);

	    ObjectAnimator.ofFloat(mTv_New, "scaleX", 0.8f,0.9f,1.0f).setDuration(600).start();
	    ObjectAnimator.ofFloat(mTv_New, "scaleY", 0.8f,0.9f,1.0f).setDuration(600).start();

	    break;
	default:
	    break;
	}

    }

    class MainFragmentPagerAdapter extends FragmentPagerAdapter {

	public MainFragmentPagerAdapter(FragmentManager fm) {
	    super(fm);
	}

	@Override
	public Fragment getItem(int position) {
	    BellColorFactory colorFactory = new BellColorFactory();
	    Fragment fragment = colorFactory.getFragment(position);
	    return fragment;
	}

	@Override
	public int getCount() {
	    // Must agree with the four tabs handled in changBackground and onClick.
	    return 4;
	}

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_fashion:
	    // Selecting the page already shown does not trigger onPageSelected, so the highlight and
	    // analytics event are replayed here. Passing false jumps without a scroll animation.
	    if (mViewPager.getCurrentItem() == 0) changBackground(0);
	    mViewPager.setCurrentItem(0, false);
	    break;
	case R.id.tv_joke:
	    if (mViewPager.getCurrentItem() == 1) changBackground(1);
	    mViewPager.setCurrentItem(1, false);
	    break;
	case R.id.tv_dj:
	    if (mViewPager.getCurrentItem() == 2) changBackground(2);
	    mViewPager.setCurrentItem(2, false);
	    break;
	case R.id.tv_new:
	    if (mViewPager.getCurrentItem() == 3) changBackground(3);
	    mViewPager.setCurrentItem(3, false);
	    break;
	case R.id.btn_wrap_month:
		// wrapStringUrl is still null if no reply has been parsed yet.
		Intent intetnt = new Intent(context, Act_Wrap_Month.class);
		intetnt.putExtra("wrapUrl", wrapStringUrl);
		context.startActivity(intetnt);
		break;
	}
    }

    private void request() {
    HttpUtils httpUtils = new HttpUtils();
    httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.bells.example/crt/getImgResource.do", new RequestCallBack<String>() {

	    @Override
	    public void onFailure(HttpException error, String msg) {
	    }

	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
	    	// The raw body is sent as message 0, so parsing and view updates happen in mHandler.
	    	String result = responseInfo.result;
	    	 Message message = Message.obtain();
	    	 message.obj = result;
	    	 message.what = 0;
		mHandler.sendMessage(message);
	    }

	});
    }

}
