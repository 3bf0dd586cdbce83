/*
 * A `RecyclerView` adapter for a staggered grid. Adapter position 0 is a header view that spans
 * every column, and each data item sits one position later. Subclasses fill item views in
 * `convert`. Item clicks reach `OnItemClickListener` with the data index, which is stored in each
 * item view's tag.
 */
package com.example.thebells.template.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syralio.thebells.adapter.recyclerada.BaseAdapterHelper;
import com.syralio.thebells.adapter.recyclerada.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder is cast to `H` without a check when bound, so a subclass's `H` must be the type
 * `onCreateViewHolder` makes.
 */
public abstract class RecycleViewStageredAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<BaseAdapterHelper> implements View.OnClickListener {

    /**
     * Takes its name from `BaseQuickAdapter`, not from this class.
     */
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();
    protected final int layoutResId;
    protected final Context context;
    protected final List<T> data;
    protected boolean displayIndeterminateProgress = false;
    private OnItemClickListener mOnItemClickListener = null;
    private View headeView;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    public RecycleViewStageredAdapter(Context context, int layoutResId, List<T> data,View view) {

        // A null list is replaced with an empty one. The adapter then reports one row: the header.
        this.data = data == null ? new ArrayList<T>() : data;
        this.context = context;
        this.layoutResId = layoutResId;
        this.headeView = view;
    }

    /**
     * Starts with no data and a header of zero height.
     */
    public RecycleViewStageredAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null,emptyHeader(context));
    }

    private static View emptyHeader(Context context) {
        View view = new View(context);
        // The `StaggeredGridLayoutManager.LayoutParams` type is needed because `onBindViewHolder`
        // casts the header's params to it. With a height of 0 the header takes no space.
        view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header. For example, 3 items give a count of 4.
        return data.size()+1;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    public T getItem(int position) {
        // Returns null for an index at or past the end of `data`.
        return position>=data.size()?null:data.get(position);
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseAdapterHelper baseAdapterHelper;

        // The header holder wraps the one `headeView` given to the constructor. Only inflated item
        // views get this adapter as their click listener.
        if (viewType == ITEM_VIEW_TYPE_HEADER){
            baseAdapterHelper = new BaseAdapterHelper(headeView);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            view.setOnClickListener(this);
            baseAdapterHelper = new BaseAdapterHelper(view);
        }
        return baseAdapterHelper;
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper holder, int position) {

        switch (holder.getItemViewType()) {
            case ITEM_VIEW_TYPE_HEADER:
                // Requires the header's layout params to be the staggered-grid type, or the cast
                // throws. Full span stretches the header across all columns.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
                break;
            default:
                if (isHeader(position)){

                }

                //设置每一项的tag
                holder.itemView.setTag(position-1);
                //填充数据
                T item = getItem(position-1);
                // Adapter position p maps to data index p−1. For example, position 3 binds
                // `data.get(2)` and tags its view with 2.
                convert((H) holder, item);
                break;
        }
    }



    @Override
    public void onClick(View v) {
        if (null != mOnItemClickListener) {
            // The tag was set to the data index at bind time, so the listener gets index 2 for
            // adapter position 3.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Passing null turns off click dispatch.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 必须覆写 布置
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    protected abstract void convert(H helper, T item);


    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * 向外提供的item 点击事件
     */
    public interface OnItemClickListener {
        /**
         * `position` is the index into `data`, not the adapter position.
         */
        void onItemClick(View view, int position);
    }
}
