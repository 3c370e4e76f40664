/*
 * A horizontal SlidingDrawer that sizes itself to its children instead of taking all the space it
 * is offered. onMeasure measures the handle, gives the content whatever width is left after the
 * handle and the top offset, and reports the sum of those widths with the taller child's height.
 * The top offset comes from WrappingSlidingDrawerPort.readTopOffset.
 */
package com.tordetec.mobileums.integrate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

//SlidingDrawer wrapping layout
public class WrappingSlidingDrawerLand extends SlidingDrawer {

	private int mTopOffset;

	public WrappingSlidingDrawerLand(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);

		// 1 = vertical
		final int orientation = attrs.getAttributeIntValue("android",

		"orientation", 1);

		// Uses the portrait class's helper so that both drawers read android:topOffset the same
		// way.
		mTopOffset = WrappingSlidingDrawerPort.readTopOffset(context, attrs);

	}

	public WrappingSlidingDrawerLand(Context context, AttributeSet attrs) {

		super(context, attrs);

		// 1 = vertical
		final int orientation = attrs.getAttributeIntValue("android",

		"orientation", 1);

		mTopOffset = WrappingSlidingDrawerPort.readTopOffset(context, attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Both the content width and the result width are derived from the offered width, so an
		// unbounded spec is rejected.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {

			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");

		}

		final View handle = getHandle();

		final View content = getContent();

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		// For example, an offered width of 480 with a top offset of 10 and a 40-wide handle leaves
		// 430 for the content; the drawer's width is then 40 + 10 + the content's measured width.
		widthSpecSize -= mTopOffset + handle.getMeasuredWidth();

		content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize,
				widthSpecMode), heightMeasureSpec);

		int resultWidth = handle.getMeasuredWidth() + mTopOffset
				+ content.getMeasuredWidth();
		int resultHeight = content.getMeasuredHeight();

		// The height is the taller of the content and the handle.
		if (handle.getMeasuredHeight() > resultHeight) {
			resultHeight = handle.getMeasuredHeight();
		}

		setMeasuredDimension(resultWidth, resultHeight);

	}
}
