/*
 * Lists the .mp3 and .aac files in a download folder on external storage as an expandable list
 * that can play them through the application's shared MediaPlayer. Each file name is a record of
 * fields separated by "=", in which '@' stands for "//" and '&' for "/"; the click handler and the
 * adapter both decode it this way. Clicking a row expands it and plays a cached .aac file for it,
 * and clicking it again collapses it and stops playback. A 500 ms timer redraws the list while
 * playback on this page is active. The expanded row offers ringtone, share, collect and delete
 * actions.
 */
package com.example.thebells.MyRingPagerActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.example.thebells.HuzAlertDialog;
import com.example.thebells.adapter.HMAdapter;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BasePager;
import com.example.thebells.bean.NewestBean;
import com.example.thebells.mediaplay.CircleProgress;
import com.example.thebells.mediaplay.CustomView;
import com.example.thebells.settingBellDialog.SetRingDialogActivity;
import com.example.thebells.template.utils.SPUtils;
import com.example.thebells.util.ColorPublic;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syralio.thebells.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Page state is shared between this class and its inner adapter: currentPosition picks the
 * expanded row, and the adapter's indexitem and isLoading pick the row that shows the playback
 * state.
 */
public class MyRingPager_DownLoad extends BasePager implements AdapterView.OnItemClickListener {	 
	protected static final String tag = "MyRingPager_DownLoad";
	@ViewInject(R.id.lv_item_myringpager_download)                                                                      //自定义listview 
	private ListView lv_item_myringpager_download;
	private List<String> imageUrlList = new ArrayList<String>();
	private List<String> titleList = new ArrayList<String>();
	private List<View> viewList = new ArrayList<View>();
	private List<NewestBean.NewestData> newestDataList = new ArrayList<NewestBean.NewestData>();
	private static int refreshCnt = 0;
	private Handler mHandler;
	private String url;
	private String moreUrl;
	private List<String> idList = new ArrayList<String>();
	private String IDS = "ids";
	private int page;
	private String[] SingDataString;
	private String singUrl;	
	private int start=0;
	private int tagmedia=0;
	@ViewInject(R.id.relative_bg)
	private RelativeLayout mRelativeLayout;
	private NewestBean newestDataBean;
	private View layout_roll_view;
	private MyAdapter myAdapter;
	private int currentPosition=-1;
	private ViewHolder holder;
	private int mSingleChoiceID = -1;
	@ViewInject(R.id.rl_iamge_datenull)
	private RelativeLayout Image_nullData;
	File file1;
	private int singtag=0;
	private List<String> list=new ArrayList<String>();	
	private String pattern="=";	
	private String[] Download_rs;
	private int urltag;
	private int playposition;
	private String playsingurl;
	private SimpleDateFormat simpleDateFormat;
	private TextView textView;
	/**
	 * Main-thread handler for the timer ticks. While this page owns playback, each tick redraws
	 * the list so the progress ring tracks the player. When the player stops, one last redraw runs
	 * and Currentpagername is changed to another marker, so later ticks do nothing until a row
	 * click sets it back.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg){              
    		switch (msg.what){    		
    		case 1:  
    			if(mp.isPlaying()==true && BaseApplication.Currentpagername.equals("MyRingPager_DownLoad")){
    		        myAdapter.notifyDataSetChanged();
    			}else if(!(mp.isPlaying()) && BaseApplication.Currentpagername.equals("MyRingPager_DownLoad")){
    				Log.i(tag, "暂停的存在");
    		        myAdapter.notifyDataSetChanged();
    		        BaseApplication.Currentpagername="暂停的存在";
    			}
    			break;   
    			default:
    				break;
    		 }
        }              
	};
	private BitmapUtils bitmapUtils;
	private String deldetefilepath;
	private int positiondate;
	private int additem;
	private String fillsingdatainfo;
	private int singid;
	private ColorPublic colorPublic;
	private SetRingDialogActivity setRingDialogActivity;
	private MediaPlayer mp;
	private String nodateSingUrl;
	private String musicinfo;
	private List<String> picList;
	private Runnable run_play;

	/**
	 * The player is the application-wide BaseApplication.mPlayer, so any other page using it
	 * shares its state with this one. positiondate starts at the 99999 sentinel, meaning no row
	 * was last clicked.
	 */
	public MyRingPager_DownLoad(Context context,MediaPlayer basemp) {
		super(context);
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		fillsingdatainfo="";
		colorPublic = new ColorPublic();
		setRingDialogActivity = new SetRingDialogActivity();
		mp =BaseApplication.mPlayer;
		nodateSingUrl = "";
		positiondate=99999;
		additem=1;
		singid=-1;
		picList=new ArrayList<String>();
	}

	@Override
	public View initView() {
		// ViewUtils.inject fills the @ViewInject fields from the inflated layout, so it must run
		// before the listener is set on the list view.
		view = View.inflate(context,R.layout.frag_item_myringpager_download, null);
		ViewUtils.inject(this, view);
		lv_item_myringpager_download.setOnItemClickListener(this);		
		return view;
	}

	@Override
	public void initData() {
		isFirstInit=true;
		getData();
	}

	/**
	 * Reloads the file names into picList in place, so an adapter that already holds this list
	 * only needs notifyDataSetChanged. The empty-state image shows only when no matching file is
	 * found.
	 */
	private void getData() {
		if(picList!=null){
			picList.clear();
		}
		picList.addAll(getImagePathFromSD());
		if(myAdapter==null){
			myAdapter = new MyAdapter(picList, context);
			lv_item_myringpager_download.setAdapter(myAdapter);
		}else{
			myAdapter.notifyDataSetChanged();
		}
		if(picList.size()==0){
			Image_nullData.setVisibility(View.VISIBLE);
		}else{
			Image_nullData.setVisibility(View.GONE);
		}
		myAdapter.notifyDataSetChanged();	
		Timer timer = null;  
		TimerTask mTimerTask = null;  
		// 每隔 500 毫秒发送一次刷新消息
	    if(mTimerTask == null){  
		    mTimerTask = new TimerTask() {  
		     public void run() {  
		            handler.sendEmptyMessage(1);              
		        }  
		    };  
		}  
	    // The -999 value in BaseApplication acts as a once-only guard. The first call starts a
	    // timer that posts message 1 every 500 ms, after a 500 ms delay, and later calls (for
	    // example after a delete) start no second timer.
	    if(BaseApplication.handle_time_downloadtag==-999){
			timer = new Timer();
			timer.schedule(mTimerTask,500, 500);
			BaseApplication.handle_time_downloadtag=1;
		}
	}
	
	/**
	 * Creates the download folder if it does not exist, then returns the bare names, not full
	 * paths, of its files whose extension is mp3 or aac. It returns an empty list when the folder
	 * is empty or cannot be listed.
	 */
	private List<String> getImagePathFromSD() {		
		List<String> picListstring = new ArrayList<String>();     
		File sd = Environment.getExternalStorageDirectory();		
		String path = sd.getPath()+"/meijieer55";
		File mfile = null;					
		try {			
			File newpath=new File(path);	       	       
			if (!newpath.isDirectory()){				
				 newpath.mkdir();					 
			} 
		} catch (SecurityException e) {
			e.printStackTrace();
		}			
		mfile = new File(path);//存放铃声的文件夹		
		// 得到存放铃声的文件夹中的所有文件
		
		final File[] files = mfile.listFiles();		                   
		// listFiles returns null when the path is not a readable directory; in that case the loop
		// is skipped.
		if (mfile.length()!=0 && files != null) {
			for (int i = 0; i < files.length; i++) {				
				File file = files[i];			
				if (checkIsImageFile(file.getPath())) {
					picListstring.add(file.getName());
				}
			}
		}		
		return picListstring;
	}

	/**
	 * Creates any missing parent directories, then an empty file if none exists. IOException from
	 * createNewFile goes to the caller.
	 */
	public void get(File myFile) throws IOException
    {
    if (!myFile.getParentFile().exists())
      {
        myFile.getParentFile().mkdirs();
     }if (!myFile.exists())
      {
         myFile.createNewFile();
      }
       }
	
	/**
	 * Compares the text after the last '.', lower-cased. For example, "a.b.MP3" gives "mp3" and is
	 * accepted. A name with no dot is compared whole, so a name of exactly "aac" also passes.
	 */
	private boolean checkIsImageFile(String fName) {
		boolean isImageFile = false;
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
		if (FileEnd.equals("mp3")|| FileEnd.equals("aac")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}
		return isImageFile;
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
		BaseApplication.Currentpagername = "MyRingPager_DownLoad";
		if (positiondate != position) {			//当前 position 和 当前点击的 position不同	
			currentPosition = position;			
			positiondate = position;
			additem++;
				if (additem == 2) {
					additem = 1;
			}
		} else {
			positiondate = position;
			currentPosition = -1;
			additem++;
				if (additem == 2) {
					positiondate = 99999;
					additem = 1;
			}
		}		
		myAdapter.notifyDataSetChanged();		
		String mcinfo = picList.get(position);
		mcinfo = mcinfo.replace("@", "//");
		mcinfo = mcinfo.replace("&", "/");		
		Pattern pat=Pattern.compile(pattern);	
		SingDataString = pat.split(mcinfo);
		singUrl = SingDataString[1];												//歌曲url地址
		fillsingdatainfo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55Cache/" + SingDataString[4]+".aac";		//歌曲存储路劲
		Log.i(tag, "path是："+fillsingdatainfo);
		final int positiontag=position;
		// Loading path when nothing is playing and a row has just been expanded. The adapter shows
		// the spinner first, and the player is stopped and reset so it returns to the idle state
		// that setDataSource requires.
		if(!mp.isPlaying() && currentPosition!=-1){
			myAdapter.passIsLoading(positiontag, true,mp);						//刷新自定义progressbar
			if (mp != null) {
				mp.stop();
				mp.reset();					
			}	
		    try {					    	
		    	mp.setDataSource(fillsingdatainfo);
		    	mp.prepareAsync();
			} catch (Exception e) {				
				myAdapter.passIsLoading(positiontag, false);
				e.printStackTrace();
			}
		    // Runs once prepareAsync finishes: hides the spinner, starts playback and gives the
		    // adapter the player and row, so getView switches that row to the progress ring.
		    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override   
				public void onPrepared(MediaPlayer mp) {   
					myAdapter.passIsLoading(positiontag, false);
				        mp.start();
				        myAdapter.passMediaPlayer(mp,positiontag); //mp和portion传进去
				  } 
			});
		}else{
			mp.stop();
			mp.reset();	
			myAdapter.update();
			if(currentPosition!=-1){
				myAdapter.passIsLoading(positiontag, true);
			    try {					    	
					mp.setDataSource(fillsingdatainfo);
					mp.prepareAsync();
				} catch (Exception e) {				
					myAdapter.passIsLoading(positiontag, false);
					e.printStackTrace();
				}
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override   
					public void onPrepared(MediaPlayer mp) {   					        
						myAdapter.passIsLoading(positiontag, false);
					    mp.start();
					    myAdapter.passMediaPlayer(mp,positiontag); //mp和portion传进去
					}
				});
			}else{
				myAdapter.update();
			}	
		}	
	}	
	
	/**
	 * Adapter for the decoded rows. indexitem and isLoading mark the one row whose play controls
	 * are shown, and every pass* setter redraws the whole list. It does not hold the player
	 * itself.
	 */
	class MyAdapter extends HMAdapter<String> {
		private int indexitem;
		private MediaPlayer mediaPlayer;
		private boolean isLoading;
		private int palytag=1;
		private CircleProgress mCircleProgressBar1; 

		public void passMediaPlayer(MediaPlayer itemmp,int singposition) {
			this.mediaPlayer = itemmp;
			this.indexitem = singposition;
			notifyDataSetChanged();
		}
		
		public void passIsLoading(int position, boolean isLoading) {
			this.indexitem = position;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}
		public void passIsLoading(int position, boolean isLoading,MediaPlayer itemmp) {
			this.indexitem = position;
			this.mediaPlayer = itemmp;
			this.isLoading = isLoading;
			notifyDataSetChanged();
		}

		@Override
		public void update() {
			notifyDataSetChanged();
		}
		
		public MyAdapter(List<String> list, Context context) {
			super(list, context);
		}		
		/**
		 * Shadows the outer handler inside the adapter; it is a separate, unused-by-the-timer
		 * Handler bound to the creating thread.
		 */
		Handler handler = new Handler();
		
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {						
				// Views are looked up once per inflated row and cached in the tag. The ViewHolder
				// is also stored in the outer holder field, which the listeners below read.
				if (convertView == null) {
					convertView = View.inflate(context,R.layout.layout_myringpager_download_item, null);						
					holder = new ViewHolder();		
					holder.iv_img = (NetworkImageView) convertView.findViewById(R.id.iv_img);
					holder.tv_Singer_date = (TextView) convertView.findViewById(R.id.tv_Singer_date);
					holder.tv_Song_information = (TextView) convertView.findViewById(R.id.tv_Song_information);
					holder.play_pasue = (ImageView) convertView.findViewById(R.id.list_iv2);
					holder.progress = (CircleProgress) convertView.findViewById(R.id.roundBar1);
					holder.relativelayout = (RelativeLayout) convertView.findViewById(R.id.play_relativelayout);
					holder.myLoading = (CustomView) convertView.findViewById(R.id.Loading_progressBar);
					holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.expandable);
					holder.bt_ring = (Button) convertView.findViewById(R.id.bt_ring);
					holder.bt_collection = (Button) convertView.findViewById(R.id.bt_collection);
					holder.bt_share = (Button) convertView.findViewById(R.id.bt_share);
					holder.bt_deldete = (Button) convertView.findViewById(R.id.bt_delete);
					holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_download);
					convertView.setTag(holder);	
					convertView.setBackgroundResource(R.drawable.selected_item);
				} else {
					holder =  (ViewHolder) convertView.getTag();
				}
				// Same "=" record decoding as in onItemClick: field 0 is the image URL, 4 and 5
				// form the title line, and 3, 6 and 2 form the info line.
				musicinfo = list.get(position);
				musicinfo = musicinfo.replace("@", "//");
				musicinfo = musicinfo.replace("&", "/");	
				Pattern pat=Pattern.compile(pattern);
				Download_rs = pat.split(musicinfo);
				holder.iv_img.setImageUrl(Download_rs[0], imageLoader);
				holder.tv_Singer_date.setText(Download_rs[4]+" - "+Download_rs[5]);
				int dotIndex = 0;
				char zf_char = '.';
				int pointitm = 0;
				// Keeps field 6 up to its second '.'. For "1.25.mp3" the dots are at 1 and 4, so
				// the loop stops with dotIndex 4, cutLength is 8 - 4 = 4, and the result is
				// "1.25". With one dot, "3.mp3" becomes "3". With no dot, dotIndex stays 0 and the
				// text becomes empty.
				for (int i = 0; i < Download_rs[6].length(); i++) {
					if (zf_char == Download_rs[6].charAt(i)) { 
						dotIndex = i;
						pointitm++;
						if(pointitm==2){
							break;
						}
					} 
				}							
				int cutLength = Download_rs[6].length() - dotIndex;
				Download_rs[6]=Download_rs[6].substring(0, Download_rs[6].length() - cutLength);
				holder.tv_Song_information.setText(Download_rs[3]+"  |  "+Download_rs[6]+"  |  "+Download_rs[2]);					
				holder.animationDrawable = (AnimationDrawable) holder.play_pasue.getBackground();					
				// Tapping the play area of the expanded row restarts fillsingdatainfo, the path
				// set by the last row click, if the player is idle, or stops it if it is playing.
				// Taps on other rows do nothing.
				holder.relativelayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {							
						if(!(mp.isPlaying()) && currentPosition == position){
							myAdapter.passIsLoading(indexitem, true);						
							if (mp != null) {
								mp.stop();
								mp.reset();
								BaseApplication.Musiccachetag="存在";
							}	
						    try {
						    	mp.setDataSource(fillsingdatainfo);
						    	mp.prepareAsync();
							} catch (Exception e) {				
								myAdapter.passIsLoading(indexitem, false);
								e.printStackTrace();
							}
						    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override   
								public void onPrepared(MediaPlayer mp) {   
									myAdapter.passIsLoading(indexitem, false);
								        mp.start();
								        myAdapter.passMediaPlayer(mp,indexitem); //mp和portion传进去
								}
							});	
						}else if(mp.isPlaying() && currentPosition == position){			
							if(mp != null){
								BaseApplication.Currentpagername = "MyRingPager_DownLoad";
								holder.play_pasue.setImageResource(R.drawable.pasue_button_2x);
								mp.stop();
								mp.reset();	
								myAdapter.update();
							}							
						}					
					}					
				});
				// Only the row at indexitem shows player state. If it is playing, the ring gets
				// the duration and current position. If it is idle and loading, only the spinner
				// is visible. Otherwise the ring is reset to 0 and the paused icon is shown.
				if (mediaPlayer != null) {
					if(mediaPlayer.isPlaying() && position == indexitem){			
						if(mediaPlayer.isPlaying()){
						    BaseApplication.Currentpagername = "MyRingPager_DownLoad";
						    holder.progress.passValue(mp.getDuration());
							holder.progress.setMainProgress(mp.getCurrentPosition());
							holder.progress.setVisibility(View.VISIBLE);
							holder.play_pasue.setImageResource(R.drawable.list_icon_play_2x);
							holder.play_pasue.setVisibility(View.VISIBLE);
							holder.myLoading.setVisibility(View.INVISIBLE);
						}				
					}else if(!(mediaPlayer.isPlaying()) && position == indexitem){
						if(isLoading){
						    holder.progress.setVisibility(View.INVISIBLE);
						    holder.play_pasue.setVisibility(View.INVISIBLE);
							holder.myLoading.setVisibility(View.VISIBLE);
						}else{	
							holder.progress.setMainProgress(0);									
							holder.myLoading.setVisibility(View.INVISIBLE);
							holder.play_pasue.setImageResource(R.drawable.pasue_button_2x);							
							holder.progress.setVisibility(View.VISIBLE);
							holder.play_pasue.setVisibility(View.VISIBLE);
						}						
					}			
				}	
				// The expanded row shows the action panel and enables its buttons. The download
				// sub-panel is hidden when the stored "isVivo" flag is true.
				if(position == currentPosition){
					if(SPUtils.getBoolean(context, "isVivo", false)){
						holder.mLinearLayout.setVisibility(View.GONE);
					}else{
						holder.mLinearLayout.setVisibility(View.VISIBLE);
					}
					holder.linearLayout.setVisibility(View.VISIBLE);
					holder.bt_ring.setClickable(true);
					holder.bt_collection.setClickable(true);
					holder.bt_share.setClickable(true);
					holder.bt_deldete.setClickable(true);
					// Re-decodes this row's own record, so the dialog gets this row's URL and
					// field-4 name rather than values left by another row.
					holder.bt_ring.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {	
							String mcinfo = picList.get(position);							
							mcinfo = mcinfo.replace("@", "//");
							mcinfo = mcinfo.replace("&", "/");								
							Log.i("MyRingPager_DownLoad", musicinfo);
							Pattern pat=Pattern.compile(pattern);
							SingDataString = pat.split(mcinfo);									
							singUrl= SingDataString[1];
							myringshowDialog(singUrl,SingDataString[4]);
						}
					});
					holder.bt_share.setOnClickListener(new View.OnClickListener() {								
						@Override
						public void onClick(View v) {				
							// Shares singUrl as last set by a row click or ringtone button, not a
							// value read from this row.
							BaseApplication.share_music_url=singUrl;
							shared_music();							
						}
					});	
					holder.bt_collection.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							urltag=position;
							String mcinfo = picList.get(position);
							mcinfo = mcinfo.replace("@", "//");
							mcinfo = mcinfo.replace("&", "/");
							Pattern pat=Pattern.compile(pattern);
							SingDataString = pat.split(mcinfo);
							// Re-encodes "//" as '@' and "/" as '&', the reverse of the decoding
							// above. The record is rebuilt with "=" so the collection stores it in
							// the same file-name format.
							String downurl = singUrl.replace("//", "@");
							downurl = downurl.replace("/", "&");
							String imageurl = SingDataString[0].replace("//", "@");
							imageurl = imageurl.replace("/", "&");
							CollectionMusic(singUrl, imageurl+"=" + downurl +"="+ SingDataString[2]+"="+SingDataString[3]+"="+ SingDataString[4]+"="+SingDataString[5]+"="+SingDataString[6]);																									
						}
					});		
					// Opens a confirmation dialog in which the negative button deletes the file
					// and the positive button only closes it. Because the dialog cannot be
					// cancelled, the user must choose one of the two.
					holder.bt_deldete.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {													
							DialogInterface.OnClickListener plistener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {			         					            	
										deldetefilepath = list.get(currentPosition);										
										String strFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55/" + deldetefilepath;
										File file = new File(strFileName);
										if (file.exists()) {
											boolean isDeleted = file.delete();
											if (isDeleted) {
												Log.w("MyRingPager_DownLoad", "file delete success!");
											} else {
												Log.w("MyRingPager_DownLoad", "file delete fail!");
										    }
									    }
										positiondate = currentPosition;
										currentPosition = -1;
										additem++;
											if (additem == 2) {
												positiondate = 99999;
												additem = 1;
										}
										mp.stop();
										mp.reset();
										getData();											
										notifyDataSetChanged();
									    homeFragment.setviewbadge();//设置管理中心的小红点
									}
								}
							};
							AlertDialog.Builder builder = new HuzAlertDialog.Builder(context);
							builder.setView(LayoutInflater.from(context).inflate(R.layout.myring_deletesing_message, null));     			
							// Deletes the file named by the expanded row, then collapses the row
							// with the same reset as onItemClick, stops the player and reloads the
							// list from disk. The notification badge is then refreshed through
							// homeFragment. A failed delete is only logged, and the reload still
							// runs.
							builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {	
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deldetefilepath = list.get(currentPosition);								
									String strFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meijieer55/" + deldetefilepath;
									File file = new File(strFileName);
									if (file.exists()) {
										boolean isDeleted = file.delete();
										if (isDeleted) {
										   Log.w("MyRingPager_DownLoad", "file delete success!");
									     } else {
										   Log.w("MyRingPager_DownLoad", "file delete fail!");
									    }
							        }
									positiondate = currentPosition;
									currentPosition = -1;
									additem++;
									if (additem == 2) {
										positiondate = 99999;
										additem = 1;
									}
									mp.stop();
									mp.reset();
									getData();											
									notifyDataSetChanged();
								    homeFragment.setviewbadge();
								}
							});
							builder.setPositiveButton("取消",null);
							builder.setCancelable(false);
							builder.show();				
						}  
					});						
					holder.play_pasue.setVisibility(View.VISIBLE);
					holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
					holder.iv_img.setAlpha(0.5f);
				}else{
					holder.iv_img.setAlpha(1.0f);
					holder.myLoading.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
					holder.relativelayout.setBackgroundColor(0);
					holder.play_pasue.setVisibility(View.INVISIBLE); //设置播放为不可见				
					holder.linearLayout.setVisibility(View.GONE);
					myAdapter.update();
					holder.bt_ring.setClickable(false);
					holder.bt_collection.setClickable(false);
					holder.bt_share.setClickable(false);
					holder.bt_deldete.setClickable(false);
				}
				return convertView;
		}	
	}
	/**
	 * Shows a non-cancellable three-button dialog; each button's listener has an empty body, so
	 * any choice only closes it.
	 */
	public void showClearDialog(){   
			  DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                }
		            };          
		            new AlertDialog.Builder(context).setTitle("删除").setMessage(
		            		"确定要删除指定的记录?").setPositiveButton("确定", dialog).setNegativeButton(
		                "取消", dialog).setNeutralButton("忽略", dialog).setCancelable(false).show(); 				
	}
	
	/**
	 * True once initData has run, since initData is what sets isFirstInit.
	 */
	@Override
	public boolean getIsFirst() {
		return isFirstInit;
	}	

	/**
	 * Holds the child views of one list row so that getView does not look them up again when a row
	 * view is reused.
	 */
	public static class ViewHolder {
		public NetworkImageView iv_img;
		private CircleProgress progress;
		public TextView tv_Singer_date;
		public TextView tv_Song_information;
		public ImageView play_pasue;
		private AnimationDrawable animationDrawable;
		private RelativeLayout relativelayout;
		public CustomView myLoading;
		public LinearLayout linearLayout;
		private LinearLayout mLinearLayout;
		public Button bt_ring;
		public Button bt_collection;
		public Button bt_share;
		public Button bt_deldete;
		private ImageView imageView;
	}	
}
