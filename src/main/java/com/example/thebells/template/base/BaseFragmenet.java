/*
 * Abstract base for pager fragments that builds its view once and reuses it, sets up shared HTTP
 * and image-loading helpers, and calls lazyLoad whenever the page becomes visible. Subclasses
 * supply the layout, and initView then initData run once, in that order, when the view is first
 * created. Background work reports back through sendMsg and the handler, which pass each Message
 * to the subclass's getMessage. downMusic and downCache fetch files with xUtils into fixed
 * external-storage folders, using resolveInDir to keep each file inside its folder.
 */
package com.example.thebells.template.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BaseFragment;
import com.example.thebells.fragment.HomeFragment;
import com.syralio.thebells.http.HttpHelper;
import com.example.thebells.template.utils.HttpSendUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

public abstract class BaseFragmenet extends Fragment {

	protected MediaPlayer mediaplayer;
	protected HttpHelper httpHelper;
	protected HttpUtils mUtils;
	public RequestQueue mQueue;
	public ImageLoader imageLoader;
	/**
	 * Matches the folder that downCache writes into; downMusic writes to a different folder.
	 */
	protected String basePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/meijieer55Cache/";
	private boolean isVisible;
	public HomeFragment homeFragment;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment, so getMessage runs on that thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getMessage(msg);
		}
	};

	private View mView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mediaplayer = BaseApplication.mPlayer;
		// On a later call the cached view is detached from its old parent so it can be added
		// again, and initView and initData are not run again.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {

			// Inflated with no parent, so the same view can be detached and returned on later
			// calls.
			mView = inflater.inflate(getLayoutId(), null);

			httpHelper = new HttpHelper(getActivity());
			mUtils = new HttpUtils();
			// Clears the HTTP cache held by xUtils each time a fragment first builds its view.
			mUtils.sHttpCache.clear();
			mQueue = BaseApplication.baseapplicationmQueue;
			imageLoader = new ImageLoader(mQueue, new BaseFragment.FragmentBitmapCache());
			homeFragment = new HomeFragment();
			// initView runs before initData, so data loading can rely on views already being
			// bound.
			initView(mView);
			initData();
		}
		return mView;
	}

	protected void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posting is asynchronous: getMessage sees msg.what and msg.obj only after the current code
	 * returns to the looper.
	 */
	protected void sendMsg(int msgWhat, Object msgObj) {
		Message msg = handler.obtainMessage();
		msg.obj = msgObj;
		msg.what = msgWhat;
		handler.sendMessage(msg);
	}

	protected abstract int getLayoutId();

	protected abstract void initView(View view);

	protected abstract void initData();

	protected abstract void getMessage(Message msg);

	protected abstract void lazyLoad();

	protected abstract void request(int tag);

	/**
	 * Pager adapters call this as pages switch, and the hint can arrive before onCreateView, so
	 * lazyLoad has to cope with views that are not yet created.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {
	}

	/**
	 * 下载资源文件(铃声)
	 * 
	 * @param Musicurl
	 *            资源路径
	 * @param musicinfo
	 *            音乐名称
	 * @param musicId
	 *            音乐ID
	 **/

	public void downMusic(final String Musicurl, final String musicinfo,
			final String musicId) {

		// A null result means the name was null, could not be resolved, or would leave the
		// download folder; the user is then told the download failed.
		final File file = resolveInDir(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/meijieer55/", musicinfo);
		if (file == null) {
			Toast.makeText(getActivity(), "铃声下载失败~", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// An existing file counts as already downloaded; its size and content are not checked.
		if (file.exists()) {
			Toast.makeText(getActivity(), "该铃声已下载了~", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getActivity(), "已添加至下载了~", Toast.LENGTH_SHORT)
					.show();
			HttpUtils http = new HttpUtils();
			// The two true flags turn on xUtils auto-resume and auto-rename for this download.
			http.download(
					Musicurl,
					file.getAbsolutePath(), true, true,
					new RequestCallBack<File>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {

							// On success the badge is updated on the HomeFragment instance this
							// fragment created, and musicId is reported.
							homeFragment.setviewbadge();
							HttpSendUtils.sendLoadMsg(musicId, getActivity());

						}

						@Override
						public void onFailure(HttpException error, String msg) {

							// With resume on, xUtils fails with this message when the file is
							// already complete, so the user sees "already downloaded" instead of
							// an error.
							if (msg.equals("maybe the file has downloaded completely")) {
								Toast.makeText(getActivity(), "该铃声已下载了~",
										Toast.LENGTH_SHORT).show();
							} else {

								Toast.makeText(getActivity(), "铃声下载失败~",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

	}

	/**
	 * 
	 * 缓存
	 */

	public void downCache(final String Musicurl, final String musicinfo,
			final Object[] obj) {

		// Unlike downMusic, a rejected name or a failed download shows the user nothing.
		final File cacheFile = resolveInDir(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/meijieer55Cache/", musicinfo);
		if (cacheFile == null) {
			return;
		}

		// Sets a 3000 ms connection timeout and turns resume and rename off, so each call fetches
		// the whole file again to the same path.
		HttpUtils http = new HttpUtils(3000);

		http.download(Musicurl,
				cacheFile.getAbsolutePath(), false, false,
				new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Message what 5 carries the caller's obj array to getMessage once the
						// file is on disk.
						sendMsg(5, obj);
					}
				});

	}

	/**
	 * Returns the file only when its canonical path lies strictly inside the canonical base.
	 * Example with base /b: "song.mp3" gives /b/song.mp3 and is accepted; "../song.mp3" gives
	 * /song.mp3 and is rejected; "../bx/a" gives /bx/a, which starts with "/b" but not "/b/", so
	 * it is rejected too.
	 */
	private static File resolveInDir(String baseDir, String name) {
		if (name == null) {
			return null;
		}
		try {
			File base = new File(baseDir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			if (target.getPath().startsWith(base.getPath() + File.separator)) {
				return target;
			}
		} catch (IOException e) {
			// A failed canonical lookup is treated the same as a path that leaves the folder.
			return null;
		}
		return null;
	}

	/**
	 * 检查网络 return 0,网络没打开 1,网络开启 2,wifi开启
	 */

	public int checkWork() {

		// Order matters: 0 (no connected network) is returned before Wi-Fi is checked, and 2 only
		// means the Wi-Fi radio is on, not that the active network is Wi-Fi.
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);

		if (!isNetworkConnected(getActivity()))
			return 0;
		else if (!wifiManager.isWifiEnabled())
			return 1;

		else
			return 2;
	}

	/**
	 * 判断是连上合法网络
	 */
	public static boolean isNetworkConnected(Context context) {

		// Only the currently active network is checked; when there is none, the result is false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

}
