/*
 * A portrait, title-less search screen with a query EditText, a clear icon, a cancel label and a
 * frame. The frame holds either the Search_fragment chooser or a results fragment. Submitting with
 * the keyboard's search action stores the query in static BaseApplication fields and swaps in the
 * results fragment. Emptying the text, whether by the clear icon, by deleting or by Back, swaps
 * the chooser back. Search_fragment reports choices through mHandler, and a Timer opens the
 * keyboard 1700 ms after creation.
 */
package com.example.thebells.searchPager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.thebells.ClassificationdetailPagerMainActivity;
import com.example.thebells.application.BaseApplication;
import com.example.thebells.fragment.SearchcurrentpostFragment;
import com.example.thebells.util.HMApi;
import com.syralio.thebells.R;

import java.util.Timer;
import java.util.TimerTask;

public class SearchdetailActivity extends FragmentActivity {
	private Search_fragment search_fragment;
	EditText input_search;
	TextView cancle;
	private FrameLayout mFrameLayout;
	private ImageView mImgClean;
	private TextView mTv_search;
	protected static final String tag = "SearchdetailActivity";
	/**
	 * Kept so onDestroy can cancel the keyboard task if the activity closes within the 1700 ms
	 * delay.
	 */
	private Timer mTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchdetailactivity);

		// On KitKat (API 19) and later the status bar is made translucent; on older versions the
		// vSystemTab view is hidden instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}else{
			findViewById(R.id.vSystemTab).setVisibility(View.GONE);
		}
		mFrameLayout = (FrameLayout)findViewById(R.id.search_fragment);
		mImgClean =(ImageView)findViewById(R.id.imgClean);
		cancle = (TextView) findViewById(R.id.tv_searchdetail);
		input_search = (EditText) findViewById(R.id.senor_editText1);
		mTv_search = (TextView) findViewById(R.id.senor_search);
		input_search.setCursorVisible(false);
		search_fragment = new Search_fragment();
		// The chooser always goes back in as this same instance under the tag "chooes".
		getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment,search_fragment, "chooes").commit();
// 延迟弹出软键盘
		Timer timer = new Timer();    
		// TimerTask runs on the Timer's own background thread, not the UI thread.
		timer.schedule(new TimerTask() {    
		    public void run() {    
		    	InputMethodManager inputManager = (InputMethodManager) input_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    	inputManager.showSoftInput(input_search,0);
		    }    
		}, 1700);
		mTimer = timer;
			// flag starts true from its field initializer, so the cursor becomes visible right
			// away and flag ends false. The click listener below acts only if flag is set true
			// again.
			if(flag){
				input_search.setCursorVisible(true);
				flag = false;
			}
			input_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(flag){
						input_search.setCursorVisible(true);
						flag = false;
					}
				}
			});
		mImgClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input_search.setText("");
				// setText("") above already fires the text watcher's empty branch; this replace
				// also puts the chooser back.
				getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment,search_fragment, "chooes").commit();
			}
		});
		input_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v,
					int actionId, KeyEvent event) {

				boolean isSucess = false;
				// Only the search action is handled; for any other action this returns false, so
				// the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//关闭光标
					input_search.clearFocus();
					
					try{
					// An empty query changes nothing but still consumes the action. A query of
					// "rain" goes into both currentSearch_Post and currentSearch_fragment, and
					// currentUrl becomes "post".
					if (input_search.getText().toString().length() > 0) {
						BaseApplication.currentSearch_Post = input_search.getText().toString();
						BaseApplication.currentSearch_fragment = BaseApplication.currentSearch_Post;
						Log.i(tag,"不是0："+input_search.getText());
						  BaseApplication.currentUrl = "post";
						fillcurrent_Searchresult();
						//隐藏软键盘
						InputMethodManager imm = ((InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE));
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0) ;
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
					isSucess = true;
				}
				return isSucess;
			}
		});
		//取消
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭软键盘
				InputMethodManager imm = ((InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE));
				// The UI thread blocks for 200 ms between the hide request and finish().
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0) ;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			finish();
			}
		});
		input_search.addTextChangedListener(textWatcher);
	}
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon appears only when there is text and the selection end is at least 1;
			// typing "a" puts the cursor at 1. Empty text restores the chooser and hides the icon.
			if(s.toString().length() > 0){
				if(input_search.getSelectionEnd()>=1) {
					mImgClean.setVisibility(View.VISIBLE);
				}
			} else {
				getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment,search_fragment, "chooes").commit();
				mImgClean.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Delegates to search_currentpost_pager.
	 */
	public void fillcurrent_Searchresult() {
		search_currentpost_pager();
}
    public void search_currentpost_pager(){
    	// Every search builds a new results fragment, which replaces whatever the frame holds.
    	getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment,new SearchcurrentpostFragment(),"SearchcurrentpostFragment").commit();
    }
    /**
     * Does the same work as the fragment's helper of this name, but uses this activity as the
     * context.
     */
    public void fillClassificationdetatial(){
			BaseApplication.currentUrl = HMApi.ClassificationURL +  BaseApplication.Classificationpager + "/0.do";
			BaseApplication.handle_time_baseFragmenttag=-999;
			 Intent intent = new Intent();
				intent.setClass(this,ClassificationdetailPagerMainActivity.class);
				startActivity(intent);
				
	}
	/**
	 * 布尔型控制光标
	 */
	boolean flag =true;
	
	/**
	 * Back with text clears the field and consumes the key. The clearing fires the watcher, which
	 * restores the chooser. Back with empty text goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isUsed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(input_search.getText().toString().length()>0){
				input_search.setText("");
				return true;
			}else{
			    isUsed = super.onKeyDown(keyCode, event);
			    break;
			}
		default:
			isUsed = super.onKeyDown(keyCode, event);
			break;
		}
		return isUsed;
		}
	
	/**
	 * 隐藏键盘
	 * 
	 * @param activity
	 */
	private void hideKeyboard(Activity activity,EditText v) {
		InputMethodManager imm = (InputMethodManager) activity
		           .getSystemService(Context.INPUT_METHOD_SERVICE);
		   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);                                
	}
	@Override
	protected void onResume() {
		// Each resume resets the state to the mode of message 3 (flag 2, "搜索铃音"), whatever was
		// chosen before.
		super.onResume();
		mTv_search.setText("搜索铃音");
		BaseApplication.flag = 2;
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a keyboard task that has not run yet; a task that already ran is unaffected.
		mTimer.cancel();
	}
	/**
	 * A Handler built without a Looper binds to the constructing thread, the main thread here.
	 * Message 2 sets flag 1 and "搜索彩铃", message 3 sets flag 2 and "搜索铃音", and other values are
	 * ignored.
	 */
	Handler mHandler=new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						BaseApplication.flag = 1;
						mTv_search.setText("搜索彩铃");
						break;
					case 3:
						BaseApplication.flag = 2;
						mTv_search.setText("搜索铃音");
						break;
					default:
						break;
					}
				}
	};
}
