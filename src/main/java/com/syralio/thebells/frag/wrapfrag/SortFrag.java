/*
 * Loads categories from cat.do, flattens the grouped answer into two parallel lists and shows them
 * in a RecyclerView, or shows a retry panel when the load fails. initView finds the views,
 * initData builds the adapter and click handling and starts the first request, and getMessage
 * receives the answer and refills the lists. mDatas holds one entry per row, and mGroups at the
 * same index holds the title to show above that row, so both lists must always be cleared and
 * filled together.
 */
package com.syralio.thebells.frag.wrapfrag;

import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.thebells.bean.ClassificationBean;
import com.syralio.thebells.R;
import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;
import com.syralio.thebells.adapter.recyclerada.QuickAdapter;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.frag.SortTagFrag;
import com.syralio.thebells.idl.Constanct;
import com.syralio.thebells.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类模块: the categories of cat.do, grouped under their titles. A category opens its list
 * (SortTagFrag, tag "catid,title") in frame_showView.
 */
public class SortFrag extends BaseFrag implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayout mLinear_noNet;
    private QuickAdapter<ClassificationBean.ClassificationData.FieldDate> mAdapter;
    private final List<ClassificationBean.ClassificationData.FieldDate> mDatas = new ArrayList<>();
    /** Group title of each row; null when the row continues the group above. */
    private final List<String> mGroups = new ArrayList<>();

    @Override
    protected int getlyoutId() {
        return R.layout.frag_sort;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_Sort);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLinear_noNet = (LinearLayout) view.findViewById(R.id.linear_NoNet);
        view.findViewById(R.id.tv_reTry).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter wraps mDatas itself, so refilling that list and calling notifyDataSetChanged
        // updates the rows.
        mAdapter = new QuickAdapter<ClassificationBean.ClassificationData.FieldDate>(getActivity(), R.layout.item_sort, mDatas) {
            @Override
            protected void convert(BaseAdapterHelper helper, ClassificationBean.ClassificationData.FieldDate item) {
                // The tag holds the data index because BaseQuickAdapter sets it before calling
                // convert; it selects the matching entry of mGroups.
                String group = mGroups.get((Integer) helper.itemView.getTag());
                helper.getTextView(R.id.tv_group).setVisibility(group == null ? View.GONE : View.VISIBLE);
                helper.getTextView(R.id.tv_group).setText(group);
                helper.getTextView(R.id.tv_name).setText(item.name);
                // A missing icon URL becomes an empty string instead of passing null to parse.
                helper.getDraweeView(R.id.sort_icon).setImageURI(Uri.parse(item.iconUrl == null ? "" : item.iconUrl));
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This adapter has no header, so the reported index is an index into mDatas.
                ClassificationBean.ClassificationData.FieldDate item = mDatas.get(position);
                // The fragment tag carries "id,name" of the chosen category for SortTagFrag; the
                // transaction goes on the back stack so back returns to this list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.frame_showView, new SortTagFrag(), item.id + "," + item.name)
                        .addToBackStack("gifPageTwoFragment").commit();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        request(6);
    }

    @Override
    protected void request(int flag) {
        // The flag is not used: every call fetches the same URL, and success posts what 6 while
        // failure posts what 2 with the VolleyError.
        mHttpUtils.NetObject(Request.Method.GET, Constanct.BASEURL + "cat.do", null, ClassificationBean.class,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        sendMsg(6, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendMsg(2, error);
                    }
                });
    }

    @Override
    protected void getMessage(Message msg) {
        // Any message other than 6 counts as a failure, and so does a parsed answer without a
        // body.
        ClassificationBean data = msg.what == 6 ? (ClassificationBean) msg.obj : null;
        if (data == null || data.body == null) {
            // The toast tells a server problem apart from a missing network by asking AppTools
            // whether the network is up.
            showToast(AppTools.isNetOk(getActivity()) ? "亲，服务器异常~" : "拜托拜托,亲快开网络~");
            mLinear_noNet.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mDatas.clear();
        mGroups.clear();
        for (ClassificationBean.ClassificationData group : data.body) {
            // A group with null or empty objects adds no rows, so its title is never shown.
            for (int i = 0; group.objects != null && i < group.objects.size(); i++) {
                mDatas.add(group.objects.get(i));
                // Only a group's first row gets the title; groups A with 2 items and B with 1 give
                // mGroups [A, null, B].
                mGroups.add(i == 0 ? group.title : null);
            }
        }
        mAdapter.notifyDataSetChanged();
        mLinear_noNet.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
        // Retry only hides the panel; the list stays hidden until a successful answer shows it.
        if (v.getId() == R.id.tv_reTry) {
            mLinear_noNet.setVisibility(View.GONE);
            request(6);
        }
    }
}
