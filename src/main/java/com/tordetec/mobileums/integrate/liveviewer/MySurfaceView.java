/*
 * Renders one decoder's live video onto a SurfaceView through a private render thread that
 * surfaceCreated starts and surfaceDestroyed stops through the volatile bExit flag. About every 50
 * ms the loop asks UMSCControl for the channel's flags. A no-video, covert or no-authority channel
 * gets a shared placeholder image. Otherwise the loop copies the latest frame into an RGB_565
 * bitmap sized to the decoder output and draws it with the channel name, the resolution and record
 * markers. Pinch and drag events fill mScaleFactor, mPosX and mPosY, which canvasZoom turns into a
 * canvas transform in one-channel mode. A long press shows a centred stream-quality button;
 * pressing it switches the channel's stream through liveStream and reports progress to an
 * OnChangeResolutionProgress listener.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCSize;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.DisplayUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.nio.ByteBuffer;

/**
 * Serves as its own render thread body: surfaceCreated wraps this object in mCanvasThread, so
 * run() and the UI-thread callbacks share the fields below.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	private static final String TAG = MySurfaceView.class.getSimpleName();
	private static final boolean USE_BYTEBUFFER = false;
	
	final int BPP = 2; // RGB565
	/**
	 * Two bytes per pixel, matching the RGB_565 bitmaps run() allocates; 1280x720 works out to
	 * 1,843,200 bytes and 1920x1088 to 4,177,920.
	 */
	final int NORMAL_BUFFER_SIZE = 1280 * 720 * BPP;
	final int HD_BUFFER_SIZE = 1920 * 1088 * BPP;
	
	// video info
	private UMSCSize mRealSize;
	/**
	 * mSize comes from getImagePixelSize and sizes mVideoImage and src. mRealSize comes from
	 * getImageDimension and is only shown as text. mOldSize holds the size mVideoImage was last
	 * allocated at, so a change can be detected.
	 */
	private UMSCSize mSize;
	private UMSCSize mOldSize;
	/**
	 * Reallocated by run() whenever mSize changes, written by fillImage each frame, and recycled
	 * by releaseBitmap when the loop ends.
	 */
	private Bitmap mVideoImage = null;
	private ByteBuffer mVideoBuffer = null;
	private boolean mIsOneChannel = false;
	public boolean mIsMainSteam = false;
	
	private UMSCControl  mControl = null;
	private SurfaceHolder mHolder;
	private Context mContext;
	private Canvas mCanvas;
	/**
	 * Written by surfaceDestroyed on the UI thread and polled by run() on the render thread;
	 * volatile makes that write visible so the loop can end.
	 */
	public volatile boolean bExit;
	public Thread mCanvasThread;
	
	/* Rectangle of underlying video */
	private Rect src;
	/**
	 * dst starts as a 240x197 placeholder and is rewritten on every pass by setBitmapScale or
	 * setBitmapScaleFullScreen.
	 */
	private Rect dst;
	
	// draw channel title in a cubic form or not.
	private Rect selectedBox;
	
	private int  mScreenIndex;
	private boolean mIsFullScale;
	private Paint paint;
	private Paint paintStroke;
	public int imageTop;
	public int scale_w;
	public int scale_h;
	private String mOemAppName;

	private int viewWidth;
	private int viewHeight;

	private int mDrawTextSize;
	private int mDrawTextPosX;
	private int mDrawTextPosY;

	/**
	 * Static, so all instances share one decode of each placeholder; run() decodes them under the
	 * class lock and decodes again if one was recycled.
	 */
	private static Bitmap sBackground;
	private static Bitmap sVideoLoss;
	private static Bitmap sNoAuth;
	private static Bitmap sCovert;
	private ImageCapture mImgCapture;
	
	// zoom
  private ScaleGestureDetector mScaleDetector;
  /**
   * ScaleListener keeps this between 1.0 and 5.0; canvasZoom treats anything below 1.1 as
   * unzoomed.
   */
  public float mScaleFactor = 1.f;
  private static final int INVALID_POINTER_ID = -1;
  private float mLastTouchX;
  private float mLastTouchY;
  /**
   * Accumulated drag offset in screen pixels. canvasZoom clamps the translation it derives from
   * these values rather than the values themselves, and resets them to 0 while unzoomed.
   */
  private float mPosX;
  private float mPosY;

  /**
   * Pointer whose movement drives panning; ACTION_POINTER_UP hands it to a remaining pointer.
   */
  private int mActivePointerId = INVALID_POINTER_ID;
  private int mPointerCnt;
  float scaleMoveX = 0;
  float scaleMoveY = 0;
	
	public enum STREAM_QUALITY {NORMAL, HIGH};	
	
	private Rect mBackGroundRect = new Rect();
	private Paint mResolFont = new Paint();
	/**
	 * toggleStreamQuality proceeds only while this is -1 and then sets it to 1; run() puts it back
	 * to -1 when it allocates a bitmap for a new frame size.
	 */
	public int mIsResolutionChange = -1; // -1 : ready, 1 : change
	private OnChangeResolutionProgress mOnChangeResProgressListener;	
	
	public STREAM_QUALITY mStreamQuality = STREAM_QUALITY.NORMAL;
	public boolean mShowStreamQualityBtn = false;

	private Display mDisplay;
	int display_Width, display_Height;
	/**
	 * Set on ACTION_UP to whether the lift point fell inside the stream-quality button's hit
	 * rectangle.
	 */
	public boolean mStreamQualityBtn;
	/**
	 * Reused by the slide-in draw in run() instead of allocating a Rect on each frame.
	 */
	private Rect tempRect = new Rect();
	
	int mVideoHeaderSize = 16;
	
	private boolean mIsTcpDirect;
	
	/*----- interface definition -----*/
	
	public interface OnStreamListener {
		public void setStream(int channel, int status);
		public int getStream();
	}
	
	/**
	 * toggleStreamQuality calls setProgressChangeResolution without a null check, so
	 * setOnResChangeListner must run before the button can be pressed.
	 */
	public interface OnChangeResolutionProgress{
		public void setProgressChangeResolution();
		public void setDismissProgressChangeResolution();
	}
	
	/*----- inner class -----*/
	
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  	
    /**
     * Multiplies the running factor by the gesture's step and clamps it to 0.1..5.0. It then
     * raises anything below 1 to 1 and clears mIsZoom, so the view never shrinks below full size.
     * Example: 1.2 pinched by 0.5 gives 0.6, which becomes 1.0 with mIsZoom false. A factor of
     * exactly 1.0 leaves mIsZoom as it was.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      mScaleFactor *= detector.getScaleFactor();
        
      // Don't let the object get too small or too large.
      mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

      if (mScaleFactor < 1.f) {
        mScaleFactor = 1.f;
        mIsZoom = false;
      } else if (mScaleFactor > 1.f) {
        // zoom in
        mIsZoom = true;
      }
      
      return true;
    }
  }
	
	/*----- method definition -----*/
	public MySurfaceView(Context context, UMSCControl control,
			Point vSurfaceSize, int index, boolean isFullScreen, int viewMode, String oemApp, boolean isTcpDirect, boolean isViewResolution) {
		// vSurfaceSize is the view size until surfaceChanged reports the real one; oemApp must not
		// be null because run() calls equals on it to pick the background image.
		super(context);
		
		mContext = context;
		mControl = control;
		mIsFullScale = isFullScreen;
		viewWidth = vSurfaceSize.x;
		viewHeight = vSurfaceSize.y;
		mScreenIndex = index;
		mIsTcpDirect = isTcpDirect;
		mRealSize = new UMSCSize();
		mSize = new UMSCSize();
		mOldSize = new UMSCSize();
		this.bExit = false;

		mHolder = getHolder();
		mHolder.addCallback(this);

		this.imageTop = 0;
		src = new Rect(0, 0, mSize.width, mSize.height);
		dst = new Rect(0, 0, 240, 197);

		// Inset by one pixel on each side so the selection stroke stays inside the surface.
		selectedBox = new Rect(1, 1, viewWidth - 1, viewHeight - 1);

		// for getting display size
		mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display_Width = mDisplay.getWidth();
		display_Height = mDisplay.getHeight();

		paint = new Paint();
		paint.setAntiAlias(true);
		paintStroke = new Paint();
		paintStroke.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		mOemAppName = oemApp;
		mDrawTextSize = DisplayUtil.getPixelToSP(mContext, 13);
		mDrawTextPosX = DisplayUtil.getPixelToDP(mContext, 5);
		mDrawTextPosY = DisplayUtil.getPixelToDP(mContext, 15);
		
		mViewMode = viewMode;
		mIsViewResolution = isViewResolution;
		
		Log.w(TAG, "Surface Construct " + index);
		
		// set image capture
		mImgCapture = new ImageCapture(mContext, mViewMode, mControl);
		
		mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
		
		// The long-press toggle for the quality button is wired up only when not in TCP-direct
		// mode.
		if(!mIsTcpDirect)
			setOnLongClickListener(m_LongClickListener);
	}
	
	public boolean mIsZoom = false;
	private int mViewMode = 0;
	private int mSelectedChannel = -1;
	private boolean mIsViewResolution = false;
	private int mChannelMask = 0;

	private CountDownTimer mCountDownTimer;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mScaleDetector == null) return false;
		// Every event reaches the scale detector first, so isInProgress is current when the
		// single-finger panning below reads it.
		mScaleDetector.onTouchEvent(event);

		// Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// whichever finger caused them.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		switch(action) {
		case MotionEvent.ACTION_DOWN: {
			float x = event.getX();
			float y = event.getY();
			mLastTouchX = x;
			mLastTouchY = y;
			mActivePointerId = event.getPointerId(0);
			mPointerCnt = event.getPointerCount();
			// Hit rectangle of the quality button, offset from the view centre; for a 400x300 view
			// it is (145,115)-(273,170). A press inside it while the button is shown marks the
			// button as pressed for drawStreamQuality.
			RectF touchRect = new RectF(viewWidth / 2 - 55, viewHeight / 2 - 35, viewWidth / 2 + 73, viewHeight / 2 + 20);
			if(mShowStreamQualityBtn && touchRect.contains(x, y)) {
				mIsUpStreamQuality = true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int pointerIndex = event.findPointerIndex(mActivePointerId);
			float x = event.getX(pointerIndex);
			float y = event.getY(pointerIndex);
			// Only move if the scale gesture is not in progress
			if(!mScaleDetector.isInProgress()) {
				final float dx = x - mLastTouchX;
				final float dy = y - mLastTouchY;
				mPosX += dx;
				mPosY += dy;
			}
			mLastTouchX = x;
			mLastTouchY = y;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
			mPointerCnt = event.getPointerCount();
			break;
		case MotionEvent.ACTION_UP: {
			mActivePointerId = INVALID_POINTER_ID;
			mIsUpStreamQuality = false;
			float x = event.getX();
			float y = event.getY();
			mStreamQualityBtn = new RectF(viewWidth / 2 - 55, viewHeight / 2 - 35, viewWidth / 2 + 73, viewHeight / 2 + 20).contains(x, y);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			// Finds which pointer went up; if it was driving the pan, the other of the first two
			// pointers takes over and its position becomes the new drag origin.
			int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			if(pointerId == mActivePointerId) {
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mLastTouchX = event.getX(newPointerIndex);
				mLastTouchY = event.getY(newPointerIndex);
				mActivePointerId = event.getPointerId(newPointerIndex);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = INVALID_POINTER_ID;
			break;
		}

		// Passing the event on lets View run its own press tracking, which is what fires
		// m_LongClickListener; returning true keeps the gesture coming to this view.
		super.onTouchEvent(event);
		
		return true;
	}
	
	
	/**
	 * Returns false in every branch. Outside ActLiveView, a single-finger unzoomed long press
	 * toggles the quality button, except when the press lies on the button itself; a multi-finger
	 * or zoomed press hides it.
	 */
	View.OnLongClickListener m_LongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			PrintLog.m(TAG, "onitemLongClick");
			
			if(getContext() instanceof ActLiveView) {
				return false;
			} else {
				if(mPointerCnt <= 1 && mIsZoom == false) {
					RectF touchRect = new RectF(viewWidth / 2 - 55, viewHeight / 2 - 35, viewWidth / 2 + 73, viewHeight / 2 + 20);
					if(touchRect.contains(mLastTouchX, mLastTouchY)) {
						return false;
					}
					mShowStreamQualityBtn = !mShowStreamQualityBtn;
				} else {
					mShowStreamQualityBtn = false;
				}
			}
			return false;
		}
	};
	
	public void setOnStreamListener(OnStreamListener listener) {
		mOnStreamListener = listener;
	}

	public void setOnResChangeListner(OnChangeResolutionProgress l) {
		mOnChangeResProgressListener = l;
	}
	
	private OnStreamListener mOnStreamListener;
	
	public void syncData() {
		PrintLog.d(TAG, "syncData");
		// The CHFLAGS_MAIN result set below is then replaced by syncDataIsMainStream, which reads
		// mChannelMask. That call uses mSelectedChannel in one-channel mode and the decoder's
		// channel otherwise.
		int ch = mControl.getChannelOfDecoder(mScreenIndex);
		// flag 4 : high quality stream
		mStreamQuality = (mControl.getChannelFlags(ch) & UMSCConstants.CHFLAGS_MAIN) != 0 ? STREAM_QUALITY.HIGH : STREAM_QUALITY.NORMAL;
		if(mIsOneChannel) syncDataIsMainStream(mSelectedChannel);
		else syncDataIsMainStream(ch);
	}
		
	private void syncDataIsMainStream(int ch) {
		// Shift binds tighter than &, so this tests bit ch of the mask: mask 0b0101 gives HIGH for
		// ch 2 and NORMAL for ch 1. Java uses only five bits of the shift distance, so ch -1, the
		// default mSelectedChannel, tests bit 31.
		boolean mask = (1 << ch & mChannelMask) != 0;
		if(mask) {
			PrintLog.d(TAG, "syncdata mask high");
			mStreamQuality = STREAM_QUALITY.HIGH;
			mIsMainSteam = true;
		} else {
			PrintLog.d(TAG, "syncdata mask normal");
			mStreamQuality = STREAM_QUALITY.NORMAL;
			mIsMainSteam = false;
		}
	}
	
	public void setOneChannel(boolean isOne) {
		mIsOneChannel = isOne;
	}
	
	public boolean isOneChannel() {
		return mIsOneChannel;
	}

	public void setSurfaceSize(Point size) {
		if(selectedBox == null) return;
		// Only the box moves here; outside full-scale mode the next pass of run() overwrites it
		// again through setBitmapScale.
		selectedBox.set(1, 1, size.x - 1, size.y - 1);
	}

	public void capture() {
		if(mImgCapture == null) {
			PrintLog.i(TAG, "mimgcapture is null");
			return;
		}
		
		// Only raises the flag; the render thread passes the next successfully filled frame to
		// imageCaptureStart.
		mImgCapture.mCaptureFlag = true;
	}
	
	/**
	 * Waits for any previous render thread to leave its loop before starting a new one on the same
	 * holder. bExit is cleared only after the join; clearing it first would keep the old loop
	 * running and the join would not return.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(mCanvasThread != null) {
			try {
				mCanvasThread.join();
			} catch (InterruptedException e) {
			}
			mCanvasThread = null;
		}
		bExit = false;
		mCanvasThread = new Thread(this);
		mCanvasThread.start();
	}
	
	/**
	 * The render loop reads these on its next pass to recompute dst and the placeholder rectangle.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * Only signals the loop; the render thread recycles the bitmap itself in releaseBitmap after
	 * the loop ends.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		bExit = true;
		Log.i(TAG, "surfaceDestroyed() " + mScreenIndex);
	}

	public void setScreenIndex(int index) {
		mScreenIndex = index;
	}

	public int getScreenIndex() {
		return mScreenIndex;
	}
	
	/**
	 * Bit n set marks channel n as main stream for syncDataIsMainStream.
	 */
	public void setChannelMask(int mask) {
		this.mChannelMask = mask;
	}
	
	public void setSelectChannel(int selectedCh) {
		mSelectedChannel = selectedCh;
	}

	/**
	 * Fits the image to width w, keeps its aspect ratio and centres it vertically. Example: w=640,
	 * h=480, image 1280x720 gives p=50, scale_h=360, imageTop=60, dst=(0,60,640,420). Before the first
	 * frame mSize is 0x0, the float math yields NaN and scale_h becomes 0.
	 */
	public void setBitmapScale(int w, int h) {

		int img_w = mSize.width;
		int img_h = mSize.height;

		float p = ((float) w / (float) img_w) * 100.0f;
				
		float img_p_h = (img_h * p) / 100.0f;
		scale_w = w;
		scale_h = (int) img_p_h;

		// The cap uses viewHeight rather than h; run() passes viewHeight as h, so the two agree
		// there.
		if (scale_h > viewHeight) {
			scale_h = viewHeight;
		}

		imageTop = (h / 2) - (scale_h / 2);
		if (imageTop <= 0) {
			imageTop = 0;
		}
		dst.set(0, imageTop, scale_w, imageTop + scale_h);
		// The box is as wide as the scaled image but as tall as the whole view.
		selectedBox.set(1, 1, scale_w - 1, h - 1);
	}

	public void setFullScale(boolean full) {
		mIsFullScale = full;
	}
	
	public void setFullScale(boolean full, int width, int height) {
		mIsFullScale = full;
		viewWidth = width;
		viewHeight = height;
	}

	public void setBitmapScaleFullScreen(int w, int h) {
		// Stretches the frame over the whole view regardless of aspect ratio; selectedBox keeps
		// its last value.
		dst.set(0, 0, w, h);
	}
	
	public void drawCHText(int selectedCh) {
		
		// Numbers shown are 1-based, so a decoder channel of -1 gives 0 and the range check below
		// draws nothing. A null or empty name falls back to, for example, CH3 for channel 2.
		int ch = mControl.getChannelOfDecoder(mScreenIndex)+1;
		String title = mControl.getChannelName(mControl.getChannelOfDecoder(mScreenIndex));
		if(title == null || title.length() == 0) title = "CH" + ch;
		
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.DKGRAY);
		paintStroke.setColor(Color.DKGRAY);
		paint.setTextSize(mDrawTextSize);
		if(mCanvas == null) return;
		
		// The title is drawn dark grey, then again at the same spot in white, or in green for the
		// screen whose index equals selectedCh. The selected screen's box is also green, and boxes
		// appear only in multi-channel layouts.
		if (ch > 0 && ch <= 32) {
			mCanvas.drawText(title, mDrawTextPosX, mDrawTextPosY, paint);
			paint.setColor(Color.WHITE);
			if (mScreenIndex == selectedCh) {
				paint.setColor(Color.GREEN);
				paintStroke.setColor(Color.GREEN);
			}
			mCanvas.drawText(title, mDrawTextPosX, mDrawTextPosY, paint);
			if(mIsOneChannel == false) mCanvas.drawRect(selectedBox, paintStroke);
		}
	}
	
	public void drawResolution(final int width, final int height) {
		mResolFont.setTextSize(mDrawTextSize);
		mResolFont.setTypeface(Typeface.DEFAULT_BOLD);
		int posX = mDrawTextPosX;
		int posY = mDrawTextPosY;
		int alertStreamMode = 0;
		// The record property is read only in live mode with a mapped channel; a non-Integer
		// result leaves alertStreamMode at 0, so no markers are drawn.
		if(mViewMode == UMSCConstants.MODE_LIVE && mControl.getChannelOfDecoder(mScreenIndex) > -1) {
			// property 12289 : alert stream mode
			Object obj = mControl.getProperty(mControl.getChannelOfDecoder(mScreenIndex), UMSCConstants.CONTROL_RECORD);
			if(obj instanceof Integer) {
				alertStreamMode = (Integer)obj;
			}
			
		}
		
		if(mCanvas == null) return;
		// The resolution text sits on the line below the channel name, at baseline posY * 2, and
		// is drawn only while mIsViewResolution is false.
		if(mIsViewResolution == false) {
			mResolFont.setColor(Color.DKGRAY);
			mCanvas.drawText(width + "x" + height, posX, posY * 2, mResolFont);
			mResolFont.setColor(getResources().getColor(R.color.orange07));
			mCanvas.drawText(width + "x" + height, posX, posY * 2, mResolFont);
		}
		
		// Any positive record mode draws a red R, inset posY from the right edge; motion and
		// sensor modes add M or S 40 pixels further left.
		if(alertStreamMode > 0) {
			//alertStream start
			mResolFont.setColor(Color.RED);
			mCanvas.drawText("R", viewWidth - posY, posY, mResolFont);
			
			if(alertStreamMode == UMSCConstants.RECORD_MOTION) {
				mCanvas.drawText("M", viewWidth - 40 - posY, posY, mResolFont);
			}
			
			if(alertStreamMode == UMSCConstants.RECORD_SENSOR) {
				mCanvas.drawText("S", viewWidth - 40 - posY, posY, mResolFont);
			}
			//alertStream end
		}
	}
	
	/**
	 * Canvas translation and scale settings
	 * @param src is surface's canvas.
	 */
	
	public void canvasZoom(final Canvas src) {
		if(src == null) return;
		// Scaling about the origin grows the content by changedWidth by changedHeight. The
		// translation happens before the scale, so it is in screen pixels. Example: a 1000-wide
		// canvas at factor 2 has changedWidth 1000 and centerX 500; dragging 200 right gives moveX
		// 300. moveX is clamped to 0..1000 so the content edge cannot enter the view.
		float width = src.getWidth();
		float height = src.getHeight();

		// Let's calculate the maximum length of translation left & top direction
		float scaledHeight = height * mScaleFactor;
		float scaledWidth = width * mScaleFactor;
		float changedHeight = scaledHeight - height;
		float changedWidth = scaledWidth - width;
		float centerX = changedWidth / 2;
		float centerY = changedHeight / 2;
		float moveX = (centerX - mPosX);
		float moveY = (centerY - mPosY);
		
		if(mScaleFactor < 1.1f) { // Cannot zoom out than 1X 
			src.translate(-centerX, -centerY);
			mPosX = 0;
			mPosY = 0;
		} else {
			// Let's restrict the maximum length of left direction
			if(moveX > changedWidth) {
				moveX = changedWidth;
			} else if(moveX < 0) {
				moveX = 0;
			}
			
			// Let's restrict the maximum length of top direction
			if(moveY > changedHeight) {
				moveY = changedHeight;
			} else if(moveY < 0) {
				moveY = 0; 
			}
			src.translate(-moveX, -moveY);
		}
		
		src.scale(mScaleFactor, mScaleFactor);		
	}

	public void resetScaleAndTranselate() {
		// Does nothing until a canvas has been locked at least once; after that it restores 1x and
		// clears the pan.
		if(mCanvas == null) return;
		mScaleFactor = 1.0f;
		mPosX = 0;
		mPosY = 0;
	}
	
	public void drawResource(Bitmap bmp) {
		
		if(bmp == null) return;
		if(mBackGroundRect == null) {
			mBackGroundRect = new Rect();
		}
		
		// Fits bmp into a square. In portrait the square spans the width and sits a quarter of the
		// spare height down, so 400x800 gives (0,100)-(400,500). In landscape it spans the height
		// and is centred, so 800x400 gives (200,0)-(600,400).
		if(viewWidth < viewHeight) {
			mBackGroundRect.set(0, (viewHeight - viewWidth) / 4, viewWidth, (viewHeight - viewWidth) / 4 + viewWidth);
		} else {
			mBackGroundRect.set((viewWidth - viewHeight) / 2, 0, (viewWidth - viewHeight) / 2 + viewHeight, viewHeight);
		}
		// Locks and posts its own canvas, so callers must not hold a locked canvas; a null lock
		// skips the frame.
		mCanvas = mHolder.lockCanvas();
		if(mCanvas == null) return;
		int ch = 0;
		if(getContext() instanceof ActLiveView) {
			ch = ((ActLiveView)getContext()).getSelectedIndex();
		}
		mCanvas.drawColor(Color.BLACK); // for clear ..
		mCanvas.drawBitmap(bmp, null, mBackGroundRect, null);
		drawCHText(ch);
		mHolder.unlockCanvasAndPost(mCanvas);
	}

	@Override
	public void run() {
		while (!(bExit)) {
			try {
				try {
					// Sleeping 50 ms each pass caps polling at about 20 frames a second.
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				if(mHolder == null) {
					continue;
				}
	
				// The class lock serialises the placeholder decoding across the render threads of
				// all instances.
				synchronized (MySurfaceView.class) {
	
					// init . sytem background image.
					if (sBackground == null || sBackground.isRecycled()) {
						Log.i(TAG, "Decode background image.");
						if (mOemAppName.equals("specoplayer")) {
							sBackground = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camerablank_ralvivel);
						} else if (mOemAppName.equals("mgate")) {
							sBackground = BitmapFactory.decodeResource(mContext.getResources(),
														R.drawable.camerablank_tnh);
						} else if (mOemAppName.equals("mdviewer")) {
							sBackground = BitmapFactory.decodeResource(mContext.getResources(),
														R.drawable.mdviewer_camerablank);
						} else {
							sBackground = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camerablank);
						}
					}
					if(sVideoLoss == null || sVideoLoss.isRecycled()) {
						Log.i(TAG, "Decode video loss image.");
						sVideoLoss = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_video);
					}
					if(sNoAuth == null || sNoAuth.isRecycled()) {
						Log.i(TAG, "Decode no auth image.");
						sNoAuth = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_authority);
					}
					
					if(sCovert == null || sCovert.isRecycled()) {
						Log.i(TAG, "Decode covert image.");
						sCovert = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.covert_on);
					}

				}
	
				// The instance lock covers the whole draw; a continue inside it releases the lock
				// and starts the next pass.
				synchronized(this) {
					// video-loss check
					int channel = mControl.getChannelOfDecoder(mScreenIndex);
					int videoFlag = mControl.getChannelFlags(channel);
					
					// dst is computed from mSize as the previous pass left it, because
					// getImagePixelSize runs further down; after a size change the first frame is
					// drawn into the old rectangle.
					if(!mIsFullScale) {
						setBitmapScale(viewWidth, viewHeight);
					} else {
						// stretch to viewWidth * viewHeight
						setBitmapScaleFullScreen(viewWidth, viewHeight);
					}
					
					// Flags are checked in the order no video, covert, no authority; the first one
					// set picks the placeholder and no frame is fetched.
					if ((videoFlag & UMSCConstants.CHFLAGS_NO_VIDEO) != 0) {
						// draw image.
						drawResource(sVideoLoss);
						continue;
					}
	
					if ((videoFlag & UMSCConstants.CHFLAGS_COVERT) != 0) {
						// draw image.
						drawResource(sCovert);
						continue;
					}
	
					if ((videoFlag & UMSCConstants.CHFLAGS_NO_AUTH) != 0) {
						// draw image.
						drawResource(sNoAuth);
						continue;
					}
					
					int fillResult = -1;
					
					mControl.getImageDimension(mScreenIndex, mRealSize);
					mControl.getImagePixelSize(mScreenIndex, mSize);
	
					// temporary for cvbs dual channel video.
					if(mSize.width == 704 && (mSize.height == 288 || mSize.height == 240)) {
						Log.i("cs", "Run Thread 3 ");
						// Example: 704x240 becomes 704x480, so the bitmap is allocated and filled
						// at the doubled height.
						mSize.height = mSize.height * 2;
					}
					
					// Reallocates only on a real change to a non-empty size, so an empty report
					// keeps the current bitmap. The surface is cleared once so that borders left
					// from the old size are wiped.
					if(!mOldSize.equals(mSize) && !mSize.isEmpty()) {
						
						if (mVideoImage != null) {
							Log.d(TAG, "Recycle video image (change resolution).");
							if(mVideoImage.isRecycled() == false) {
								mVideoImage.recycle();
							}	
							mVideoImage = null;
						}
						mOldSize.set(mSize);
						mCanvas = mHolder.lockCanvas();
						if(mCanvas != null) {
							// add for clear.
							mCanvas.drawColor(Color.BLACK);
							mHolder.unlockCanvasAndPost(mCanvas);
						}
						mVideoImage = Bitmap.createBitmap(mSize.width, mSize.height, Bitmap.Config.RGB_565);
						mIsResolutionChange = -1;
					}
	
					if (mScreenIndex >= 0 && mVideoImage != null && mVideoImage.isRecycled()==false) {
						// fillImage returning more than 0 means a frame was written. fillResult stays -1
						// when there is no bitmap.
						fillResult = mControl.fillImage(mScreenIndex, mVideoImage, mVideoImage.getWidth(), mVideoImage.getHeight(), mVideoImage.getRowBytes());
					}
					
					if(mVideoImage != null && fillResult > 0) {
						src.set(0, 0, mSize.width, mSize.height);
	
						mCanvas = mHolder.lockCanvas();
						// A null lock skips the frame, and the continue also leaves the
						// synchronized block.
						if(mCanvas == null) continue;
						// The zoom transform is set before any drawing, so the frame and the text
						// drawn after it are all scaled and panned.
						if(mIsOneChannel == true) canvasZoom(mCanvas);
						// add for clear.
						mCanvas.drawColor(Color.BLACK);
						
						if(mVideoImage.isRecycled()==false) {
							if(!mIsOneChannel) {
								// When intX is negative, the frame is drawn 400 pixels wide at x =
								// intX, and intX moves 12 to the right per frame until it is 0 or
								// more. Starting at -36 gives frames at -36, -24 and -12, then the
								// normal dst.
								if(intX < 0) {
									tempRect.set(intX, imageTop, intX+400, imageTop + scale_h);
									mCanvas.drawBitmap(mVideoImage, src, tempRect, null);
									intX += 12;
								} else {
									mCanvas.drawBitmap(mVideoImage, src, dst, null);
								}
							} else {
								mCanvas.drawBitmap(mVideoImage, src, dst, null);
							}
						}
						
						// image capture start
						if(mImgCapture.mCaptureFlag) {
							Log.i(TAG, "imageCaptureStart !!!!!!!!");
							mImgCapture.imageCaptureStart(mVideoImage);
						}
						
						int ch = 0;
						if(mContext instanceof ActLiveView) {
							ch = ((ActLiveView)getContext()).getSelectedIndex();
						}
						drawResolution(mRealSize.width, mRealSize.height);
						drawCHText(ch);
						mHolder.unlockCanvasAndPost(mCanvas);
					} else {
						// With no bitmap yet, or no new frame (fillResult not above 0), the
						// background image is shown.
						drawResource(sBackground);
						
					}
				}
				
			} catch (Exception e) {
				// An exception ends only this pass; the loop continues with the next one.
				e.printStackTrace();
				System.gc();
			}
		}
		// Runs on the render thread once bExit ends the loop.
		releaseBitmap();
	}

	boolean mIsUpStreamQuality = false;
	/**
	 * Draws the centred button while it is shown. A press draws it green, toggles the stream and
	 * posts message 0 so the button hides soon after. The label names the stream to switch to:
	 * Normal while the channel's CHFLAGS_MAIN bit is set and High otherwise, and mIsMainSteam is
	 * resynced from that bit.
	 */
	public void drawStreamQuality () {
		if(mShowStreamQualityBtn == false) return;
		if(mCanvas == null) return;
		
		Paint textPaint = new Paint();
		int ch = mControl.getChannelOfDecoder(mScreenIndex);
		int flag = mControl.getChannelFlags(ch);
		mControl.getEnabledChannelMask();
		
		// The drawn box reaches 20 pixels past the touch rectangle on every side.
		RectF chBox = new RectF(viewWidth / 2 - 75, viewHeight / 2 - 55, viewWidth / 2 + 93, viewHeight / 2 + 40);
		
		// start
		if(mIsUpStreamQuality) {
			paint.setColor(Color.GREEN);
			// setColor also resets alpha, so later draws that call setColor on paint go back to
			// opaque.
			paint.setAlpha(150);
			toggleStreamQuality();
			mCanvas.drawRoundRect(chBox, 10, 10, paint);
			qualityHandler.sendMessage(qualityHandler.obtainMessage(0));
		} else {
			paint.setColor(Color.GRAY);
			paint.setAlpha(150);
			mCanvas.drawRoundRect(chBox, 10, 10, paint);
		}
		
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(44);
		// flag 4 : high quality stream
		mStreamQuality = (flag & UMSCConstants.CHFLAGS_MAIN) != 0 ? STREAM_QUALITY.HIGH : STREAM_QUALITY.NORMAL;
		PrintLog.i(TAG, "stream qul : " + mStreamQuality + " / " + mIsMainSteam);
		if(mStreamQuality == STREAM_QUALITY.HIGH) {
			mIsMainSteam = true;
			mCanvas.drawText("Normal", viewWidth / 2 - 60, viewHeight / 2, textPaint);
		} else {
			mIsMainSteam = false;
			mCanvas.drawText("  High", viewWidth / 2 - 60, viewHeight / 2, textPaint);
		}
	}
	
	public void toggleStreamQuality() {
		PrintLog.m(TAG, "toggleStreamQuality");
		
		int ch = mControl.getChannelOfDecoder(mScreenIndex);
		
		// Acts only while the button is shown and no change is pending. It flips mIsMainSteam,
		// passes the new value to liveStream with CHFLAGS_MAIN and starts the progress indicator.
		// The pending state clears only when run() sees a new frame size.
		if( mShowStreamQualityBtn && mIsResolutionChange == -1 ) {
			mIsMainSteam = !mIsMainSteam;
			mIsResolutionChange = 1;
			
			mControl.liveStream(ch, UMSCConstants.CHFLAGS_MAIN, mIsMainSteam);
					
			mOnChangeResProgressListener.setProgressChangeResolution();			
		} 

	}
	
	/**
	 * Zeroing mOldSize makes the next loop reallocate as soon as a non-empty frame size is
	 * reported.
	 */
	public void releaseBitmap() {
		if (mVideoImage != null) {
			Log.d(TAG, "Recycle video image (end of thread).");
			mVideoImage.recycle();
			if(mVideoImage.isRecycled()) {
				mVideoImage = null;				
			}
		}
		mOldSize.width = mOldSize.height = 0;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that built the view;
	 * CountDownTimer needs a looper, so the message moves the timer's creation there from whatever
	 * thread calls drawStreamQuality.
	 */
	Handler qualityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				mCountDownTimer = new CountDownTimer(2000, 1000) {

          @Override
          public void onTick(long millisUntilFinished) {
          	// The button hides on the timer's ticks, within its 2 seconds, rather than in
          	// onFinish.
          	mShowStreamQualityBtn = false;
          }

          @Override
          public void onFinish() {
          }
        }.start();
      }
		}
	};
	
	/**
	 * Static, so every view drawing a multi-channel frame reads it and advances it.
	 */
	public static int intX = 0;
}
