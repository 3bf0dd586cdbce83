package com.example.thebells.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (list position 0) and a load-more footer (position
 * size+1). Pulling the header down past its height and letting go calls OnRefreshListener;
 * scrolling the footer into view calls OnLoadListener. The screens end each state with
 * onRefreshComplete / onLoadComplete, and notinfo() marks that there is nothing more to load.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private LinearLayout header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;

	private LinearLayout footer;
	private LinearLayout footerContent;
	private TextView footerText;
	private ProgressBar footerProgress;
	private boolean footerAdded;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private boolean refreshing;
	private boolean loading;
	private boolean loadFull;
	private boolean loadEnable = true;

	private boolean tracking;
	private float startY;
	private int pull;

	public AutoListView(Context context) {
		super(context);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/** Whether this list has the pull-to-refresh header. */
	protected boolean withHeader() {
		return true;
	}

	/** Whether this list has the load-more footer. */
	protected boolean withFooter() {
		return true;
	}

	private void init(Context context) {
		headerHeight = dp(50);
		if (withHeader()) {
			// The header's content is headerHeight tall; the negative top padding hides it.
			header = new LinearLayout(context);
			LinearLayout headerContent = new LinearLayout(context);
			headerContent.setGravity(Gravity.CENTER);
			headerProgress = new ProgressBar(context);
			headerProgress.setVisibility(View.GONE);
			headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
			headerText = newText(context, "下拉刷新");
			headerContent.addView(headerText);
			header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			header.setPadding(0, -headerHeight, 0, 0);
			addHeaderView(header, null, true);
		}
		if (withFooter()) {
			footer = new LinearLayout(context);
			footerContent = new LinearLayout(context);
			footerContent.setGravity(Gravity.CENTER);
			footerProgress = new ProgressBar(context);
			footerProgress.setVisibility(View.GONE);
			footerContent.addView(footerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
			footerText = newText(context, "加载更多");
			footerContent.addView(footerText);
			footer.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
			addFooterView(footer, null, true);
			footerAdded = true;
		}
		super.setOnScrollListener(this);
	}

	private TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.DKGRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setPadding(dp(8), 0, 0, 0);
		return tv;
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
	}

	// ---- pull to refresh ----

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tracking = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				pull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!tracking && getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking) {
					pull = (int) ((ev.getY() - startY) / 2);
					if (pull > 0) {
						header.setPadding(0, pull - headerHeight, 0, 0);
						headerText.setText(pull >= headerHeight ? "松开刷新" : "下拉刷新");
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (tracking && pull >= headerHeight) {
					tracking = false;
					onRefresh();
					super.onTouchEvent(ev);
					return true;
				}
				tracking = false;
				header.setPadding(0, -headerHeight, 0, 0);
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Shows the refreshing header and calls the refresh listener. */
	public void onRefresh() {
		if (header == null) {
			return;
		}
		refreshing = true;
		header.setPadding(0, 0, 0, 0);
		headerText.setText("正在刷新...");
		headerProgress.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/** Hides the header again; a refreshed list may load more pages again. */
	public void onRefreshComplete() {
		refreshing = false;
		if (header != null) {
			header.setPadding(0, -headerHeight, 0, 0);
			headerText.setText("下拉刷新");
			headerProgress.setVisibility(View.GONE);
		}
		loadFull = false;
		loading = false;
		if (footerText != null) {
			footerText.setText("加载更多");
			footerProgress.setVisibility(View.GONE);
		}
	}

	// ---- load more ----

	/** A scroll that comes to rest with the footer on screen asks for the next page, once. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || onLoadListener == null || !footerAdded || !loadEnable || loading
				|| loadFull || refreshing) {
			return;
		}
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0) {
			return;
		}
		if (getLastVisiblePosition() >= adapter.getCount() - 1) {
			onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** Shows the loading footer and calls the load listener. */
	public void onLoad() {
		loading = true;
		if (footerText != null) {
			footerText.setText("正在加载...");
			footerProgress.setVisibility(View.VISIBLE);
		}
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	/** Ends a load; the footer asks for more again unless notinfo() was called. */
	public void onLoadComplete() {
		loading = false;
		if (footerText != null && !loadFull) {
			footerText.setText("加载更多");
			footerProgress.setVisibility(View.GONE);
		}
	}

	public void thehottestonLoadComplete() {
		onLoadComplete();
	}

	public void specialonLoadComplete() {
		onLoadComplete();
	}

	public void colorbelllonLoadComplete() {
		onLoadComplete();
	}

	/** Nothing more to load: the footer says so and stops asking. */
	public void notinfo() {
		loadFull = true;
		loading = false;
		if (footerText != null) {
			footerText.setText("没有更多数据了");
			footerProgress.setVisibility(View.GONE);
		}
	}

	public void RemovefootView() {
		if (footer != null && footerAdded) {
			removeFooterView(footer);
			footerAdded = false;
		}
	}

	public void AddfootView() {
		if (footer != null && !footerAdded) {
			addFooterView(footer, null, true);
			footerAdded = true;
		}
	}

	public void Visiablefootinfo() {
		if (footerContent != null) {
			footerContent.setVisibility(View.VISIBLE);
		}
	}

	public void Gonefootinfo() {
		if (footerContent != null) {
			footerContent.setVisibility(View.GONE);
		}
	}
}
