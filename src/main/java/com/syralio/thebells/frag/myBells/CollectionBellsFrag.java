/*
 * Shows the user's collected ringtones, loaded from the local CollectionDao on a background thread
 * and handed to getMessage as code 0, which rebuilds the list and highlights the row now playing.
 * A content observer reloads the list whenever the collection content URI changes. A sign-in
 * broadcast uploads the local collection's ring ids (request 49), then fetches the server's
 * collection (request 6, handled as code 6) and merges new items into both the list and the
 * database. Tapping a row claims playback page 8 and hands the item to Act_Main, and a long press
 * opens the delete screen.
 */
package com.syralio.thebells.frag.myBells;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Delete_Collect;
import com.syralio.thebells.act.Act_Hint;
import com.syralio.thebells.act.Act_Main;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.data.BaseData;
import com.syralio.thebells.data.HotData;
import com.syralio.thebells.database.dao.CollectionDao;
import com.example.thebells.template.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏铃声列表
 */
public class CollectionBellsFrag extends BaseFrag implements View.OnClickListener {
    private static final String INTRO_CARD = "recyclerView_material_intro";
    private RecyclerView mView_collect;
    private LinearLayout mLinearCollect;
    private Act_Main mMain;
    private ArrayList<BaseData> mData;
    private boolean isVisiable = false;
    private BaseData mPlayData;
    private CollectionObserver mObserver;
    private CollectionDao mDao;
    //同步数据的类
    private SyncCollect mCollect;
    //待上传的收藏数据
    private String syncDataStr = "";
    private QuickAdapter mAdapter;
    private TextView mTv_go_collect;
    private OkHttpClient mClient;
    /**
     * Index of the highlighted row in mData, or -1 when no row is marked as playing.
     */
    private int currentPosition = -1;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 0:
                mData.clear();
                mAdapter.notifyDataSetChanged();
                currentPosition = -1;
                // Refreshed on every reload so the playing item is matched against Act_Main's
                // current data, not the value saved in initData.
                mPlayData = mMain.currentData;
                List<BaseData> data = (List<BaseData>) msg.obj;
                for (int i = 0; i < data.size(); i++) {
                    // A row is highlighted only while the stored page is 8, which this fragment
                    // sets when a row is tapped, and its id equals the playing item's id.
                    if ((getCurrentPager() == 8) && (mPlayData.id == data.get(i).id)) {
                        data.get(i).isPlay = true;
                        currentPosition = i;
                    }
                    mData.add(data.get(i));
                    mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                }
                if (mData.size() == 0) {
                    mLinearCollect.setVisibility(View.VISIBLE);
                    mView_collect.setVisibility(View.GONE);
                } else {
                    mLinearCollect.setVisibility(View.GONE);
                    mView_collect.setVisibility(View.VISIBLE);
                }
                break;
            // Merges the server collection into the local one by id. For example, local ids {1, 2}
            // and server ids {2, 3} add only item 3 to the list and to the database.
            case 6:
                HotData hotData = (HotData) msg.obj;
                if (hotData.body != null && hotData.body.size() > 0) {
                    if (mData != null && mData.size() > 0) {
                        for (BaseData nw : hotData.body) {
                            // Stays true only when no local item has the same id, so true means
                            // the item is new here.
                            boolean isExist = true;
                            for (BaseData od : mData) {
                                if (nw.id == od.id) {
                                    isExist = false;
                                    break;
                                }
                            }
                            if (isExist) {
                                mData.add(nw);
                                mDao.insertItem(nw.auditionUrl, nw.count, nw.duration, nw.id,
                                        nw.imageUrl, nw.name, nw.singer, nw.size);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (mData != null && mData.size() == 0) {
                        mData.addAll(hotData.body);
                        for (BaseData nw : hotData.body)
                            mDao.insertItem(nw.auditionUrl, nw.count, nw.duration, nw.id, nw.imageUrl, nw.name, nw.singer, nw.size);
                        mAdapter.notifyDataSetChanged();
                    }

                    if (mData.size() == 0) {
                        mLinearCollect.setVisibility(View.VISIBLE);
                        mView_collect.setVisibility(View.GONE);
                    } else {
                        mLinearCollect.setVisibility(View.GONE);
                        mView_collect.setVisibility(View.VISIBLE);
                    }
                }
                break;

        }
    }

    @Override
    protected int getlyoutId() {
        return R.layout.frag_collections;
    }

    @Override
    protected void initView(View view) {
        mView_collect = (RecyclerView) view.findViewById(R.id.recycler_Collect);
        mView_collect.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLinearCollect = (LinearLayout) view.findViewById(R.id.linear_Collect);
        mTv_go_collect = (TextView) view.findViewById(R.id.tv_Go_Collect);
        mTv_go_collect.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mClient = new OkHttpClient();
        mData = new ArrayList<>();
        mMain = (Act_Main) getActivity();
        mPlayData = mMain.currentData;
        // The observer is registered with descendants enabled, so changes under this URI also
        // trigger a reload.
        Uri uri = Uri.parse("content://com.syralio.thebell.wclBellsdb");
        mObserver = new CollectionObserver(new Handler());
        getActivity().getContentResolver().registerContentObserver(uri, true, mObserver);
        //注册广播监听用户登陆
        mCollect = new SyncCollect();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wcl.singin");
        getActivity().registerReceiver(mCollect, filter);
        mDao = new CollectionDao(getActivity());
        // The load runs on its own thread, so mData may still be empty when the adapter below is
        // built; getMessage fills it later.
        initSqlitData();
        mAdapter = new QuickAdapter<BaseData>(getActivity(), R.layout.item_bells_operate, mData) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseData item) {
                helper.getView(R.id.view_silder).setVisibility(item.isPlay ? View.VISIBLE : View.GONE);
                helper.getDraweeView(R.id.detail_singer_icon).setImageURI(Uri.parse(item.imageUrl));
                helper.getTextView(R.id.detail_singer_name).setText(item.name + "-" + item.singer);
                // Info line reads duration|size|count, for example 0:30|480K|12.
                helper.getTextView(R.id.detail_singer_info).setText(item.duration + "|" + item.size + "|" + item.count);
            }
        };
        mView_collect.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When another page (not -1 and not 8) owned playback, it is told through the
                // update broadcast before this fragment takes over.
                if (getCurrentPager() != -1 && getCurrentPager() != 8) {
                    mMain.sendBroadcast(new Intent("com.wcl.update"));
                }
                setCurrentPager(8);
                // Persists page 8 so other fragments and later reloads see that playback comes
                // from this list.
                SPUtils.setInt(mMain, "currentPager", 8);
                // Clears the old highlight only when the stored index is still inside the list,
                // since a reload may have shrunk it. For example, with the highlight on row 2 and
                // a tap on row 5, row 2 is cleared, row 5 is flagged and currentPosition becomes
                // 5.
                if (mData.size() > currentPosition && currentPosition != -1) {
                    mData.get(currentPosition).isPlay = false;
                    mAdapter.notifyItemChanged(currentPosition);
                }
                mData.get(position).isPlay = true;
                currentPosition = position;
                mAdapter.notifyItemChanged(position);
                mMain.setPlayerinfo(mData.get(position));
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                Intent intent = new Intent(getActivity(), Act_Delete_Collect.class);
                Bundle bundle = new Bundle();
                // The delete screen gets the whole list plus the pressed position.
                bundle.putSerializable("data", mData);
                bundle.putInt("clickPosition", position);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });


    }

    /**
     * 从本地数据库读取收藏数据
     */
    private void initSqlitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class object keeps database reads from overlapping when the
                // observer starts several reloads in quick succession.
                synchronized (CollectionBellsFrag.class) {
                    List<BaseData> datas = mDao.getAllData();
                    sendMsg(0, datas);
                }
            }
        }).start();
    }

    @Override
    protected void request(int flag) {
        switch (flag) {
            case 6:
                // The collection endpoint path ends with the phone number stored under
                // photoNumber.
                mHttpUtils.NetObject(0, "http://api.ringtones.example/r/ringCollect/" + SPUtils.getString(getActivity().getApplicationContext(),
                        "photoNumber", "") + ".do", null, HotData.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        sendMsg(6, response);
                    }
                });
                break;
            case 49:
                Map<String, String> map = new HashMap<>();
                // syncDataStr must be filled by syncLocalData before this branch runs.
                map.put("param",syncDataStr);
                mHttpUtils.NetObject(1, "http://api.ringtones.example/r/addCollect.do", map, String.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // A toast appears only when the response text contains the character 0.
                        if (response.toString().contains("0"))
                            showToast("本地数据上传成功");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("name", "");
                    }
                });
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        if (mData.size() > 0) {
            // The hint screen is shown once, the first time the list is non-empty, and the
            // isCollectGuide flag stops it from showing again.
            if (!SPUtils.getBoolean(getActivity(), "isCollectGuide", false)) {
                startActivity(new Intent(getActivity(), Act_Hint.class));
                mMain.overridePendingTransition(0, 0);
                SPUtils.setBoolean(getActivity(), "isCollectGuide", true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Go_Collect:
                mMain.setCurrentPager();
                break;
        }
    }

    /**
     * 同步本地的收藏数据
     */
    private void syncLocalData() {
        // Nothing is uploaded when the list is empty.
        if (mData != null && mData.size() > 0) {
            try {
                // The payload has the form {"phone": stored number, "list": [{"ring_id": 3},
                // {"ring_id": 7}]} for local ids 3 and 7.
                JSONObject objAll = new JSONObject();
                JSONArray array = new JSONArray();
                for (BaseData item : mData) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ring_id", item.id);
                    array.put(jsonObject);
                }
                objAll.put("phone", SPUtils.getString(getActivity(), "photoNumber", ""));
                objAll.put("list", array);
                syncDataStr = objAll.toString();
                request(49);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in initData, so initData must have run before the
        // fragment is destroyed.
        getActivity().getContentResolver().unregisterContentObserver(mObserver);
        getActivity().unregisterReceiver(mCollect);
        mObserver = null;
    }

    @Override
    protected boolean isUpdate() {
        // An update is due when a row here is highlighted but the stored page shows that another
        // page now owns playback.
        return currentPosition != -1 && getCurrentPager() != 8;
    }

    @Override
    protected void update() {
        if (mData != null && currentPosition != -1) {
            mData.get(currentPosition).isPlay = false;
            mAdapter.notifyItemChanged(currentPosition);
            currentPosition = -1;
        }
    }

    private class SyncCollect extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The upload payload is built from the list as it stands before the server fetch is
            // started.
            syncLocalData();
            request(6);
        }
    }

    private class CollectionObserver extends ContentObserver {
        public CollectionObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change under the observed URI reloads the full list from the database.
            initSqlitData();
        }
    }

}
