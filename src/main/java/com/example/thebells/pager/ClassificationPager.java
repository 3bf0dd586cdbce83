/*
 * Shows a ringtone category screen. It loads a JSON category list, first from the
 * SharedPreferences cache under HMApi.CLASSIFICATION and then from the network, and renders it as
 * a single list row. initView must run before initData, because the parse and request callbacks
 * touch the injected views. Every parse goes through processData, which refills
 * classificationDataList and drives one MyAdapter; Holder_fillData_oclick fills the row from
 * groups 0 to 3 and registers this pager as click listener on each entry. onClick maps the clicked
 * view back to the same group and index, stores that entry in static BaseApplication fields and
 * starts the detail activity.
 */
package com.example.thebells.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.thebells.ClassificationdetailPagerMainActivity;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.example.thebells.bean.ClassificationBean;
import com.example.thebells.util.GsonUtils;
import com.example.thebells.util.HMApi;
import com.example.thebells.util.SharedPreferencesUtil;
import com.example.thebells.view.AutonofootListView;
import com.example.thebells.view.ProgressDialoginfo;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ClassificationPager extends BasePager implements AutonofootListView.OnRefreshListener, android.view.View.OnClickListener {
	
	protected static final String tag = "ClassificationPager";
	/**
	 * Created on the first processData call and reused afterwards; it stays null until then, which
	 * is why handler1 checks it before notifying.
	 */
	private MyAdapter myAdapter;
	/**
	 * Filled by ViewUtils.inject in initView from the id in the annotation; it is null until
	 * initView has run.
	 */
	@ViewInject(R.id.lv_item_classification)
	private AutonofootListView lv_item_classification;
	/**
	 * Shown only when a request fails before anything, cached or fetched, has been parsed.
	 */
	@ViewInject(R.id.rl_classification_show_noresult)
	private RelativeLayout rl_classification_show_noresult;
	/**
	 * Becomes the retry button while the no-result layout is visible.
	 */
	@ViewInject(R.id.iv_classificationshow_noresult)
	private ImageView iv_classificationshow_noresult;
	
	/**
	 * Most recent parse result; null when the last parse hit a JsonSyntaxException.
	 */
	private ClassificationBean classificationBean;
	/**
	 * Backing list handed to MyAdapter. It is cleared and refilled in place rather than replaced,
	 * so the adapter keeps seeing the same list object.
	 */
	private List<ClassificationBean.ClassificationData> classificationDataList = new ArrayList<ClassificationBean.ClassificationData>();
	/**
	 * Counts processData calls, cache and network alike. At 0 a failed request shows the no-result
	 * screen, at 1 the list is revealed, and from 10 on responses are no longer parsed.
	 */
	private int page;
	private BitmapUtils bitmapUtils ;
	@SuppressWarnings("unused")
	private static int refreshCnt = 0;
	/**
	 * Starts empty and is set to HMApi.SPECIAL after each successful fetch.
	 */
	private String moreUrl;
	/**
	 * Replaced by a new formatter on every getTime call.
	 */
	private SimpleDateFormat simpleDateFormat;
	private TextView textView;
	private View layout_roll_view;
	private int start = 0;
	/**
	 * Container for groups 1 to 3; found again on every bind and hidden when HMApi.BASE_URL fails
	 * the address check in Holder_fillData_oclick.
	 */
	private LinearLayout ll_classification_yctiv;
	/**
	 * Last value computed by TranslatorColor, which also returns it.
	 */
	private  int color;
	/**
	 * Made with the no-argument Handler constructor, so handleMessage runs on the looper of the
	 * thread that built the pager; loadData posts here from a worker thread so the list view is
	 * only touched on that looper.
	 */
	private Handler handler1 = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			List<?> datas = (List<?>) msg.obj;
			// Only what 0 is sent, by onRefresh through loadData, and it ends the pull-to-refresh
			// state; any other value would only refresh the adapter.
			switch (msg.what) {
			case 0:
				lv_item_classification.onRefreshComplete();
				break;
			
			default:
				break;
			}
			// The adapter can still be null when a refresh ends before the first parse.
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			
		}
		
	};
	/**
	 * Comma separator for TranslatorColor's split; rs keeps the parts of the last split.
	 */
	private String pattern = ",";
	private String[] rs;
	/**
	 * Reassigned each time the row is bound in Holder_fillData_oclick.
	 */
	LinearLayout ll_RingTone;
	private FragmentManager ClassificationPagerFragmentManager;
	
	//获取JSON
	private String url;
	private String IDS = "ids";
	
	/**
	 * Only sets fields; view and network work wait for initView and initData. page starts at 0 so
	 * the first successful parse reveals the list.
	 */
	public ClassificationPager(Context context,FragmentManager fragmentManager) {
		super(context);
		bitmapUtils = new BitmapUtils(context);
		ClassificationPagerFragmentManager = fragmentManager;
		page = 0;
		// Default endpoint; the retry path builds its own address from
		// BaseApplication.Base51bellUrl instead.
		url  = HMApi.BASE_URL + "cat.do";
		
		moreUrl = "";
		mHandler = new Handler();
	}

	private Handler mHandler;
	
	@Override
	public View initView() {
		// The view field comes from BasePager. inject must run before the listener is set, since
		// it fills lv_item_classification and the other @ViewInject fields from this view.
		view = View.inflate(context, R.layout.frag_item_classification, null);
		ViewUtils.inject(this, view);
		lv_item_classification.setOnRefreshListener(this);

		return view;

	}

	@Override
	public void initData() {
		// Cached JSON from the last successful fetch, or an empty string when none was saved.
		String result = SharedPreferencesUtil.getStringData(context, HMApi.CLASSIFICATION, "");
		BaseApplication.PulljieRefresh = false;
				// Parsing the cache first shows data while the request runs. It also raises page
				// to 1, so a later network failure keeps the cached list instead of showing the
				// no-result screen.
				if (!TextUtils.isEmpty(result)) {
					Log.i("ClassificationPager", "切換RadioGroup后的pager1");
					processData(result, true);
				}
				Log.i("ClassificationPager", "切換RadioGroup后的pager2");
				// Always refetches, even after a cache hit; a success parses again and replaces
				// the groups from the cache.
				getData(url,true);
		
	}

	/**
	 * Issues a GET through BasePager.requestData and handles both outcomes in the callback.
	 * refresh is passed on unchanged to processData.
	 */
	private void getData(String url, final boolean refresh) {
		requestData(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("ClassificationPager", responseInfo.result);
				// The raw body is cached before it is parsed, so a response that fails to parse
				// still replaces the cache for the next initData.
				SharedPreferencesUtil.saveStringData(context, HMApi.CLASSIFICATION, responseInfo.result);
				processData(responseInfo.result, refresh);
				Log.i("ClassificationPager", "刷新的页数:"+page);
				moreUrl  = HMApi.SPECIAL;
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("ClassificationPager", HMApi.SPECIAL);
				
				// page is still 0 only when neither the cache nor an earlier response reached
				// processData, so there is nothing to show. After a cache hit a failure changes
				// nothing on screen.
				if(page==0) {
					lv_item_classification.setVisibility(View.GONE);
					rl_classification_show_noresult.setVisibility(View.VISIBLE);
					// Each such failure sets a new listener on the image, replacing the previous
					// one, so a retry that fails again leaves a working retry button.
					iv_classificationshow_noresult.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							progressDialog = new ProgressDialoginfo(context);
							progressDialog.setMessage("拼命加载中...");
							progressDialog.show();
							
							//实现接口切换
							if(BaseApplication.Base51bellUrl.equals("jiejiedeshuo")) {
								guidegetBaseUrl(getBaseurl);
							}
							Log.i("请求链接是", BaseApplication.Base51bellUrl);
							
							// Retries against Base51bellUrl plus cat.do rather than the url field.
							// A success passes page 1 through processData, which reveals the list
							// again.
							getData(BaseApplication.Base51bellUrl + "cat.do",true);
							// Closes the dialog after a 200 ms sleep, independent of when the
							// retry request completes.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(200);
										progressDialog.dismiss();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
							
						}
						
					});
				}
			}
		});
	}

	/**
	 * Parses result and, if it holds groups, refills classificationDataList, then binds or
	 * refreshes the adapter. Trace: a cache hit gives page 1, the following network success page
	 * 2. The tenth and later calls skip parsing but still notify the adapter.
	 */
	private void processData(String result, boolean refresh) {
		page++;
		
		// Example: the ninth call parses with page 9; the tenth raises page to 10 and its response
		// is dropped.
		if(page<10) {
			if(page<=2) {
				Log.i("ClassificationPager", "切換RadioGroup后的pager3");
			}
			Log.i("ClassificationPager", "切換result"+result);
			try {
				// Malformed JSON leaves classificationBean null, so the current list is kept.
				classificationBean = GsonUtils.json2Bean(result,ClassificationBean.class);
			} catch (JsonSyntaxException e) {
				classificationBean = null;
			}
			// Each non-empty response replaces the groups. Indices 0 to 3, read by the row
			// and by onClick, therefore point at the groups of the latest parsed response,
			// whether that came from the cache or the network.
			if (classificationBean != null && classificationBean.body.size() > 0) {
				classificationDataList.clear();
				classificationDataList.addAll(classificationBean.body);
			} 
		}

		// Only the call that brings page to 1 reveals the list; that is either the cache parse or
		// the first success after a failure, which hides the no-result screen again.
		if (page == 1) {
			lv_item_classification.setVisibility(View.VISIBLE);
			rl_classification_show_noresult.setVisibility(View.GONE);
		}

		// The adapter is made on the first parse; later parses only notify it that the list has
		// changed.
		if (myAdapter == null) {
			myAdapter = new MyAdapter(classificationDataList, context);
			lv_item_classification.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * list is inherited from HMAdapter and is the same classificationDataList object passed in, so
	 * refilling that list and notifying is enough to redraw.
	 */
	class MyAdapter extends HMAdapter<ClassificationBean.ClassificationData> {

		public MyAdapter(List<ClassificationBean.ClassificationData> list,Context context) {
			super(list,context);
		}

		@Override
		public int getCount() {
			// At most one row is built, and the whole category screen lives in that row. getView
			// therefore only sees position 0; with no groups there is no row.
			return list.isEmpty() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated once and reused later; Holder_fillData_oclick rebinds texts, colors and
			// listeners on every call.
			if ( convertView == null ) {
				convertView = View.inflate(context, R.layout.layout_classification_item, null);
			}
			
			convertView.setBackgroundResource(R.drawable.selected_item);
			
			// position is always 0 here because getCount returns at most 1.
			Holder_fillData_oclick(list, convertView, position);
			return convertView;
		}


	}

	/**
	 * Binds the whole category row. The group at position gives three tiles with icon, name and
	 * color; groups 1 to 3 give text-only entries. Every clickable view gets this pager as
	 * listener, and onClick reads the same group and index back. Group 0 needs at least 3 objects;
	 * when the address check passes the list also needs groups 1, 2 and 3 with at least 4, 9 and 6
	 * objects, or get throws IndexOutOfBoundsException.
	 */
	public void Holder_fillData_oclick(final List<ClassificationBean.ClassificationData> list,View convertView,final int position) {

		ImageView iv_RingTone = (ImageView) convertView.findViewById(R.id.iv_ringTone);
		TextView tv_RingTone = (TextView) convertView.findViewById(R.id.tv_ringTone);
		// bitmapUtils loads the icon from iconUrl into the image view.
		bitmapUtils.display(iv_RingTone, list.get(position).objects.get(0).iconUrl);
		tv_RingTone.setText(list.get(position).objects.get(0).name);
		// fg_rgb is an r,g,b string that TranslatorColor turns into an opaque color.
		tv_RingTone.setTextColor(TranslatorColor(list.get(position).objects.get(0).fg_rgb));
		tv_RingTone.setTextSize(13f);
		ll_RingTone = (LinearLayout) convertView.findViewById(R.id.ll_ringTone);
		ll_RingTone.setOnClickListener(this);

		ImageView iv_message = (ImageView) convertView.findViewById(R.id.iv_message);
		TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
		bitmapUtils.display(iv_message, list.get(position).objects.get(1).iconUrl);
		tv_message.setText(list.get(position).objects.get(1).name);
		tv_message.setTextColor(TranslatorColor(list.get(position).objects.get(1).fg_rgb));
		tv_message.setTextSize(13f);
		LinearLayout ll_message = (LinearLayout) convertView.findViewById(R.id.ll_message);
		ll_message.setOnClickListener(this);

		ImageView iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
		TextView tv_alarm = (TextView) convertView.findViewById(R.id.tv_alarm);
		bitmapUtils.display(iv_alarm, list.get(position).objects.get(2).iconUrl);
		tv_alarm.setText(list.get(position).objects.get(2).name);
		tv_alarm.setTextColor(TranslatorColor(list.get(position).objects.get(2).fg_rgb));
		tv_alarm.setTextSize(13f);
		LinearLayout ll_alarm = (LinearLayout) convertView.findViewById(R.id.ll_alarm);
		ll_alarm.setOnClickListener(this);

		// Group 1 to 3 views are looked up before the check below but filled only when it passes.
		TextView tv_lanage = (TextView) convertView.findViewById(R.id.tv_lanage);
		TextView tv_Japan_South_Korea = (TextView) convertView.findViewById(R.id.tv_Japan_South_Korea);
		TextView tv_English = (TextView) convertView.findViewById(R.id.tv_English);
		TextView tv_Cantonese = (TextView) convertView.findViewById(R.id.tv_Cantonese);
		TextView tv_Mandarin = (TextView) convertView.findViewById(R.id.tv_Mandarin);

		TextView tv_style = (TextView) convertView.findViewById(R.id.tv_style);
		TextView tv_Dance = (TextView) convertView.findViewById(R.id.tv_Dance);
		TextView tv_Classical = (TextView) convertView.findViewById(R.id.tv_Classical);
		TextView tv_Sir = (TextView) convertView.findViewById(R.id.tv_Sir);
		TextView tv_Funny = (TextView) convertView.findViewById(R.id.tv_Funny);
		TextView tv_RB = (TextView) convertView.findViewById(R.id.tv_RB);
		TextView tv_DJ = (TextView) convertView.findViewById(R.id.tv_DJ);
		TextView tv_Popular = (TextView) convertView.findViewById(R.id.tv_Popular);
		TextView tv_Ballad = (TextView) convertView.findViewById(R.id.tv_Ballad);
		TextView tv_Absolute_music = (TextView) convertView.findViewById(R.id.tv_Absolute_music);

		TextView tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
		TextView tv_Television_variety = (TextView) convertView.findViewById(R.id.tv_Television_variety);
		TextView tv_Chinese_style = (TextView) convertView.findViewById(R.id.tv_Chinese_style);
		TextView tv_Game_animation = (TextView) convertView.findViewById(R.id.tv_Game_animation);
		TextView tv_Lovely_songs = (TextView) convertView.findViewById(R.id.tv_Lovely_songs);
		TextView tv_Nostalgia = (TextView) convertView.findViewById(R.id.tv_Nostalgia);
		TextView tv_other = (TextView) convertView.findViewById(R.id.tv_other);
		
		ll_classification_yctiv = (LinearLayout) convertView.findViewById(R.id.ll_classification_yctiv);

		// Same literal test as the retry path, so guidegetBaseUrl runs on every bind while
		// Base51bellUrl equals it.
		if(BaseApplication.Base51bellUrl.equals("jiejiedeshuo")) {
			guidegetBaseUrl(getBaseurl);
		}
		
		// Groups 1 to 3 are filled only when HMApi.BASE_URL equals this fixed address; for any
		// other base the container is hidden and indices 1 to 3 are not read here.
		if(HMApi.BASE_URL.equals("http://api.ring.example/r/")&&!HMApi.BASE_URL.equals("jiejiedeshuo")) {
			
			// Group titles get size 13 and no listener; the entries get size 12, and their
			// listeners are what lead to onClick's group 1 to 3 cases.
			tv_lanage.setText(list.get(1).title);
			tv_lanage.setTextSize(13f);

			tv_Japan_South_Korea.setText(list.get(1).objects.get(0).name);
			tv_Japan_South_Korea.setTextSize(12f);
			tv_Japan_South_Korea.setTextColor(TranslatorColor(list.get(1).objects.get(0).fg_rgb));
			tv_Japan_South_Korea.setOnClickListener(this);
			
			tv_English.setText(list.get(1).objects.get(1).name);
			tv_English.setTextSize(12f);
			tv_English.setTextColor(TranslatorColor(list.get(1).objects.get(1).fg_rgb));
			tv_English.setOnClickListener(this);

			tv_Cantonese.setText(list.get(1).objects.get(2).name);
			tv_Cantonese.setTextSize(12f);
			tv_Cantonese.setTextColor(TranslatorColor(list.get(1).objects.get(2).fg_rgb));
			tv_Cantonese.setOnClickListener(this);

			tv_Mandarin.setText(list.get(1).objects.get(3).name);
			tv_Mandarin.setTextSize(12f);
			tv_Mandarin.setTextColor(TranslatorColor(list.get(1).objects.get(3).fg_rgb));
			tv_Mandarin.setOnClickListener(this);

			tv_style.setText(list.get(2).title);
			tv_style.setTextSize(13f);

			tv_Dance.setText(list.get(2).objects.get(0).name);
			tv_Dance.setTextSize(12f);
			tv_Dance.setTextColor(TranslatorColor(list.get(2).objects.get(0).fg_rgb));
			tv_Dance.setOnClickListener(this);
			
			tv_Classical.setText(list.get(2).objects.get(1).name);
			tv_Classical.setTextSize(12f);
			tv_Classical.setTextColor(TranslatorColor(list.get(2).objects.get(1).fg_rgb));
			tv_Classical.setOnClickListener(this);
			
			tv_Sir.setText(list.get(2).objects.get(2).name);
			tv_Sir.setTextSize(12f);
			tv_Sir.setTextColor(TranslatorColor(list.get(2).objects.get(2).fg_rgb));
			tv_Sir.setOnClickListener(this);
			
			tv_Funny.setText(list.get(2).objects.get(3).name);
			tv_Funny.setTextSize(12f);
			tv_Funny.setTextColor(TranslatorColor(list.get(2).objects.get(3).fg_rgb));
			tv_Funny.setOnClickListener(this);
			
			tv_RB.setText(list.get(2).objects.get(4).name);
			tv_RB.setTextSize(12f);
			tv_RB.setTextColor(TranslatorColor(list.get(2).objects.get(4).fg_rgb));
			tv_RB.setOnClickListener(this);
			
			tv_DJ.setText(list.get(2).objects.get(5).name);
			tv_DJ.setTextSize(12f);
			tv_DJ.setTextColor(TranslatorColor(list.get(2).objects.get(5).fg_rgb));
			tv_DJ.setOnClickListener(this);
			
			tv_Popular.setText(list.get(2).objects.get(6).name);
			tv_Popular.setTextSize(12f);
			tv_Popular.setTextColor(TranslatorColor(list.get(2).objects.get(6).fg_rgb));
			tv_Popular.setOnClickListener(this);
			
			tv_Ballad.setText(list.get(2).objects.get(7).name);
			tv_Ballad.setTextSize(12f);
			tv_Ballad.setTextColor(TranslatorColor(list.get(2).objects.get(7).fg_rgb));
			tv_Ballad.setOnClickListener(this);
			
			tv_Absolute_music.setText(list.get(2).objects.get(8).name);
			tv_Absolute_music.setTextSize(12f);
			tv_Absolute_music.setTextColor(TranslatorColor(list.get(2).objects.get(8).fg_rgb));
			tv_Absolute_music.setOnClickListener(this);
			
			tv_theme.setText(list.get(3).title);
			tv_theme.setTextSize(13f);

			tv_Television_variety.setText(list.get(3).objects.get(0).name);
			tv_Television_variety.setTextSize(12f);
			tv_Television_variety.setTextColor(TranslatorColor(list.get(3).objects.get(0).fg_rgb));
			tv_Television_variety.setOnClickListener(this);

			tv_Chinese_style.setText(list.get(3).objects.get(1).name);
			tv_Chinese_style.setTextSize(12f);
			tv_Chinese_style.setTextColor(TranslatorColor(list.get(3).objects.get(1).fg_rgb));
			tv_Chinese_style.setOnClickListener(this);

			tv_Game_animation.setText(list.get(3).objects.get(2).name);
			tv_Game_animation.setTextSize(12f);
			tv_Game_animation.setTextColor(TranslatorColor(list.get(3).objects.get(2).fg_rgb));
			tv_Game_animation.setOnClickListener(this);

			tv_Lovely_songs.setText(list.get(3).objects.get(3).name);
			tv_Lovely_songs.setTextSize(12f);
			tv_Lovely_songs.setTextColor(TranslatorColor(list.get(3).objects.get(3).fg_rgb));
			tv_Lovely_songs.setOnClickListener(this);

			tv_Nostalgia.setText(list.get(3).objects.get(4).name);
			tv_Nostalgia.setTextSize(12f);
			tv_Nostalgia.setTextColor(TranslatorColor(list.get(3).objects.get(4).fg_rgb));
			tv_Nostalgia.setOnClickListener(this);

			tv_other.setText(list.get(3).objects.get(5).name);
			tv_other.setTextSize(12f);
			tv_other.setTextColor(TranslatorColor(list.get(3).objects.get(5).fg_rgb));
			tv_other.setOnClickListener(this);
		} else {
			// With the container gone, only the three tiles can be clicked, so onClick sees only
			// its ll_ cases.
			ll_classification_yctiv.setVisibility(View.GONE);
		}

	}

	//将"r,g,b"格式的字符串转换为不透明的颜色值
	private int TranslatorColor(String Url) {
		// Example: "255,128,0" splits into 255, 128 and 0 and yields Color.argb(255, 255, 128, 0),
		// that is 0xFFFF8000. Fewer than three parts throw ArrayIndexOutOfBoundsException; a part
		// that is not a plain integer, such as " 128" with a space after the comma, throws
		// NumberFormatException.
		Pattern pat=Pattern.compile(pattern);
		rs=pat.split(Url);			                //将每个信息以","号的格式分裂出来
	
		// Alpha is fixed at 255, so the result is always opaque; the result also stays in the
		// color field and the parts in rs.
		color = Color.argb(255, Integer.valueOf(rs[0]),Integer.valueOf(rs[1]), Integer.valueOf(rs[2]));
		return color;

	}

	/**
	 * Formats the current local time as year-month-day and hours:minutes:seconds on a 24-hour
	 * clock.
	 */
	private String getTime() {
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return simpleDateFormat.format(date);
	}

	/**
	 * Maps each clicked view to the group and index it was bound from: the three ll_ tiles to
	 * group 0, indices 0 to 2, then the entries of groups 1, 2 and 3 in order. Each case stores
	 * the entry's id in Classificationpager, its name in ClassificationTvTitle and
	 * ClassificationURL plus id plus /0.do in currentUrl, then opens the detail screen. Example:
	 * an id of 12 on tv_English, group 1 index 1, gives ClassificationURL followed by 12/0.do.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.ll_ringTone:
				//铃声
				BaseApplication.Classificationpager = classificationDataList.get(0).objects.get(0).id;
				BaseApplication.ClassificationTvTitle= classificationDataList.get(0).objects.get(0).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				
				break;
	
			case R.id.ll_message:
				//短信
				BaseApplication.Classificationpager = classificationDataList.get(0).objects.get(1).id;
				BaseApplication.ClassificationTvTitle= classificationDataList.get(0).objects.get(1).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				
				break;
	
			case R.id.ll_alarm:
				//闹钟
				BaseApplication.Classificationpager = classificationDataList.get(0).objects.get(2).id;
				BaseApplication.ClassificationTvTitle= classificationDataList.get(0).objects.get(2).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				
				break;
				
			case R.id.tv_Japan_South_Korea:
				//日韩
				BaseApplication.Classificationpager = classificationDataList.get(1).objects.get(0).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(1).objects.get(0).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_English:
				//英文
				BaseApplication.Classificationpager = classificationDataList.get(1).objects.get(1).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(1).objects.get(1).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Cantonese:
				//粤语
				BaseApplication.Classificationpager = classificationDataList.get(1).objects.get(2).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(1).objects.get(2).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Mandarin:
				//国语
				BaseApplication.Classificationpager = classificationDataList.get(1).objects.get(3).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(1).objects.get(3).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			
			case R.id.tv_Dance:
				//舞曲
				BaseApplication.Classificationpager = classificationDataList.get(2).objects.get(0).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(2).objects.get(0).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Classical:
				//古典
				BaseApplication.Classificationpager = classificationDataList.get(2).objects.get(1).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(2).objects.get(1).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Sir:
				//戏曲
				BaseApplication.Classificationpager = classificationDataList.get(2).objects.get(2).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(2).objects.get(2).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Funny:
				//搞笑
				BaseApplication.Classificationpager = classificationDataList.get(2).objects.get(3).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(2).objects.get(3).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_RB:
				//R&B
				BaseApplication.Classificationpager = classificationDataList.get(2).objects.get(4).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(2).objects.get(4).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_DJ:
				//DJRemix
				BaseApplication.Classificationpager = classificationDataList.get(2).objects.get(5).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(2).objects.get(5).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Popular:
				//流行
				BaseApplication.Classificationpager = classificationDataList.get(2).objects.get(6).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(2).objects.get(6).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Ballad:
				//民谣
				BaseApplication.Classificationpager = classificationDataList.get(2).objects.get(7).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(2).objects.get(7).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Absolute_music:
				//纯音乐
				BaseApplication.Classificationpager = classificationDataList.get(2).objects.get(8).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(2).objects.get(8).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Television_variety:
				//影视综艺
				BaseApplication.Classificationpager = classificationDataList.get(3).objects.get(0).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(3).objects.get(0).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Chinese_style:
				//中国风
				BaseApplication.Classificationpager = classificationDataList.get(3).objects.get(1).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(3).objects.get(1).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Game_animation:
				//游戏动漫
				BaseApplication.Classificationpager = classificationDataList.get(3).objects.get(2).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(3).objects.get(2).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Lovely_songs:
				//萌歌
				BaseApplication.Classificationpager = classificationDataList.get(3).objects.get(3).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(3).objects.get(3).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_Nostalgia:
				//怀旧
				BaseApplication.Classificationpager = classificationDataList.get(3).objects.get(4).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(3).objects.get(4).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			case R.id.tv_other:
				//其它
				BaseApplication.Classificationpager = classificationDataList.get(3).objects.get(5).id;
				BaseApplication.ClassificationTvTitle = classificationDataList.get(3).objects.get(5).name;
				BaseApplication.currentUrl = HMApi.ClassificationURL+BaseApplication.Classificationpager+"/0.do";
				Intenttoclassifitionfragment();
				break;
			// Only views registered in Holder_fillData_oclick reach this switch; any other id
			// falls through with no effect.
			default:
				break;
		}
        
	}

	//切换页面
    public void Intenttoclassifitionfragment() {
    	// The Intent carries no extras; the chosen entry is left only in the static
    	// BaseApplication fields set by onClick, together with this -999 value.
    	BaseApplication.handle_time_baseFragmenttag = -999;
    	Intent intent = new Intent();
		intent.setClass(context, ClassificationdetailPagerMainActivity.class);
		context.startActivity(intent);
    }

	/**
	 * Makes no request: loadData(0) only waits, then ends the refresh and notifies the adapter
	 * with the list as it already is.
	 */
	@Override
	public void onRefresh() {
		loadData(0);
		
		
	}

	/**
	 * Sleeps 700 ms on a new thread, so the refresh indicator stays up about that long, then sends
	 * what to handler1. msg.obj is left unset, so the cast in handleMessage yields null.
	 */
	private void loadData(final int what) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// obtainMessage takes a Message from the pool with handler1 as target.
				Message msg = handler1.obtainMessage();
				msg.what = what;
				handler1.sendMessage(msg);

			}
		}).start();
	}



	

}
