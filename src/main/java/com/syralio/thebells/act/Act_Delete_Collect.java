/*
 * Lets the user select saved items from a list and delete them. It receives the list and the
 * tapped position in a bundle and preselects that item. Each later tap toggles isSelect and keeps
 * selectNum and deleteData in step. The delete button removes every selected item from mData and
 * from CollectionDao, and if the "isSingin" preference is true it also posts the ring ids with
 * request(41). The screen closes once the list is empty.
 */
package com.syralio.thebells.act;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syralio.thebells.R;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseAct;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.database.dao.CollectionDao;
import com.example.thebells.template.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Delete_Collect extends BaseAct implements View.OnClickListener {
    private TextView mTv_select_num, mTv_cancle;
    /**
     * This list is shared with the adapter, so removals here show on screen after
     * notifyDataSetChanged.
     */
    private ArrayList<BaseData> mData;
    private RecyclerView mRecyclerView;
    private QuickAdapter mAdapter;
    /**
     * Counts the selected items and matches deleteData's size. It is reset to 0 after each delete.
     */
    private int selectNum;
    private CollectionDao mDao;
    /**
     * Holds the items marked for deletion, in the order they were selected. Removal with
     * remove(Object) depends on BaseData equality.
     */
    private List<BaseData> deleteData;
    /**
     * Holds the JSON body written by string2Json and read by request(41), and is set just before
     * each send.
     */
    private String deleteStr = "";

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_delete_collect;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.nav_back_icon_20x16_720x1280);
        mTv_select_num = (TextView) findViewById(R.id.select_Num);
        mTv_cancle = (TextView) findViewById(R.id.cancle_Collect);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTv_cancle.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDao = new CollectionDao(this);
        deleteData = new ArrayList<>();
        // The extras must hold "bundle" with a serializable "data" list and a "clickPosition". The
        // default of -1 is not a valid index for get.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mData = (ArrayList<BaseData>) bundle.getSerializable("data");
        int clickPosition = bundle.getInt("clickPosition", -1);

        mTv_cancle.setVisibility(View.VISIBLE);
        // The pre-increment makes the first label count the preselected item as 1.
        mTv_select_num.setText("当前选中" + ++selectNum + "个");
        mData.get(clickPosition).isSelect = true;
        deleteData.add(mData.get(clickPosition));

        mAdapter = new QuickAdapter(this, R.layout.item_bells_operate, mData) {
            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                BaseData data = (BaseData) item;
                // The overlay marks selected rows, and notifyItemChanged rebinds the row after
                // each toggle.
                if (data.isSelect) {
                    helper.getView(R.id.view_overlayer).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.view_overlayer).setVisibility(View.GONE);
                }

                helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(data.imageUrl));
                helper.getTextView(R.id.detail_singer_name).setText(data.name + "-" + data.singer);
                helper.getTextView(R.id.detail_singer_info).setText(data.duration + "|" + data.size + "|" + data.count);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BaseData data = mData.get(position);
                // Example: with two items selected, tapping one of them leaves selectNum at 1 and
                // the delete button visible. Tapping the remaining one brings it to 0, which hides
                // the button and restores the title.
                data.isSelect = !data.isSelect;
                if (data.isSelect) {
                    selectNum++;
                    deleteData.add(data);
                } else {
                    selectNum--;
                    deleteData.remove(data);
                }

                if (selectNum > 0) {
                    mTv_cancle.setVisibility(View.VISIBLE);
                    mTv_select_num.setText("当前选中" + selectNum + "个");
                } else {
                    mTv_cancle.setVisibility(View.GONE);
                    mTv_select_num.setText("收藏管理");
                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    protected void request(int flag) {
        switch (flag) {
            case 41:
                Map<String, String> map = new HashMap<>();
                map.put("param", deleteStr);
                // The success reply is ignored, and only a failure shows a toast. The items have
                // already been removed locally by then, so a failure does not bring them back.
                httpUtils.NetObject(Request.Method.POST, "http://api.ring.example/r/delCollect.do", map, String.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), "删除收藏失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Both the back key and the home button finish without a transition animation.
                finish();
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_Collect:
                // Each selected item is removed from the list by equality and from the database by
                // its id.
                for (int i = 0; i < deleteData.size(); i++) {
                    int position = mData.indexOf(deleteData.get(i));
                    mData.remove(deleteData.get(i));
                    mDao.deleteItem(deleteData.get(i).id);
                }
                // The server is told only when the user is signed in, while the local deletion
                // always happens.
                if (SPUtils.getBoolean(this, "isSingin", false)) {
                    // This must run before deleteData is cleared, because string2Json reads that
                    // list.
                    string2Json(deleteData);
                }
                deleteData.clear();
                selectNum = 0;
                mTv_select_num.setText("收藏管理");
                mTv_cancle.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                // An empty list leaves nothing to manage, so the screen closes.
                if (mData.size() == 0) {
                    finish();
                }
                break;
        }
    }

    /**
     * 删除收藏
     *
     * @param arrayData 删除的条目
     */
    private void string2Json(List<BaseData> arrayData) {
        // Builds {"phone": ..., "list": [{"ring_id": ...}, ...]}, taking the phone from the
        // "photoNumber" preference with "" as default, and then sends it. A JSONException is only
        // printed, and nothing is sent.
        try {
            JSONObject objAll = new JSONObject();
            JSONArray array = new JSONArray();
            for (BaseData data : arrayData) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ring_id", data.id);
                array.put(jsonObject);
            }
            objAll.put("phone", SPUtils.getString(this, "photoNumber", ""));
            objAll.put("list", array);
            deleteStr = objAll.toString();
            request(41);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
