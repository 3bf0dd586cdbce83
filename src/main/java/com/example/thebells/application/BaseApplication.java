/*
 * Sets up the process at start-up: a plugin host, crash reporting, usage statistics, the Universal
 * Image Loader, a Volley request queue and a shared MediaPlayer. It then resets a large set of
 * public static fields that pages read and write as shared state. attachBaseContext hands the base
 * context to PluginHelper before the superclass does its work, and onCreate runs the superclass
 * start-up before the plugin, bugly and image set-up, then the defaults. It also records the main
 * thread, its Looper and a Handler bound to it, exposed through static getters that return null
 * until onCreate has run.
 */
package com.example.thebells.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.thebells.service.MusicService;
import com.example.thebells.view.viewbadger.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.morgoo.droidplugin.PluginHelper;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.syralio.thebells.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field below is static, so its value lives for the whole process and is shared by all
 * pages; onCreate puts the fields back to known defaults each time the process starts.
 */
public class BaseApplication extends com.syralio.thebells.base.BaseApplication{
    //全局变量是什么：设置好参数后，所有页面取出这个参数都是这唯一一份，并且他们都是公有共有的。
    //应用单例
    public static Boolean SharkRefreshSuccess;//shark返回刷新
    public static Boolean SharkHttpSuccess;//shark返回数据
    public static String Specialpager;
    public static String notulr;//设置来电显示的空音频路径
    public static FragmentManager baseFragmentManager;
    /**
     * Stays null until onCreate builds it, so requests sent before the Application is created
     * would find no queue.
     */
    public static RequestQueue baseapplicationmQueue= null;
    public static View target = null ;//view 用于动画
    public static int circletag = 0;//判断伴奏按钮是伴奏还是原唱；
    public static String currentUrl;//分类页面具体歌手歌曲详情
    public ImageLoaderConfiguration config;
    public static Object objectstr ;//点赞返回的数据
    public static String receiveNum ; // 购买了几次
    public static int set_compact_iv1 = 0;// imageView是否被选道标识
    public static int set_compact_iv2 = 0;
    public static int set_compact_iv3 = 0;
    public static String  Contact_person;// 联系人的名字
    public static String showcase0;
    public static String showcase1;
    public static String showcase2;
    public static String showcase3;
    public static String showcase4;
    public static int fill = 0;// 防止重复进入同一个频道，造成崩溃
    public static String singUrl ;//设置来电显示的路径
    public static Boolean colorbellSuccess;//彩铃点击是否成功
    public static Boolean ColorHttpSuccess;//彩铃是否申请成功（从服务器获取到数据）
    public static String Base51bellUrl;
    public static String ClassificationTvTitle;//歌手分类的歌手名称
    public static String currentspecialtextinfo;//歌手分类的歌手名称
    public static String Listentoall ;
    public static String currentiamgeurl;
    public static int clear_dialog = 0;//判断dialog 的story的窗口
    public static String dialog_info;//弹窗提示信息
    public static int newestpageritem=0;
    public static int hottestpageritem=0;
    public static int specialpageritem=0;
    public static int selectedpageritem=0;
    public static int classificationpageritem=0;
    /**
     * Replaced in onCreate by a new player in its idle state, one instance shared by every page
     * that reads this field.
     */
    public static MediaPlayer mPlayer = null;
    public static int Classificationpager;
    public static int bt_index = 0;
    public static int Pageritem = 0;
    public static int SearchPagerTag = 0;
    public static int Listener_tag= 0;
    public static String currentSearch_result;//点击搜索，获得的结果
    public static String currentSearch_fragment;//搜索页面搜索结果
    public static String currentSearch_Post;//请求的络的顺序
    public static String setringFriendsurl; //获取铃音好友的路径路径
    public static int shark_data = 0;
    public static int searchsharkitem = 0;//shark
    public static SensorEventListener event = null;
    public static SensorManager searchpagersensorManager = null;//震荡控制器

    public static int play_item;//当前play播放音乐的item
    public static int playcurrentitem;

    public static Boolean NewestRefreshSuccess;//最新字段是否成功获取数据
    public static Boolean NewestHttpSuccess;//最新字段是否成功获取数据

    public static Boolean TheHottestRefreshSuccess;
    public static Boolean TheHottestHttpSuccess;//最热

    public static Boolean SpecialRefreshSuccess;
    public static Boolean SpecialHttpSuccess;//特色

    public static Boolean ClassificationdetailRefreshSuccess;
    public static Boolean ClassificationdetailHttpSuccess;//歌手详情

    public static Boolean SearchCurrentpostresultRefreshSuccess;//搜索是否成功获取数据
    public static Boolean SearchCurrentpostresultHttpSuccess;//搜索是否成功获取数据

    public static Boolean PulljieRefresh;

    public static String Musiccachetag;//是否有缓存
    public static String MusicCachePath;
    public static String Currentpagername;
    public static String SearchHandler_post;
    public static File setcompact_filepath;

    public static int handle_time_tag;//启动时动画时间
    public static int handle_time_newesttag;//最新页面时间
    public static int handle_time_specialtag;//主题博物馆
    public static int handle_time_sharktag;//查询我的铃音
    public static int handle_time_thehottesttag;
    public static int handle_time_baseFragmenttag;
    public static int handle_time_downloadtag;
    public static int handle_time_collectiontag;
    public static int homefregment_listdatatag = 0;//homeregment的listview的数据加载状态
    public static int themuseumpager_listdatatag = 0;//主题博物馆的数据的加载tag
    public static int myringpager_listdatatag = 0;//查询我的铃音的的数据的加载标记
    public static int singerdate_buttonview = 0;//缓存文件
    /**
     * Built by initDisplayImageOptions behind a null check, so it is created only once per process
     * and then handed out by getOptions.
     */
    public static  DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    /**
     * Filled from getMemoryCacheSize; the image loader configuration below uses its own fixed 2 MB
     * cache instead.
     */
    public static int memoryCacheSize;

    public static BadgeView badge;
    public static HttpUtils httpUtils;


    public static List<String> selected_specialdetail  ;
    public static List<String> Collection_songinfo_List ;

    public static Intent intent;

    public static String musicId_;
    public static String share_music_url;

    public static int flag = 2;

    private static int mMainThreadId;//表示主线程id 当前线程id是什么，即主线程id
    private static Handler mMainHandler;//mHandler mHandler.post
    private static Looper mMainThreadLooper;//主线程的Looper对象 主线程所绑定的Looper对象
    private static Thread mMainThread;//主线程 当前执行线程，即主线程
    private static Context mContext;


    @Override
    public void onCreate() {
        // The start-up of com.syralio.thebells (Fresco, sMediaPlayer, mBaseFile) runs first.
        super.onCreate();
        // Completes the plugin hookup started in attachBaseContext, after the superclass start-up
        // has finished.
        PluginHelper.getInstance().applicationOnCreate(getBaseContext());
        // 初始化腾讯bugly
         CrashReport.initCrashReport(getApplicationContext(),getString(R.string.appId), false);
        //初始化ImageLoader
        initDisplayImageOptions();
        TCAgent.init(getApplicationContext());//数据统计
        initImageLoader();
        playcurrentitem = 0;
        fill = 0;
        Base51bellUrl = "jiejiedeshuo";
        Listentoall ="false";// 鉴定是否一键铃音标识
        Contact_person="";// 联系人的名字
        set_compact_iv1 = 0;// imageView是否被选道标识
        set_compact_iv2 = 0;
        set_compact_iv3 = 0;
        showcase0="";//记录分享的铃音好友的名字
        showcase1="";
        showcase2="";
        showcase3="";
        showcase4="";
        // 保存点赞返回的数据
        objectstr ="";
        // Volley keeps its disk cache under the given Context's cache directory; passing the
        // Application ties the queue to the process, not to one page.
        baseapplicationmQueue = Volley.newRequestQueue(this);
        memoryCacheSize = getMemoryCacheSize();
        clear_dialog = 0;//判断dialog 的story的窗口
        dialog_info ="提示";//弹窗提示信息
        circletag=0;//判断伴奏按钮是伴奏还是原唱；
        SearchHandler_post = "";
        Currentpagername = "";
        MusicCachePath="";
        Musiccachetag="";
        themuseumpager_listdatatag = 0;//主题博物馆的数据的加载标记
        myringpager_listdatatag = 0;//查询我的铃音的的数据的加载标记
        currentSearch_Post = "";
        currentSearch_fragment ="";
        currentSearch_result ="";
        setringFriendsurl=""; //获取铃音好友的路径路径（电话存放的路径）
        NewestRefreshSuccess = true;

        ClassificationdetailRefreshSuccess = true;
        SearchCurrentpostresultRefreshSuccess = true;
        TheHottestRefreshSuccess = true;
        SpecialRefreshSuccess = true;
        SharkRefreshSuccess = true;

        Specialpager="999";
        currentUrl = "";
        ClassificationTvTitle = "ff";//歌手分类的歌手名称
        currentspecialtextinfo="";//歌手名称和专辑名称
        Classificationpager = 999;
        bt_index = 0;
        Pageritem = 0;
        SearchPagerTag = 0;//主界面右上角搜索点击的索引值
        Listener_tag= 0;
        shark_data = 0;
        searchsharkitem = 0;//shark
        homefregment_listdatatag = 0;//homeregment的listview的数据加载状态
        // -999 marks each timing and play tag as not yet set; being negative, it can never equal a
        // zero-based list position, unlike the 0 defaults of the pager item fields.
        handle_time_tag = -999;//启动时动画时间
        handle_time_newesttag = -999;//最新页面时间
        handle_time_specialtag = -999;//主题博物馆
        handle_time_sharktag = -999;//查询我的铃音
        play_item = -999;//当前play播放音乐的item
        handle_time_thehottesttag = -999;
        newestpageritem=0;
        hottestpageritem=0;
        specialpageritem=0;
        selectedpageritem=0;
        classificationpageritem=0;

        handle_time_baseFragmenttag = -999;
        handle_time_downloadtag = -999;
        handle_time_collectiontag = -999;
        mPlayer = new MediaPlayer();
        // Counts entries in the meijieer55 folder, creating it if missing; 0 here means the folder
        // is empty or could not be read.
        singerdate_buttonview = getfilebig();//缓存文件是否有内容
        NewestRefreshSuccess = true;//最新字段是否成功获取数据

        // These lines run on the main thread because Application.onCreate does. So currentThread,
        // myTid and the no-argument Handler all refer to the main thread and its Looper.
        mContext                = this;
        mMainHandler            = new Handler();
        mMainThreadLooper       = getMainLooper();
        mMainThread             = Thread.currentThread();
        mMainThreadId           = android.os.Process.myTid();
        // Only this list is created here; selected_specialdetail is left unassigned by this class.
        Collection_songinfo_List = new ArrayList<String>();

        // Only builds an Intent aimed at MusicService; nothing in this method starts the service.
        intent =new Intent(this, MusicService.class);//启动音乐播放服务
        // Only a path string under external storage in the meijieer55Cache folder; nothing here
        // creates the file.
        notulr = Environment.getExternalStorageDirectory().getAbsoluteFile()+ "/meijieer55Cache/noturl.aac";
    }
    /**
     * Returns the Application itself once onCreate has run, and null before.
     */
    public static Context getContext() {
        return mContext;
    }
    public static Handler getMainHandler() {
        return mMainHandler;
    }

    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;//获取主线程的Looper对象
    }
    public static Thread getMainThread() {
        return mMainThread;
    }
    /**
     * This is the kernel thread id from Process.myTid, not Thread.getId, so a caller comparing
     * against it must also use Process.myTid().
     */
    public static int getMainThreadId() {
        return mMainThreadId;
    }
    /**
     * Counts the direct entries of meijieer55 on external storage, files and subfolders alike,
     * creating the folder first if it is not a directory. Returns 0 when listFiles gives null or
     * when any exception is thrown.
     */
    public static int getfilebig() {
        int len = 0;
        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath()+"/meijieer55";
            // mkdir creates only the last path element, and its result is not checked; a
            // SecurityException is printed and the count still goes ahead.
            try{
                if(!(new File(path)).isDirectory())
                {
                    (new File(path)).mkdir();
                }
            }catch(SecurityException e){
                e.printStackTrace();
            }
            File mfile=new File(path);
            //创建一个文件夹对象，赋值为外部存储器的目录
            File[] files=mfile.listFiles();
            //将所有文件存入files数组中
            if (files != null) {
                len = files.length;
            }
            return len;
        }catch (Exception ex){//文件又可能不存在，就会有异常，所以做了异常处理
            ex.printStackTrace();
            return len;
        }
    }
    /**
     * maxMemory is the heap limit in bytes, cast to int before dividing. For example, a 256 MB
     * limit (268435456) gives 33554432, which is 32 MB.
     */
    public int getMemoryCacheSize() {
        int memoryClass = (int) Runtime.getRuntime().maxMemory();
        int size = memoryClass / 8;
        return size;
    }
    public void initDisplayImageOptions() {
        // The options cache images in memory and on disk and honour EXIF rotation. RGB_565 stores
        // 2 bytes per pixel instead of 4 and drops alpha, and EXACTLY_STRETCHED scales each image
        // to fill the target size exactly, even when that means enlarging it.
        if (options == null) {
            // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .displayer(new FadeInBitmapDisplayer(388)) // 设置显示前的动画，这里渐入，设置为每张图片加载完后渐入，时长388毫秒
                    .build();
        }
    }
    public void initImageLoader() {
        // config is an instance field, so this check guards only repeated calls on this
        // Application. The disk cache is capped at 50 MB (52428800 bytes) and 200 files, file
        // names come from URI hash codes, and memory holds an LRU cache of 2 MB (2097152 bytes).
        if (config == null) {
            config = new ImageLoaderConfiguration
                    .Builder(getApplicationContext())
                    .denyCacheImageMultipleSizesInMemory()  //防止在内存中缓存多种尺寸图片
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))// 内存缓存的最大值
                    .memoryCacheSizePercentage(13)  // 可用内存的比例 设置内存使用百分比的缓存可用的应用内存
                    .diskCacheSize(50 * 1024 * 1024) // 硬盘缓存文件的最大值
                    .diskCacheFileCount(200)  // 最大缓存图片数量
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .threadPriority(10)
                    .imageDownloader(new BaseImageDownloader(getApplicationContext())) //自定义图片下载器
                    .writeDebugLogs() // 是否输出日志
                    .build();
            // ImageLoader is a process-wide singleton; until this call gives it a configuration,
            // it refuses to load images.
            ImageLoader.getInstance().init(config);
        }
    }


    /**
     * Returns null if initDisplayImageOptions has not run yet.
     */
    public static DisplayImageOptions getOptions() {
        return options;
    }



    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext and before onCreate, so the plugin helper sees the
        // base context ahead of everything else in the Application.
        PluginHelper.getInstance().applicationAttachBaseContext(base);
        super.attachBaseContext(base);
    }
}
