/*
 * Gives screens one entry point for ring-service operations and SMS verification, and fans each
 * result out to registered RingManagerLisener objects. Each request method hands a URL and
 * RingData code to a single HttpManager, which posts a RingBean back to this class's handler; the
 * handler treats resCode "000000" as success and calls onSuccess or onFailure with that code. An
 * SMSSDK path set up by initOtherLogin feeds synthetic beans into the same handler under GETCODE
 * and SMSLOGIN. The token, phone number and user name are kept in SharedPreferences.
 */
package com.example.thebells.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.thebells.RingDialogActivity;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.bean.RingBean;
import com.example.thebells.bean.UserInfoBean;
import com.syralio.thebells.http.HttpHelper;
import com.example.thebells.template.utils.HttpSendUtils;
import com.example.thebells.template.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 彩铃相关处理类 使用方法:调用相关方法,设置参数并请求
 */
public class RingManager {
	private final String TAG = "RingManager";

	/**
	 * Set from a successful SMSLOGIN response and used by getToken as the default when nothing is
	 * stored.
	 */
	public String token = "";

	private Context context;

	private HttpManager httpManager;

	/**
	 * Called in registration order; a listener added twice is called twice, and null entries are
	 * skipped.
	 */
	private List<RingManagerLisener> listeners = new ArrayList<RingManagerLisener>();

	// 处理同步获取结果
	Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that builds this object, so
		// RingManager must be constructed on a thread with a Looper, and callbacks run there.
		// Every branch except default reads ringBean, so each message must carry a bean.
		public void handleMessage(android.os.Message msg) {
			int state = msg.what;
			RingBean ringBean = (RingBean) msg.obj;
			switch (state) {
			case RingData.GETCODE://获取验证码成功
				if (isResposeOK(ringBean)) {
					onSuccess(ringBean, RingData.GETCODE);
				} else {
					onFailure(ringBean, RingData.GETCODE);
				}
				break;
			case RingData.SMSLOGIN:
				if (isResposeOK(ringBean)) {//登陆成功
				    // Listeners run before the token is saved, so getToken inside onSuccess still
				    // returns the previous stored value. The com.ring.smslogin broadcast is sent
				    // here and again when user info arrives, so receivers can get it twice.
				    onSuccess(ringBean, RingData.SMSLOGIN);
					token = ringBean.getToken();
					saveToken();
					getUserInfo();
					Intent intent=new Intent();
					intent.setAction("com.ring.smslogin");
					context.sendBroadcast(intent);
				} else {
					onFailure(ringBean, RingData.SMSLOGIN);
				}
				break;
			case RingData.OPENRING:
				if (isResposeOK(ringBean)) {
					onSuccess(ringBean, RingData.OPENRING);
				} else {
					onFailure(ringBean, RingData.OPENRING);
				}
				break;
			case RingData.ORDERRING:
				// Only ORDERRING and PRESENTRING show a toast or error screen, before the
				// listeners are called.
				showToast(ringBean.getResCode(), ringBean.getResMsg());
				if (isResposeOK(ringBean)) {
					onSuccess(ringBean, RingData.ORDERRING);
				} else {
					onFailure(ringBean, RingData.ORDERRING);
				}
				break;
			case RingData.PRESENTRING:
			    
				showToast(ringBean.getResCode(), ringBean.getResMsg());
				if (isResposeOK(ringBean)) {
					onSuccess(ringBean, RingData.PRESENTRING);
				} else {
					onFailure(ringBean, RingData.PRESENTRING);
				}
				break;
			case RingData.QUERYPERSON:
				if (isResposeOK(ringBean)) {
					onSuccess(ringBean, RingData.QUERYPERSON);
				} else {
					onFailure(ringBean, RingData.QUERYPERSON);
				}
				break;
			case RingData.RINGDEFAULT://设置彩铃
				if (isResposeOK(ringBean)) {
					
					onSuccess(ringBean, RingData.RINGDEFAULT);
				} else {
					onFailure(ringBean, RingData.RINGDEFAULT);
				}
				break;

			case RingData.QUERYRING:
				if (isResposeOK(ringBean)) {
					
					onSuccess(ringBean, RingData.QUERYRING);
				} else {
					onFailure(ringBean, RingData.QUERYRING);
				}
				break;
			// Codes with no case, such as OPENWRAPMONTH, are ignored.
			default:
				break;
			}
		};
	};

	/**
	 * A new HttpManager has no handler yet, so this class's handler is always installed here.
	 */
	public RingManager(Context context) {
		this.context = context;
		httpManager = new HttpManager(context);
		if (httpManager.getHandler() == null)
			httpManager.setHandler(handler);

	}

	/**
	 * Must be called before getVerificationCode or submitVerificationCode for their results to
	 * reach listeners. Per the comments, result -1 means completion and events 2 and 3 are getting
	 * and submitting a code; successes become "000000" beans, and failures carry the result number
	 * as resCode, which never equals "000000", so onFailure follows.
	 */
	public void initOtherLogin() {
		SMSSDK.initSDK(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

		EventHandler eh = new EventHandler() {

			public void afterEvent(int event, int result, Object data) {

				
				if (result == -1) {
					// 回调完成

					if (event == 3) {
						// 提交验证码成功
						if (handler != null) {
							Message msg = new Message();
							RingBean ringBean = new RingBean();
							ringBean.setToken("YOUR_MOB_APP_SECRET");
							ringBean.setResCode("000000");
							ringBean.setResMsg("MOB登录成功");
							msg.obj = ringBean;
							msg.what = RingData.SMSLOGIN;
							handler.sendMessage(msg);
						}
						
					} else if (event == 2) {
						// 获取验证码成功
						if (handler != null) {
							Message msg = new Message();
							RingBean ringBean = new RingBean();
							ringBean.setToken("YOUR_MOB_APP_SECRET");
							ringBean.setResCode("000000");
							ringBean.setResMsg("MOB获取验证码成功");
							msg.obj = ringBean;
							msg.what = RingData.GETCODE;
							handler.sendMessage(msg);
						}
						
					}
				} else {
					((Throwable) data).printStackTrace();
					if (handler != null && (event == 3 || event == 2)) {
						Message msg = new Message();
						RingBean ringBean = new RingBean();
						ringBean.setResCode(String.valueOf(result));
						ringBean.setResMsg(((Throwable) data).getMessage());
						msg.obj = ringBean;
						msg.what = event == 3 ? RingData.SMSLOGIN : RingData.GETCODE;
						handler.sendMessage(msg);
					}
				}
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	public void getVerificationCode(String phoneNum) {
		// Sends the number with the fixed zone code 86.
		SMSSDK.getVerificationCode("86", phoneNum);
	}

	public void submitVerificationCode(String phoneNum, String smsCode) {
		SMSSDK.submitVerificationCode("86", phoneNum, smsCode);
	}
    //登陆,开通，订购，赠送等接口toast提示内容
	public void showToast(String msgCode, String msg) {
		Log.d(TAG,"msgCode    "+msgCode+"  msg  "+msg);
		if(msgCode.equals("000000")){
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}else{
			Intent intent=new Intent();
			intent.setClass(context, RingDialogActivity.class);
			intent.putExtra("errorMsg", msg);
			context.startActivity(intent);
			
			//对于所有彩铃失败的接口，发送buy的日志
			HttpSendUtils.initBuyMsg(context, BaseApplication.musicId_, getPhoneNum(), BaseApplication.receiveNum, msgCode, msg);
		}
		
	}

	/**
	 * The URL is userInfoUrl followed by getUser/, the stored phone and .do; for phone 123 that
	 * ends in getUser/123.do, and an unset phone gives getUser/.do.
	 */
	public void getUserInfo() {
		HttpHelper helper = new HttpHelper(context);
		String url = RingData.userInfoUrl
				+ "getUser/" + getPhoneNum() + ".do";
		helper.NetObject(Request.Method.GET, url, null, UserInfoBean.class, mListener,
				mErrorListener);
	}

	
	/**
	 * With no body, the phone number is stored as the user name; otherwise the nickname is saved
	 * and the head image is loaded. Either way, a login broadcast follows.
	 */
	private Response.Listener mListener = new Response.Listener() {

		@Override
		public void onResponse(Object response) {
			Log.d("user", "获取用户信息成功");
			
			UserInfoBean userInfoBean=(UserInfoBean) response;
			if(userInfoBean.body==null){
				SharedPreferences preferences = context.getSharedPreferences(
						"userName", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit(); 
				editor.putString("userName", getPhoneNum());
				editor.commit();
			}else{
				saveUserName(context, (UserInfoBean) response);
				ImageUtil.loadImg(context, userInfoBean.body.getHpImage());
			}
			Intent intent=new Intent();
			intent.setAction("com.ring.smslogin");
			context.sendBroadcast(intent);
			
		}

	};

	/**
	 * Errors leave the stored name unchanged and send no broadcast.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}

	};

	/**
	 * Only an exact "000000" counts as success; a null resCode throws.
	 */
	public boolean isResposeOK(RingBean ringBean) {
		if (ringBean.getResCode().equals("000000")) {
			return true;
		}
		return false;
	}

	/**
	 * Errors such as a missing body are caught and printed, leaving the previous name in place.
	 */
	public static void saveUserName(Context context,
			UserInfoBean userInfoBean) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"userName", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit(); 
			editor.putString("userName", userInfoBean.body.getNickname());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string until a name has been saved.
	 */
	public static String getUserName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"userName", Context.MODE_PRIVATE);
		return preferences.getString("userName", "");
	}

	public void saveToken() {
		SharedPreferences preferences = context.getSharedPreferences("ringToken",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("token", token);
		editor.commit();
	}
	
	/**
	 * Stores an empty string instead of removing the key, so getToken then returns "" rather than
	 * the in-memory token.
	 */
	public void cleanToken() {
		SharedPreferences preferences = context.getSharedPreferences("ringToken",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("token", "");
		editor.commit();
	}

	/**
	 * Falls back to the token field only when the key has never been written.
	 */
	public String getToken() {
		SharedPreferences preferences = context.getSharedPreferences("ringToken",
				Context.MODE_PRIVATE);

		return preferences.getString("token", token);
	}

	public void savePhoneNum(String phoneNum) {
		SharedPreferences preferences = context.getSharedPreferences("phoneNum",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("phoneNum", phoneNum);
		editor.commit();
	}

	public String getPhoneNum() {
		SharedPreferences preferences = context.getSharedPreferences("phoneNum",
				Context.MODE_PRIVATE);
		return preferences.getString("phoneNum", "");
	}

	
	
	
	/**
	 * 获取验证码
	 * 
	 * @param paramsMap 请求参数
	 */
	public void getValidateCode(Map<String, String> paramsMap) {
		// phoneNum
		httpManager.initHttpData(RingData.getCodeUrl, paramsMap,
				RingData.GETCODE);
	}

	/**
	 * 短信验证登录
	 * 
	 * @param paramsMap 请求参数
	 */
	public void smsLoginAuth(Map<String, String> paramsMap) {
		// phoneNum smsCode
		httpManager.initHttpData(RingData.smsLoginUrl, paramsMap,
				RingData.SMSLOGIN);
	}

	/**
	 * 开通
	 */
	public void openRing(Map<String, String> paramsMap) {

		// The map needs only a token for the header.
		httpManager.initHttpData(RingData.openRingUrl, paramsMap,
				RingData.OPENRING);
	}

	/**
	 * 订购
	 * 
	 * @param paramsMap 请求参数
	 */
	public void orderRing(Map<String, String> paramsMap) {

		// Needs musicId for the body and token for the header.
		httpManager.initHttpData(RingData.orderRingUrl, paramsMap,
				RingData.ORDERRING);
	}

	/**
	 * 赠送
	 * 
	 * @param paramsMap 请求参数
	 */
	public void presentRing(Map<String, String> paramsMap) {

		// Needs receivemdn, musicId and token; the header also carries excode 2000.
		httpManager.initHttpData(RingData.presentRingUrl, paramsMap,
				RingData.PRESENTRING);
	}

	/**
	 * 个人彩铃盒 query person box
	 */
	public void queryPersonRing(Map<String, String> paramsMap) {

		// Needs a token; no loading dialog is shown for this code.
		httpManager.initHttpData(RingData.queryPersonRing, paramsMap,
				RingData.QUERYPERSON);

	}

	/**
	 * set ring
	 * 
	 * @param paramsMap 请求参数
	 */
	public void ringDefault(Map<String, String> paramsMap) {
		// musicId is sent under the crbtId tag; runs without a loading dialog.
		httpManager.initHttpData(RingData.ringDefault, paramsMap,
				RingData.RINGDEFAULT);
	}

	/**
	 * query is ring
	 * 
	 * @param map 请求参数
	 */
	public void queryIsRing(Map<String, String> map) {
		// Needs phoneNum for the body and a token for the header.
		httpManager.initHttpData(RingData.QUERYISRING, map, RingData.QUERYRING);
	}

	/**
	 * Uses ArrayList iteration, so adding or removing a listener inside a callback throws
	 * ConcurrentModificationException.
	 */
	public void onSuccess(RingBean ringBean, int type) {
		for (RingManagerLisener listener : listeners) {
			if (listener != null) {
				listener.onSuccess(ringBean, type);
			}
		}
	}

	public void onFailure(RingBean ringBean, int type) {
		for (RingManagerLisener listener : listeners) {
			if (listener != null) {
				listener.onFailure(ringBean, type);
			}
		}
	}

	public void addRingManagerLisener(RingManagerLisener ringManagerLisener) {
		listeners.add(ringManagerLisener);
	}
	
	public void removeRingManagerLisener(RingManagerLisener ringManagerLisener) {
		listeners.remove(ringManagerLisener);
	}
	
	/**
	 * Receives each result with its RingData code as type; beans from failed transfers carry
	 * resCode 404 and a fixed network message.
	 */
	public static interface RingManagerLisener {
		public void onSuccess(RingBean ringBean, int type);

		public void onFailure(RingBean ringBean, int type);
	}

}
