/*
 * EditText that draws a one-pixel underline in the btn_stoken colour along its bottom edge.
 */
package com.example.thebells.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syralio.thebells.R;

/**
 * 增加输入框下划线
 */
public class LineEditText extends EditText {

	private Paint mPaint;

	public LineEditText(Context context,AttributeSet attrs) {
		super(context,attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
    	mPaint.setColor(getResources().getColor(R.color.btn_stoken));
    }

    @Override
    public void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         // Drawn after super.onDraw so the line sits over the text and background; in a 200x48
         // view it runs from (0,47) to (199,47).
         canvas.drawLine(0,this.getHeight()-1,this.getWidth()-1, this.getHeight()-1, mPaint);
    }

}
