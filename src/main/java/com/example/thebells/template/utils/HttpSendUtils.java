/*
 * Sends one-way reports to the ringtone server: a GET that records a download of a music ID, and a
 * POST that records a gift order with the caller, receiver, state and error message. Both share
 * one HttpUtils client, created on first use. Both callbacks are empty, so callers get no signal
 * of success or failure. The app version comes from BellUtils.getPackageVersion, so a failed
 * lookup puts the text null into the GET path.
 */
package com.example.thebells.template.utils;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpSendUtils {
    private static HttpUtils sUtils;

    public static void sendLoadMsg(String musicId, Context content) {
        Log.d("HttpSendUtils", "下载到本地  " + musicId);
        if (sUtils == null) sUtils = new HttpUtils();
        // The path segments are the version and then the music ID, ending in .do. The ID is placed
        // in the path as given.
        sUtils.send(HttpRequest.HttpMethod.GET,
                "http://api.ringtones.example/crt/addMusicNum/2/1/"
                        + BellUtils.getPackageVersion(content) + "/" + musicId + ".do", new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                });
    }

    public static void initBuyMsg(Context context, String musicId, String number, String receiverNum, String state, String errorMsg) {
        if (sUtils == null) sUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // sys and appId are fixed at 2 and 1, matching the 2/1 segment in the download path.
        params.addBodyParameter("sys", "2");
        params.addBodyParameter("appId", "1");
        params.addBodyParameter("version", BellUtils.getPackageVersion(context));
        params.addBodyParameter("musicId", musicId);
        // number is sent as call and receiverNum as giveCall.
        params.addBodyParameter("call", number);
        params.addBodyParameter("giveCall", receiverNum);
        params.addBodyParameter("state", state);
        params.addBodyParameter("errMsg", errorMsg);
        sUtils.send(HttpRequest.HttpMethod.POST, "http://api.ringtones.example/crt/giveOrderCrt.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

}
