/*
 * Shows the home ringtone feed as a pull-to-refresh list. initData renders any JSON cached in
 * SharedPreferences, then getData fetches home.do, caches the reply and passes it to processData,
 * which builds the banner, the six-slot special-series footer and the album-plus-ringtone list
 * behind MyAdapter. Tapping a song row toggles its expansion, resolves a cache file on external
 * storage, downloads the song or streams it, and drives the app-wide MediaPlayer. The adapter
 * redraws play, loading and progress state, and a 500 ms timer nudges it through handler. initView
 * must run before initData, because processData writes into the injected views.
 */
package com.example.thebells.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.toolbox.NetworkImageView;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.example.thebells.bean.SelectedBean;
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
import com.example.thebells.newactionbargradient.newactionbargradientMainActivity;
import com.example.thebells.template.act.DialogActivity;
import com.example.thebells.template.sweetsheet.entity.MenuEntity;
import com.example.thebells.template.sweetsheet.sweetpick.DimEffect;
import com.example.thebells.template.sweetsheet.sweetpick.SweetSheet;
import com.example.thebells.template.sweetsheet.sweetpick.ViewPagerDelegate;
import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.util.ColorPublic;
import com.example.thebells.util.GsonUtils;
import com.example.thebells.util.HMApi;
import com.example.thebells.util.RingManager;
import com.example.thebells.util.SharedPreferencesUtil;
import com.example.thebells.view.AutonofootListView;
import com.example.thebells.view.ProgressDialoginfo;
import com.example.thebells.view.RollViewPagerAd;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click positions and adapter positions differ by two. onItemClick stores position - 2 in
 * currentPosition so that getView can compare it with adapter positions. passMediaPlayer and
 * passIsLoading instead receive the click position, which getView matches as position + 2.
 */
public class SelectedPager extends BasePager implements AdapterView.OnItemClickListener,
		AutonofootListView.OnRefreshListener {
	/**
	 * View types returned by getItemViewType: 0 for the header at adapter position 0, 2 for the
	 * header at position 8, and 1 for every song row.
	 */
	public static final int TITLE_ITEM_TOP=0;
	public static final int SONGER_ITEM=1;
	public static final int TITLE_ITEM_CENTER=2;
	@ViewInject(R.id.iv_title_arrow_top) private ImageView iv_TopTitle;
	@ViewInject(R.id.iv_title_arrow_center) private ImageView iv_CenterTitle;
	
	/**
	 * Separate HTTP client used only by request for the share-reward calls; the feed itself goes
	 * through requestData.
	 */
	private HttpUtils mUtils;
	private Platform  mWeibo;
	private Platform  mQzone;
	private Platform  mWechat;
	private Platform  mQq1;
	private Platform  mWechatMoments;
	private Platform mShortMessage;
	/**
	 * Share payload built in setupViewpager and reused by every menu entry except index 5, which
	 * builds its own params.
	 */
	private ShareParams mShareParams;
	private PlatformActionListener mListener;
	/**
	 * Recreated on every share click by setupViewpager, attached to mLayout_Bg and shown with
	 * toggle().
	 */
	private SweetSheet mSweetSheet;
	private RelativeLayout mLayout_Bg;
	/**
	 * Reward dialog texts stored by request(100) and read later by request(101), so the 101 call
	 * depends on a parsed 100 reply.
	 */
	private String mIconUrl;
	private String mContent;
	private String mTitle;
	/**
	 * Menu index of the last share target; a completed share at index 2 does not trigger the
	 * reward request.
	 */
	private int clickPostion;
	/**
	 * Supplies the phone number sent with both reward requests.
	 */
	private RingManager mManager;
	@ViewInject(R.id.iv_selectedshow_noresult)private ImageView iv_selectedshow_noresult;
	@ViewInject(R.id.rl_selected_show_noresult)private RelativeLayout rl_selected_show_noresult;
	@ViewInject(R.id.lv_item_selected)
	private AutonofootListView lv_item_selected;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;// 头条新闻标题栏
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	private RollViewPagerAd ad;
	private View layout_SelectedPager_seriesselection_bottom_view; //专辑风景线底部
	private FragmentManager SelectedPagerFragmentManager;
	private View layout_roll_view;
	private View viewrollpage;
	/**
	 * Banner image URLs, one per showcase entry, in server order.
	 */
	private String[] rollshowcase; 
	private BitmapUtils bitmapUtils;
	protected static final String tag ="SelectedPager";
	private SimpleDateFormat simpleDateFormat;
	private TextView textView;
	/**
	 * Albums followed by ringtones, rebuilt on each parse. It backs MyAdapter, and the click
	 * handlers index into it with click position - 3 or - 4.
	 */
	private List<SelectedBean.Ringtonesinfo.TopInfo> topInfoDataList =
			new ArrayList<SelectedBean.Ringtonesinfo.TopInfo>(); //头条列表数据
	
	private List<SelectedBean.Ringtonesinfo.TopInfo> centerInfoDataList =
			new ArrayList<SelectedBean.Ringtonesinfo.TopInfo>(); //专辑列表数据
	
	private List<SelectedBean.Specials.Seriesselection> seriesselectionsDataList =
			new ArrayList<SelectedBean.Specials.Seriesselection>(); //专辑风景线列表数据
	private List<String> idList =
			new ArrayList<String>(); //ID
	/**
	 * Overwritten by getView with the type of the row being bound.
	 */
	private int Type;
	private String url;
	private String moreUrl; //更多的数据
	private ColorPublic colorPublic;
	/**
	 * Count of successful parses. Zero means nothing has been shown yet, so a failed request swaps
	 * in the retry view; the first parse, which makes it 1, reveals the list.
	 */
	private int page=0;
	private static int refreshCnt = 0;
	private CircleProgress mCircleProgressBar1;//播放控制条
	private int start=0;
	private MediaPlayer mp;
	private int tagmedia=0;
	/**
	 * Adapter position of the expanded row, or -1 after a repeated tap collapsed it. The initial
	 * 9999 matches no row, so nothing is expanded before the first click.
	 */
	private int currentPosition=9999;//拦截器，避免没有点击item，执行item点击事件
	private int playposition;
	private int listposition; //点击item后的列表定位，并记录
	private int singid;
	private Handler mHandler;
	private Runnable run_play;
	private SelectedBean selectedBean;
	private MyAdapter myAdapter;
	/**
	 * List index used by the expanded row's actions: position - 1 above the middle header,
	 * position - 2 below it. It is a shared field, so each button listener recomputes it from its
	 * own captured position.
	 */
	private int urltag;//解决因为Top标题不同，命令冲突的问题
	private int mFirstItem=0;//listview第一个可见Item
	private int mFirstItemTop=0;//listview第一个可见Itemtop的位置
	private int mSingleChoiceID = -1;
	private Timer timer;
	private int ll_fresh=0;//刷新不会播放的问题
	/**
	 * Audition URL and name of the last clicked song, set by onItemClick and used as the network
	 * source when no cache file is marked present.
	 */
	private String singUrl;
	private String singName;
	/**
	 * Alternative source URL; onItemClick ends up setting it to BaseApplication.notulr.
	 */
	private String nodateSingUrl;
	/**
	 * Click position of the row last expanded, or 99999 when there is none; a click equal to it
	 * collapses the row.
	 */
	private int positiondate;
	/**
	 * Toggle counter that starts at 1, and every block that increments it brings it back to 1.
	 * Reaching 2 on a repeated click is what clears positiondate.
	 */
	private int additem;
	/**
	 * Only sets up state; views and data come later from initView and initData. mp is taken from
	 * BaseApplication.mPlayer, so this page drives the same MediaPlayer instance as the rest of
	 * the app.
	 */
	public SelectedPager(Context context,FragmentManager SelectedPagerFragmentManager,MediaPlayer SelectedPagermp) {
		super(context);
		this.SelectedPagerFragmentManager=SelectedPagerFragmentManager;
		bitmapUtils = new BitmapUtils(context);
		Type=0;
		colorPublic=new ColorPublic();
		page=0;
		// Initial feed URL; the retry button instead builds its URL from
		// BaseApplication.Base51bellUrl.
		url= HMApi.BASE_URL+"home.do";
		moreUrl="";
		mHandler = new Handler();//任务队列
		singid=-1;
		mFirstItem=0;
		mFirstItemTop=0;
		listposition=0;
		mp = BaseApplication.mPlayer;
		// Sentinel meaning no row has been clicked, so the first click always counts as a new row.
		positiondate=99999;
		additem=1;
		ll_fresh =0;
	}
	@Override
	public View initView() {
		
		layout_roll_view=View.inflate(context, R.layout.layout_selected_roll_item, null);
		layout_SelectedPager_seriesselection_bottom_view=View.inflate(context, R.layout.layout_seriesselections_bottom, null);
		ViewUtils.inject(this, layout_roll_view);
		view=View.inflate(context, R.layout.frag_item_selected, null);
		// Root view that the share sheet is later attached to.
		mLayout_Bg = (RelativeLayout) view.findViewById(R.id.relative);
		ViewUtils.inject(this, view);
		viewrollpage = View.inflate(context, R.layout.layout_rollviewpager,
				null);
		lv_item_selected.addHeaderView(viewrollpage);
		lv_item_selected.addFooterView(layout_SelectedPager_seriesselection_bottom_view);
		ViewUtils.inject(this, layout_SelectedPager_seriesselection_bottom_view);
		lv_item_selected.setOnRefreshListener(this);
		lv_item_selected.setOnItemClickListener(this);
		return view;
	}
	/**
	 * Renders the cached JSON first so the page fills offline, then requests fresh data. A
	 * successful cached parse sets page to 1, so a later network failure leaves the list in place
	 * instead of showing the retry view.
	 */
	@Override
	public void initData() {
		mUtils = new HttpUtils();
		mManager = new RingManager(context);
		String result = SharedPreferencesUtil.getStringData(context,
				HMApi.SELECTED, "");
		BaseApplication.PulljieRefresh=false;
		
		
		if (!TextUtils.isEmpty(result)) {
			// Cached data is parsed with b = true as well, so the footer is filled before the
			// network replies.
			processData(result, true);
		}
		Log.i("SelectedPager", "切換RadioGroup后的pager2");
		getData(url, true);

	}
	
	/**
	 * Sends a GET through requestData. On success the raw reply replaces the SharedPreferences
	 * cache before parsing, so the next launch starts from it. b is passed through to processData,
	 * where it decides whether the footer is rebuilt.
	 */
	private void getData(String url, final boolean b) {
		
		requestData(HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// 将sp和文件缓存结合，如果联网失败也可以使用sp的数据展示数据
				SharedPreferencesUtil.saveStringData(context,
						HMApi.SELECTED, responseInfo.result);
				processData(responseInfo.result, b);

				// Set to the cache key only after a successful request.
				moreUrl=HMApi.SELECTED;//加载更多数据的url
				Log.i("SelectedPager","Selected请求网络成功");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("SelectedPager","Selected请求网络失败");
				// The list is replaced by the retry image only when nothing has been parsed yet;
				// once data is shown, a failure is only logged.
				if (page == 0) {
					lv_item_selected.setVisibility(View.GONE);
					rl_selected_show_noresult.setVisibility(View.VISIBLE);
					iv_selectedshow_noresult.setOnClickListener(new OnClickListener() {//无网络点击，重新请求url

						@Override
						public void onClick(View arg0) {
							progressDialog = new ProgressDialoginfo(context);

							progressDialog.setMessage("拼命加载中...");
							progressDialog.show();
							 // When the base URL still holds this value, guidegetBaseUrl is called
							 // first; the request below then uses whatever Base51bellUrl holds at
							 // that moment.
							 if(BaseApplication.Base51bellUrl.equals("jiejiedeshuo")){
								 guidegetBaseUrl(getBaseurl);
							 }
							 Log.i("请求链接是", BaseApplication.Base51bellUrl);
						getData(BaseApplication.Base51bellUrl+"home.do", true);
						// Dismisses the progress dialog after 200 ms from a background thread,
						// regardless of whether the retried request has finished.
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
	 * Parses the feed into selectedBean; on malformed JSON it returns with all state unchanged,
	 * page included. The banner, timer and footer are built only when the special list is
	 * non-empty, the banner only once per run, and the footer only when b is true. The list data
	 * and adapter are refreshed on every successful parse.
	 */
	private void processData(String result,final boolean b) {
			try {
				selectedBean = GsonUtils.json2Bean(result, SelectedBean.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			Log.i("SelectedPager","Selected:"+selectedBean);
			Log.i("SelectedPager","Selected:"+selectedBean.msgCode);
			// Counted before any view work, so page reaches 1 on the first parse, whether the data
			// came from the cache or the network.
			page++;
			if(selectedBean.body.specials.objects.size()>0){
				// A new Timer is created whenever specials exist, but a task is scheduled only
				// inside the one-time block below.
				timer = new Timer();// 开启定时器
				TimerTask mTimerTask=null;//新建定时器线程
				
				if(mTimerTask==null){
					
						mTimerTask = new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(1);
							}
						};
				}
				//只播放一次 
				if(BaseApplication.handle_time_tag==-999){
					
					timer.schedule(mTimerTask,500,500);
				rollshowcase=new String[selectedBean.body.showcase.size()];
				for (int i=0;i<selectedBean.body.showcase.size();i++) {
					Log.i("SelectedPager",selectedBean.body.showcase.get(i).imageUrl.toString());
					Log.i("SelectedPager","url:"+selectedBean.body.showcase.get(i).imageUrl);
					 rollshowcase[i]=selectedBean.body.showcase.get(i).imageUrl+"";
				}
				// Copies the special id of at most the first five showcase entries into
				// BaseApplication.showcase0 to showcase4; later entries are ignored. With three
				// entries, only showcase0 to showcase2 are written and the others keep their
				// earlier values.
				for (int i=0;i<selectedBean.body.showcase.size();i++) {
					switch (i) {
					case 0:
						 BaseApplication.showcase0=selectedBean.body.showcase.get(0).spcialid+"";
						break;
					case 1:
						BaseApplication.showcase1=selectedBean.body.showcase.get(1).spcialid+"";
						break;
						case 2:
							BaseApplication.showcase2=selectedBean.body.showcase.get(2).spcialid+"";
							break;
							case 3:
								BaseApplication.showcase3=selectedBean.body.showcase.get(3).spcialid+"";
								break;
						case 4:
							BaseApplication.showcase4=selectedBean.body.showcase.get(4).spcialid+"";
						break;
			
					default:
						break;
					}
				}
				
			// 配置banner里面的数据
			ad = new RollViewPagerAd(viewrollpage, context,rollshowcase);
			// The banner takes its images from rollshowcase and renders into the list header
			// inflated in initView.
			ad.startAd();
			BaseApplication.handle_time_tag=1;
				}
			Log.i("SelectedPager","Selected:"+selectedBean);
			if(b){    
				// The footer list is replaced, not appended to, so repeated refreshes cannot grow
				// it; only the first six entries have slots.
				seriesselectionsDataList.clear();
			seriesselectionsDataList.addAll(selectedBean.body.specials.objects);
			ImageView small_title_iv=(ImageView) view.findViewById(R.id.small_title_iv);
			TextView  small_title_tv=(TextView) view.findViewById(R.id.small_title_tv);
			ImageView small_iv1=(ImageView) view.findViewById(R.id.small_iv1);
			ImageView small_iv2=(ImageView) view.findViewById(R.id.small_iv2);
			ImageView small_iv3=(ImageView) view.findViewById(R.id.small_iv3);
			ImageView small_iv4=(ImageView) view.findViewById(R.id.small_iv4);
			ImageView small_iv5=(ImageView) view.findViewById(R.id.small_iv5);
			ImageView small_iv6=(ImageView) view.findViewById(R.id.small_iv6);
			TextView small_tv1=(TextView) view.findViewById(R.id.small_tv1);
			TextView small_tv2=(TextView) view.findViewById(R.id.small_tv2);
			TextView small_tv3=(TextView) view.findViewById(R.id.small_tv3);
			TextView small_tv4=(TextView) view.findViewById(R.id.small_tv4);
			TextView small_tv5=(TextView) view.findViewById(R.id.small_tv5);
			TextView small_tv6=(TextView) view.findViewById(R.id.small_tv6);
			 LinearLayout ll_selectedbottom_yciv=(LinearLayout) view.findViewById(R.id.ll_selectedbottom_yciv);
			   LinearLayout ll_selectedbottom_yctv=(LinearLayout) view.findViewById(R.id.ll_selectedbottom_yctv);
			bitmapUtils.display(small_title_iv,selectedBean.body.specials.iconUrl);
			small_title_tv.setText(selectedBean.body.specials.title);
			// Fills slot i + 1 for i from 0 to 5. For example, four specials fill slots 1 to 4 and
			// leave slots 5 and 6 with their layout defaults.
			for (int i = 0; i < seriesselectionsDataList.size(); i++) {
				switch (i) {
				case 0:
					bitmapUtils.display(small_iv1,seriesselectionsDataList.get(0).smallimageUrl);
					small_tv1.setText(seriesselectionsDataList.get(0).name);
					break;
					case 1:
						bitmapUtils.display(small_iv2,seriesselectionsDataList.get(1).smallimageUrl);
						small_tv2.setText(seriesselectionsDataList.get(1).name);
						break;
						case 2:
							bitmapUtils.display(small_iv3,seriesselectionsDataList.get(2).smallimageUrl);
							small_tv3.setText(seriesselectionsDataList.get(2).name);
							break;
							case 3:
								bitmapUtils.display(small_iv4,seriesselectionsDataList.get(3).smallimageUrl);
								small_tv4.setText(seriesselectionsDataList.get(3).name);
								break;
								case 4:
									bitmapUtils.display(small_iv5,seriesselectionsDataList.get(4).smallimageUrl);
									small_tv5.setText(seriesselectionsDataList.get(4).name);
									break;
									case 5:
										bitmapUtils.display(small_iv6,seriesselectionsDataList.get(5).smallimageUrl);
										small_tv6.setText(seriesselectionsDataList.get(5).name);
										break;
				default:
					break;
				}
				// With exactly three specials, ll_selectedbottom_yctv and ll_selectedbottom_yciv
				// are hidden. The check repeats on every loop pass but gives the same result each
				// time.
				if(selectedBean.body.specials.objects.size()==3){    
					  
					  ll_selectedbottom_yctv.setVisibility(View.GONE);
					  ll_selectedbottom_yciv.setVisibility(View.GONE);
					  
				  }
			}
		//专辑风景线列表数据点击
			small_iv1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// Each slot passes its special through static fields rather than the
						// intent. Specialpager gets the id, currentUrl becomes Base51bellUrl plus
						// specialList/<id>.do, and handle_time_baseFragmenttag is set to -999
						// before the activity starts. For id 42 the URL ends in specialList/42.do.
						BaseApplication.Specialpager=seriesselectionsDataList.get(0).id+"";
						BaseApplication.currentUrl=BaseApplication.Base51bellUrl+"specialList/"+BaseApplication.Specialpager+".do";
						BaseApplication.handle_time_baseFragmenttag=-999;
						Intent intent2 = new Intent();
						intent2.setClass(context,newactionbargradientMainActivity.class);
						context.startActivity(intent2);
					}
				});
			small_iv2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					BaseApplication.Specialpager=seriesselectionsDataList.get(1).id+"";
					BaseApplication.currentUrl=BaseApplication.Base51bellUrl+"specialList/"+BaseApplication.Specialpager+".do";
					BaseApplication.handle_time_baseFragmenttag=-999;
					Intent intent2 = new Intent();
					intent2.setClass(context,newactionbargradientMainActivity.class);
					context.startActivity(intent2);
				}
			});
			small_iv3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					BaseApplication.Specialpager=seriesselectionsDataList.get(2).id+"";
					BaseApplication.currentUrl=BaseApplication.Base51bellUrl+"specialList/"+BaseApplication.Specialpager+".do";
					BaseApplication.handle_time_baseFragmenttag=-999;
					Intent intent2 = new Intent();
					intent2.setClass(context,newactionbargradientMainActivity.class);
					context.startActivity(intent2);
				}
			});
			small_iv4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					BaseApplication.Specialpager=seriesselectionsDataList.get(3).id+"";
					BaseApplication.currentUrl=BaseApplication.Base51bellUrl+"specialList/"+BaseApplication.Specialpager+".do";
					BaseApplication.handle_time_baseFragmenttag=-999;
					Intent intent2 = new Intent();
					intent2.setClass(context,newactionbargradientMainActivity.class);
					context.startActivity(intent2);
				}
			});
			small_iv5.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Slots 5 and 6 return early when the list has no entry for them; with four
					// specials, for example, tapping slot 5 does nothing.
					if (seriesselectionsDataList.size() <= 4) {
						return;
					}
					BaseApplication.Specialpager=seriesselectionsDataList.get(4).id+"";
					BaseApplication.currentUrl=BaseApplication.Base51bellUrl+"specialList/"+BaseApplication.Specialpager+".do";
					BaseApplication.handle_time_baseFragmenttag=-999;
					Intent intent2 = new Intent();
					intent2.setClass(context,newactionbargradientMainActivity.class);
					context.startActivity(intent2);
				}
			});
			small_iv6.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (seriesselectionsDataList.size() <= 5) {
						return;
					}
					BaseApplication.Specialpager=seriesselectionsDataList.get(5).id+"";
					BaseApplication.currentUrl=BaseApplication.Base51bellUrl+"specialList/"+BaseApplication.Specialpager+".do";
					BaseApplication.handle_time_baseFragmenttag=-999;
					Intent intent2 = new Intent();
					intent2.setClass(context,newactionbargradientMainActivity.class);
					context.startActivity(intent2);
				}
			});
			}
			}
			
			/*
			 * 判断网络状态
			 */
			if (page == 1) {
				// Only the first successful parse switches from the retry view to the list.
				lv_item_selected.setVisibility(View.VISIBLE);
				rl_selected_show_noresult.setVisibility(View.GONE);
			}

			// Albums come first, then ringtones; the click handlers' offsets assume this order.
			topInfoDataList.clear();
			topInfoDataList.addAll(selectedBean.body.albums.objects);
			topInfoDataList.addAll(selectedBean.body.ringtones.objects);
			
			// The adapter holds this same list instance, so later parses only need
			// notifyDataSetChanged.
			if (myAdapter == null) {
				myAdapter = new MyAdapter(topInfoDataList, context);

				lv_item_selected.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
		
	}

				/**
				 * Holder for the middle header row at adapter position 8.
				 */
				private class TitlecenterItemViewHolder{
					public ImageView iv_CenterTitle;
					public Button bt_arrow_center;
					public NetworkImageView iv_titlecenter_img;
					public TextView tv_titlecenter_date;
				}
				/**
				 * Holder for the top header row at adapter position 0.
				 */
				private class TitletopItemViewHolder{
					public ImageView iv_TopTitle;
					public NetworkImageView iv_title_img;
					public TextView tv_title_date;
					public Button bt_arrow_top;
				}
				/**
				 * Views of a song row. The progress ring, play icon and loading spinner share the
				 * play area, and linearLayout is the action panel shown only while the row is
				 * expanded.
				 */
				private class  SingDataItemViewHolder{
					public NetworkImageView iv_img;
					public TextView tv_Singer_date;
					public TextView tv_Song_information;
					public CircleProgress progress;
					public ImageView play_pasue;
					public RelativeLayout relativelayout;
					public LinearLayout  linearLayout;
					public Button bt_ring;
					public Button bt_download;
					public Button bt_collection;
					public Button bt_share;
					public ImageView imageView;
					public CustomView myLoading;
					public AnimationDrawable animationDrawable;
				}
				
				/**
				 * Adapter over topInfoDataList with two header rows inserted: position 0 heads the
				 * first seven entries and position 8 heads the rest. indexitem, isLoading and
				 * mediaPlayer record which click position is playing or loading; the pass methods
				 * set them and redraw.
				 */
				class MyAdapter extends HMAdapter<SelectedBean.Ringtonesinfo.TopInfo>{
					private MediaPlayer mediaPlayer;
					private int indexitem;
					private int palytag=1;//播放图标
					private boolean isLoading;
					private CircleProgress mCircleProgressBar1;
					public  MyAdapter(List<SelectedBean.Ringtonesinfo.TopInfo> list, Context context) {
						super(list, context);
						
					}
					
					/**
					 * Called from onPrepared with the click position of the song that started.
					 * Notifying redraws every visible row, so only the matching row shows
					 * progress.
					 */
					public void passMediaPlayer(MediaPlayer itemmp,int singposition){
						mediaPlayer=itemmp;
						indexitem=singposition;
						notifyDataSetChanged();
					}
					/**
					 * Marks the row at this click position as loading or not; getView shows the
					 * spinner while the flag is true.
					 */
					public void passIsLoading(int position,boolean isLoading){
						indexitem=position;
						this.isLoading=isLoading;
						notifyDataSetChanged();
					}
					public void passIsLoading(int position,boolean isLoading,MediaPlayer itemmp){
						indexitem=position;
						mediaPlayer=itemmp;
						this.isLoading=isLoading;
						notifyDataSetChanged();
					}
					@Override
					public int getItemViewType(int position) {
							// Example: position 0 is the top header, position 8 is the middle
							// header, and positions 1 to 7 and 9 onward are songs.
							return position==0?TITLE_ITEM_TOP:position==8?TITLE_ITEM_CENTER:SONGER_ITEM;
					           }

					@Override
					public int getViewTypeCount() {
						
						return 3;
					}
					@Override
					public int getCount() {
						// Two extra rows for the headers; with 20 entries the list shows 22 rows.
						return list.size()+2;
					}

					@SuppressLint("NewApi")
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						// Writes the outer Type field as well as choosing the layout.
						Type = getItemViewType(position);
						TitletopItemViewHolder topHolder = null;
						TitlecenterItemViewHolder centerHolder=null;
						SingDataItemViewHolder singHolder = null;
						// getViewTypeCount reports three types, so a recycled view always matches
						// this position's type and the tag cast below gets the right holder.
						if (convertView == null) {
							switch (Type) {
							case TITLE_ITEM_TOP:
								convertView = View.inflate(context, R.layout.layout_selected_titletop_item,null);
								topHolder = new TitletopItemViewHolder();
								
									topHolder.iv_title_img = (NetworkImageView) convertView.findViewById(R.id.iv_titletop_img);
									topHolder.tv_title_date = (TextView) convertView.findViewById(R.id.tv_titletop_date);
									topHolder.iv_TopTitle=(ImageView) convertView.findViewById(R.id.iv_title_arrow_top);
									topHolder.bt_arrow_top=(Button) convertView.findViewById(R.id.bt_arrow_top);
									// Opens the album list; the target URL album/0.do travels
									// through the static currentUrl, not through the intent.
									topHolder.bt_arrow_top.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											Log.i("SelectedPager", "点击的center");
											BaseApplication.handle_time_baseFragmenttag=-999;
											BaseApplication.currentUrl=BaseApplication.Base51bellUrl+"album/0.do";
											Intent intent2 = new Intent();
											intent2.setClass(context,newactionbargradientMainActivity.class);
											context.startActivity(intent2);
										}
									});
								convertView.setTag(topHolder);
								break;
							case SONGER_ITEM:
								convertView = View.inflate(context, R.layout.layout_selected_item,
										null);
								singHolder = new SingDataItemViewHolder();
								
								singHolder.iv_img = (NetworkImageView) convertView
										.findViewById(R.id.iv_img);
								singHolder.tv_Singer_date = (TextView) convertView
										.findViewById(R.id.tv_Singer_date);
								singHolder.tv_Song_information = (TextView) convertView
										.findViewById(R.id.tv_Song_information);
								singHolder.play_pasue = (ImageView) convertView
										.findViewById(R.id.list_iv2);
								singHolder.progress = (CircleProgress) convertView
										.findViewById(R.id.roundBar1);
								singHolder.relativelayout = (RelativeLayout) convertView.findViewById(R.id.play_relativelayout);
									singHolder.myLoading=(CustomView) convertView.findViewById(R.id.Loading_progressBar);
								singHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.expandable);
								singHolder.bt_ring=(Button) convertView.findViewById(R.id.bt_ring);
								singHolder.bt_download=(Button) convertView.findViewById(R.id.bt_download);
								singHolder.bt_collection=(Button) convertView.findViewById(R.id.bt_collection);
								singHolder.bt_share=(Button) convertView.findViewById(R.id.bt_share);
								convertView.setTag(singHolder);
								
								convertView.setBackgroundResource(R.drawable.selected_item);
								
								break;
							case TITLE_ITEM_CENTER:
								convertView = View.inflate(context,
										R.layout.layout_selected_titlecenter_item, null);
								centerHolder = new TitlecenterItemViewHolder();

								centerHolder.iv_titlecenter_img = (NetworkImageView) convertView.findViewById(R.id.iv_titlecenter_img);
								centerHolder.tv_titlecenter_date = (TextView) convertView.findViewById(R.id.tv_titlecenter_date);
								centerHolder.iv_CenterTitle=(ImageView) convertView.findViewById(R.id.iv_title_arrow_center);
								centerHolder.bt_arrow_center=(Button) convertView.findViewById(R.id.bt_arrow_center);
								// Opens the ringtone list the same way, with ringtone/0.do.
								centerHolder.bt_arrow_center.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										BaseApplication.currentUrl=BaseApplication.Base51bellUrl+"ringtone/0.do";
										BaseApplication.handle_time_baseFragmenttag=-999;
										Intent intent2 = new Intent();
										intent2.setClass(context,newactionbargradientMainActivity.class);
										context.startActivity(intent2);
									}
								});
								convertView.setTag(centerHolder);
								
								convertView.setBackgroundResource(R.drawable.selected_item);
								break;
							default:
								break;
							}
						} else {
							switch (Type) {
							case TITLE_ITEM_TOP:
								topHolder = (TitletopItemViewHolder) convertView.getTag();
								break;
							case SONGER_ITEM:
								singHolder = (SingDataItemViewHolder) convertView.getTag();
								break;
							case TITLE_ITEM_CENTER:
								centerHolder = (TitlecenterItemViewHolder) convertView.getTag();
								break;
							default:
								break;
							}
						}
						
						switch (Type) {
						case TITLE_ITEM_TOP:
							topHolder.iv_title_img.setImageUrl(
									selectedBean.body.albums.iconUrl, SelectedPager.this.imageLoader);
							topHolder.tv_title_date.setText(selectedBean.body.albums.title);
							break;
						case SONGER_ITEM:
							
							// Maps adapter position to list index: subtract 1 above the middle
							// header, 2 below it. Position 1 shows entry 0, position 7 shows entry
							// 6, and position 9 shows entry 7.
							if(position < 8){
								singHolder.iv_img.setImageUrl(
										list.get(position - 1).imageUrl, SelectedPager.this.imageLoader);
								singHolder.tv_Singer_date.setText(list
										.get(position - 1).name
										+ " - "
										+ list.get(position - 1).singer);
								singHolder.tv_Song_information.setText(list
										.get(position - 1).duration
										+ "  |  "
										+ list.get(position - 1).size
										+ "  |  " + list.get(position - 1).count);
							}else if(position > 8){
								singHolder.iv_img.setImageUrl(list.get(position - 2).imageUrl, SelectedPager.this.imageLoader);
							singHolder.tv_Singer_date.setText(list.get(position-2).name + " - "
									+ list.get(position - 2).singer);
							
							singHolder.tv_Song_information.setText(list.get(position - 2).duration + "  |  " +
									list.get(position - 2).size + "  |  "
							+ list.get(position - 2).count);
							}
							// Playback and expansion state is applied after the text. The shared
							// player mp is passed, so the state check reads the app-wide player
							// rather than the adapter's mediaPlayer field.
							selectedHolder_fillData_oclick(list,singHolder,position,indexitem,mp,isLoading);
							break;
						case TITLE_ITEM_CENTER:
							centerHolder.iv_titlecenter_img.setImageUrl(
									selectedBean.body.ringtones.iconUrl, SelectedPager.this.imageLoader);
							centerHolder.tv_titlecenter_date.setText(selectedBean.body.ringtones.title);
							break;
						default:
							break;
						}
						
						return convertView;
					}
					
				}
				
				/**
				 * Wires the play area of one song row and paints its state. Playback visuals apply
				 * to the row whose position + 2 equals indexitem, and expansion applies to the row
				 * equal to currentPosition. The collapse branch at the end resets the progress
				 * ring and icons, so the ring stays visible only on a row that is both playing and
				 * expanded.
				 */
				public void selectedHolder_fillData_oclick(final List<SelectedBean.Ringtonesinfo.TopInfo> list,final SingDataItemViewHolder singHolder, final int position,
						final int indexitem, MediaPlayer mediaPlayer, Boolean isLoading) {
					singHolder.relativelayout.setOnClickListener(new OnClickListener() {
							
							@Override
						public void onClick(View arg0) {
							// Adapter position 0 or 19, or an indexitem of 0, uses a fixed
							// placeholder cache path instead of indexing the list.
							if(position==19 ||position==0 || indexitem==0){
			            		BaseApplication.MusicCachePath =
			            				Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/没有的存在.aac"; 
			            	}else{
			            	// 更改MusicCachePath
			            	if(position<9){
			            		// Otherwise the cache file is named after the entry at indexitem -
			            		// 3 when the adapter position is below 9, and indexitem - 4
			            		// otherwise. With indexitem 5, the file is entry 2's name plus
			            		// .aac.
			            		BaseApplication.MusicCachePath =
			            				Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/"+topInfoDataList.get(indexitem-3).name+".aac";
			            		
			            	}else{
			            		BaseApplication.MusicCachePath =
			            				Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/"+topInfoDataList.get(indexitem-4).name+".aac";
			            	
			            	}
			            	
			            	}
							// A tap on the expanded row's play area while the player is idle
							// starts playback. The row shows loading, the player is stopped and
							// reset, and Musiccachetag records whether the cache file exists.
							if (!mp.isPlaying()&& currentPosition==position) {//点击播放
								
			            	myAdapter.passIsLoading(indexitem,true);//开始加载数据
										if (mp != null) {
											mp.stop();
											mp.reset();
											BaseApplication.Musiccachetag=new File(BaseApplication.MusicCachePath).exists()?"存在":"";
										}
								try {
									// A present cache file is played locally; otherwise the source
									// is a remote URL taken from singUrl or nodateSingUrl. If
									// setting the source or preparing throws, loading is cleared
									// for this row.
									if(BaseApplication.Musiccachetag.equals("存在")){
									mp.setDataSource(BaseApplication.MusicCachePath); //从自己设定的路径里面取音乐
									}else{
										if(nodateSingUrl!=singUrl){
											mp.setDataSource(singUrl);
											}else{
												mp.setDataSource(nodateSingUrl);
											}
									}
									mp.prepareAsync();
								} catch (Exception e) {
									e.printStackTrace();
									myAdapter.passIsLoading(indexitem,false);//结束数据加载
								}
								// Once preparation completes, the listener clears loading, starts
								// the player and records this row as the one playing.
								mp.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mediaPlayer) {
										myAdapter.passIsLoading(indexitem,false);//结束数据加载
										mediaPlayer.start();
										myAdapter.passMediaPlayer( mediaPlayer, indexitem);
										
									}
								});
							} else if (mp.isPlaying() && currentPosition==position) {//对点击的单击展开界面的点击事件//仅存在点击事件中
								// 当有音乐播放时
								if (mp != null) {
									// A tap on the expanded row while music plays stops the player
									// and shows the pause icon. reset returns the player to idle,
									// so the next tap goes through the start branch above.
									Log.i("SelectedPager","暂停2");
									BaseApplication.Currentpagername="SelectedPager"; //为sharepreferece的界面专用判断界面变量
									singHolder.play_pasue.setImageResource(R.drawable.pasue_button_2x);
									mp.stop();
									mp.reset();
									myAdapter.update();
								}
							}
						}
					});
				
							
					// Runs on every bind. Example: after click position 5 starts playing,
					// indexitem is 5 and the row at adapter position 3 shows the ring, with the
					// player's duration as its maximum and its current position as its progress.
					// Each timer tick repaints it.
					if (mediaPlayer != null) {	
						/*
						 * 执行myAdapter.passMediaPlayer(mediaPlayer);后开始执行notify
						 * position不正确，但是为了执行这里有必要，很多坑
						 */
						if (mediaPlayer.isPlaying()&& position+2==indexitem) {
							if (mediaPlayer.isPlaying()) {
								// 当有音乐播放时,判断context
								BaseApplication.Currentpagername="SelectedPager";//用来判断是否是本界面是否刷新sharePreferents
								singHolder.progress.passValue(BaseApplication.mPlayer.getDuration());
			
								singHolder.progress.setMainProgress(BaseApplication.mPlayer.getCurrentPosition());
								singHolder.progress.setVisibility(View.VISIBLE);
								singHolder.play_pasue.setImageResource(R.drawable.list_icon_play_2x);
								singHolder.play_pasue.setVisibility(View.VISIBLE);// 设置当前显示列表为显示播放ui											
								singHolder.myLoading.setVisibility(View.INVISIBLE);//设置当前列表不显示加载ui							
							}
						}else if(!mediaPlayer.isPlaying()&& position+2==indexitem){
			
							// When not playing, a loading row shows only the spinner; otherwise
							// the ring is reset to 0 and the pause icon is shown.
							if (isLoading) {
								singHolder.progress.setVisibility(View.INVISIBLE);// 圆圈
								singHolder.play_pasue.setVisibility(View.INVISIBLE);// 播放暂停按钮
								singHolder.myLoading.setVisibility(View.VISIBLE);// 加载加载动画
							} else {

								singHolder.progress.setMainProgress(0);
								singHolder.myLoading.setVisibility(View.INVISIBLE);
								singHolder.play_pasue.setImageResource(R.drawable.pasue_button_2x);
								singHolder.progress.setVisibility(View.VISIBLE);// 设置当前显示列表为显示播放ui
								singHolder.play_pasue.setVisibility(View.VISIBLE);// 显示播放按钮
							}
						}		
					}
					// 为了截取点击位置设置的拦截器
					if (position == currentPosition) {
							// The expanded row shows its panel, enables and wires the action
							// buttons, highlights the play area and dims the cover.
							singHolder.linearLayout.setVisibility(View.VISIBLE);
							singHolder.bt_ring.setClickable(true);
							singHolder.bt_download.setClickable(true);
							singHolder.bt_collection.setClickable(true);
							singHolder.bt_share.setClickable(true);
							if(position<8){
								urltag=position-1;
							}else if(position>8){
								urltag=position-2;
							}
							
							list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
							list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
							// Stores the song name in BaseApplication.setringFriendsurl and calls
							// showDialog with the audition URL and name.
							singHolder.bt_ring.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if(position<8){
										urltag=position-1;
									}else if(position>8){
										urltag=position-2;
									}
									BaseApplication.setringFriendsurl=list.get(urltag).name;
									showDialog(list.get(urltag).auditionUrl,list.get(urltag).name);
								}
							});
							singHolder.bt_download.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if(position<8){
										urltag=position-1;
									}else if(position>8){
										urltag=position-2;
									}
									// The URLs are made file-name friendly: every // becomes @,
									// then every / becomes &, so a//b/c turns into a@b&c. The name
									// joins image URL, audition URL, count, duration, name, singer
									// and size with = and ends in .aac.
									String AuditionUrl = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
									String ImageUrl = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
									// When the stored isVivo flag is true, both URLs are left out,
									// so the name begins with == followed by the count.
									if(SPUtils.getBoolean(context, "isVivo", false)){
										downMusic(list.get(urltag).auditionUrl, "==" + list.get(urltag).count + "=" +
												list.get(urltag).duration + "=" + 
												list.get(urltag).name + "=" + list.get(urltag).singer + "=" 
												+ list.get(urltag).size+".aac");
									}else{
									downMusic(list.get(urltag).auditionUrl, ImageUrl + "=" + AuditionUrl + "=" +list.get(urltag).count + "=" +
											list.get(urltag).duration + "=" + 
											list.get(urltag).name + "=" + list.get(urltag).singer + "=" 
											+ list.get(urltag).size+".aac");
									}
								}
							});
							singHolder.bt_collection.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if(position<8){
										urltag=position-1;
									}else if(position>8){
										urltag=position-2;
									}
									String AuditionUrl = list.get(urltag).auditionUrl.replace("//", "@").replace("/", "&");
									String ImageUrl = list.get(urltag).imageUrl.replace("//", "@").replace("/", "&");
									if(SPUtils.getBoolean(context, "isVivo", false)){
										// Uses the same name scheme as download, passed to
										// CollectionMusic.
										CollectionMusic(list.get(urltag).auditionUrl, "==" + list.get(urltag).count + "=" +
												list.get(urltag).duration + "=" + 
												list.get(urltag).name + "=" + list.get(urltag).singer + "=" 
												+ list.get(urltag).size+".aac");
									}else{
									CollectionMusic(list.get(urltag).auditionUrl, ImageUrl + "=" + AuditionUrl + "=" +list.get(urltag).count + "=" +
											list.get(urltag).duration + "=" + 
											list.get(urltag).name + "=" + list.get(urltag).singer + "=" 
											+ list.get(urltag).size+".aac");
									}
								}
							});
							singHolder.bt_share.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
										if(position<8){
											urltag=position-1;
										}else if(position>8){
											urltag=position-2;
										}
									// Builds a fresh share sheet for this entry and opens it.
									setupViewpager(list.get(urltag));
									        
									        
									mSweetSheet.toggle();
								}
							});
							singHolder.play_pasue.setVisibility(View.VISIBLE);// 设置当前显示列表为显示播放ui
							singHolder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
							singHolder.iv_img.setAlpha(0.5f);
							
					} else {
							
							// Every other row returns to its defaults: no highlight, hidden panel
							// and icons, and disabled action buttons.
							singHolder.iv_img.setAlpha(1.0f);
							singHolder.progress.setVisibility(View.INVISIBLE);// 刷新至默认视图
							singHolder.relativelayout.setBackgroundColor(0);
							singHolder.play_pasue.setVisibility(View.INVISIBLE);// 刷新至默认视图
							singHolder.myLoading.setVisibility(View.INVISIBLE);// 刷新至加载视图
							singHolder.linearLayout.setVisibility(View.GONE);
							myAdapter.update();
							singHolder.bt_ring.setClickable(false);
							singHolder.bt_download.setClickable(false);
							singHolder.bt_collection.setClickable(false);
							singHolder.bt_share.setClickable(false);
						}
					}
		
		/**
		 * Handles a tap at a ListView position, which is two above the adapter position. It
		 * toggles expansion and points BaseApplication.MusicCachePath at the song's cache file. It
		 * then uses the file and the song's size field to choose between local play and download,
		 * and finally starts, switches or stops the shared player. Positions 0, 1, 10 and 19 are
		 * never treated as songs, and position 20 is ignored entirely.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View listView, final int position,long arg3) {
			if(position-4==16){
			
			}else{
		
			
		BaseApplication.Currentpagername="SelectedPager"; //为sharepreferece的界面专用判断界面变量
			ll_fresh=0;//解决因条目顺序引起的刷新问题
			// The first click on a row expands it with currentPosition = position - 2; a second
			// click on the same row sets -1 and clears positiondate. Example: click 5 gives
			// currentPosition 3 and positiondate 5; clicking 5 again gives -1 and 99999, so a
			// third click expands the row again.
			if(position!=19&&position!=10&&position!=1){

			if(positiondate!=position){
				currentPosition=position-2;//1特殊position
				positiondate=position;//暂时解决越界问题
				additem++;//解决++问题
				if(additem==2){
					additem=1;
				}
			}else{
				currentPosition=-1;//1特殊position
				
				positiondate=position;//暂时解决越界问题
				additem++;
				if(additem==2){
					positiondate=99999;
					additem=1;
				}
			}
			}
			// Redraws at once so the expansion appears before any loading starts.
			myAdapter.notifyDataSetChanged();
			
		
			if(position!=1&&position!=10&&position!=19&&position!=0){
				// Songs before the middle header use position - 3, the rest position - 4; click 3
				// is entry 0 and click 11 is entry 7.
				if(position<10){
					singUrl=topInfoDataList.get(position-3).auditionUrl;
					singName=topInfoDataList.get(position-3).name;
			nodateSingUrl = topInfoDataList.get(position-3).auditionUrl; //全局变量传递
				}else{
					// Exceptions from this lookup are swallowed, leaving the previous singUrl and
					// singName in place.
					try {
					singUrl=topInfoDataList.get(position-4).auditionUrl;
					singName=topInfoDataList.get(position-4).name;
					}catch (Exception e) {
					}
				}
			}
			
		 // Final copy so the prepared-listeners below can capture it.
		 final	int positiontag = (int)position;//解决内部类点击问题
		 if(position!=1&&position!=10&&position!=19&&position!=0){
			 if(position<10){
				 // The cache file lives in meijieer55Cache on external storage and is named after
				 // the song plus .aac; header positions get a fixed placeholder name.
				 BaseApplication.MusicCachePath =
						 Environment.getExternalStorageDirectory().getAbsolutePath()+ "/meijieer55Cache/"+topInfoDataList.get(positiontag-3).name+".aac"; 
			 }else{
			 BaseApplication.MusicCachePath =
					 Environment.getExternalStorageDirectory().getAbsolutePath()+ "/meijieer55Cache/"+topInfoDataList.get(positiontag-4).name+".aac"; 
			 }
		 }else{
			 BaseApplication.MusicCachePath =
					 Environment.getExternalStorageDirectory().getAbsolutePath()+ "/meijieer55Cache/jiejiedeshuo.aac"; 
		 }
	 File file = new File(BaseApplication.MusicCachePath); //全局的缓存文件的判断
	// Cleared before the decision below. It ends up empty (streaming while a cache download
	// starts), "不存在" (no network), the cache path, or "存在" (local playback).
	BaseApplication.Musiccachetag="";//清楚之前的判断缓存目录的名字
	// Creates the cache directory on first use; nodateSingUrl is set to BaseApplication.notulr on
	// both paths.
	if(!file.getParentFile().exists()){
		file.getParentFile().mkdirs();
		nodateSingUrl=BaseApplication.notulr;
	}else{
	nodateSingUrl =BaseApplication.notulr; //全局变量传递
	}
// When a song has no cache file and the network is available, downCache fetches it under the
// song's name while this method leaves Musiccachetag empty, so playback streams from the URL.
// Without network, Musiccachetag becomes "不存在", which the timer handler checks before collapsing
// the row.
if(!file.exists()&&position!=1&&position!=10&&position!=19&&position!=0){
			//网络加在可用的情况下执行，不可用直接加载缓存的不存在信
			if(checkWork()!=0){
				
				
				// Splits at 11 instead of 10, which gives the same result because position 10
				// never reaches this branch.
				if(position<11){
					downCache(topInfoDataList.get(positiontag-3).auditionUrl,topInfoDataList.get(positiontag-3).name+".aac");
				}else{
					downCache(topInfoDataList.get(positiontag-4).auditionUrl,topInfoDataList.get(positiontag-4).name+".aac");
				}
			}else{
				nodateSingUrl=BaseApplication.notulr;
			BaseApplication.Musiccachetag="不存在";
			Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}else{
			BaseApplication.Musiccachetag=BaseApplication.MusicCachePath; //静态中MusicCachePath
			// Header positions are pointed at the placeholder file and marked present.
			if(!(position!=1&&position!=10&&position!=19&&position!=0)){
				BaseApplication.MusicCachePath =
						Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/没有的存在.aac"; 
				BaseApplication.Musiccachetag="存在";
			}else{
		//判断是否是真实数据
		int a = 0;//放索引
		String SingSize;
		char zf_char = '.';//匹配字符
		if(position<10){
			 SingSize=topInfoDataList.get(positiontag-3).size; //获得数据库的文件大小字段
		}else{
		SingSize =topInfoDataList.get(positiontag-4).size; //获得数据库的文件大小字段
		}
		// Takes the leading digits of the server size string, where a ends at the first '.' or
		// non-digit. For "1.25M", a is 1, b is 4 and MP3_Size is 1; for "25.3M" it is 25. A size
		// with no leading digit leaves an empty prefix, which Integer.valueOf rejects with
		// NumberFormatException.
		a = SingSize.length();
		for (int i = 0; i < SingSize.length(); i++) {		
			if (zf_char == SingSize.charAt(i) || !Character.isDigit(SingSize.charAt(i))) {//方法找出.的索引位置
				a = i;
				break;
			}
		}
		int b = SingSize.length() - a;//算出点拖尾长度
		Integer MP3_Size = Integer.valueOf(SingSize.substring(0, SingSize.length()-(b)));//去除网络的数据库的size的拖尾即可以和本地缓存比较
		// Below 19 the local file is deleted and fetched again; otherwise it is taken as complete
		// and marked "存在" for local playback.
		if (MP3_Size < 19) {
			//设置默认值，即开始加载缓存状态
		 file.delete();
			
		 if(position<10){
			 downCache(topInfoDataList.get(positiontag-3).auditionUrl,topInfoDataList.get(positiontag-3).name+".aac");
			 }else{
			downCache(topInfoDataList.get(positiontag-4).auditionUrl,topInfoDataList.get(positiontag-4).name+".aac");
			}
		}else{
			//设置非默认值，即暂停或者播放alter
				if(position<10){
					 BaseApplication.MusicCachePath =
							 Environment.getExternalStorageDirectory().getAbsolutePath()+ "/meijieer55Cache/"+topInfoDataList.get(positiontag-3).name+".aac"; 
				 }else{
				BaseApplication.MusicCachePath =
						Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/"+topInfoDataList.get(positiontag-4).name+".aac"; 
				}
				BaseApplication.Musiccachetag="存在";
			 }
			}
			Log.i("SelectedPager", "1");	
		}
			
			if(position!=19&&position!=10&&position!=1&&position!=0){
				// If the player is idle and the row is expanded, the tapped song starts, with
				// loading shown until onPrepared. Otherwise the player is stopped: if the tap
				// expanded a different row, the new song is started; if the tap collapsed the row,
				// playback simply ends.
				if(!(mp.isPlaying()||currentPosition==-1)){//点击播放

				myAdapter.passIsLoading(positiontag,true,mp);
						if (BaseApplication.mPlayer != null) {
							BaseApplication.mPlayer.stop();
							BaseApplication.mPlayer.reset();
						}
				try {
					if(BaseApplication.Musiccachetag.equals("存在")){
					mp.setDataSource(BaseApplication.MusicCachePath); //从自己设定的路径里面取音乐
					
					}else{
						if(nodateSingUrl!=singUrl){
						mp.setDataSource(singUrl);
						}else{
							mp.setDataSource(nodateSingUrl);
						}
					}
					mp.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					myAdapter.passIsLoading(positiontag,false);//结束数据加载
				}
				mp.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						myAdapter.passIsLoading(positiontag,false);
						mediaPlayer.start();
						myAdapter.passMediaPlayer( mediaPlayer, positiontag);
					}
				});
			} else{
			mp.stop();
			mp.reset();
				myAdapter.update();
				// currentPosition is -1 only after a repeated tap, so this branch switches songs
				// when a different row was tapped during playback.
				if(currentPosition!=-1){
					myAdapter.passIsLoading(position,true);
							try {
								if(BaseApplication.Musiccachetag.equals("存在")){
								mp.setDataSource(BaseApplication.MusicCachePath); //从自己设定的路径里面取音乐
								}else{
									if(nodateSingUrl!=singUrl){
									mp.setDataSource(singUrl);
									}else{
										mp.setDataSource(nodateSingUrl);
									}
								}
								mp.prepareAsync();
							} catch (Exception e) {
								e.printStackTrace();
								myAdapter.passIsLoading(positiontag,false);//结束数据加载
							}
							mp.setOnPreparedListener(new OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mediaPlayer) {
									myAdapter.passIsLoading(positiontag,false);
									mediaPlayer.start();
									myAdapter.passMediaPlayer( mediaPlayer, positiontag);
								}
							});
						}else{
						myAdapter.update();//结束加载
					}
				}
					}  
				}
			}
			/**
			 * Receives the 500 ms timer ticks on the handler's thread, not the timer thread. While
			 * this page owns playback it redraws the list so the progress ring advances. When
			 * playback has stopped, it redraws once and renames Currentpagername so later ticks
			 * skip the redraw. Once the name differs and Musiccachetag is "不存在", it collapses the
			 * expanded row.
			 */
			private Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						if (mp.isPlaying()&&BaseApplication.Currentpagername.equals("SelectedPager")) {	
							myAdapter.notifyDataSetChanged();
							}else if(!mp.isPlaying()&&BaseApplication.Currentpagername.equals("SelectedPager")){
								Log.i("SelectedPager","暂停的存在");
								myAdapter.notifyDataSetChanged();
								BaseApplication.Currentpagername="暂停的存在";
							}else{
								if(BaseApplication.Musiccachetag.equals("不存在")){
									if(BaseApplication.Musiccachetag.equals("不存在")&&BaseApplication.Musiccachetag.equals("不存在")){	
										// Example: currentPosition -1 makes positiondate 1, and
										// additem goes from 1 to 2, so positiondate becomes 99999
										// and additem returns to 1, the same state as after a
										// repeated tap.
										currentPosition=-1;//1特殊position
										positiondate=currentPosition+2;//暂时解决越界问题
										additem++;//解决++问题
										if(additem==2){
											positiondate=99999;
											additem=1;
										}
										 myAdapter.update();
									}
								}
							}
						break;
					default:
						break;
					}
				};
			};
			
			/**
			 * Finishes a pull-to-refresh. On what 0 it closes the refresh header, empties the
			 * cached feed in SharedPreferences and sets BaseApplication.selectedpageritem to 2;
			 * every message redraws the list.
			 */
			private Handler handler1 = new Handler() {
				@SuppressWarnings("rawtypes")
				@Override
				public void handleMessage(Message msg) {
					final List obj = (List) msg.obj;
					switch (msg.what) {
					case 0:
						lv_item_selected.onRefreshComplete();
						String result_delete="";
						SharedPreferencesUtil.saveStringData(context,
								HMApi.SELECTED, result_delete);
						BaseApplication.selectedpageritem=2;
						break;
					}
					myAdapter.notifyDataSetChanged();// 更多数据成功后，通知数据发生改变
				}
			};

			/**
			 * Dismisses the progress dialog on any message.
			 */
			public Handler handler3 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
				}
			};
		

			/**
			 * Schedules the refresh header to close 700 ms later through loadData and requests the
			 * feed again in parallel. The two are not ordered, so the header can close before or
			 * after the new data arrives.
			 */
			@Override
			public void onRefresh() {
				loadData(0);
				// 联网刷新数据
				getData(url, true);
				try {
					myAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			/**
			 * Sleeps 700 ms on a new thread, then posts what to handler1 so the UI work runs on
			 * that handler's thread.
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
						Message msg = handler1.obtainMessage();
						msg.what = what;
						handler1.sendMessage(msg);
					}
				}).start();
			}
			/*
			 * 
			 * 分享
			 */
			private void setupViewpager(final SelectedBean.Ringtonesinfo.TopInfo data) {
				// Prepares sharing for one song. It builds one ShareParams with the image, title,
				// singer text and a share link made from the song id, plus a listener that
				// requests the reward after a finished share. It then fetches the platform handles
				// and creates a new SweetSheet whose six menu entries map to them.
				ShareSDK.initSDK(context);
				mShareParams = new ShareParams();
				mShareParams.setImageUrl(data.imageUrl);
				mShareParams.setTitle(data.name);
				mShareParams.setText(data.singer+"\n\r"+"为你的手机换一首铃声吧");
				mShareParams.setUrl("http://share.example/crt/shareRt/"+data.id+".do");
				mShareParams.setTitleUrl("http://share.example/crt/shareRt/"+data.id+".do");
				mShareParams.setUrl("http://share.example/crt/shareRt/"+data.id+".do");
				mShareParams.setSite("51铃声馆");
				mShareParams.setSiteUrl("http://share.example/crt/shareRt/"+data.id+".do");

				mShareParams.setShareType(4);

				mListener=new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int i, Throwable throwable) {
						
					}

					@Override
					public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
						// Menu index 2 shares by short message; completing that share does not
						// trigger the reward request.
						if (clickPostion != 2) {
							request(100);
						}
					}

					@Override
					public void onCancel(Platform platform, int i) {

					}
				};
				mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				mQzone = ShareSDK.getPlatform(QZone.NAME);
				mWechat = ShareSDK.getPlatform(Wechat.NAME);
				mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				mQq1 = ShareSDK.getPlatform(QQ.NAME);
				mShortMessage = ShareSDK.getPlatform(ShortMessage.NAME);


				mSweetSheet = new SweetSheet(mLayout_Bg);
				mSweetSheet.setMenuList(R.menu.menu_sweet);
				mSweetSheet.setDelegate(new ViewPagerDelegate());
				mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));
				mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
					
					// Entries 0, 1, 3 and 5 first check that the client app is installed and
					// return false with a toast if it is not; entries 2 and 4 share directly. Any
					// other index does nothing and returns true.
					@Override
					public boolean onItemClick(int position, MenuEntity menuEntity1) {
						clickPostion = position;
						if(position==0){
							//朋友圈
							if (!mWechatMoments.isClientValid()) {
								Toast.makeText(context,"未安装微信朋友圈", Toast.LENGTH_SHORT).show();
								return false;
							}
							mWechatMoments.setPlatformActionListener(mListener);
							mWechatMoments.share(mShareParams);
						}else if(position==1){
							//微博
							if (!mWeibo.isClientValid()) {
								Toast.makeText(context,"未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
								return false;
							}
							mWeibo.setPlatformActionListener(mListener);
							mWeibo.share(mShareParams);
						}else if(position==2){
							//短信

							mShortMessage.setPlatformActionListener(mListener);
							mShortMessage.share(mShareParams);
						}else if(position==3){
							//qq
							if (!mQq1.isClientValid()) {
								Toast.makeText(context,"未安装QQ", Toast.LENGTH_SHORT).show();
								return false;
							}
							mQq1.setPlatformActionListener(mListener);
							mQq1.share(mShareParams);
						}else if(position==4){
							//QQ空间
							mQzone.setPlatformActionListener(mListener);
							mQzone.share(mShareParams);
						}else if(position==5){
							//微信
							if (!mWechat.isClientValid()) {
								Toast.makeText(context,"未安装微信客户端", Toast.LENGTH_SHORT).show();
								return false;
							}
							mWechat.setPlatformActionListener(mListener);
							// This entry shares its own params object with title, text, link and
							// image instead of mShareParams.
							Platform.ShareParams weiXinSp = new Platform.ShareParams();
							weiXinSp.setTitle(data.name);
							weiXinSp.setText(data.singer+"\n\r"+"为你的手机换一首铃声吧");
							weiXinSp.setUrl("http://share.example/crt/shareRt/"+data.id+".do");
							weiXinSp.setImageUrl(data.imageUrl);

							mShareParams.setShareType(4);
							weiXinSp.setShareType(4);
							mWechat.share(weiXinSp);
						}
						return true;
					}
				});
			}
			/**
			 * 分享回调
			 * 100:全部分享回调一次
			 * 101:非人工分享回调
			 */
			private void request(int flag){
				// Flag 100 reports a share with frequency=0. A reply containing both content and
				// title is parsed: icoUrl, content and title are kept, and a msgCode of 0 leads to
				// flag 101. Any other reply only shows a success toast. Flag 101 reports with
				// frequency=1 and, on msgCode 0, opens DialogActivity with the kept texts;
				// failures of either request are ignored.
				switch (flag){
					case 100:
						String url = "http://share.example/crt/userShare.do?phone="+mManager.getPhoneNum()+"&frequency=0";
						mUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The substring check only decides whether parsing is attempted; a
								// reply that contains both words but has malformed JSON is caught
								// and logged.
								if(responseInfo.result.contains("content") && responseInfo.result.contains("title")){
									try {
										JSONObject json = new JSONObject(responseInfo.result);
										int msgCode = json.getInt("msgCode");
										JSONObject body = json.getJSONObject("body");
										mIconUrl = body.getString("icoUrl");
										mContent = body.getString("content");
										mTitle = body.getString("title");
										if(msgCode == 0){
											request(101);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void onFailure(HttpException e, String s) {

							}
						});
						break;
						
					case 101:
						String addUrl = "http://share.example/crt/userShare.do?phone=" + mManager.getPhoneNum() + "&frequency=1";
						mUtils.send(HttpRequest.HttpMethod.GET, addUrl, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									int isSuccess = new JSONObject(responseInfo.result).getInt("msgCode");
									if(isSuccess == 0){
										// The dialog content comes from the fields filled by the
										// earlier flag 100 reply.
										Intent intent = new Intent(context,DialogActivity.class);
										intent.putExtra("iconUrl",mIconUrl);
										intent.putExtra("content",mContent);
										intent.putExtra("title",mTitle);
										context.startActivity(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {

							}
						});
						break;
					default:
						break;
				}
			}
		
}
