/*
 * Shows an update prompt whose images, texts, colours and font sizes come from the
 * UpdateBean.Update passed in the intent under "updateBean". The update button downloads the APK
 * on a background thread to external storage and then opens the system installer. The worker
 * reports through sendMsg: 6 carries the total length, 7 the bytes read so far, 0 the finished
 * file and 2 an exception, and getMessage updates the progress dialog or starts the installer.
 * mDialog and isLoadFinish decide what later taps do.
 */
package com.syralio.thebells.act;

import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.data.UpdateBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Act_Update extends BaseAct implements View.OnClickListener {

    private SimpleDraweeView mCloseDraweeView, mTopBgDraweeView;
    private TextView mTv_hint;
    private ScrollView mScroll_content;
    private Button mBtn_update;
    private TextView mTv_prompt, mTv_title;
    private String mDownUrl;
    private ProgressDialog mDialog;
    /**
     * Set only when message 0 arrives, so later taps open the installer again instead of showing
     * the dialog.
     */
    private boolean isLoadFinish = false;
    /**
     * Kept so a later tap can resend message 0 with the same file.
     */
    private File mFile = null;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 0:
                isLoadFinish = true;
                // The dialog is closed before the installer screen opens over this activity.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                //下载完成
                Intent intent = new Intent();
                mFile = (File) msg.obj;
                intent.setAction("android.intent.action.VIEW");//为Intent设置动作 即显示界面
                intent.addCategory("android.intent.category.DEFAULT");//设置Intent的分类
                //android.intent.action.VIEW文件路径，打开应用程序安装界面  MIME ,这里打开的Apk文件 file://apk文件路径uri]
                intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
                startActivity(intent);
                break;
            case 2:
                //失败
                Exception e = (Exception) msg.obj;
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Clearing the dialog makes the next tap go through alertLoad and start a fresh
                // download.
                mDialog = null;
                showToast("下载出错");
                if (e instanceof NetworkErrorException) {

                } else if (e instanceof IOException) {

                } else if (e instanceof FileNotFoundException) {

                } else if (e instanceof MalformedURLException) {

                }
                break;
            case 6:
                // HttpURLConnection returns -1 for the content length when the server does not
                // send one.
                mDialog.setMax((int) msg.obj);
                break;
            case 7:
                // The running byte total, measured against the maximum set by message 6.
                mDialog.setProgress((int) msg.obj);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_update;
    }

    @Override
    protected void initView() {
        mCloseDraweeView = (SimpleDraweeView) findViewById(R.id.top_img_btn);
        mTopBgDraweeView = (SimpleDraweeView) findViewById(R.id.top_img_content);
        mTv_hint = (TextView) findViewById(R.id.tv_MoreHint);
        mScroll_content = (ScrollView) findViewById(R.id.tv_content);
        mBtn_update = (Button) findViewById(R.id.btn_updata_new);
        mTv_prompt = (TextView) findViewById(R.id.tv_prompt);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        //给控件添加点击监听器
        mBtn_update.setOnClickListener(this);
        mCloseDraweeView.setOnClickListener(this);
        mTopBgDraweeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //接收传来的参数
        UpdateBean.Update updateBean = (UpdateBean.Update) getIntent().getSerializableExtra("updateBean");
        // An empty URL is caught later in onClick with a toast.
        mDownUrl = updateBean.url;
        //顶部图片关闭、优惠图
        mCloseDraweeView.setImageURI(Uri.parse(updateBean.btImg));
        mTopBgDraweeView.setImageURI(Uri.parse(updateBean.topImg));
        //标题
        String content = updateBean.infoContent;
        //提示内容
        mTv_hint.setText(updateBean.titleContent);
        // Colour strings must be valid for Color.parseColor and font fields must be integers, or
        // these calls throw.
        mTv_hint.setTextColor(Color.parseColor(updateBean.titleColor));
        // The one-argument setTextSize takes the value in scaled pixels, so a field of "16" means
        // 16 sp.
        mTv_hint.setTextSize(Integer.parseInt(updateBean.titleFont));
        //立即升级
        mBtn_update.setText(updateBean.updateContent);
        mBtn_update.setTextColor(Color.parseColor(updateBean.updateColor));
        mBtn_update.setTextSize(Integer.parseInt(updateBean.updateFont));
        //底部提示
        mTv_prompt.setText(updateBean.bottomContent);
        mTv_prompt.setTextSize(Integer.parseInt(updateBean.bottomFont));
        mTv_prompt.setTextColor(Color.parseColor(updateBean.bttomColor));
        //标题
        mTv_title.setText(content.trim());
        mTv_title.setTextSize(Integer.parseInt(updateBean.infoFont));
        mTv_title.setTextColor(Color.parseColor(updateBean.infoColor));

    }

    @Override
    protected void request(int flag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_updata_new://立即升级
                // With no download URL, the tap shows a toast and no download starts.
                if (TextUtils.isEmpty(mDownUrl)) {
                    showToast("下载出错");
                } else {
                    //调用下载工具
                    if (mDialog == null) {
                        alertLoad();//加载
                        //开始下载文件
                        satrtLoadApk();
                    } else {
                        //已经初始化过dialog了
                        if (!isLoadFinish) {
                            // The download is still running, for example after the dialog was
                            // dismissed with back, so the same dialog is shown again.
                            mDialog.show();
                        } else {// 下载完成
                            sendMsg(0, mFile);
                        }
                    }
                }
                break;
            case R.id.top_img_btn://关闭窗口
                finish();
                break;
        }
    }

    private void satrtLoadApk() {
        //网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(mDownUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    int code = conn.getResponseCode();
                    // The length is reported before the status code is checked.
                    int length = conn.getContentLength();//获取文件长度
                    sendMsg(6, length);
                    //创建一个存放下载文件的文件
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/51Bells", "铃声馆.apk");
                    if (code == HttpURLConnection.HTTP_OK) {
                        //获取服务器返回的输入流
                        InputStream is = conn.getInputStream();
                        //创建一个文件输出流
                        OutputStream os = null;
                        try {
                            os = new FileOutputStream(file);
                            // A 1 KB buffer with a progress message after each read; a
                            // 2,097,152-byte file sends at least 2048 messages.
                            byte[] buff = new byte[1024];
                            int leng = -1;
                            int progress = 0;
                            while ((leng = is.read(buff)) != -1) {
                                os.write(buff, 0, leng);
                                os.flush();
                                progress += leng;
                                sendMsg(7, progress);
                            }
                        } finally {
                            if (os != null) {
                                os.close();
                            }
                            is.close();
                            conn.disconnect();
                        }
                        //下载完成
                        sendMsg(0, file);
                    } else {
                        conn.disconnect();
                        // A status other than 200, such as 404, is reported as an exception with
                        // the text "HTTP 404".
                        sendMsg(2, new NetworkErrorException("HTTP " + code));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a bad URL or a missing storage folder, ends in
                    // message 2.
                    sendMsg(2, e);
                }
            }
        }).start();
    }

    private void alertLoad() {
        //提示  正在加载进度条
        mDialog = new ProgressDialog(this);
        // A horizontal, determinate bar, so messages 6 and 7 show real progress.
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setIndeterminate(false);
        mDialog.setTitle("正在下载");
        mDialog.setMessage("请稍候...");
        mDialog.show();
        // Back can dismiss the dialog, but the download thread keeps running, and mDialog stays
        // set for the next tap.
        mDialog.setCancelable(true);

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (mDialog != null) mDialog.dismiss();
        overridePendingTransition(0,0);
    }
}
