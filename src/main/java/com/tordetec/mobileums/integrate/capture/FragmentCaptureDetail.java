/*
 * Shows one capture at full width and lets a two-finger pinch enlarge it. onCreateView sizes the
 * image from the display width and draws it at scale 1. onTouch tracks pointers through the IDLE,
 * TOUCH and PINCH states. During a pinch, each move turns the finger distance into a scale, which
 * drawMatrix applies by rescaling the source bitmap. Both the page and its title bar need the host
 * to be ActCaptureScreen.
 */
package com.tordetec.mobileums.integrate.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;

public class FragmentCaptureDetail extends Fragment implements View.OnTouchListener{
	private static final String TAG = "FragmentCaptureDetail";
	private ScaleGestureDetector mScaleDetector;
    /**
     * Scale last applied by drawMatrix; it is never below 1.
     */
    private float mScaleFloat = 1.0f;
    private float mCurFloat;
    public boolean mIsZoom = false;
    int bmpWidth, bmpHeight;

    /**
     * dist0 is the pinch base distance and distCurrent the latest finger distance; their ratio is
     * the requested scale.
     */
    float dist0;
    float distCurrent;

    // The 3 states (events) which the user is trying to perform
    final int IDLE = 0;
    final int TOUCH = 1;
    final int PINCH = 2;
    int touchState;

	private ImageView mImvCapturePic;
	private IumsApp mIumsApp;
	private Bitmap[] mBitmap;
	private LayoutInflater mInflater;
	private View mView;
	private ActCaptureScreen mAct;
	private int mCapturePosition;
	private File[] mFileArray;



	public FragmentCaptureDetail(Bitmap[] bitmap, int position){
		mBitmap = bitmap;
		mCapturePosition = position;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mAct = (ActCaptureScreen)activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_capture_detail, container, false);
		this.mInflater = inflater;
		mIumsApp = (IumsApp)mAct.getApplication();
		mImvCapturePic = (ImageView)mView.findViewById(R.id.ivCapturePic);
		mImvCapturePic.setImageBitmap(mBitmap[mCapturePosition]);
		computeImageSize();
		mImvCapturePic.setOnTouchListener(this);
		// Equal distances give a ratio of 1, so the first drawMatrix draws the image at its
		// computed size.
		distCurrent = 1;
		dist0 = 1;
		drawMatrix();
		setBtListener();

		touchState = IDLE;
		return mView;
	}

	private void setBtListener(){
		// Sets up the activity's title bar for this page, passing null for the three remaining
		// arguments, and shows the capture title.
		mAct.setBtListenerCaptureVisibleInvisible(mAct.mViewTitleTop, null, null, null);
		mAct.mViewTitleTop.setTitle(R.string.title_capture);
	}

	/**
	 * Width is the display width. Height is the bitmap height times the whole-number ratio of
	 * display width to bitmap height, or the bitmap height itself when that ratio is below 2.
	 * For example, a 1080 display and a 540 bitmap give 2, so
	 * 1080.
	 */
	private void computeImageSize(){
		bmpWidth = mAct.mDisplay.getWidth();
		int scale = bmpWidth / mBitmap[mCapturePosition].getHeight();
		if (scale <= 1)
		{
			bmpHeight = mBitmap[mCapturePosition].getHeight();
		}
		else
		{
			bmpHeight = mBitmap[mCapturePosition].getHeight() * scale;
		}
	}

	private void drawMatrix() {

        if (mScaleFloat <= 1) {
            // The scale is the ratio of finger distances, floored at 1 so a pinch never shrinks
            // the image below its computed size. With bmpWidth and bmpHeight 1080, dist0 200 and
            // distCurrent 300, the scale is 1.5 and the image is drawn at 1620 x 1620.
            mCurFloat = distCurrent/dist0;
        } else {
            mCurFloat = distCurrent/dist0;
        }
        if (mCurFloat < 1) {
        	mCurFloat = 1;
        }
        // Set the height and width to track the current scale
        int newHeight = (int) (bmpHeight * mCurFloat);
        int newWidth  = (int) (bmpWidth * mCurFloat);
        mScaleFloat = mCurFloat;

        if (mBitmap.length >= 0 && mBitmap.length <= mBitmap.length+1) {
            // Each redraw scales from the original bitmap, so repeated pinches do not compound
            // resampling loss.
            Bitmap resized = Bitmap.createScaledBitmap(mBitmap[mCapturePosition], newWidth, newHeight, false);
            mImvCapturePic.setImageBitmap(resized);
        }

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		// Recomputed on resume so the size follows the current display width after rotation.
		computeImageSize();
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// ACTION_MASK strips the pointer index bits, so a second finger shows up as
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN  :
        	touchState = TOUCH;
        	break;

        case MotionEvent.ACTION_POINTER_DOWN  :
        	PrintLog.i(TAG, "ACTION_POINTER_DOWN");
        	touchState = PINCH;

            if (mScaleFloat > 1)
                mCurFloat = mScaleFloat;

            // The distance between the first two pointers when the second lands, divided by the
            // current scale, becomes the base of the scale ratio so the pinch continues from it.
            float diffX = event.getX(0) - event.getX(1);
            float diffY = event.getY(0) - event.getY(1);
            // With the image at scale 1.5 and fingers landing 300 pixels apart, dist0 is 200. A
            // move at the same spread then yields 300 / 200 = 1.5, so the zoom does not jump.
            dist0  = (float) Math.sqrt(diffX * diffX + diffY * diffY) / mScaleFloat;

        	break;

        case MotionEvent.ACTION_POINTER_UP  :
        	PrintLog.i(TAG, "ACTION_POINTER_UP");
        	touchState = TOUCH;
        	break;

        case MotionEvent.ACTION_UP  :
        	PrintLog.i(TAG, "ACTION_UP");
        	touchState = IDLE;
        	break;

        case MotionEvent.ACTION_MOVE:
        	PrintLog.i(TAG, "ACTION_MOVE");

        	// Only a pinch resizes, measured between the first two pointers; single-finger moves
        	// are ignored.
        	if (touchState == PINCH) {
	            float dX = event.getX(0) - event.getX(1);
	            float dY = event.getY(0) - event.getY(1);
	            distCurrent = (float) Math.sqrt(dX * dX + dY * dY);

	            drawMatrix();
	        }
            break;
        }

		// Consuming every event, ACTION_DOWN included, makes the view deliver the later move and
		// pointer events.
		return true;
	}
}
