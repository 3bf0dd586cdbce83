/*
 * Shows an update prompt styled from an UpdateBean.Update passed as the "bean" extra, and
 * downloads the new APK when the update button is tapped. The download runs on a worker thread
 * that posts to mHandler: what 2 carries the content length for the progress bar maximum, 8 the
 * running byte count, 11 the finished file, and 3 with 1 a failure. mHandler runs on the main
 * thread, updates the ProgressDialog created by alertLoad, and on completion hands the file to the
 * package installer. The top button image closes the screen.
 */
package com.example.thebells.template.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.template.model.UpdateBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syralio.thebells.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 更新界面
 */
public class Act_Update extends Activity implements View.OnClickListener {

    private ImageView mIv_topContent;
    private ImageView mIv_topBtn;
    private TextView mTv_hint;
    private ScrollView mScroll_content;
    private Button mBtn_update;
    private TextView mTv_prompt;
    private TextView mTv_title;

    /**
     * Copied from the bean in initData; the download thread reads it when the button is tapped.
     */
    private String loadUrl ="";

    /**
     * Created in alertLoad before the download thread starts, so it exists when any handler
     * message arrives.
     */
    private ProgressDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar();
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.act_update);
        mIv_topContent = (ImageView) findViewById(R.id.top_img_content);
        mIv_topBtn = (ImageView)findViewById(R.id.top_img_btn);
        mTv_hint = (TextView) findViewById(R.id.tv_MoreHint);

        mScroll_content = (ScrollView) findViewById(R.id.tv_content);
        mBtn_update = (Button) findViewById(R.id.btn_updata_new);
        mTv_prompt = (TextView) findViewById(R.id.tv_prompt);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mBtn_update.setOnClickListener(this);
        mIv_topBtn.setOnClickListener(this);
        mIv_topContent.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
     // The extra must be present; a missing bean makes the next line throw NullPointerException.
     UpdateBean.Update bean = (UpdateBean.Update) intent
                .getSerializableExtra("bean");
      loadUrl = bean.url;
        ImageLoader.getInstance().displayImage(bean.topImg,mIv_topContent, BaseApplication.getOptions());
        ImageLoader.getInstance().displayImage(bean.btImg, mIv_topBtn,BaseApplication.getOptions());
       String content = bean.infoContent;
        mTv_hint.setText(bean.titleContent);
        // Each color field must be a form Color.parseColor accepts, such as "#FF0000", and each
        // font field a plain integer string such as "16"; anything else throws and onCreate fails.
        mTv_hint.setTextColor(Color.parseColor(bean.titleColor));
        mTv_hint.setTextSize(Integer.parseInt(bean.titleFont));

        mBtn_update.setText(bean.updateContent);
        mBtn_update.setTextColor(Color.parseColor(bean.updateColor));
        mBtn_update.setTextSize(Integer.parseInt(bean.updateFont));

        mTv_prompt.setText(bean.bottomContent);
        mTv_prompt.setTextSize(Integer.parseInt(bean.bottomFont));
        mTv_prompt.setTextColor(Color.parseColor(bean.bttomColor));
        // Only the body text is trimmed, so leading and trailing blank lines from the server are
        // not shown.
        mTv_title.setText(content.trim());

        mTv_title.setTextSize(Integer.parseInt(bean.infoFont));
        mTv_title.setTextColor(Color.parseColor(bean.infoColor));

    }

    /**
     * 沉浸状态栏
     */
    private void initSystemBar() {
        // Translucent status bars exist from KITKAT (API 19) on; older versions keep the normal
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_updata_new:
                // The dialog is shown first so mDialog is set before the thread can post progress.
                alertLoad();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection conn=null;
                        InputStream is=null;
                        FileOutputStream fos=null;
                        try {
                            URL url=new URL(loadUrl);
                            conn= (HttpURLConnection) url.openConnection();
                            // Only the read timeout is set; the connect timeout keeps the
                            // connection's default.
                            conn.setReadTimeout(5000);
                            // getResponseCode performs the request; a network error here throws
                            // IOException and lands in the catch below.
                            int code=conn.getResponseCode();
                            // getContentLength returns -1 when the server sends no length; it is
                            // posted before the status check, so the bar's maximum is set even
                            // ahead of an error.
                            int length=conn.getContentLength();
                            Message msg=Message.obtain();
                            msg.what=2;
                            msg.obj=length;
                            mHandler.sendMessage(msg);
                            int progress=0;
                            File file1=Environment.getExternalStorageDirectory();
                            // The APK is written to the root of external storage under a fixed
                            // name, and FileOutputStream overwrites any earlier download.
                            File file=new File(file1,"51铃声馆.apk");
                            if (code==HttpURLConnection.HTTP_OK){
                                is= conn.getInputStream();
                                fos=new FileOutputStream(file);
                                // Copies in 1024-byte chunks; progress is the running total, e.g.
                                // reads of 1024, 1024 and 452 bytes post 1024, 2048 and 2500.
                                byte[] buffer=new byte[1024];
                                int leng=0;
                                while (-1!=(leng=is.read(buffer))){
                                    fos.write(buffer, 0, leng);
                                    fos.flush();
                                    progress+=leng;
                                    // A fresh Message is obtained each time because a sent Message
                                    // belongs to the queue and must not be reused.
                                    msg=Message.obtain();
                                    msg.what=8;
                                    msg.obj=progress;
                                    mHandler.sendMessage(msg);
                                }
                                // Closed before posting 11 so the installer sees the whole file on
                                // disk.
                                fos.close();
                                is.close();
                                msg= Message.obtain();
                                msg.what=11;
                                msg.obj=file;
                                mHandler.sendMessage(msg);
                            }else {
                                // Any status other than 200 is reported with the same failure code
                                // 1 as an exception.
                                mHandler.obtainMessage(3, 1).sendToTarget();
                            }

                        }catch (MalformedURLException e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(3, 1).sendToTarget();
                        }catch (FileNotFoundException e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(3, 1).sendToTarget();
                        }catch (IOException e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(3, 1).sendToTarget();
                        }finally {
                            try {
                                if (fos!=null) fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (is!=null) is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Releases the connection whether or not the download finished.
                            if (conn!=null) conn.disconnect();
                        }
                    }
                }).start();

                break;
            case R.id.top_img_btn:
                finish();
                break;
        }

    }

    /**
     * 显示下载进度
     */
    private void alertLoad() {
        // 1.创建一个diaog对话框
        mDialog = new ProgressDialog(this);
        // 2.1设置对话框的样式
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 2.2表示是否显示进度
        mDialog.setIndeterminate(false);
        // 2.3设置提示信息
        mDialog.setTitle("正在下载");
        // 2.4设置提示下载信息
        mDialog.setMessage("请稍候...");

        // 3.展示进度条
        mDialog.show();
    }

    /**
     * Created during Activity construction, so messages are handled on the main thread, where the
     * dialog may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // obj was boxed as an Integer by the sender, so the cast unboxes it.
                    int mainPro = (int) msg.obj;
                    if (mDialog != null) {
                        mDialog.setMax(mainPro);
                    }
                    break;
                case 3:
                    int code = (int) msg.obj;
                    // Not null-checked because only the update button posts here, and it calls
                    // alertLoad before starting the thread.
                    mDialog.dismiss();
                    if (code == 1) {
                        Toast.makeText(Act_Update.this, "亲,您的网络在开小差", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 8:
                    int progress = (int) msg.obj;
                    if (mDialog != null) {
                        mDialog.setProgress(progress);
                    }
                    break;
                case 11:
                    if (mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The Android package MIME type routes the intent to the package installer for
                    // the downloaded file.
                    intent.setDataAndType(Uri.fromFile((File)msg.obj), "application/vnd.android.package-archive");
                    startActivity(intent);
                    break;
            }
        }
    };

}
