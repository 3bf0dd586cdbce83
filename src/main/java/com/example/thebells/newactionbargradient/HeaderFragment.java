/*
 * Builds a screen where a header view floats over scrolling content and slides up as that content
 * scrolls. Subclasses supply both views. A Space of the header's height becomes the first row of a
 * ListView, or sits above other content inside a NotifyingScrollView, so the real content starts
 * below the header. Each scroll callback turns the spacer's position into a header offset for
 * scrollHeaderTo. That method clamps the offset, translates the header and background, and reports
 * progress to an optional listener. Posted MyMSG events load the header image and title from
 * BaseApplication fields.
 */
package com.example.thebells.newactionbargradient;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.example.thebells.application.BaseApplication;
import com.example.thebells.base.BaseFragment;
import com.example.thebells.util.HMApi;
import com.lidroid.xutils.BitmapUtils;
import com.syralio.thebells.R;

import de.greenrobot.event.EventBus;

public  abstract class HeaderFragment extends BaseFragment {

	/**
	 * Background modes used by scrollHeaderTo. NORMAL leaves the background at no offset so it
	 * moves with the header. PARALLAX moves it back by the scroll divided by 1.6. STATIC moves it
	 * back by the full scroll.
	 */
	public static final int HEADER_BACKGROUND_SCROLL_NORMAL = 0;
	public static final int HEADER_BACKGROUND_SCROLL_PARALLAX = 1;
	public static final int HEADER_BACKGROUND_SCROLL_STATIC = 2;

	private static final String TAG = HeaderFragment.class.getSimpleName();

	protected View mHeader;
	private View mHeaderHeader;
	private View mHeaderBackground;
	public TextView mHeaderTextView;
	private View mContentOverlay;

	private FrameLayout mFrameLayout;

	private int mHeaderHeight;

	private AbsListView.OnScrollListener mOnScrollListener;
	private OnHeaderScrollChangedListener mOnHeaderScrollChangedListener;
	/**
	 * Current header offset, kept by the clamp in scrollHeaderTo between -mHeaderHeight (fully
	 * hidden) and 0 (fully shown). It starts at 0.
	 */
	private int mHeaderScroll;
	private int mHeaderBackgroundScrollMode = HEADER_BACKGROUND_SCROLL_NORMAL;

	private Space mFakeHeader;
    private boolean isListViewEmpty;
    private ImageView backImg;
    private BitmapUtils bitmapUtils;
    private View viewSelectend;
    private View viewSpecial;
    private SpecialfragmentMSG msg;

	public interface OnHeaderScrollChangedListener {
		public void onHeaderScrollChanged(final float progress, final int height, final int scroll);
	}

	public void setOnHeaderScrollChangedListener(OnHeaderScrollChangedListener listener) {
		mOnHeaderScrollChangedListener = listener;
	}

	/**
	 * Takes effect on the next scroll; a value other than the three constants leaves the
	 * background translation untouched.
	 */
	public void setHeaderBackgroundScrollMode(int scrollMode) {
		mHeaderBackgroundScrollMode = scrollMode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Activity activity = getActivity();
		assert activity != null;
		mFrameLayout = new FrameLayout(activity);
		bitmapUtils = new BitmapUtils(context);
		showtag=0;
		
		mHeader = onCreateHeaderView(inflater, mFrameLayout);
		EventBus.getDefault().register(this);
		
		// BaseApplication.currentUrl must be non-null here. Only the non-album, non-ringtone
		// branch looks up mHeaderTextView, and onEvent writes to it under the same negated test,
		// so the two checks must stay in step.
		if (BaseApplication.currentUrl.equals(HMApi.Selected_ALBUM)||BaseApplication.currentUrl.equals(HMApi.Selected_RINGTONE)) {
			viewSelectend = View.inflate(context, R.layout.newactionbargradient_fragment_header, null);
			mHeaderBackground = (ImageView) mHeader.findViewById(R.id.background);
			backImg = (ImageView) mHeader.findViewById(R.id.back_img);
			backImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			
		}else{
			viewSpecial = View.inflate(context, R.layout.newactionbargradient_special_fragment_header, null);
			mHeaderBackground = (ImageView) mHeader.findViewById(R.id.background);
			mHeaderTextView = (TextView) mHeader.findViewById(R.id.buttom_title);
			backImg = (ImageView) mHeader.findViewById(R.id.back_img);
			backImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		// The header's layout params must hold an explicit pixel height, because it becomes both
		// the spacer height and the scroll limit.
		assert mHeader.getLayoutParams() != null;
		mHeaderHeight = mHeader.getLayoutParams().height;
		
		mFakeHeader = new Space(activity);
		mFakeHeader.setLayoutParams(new AbsListView.LayoutParams(0, mHeaderHeight));

		View content = onCreateContentView(inflater, mFrameLayout);
		if (content instanceof ListView) {
			isListViewEmpty = true;
			final ListView listView = (ListView) content;
			listView.addHeaderView(mFakeHeader);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					if (mOnScrollListener != null) {
						mOnScrollListener.onScrollStateChanged(absListView, scrollState);
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (mOnScrollListener != null) {
						mOnScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
					}
					// While the spacer is the first visible child, its top (0 down to
					// -mHeaderHeight) is the header offset. Once it has scrolled off, the header
					// is pinned fully hidden. For example, a spacer top of -120 gives
					// scrollHeaderTo(-120).
					final View child = listView.getChildAt(0);
					assert child != null;
					scrollHeaderTo(child == mFakeHeader ? child.getTop() : -mHeaderHeight);
				}
			});
		} else {
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(mFakeHeader);
			layout.addView(content);
			// A scroll of t pixels maps to an offset of -t. The clamp stops the header at
			// -mHeaderHeight once t passes the header height.
			NotifyingScrollView scrollView = new NotifyingScrollView(activity);
			scrollView.addView(layout);
			scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
				@Override
				public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
					scrollHeaderTo(-t);
				}
			});
			content = scrollView;
		}
		mFrameLayout.addView((View) content.getParent());
		mFrameLayout.addView(mHeader);
		// Forcing is needed because mHeaderScroll already holds 0. An unforced call would return
		// early and never apply the initial translations or notify the listener.
		mFrameLayout.post(new Runnable() {
			@Override
			public void run() {
				scrollHeaderTo(0, true);
			}
		});

		return mFrameLayout;
	}
	
	public abstract View onCreateHeaderView(LayoutInflater inflater, ViewGroup container);
	public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);
	
	 public class MyMSG{		 
	 }
	 public class SpecialfragmentMSG{
		 
	 }
	 public  int showtag;
	 /**
	  * EventBus calls this for each posted MyMSG. When showtag is 0 it loads
	  * BaseApplication.currentiamgeurl. Any other value shows the bundled no-data image and makes
	  * a tap on the background post a SpecialfragmentMSG.
	  */
	 public void onEvent(MyMSG msg){
		 if (showtag==0) {
			 bitmapUtils.display(mHeaderBackground, BaseApplication.currentiamgeurl);
		}else {
			bitmapUtils.display(mHeaderBackground, "assets/bg_specialdetail_nowifidata.png");
			mHeaderBackground.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SpecialfragmentMSG specialfragmentMSG =  new SpecialfragmentMSG();
					EventBus.getDefault().post(specialfragmentMSG);
				}
			});
		}
		 
		// Header text is only set outside the selected album and ringtone pages.
		if (!BaseApplication.currentUrl.equals(HMApi.Selected_ALBUM)&&!BaseApplication.currentUrl.equals(HMApi.Selected_RINGTONE)) {
			// With showtag 0 the title is BaseApplication.currentspecialtextinfo; otherwise it is
			// a fixed Chinese prompt asking the user to tap to refresh.
			if (showtag==0) {
				mHeaderTextView.setText(BaseApplication.currentspecialtextinfo);
			} else {
				mHeaderTextView.setText("网络罢工，点击图标头像刷新一次");
			}
			
		}
	 }
	 
	public void setBackImage(String imgUrl){
		if(mHeaderBackground!=null){
        bitmapUtils.display(mHeaderBackground, imgUrl);
		}
	}
	private void scrollHeaderTo(int scrollTo) {
		scrollHeaderTo(scrollTo, false);
	}

	/**
	 * The bitwise AND is 1 only for an unforced call whose clamped value is unchanged, and only
	 * that case returns early. Example with mHeaderHeight 300: scrollTo -450 becomes -300 and 50
	 * becomes 0. At -150 the header moves up 150, a parallax background moves down 93.75, and the
	 * listener gets progress 0.5, height 300, scroll 150.
	 */
	private void scrollHeaderTo(int scrollTo, boolean forceChange) {
		final int headerScroll = Math.min(Math.max(scrollTo, -mHeaderHeight), 0);
		final int previousHeaderScroll = mHeaderScroll;
		mHeaderScroll = headerScroll;

		if (((forceChange ? 0 : 1) & (previousHeaderScroll == headerScroll ? 1 : 0)) != 0) {
			return;
		}

		setViewTranslationY(mHeader, headerScroll);
		setViewTranslationY(mHeaderHeader, -headerScroll);
		switch (mHeaderBackgroundScrollMode) {
		case HEADER_BACKGROUND_SCROLL_NORMAL:
			setViewTranslationY(mHeaderBackground, 0);
			break;
		case HEADER_BACKGROUND_SCROLL_PARALLAX:
			setViewTranslationY(mHeaderBackground, -headerScroll / 1.6f);
			break;
		case HEADER_BACKGROUND_SCROLL_STATIC:
			setViewTranslationY(mHeaderBackground, -headerScroll);
			break;
		}

		// The overlay is placed just below the visible part of the header and sized to fill the
		// rest of the frame. With height 300, offset -100 and a 1000-pixel frame, it moves down
		// 200 and is 800 tall.
		if (mContentOverlay != null) {
			ViewGroup.LayoutParams lp = mContentOverlay.getLayoutParams();
			final int translation = mHeaderHeight + headerScroll;
			lp.height = mFrameLayout.getHeight() - translation;
			mContentOverlay.setLayoutParams(lp);
			mContentOverlay.setTranslationY(translation);
		}

		notifyOnHeaderScrollChangeListener(-headerScroll / (float)mHeaderHeight, mHeaderHeight, -headerScroll);
	}

	private void setViewTranslationY(View view, float translationY) {
		if (view != null) {
			view.setTranslationY(translationY);
		}
	}

	private void notifyOnHeaderScrollChangeListener(float progress, int height, int scroll) {
		if (mOnHeaderScrollChangedListener != null) {
			mOnHeaderScrollChangedListener.onHeaderScrollChanged(progress, height, scroll);
		}
	}
    //----------------------------------------
	//各种类型的listview比较多，我们这里一一设置
	public void setListViewAdapter(ListView listView,
			SelectedRingtoneFragment.MyAdapter mListAdapter1) {
		// The adapter is cleared before the spacer is removed and re-added, so exactly one spacer
		// stays as the first header row ahead of the new adapter's rows.
		isListViewEmpty = mListAdapter1 == null;
		listView.setAdapter(null);
		listView.removeHeaderView(mFakeHeader);
		listView.addHeaderView(mFakeHeader);
		listView.setAdapter(mListAdapter1);
	}
	public void setListViewAdapter(ListView listView,
		        SelectedAlbumFragment.MyAdapter mListAdapter1) {
		isListViewEmpty = mListAdapter1 == null;
		listView.setAdapter(null);
		listView.removeHeaderView(mFakeHeader);
		listView.addHeaderView(mFakeHeader);
		listView.setAdapter(mListAdapter1);
	}
	public void setListViewAdapter(ListView listView,
				com.example.thebells.actionbargradient.specialdetail.SpecialJoeyYungFragment.MyAdapter mListAdapter1) {
			isListViewEmpty = mListAdapter1 == null;
			listView.setAdapter(null);
			listView.removeHeaderView(mFakeHeader);
			listView.addHeaderView(mFakeHeader);
			listView.setAdapter(mListAdapter1);
	}
	public void setListViewAdapter(ListView listView,
			com.example.thebells.specialdetail.SpecialJoeyYungFragment.MyAdapter mListAdapter1) {
		isListViewEmpty = mListAdapter1 == null;
		listView.setAdapter(null);
		listView.removeHeaderView(mFakeHeader);
		listView.addHeaderView(mFakeHeader);
		listView.setAdapter(mListAdapter1);
	}
	public void setListViewAdapter(ListView listView,
			com.example.thebells.template.fragment.wrapmonth.WrapFragment.MyAdapter mListAdapter1) {
		isListViewEmpty = mListAdapter1 == null;
		listView.setAdapter(null);
		listView.removeHeaderView(mFakeHeader);
		listView.addHeaderView(mFakeHeader);
		listView.setAdapter(mListAdapter1);
	}
	public void setListViewOnScrollChangedListener(AbsListView.OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	public View getHeaderView() {
		return mHeader;
	}
	public View getHeaderHeaderView() {
		return mHeaderHeader;
	}

	public View getHeaderBackgroundView() {
		return mHeaderBackground;
	}

	public int getHeaderBackgroundScrollMode() {
		return mHeaderBackgroundScrollMode;
	}
	
	 /**
	  * Matches the registration in onCreateView, so no MyMSG reaches this fragment after it is
	  * destroyed.
	  */
	 @Override
		public void onDestroy() {
			super.onDestroy();
			EventBus.getDefault().unregister(this);
		}
}
