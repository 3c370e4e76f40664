/*
 * A vertical SlidingDrawer that sizes itself to its children: onMeasure stacks the top offset, the
 * handle and the content, giving the content only the height left over. It also supplies
 * readTopOffset, which the landscape variant uses too.
 */
package com.tordetec.mobileums.integrate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

//SlidingDrawer wrapping layout
public class WrappingSlidingDrawerPort extends SlidingDrawer {

	private int mTopOffset;

	public WrappingSlidingDrawerPort(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);

		// 1 = vertical
		final int orientation = attrs.getAttributeIntValue("android",

		"orientation", 1);

		mTopOffset = readTopOffset(context, attrs);

	}

	public WrappingSlidingDrawerPort(Context context, AttributeSet attrs) {

		super(context, attrs);

		// 1 = vertical
		final int orientation = attrs.getAttributeIntValue("android",

		"orientation", 1);

		mTopOffset = readTopOffset(context, attrs);

	}

	/**
	 * Reads android:topOffset as a pixel size, giving 0 when the attribute is absent, and recycles
	 * the TypedArray before returning.
	 */
	static int readTopOffset(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.topOffset });
		int offset = a.getDimensionPixelSize(0, 0);
		a.recycle();
		return offset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// The content height is cut from the offered height, so an unbounded spec is rejected.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {

			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");

		}

		final View handle = getHandle();

		final View content = getContent();

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		// For example, an offered height of 800 with an offset of 20 and a 60-tall handle leaves
		// 720 for the content; the reported height is 20 + 60 + the content's measured height.
		heightSpecSize -= mTopOffset + handle.getMeasuredHeight();

		content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				heightSpecSize, heightSpecMode));

		int resultHeight = mTopOffset + handle.getMeasuredHeight()
				+ content.getMeasuredHeight();
		int resultWidth = content.getMeasuredWidth();

		// The width is the wider of the content and the handle.
		if (handle.getMeasuredWidth() > resultWidth) {
			resultWidth = handle.getMeasuredWidth();
		}

		setMeasuredDimension(resultWidth, resultHeight);

	}
}
