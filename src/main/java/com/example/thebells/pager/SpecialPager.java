/*
 * Shows a pull-to-refresh, load-more list of special entries fetched page by page over HTTP GET,
 * with the first page cached in shared preferences, and opens a detail screen on tap. initData
 * either parses the cache or calls getData, whose success path feeds processData, which advances
 * page, appends parsed rows and creates or notifies the adapter. Refresh and load-more go through
 * loadData, which waits 700 ms on a new thread and then posts to handler1. Static BaseApplication
 * flags carry state across screens: specialpageritem decides cache use, while SpecialHttpSuccess
 * and SpecialRefreshSuccess record the last request and whether more data came.
 */
package com.example.thebells.pager;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.example.thebells.bean.SpecialBean;
import com.example.thebells.newactionbargradient.newactionbargradientMainActivity;
import com.example.thebells.util.GsonUtils;
import com.example.thebells.util.HMApi;
import com.example.thebells.util.SharedPreferencesUtil;
import com.example.thebells.view.AutoListView;
import com.example.thebells.view.AutonoTouchListView;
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

/**
 * Acts as its own refresh, load and item-click listener, so every list callback arrives as a
 * method of this class.
 */
public class SpecialPager extends BasePager implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    protected static final String tag = "SpecialPager";
	@ViewInject(R.id.lv_item_special)
	private AutonoTouchListView lv_item_special;
	@ViewInject(R.id.iv_specialshow_noresult)
	private ImageView iv_specialshow_noresult;
	@ViewInject(R.id.rl_special_show_noresult)
	private RelativeLayout rl_special_show_noresult;
	/**
	 * Stays null until the first processData call, which is why onRefresh guards its notify call.
	 */
	private MyAdapter myAdapter;
	/**
	 * Reassigned by every getView call; it only carries the current row's views during that call.
	 */
	private ViewHolder holder;
	private FragmentManager SpecialPagerFragmentManager;
	private String IDS = "ids";
	private View layout_roll_view;
	private TextView textView;
	private int start = 0;
	private List<SpecialBean.SpecialData> specialDataList = new ArrayList<SpecialBean.SpecialData>();
	private SpecialBean specialBean;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Both the index of the next page to request and the count of responses processed since the
	 * last reset; after two processed responses the next request is url + "2.do".
	 */
	private int page;
	private String moreUrl;
	
	/**
	 * lv_item_special must already be injected when this runs, since listeners are set on it right
	 * after super returns.
	 */
	public SpecialPager(Context context,FragmentManager fragmentManager) {  
		super(context);
		bitmapUtils=new BitmapUtils(context);
		this.SpecialPagerFragmentManager = fragmentManager;
		page = 0;
		// Requests are built as url + page + ".do", so page 0 becomes BASE_URL + "special/0.do".
		url = HMApi.BASE_URL + "special/";
		moreUrl ="";
		lv_item_special.setOnRefreshListener(this);
		lv_item_special.setOnLoadListener(this);
		lv_item_special.setOnItemClickListener(this);
		
		mHandler = new Handler();
	
	}

	private String url;
	
	private BitmapUtils bitmapUtils;
	
	private Handler mHandler;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_item_special, null);

		// Fills the @ViewInject fields from this layout; none of them can be used before this
		// call.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// 移除查更多
		lv_item_special.RemovefootView();
		// Removing before adding keeps a single footer when initData runs again.
		lv_item_special.AddfootView();
		// An empty default means nothing is cached, which sends control to the fetch branch.
		String result = SharedPreferencesUtil.getStringData(context,
				HMApi.SPECIAL, "");
		
		// specialpageritem 0 means nothing has loaded yet, so cached JSON is shown if present. 1
		// means already loaded, and nothing is fetched unless this instance's list is empty. 2
		// means the cache was cleared by a refresh, so it fetches again.
		if (!TextUtils.isEmpty(result)&&BaseApplication.specialpageritem==0) {
			BaseApplication.specialpageritem=1;
		
			processData(result, true);
		} else {
			if(BaseApplication.specialpageritem==2){
				getData(url, true);
			}else if(BaseApplication.specialpageritem==0 || specialDataList.isEmpty()){
				// With specialpageritem at 1 and rows already present, no request is made and the
				// current list is kept.
				getData(url, true);
			}
			
		}

	}

	
	/**
	 * Sends the GET asynchronously and returns at once; isRefresh is only passed through to
	 * processData.
	 */
	private void getData(String url_1, final boolean isRefresh) {
		// 请求网络
		
		requestData(HttpRequest.HttpMethod.GET, url_1+page + ".do", null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//请求成功了
				BaseApplication.SpecialHttpSuccess=true;
				BaseApplication.SpecialRefreshSuccess=true;
				//设置一个判断值，只有不为0时请求默认加载了一次
				BaseApplication.specialpageritem=1;
				if (page == 0) {//保存缓存只读page=0
					SharedPreferencesUtil.saveStringData(context, HMApi.SPECIAL, responseInfo.result);
				} 
				
				processData(responseInfo.result, isRefresh);
				
				Log.i(SpecialPager.tag, "刷新的页数:"+page);
			}


			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i(SpecialPager.tag,HMApi.SPECIAL);
				BaseApplication.SpecialHttpSuccess=false;
				// Only a failure on the first page swaps the list for the empty-state view;
				// failures on later pages leave the shown rows in place.
				if (page == 0) {
					lv_item_special.setVisibility(View.GONE);
					rl_special_show_noresult.setVisibility(View.VISIBLE);
					// 失败的点击事件
					iv_specialshow_noresult
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The thread below dismisses this dialog about 200 ms later,
									// whatever the request's outcome.
									progressDialog = new ProgressDialoginfo(context);
									progressDialog.setMessage("拼命加载中...");
									progressDialog.show();
									
									// 更新baseurl
									if (BaseApplication.Base51bellUrl
											.equals("jiejiedeshuo")) {
										guidegetBaseUrl(getBaseurl);
									}
									Log.i("请求链接是",BaseApplication.Base51bellUrl);

									// The retry uses the current Base51bellUrl, but the url field
									// is not changed, so later refresh and load-more requests
									// still use the constructor's URL.
									getData(BaseApplication.Base51bellUrl
											+ "special/", true);

									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												Thread.sleep(200L);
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
	 * page is incremented for every response, even a short one, so the next getData call asks for
	 * the next page. Only the first two responses after a reset (page 1 or 2) are parsed and
	 * appended; later ones are ignored. A parsed response that is not JSON is skipped and not
	 * counted.
	 */
	private void processData(String result, boolean isNull) {
		// Incremented before parsing, so the first response after a reset is handled with page 1.
		page++;	
		// A body of 100 characters or fewer counts as no more data and clears
		// SpecialRefreshSuccess, which handler1 checks to show the end-of-list toast.
		if(result.length()>100){
		  if(page==1||page==2){
				Log.i(SpecialPager.tag, "切換RadioGroup后的pager3");
				Log.i(SpecialPager.tag, "切換result"+result);
				try {
					specialBean = GsonUtils.json2Bean(result, SpecialBean.class);
				} catch (JsonSyntaxException e) {
					page--;
					return;
				}
				// An empty body adds nothing, but the adapter below is still created or notified.
				if (specialBean.body.size() > 0) {
					specialDataList.addAll(specialBean.body);
		         }
			}
		}else{
		      BaseApplication.SpecialRefreshSuccess=false;
			  Log.i(SpecialPager.tag, "没有更多的数据了");
		}
		
		// The first processed response brings the list back if an earlier failure had replaced it
		// with the empty-state view.
		if (page == 1) {
			lv_item_special.setVisibility(View.VISIBLE);
			rl_special_show_noresult.setVisibility(View.GONE);
		}
		if (myAdapter == null) {
			myAdapter = new MyAdapter(specialDataList, context);
			lv_item_special.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
	}

	private String getTime() {
		// 实例化SimpleDateFormat并使用“年-月-日 时:分:秒”的格式
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 通过当前事件获取时间
		Date date = new Date();
		// 返回格式化的字符串
		return simpleDateFormat.format(date);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and size + 1 fall outside the data rows; with 10 rows, positions 1 to 10 are
		// entries and 11 is the footer, whose click marks the end of data.
		if(position==0||position==specialDataList.size()+1){
			if(position==specialDataList.size()+1){
				lv_item_special.notinfo();
				BaseApplication.SpecialRefreshSuccess=false;
				myAdapter.notifyDataSetChanged(); 
			}
			return ;
		}
		Log.i(SpecialPager.tag, "position是：" + position + "；BaseApplication.fresh是："
				+ BaseApplication.ClassificationdetailRefreshSuccess);
		
		// Position 3 reads specialDataList.get(2); its id goes into a static field, and the next
		// line builds the detail URL from it, so id 42 gives Base51bellUrl + "specialList/42.do".
		BaseApplication.Specialpager=specialDataList.get(position-1).id+"";
				
		BaseApplication.currentUrl=BaseApplication.Base51bellUrl+"specialList/"+BaseApplication.Specialpager+".do";
		// 初始化-999
		
		BaseApplication.handle_time_baseFragmenttag=-999;
		// The intent carries no extras; the selection travels only through the BaseApplication
		// fields set above.
		Intent intent2=new Intent();
		intent2.setClass(context, newactionbargradientMainActivity.class);
		context.startActivity(intent2);	
	}
	private static int refreshCnt = 0;  
	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		 
		// Message 0 arrives 700 ms later to end the refresh animation and clear the cache, while
		// the fetch below starts right away.
		loadData(0);
		page = 0;
		// Clearing before the fetch makes the new page 0 replace the old rows instead of being
		// appended to them.
		specialDataList.clear();
		getData(url,true);
		// myAdapter is still null if no response has been processed yet; the catch absorbs that
		// case.
		try {
			myAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * what picks the handler1 branch: 0 after a refresh, 1 for load-more.
	 */
	private void loadData(final int what) {
		 
		new Thread(new Runnable() { 

			@Override
			public void run() {
				try {
					Thread.sleep(700L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler1.obtainMessage();
				msg.what = what;
				handler1.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the Looper of the
	 * thread that constructs this pager, not on the sleeping thread.
	 */
	private Handler handler1 = new Handler() {
		@SuppressWarnings("incomplete-switch")
		public void handleMessage(android.os.Message msg) {
			List obj=(List) msg.obj;
			
				switch (msg.what) {
				// 更新ListView
				case 0:
					lv_item_special.onRefreshComplete();
					lv_item_special.onLoad();
					String result_delete="";
					// An empty string is what initData treats as no cache, and specialpageritem 2
					// then forces a new fetch there.
					SharedPreferencesUtil.saveStringData(context, HMApi.SPECIAL,result_delete );
					BaseApplication.specialpageritem=2;
					
					break;

				// 加载更多刷新

				case 1:
					lv_item_special.specialonLoadComplete();
					// Requests the page given by the current count, for example page 2 after two
					// processed responses.
					getData(url, true);
					// getData is asynchronous, so this reads the flag left by the previous
					// response, not by the request just sent.
					if (!BaseApplication.SpecialRefreshSuccess) {
						Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
						lv_item_special.notinfo();
					}
					if (myAdapter == null) {
						myAdapter = new MyAdapter(specialDataList,
								context);
						lv_item_special.setAdapter(myAdapter);
					} else {
						myAdapter.notifyDataSetChanged();
					}
					break;
				}
		};
	};

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoad() {
		loadData(1); 
		// Shows the footer info; the check below hides it again if the last request failed.
		lv_item_special.Visiablefootinfo();
	
		// This reads the outcome of the previous request; handler1 asks for the next page 700 ms
		// later.
		if(!BaseApplication.SpecialHttpSuccess)
        {
      	Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
      	lv_item_special.Gonefootinfo();
        }
		
		
	}
	
	/** 
	 * 是否有网络
	 * 
	 */
	@Override
	public int checkWork(){
		// Returns 0 only when Wi-Fi is disabled and isNetworkConnected is false; whenever Wi-Fi is
		// enabled the result is 1 without a connectivity check.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
        int state=0;
        if (!wifiManager.isWifiEnabled()){
        	if (!isNetworkConnected(context)){
        		state=0;
            }else{
                    state=1;
            }
        }else{
              if(wifiManager.isWifiEnabled()){
            	}else if(!isNetworkConnected(context)){
            	}else if(isNetworkConnected(context)){
            	}
        	    state=1;
        }
       return state;
	}

	// 展示listView
	class MyAdapter extends HMAdapter<SpecialBean.SpecialData> {
		public MyAdapter(List<SpecialBean.SpecialData> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated and its holder tagged only when no recycled row is offered, and
			// the selector background set here stays with that view when it is reused.
			if (convertView == null) {
				
				convertView = View.inflate(context, R.layout.layout_special_item, null);
				holder = new ViewHolder();
				holder.special_iv_img = (NetworkImageView) convertView
						.findViewById(R.id.special_iv_img);
				holder.special_tv_Singer_date = (TextView) convertView
						.findViewById(R.id.special_tv_Singer_date);
				holder.special_tv_Song_information = (TextView) convertView
						.findViewById(R.id.special_tv_Song_information);
				convertView.setTag(holder);
				convertView.setBackgroundResource(R.drawable.selected_item);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The image is loaded from smallimageUrl through imageLoader, and name and about fill
			// the two text views.
			holder.special_iv_img.setImageUrl(list.get(position).smallimageUrl,
					imageLoader);
			holder.special_tv_Singer_date.setText(list.get(position).name);
			holder.special_tv_Song_information.setText(list.get(position).about);
			return convertView;
		}
	}

	/**
	 * Kept in each row's tag so findViewById runs only when a row is inflated.
	 */
	private static class ViewHolder {
		// 图片
		public NetworkImageView special_iv_img;
		// 标题
		public TextView special_tv_Singer_date;
		// 内容
		public TextView special_tv_Song_information;
	}
}
