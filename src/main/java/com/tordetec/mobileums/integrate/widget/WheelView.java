package com.tordetec.mobileums.integrate.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.tordetec.mobileums.integrate.widget.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. The adapter's items are shown in rows with the current item in the
 * middle one. Dragging or flinging turns the wheel, which then comes to rest with an item in the
 * middle; every change of the middle item is reported to the changing listeners. A tap on a row
 * reports that item to the clicking listeners. On a cyclic wheel the first item follows the last.
 */
public class WheelView extends View {

	/** Rows shown at once; the current item is the middle one. */
	private static final int VISIBLE_ITEMS = 5;
	/** Row height in dp, used while there is no item to measure. */
	private static final int DEF_ITEM_HEIGHT = 36;
	/** Duration of an animated move, in ms. */
	private static final int SCROLL_DURATION = 400;

	private static final int CENTER_COLOR = 0x302F6FB0;
	private static final int LINE_COLOR = 0xFF2F6FB0;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0;
	private boolean mIsCyclic = false;

	private int mItemHeight = 0;
	/** How far the rows are moved from their place of rest, in pixels (positive: down). */
	private int mScrollingOffset = 0;
	private boolean mIsScrollingPerformed = false;
	/** True while an animation brings the rows to rest on an item. */
	private boolean mIsJustifying = false;

	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	private int mLastScrollY;

	private Paint mCenterPaint;
	private Paint mLinePaint;

	/** The adapter's item views, by item index. */
	private SparseArray<View> mItemViews = new SparseArray<>();
	private View mEmptyView;

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateItems();
		}

		@Override
		public void onInvalidated() {
			invalidateItems();
		}
	};

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// a touch stops the wheel where it is
			stopAnimation();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll(Math.round(-distanceY));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			stopAnimation();
			startScrolling();
			mLastScrollY = 0;
			mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			postOnAnimation(mAnimationStep);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int count = getItemsCount();
			int rows = Math.round((e.getY() - getHeight() / 2f - mScrollingOffset) / getItemHeight());
			int index = mCurrentItem + rows;
			if (mIsCyclic)
				index = wrap(index, count);
			if (index >= 0 && index < count) {
				for (OnWheelClickedListener listener : new ArrayList<>(mClickingListeners))
					listener.onItemClicked(WheelView.this, index);
			}
			return true;
		}
	};

	/**
	 * One step of a fling or of an animated move. When a fling runs out, the rows are brought to
	 * rest on the nearest item.
	 */
	private Runnable mAnimationStep = new Runnable() {
		@Override
		public void run() {
			mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollY;
			mLastScrollY = y;
			if (delta != 0)
				doScroll(delta);

			if (!mScroller.isFinished()) {
				postOnAnimation(this);
			} else if (mIsJustifying) {
				mIsJustifying = false;
				mScrollingOffset = 0;
				invalidate();
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mGestureDetector = new GestureDetector(context, mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
		mScroller = new Scroller(context, new DecelerateInterpolator());

		mCenterPaint = new Paint();
		mCenterPaint.setColor(CENTER_COLOR);
		mLinePaint = new Paint();
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(dp(1));
	}

	/**
	 * The current index is kept; callers set it again for the new items.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null)
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null)
			mViewAdapter.registerDataSetObserver(mDataObserver);
		invalidateItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return mViewAdapter;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item. An index out of range is wrapped round on a cyclic wheel and
	 * ignored otherwise. Animated, the wheel turns there (the shorter way round on a cyclic
	 * wheel), and each item passed on the way is reported as a change.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0)
			return;
		if (index < 0 || index >= count) {
			if (!mIsCyclic)
				return;
			index = wrap(index, count);
		}
		if (index == mCurrentItem)
			return;

		if (animated) {
			int itemsToScroll = index - mCurrentItem;
			if (mIsCyclic) {
				int otherWay = itemsToScroll > 0 ? itemsToScroll - count : itemsToScroll + count;
				if (Math.abs(otherWay) < Math.abs(itemsToScroll))
					itemsToScroll = otherWay;
			}
			scroll(itemsToScroll);
		} else {
			stopAnimation();
			mScrollingOffset = 0;
			changeCurrentItem(index);
			finishScrolling();
		}
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		int oldValue = mCurrentItem;
		mCurrentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners))
			listener.onChanged(this, oldValue, index);
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		return ((index % count) + count) % count;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/* ---- scrolling ---- */

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners))
				listener.onScrollingStarted(this);
		}
	}

	private void finishScrolling() {
		if (mIsScrollingPerformed) {
			mIsScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners))
				listener.onScrollingFinished(this);
		}
		invalidate();
	}

	private void stopAnimation() {
		removeCallbacks(mAnimationStep);
		mScroller.forceFinished(true);
		mIsJustifying = false;
	}

	/** Turns the wheel by whole items, animated; positive turns towards the later items. */
	private void scroll(int itemsToScroll) {
		stopAnimation();
		startScrolling();
		mIsJustifying = true;
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, -itemsToScroll * getItemHeight() - mScrollingOffset, SCROLL_DURATION);
		postOnAnimation(mAnimationStep);
	}

	/** Brings the rows to rest with the current item in the middle. */
	private void justify() {
		if (mScrollingOffset == 0) {
			finishScrolling();
			return;
		}
		stopAnimation();
		mIsJustifying = true;
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, -mScrollingOffset, SCROLL_DURATION);
		postOnAnimation(mAnimationStep);
	}

	/**
	 * Moves the rows by delta pixels. The item nearest the middle becomes the current item, so the
	 * offset left over stays within half a row. A wheel that is not cyclic stops at its first and
	 * last items.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0)
			return;
		int itemHeight = getItemHeight();

		mScrollingOffset += delta;
		int passed = Math.round((float) mScrollingOffset / itemHeight);
		int pos = mCurrentItem - passed;
		if (mIsCyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0) {
			passed = mCurrentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = mCurrentItem - (count - 1);
			pos = count - 1;
		}
		mScrollingOffset -= passed * itemHeight;

		if (!mIsCyclic && ((pos == 0 && mScrollingOffset > 0) || (pos == count - 1 && mScrollingOffset < 0))) {
			mScrollingOffset = 0;
			mScroller.forceFinished(true);
		}

		if (pos != mCurrentItem)
			changeCurrentItem(pos);
		else
			invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0)
			return true;

		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);

		// a touch that ends without a fling is brought to rest here
		if ((!mGestureDetector.onTouchEvent(event) || mScroller.isFinished())
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
			justify();
		return true;
	}

	/* ---- item views, measuring and drawing ---- */

	private void invalidateItems() {
		mItemViews.clear();
		mEmptyView = null;
		mItemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * The view of item index (wrapped round on a cyclic wheel), or the empty view where there is
	 * no item.
	 */
	private View getItemView(int index) {
		int count = getItemsCount();
		if (count > 0 && mIsCyclic)
			index = wrap(index, count);
		if (index < 0 || index >= count)
			return getEmptyView();

		View view = mItemViews.get(index);
		if (view == null) {
			view = mViewAdapter.getItem(index, null, null);
			if (view == null)
				return getEmptyView();
			mItemViews.put(index, view);
		}
		return view;
	}

	private View getEmptyView() {
		if (mEmptyView == null && mViewAdapter != null)
			mEmptyView = mViewAdapter.getEmptyItem(null, null);
		return mEmptyView;
	}

	/** Measures and lays out an item view; a width of 0 lets it take the width it wants. */
	private static void measureItem(View view, int width) {
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private int getItemHeight() {
		if (mItemHeight == 0)
			mItemHeight = measureItemHeight(getWidth() - getPaddingLeft() - getPaddingRight());
		return mItemHeight;
	}

	private int measureItemHeight(int width) {
		int height = 0;
		View view = getItemsCount() > 0 ? getItemView(mCurrentItem) : getEmptyView();
		if (view != null) {
			measureItem(view, width);
			height = view.getMeasuredHeight();
		}
		return height > 0 ? height : dp(DEF_ITEM_HEIGHT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingX = getPaddingLeft() + getPaddingRight();
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			View view = getItemView(i);
			measureItem(view, 0);
			width = Math.max(width, view.getMeasuredWidth());
		}
		width = resolveSize(Math.max(width + paddingX, getSuggestedMinimumWidth()), widthMeasureSpec);

		mItemHeight = measureItemHeight(width - paddingX);
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mItemHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0)
			return;

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int itemHeight = getItemHeight();
		int top = getHeight() / 2 - itemHeight / 2;

		// the band behind the current item
		canvas.drawRect(0, top, getWidth(), top + itemHeight, mCenterPaint);

		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// one row more on each side, for the rows coming in while the wheel turns
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			View view = getItemView(mCurrentItem + i);
			if (view == null)
				continue;
			measureItem(view, width);
			int y = top + i * itemHeight + mScrollingOffset + (itemHeight - view.getMeasuredHeight()) / 2;
			canvas.save();
			canvas.translate(getPaddingLeft(), y);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.restore();

		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mLinePaint);
	}
}
