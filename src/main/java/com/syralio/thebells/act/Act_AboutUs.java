/*
 * Shows the about screen with the installed version name and three tappable rows. Two rows open
 * Act_LoadNet with a "type" extra of 0 or 1, and the third checks for an update. The check is
 * lazy: the first tap calls request(36), whose reply reaches getMessage through sendMsg(0, ...).
 * Later taps reuse the cached mBean instead of asking again. Both paths show an up-to-date toast
 * for an empty body or a version that is not newer, and otherwise open Act_Update with the body as
 * an extra.
 */
package com.syralio.thebells.act;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.example.thebells.template.utils.BellUtils;
import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.data.UpdateBean;
import com.syralio.thebells.utils.AppTools;

public class Act_AboutUs extends BaseAct implements View.OnClickListener {
    /**
     * Holds the last update reply. It is null until the first reply arrives, and once set it is
     * reused for every later tap while this activity lives.
     */
    private UpdateBean           mBean;
    private TextView             mTv_versionCode;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 0:
                mBean = (UpdateBean) msg.obj;
                // A reply without a body counts as no update being available.
                if (mBean.body == null) {
                    showToast("已经是最新版本");
                    break;
                }
                String netName = mBean.body.appVersion;
                // The update screen opens only when the comparison is below zero. A result of zero
                // or above shows the up-to-date toast.
                if (BellUtils.compareVersions(AppTools.getVersion(this), netName) < 0) {
                    Intent intent = new Intent(Act_AboutUs.this, Act_Update.class);
                    intent.putExtra("updateBean", mBean.body);
                    startActivity(intent);
                    // Zero animations suppress the transition into the update screen. The cached
                    // path in onClick starts the same screen without this call.
                    overridePendingTransition(0, 0);
                } else {
                    showToast("已经是最新版本");
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_aboutus;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);
        RelativeLayout relati_Recommend = (RelativeLayout) findViewById(R.id.recommend);
        RelativeLayout relati_Statement = (RelativeLayout) findViewById(R.id.statement);
        RelativeLayout relati_Update = (RelativeLayout) findViewById(R.id.alert_Update);
        mTv_versionCode = (TextView) findViewById(R.id.versioncode);
        relati_Recommend.setOnClickListener(this);
        relati_Statement.setOnClickListener(this);
        relati_Update.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTv_versionCode.setText(AppTools.getVersion(this));
    }

    @Override
    protected void request(int flag) {
        switch (flag) {
            case 36:
                // The request URL embeds the local version name. The reply is parsed as UpdateBean
                // and posted as message 0, so getMessage makes the decision.
                httpUtils.NetObject(Request.Method.GET,
                        "http://api.bizhi.example/w/getVersionDialog/"
                                + "2" + "/1/"
                                + AppTools.getVersion(this) + ".do", null,
                        UpdateBean.class, new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                sendMsg(0, o);
                            }
                        });
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // After finishing for the home button, the item still falls through to the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend:
                Intent ke_Recommend = new Intent(Act_AboutUs.this, Act_LoadNet.class);
                ke_Recommend.putExtra("type", 0);
                startActivity(ke_Recommend);
                break;
            case R.id.statement:
                Intent ke_Statement = new Intent(Act_AboutUs.this, Act_LoadNet.class);
                ke_Statement.putExtra("type", 1);
                startActivity(ke_Statement);
                break;
            case R.id.alert_Update:
                // With nothing cached, the tap only starts the request, and getMessage opens the
                // update screen or shows the toast once the reply arrives.
                if (mBean == null) {
                    request(36);
                } else {
                    if (mBean.body == null) {
                        showToast("已经是最新版本");
                        break;
                    }
                    // This makes the same decision as getMessage, but reads the cached reply.
                    if (BellUtils.compareVersions(AppTools.getVersion(this), mBean.body.appVersion) < 0) {
                        Intent intent = new Intent(Act_AboutUs.this, Act_Update.class);
                        intent.putExtra("updateBean", mBean.body);
                        startActivity(intent);
                    } else {
                        showToast("已经是最新版本");
                    }
                }
                break;
        }
    }
}
