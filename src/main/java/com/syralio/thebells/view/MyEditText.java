/*
 * Edit field that notifies one listener when the back key is released while the field receives
 * keys, and still passes the key on to the input method.
 */
package com.syralio.thebells.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText that tells its OnWriteListener when the back key closes the soft keyboard, before
 * the keyboard consumes that key.
 */
public class MyEditText extends AppCompatEditText {

    private OnWriteListener mListener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWriteListener(OnWriteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP gives one call per press, not two.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
            mListener.writerCloseOrOpen();
        }
        // Returning the default result leaves the back key for the keyboard to handle.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnWriteListener {
        void writerCloseOrOpen();
    }
}
