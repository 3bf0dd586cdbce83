/*
 * Sends XML POST requests to the ring service on a background thread and posts each parsed
 * RingBean back through a Handler. initHttpData records the URL, parameters and request code in
 * fields, then httpConnect builds the body with getInputParam and the Authorization header with
 * getHeadParam, both chosen by that code. A 200 reply is parsed by RingXmlParser; any other status
 * or an IOException yields the failure() bean instead. sendResult delivers either one as a Message
 * whose what is the request code. A loading dialog is shown for every code except QUERYPERSON and
 * RINGDEFAULT.
 */
package com.example.thebells.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.bean.RingBean;
import com.example.thebells.template.view.loadingbar.BallView;
import com.syralio.thebells.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpManager {

	/**
	 * Built on first need by showProgress and reused by later requests; dismissed after each
	 * response or IOException.
	 */
	private Dialog mDialog;
	private AlertDialog.Builder mBuilder;

	private BallView mBallView;
	/**
	 * Receives every result; while it is null, sendResult drops results.
	 */
	public Handler handler;
	/**
	 * RingData request code that selects the body, the header and the Message what; each
	 * initHttpData call overwrites it.
	 */
	private int state = 0;
	public String urlString;

	private Context context;

	public static final int FAIL = 404;
	/**
	 * Last parsed response, written by the worker thread and re-sent by handleMessage.
	 */
	public RingBean ringBean;

	public Map<String, String> paramsMap;

	public HttpManager(Context context) {
		this.context = context;

	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * paramsMap must be non-null: for GETCODE and SMSLOGIN getInputParam reads it, and for every
	 * other code getHeadParam reads the token.
	 */
	public void initHttpData(String urlString, Map<String, String> paramsMap,
			int state) {
		this.urlString = urlString;
		this.paramsMap = paramsMap;
		
		// Copies musicId and receivemdn into BaseApplication so RingManager.showToast can log them
		// on failure; absent keys usually store null.
		try {
			BaseApplication.musicId_=paramsMap.get("musicId");
			BaseApplication.receiveNum=paramsMap.get("receivemdn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set before httpConnect because getInputParam and getHeadParam read state.
		this.state = state;
		httpConnect(state);
	}

	public void handleMessage() {
		sendResult(state, ringBean);
	}

	/**
	 * A missing key is concatenated as the text "null". For example, ORDERRING with musicId 123
	 * gives <request><musicId>123</musicId></request>; RINGDEFAULT sends musicId under crbtId, and
	 * codes without a case give an empty body.
	 */
	public String getInputParam() {
		String param = "";
		switch (state) {
		case RingData.GETCODE:
		case RingData.QUERYRING:
			param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><MSISDN>"
					+ paramsMap.get("phoneNum") + "</MSISDN></request>";
			break;
		case RingData.SMSLOGIN:
			param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><MSISDN>"
					+ paramsMap.get("phoneNum")
					+ "</MSISDN><smsCode>"
					+ paramsMap.get("smsCode")
					+ "</smsCode></request>";
			break;
		case RingData.OPENRING:
			param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request></request>";
			break;
		case RingData.ORDERRING:
			param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><musicId>"
					+ paramsMap.get("musicId") + "</musicId></request>";
			break;
		case RingData.PRESENTRING:
			param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><receivemdn>"
					+ paramsMap.get("receivemdn")
					+ "</receivemdn><musicId>"
					+ paramsMap.get("musicId")
					+ "</musicId></request>";
			break;
		case RingData.QUERYPERSON:
			param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request></request>";
			break;
		case RingData.RINGDEFAULT:
			param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><crbtId>"
					+ paramsMap.get("musicId") + "</crbtId></request>";
			break;
		}

		return param;
	}

	/**
	 * For ORDERRING with token t the result is OEPAUTH realm="OEP",Token="t",appID=...,excode="";
	 * GETCODE and SMSLOGIN omit the Token part.
	 */
	public StringBuffer getHeadParam() {
		StringBuffer authString = new StringBuffer();

		authString.append("OEPAUTH realm=\"OEP\",");
		if (state != RingData.GETCODE && state != RingData.SMSLOGIN)
			authString.append("Token=\"" + paramsMap.get("token") + "\",");
		authString
				.append("appID=\"YOUR_APP_ID\",pubKey=\"YOUR_PUB_KEY\",netMode=\"WIFI\",packageName=\"com.qxtimes.ringstory\",version=\"S3.1\",");
		if (state == RingData.PRESENTRING
				|| state == RingData.QUERYPERSON) {
			authString.append("excode=\"2000\"");
		} else {
			authString.append("excode=\"\"");
		}

		return authString;
	}

	public void httpConnect(final int flag) {
		if (flag!=RingData.QUERYPERSON && flag!=RingData.RINGDEFAULT) {
			if (mDialog != null) {
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
			} else {
			    showProgress();
			}
		}
		// Body, header and URL are captured before the thread starts, so a later initHttpData call
		// cannot change this request.
		final String inputParam = getInputParam();
		final StringBuffer authString = getHeadParam();
		final String requestUrl = urlString;
		new Thread() {
			@Override
			public void run() {

				HttpURLConnection conn = null;
				try {
					URL url = new URL(requestUrl);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					// Only the connect wait is capped, at 5 seconds; reading uses the connection
					// default.
					conn.setConnectTimeout(5000);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"text/xml; charset=UTF-8");
					conn.setRequestProperty("Authorization",
							authString.toString());
					conn.connect();

					OutputStreamWriter out = new OutputStreamWriter(
							conn.getOutputStream());
					out.write(inputParam.toString().toCharArray(),
							0,
							new String(inputParam.toString())
									.length());
					out.flush();
					out.close();

					// Only HTTP 200 is parsed; every other status becomes failure().
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// read characters from the input stream
						InputStream is = conn.getInputStream();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));

						// Lines are joined without separators, so line breaks in the reply are
						// dropped.
						String s = "", temp = "";
						while ((temp = br.readLine()) != null) {
							s += temp;
						}
						br.close();
						
						RingXmlParser ringXmlParser = new RingXmlParser(context);
						RingBean bean = ringXmlParser.parse(s);
						ringBean = bean;

						// The message what is the flag captured for this request, not the current
						// state field.
						sendResult(flag, bean);
					} else {
						sendResult(flag, failure());
					}

					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}

				} catch (IOException e) {
					e.printStackTrace();
					sendResult(flag, failure());
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/** The answer that the listeners get when the server gives none: it fails isResposeOK. */
	private static RingBean failure() {
		RingBean bean = new RingBean();
		bean.setResCode(String.valueOf(FAIL));
		bean.setResMsg("网络不给力,请稍后再试");
		return bean;
	}

	/**
	 * A null bean leaves msg.obj null.
	 */
	private void sendResult(int what, RingBean bean) {
		if (null != handler) {
			Message msg = new Message();
			if (bean != null) {
				msg.obj = bean;
			}
			msg.what = what;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Keeps the dialog in mDialog so httpConnect can show it again instead of inflating it again.
	 */
	private void showProgress() {
		mDialog = new Dialog(context, R.style.showLoading);
		View view = View.inflate(context, R.layout.act_loadingbar, null);
		mBallView = (BallView)view.findViewById(R.id.loading);
		
		TextView text = new TextView(context); 
		mDialog.setContentView(view);
		mDialog.show();
	}
}
