/*
 * Lets the signed-in user view and edit their profile: change the avatar, change the nickname, or
 * sign out, with values kept in SPUtils preferences under "userName", "userPhoto" and
 * "photoNumber". A new avatar comes from the gallery or the camera, is decoded in
 * onActivityResult, then edited in a crop panel that replaces the profile panel on screen.
 * Confirming the crop writes a JPEG on a background thread and hands its path to getMessage, which
 * shows it and calls request(33) to upload it as Base64. A nickname change calls request(34)
 * instead, and both uploads end by broadcasting "com.wcl.singin".
 */
package com.syralio.thebells.act;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.idl.Constanct;
import com.syralio.thebells.utils.BitmapUtils;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.view.cropView.CropImageType;
import com.syralio.thebells.view.cropView.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Panels swap by visibility: mLinearCrop holds the profile rows and mLinear_cropImageView holds
 * the crop editor, and exactly one is shown at a time.
 */
public class Act_User_Info extends BaseAct implements View.OnClickListener {

    private SimpleDraweeView mUser_view;
    private TextView mTv_userName;
    private String mUpdateName;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    private LinearLayout mLinearCrop;
    private CropImageView mCropImageView;
    private Toolbar mToolbar;
    private File tempFile;
    /**
     * Picked or captured image waiting to go into the crop view; reset to null after each
     * hand-off, so the null check in onActivityResult never sees a stale image.
     */
    private Bitmap bitmap;
    /**
     * Absolute path of the last cropped JPEG, set by message 0 and read by request(33).
     */
    private String photoPath = "";
    private LinearLayout mLinear_cropImageView;
    /**
     * Corner-handle image for the crop overlay, decoded once in initData.
     */
    private Bitmap mCircleBit;

    /**
     * Message codes match those sent in this class: 0 carries the saved crop path, and 5 follows a
     * server response.
     */
    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 0:
                photoPath = (String) msg.obj;
                mUser_view.setImageURI(Uri.parse("file://" + photoPath));
                dismissDialog();
                // The upload must come after photoPath is assigned above, because request(33)
                // decodes the file at that path.
                request(33);
                break;
            case 5:
                sendBroadcast(new Intent("com.wcl.singin"));

                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_user_info;
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);


        mUser_view = (SimpleDraweeView) findViewById(R.id.faceImg);

        RelativeLayout relativeHead = (RelativeLayout) findViewById(R.id.relative_rehead);
        RelativeLayout relativeName = (RelativeLayout) findViewById(R.id.relative_rename);
        RelativeLayout relativeCancel = (RelativeLayout) findViewById(R.id.login_cancel);
        mTv_userName = (TextView) findViewById(R.id.userName);

        mLinearCrop = (LinearLayout) findViewById(R.id.linear_Crop);
        mCropImageView = (CropImageView) findViewById(R.id.cropImageview);
        mLinear_cropImageView = (LinearLayout) findViewById(R.id.linear_Crop_imageView);
        Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
        ImageView iv_Rotate = (ImageView) findViewById(R.id.iv_Rotate);
        ImageView iv_flip_Vertical = (ImageView) findViewById(R.id.iv_flip_Vertical);
        ImageView iv_flip_Level = (ImageView) findViewById(R.id.iv_flip_Level);
        Button btn_sure = (Button) findViewById(R.id.btn_sure);


        btn_cancle.setOnClickListener(this);
        iv_Rotate.setOnClickListener(this);
        iv_flip_Vertical.setOnClickListener(this);
        iv_flip_Level.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        relativeCancel.setOnClickListener(this);
        relativeHead.setOnClickListener(this);
        relativeName.setOnClickListener(this);

        // An empty stored URI means no avatar has been saved, so the bundled default resource is
        // shown.
        String photoUri = SPUtils.getString(this, "userPhoto", "");

        if (TextUtils.isEmpty(photoUri)) {
            // default avatar bundled as a resource
            mUser_view.setImageURI(Uri.parse("res://com.syralio.thebells/2130903045"));
        } else {
            mUser_view.setImageURI(Uri.parse(SPUtils.getString(this, "userPhoto", "")));
        }


        String photoNumber = SPUtils.getString(this, "photoNumber", "");
        String userName = SPUtils.getString(this, "userName", "");

        // Without a nickname the phone number is shown, e.g. an empty "userName" with
        // "photoNumber" "123" displays "123".
        mTv_userName.setText(!TextUtils.isEmpty(userName) ? userName : photoNumber);
    }

    @Override
    protected void initData() {
        mCircleBit = BitmapFactory.decodeResource(getResources(), R.mipmap.crop_button);
    }

    /**
     * Flag 33 uploads the cropped avatar and flag 34 uploads only a new nickname. Both post to the
     * same endpoint with the keys hpImage, call and nickname, and any response sends message 5.
     */
    @Override
    protected void request(int flag) {

        switch (flag) {
            case 33:

                Map<String, String> params = new HashMap<>();
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                params.put("hpImage", bitmap2String(bitmap));
                params.put("call", SPUtils.getString(Act_User_Info.this, "photoNumber", ""));
                // The nickname sent with an avatar falls back to the phone number when no name is
                // stored, the same rule the name label uses.
                params.put("nickname", SPUtils.getString(Act_User_Info.this, "userName", SPUtils.getString(this, "photoNumber", "")));

                // The cropped file is deleted once its pixels are decoded into memory above, so
                // each upload removes its own temporary file before the request is sent.
                File deleteFile = new File(photoPath);
                if (deleteFile.exists() || deleteFile.length() > 0) {
                    deleteFile.delete();
                }

                httpUtils.NetObject(Request.Method.POST, "http://api.app-host.example/crt/update.do", params, String.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        sendMsg(5, null);
                    }
                });
                break;
            case 34:

                Map<String, String> mapName = new HashMap<>();

                // An empty hpImage means this request carries only the new nickname and no
                // picture.
                mapName.put("hpImage", "");
                mapName.put("call", SPUtils.getString(Act_User_Info.this, "photoNumber", ""));
                // mUpdateName is set by the rename dialog just before it calls request(34).
                mapName.put("nickname", mUpdateName);

                httpUtils.NetObject(Request.Method.POST, "http://api.app-host.example/crt/update.do", mapName, String.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        sendMsg(5, null);
                    }
                });

                break;
        }

    }

    //把Bitmap 转码Base64
    private String bitmap2String(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);

        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen, and the event is still passed to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_rehead:

                new AlertDialog.Builder(this)
                        .setTitle("设置头像")
                        .setItems(Constanct.items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Item 0 of Constanct.items opens the gallery and item 1 opens
                                    // the camera.
                                    case 0:
                                        gallery();
                                        break;
                                    case 1:
                                        camera();
                                        break;
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                break;
            case R.id.relative_rename:

                // The rename dialog is built on the first tap and then reused, so it keeps
                // whatever text was last typed.
                if (mBuilder == null && mDialog == null) {
                    alertRename();
                } else {
                    mDialog.show();
                }

                break;
            case R.id.login_cancel:

                // Sign-out clears the stored login flag, profile strings and counters, then
                // broadcasts "com.wcl.logout" so other components can react.
                SPUtils.setBoolean(Act_User_Info.this, "isSingin", false);

                SPUtils.setString(this, "userName", "");
                SPUtils.setString(this, "userPhoto", "");
                SPUtils.setString(this, "photoNumber", "");
                SPUtils.setInt(this, "userGold", 0);
                SPUtils.setInt(this, "userTomorrow", 0);


                sendBroadcast(new Intent("com.wcl.logout"));

                finish();
                break;
            // Cancelling the crop returns to the profile panel and drops the pending image, so
            // nothing is uploaded.
            case R.id.btn_cancle:

                mLinear_cropImageView.setVisibility(View.GONE);
                mLinearCrop.setVisibility(View.VISIBLE);
                bitmap = null;

                mToolbar.setTitle("个人资料");
                System.gc();
                break;

            case R.id.iv_Rotate:

                // Each tap turns the image by another 90 degrees.
                mCropImageView.rotateImage(90);
                break;

            case R.id.iv_flip_Vertical:

                mCropImageView.reverseImage(CropImageType.REVERSE_TYPE.UP_DOWN);
                break;

            case R.id.iv_flip_Level:

                mCropImageView.reverseImage(CropImageType.REVERSE_TYPE.LEFT_RIGHT);
                break;

            // The crop panel is hidden at once while the loading indicator stays up. The file work
            // runs off the UI thread, and message 0 later dismisses the dialog and starts the
            // upload.
            case R.id.btn_sure:
                showLoading();
                mLinear_cropImageView.setVisibility(View.GONE);
                mLinearCrop.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The millisecond timestamp gives each crop a new file name under
                        // "51Bells" on external storage.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/51Bells/"
                                + System.currentTimeMillis() + ".jpg");

                        if (file.exists() || file.length() > 0) {
                            file.delete();
                        }
                        // Creates the "51Bells" folder if it does not exist yet, so the stream
                        // below can create the file.
                        file.getParentFile().mkdirs();

                        FileOutputStream fos = null;

                        Bitmap bitmap = mCropImageView.getCroppedImage();

                        try {

                            fos = new FileOutputStream(file, false);
                            // JPEG quality 20 keeps the file small before it is re-encoded as PNG
                            // for upload.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // only report the file when the stream could be opened
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                sendMsg(0, file.getAbsolutePath());
                            }
                        }

                    }

                }).start();
                break;
        }
    }


    /**
     * Builds the nickname dialog from R.layout.alert_rename and stores both the builder and the
     * shown dialog, so later taps only need mDialog.show().
     */
    private void alertRename() {
        mBuilder = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.alert_rename, null);

        mBuilder.setView(view);

        final EditText et_rename = (EditText) view.findViewById(R.id.et_Rename);
        Button btn_sure = (Button) view.findViewById(R.id.btn_Sure);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mUpdateName = et_rename.getText().toString().trim();

                // A blank or whitespace-only entry is rejected with a prompt, the request is not
                // sent, and the dialog stays open.
                if (TextUtils.isEmpty(mUpdateName)) {
                    showToast("亲,请输入昵称~");
                } else {

                    request(34);

                    // The label and stored name are updated at once, without waiting for the
                    // server response.
                    mTv_userName.setText(mUpdateName);
                    SPUtils.setString(Act_User_Info.this, "userName", mUpdateName);

                    mDialog.dismiss();
                }
            }
        });

        mDialog = mBuilder.show();
    }

    private void gallery() {

        Intent picIntent = new Intent(Intent.ACTION_PICK);
        picIntent.setType("image/*");
        // Request code 25 marks a gallery pick in onActivityResult.
        startActivityForResult(picIntent, 25);

    }

    public void camera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // When storage is mounted the camera is asked to write its full-size image to
            // temp_photo.jpg, the same path onActivityResult reads for code 24.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "temp_photo.jpg")));
        }
        startActivityForResult(intent, 24);
    }

    /**
     * Returns true only for the MEDIA_MOUNTED state, so read-only or missing storage counts as
     * unavailable.
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Cancelled or failed results are ignored. Code 24 reads the camera's temp file, and code 25
     * loads the chosen gallery image through the ContentResolver.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {


            switch (requestCode) {

                case 24:
                    if (hasSdcard()) {
                        tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");

                        bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                    } else {
                        Toast.makeText(Act_User_Info.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 25:
                    if (data != null) {
                        Uri uriChooseImgUrl = data.getData();
                        ContentResolver cr = this.getContentResolver();

                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(cr, uriChooseImgUrl);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
            // Both a failed decode and missing storage leave bitmap null, and in either case the
            // crop panel is not opened.
            if (bitmap == null) {
                return;
            }

            mLinearCrop.setVisibility(View.GONE);
            mLinear_cropImageView.setVisibility(View.VISIBLE);
            mCropImageView.setVisibility(View.VISIBLE);
            // The image passes through BitmapUtils.comp before display, and the field is cleared
            // after the crop view takes it.
            mCropImageView.setImageBitmap(BitmapUtils.comp(bitmap));
            mCropImageView.setCropOverlayCornerBitmap(mCircleBit);
            mCropImageView.setGuidelines(1);
            // Without a fixed aspect ratio, the crop box can be dragged to any width and height.
            mCropImageView.setFixedAspectRatio(false);
            mToolbar.setTitle("裁剪图片");
            bitmap = null;
        }

    }

    /**
     * Releases the crop view's children and drops the references to the crop view and the corner
     * bitmap when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCropImageView.removeAllViews();
        mCropImageView = null;

        mCircleBit = null;
        System.gc();
    }
}
