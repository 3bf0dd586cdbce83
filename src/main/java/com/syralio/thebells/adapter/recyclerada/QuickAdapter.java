/*
 * Fixes the row holder type to BaseAdapterHelper so subclasses give only the item type and
 * convert; both constructors pass their arguments straight to BaseQuickAdapter.
 */
package com.syralio.thebells.adapter.recyclerada;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * BaseQuickAdapter whose rows use the plain BaseAdapterHelper.
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data, View headerView) {
        super(context, layoutResId, data, headerView);
    }
}
