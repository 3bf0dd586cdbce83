/*
 * Binds a caller-owned list to a RecyclerView, with at most one header row in front. Item count,
 * view type and binding all derive from headerCount, which shifts every adapter position by one
 * when a header exists. Item views are inflated from one layout, and the adapter itself is their
 * click and long-click listener. Binding writes the data index into the view tag before it calls
 * the subclass's convert, so convert can already read that tag.
 */
package com.syralio.thebells.adapter.recyclerada;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list. With a header view, adapter position 0 is the header and
 * position p shows data item p - 1. Each item view carries its data index as tag, and the click
 * listeners get that index.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<BaseAdapterHelper>
        implements View.OnClickListener, View.OnLongClickListener {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    private final View headerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this(context, layoutResId, data, null);
    }

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data, View headerView) {
        this.context = context;
        this.layoutResId = layoutResId;
        // The caller's own list is kept, not a copy, so callers change it in place and then call a
        // notify method; null becomes a new empty list.
        this.data = data == null ? new ArrayList<T>() : data;
        this.headerView = headerView;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return data.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 gives TYPE_HEADER and position 1 gives TYPE_ITEM; without one,
        // headerCount is 0 and no position is a header.
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    public T getItem(int position) {
        // Takes a data index, not an adapter position; onBindViewHolder subtracts the header
        // offset before calling it.
        return data.get(position);
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The single header view is reused as it is; when it has no layout params it gets full
            // width and content height.
            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseAdapterHelper(headerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Only item views get the listeners, so the header never reports clicks.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseAdapterHelper(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        int index = position - headerCount();
        // Set before convert so that convert and later clicks both see the data index; with a
        // header, position 3 stores 2.
        helper.itemView.setTag(index);
        convert((H) helper, getItem(index));
    }

    @Override
    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(v, (Integer) v.getTag());
            // Returning true consumes the long press so no click follows; without a listener it
            // returns false.
            return true;
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Fills one row from its item.
     */
    protected abstract void convert(H helper, T item);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
