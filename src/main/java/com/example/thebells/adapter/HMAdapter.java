package com.example.thebells.adapter;

import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters: holds the rows and the context, the subclasses only build the views.
 */
public abstract class HMAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Context context;

	public HMAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Redraws the list after its rows changed. */
	public void update() {
		notifyDataSetChanged();
	}
}
