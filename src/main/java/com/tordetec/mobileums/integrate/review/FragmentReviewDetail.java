/*
 * Shows one bitmap from a shared array at full display width and lets the user zoom it by pinching
 * with two fingers. Touch events drive a small state machine in onTouch: a second finger starts a
 * pinch and records the baseline distance, each move while pinching recomputes the distance and
 * calls drawMatrix, and lifting fingers ends it. drawMatrix turns the distance ratio into a scale
 * and shows a newly scaled copy of the source bitmap, leaving the source unchanged. mScaleFloat
 * carries the last scale from one pinch to the next.
 */
package com.tordetec.mobileums.integrate.review;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;

@SuppressLint("ValidFragment")
public class FragmentReviewDetail extends Fragment implements View.OnTouchListener {

	private final static String TAG = FragmentReviewDetail.class.getSimpleName();

	private Bitmap[] mBitmap;
	private IumsApp mIumsApp;
	private ActBasis mAct;
	private int mCapturePosition;
	private LayoutInflater mInflater;
	private View mView;
	private ImageView mImvCapturePic;
	private ScaleGestureDetector mScaleDetector;
	private File[] mFileArray;

	/**
	 * Base output size at scale 1: display width, and three times the bitmap's height.
	 */
	int bmpWidth, bmpHeight;

	private float mScaleFloat = 1f;

	private Display mDisplay;

	/**
	 * Current and starting pinch distances in pixels; both start at 1 so the first draw uses scale
	 * 1.
	 */
	float distCurrent, dist0;
	private float mCurFloat;
	public boolean mIsZoom = false;
	/**
	 * Holds IDLE, TOUCH or PINCH; only PINCH lets moves rescale the image.
	 */
	int touchState;
	final int IDLE = 0;
	final int TOUCH = 1;
	final int PINCH = 2;

	public FragmentReviewDetail(Bitmap[] bp, int position) {
		mBitmap = bp;
		mCapturePosition = position;
	}

	@Override
	public void onAttach(Context context) {
		PrintLog.m(TAG, "onAttach");
		super.onAttach(context);
		mAct = (ActBasis) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PrintLog.m(TAG, "onCreateView");
		mView = inflater.inflate(R.layout.review_detail_fragment, container, false);		
		mInflater = inflater;
		mIumsApp = (IumsApp)mAct.getApplication();

		mImvCapturePic = (ImageView) mView.findViewById(R.id.ivCapturePic);

		// The unscaled bitmap is shown first; drawMatrix below replaces it with the scale-1 copy.
		mImvCapturePic.setImageBitmap(mBitmap[mCapturePosition]);
		mDisplay = ((WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		bmpWidth = mDisplay.getWidth(); 
		bmpHeight = mBitmap[mCapturePosition].getHeight() * 3;

		mImvCapturePic.setOnTouchListener(this);
		distCurrent = 1f;
		dist0 = 1f;

		drawMatrix();

		touchState = IDLE;
		return mView;
	}

	/**
	 * The scale factor is never below 1. Output width is display width times scale, and output
	 * height (newHeight) is bitmap height times 3 times scale. Example: 1080 px display, 270 px
	 * bitmap, scale 1.5 gives 1620 x 1215.
	 */
	private void drawMatrix() {
		// The factor is the ratio of the current pinch distance to the starting one, whose
		// baseline already accounts for the zoom at the start of the pinch.
		if(mScaleFloat <= 1f) {
			mCurFloat = distCurrent/dist0;
		}else {
			mCurFloat = distCurrent/dist0;
		}
		PrintLog.i(TAG, "curfloat : " + mCurFloat);
		// Pinching closer than the starting distance stops at 1 rather than shrinking: with dist0
		// 200 and a current distance of 150, the ratio 0.75 is raised to 1.
		if( mCurFloat < 1f ){
			mCurFloat = 1f;
		}
		PrintLog.i(TAG, "curscale : " + mCurFloat +  "img width : " + bmpWidth 
				+ " height : " + bmpHeight);

		int newHeight = (int)(bmpHeight * mCurFloat);

		int newWidth = (int)(bmpWidth * mCurFloat);

		PrintLog.i(TAG, "curscale : " + mCurFloat + "new width : " + newWidth + " height : " + newHeight);

		// Saved so the next pinch starts from this zoom instead of from 1.
		mScaleFloat = mCurFloat;

		Bitmap bp = Bitmap.createScaledBitmap(mBitmap[mCapturePosition], newWidth, 
				newHeight, false);

		mImvCapturePic.setImageBitmap(bp);
	}

	@Override
	public void onDestroy() {
		PrintLog.m(TAG, "onDestory");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		PrintLog.m(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		PrintLog.m(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		PrintLog.m(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onStop() {
		PrintLog.m(TAG, "onStop");
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PrintLog.m(TAG, "onTouch");
		// Masking drops the pointer index bits, so a finger going down or up after the first
		// matches the POINTER cases whichever finger it is.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			PrintLog.i(TAG, "ACTION_DOWN");
			touchState = TOUCH;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			PrintLog.i(TAG, "ACTION_POINTER_UP");
			touchState = TOUCH;
			break;
		case MotionEvent.ACTION_MOVE:
			PrintLog.i(TAG, "ACTION_MOVE");
			if (touchState == PINCH) {
				// Only the first two pointers are measured; a third finger does not change the
				// distance.
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				// The distance is updated on every move of the pinch.
				distCurrent = (float) Math.sqrt(x * x + y * y);
	
				drawMatrix();
			}
			break;
		case MotionEvent.ACTION_UP:
			PrintLog.i(TAG, "ACTION_UP");
			touchState = IDLE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			PrintLog.i(TAG, "ACTION_POINTER_DOWN");
			touchState = PINCH;

			if(mScaleFloat > 1) mCurFloat = mScaleFloat;

			// Example: at scale 1.5 with fingers 200 px apart, dist0 becomes about 133.3, so
			// spreading to 300 px gives 300 / 133.3 = 2.25.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			// The distance between the first two pointers when the pinch starts, divided by the
			// current scale, is the baseline for the zoom ratio.
			dist0 = (float) Math.sqrt(x * x + y * y) / mScaleFloat;
			break;
		}
		// Returning true claims the gesture, so the view keeps receiving the move and up events
		// that follow the down.
		return true;
	}


}
