/*
 * Row view holder for RecyclerView adapters that finds child views by id once and caches them in a
 * SparseArray, so later binds of the same row skip findViewById. All the typed getters go through
 * the one cached lookup in retrieveView.
 */
package com.syralio.thebells.adapter.recyclerada;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syralio.thebells.view.checkBox.AnimCheckBox;

/**
 *
 * BaseRecyclerViewHolder
 *
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and filled lazily by retrieveView, with one map per holder and so per row
     * view.
     */
    private SparseArray<View> views;

    public BaseAdapterHelper(View itemView) {
        super(itemView);

        views = new SparseArray<>();
    }

    public TextView getTextView(int viewId) {
        return retrieveView(viewId);
    }

    public Button getButton(int viewId) {
        return retrieveView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return retrieveView(viewId);
    }

    public <T extends View> T getView(int viewId) {
        return retrieveView(viewId);
    }

    public AnimCheckBox getCheckBox(int viewId) {
        return retrieveView(viewId);
    }

    public SimpleDraweeView getDraweeView(int viewId){
        return retrieveView(viewId);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type throws ClassCastException at the
     * caller's assignment rather than here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T retrieveView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
