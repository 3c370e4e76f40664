/*
 * Paints a SeekBar track as colored segments laid end to end, one per ProgressItem given to
 * initData and sized by its percentage of the view width, then draws the stock bar over them.
 * initData must run before the first draw, since onDraw reads the list.
 */
package com.tordetec.mobileums.integrate.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

public class CustomSeekBar extends SeekBar {
	private ArrayList<ProgressItem> mProgressItemsList; //progress arraylist

	public CustomSeekBar(Context context) {
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initData(ArrayList<ProgressItem> progressItemsList) {
		mProgressItemsList = progressItemsList;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// An empty list draws nothing, not even the stock bar.
		if (mProgressItemsList.size() > 0) {
			int progressBarWidth = getWidth();
			int progressBarHeight = getHeight();
			int thumboffset = getThumbOffset();
			int lastProgressX = 0;
			int progressItemWidth;

			for (int i = 0; i < mProgressItemsList.size(); i++) {
				ProgressItem progressItem = mProgressItemsList.get(i);
				Paint progressPaint = new Paint();
				progressPaint.setColor(getResources().getColor(progressItem.color));
				// Truncated to int: 33.3% of 400 px gives 133.
				progressItemWidth = (int) (progressItem.progressItemPercentage * progressBarWidth / 100.0F);

				// Truncation losses add up: three 33.3% items on 400 px would end at 399, hence
				// the stretch below.
				int nowProgressX = lastProgressX + progressItemWidth;

				// the last segment always reaches the right edge
				if (i == mProgressItemsList.size() - 1 && nowProgressX != progressBarWidth) {
					nowProgressX = progressBarWidth;
				}

				Rect rect = new Rect(lastProgressX, thumboffset / 2, nowProgressX, progressBarHeight - thumboffset / 2);
				canvas.drawRect(rect, progressPaint);
				lastProgressX = nowProgressX;
			}
			// Drawing super last keeps the thumb above the segments.
			super.onDraw(canvas);
		}
	}
}
