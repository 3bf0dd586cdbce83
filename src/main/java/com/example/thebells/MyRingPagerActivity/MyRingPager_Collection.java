/*
 * Lists the audio files kept in a "meijieer55Collection" folder on external storage and plays them
 * with the shared BaseApplication.mPlayer. Each file name packs several track fields joined by
 * "=", with "@" standing for "//" and "&" for "/". getData scans the folder into picList, which
 * backs the list adapter, and starts a 500 ms timer once, gated by a BaseApplication flag; the
 * timer keeps redrawing the rows while this pager is marked current. A row click toggles which row
 * is expanded and prepares the player asynchronously, while the adapter draws loading, playing or
 * paused state from the index and flags handed to it. Expanded rows offer ring, share, download
 * and delete actions, and delete rescans the folder.
 */
package com.example.thebells.MyRingPagerActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
 * Pager of saved ringtones; it is also the list's item click listener, so row taps arrive in
 * onItemClick.
 */
public class MyRingPager_Collection extends BasePager implements
		AdapterView.OnItemClickListener{
	protected static final String tag="MyRingPager_Collection";
		@ViewInject(R.id.lv_item_myringpager_collection)//item列表页面
		private ListView lv_item_myringpager_collection;
		private List<String> imageUrlList = new ArrayList<String>();
		private List<String> titleList = new ArrayList<String>();
		private List<View> viewList = new ArrayList<View>();
		private NewestBean newestDataBean;
		private MyAdapter myAdapter;
		private List<NewestBean.NewestData> newestDataList = new ArrayList<NewestBean.NewestData>();
		private List<String> idList = new ArrayList<String>();
		private String moreUrl;
		private String IDS = "ids";
		private int page;
		private int start = 0;
		private int tagmedia = 0;
		private View layout_roll_view;
		private ViewHolder holder;
		private Handler mHandler;
		/**
		 * Index of the expanded row, or -1 when no row is expanded; getView compares each position
		 * with it to show the action bar.
		 */
		private int currentPosition = -1;
		private String playsingurl;
		private int playposition;
		private String singUrl;
		private Runnable run_play;
		private String deldetefilepath;
		File file1;
		private TextView textView;
		private SimpleDateFormat simpleDateFormat;
		private String[] SingDataString; //歌曲分解字符串存储
		private String musicinfo;
		private String[] rs;
		/**
		 * Separator between the fields of a stored file name, compiled as a regex before each
		 * split.
		 */
		private String pattern="=";
		private String url;
		/**
		 * Runs on the looper this pager is built on and receives the timer ticks. While playing it
		 * redraws every tick. Once playback stops it redraws one more time and renames
		 * Currentpagername, so later ticks do nothing until a click sets the name back.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (mp.isPlaying()&&BaseApplication.Currentpagername.equals("MyRingPager_Collection")) {
						myAdapter.notifyDataSetChanged();
					} else if (!mp.isPlaying()&&BaseApplication.Currentpagername.equals("MyRingPager_Collection")) {
						Log.i(tag, "暂停的存在");
						myAdapter.notifyDataSetChanged();
						BaseApplication.Currentpagername = "暂停的存在";
					}
					break;
				default:
					break;
				}
			}
		};
		private static int refreshCnt = 0;
		private String fillsingdatainfo;
		private BitmapUtils bitmapUtils;
		private ColorPublic colorPublic;
		private SetRingDialogActivity setRingDialogActivity;
		/**
		 * Taken from BaseApplication.mPlayer rather than from the constructor argument, so
		 * playback state is shared through BaseApplication.
		 */
		private MediaPlayer mp;
		private int urltag;
		/**
		 * Last expanded position; 99999 means "none", so the first click on any row, including 0,
		 * counts as a new row.
		 */
		private int positiondate;
		/**
		 * Stepped to 2 and straight back to 1 on each toggle, so it is 1 between clicks.
		 */
		private int additem;
		private int singid;
		private int mSingleChoiceID = -1;
		private int singtag=0;
		private List<String> list = new ArrayList();
		/**
		 * Names of the files found by getData; the adapter is built on this same list object, so
		 * it is cleared and refilled in place rather than replaced.
		 */
		private List<String> picList;
		/**
		 * Placeholder shown instead of the list when the folder holds no playable file.
		 */
		@ViewInject(R.id.rl_iamge_datenull_collection)
		private RelativeLayout Image_nullData_collection;
	   
		/**
		 * Starts with no row expanded (currentPosition -1, positiondate 99999), and the playback
		 * cache path empty until the first row click.
		 */
		public MyRingPager_Collection(Context context,MediaPlayer basemp) {
			super(context);
			this.context = context;
			bitmapUtils = new BitmapUtils(context);
			fillsingdatainfo = "";
			colorPublic = new ColorPublic();
			setRingDialogActivity = new SetRingDialogActivity();
			mp = BaseApplication.mPlayer;
			positiondate = 99999;//因为初始播放位置为-1，点击的时候不能与之相等所以取一个非常大的数
			additem = 1;
			singid = -1;
			picList = new ArrayList<String>();
		}
		
		@Override
		public View initView() {
			view = View.inflate(context, R.layout.frag_item_myringpager_collection,
					null);
			ViewUtils.inject(this, view);// 注入布局view
			lv_item_myringpager_collection.setOnItemClickListener(this);
			return view;
		}
		
		/**
		 * Marks the pager as initialised (read back by getIsFirst) and loads the list.
		 */
		@Override
		public void initData() {			
			isFirstInit = true;//是否是初次进行初始化
			//设置数据
			getData();
		}
		
		/**
		 * Also called after a delete, so it must rebuild state without creating a second adapter
		 * or a second timer.
		 */
		private void getData() {	
			if (picList != null) {
				picList.clear();
			}//执行getImagePathFromSD()函数获取SD卡列表信息
			// getImagePathFromSD returns bare file names, not full paths.
			picList.addAll(getImagePathFromSD());
			if (myAdapter == null) {
				myAdapter = new MyAdapter(picList,context);
				lv_item_myringpager_collection.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
			// An empty folder shows the placeholder and hides nothing else.
			if (picList.size()==0) {
				Image_nullData_collection.setVisibility(View.VISIBLE);
			} else {
				Image_nullData_collection.setVisibility(View.GONE);
			}
			myAdapter.notifyDataSetChanged();
			//每0.5秒刷新一次列表
			Timer timer = null;
			TimerTask mTimerTask = null;
			if (mTimerTask == null) {
				mTimerTask = new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(1);
					}
				};
			}
			// The timer is only created while the shared flag is -999; setting it to 1 stops later
			// getData calls, such as those after a delete, from stacking another 500 ms timer.
			if (BaseApplication.handle_time_collectiontag == -999) {
				timer = new Timer();
				timer.schedule(mTimerTask, 500, 500);
				BaseApplication.handle_time_collectiontag = 1;
			}
		}

		//获取sd卡里List的文件列表如果没有创建，存在则执行下一步将文件列表加入picList
		private List<String> getImagePathFromSD() {
			// Makes sure the collection folder exists, then returns the names of its .mp3 and .aac
			// files in listFiles order. A SecurityException on mkdir is only logged. A null
			// listing gives an empty list.
			List<String> picListstring = new ArrayList<String>();
			//文件路径
			File sd = Environment.getExternalStorageDirectory();
			String path = sd.getPath() + "/meijieer55Collection";
			try {
					if (!new File(path).isDirectory()) {//判断文件夹是否存在
						new File(path).mkdir();// 如果文件夹不存在就新建一个
					}
			 }catch (SecurityException e) {
					e.printStackTrace();
			}
			File mfile = new File(path);//文件列表路径
			//将其放入文件数组
			File[] files = mfile.listFiles();
			if (mfile.length() != 0 && files != null) {//判断文件夹是否为空
				//判断文件是否为下载的文件如果是取出来放入list类表中
				for (int i = 0; i < files.length; i++) {
					File file = files[i];//取数组里的文件逐个取出来
					if (checkIsImageFile(file.getPath())) {//file文件是否是歌曲的mp3或aac
						// Only the name is stored; callers rebuild the full path from the folder
						// or decode the name itself.
						picListstring.add(file.getName());//添加文件
					}
				}
			}
			return picListstring;//返回歌曲列表
		}
		
		//文件是否存在
		public void get(File myFile) throws IOException {
			// Creates the parent folders and then an empty file, each only if missing;
			// createNewFile can throw IOException to the caller.
			if (!myFile.getParentFile().exists()) {
				myFile.getParentFile().mkdirs();
			}
			if (!myFile.exists()) {
				myFile.createNewFile();
			}
		}
        //文件类型匹配
		private boolean checkIsImageFile(String fName) {
			boolean isImageFile = false;
			// Takes the text after the last dot and lowercases it, so "A.MP3" matches. A name with
			// no dot is compared whole, because lastIndexOf gives -1 and substring starts at 0.
			String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();// 获取文件的后缀名
			if (FileEnd.equals("mp3") || FileEnd.equals("aac")) {
				isImageFile = true;
			} else {
				isImageFile = false;
			}
			return isImageFile;
		}
		
		//listview控件的点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View listView, int position,
				long id) {
			BaseApplication.Currentpagername = "MyRingPager_Collection";//判断当前是哪个页面在操作
			//一个ID两次进行点击代表当前页面的展开
			if (positiondate!=position) {
				// Toggle rule, e.g. with nothing open: clicking row 3 sets currentPosition 3 and
				// positiondate 3. Clicking row 3 again sets currentPosition -1 and resets
				// positiondate to 99999, so a third click opens it again. Clicking a different row
				// simply moves the expansion.
				currentPosition = position;
				positiondate=position;
				additem++;
				if (additem==2) {
					additem=1;
				} 
			}else {
				positiondate=position;
				currentPosition = -1;
				additem++;
				if (additem==2) {
					positiondate=99999;
					additem=1;
				} 
			}
			myAdapter.notifyDataSetChanged();
			int positiontag = position; //当前ID
			String mcinfo = picList.get(position); //通过ID的方式得到歌曲或者专辑的名称
			// Undo the file-name encoding before splitting. "@" must become "//" before "&"
			// becomes "/", because the split fields are then used as URLs and as part of a path.
			mcinfo = mcinfo.replace("@", "//");
			mcinfo = mcinfo.replace("&", "/");
			Pattern pat = Pattern.compile(pattern);
			SingDataString = pat.split(mcinfo);
			// Field 1 is kept in singUrl for the share and download buttons. The file actually
			// played is a cached copy named from field 4 plus ".aac" under "meijieer55Cache", not
			// the collection file itself.
			singUrl = SingDataString[1];
			//缓存歌曲路径
			fillsingdatainfo = Environment.getExternalStorageDirectory().getAbsolutePath()+"/meijieer55Cache/"+ SingDataString[4] + ".aac";		
			// Idle player and a row just opened: show the loading spinner, then return the player
			// to its Idle state with reset, since setDataSource is only accepted there.
			if (!mp.isPlaying() && currentPosition != -1) {//这里可以判断点击是不是自己刚点击的
				//手机没有播放这里需要播放当前
				myAdapter.passIsLoading(positiontag, true,mp); 
				if (mp != null) {
					mp.stop();//播放状态停止
					mp.reset();//播放状态重置，实在播放过程中提示需要这句代码否则播放歌曲需要第二次时，添加监听没有反馈的bug
				}
				try {
					mp.setDataSource(fillsingdatainfo);//设置播放歌曲的路劲
					mp.prepareAsync();//解决卡的问题设置异步加载
				} catch (Exception e) {
					e.printStackTrace();
					myAdapter.passIsLoading(positiontag, false);
				}
				// Once preparation ends, the spinner is cleared, playback starts and the adapter
				// learns which row is playing, so the timer redraws show its progress.
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						//首先停止加载动画
						myAdapter.passIsLoading(positiontag, false);
						//开始播放音乐
						mp.start();
						myAdapter.passMediaPlayer(mp, positiontag);
					}
				});
			} else {//手机正在播放音乐
				// Playing, or the click closed the row: always stop and reset first, so a track on
				// another row is cut off before anything new is prepared.
				mp.stop();
				mp.reset();
				myAdapter.update();//更新数据
				// A newly opened row is prepared the same way as above; a row that was just closed
				// only needs a redraw.
				if (currentPosition != -1) {
					//进行加载动画
					myAdapter.passIsLoading(positiontag, true);
					try {
						mp.setDataSource(fillsingdatainfo);
						mp.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
						myAdapter.passIsLoading(positiontag, false);
					}
					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							//首先停止加载动画
							myAdapter.passIsLoading(positiontag, false);
							//开始播放音乐
							mp.start();
							myAdapter.passMediaPlayer(mp, positiontag);
						}
					});
				} else {
					myAdapter.update();
				}
			}
		}
		//删除对话框
		public void showClearDialog() {
			 // Builds a non-cancelable three-button dialog whose buttons all share one listener.
			 DialogInterface.OnClickListener dialog=new DialogInterface.OnClickListener(){   
		            public void onClick(DialogInterface dialog, int which) {   
		                
		            }   
		        };  
		        new AlertDialog.Builder(context).setTitle("删除").setMessage("确定要删除指定的记录?").setPositiveButton("确定",dialog).setNegativeButton("取消", dialog).setNeutralButton("忽略", dialog).setCancelable(false).show();   		   
		}
	    /**
	     * Rows draw state from three values set together by the pass methods: indexitem (the row
	     * being loaded or played), isLoading and mediaPlayer. Each setter redraws the whole list.
	     */
	    class MyAdapter extends HMAdapter<String> {
		    	private boolean isLoading;
				private MediaPlayer mediaPlayer;
				private int indexitem;
				private int palytag = 1;
				Handler handler = new Handler();
				private CircleProgress mCircleProgressBar1;
				public MyAdapter(List<String> list,Context context) {
					super(list,context);	
				}
				
				/**
				 * Called from onPrepared, so the row at singposition switches from spinner to
				 * progress ring.
				 */
				public void passMediaPlayer(MediaPlayer itemmp, int singposition) {
					mediaPlayer = itemmp;
					indexitem = singposition;
					notifyDataSetChanged();				
				}			
				/**
				 * Keeps the player already passed in; used when only the spinner state changes.
				 */
				public void passIsLoading(int position, boolean isLoading) {
					indexitem = position;
					this.isLoading = isLoading;
					notifyDataSetChanged();
				}				
				/**
				 * Also hands over the player, so rows can show state before the first onPrepared
				 * call.
				 */
				public void passIsLoading(int position, boolean isLoading,MediaPlayer itemmp) {
					indexitem = position;
					mediaPlayer = itemmp;
					this.isLoading = isLoading;
					notifyDataSetChanged();
				}
				public void update() {
					notifyDataSetChanged();
				}
				/**
				 * Fills one row from its encoded file name. The expanded row also gets its action
				 * bar and click handlers, bound to this position.
				 */
				@SuppressLint("NewApi")
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					// Row views are looked up once per inflated view and then reused through the
					// tag. The holder is kept in the outer holder field.
					if (convertView == null) {
						convertView = View.inflate(context,R.layout.layout_myringpager_collection_item,null);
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
						holder.bt_download = (Button) convertView.findViewById(R.id.bt_download);
						holder.bt_share = (Button) convertView.findViewById(R.id.bt_share);
						holder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
						holder.mLinearLayout = (LinearLayout)convertView.findViewById(R.id.ll_download);
						convertView.setTag(holder);
						convertView.setBackgroundResource(R.drawable.selected_item);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// Fields are used by index: 0 image URL, 4 and 5 the title line, 3, 6 and 2
					// the detail line; a name with fewer than seven fields throws here.
					musicinfo = list.get(position);
					musicinfo = musicinfo.replace("@", "//");
					musicinfo = musicinfo.replace("&", "/");
					Pattern pat = Pattern.compile(pattern);
					rs = pat.split(musicinfo);
					holder.iv_img.setImageUrl(rs[0], imageLoader);
					holder.tv_Singer_date.setText(rs[4] + " - " + rs[5]);
					// Field 6 is cut before its second dot, or before its only dot. E.g.
					// "1.23.45": dots at 1 and 4, so zf_index 4, zf_pot 7-4=3, result "1.23".
					// "3.5" gives "3". With no dot zf_index stays 0, so the result is "".
					int zf_index = 0;
					int zf_itm = 0;
					int zf_pot = 0;
					char zf_char = '.';
					//截取到第二个小数点之前（不足两个时截取到最后一个小数点之前）
					for (int k = 0; k < rs[6].length(); k++) {
						if (zf_char == (rs[6].charAt(k))) {
							zf_index = k;
							zf_itm++;
							if (zf_itm == 2) {
								break;
							}
						}
					}
					zf_pot = rs[6].length()-zf_index;
					rs[6] = rs[6].substring(0, rs[6].length()-zf_pot);
				
					holder.tv_Song_information.setText(rs[3] + "  |  " + rs[6] + "  |  "+ rs[2]);
					holder.animationDrawable = (AnimationDrawable) holder.play_pasue.getBackground(); // 得到播放按钮的背景动画

					// Tapping the play area of the expanded row restarts the cached file when
					// idle. While playing it stops and resets the player and shows the paused
					// icon.
					holder.relativelayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (!mp.isPlaying() && currentPosition == position) {//这里可以判断点击是不是自己刚点击的
								//当前所在单首歌曲的存在
								myAdapter.passIsLoading(indexitem, true);
								if (mp != null) {
									mp.stop();//播放状态停止
									mp.reset();//播放状态重置，实在播放过程中提示需要这句代码否则播放歌曲需要第二次时，添加监听没有反馈的bug
								}
								try {
									mp.setDataSource(fillsingdatainfo);//设置播放歌曲的路劲
									mp.prepareAsync();//解决卡的问题设置异步加载
								} catch (Exception e) {
									e.printStackTrace();
									myAdapter.passIsLoading(indexitem, false);
								}
								mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										//首先停止加载动画	
										myAdapter.passIsLoading(indexitem, false);
										//开始播放音乐
										mp.start();
										myAdapter.passMediaPlayer(mp, indexitem);
									}
								});
							} else if(mp.isPlaying() && currentPosition == position){
								if (mp != null) {
									BaseApplication.Currentpagername = "MyRingPager_Collection";
									holder.play_pasue.setImageResource(R.drawable.pasue_button_2x);							
									 mp.stop();
		 							 mp.reset();
		 							 myAdapter.update();
								}
							}
						}
						
					});       
					// Nothing playback-related is drawn until a player has been passed in; only
					// the row at indexitem shows progress, spinner or pause state.
					if (mediaPlayer != null) {
						
						if (mediaPlayer.isPlaying() && position==indexitem) {//正在播放
							if (mediaPlayer.isPlaying()) {	
								BaseApplication.Currentpagername = "MyRingPager_Collection";
								holder.progress.passValue(mp.getDuration());
								holder.progress.setMainProgress(mp.getCurrentPosition());					
								holder.progress.setVisibility(View.VISIBLE);
								holder.play_pasue.setImageResource(R.drawable.list_icon_play_2x);
								holder.play_pasue.setVisibility(View.VISIBLE);
								holder.myLoading.setVisibility(View.INVISIBLE);
							}
						} else if(!mediaPlayer.isPlaying() && position==indexitem){
							if (isLoading == true) {
								holder.progress.setVisibility(View.INVISIBLE);
								holder.play_pasue.setVisibility(View.INVISIBLE);
								holder.myLoading.setVisibility(View.VISIBLE);
							} else {
								//注意：播放异常出现这问题，当滑动过快Handler没有访问到当前holder的mediaPlayer就把值传过来了，所以先把这值为0进行百分比的0设置，让界面不错乱
								holder.progress.setMainProgress(0);
								holder.myLoading.setVisibility(View.INVISIBLE);
								holder.play_pasue.setImageResource(R.drawable.pasue_button_2x);
								holder.progress.setVisibility(View.VISIBLE);
								holder.play_pasue.setVisibility(View.VISIBLE);
							} 

						} 
							
					} 
					
					// Action buttons are made clickable only on the expanded row; other rows
					// disable them in the else branch.
					if (position==currentPosition) {
						holder.linearLayout.setVisibility(View.VISIBLE);
						holder.bt_ring.setClickable(true);
						holder.bt_download.setClickable(true);
						holder.bt_share.setClickable(true);
						holder.bt_delete.setClickable(true);
						// When the stored isVivo flag is true, the download area stays hidden.
						if(SPUtils.getBoolean(context,"isVivo",false)){
							holder.mLinearLayout.setVisibility(View.GONE);
						}else{
							holder.mLinearLayout.setVisibility(View.VISIBLE);
						}
						holder.bt_ring.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Decodes this row's name again and passes field 1 and field 4 to
								// myringshowDialog.
								String mcinfo = picList.get(position);
								mcinfo = mcinfo.replace("@", "//");
								mcinfo = mcinfo.replace("&", "/");
								Log.i(tag,musicinfo);
								Pattern pat = Pattern.compile(pattern);
								SingDataString = pat.split(mcinfo);
								singUrl = SingDataString[1];
								myringshowDialog(singUrl,SingDataString[4]);
							}
						});
						holder.bt_share.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Shares singUrl, which holds field 1 of the row last clicked or
								// last used with the ring button.
								BaseApplication.share_music_url = singUrl;
								shared_music();
							}
						});

						holder.bt_download.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								urltag = position;
								String mcinfo = picList.get(position);
								mcinfo = mcinfo.replace("@", "//");
								mcinfo = mcinfo.replace("&", "/");
								Pattern pat = Pattern.compile(pattern);
								SingDataString = pat.split(mcinfo);
								// Re-encodes the URLs for a file name: "//" goes to "@" before "/"
								// goes to "&". Otherwise "//" would turn into "&&". The seven
								// fields are then joined with "=" in the same order getView splits
								// them.
								String downurl = singUrl;
								downurl = downurl.replace("//", "@");
								downurl = downurl.replace("/", "&");
								String imageurl = SingDataString[0];
								imageurl = imageurl.replace("//", "@");
								imageurl = imageurl.replace("/", "&");
								Log.i(tag,imageurl+"="+downurl+"="+SingDataString[2]+"="+SingDataString[3]+"="+SingDataString[4]+"="+SingDataString[5]+"="+SingDataString[6]);
								downMusic(singUrl,imageurl+"="+downurl+"="+SingDataString[2]+"="+SingDataString[3]+"="+SingDataString[4]+"="+SingDataString[5]+"="+SingDataString[6]);
							}
						});

						holder.bt_delete.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								DialogInterface.OnClickListener dialogOnclicListener=new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
										switch(which){
										case DialogInterface.BUTTON_POSITIVE:
											deldetefilepath = list.get(currentPosition);
											String strFileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/meijieer55Collection/" + deldetefilepath;
											File file = new File(strFileName);
											if (file.exists()) {
												if (file.delete()) {
													Log.w(tag, "file delete success!");
												} else {
													Log.w(tag, "file delete fail!");
												}
											}
											positiondate=currentPosition;
											currentPosition = -1; 
											additem++;
											if (additem==2) {
												positiondate=99999;
												additem=1;
											} 
											mp.stop();//播放状态停止
						                    mp.reset();//播放状态重置，实在播放过程中提示需要这句代码否则播放歌曲需要第二次时，添加监听没有反馈的bug
											getData();
											myAdapter.notifyDataSetChanged();
											homeFragment.setviewbadge();
											break;
										}
									}
								};
								// Confirmation dialog with a custom message layout and no
								// dismissal by the back key.
								AlertDialog.Builder builder=new HuzAlertDialog.Builder(context);
								builder.setView(LayoutInflater.from(context).inflate(R.layout.myring_deletesing_message, null));
								// The button labelled 删除 (delete) is set as the negative button
								// and does the deletion, while 取消 (cancel) just dismisses.
								builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Deletes the file under the expanded row; a missing file
										// is skipped and a failed delete is only logged.
										deldetefilepath = list.get(currentPosition);
										String strFileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/meijieer55Collection/" + deldetefilepath;
										File file = new File(strFileName);
										if (file.exists()) {
											if (file.delete()) {
												Log.w(tag, "file delete success!");
											} else {
												Log.w(tag, "file delete fail!");
											}
										}
										// Same collapse steps as closing a row in onItemClick, so
										// after the rescan no row is expanded and positiondate is
										// back to 99999.
										positiondate=currentPosition;
										currentPosition = -1; 
										additem++;
										if (additem==2) {
											positiondate=99999;
											additem=1;
										} 
										// Playback is stopped before the rescan, since the deleted
										// row's track may be the one playing.
										mp.stop();//播放状态停止
					                    mp.reset();//播放状态重置，实在播放过程中提示需要这句代码否则播放歌曲需要第二次时，添加监听没有反馈的bug
										// Rescans the folder in place, and the placeholder appears
										// if this was the last file. setviewbadge on homeFragment
										// is then called.
										getData();
										myAdapter.notifyDataSetChanged();
										homeFragment.setviewbadge();
									}
								});
								builder.setPositiveButton("取消", null);
								builder.setCancelable(false);//当点击返回键不再进行关闭
						        builder.show();
							}
						});
						holder.play_pasue.setVisibility(View.VISIBLE);
						holder.relativelayout.setBackgroundColor(colorPublic.Red_Music());
						holder.iv_img.setAlpha(0.5f);
							
					} else {
						// Collapsed rows clear every playback indicator and the highlight;
						// recycled views may still carry an expanded row's state.
						holder.iv_img.setAlpha(1.0f);
						holder.myLoading.setVisibility(View.INVISIBLE);
						holder.progress.setVisibility(View.INVISIBLE);
						holder.relativelayout.setBackgroundColor(Color.TRANSPARENT);
						holder.play_pasue.setVisibility(View.INVISIBLE);
						holder.linearLayout.setVisibility(View.GONE);
						//每次列表其实不能全部更新，只能更新单个view相当麻烦，暂且先全部更新
						myAdapter.update();
						holder.bt_ring.setClickable(false);
						holder.bt_download.setClickable(false);
						holder.bt_share.setClickable(false);
						holder.bt_delete.setClickable(false);
					}
					return convertView;
				}
		    	
		    }

		    /**
		     * Holds the views of one inflated row, stored as the row's tag so reuse skips
		     * findViewById.
		     */
		    public static class ViewHolder {
				private LinearLayout mLinearLayout;
				public Button bt_delete;
				public Button bt_share;
				public Button bt_download;
				public Button bt_ring;
				public LinearLayout linearLayout;
				public NetworkImageView iv_img;
				public TextView tv_Singer_date;
				public TextView tv_Song_information;
				public ImageView play_pasue;
				private CircleProgress progress;
				private RelativeLayout relativelayout;
				private AnimationDrawable animationDrawable;
				private ImageView imageView;
				public CustomView myLoading;
				
			}
			
			/**
			 * Reports the flag set by initData, so it stays false until the pager has loaded its
			 * data once.
			 */
			@Override
			public boolean getIsFirst() {
				return isFirstInit;
			}
				
}
