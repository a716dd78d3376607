/*
 * Draws a bar along the top edge whose length is the given percentage of the view's width, in a
 * color from resources. setProgress stores the value and calls invalidate, so the next onDraw uses
 * it.
 */
package com.vallavel.szca.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallavel.ivhffh.szca.and.R;

/**
 * @describe webview加载进度条
 **/
public class WebViewProgressBar extends View {
	private static final int[] EMPTY_ARRAY = new int[0];
	private static final int STROKE_WIDTH = 5;
	/**
	 * Starting at 1 means a one-percent sliver is drawn before any setProgress call.
	 */
	private int progress = 1;
	private Paint paint;

	public WebViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE_WIDTH);
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.webview_progressbar));
	}

	public WebViewProgressBar(Context context) {
		super(context);
		paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.webview_progressbar));
	}
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getWidth();
		// Integer math multiplies before dividing: width 720 at progress 45 gives 720*45/100 = 324
		// px, and the bar is STROKE_WIDTH pixels tall.
		canvas.drawRect(0, 0, width * progress / 100, STROKE_WIDTH, paint);
	}
}
