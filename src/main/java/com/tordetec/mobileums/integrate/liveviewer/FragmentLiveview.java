/*
 * Shows a DVR's video channels in a 1, 4, 9 or 16 cell grid and sends split, paging, stream and
 * PTZ commands through the controller's UMSCControl. onAttach keeps the hosting activity.
 * onCreateView then registers the title-bar listeners and binds the views, and a message to
 * layoutHandler builds one MySurfaceView per channel, places them in the chosen grid's cells and
 * sizes them. That message has to come before any split change, because the split code indexes
 * myView. After that, setSplitMode either rebuilds the grid or pages through it with
 * changeSplitIndex and changeSplitCount, which pause the stream, set the split and play it again.
 * Touches go through onTouch, which sends PTZ start and stop commands, records the selected cell
 * and feeds the gesture detector: a double tap toggles single view and a fling pages. Split count,
 * page index, selection and key parameters live on ActLiveView and are shared with it.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

public class FragmentLiveview extends Fragment implements InterfaceFra, InterfaceScreenController, View.OnClickListener, View.OnTouchListener{
    private static final String TAG = FragmentLiveview.class.getSimpleName();
    private IumsApp mIumsApp;
    private View mView;
    private ActLiveView mAct;
    private LayoutInflater mInflater;

	/**
	 * True while the PTZ buttons are shown; flipped by the on/off button in onClick and applied by
	 * setPtzlayoutView.
	 */
	public boolean mIsPtzOnOff;

    /**
     * Channel count read from the controller in layoutHandler; an 8-channel DVR is stored as 9 so
     * it uses the 3x3 grid.
     */
    private int mDvrChannelCount = 0;

    /**
     * mDimension is the size of one grid cell and mFullDimension the whole video area, both
     * recomputed in performLayout.
     */
    private Point mDimension = new Point();
    private Point mFullDimension = new Point();
    private WindowManager mWM;
    private Display mDisplay;

    private TableLayout surfaceParent1;
    private TableLayout surfaceParent4;
    private TableLayout surfaceParent9;
    private TableLayout surfaceParent16;
    private TableRow mTableRow1_1 , mTableRow4_1, mTableRow4_2, mTableRow9_1, mTableRow9_2, mTableRow9_3, mTableRow16_1, mTableRow16_2, mTableRow16_3, mTableRow16_4;

    private TextView tv_statusMessage;
    private ProgressBar mConnectProgress;

    /**
     * One array of cell containers per grid, filled from the layout IDs in layoutHandler; the
     * array length equals the grid's cell count.
     */
    private LinearLayout[] linear1 = new LinearLayout[1];
    private LinearLayout[] linear4 = new LinearLayout[4];
    private LinearLayout[] linear9 = new LinearLayout[9];
    private LinearLayout[] linear16 = new LinearLayout[16];
    /**
     * Points at one of linear1/4/9/16, so its length is the number of cells currently being filled
     * or cleared.
     */
    private LinearLayout[] seletedLayout;

    public ProgressDialog statusDialog;

    /**
     * Surface views indexed by screen position, allocated with one entry per channel in
     * layoutHandler; null until that message runs.
     */
    public MySurfaceView[] myView = null;
    private int myViewUsed = 0;
    /**
     * Cursor over myView used while filling cells; reset to 0 before each fill and wrapped to 0 at
     * SPLIT_MAX.
     */
    public int support_channel_size_pos=0;

    private ImageButton mPtzUp, mPtzDown, mPtzLeft, mPtzRight;
    private ImageButton mPtzZoomIn, mPtzZoomOut;
    private ImageButton mPtzFocusIn, mPtzFocusOut, mPtzOnOff;


    private View.OnClickListener listenerCapture;
    private View.OnClickListener listenerPlayback;
    private View.OnClickListener listenerLive;
    private View.OnClickListener listenerAlarmRelay;

    /**
     * Split count to return to when a double tap leaves single view; set from the channel count
     * and by the 4, 9 and 16 split paths.
     */
    private int mOriginDoubleTapSplitCount;

    /**
     * Upper bound for the fill cursor; after index 15 the next cell takes view 0 again.
     */
    private final int SPLIT_MAX = 16;

    /**
     * At most one of these is true; it marks that the matching split is already shown, so asking
     * for it again moves to the next page instead of rebuilding.
     */
    private boolean mIsClick1Split = false;
    private boolean mIsClick4Split = false;
    private boolean mIsClick9Split = false;
    private boolean mIsClick16Split = false;

    /**
     * The cast means the fragment can only be hosted by ActLiveView; any other activity throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = (ActLiveView) activity;
    }

    /**
     * mIumsApp must be set before setBtListener and initialize, since both read the device info
     * and OEM code from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PrintLog.m(TAG, "oncreateview");
        mView = inflater.inflate(R.layout.fra_liveview, null);
        mInflater = inflater;

        mIumsApp = (IumsApp) mAct.getApplicationContext();
        setBtListener();
        initialize();

        return mView;
    }

    public RelativeLayout mLayoutPtz;
    private ImageView mImgZoom, mImgZoom2, mImgFocus, mImgFocus2;
    
    /**
     * Binds every grid, row, status and PTZ view from the inflated layout and starts with the PTZ
     * panel hidden. Direction, zoom and focus buttons get touch listeners, so that a press and a
     * release can send start and stop commands, while the on/off button only needs clicks. For the
     * three listed OEM codes the relay control is hidden and the capture and playback buttons are
     * given weight 6 each, so they fill the title bar.
     */
    public void initialize()  {
        myViewUsed =0;

		surfaceParent1 = (TableLayout)mView.findViewById(R.id.surface1);
		surfaceParent4 = (TableLayout)mView.findViewById(R.id.surface4);
		surfaceParent9 = (TableLayout)mView.findViewById(R.id.surface9);
		surfaceParent16 = (TableLayout)mView.findViewById(R.id.surface16);

		mTableRow1_1 = (TableRow)mView.findViewById(R.id.tablerow1_1);
		mTableRow4_1 = (TableRow)mView.findViewById(R.id.tablerow4_1);
		mTableRow4_2 = (TableRow)mView.findViewById(R.id.tablerow4_2);
		mTableRow9_1 = (TableRow)mView.findViewById(R.id.tablerow9_1);
		mTableRow9_2 = (TableRow)mView.findViewById(R.id.tablerow9_2);
		mTableRow9_3 = (TableRow)mView.findViewById(R.id.tablerow9_3);
		mTableRow16_1 = (TableRow)mView.findViewById(R.id.tablerow16_1);
		mTableRow16_2 = (TableRow)mView.findViewById(R.id.tablerow16_2);
		mTableRow16_3 = (TableRow)mView.findViewById(R.id.tablerow16_3);
		mTableRow16_4 = (TableRow)mView.findViewById(R.id.tablerow16_4);

		tv_statusMessage = (TextView) mView.findViewById(R.id.status_message);
		mConnectProgress = (ProgressBar) mView.findViewById(R.id.connectProgress);

		mPtzUp = (ImageButton) mView.findViewById(R.id.live_view_ptz_up);
		mPtzDown = (ImageButton) mView.findViewById(R.id.live_view_ptz_down);
		mPtzLeft = (ImageButton) mView.findViewById(R.id.live_view_ptz_left);
		mPtzRight = (ImageButton) mView.findViewById(R.id.live_view_ptz_right);

		mPtzZoomIn = (ImageButton) mView.findViewById(R.id.live_view_ptz_zoom_in);
		mPtzZoomOut = (ImageButton) mView.findViewById(R.id.live_view_ptz_zoom_out);

		mPtzFocusIn = (ImageButton) mView.findViewById(R.id.live_view_ptz_focus_in);
		mPtzFocusOut = (ImageButton) mView.findViewById(R.id.live_view_ptz_focus_out);

		mPtzOnOff = (ImageButton) mView.findViewById(R.id.live_view_ptz_on_off);
		mLayoutPtz = (RelativeLayout) mView.findViewById(R.id.layout_live_ptz);

		mImgZoom = (ImageView) mView.findViewById(R.id.imgZoom);
		mImgZoom2 = (ImageView) mView.findViewById(R.id.imgZoom2);

		mImgFocus = (ImageView) mView.findViewById(R.id.imgFocus);
		mImgFocus2 = (ImageView) mView.findViewById(R.id.imgFocus2);

		mLayoutPtz.setVisibility(View.GONE);

		mPtzUp.setOnTouchListener(this);
		mPtzDown.setOnTouchListener(this);
		mPtzLeft.setOnTouchListener(this);
		mPtzRight.setOnTouchListener(this);
		mPtzZoomIn.setOnTouchListener(this);
		mPtzZoomOut.setOnTouchListener(this);
		mPtzFocusIn.setOnTouchListener(this);
		mPtzFocusOut.setOnTouchListener(this);

		mPtzOnOff.setOnClickListener(this);

		mGestureDetector = new GestureDetector(mAct, new SimpleGestureListener());
        mIsPtzOnOff = false;

		if (mIumsApp.mOEM_Code.equals("0x002a") || mIumsApp.mOEM_Code.equals("0x000c") || mIumsApp.mOEM_Code.equals("0x0010")) {
			mAct.mViewTitleTop.mLayoutRelay.setVisibility(View.GONE);
			LinearLayout.LayoutParams paramsCa = (LinearLayout.LayoutParams) mAct.mViewTitleTop.mBtCapture.getLayoutParams();
			LinearLayout.LayoutParams paramsBt = (LinearLayout.LayoutParams) mAct.mViewTitleTop.mBtModePlayback.getLayoutParams();
			paramsCa.weight = 6;
			paramsBt.weight = 6;
			mAct.mViewTitleTop.mBtCapture.setLayoutParams(paramsCa);
			mAct.mViewTitleTop.mBtModePlayback.setLayoutParams(paramsBt);
		}

		setPtzlayoutView();
    }
    
    /**
     * Shows or hides all eight PTZ buttons and the four zoom and focus images together, and swaps
     * the on/off icon to match mIsPtzOnOff.
     */
    private void setPtzlayoutView() {
    	if (mIsPtzOnOff) {
			mPtzUp.setVisibility(View.VISIBLE);
			mPtzDown.setVisibility(View.VISIBLE);
			mPtzLeft.setVisibility(View.VISIBLE);
			mPtzRight.setVisibility(View.VISIBLE);
			mPtzZoomIn.setVisibility(View.VISIBLE);
			mPtzZoomOut.setVisibility(View.VISIBLE);
			mPtzFocusIn.setVisibility(View.VISIBLE);
			mPtzFocusOut.setVisibility(View.VISIBLE);
			mImgZoom.setVisibility(View.VISIBLE);
			mImgZoom2.setVisibility(View.VISIBLE);
			mImgFocus.setVisibility(View.VISIBLE);
			mImgFocus2.setVisibility(View.VISIBLE);
			
			mPtzOnOff.setImageResource(R.drawable.btn_live_ptz_off);
		} else {
			mPtzUp.setVisibility(View.GONE);
			mPtzDown.setVisibility(View.GONE);
			mPtzLeft.setVisibility(View.GONE);
			mPtzRight.setVisibility(View.GONE);
			mPtzZoomIn.setVisibility(View.GONE);
			mPtzZoomOut.setVisibility(View.GONE);
			mPtzFocusIn.setVisibility(View.GONE);
			mPtzFocusOut.setVisibility(View.GONE);
			mImgZoom.setVisibility(View.GONE);
			mImgZoom2.setVisibility(View.GONE);
			mImgFocus.setVisibility(View.GONE);
			mImgFocus2.setVisibility(View.GONE);
			
			mPtzOnOff.setImageResource(R.drawable.btn_live_ptz_on);
		}
    }

    /**
     * Builds the four title-bar click handlers and hands them to the activity, which wires them to
     * mViewTitleTop.
     */
    private void setBtListener() {
        listenerCapture = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // captureScreen returns -1 when storage is shared, -2 when there is no valid
                // selected view, and 1 on success; both negative results show the same toast.
                int i = captureScreen();
                if (i == -1) {
                    // sdcard is not mounted
                    Toast.makeText(mAct, getResources().getString(R.string.SDCARD_UNMOUNT), Toast.LENGTH_SHORT).show();
                } else if (i == -2) {
                    Toast.makeText(mAct, getResources().getString(R.string.SDCARD_UNMOUNT), Toast.LENGTH_SHORT).show();
                } else if (i == 1) {
                    Toast.makeText(mAct, getResources().getString(R.string.LIVE_CAPTURE_COMPLETE), Toast.LENGTH_LONG).show();
                }
            }
        };

        // Switches to playback: it clears the grid, shows the Live button in place of Playback,
        // hides the relay control, widens capture and Live to weight 6 and lets the activity
        // change mode.
        listenerPlayback = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (support_channel_size_pos != 0) {
                    support_channel_size_pos = 0;
                }

        		// Detaches the current surfaces and clears the split flags, so that the next
        		// setSplitMode call rebuilds rather than pages.
        		removeAllViews();
				mAct.mListenerLivePlaybackMode.setLivePlaybackMode(true);
                mAct.mViewTitleTop.mBtModeLive.setVisibility(View.VISIBLE);
                mAct.mViewTitleTop.mBtModePlayback.setVisibility(View.GONE);

				mAct.mViewTitleTop.mLayoutRelay.setVisibility(View.GONE);

				LinearLayout.LayoutParams paramsCa = (LinearLayout.LayoutParams) mAct.mViewTitleTop.mBtCapture.getLayoutParams();
				LinearLayout.LayoutParams paramsBt = (LinearLayout.LayoutParams) mAct.mViewTitleTop.mBtModeLive.getLayoutParams();
				paramsCa.weight = 6;
				paramsBt.weight = 6;
				mAct.mViewTitleTop.mBtCapture.setLayoutParams(paramsCa);
				mAct.mViewTitleTop.mBtModeLive.setLayoutParams(paramsBt);

                mAct.changePlaybackMode();
				
            	// Opens the calendar only once per playback entry, and only when the activity
            	// reports mode playback and network status 0.
            	if(mAct.mViewMode == UMSCConstants.MODE_PLAYBACK && mAct.mIsPopCalender == false && mAct.mNetStatusValue == 0) {
            		mAct.mIsPopCalender = true;
            		mAct.popCalendar();
            	}
            }
        };

        // Switches back to live: it clears the grid and restores the Playback button. The relay
        // control comes back with weights 4 unless the OEM code is one of the three that hide it,
        // which keep weights 6.
        listenerLive = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (support_channel_size_pos != 0) {
                    support_channel_size_pos = 0;
                }

                removeAllViews();
				mAct.mListenerLivePlaybackMode.setLivePlaybackMode(false);
				mAct.mViewTitleTop.mBtModeLive.setVisibility(View.GONE);
				mAct.mViewTitleTop.mBtModePlayback.setVisibility(View.VISIBLE);

				if (!mIumsApp.mOEM_Code.equals("0x002a") && !mIumsApp.mOEM_Code.equals("0x000c") && !mIumsApp.mOEM_Code.equals("0x0010")) {
					mAct.mViewTitleTop.mLayoutRelay.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams paramsCa = (LinearLayout.LayoutParams) mAct.mViewTitleTop.mBtCapture.getLayoutParams();
					LinearLayout.LayoutParams paramsBt = (LinearLayout.LayoutParams) mAct.mViewTitleTop.mBtModeLive.getLayoutParams();
					paramsCa.weight = 4;
					paramsBt.weight = 4;
					mAct.mViewTitleTop.mBtCapture.setLayoutParams(paramsCa);
					mAct.mViewTitleTop.mBtModeLive.setLayoutParams(paramsBt);
				} else {
					mAct.mViewTitleTop.mLayoutRelay.setVisibility(View.GONE);
					LinearLayout.LayoutParams paramsCa = (LinearLayout.LayoutParams) mAct.mViewTitleTop.mBtCapture.getLayoutParams();
					LinearLayout.LayoutParams paramsBt = (LinearLayout.LayoutParams) mAct.mViewTitleTop.mBtModePlayback.getLayoutParams();
					paramsCa.weight = 6;
					paramsBt.weight = 6;
					mAct.mViewTitleTop.mBtCapture.setLayoutParams(paramsCa);
					mAct.mViewTitleTop.mBtModePlayback.setLayoutParams(paramsBt);
				}

                mAct.changePlayLiveMode();
            }
        };
        // Passes the relay toggle's checked state straight to the time-and-frame fragment.
        listenerAlarmRelay = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (mAct.mViewTitleTop.mBtAlarmRelay.isChecked()) {
					mAct.mFragmentDvrTimeAndFrame.setRelayControl(true);
				} else {
					mAct.mFragmentDvrTimeAndFrame.setRelayControl(false);
				}

			}
		};

        // The playback handler is only registered when the device reports external playback;
        // otherwise null is passed in its place.
        if (mIumsApp.mDeviceInfo.isExternalPlayback) {
			mAct.setBtListenerLiveViewVisibleGone(mAct.mViewTitleTop, listenerCapture, listenerPlayback, listenerLive, listenerAlarmRelay);
        } else {
			mAct.setBtListenerLiveViewVisibleGone(mAct.mViewTitleTop, listenerCapture, null, listenerLive, listenerAlarmRelay);
        }
    }

    /**
     * Removes myView[i] from cell i. This matches how the cells were filled, because the cursor
     * starts at 0 and a grid has at most 16 cells. Nothing happens when no grid has been chosen
     * yet.
     */
    private void removeAllViews() {
    	if(seletedLayout != null) {
    		for(int i=0; i<seletedLayout.length ; i++ ) {
        		seletedLayout[i].removeView(myView[i]);
        	}
    	}

		mIsClick1Split = false;
		mIsClick4Split = false;
		mIsClick9Split = false;
		mIsClick16Split = false;
    }

	/**
	 * Builds the grid when a message arrives, on the thread whose looper the Handler was created
	 * on. It reads the channel count, resolves the cell IDs of all four grids, chooses the grid,
	 * creates one surface per channel, fills the cells and sizes them.
	 */
	Handler layoutHandler = new Handler() {
		public void handleMessage(Message msg) {

			mDvrChannelCount = mIumsApp.mUmscController.mChannelCount;
            mDisplay = getActivity().getWindowManager().getDefaultDisplay();

        	// The display size is only used for its Point object; both coordinates are overwritten
        	// with the activity's main layout size, which each surface is created with.
        	Point dimension = getDisplaySize();
        	dimension.x = mAct.mLayoutMainWidth;
        	dimension.y = mAct.mLayoutMainHeight;

        	int surface1[] = {
        		R.id.sur1_1,
        	};

        	int surface4[] = {
        		R.id.sur4_1, R.id.sur4_2, R.id.sur4_3, R.id.sur4_4,
        	};

            int surface9[] = {
        		R.id.sur9_1, R.id.sur9_2, R.id.sur9_3,
        		R.id.sur9_4, R.id.sur9_5, R.id.sur9_6,
        		R.id.sur9_7, R.id.sur9_8, R.id.sur9_9,
        	};

            int surface16[] = {
        		R.id.sur16_1, R.id.sur16_2, R.id.sur16_3, R.id.sur16_4,
        		R.id.sur16_5, R.id.sur16_6, R.id.sur16_7, R.id.sur16_8,
        		R.id.sur16_9, R.id.sur16_10, R.id.sur16_11, R.id.sur16_12,
        		R.id.sur16_13, R.id.sur16_14, R.id.sur16_15, R.id.sur16_16,
        	};

            // Each ID table is in row-major order, so cell i of a grid matches screen index i.
            linear1[0] = (LinearLayout) mView.findViewById(surface1[0]);

            for(int i=0; i<4; i++) {
            	linear4[i] = (LinearLayout) mView.findViewById(surface4[i]);
            }

            for(int i=0; i<9; i++) {
            	linear9[i] =(LinearLayout) mView.findViewById(surface9[i]);

            }

            for(int i=0; i<16; i++) {
            	linear16[i] = (LinearLayout) mView.findViewById(surface16[i]);
            }

			// An 8-channel DVR is shown on the 3x3 grid; performLayout and changeSplitIndex then
			// hide cell 8.
			if(mIumsApp.mUmscController.mControl.getChannelCount() == 8) {
				mDvrChannelCount = 9;
			}

			// setlayoutSplit replaces this array with the grid for the channel count; counts other
			// than 1, 4 or 9 fall to the 16 grid.
			if(seletedLayout == null) {
				seletedLayout = new LinearLayout[mDvrChannelCount];
			}

			setlayoutSplit(mDvrChannelCount);

			if(support_channel_size_pos !=0) {
				support_channel_size_pos = 0;
			}

			// One surface per channel, so a 32-channel DVR gets 32 views while only the first 16
			// are placed in cells.
			myView = new MySurfaceView[mDvrChannelCount];
			for(int i=0;i<mDvrChannelCount;i++) {
				myView[i] = new MySurfaceView(mAct, mIumsApp.mUmscController.mControl, dimension, i, false, mAct.mViewMode, mIumsApp.getOemName(), false, mAct.mIsResolution);
				PrintLog.d(TAG, "myview : "+myView[i]);
				myView[i].setScreenIndex(i);
				myView[i].setId(i);
				myView[i].mIsMainSteam = false;
			}

			if(seletedLayout == null) {
				seletedLayout = new LinearLayout[mDvrChannelCount];
			}
			if(support_channel_size_pos !=0) {
				support_channel_size_pos = 0;
			}

			// Fills cell i with the view at the cursor; for 9 cells that is views 0 to 8. The
			// click and touch listeners route taps and flings back to this fragment.
			for(int i=0;i<seletedLayout.length;i++) {
				seletedLayout[i].addView(myView[support_channel_size_pos]);
				support_channel_size_pos++;

				if (SPLIT_MAX <= support_channel_size_pos) {
					support_channel_size_pos = 0;
				}

				myView[i].setOnClickListener(FragmentLiveview.this);
				myView[i].setOnTouchListener(FragmentLiveview.this);
			}

			// Double tapping back from single view returns to this count; a count of 32 is reduced
			// to 16 in onDoubleTapEvent.
			mOriginDoubleTapSplitCount = mDvrChannelCount;
			performLayout(mDvrChannelCount);
		};
	};

    /**
     * Relies on mDisplay, which is only assigned in layoutHandler.
     */
    public Point getDisplaySize() {
		Point displaySize = new Point();
		mDisplay.getSize(displaySize);
		return displaySize;
	}
    
    /**
     * Sets the activity's split count and sizes every surface to one grid cell of the main layout
     * area.
     */
    public void performLayout(int splitCount) {
    	// A 32-channel split is shown on the 16 grid.
    	if(splitCount == 32) {
    		mAct.mSplitCount = 16;
    	} else {
    		mAct.mSplitCount = splitCount;
    	}

        // A zero count falls back to 4 and goes through setSplitMode so that the grid is really
        // rebuilt.
        if (mAct.mSplitCount == 0) {
        	mAct.mSplitCount = 4;
    		setSplitMode(mAct.mSplitCount);
        }
       
        // Grid columns are the integer square root and rows the remainder of the division: 4 gives
        // 2x2, 9 gives 3x3 and 16 gives 4x4. Rows and columns are swapped only when their
        // orientation differs from the screen's, which cannot happen for these square grids.
        int width = (int) Math.sqrt(mAct.mSplitCount);
        int height = mAct.mSplitCount / width;

        mFullDimension.x = mAct.mLayoutMainWidth;
        mFullDimension.y = mAct.mLayoutMainHeight;

        if (width < 1)
            width = 1;
        if (height < 1)
            height = 1;
        if ((width > height) != (mFullDimension.x > mFullDimension.y)) {
            int temp = width;
            width = height;
            height = temp;
        }
        
        // With a 1080x720 area and 9 cells, each surface becomes 360x240.
        mDimension.x = mFullDimension.x / width;
        mDimension.y = mFullDimension.y / height;
        
      
        // Single view is left at the size it was created with; only multi-cell grids are resized.
        // The loop reads myView up to index mSplitCount-1, so the array must be at least that
        // long.
        if (mAct.mSplitCount > 1) {
            for (int i = 0; i < mAct.mSplitCount; i++) {

            	if(myView[i] == null) {
            		PrintLog.m(TAG, "mySurfaceViews is null");
            	} else {
            		myView[i].setSurfaceSize(mDimension);
                	myView[i].setScreenIndex(i);
                	myView[i].setId(i);

					// With 8 channels on the 3x3 grid the ninth cell has no channel, so it is
					// hidden on every pass.
					if(mIumsApp.mUmscController.mChannelCount == 8) {
						myView[8].setVisibility(View.GONE);
					}

            	}
            }
        }

        if(myView[0] == null) {
        	PrintLog.m(TAG, "performlayout myview[0] is null");
        }
    }

    /**
     * Chooses the cell array, shows only the matching TableLayout and stores the split count on
     * the activity.
     */
    private void setlayoutSplit(int splitCount) {
        switch(splitCount) {
        case 1:
        	seletedLayout = linear1;
        	surfaceParent1.setVisibility(View.VISIBLE);
        	surfaceParent4.setVisibility(View.GONE);
        	surfaceParent9.setVisibility(View.GONE);
        	surfaceParent16.setVisibility(View.GONE);
        	mAct.mSplitCount = 1;
        	break;
        case 4:
        	seletedLayout = linear4;
        	surfaceParent1.setVisibility(View.GONE);
        	surfaceParent4.setVisibility(View.VISIBLE);
        	surfaceParent9.setVisibility(View.GONE);
        	surfaceParent16.setVisibility(View.GONE);
        	mAct.mSplitCount = 4;
        	break;

        case 9:
        	seletedLayout = linear9;
        	surfaceParent1.setVisibility(View.GONE);
        	surfaceParent4.setVisibility(View.GONE);
        	surfaceParent9.setVisibility(View.VISIBLE);
        	surfaceParent16.setVisibility(View.GONE);
        	mAct.mSplitCount = 9;
        	break;
        case 16:
        	seletedLayout = linear16;
        	surfaceParent1.setVisibility(View.GONE);
        	surfaceParent4.setVisibility(View.GONE);
        	surfaceParent9.setVisibility(View.GONE);
        	surfaceParent16.setVisibility(View.VISIBLE);
        	mAct.mSplitCount = 16;
        	break;
        // Any other count, such as 32, uses the 16 grid. For a 32-channel DVR it also marks 16 as
        // already shown, so the next request for 16 pages rather than rebuilds.
        default :
        	seletedLayout = linear16;
        	surfaceParent1.setVisibility(View.GONE);
        	surfaceParent4.setVisibility(View.GONE);
        	surfaceParent9.setVisibility(View.GONE);
        	surfaceParent16.setVisibility(View.VISIBLE);
        	mAct.mSplitCount = 16;
        	if(mDvrChannelCount == 32) {
        		mIsClick16Split = true;
        	}
        	
        	break;
        }
    }

    /**
     * Reacts to a split button or to a double tap. A first request for a split rebuilds the
     * surfaces, picks the grid, sizes it and tells the DVR; a repeated request for the same split
     * moves one page forward through changeSplitIndex. Afterwards only the flag for the current
     * split is left set.
     */
    @Override
    public void setSplitMode(int splitCount) {
		PrintLog.m(TAG, "change split setsplitmode : " + splitCount);
		mAct.mSplitCount = splitCount;
		// Records whether the controller reports merged video output, by comparing GetVoMergeUI()
		// with 1.
		if (mIumsApp.mUmscController.mControl.GetVoMergeUI() == 1) {
			mAct.mIsGetVomerge = true;
		} else {
			mAct.mIsGetVomerge = false;
		}
		// Before the rebuild the activity's split count holds mSelected1SplitIndex; setlayoutSplit
		// and performLayout then set it back to 1.
		if (mAct.mSplitCount == 1) {
			if (!mIsClick1Split) {
				mAct.mSplitCount = mAct.mSelected1SplitIndex;
				setOnSplitCreateSurfaceView(splitCount);
				setlayoutSplit(splitCount);
				performLayout(splitCount);
				changeSplitCount(splitCount);
			} else {
				mAct.mSplitIndex += 1;
				changeSplitIndex(mAct.mSplitIndex);
			}
			mIsClick1Split = true;
			mIsClick4Split = false;
			mIsClick9Split = false;
			mIsClick16Split = false;
		} else if (mAct.mSplitCount == 4) {
			mOriginDoubleTapSplitCount = 4;
			if (!mIsClick4Split) {
				mAct.mSplitIndex = 0;
				setOnSplitCreateSurfaceView(splitCount);
				setlayoutSplit(splitCount);
				performLayout(splitCount);
				changeSplitCount(splitCount);
			} else {
				mAct.mSplitIndex += 1;
				changeSplitIndex(mAct.mSplitIndex);
			}
			mIsClick1Split = false;
			mIsClick4Split = true;
			mIsClick9Split = false;
			mIsClick16Split = false;
		} else if (mAct.mSplitCount == 9) {
			mOriginDoubleTapSplitCount = 9;
			if (!mIsClick9Split) {
				mAct.mSplitIndex = 0;
				setOnSplitCreateSurfaceView(splitCount);
				setlayoutSplit(splitCount);
				performLayout(splitCount);
				changeSplitCount(splitCount);
				changeSplitIndex(mAct.mSplitIndex);
			} else {
				mAct.mSplitIndex += 1;
				changeSplitIndex(mAct.mSplitIndex);
			}
			mIsClick1Split = false;
			mIsClick4Split = false;
			mIsClick9Split = true;
			mIsClick16Split = false;
		} else if (mAct.mSplitCount == 16) {

			// Only a 32-channel DVR pages at 16 cells; any other DVR rebuilds on each 16 request
			// and shows page 0 with all flags cleared.
			if (mDvrChannelCount == 32) {

				if (!mIsClick16Split) {
					mAct.mSplitIndex = 0;
					setOnSplitCreateSurfaceView(splitCount);
					setlayoutSplit(splitCount);
					performLayout(splitCount);
					changeSplitCount(splitCount);
				} else {
					mAct.mSplitIndex += 1;
					changeSplitIndex(mAct.mSplitIndex);
				}
				mIsClick1Split = false;
				mIsClick4Split = false;
				mIsClick9Split = false;
				mIsClick16Split = true;

			} else {
				mOriginDoubleTapSplitCount = 16;
				mAct.mSplitIndex = 0;
				mIsClick1Split = false;
				mIsClick4Split = false;
				mIsClick9Split = false;
				mIsClick16Split = false;
				setOnSplitCreateSurfaceView(splitCount);
				setlayoutSplit(splitCount);
				performLayout(splitCount);
				changeSplitIndex(mAct.mSplitIndex);
			}
		}
	}

	/**
	 * Clears the current grid's cells, tells the DVR the new split at page 0 and starts playback.
	 * It then creates fresh surfaces and fills the new grid from cursor 0. myView must already
	 * exist, because it is written by index here.
	 */
	private void setOnSplitCreateSurfaceView(int splitCount) {
		if (seletedLayout != null) {
			for (int i = 0; i < seletedLayout.length; i++) {
				seletedLayout[i].removeAllViews();
			}
		}

		// Counts other than 1, 4, 9 and 16 keep the previous cell array.
		switch (splitCount) {
		case 1:
			seletedLayout = linear1;
			break;

		case 4:
			seletedLayout = linear4;
			break;

		case 9:
			seletedLayout = linear9;
			break;

		case 16:
			seletedLayout = linear16;
			break;
		}

		// set split
		mIumsApp.mUmscController.mControl.setSplit(splitCount, 0, 0);
		// controlstream
		mAct.mKeyParam = UMSCConstants.STREAM_PLAY;
		mIumsApp.mUmscController.mControl.controlStreams(splitCount, 0, 0, 0, mAct.mKeyParam);

		// New surfaces get the full display size, not the main layout size used in layoutHandler;
		// performLayout later resizes them for multi-cell grids.
		Point dimension = getDisplaySize();
		PrintLog.i(TAG, "displaysize x : " + dimension.x + " / y : " + dimension.y);

		// Single view only replaces myView[0] and marks it as a one-channel view. The other
		// entries keep their earlier views.
		if (splitCount == 1) {
			myView[0] = new MySurfaceView(mAct, mIumsApp.mUmscController.mControl, dimension, 0, false, mAct.mViewMode, mIumsApp.getOemName(), false, mAct.mIsResolution);
			myView[0].setScreenIndex(0);
			myView[0].setId(0);
			myView[0].mIsMainSteam = false;

			myView[0].setOneChannel(true);
			myView[0].setOnTouchListener(this);
		} else {
			// The one-channel mark is cleared on the existing myView[0] before views 0 to
			// splitCount-1 are replaced. New views get a touch listener but no click listener.
			myView[0].setOneChannel(false);
			for (int index = 0; index < splitCount; index++) {
				myView[index] = new MySurfaceView(mAct, mIumsApp.mUmscController.mControl, dimension, index, false, mAct.mViewMode, mIumsApp.getOemName(), false, mAct.mIsResolution);
				myView[index].setScreenIndex(index);
				myView[index].setId(index);
				myView[index].mIsMainSteam = false;
				
				myView[index].setOnTouchListener(this);
			}
		}

		if (support_channel_size_pos != 0) {
			support_channel_size_pos = 0;
		}

		// Fills cell i with the view at the cursor, so cell i shows view i for every grid of up to
		// 16 cells.
		for (int i = 0; i < seletedLayout.length; i++) {
			seletedLayout[i].addView(myView[support_channel_size_pos]);
			support_channel_size_pos++;

			if (SPLIT_MAX <= support_channel_size_pos) {
				support_channel_size_pos = 0;
			}
		}
	}

	/**
	 * Number of pages needed to show every enabled channel at the current split, which is the
	 * ceiling of enabled channels divided by mSplitCount. For example, 16 enabled channels at
	 * split 9 give 1 page with 7 left over, so 2 pages; 32 at split 9 give 4. Returns 0 when no
	 * channel is enabled or when the split count is not positive. mSplitCount must already hold
	 * the new split.
	 */
	private int getSplitIndexMax() {
		UMSCControl control = mIumsApp.mUmscController.mControl;
		long channelMask = control.getSplitMask(mIumsApp.mUmscController.mControl.getChannelCount(), 0);
		int splitCount = mAct.mSplitCount;

		int indexMax = 0;
		int channelCount = Long.bitCount(channelMask);

		if (channelMask == 0) {
			return 0;
		} else {
			if (mAct.mSplitCount <= 0) {
				return 0;
			} else {
				if (channelCount % splitCount == 0) {
					indexMax = channelCount / splitCount;
				} else {
					indexMax = (channelCount / splitCount) + 1;
				}
			}
		}
		return indexMax;
	}

	/**
	 * Moves the grid to a page and returns the controller's result, or -1 when no channel is
	 * enabled.
	 */
	public int changeSplitIndex(int index) {
		PrintLog.m(TAG, "changeSplitIndex");
		int indexMax = getSplitIndexMax();
		int ret;
		if (indexMax <= 0) {
			Log.e(TAG, "Change split index: No channel is enabled.");
			return -1;
		}
		// Wraps in both directions: with 4 pages, index -1 becomes ((-1 % 4) + 4) % 4 = 3 and
		// index 4 becomes 0, so flings cycle.
		index = ((index % indexMax) + indexMax) % indexMax;

		// Paging cancels any zoom on view 0, except when mViewMode is 2.
		if(mAct.mViewMode != 2) {
			if(myView[0] != null) {
				if(myView[0].mScaleFactor >= 1 && myView[0].mIsZoom == true) {
					myView[0].mScaleFactor = 1;
					myView[0].mIsZoom = false;
				}
			}
		}

		// 16 channels at split 9 leave 7 channels for page 1, so cells 7 and 8 are blanked and
		// hidden there and restored on page 0.
		if(mIumsApp.mUmscController.mChannelCount ==16 && mAct.mSplitCount ==9)
		{
			if(index == 1) {

				myView[7].syncData();
				myView[8].syncData();
				myView[7].setBackgroundResource(R.drawable.camerablank);
				myView[8].setBackgroundResource(R.drawable.camerablank);

				myView[7].setVisibility(View.GONE);
				myView[8].setVisibility(View.GONE);
			} else if(index == 0) {

				myView[7].syncData();
				myView[8].syncData();
				myView[7].setBackgroundResource(R.color.radio_button_unselected_color);
				myView[8].setBackgroundResource(R.color.radio_button_unselected_color);

				myView[7].setVisibility(View.VISIBLE);
				myView[8].setVisibility(View.VISIBLE);
			}
		} else if(mIumsApp.mUmscController.mChannelCount ==32 && mAct.mSplitCount ==9)
		{
			// 32 channels at split 9 leave 5 channels for page 3 (32 - 27), so cells 5 to 8 are
			// made invisible there and shown again on pages 0 to 2.
			if(index == 3) {
				myView[5].setVisibility(View.INVISIBLE);
				myView[6].setVisibility(View.INVISIBLE);
				myView[7].setVisibility(View.INVISIBLE);
				myView[8].setVisibility(View.INVISIBLE);
			} else if (index == 0 || index == 1 || index == 2)
			{
				myView[5].setVisibility(View.VISIBLE);
				myView[6].setVisibility(View.VISIBLE);
				myView[7].setVisibility(View.VISIBLE);
				myView[8].setVisibility(View.VISIBLE);
			}
		}
		else if(mIumsApp.mUmscController.mChannelCount == 8 && mAct.mSplitCount == 9)
		{
			// With 8 channels on 9 cells, cell 8 has no channel on any page.
			myView[8].setVisibility(View.GONE);
		}

		// Single view keeps its page in mSelected1SplitIndex, so that returning to split 1 reopens
		// the same channel.
		mAct.mSplitIndex = index;

		if(mAct.mSplitCount == 1) {
			mAct.mSelected1SplitIndex = mAct.mSplitIndex;
		}

		// Pauses, sets the split and plays again; if the pause fails its code is returned before
		// setSplit, with mSplitIndex already updated.
		ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, UMSCConstants.STREAM_PAUSE);
		if (ret != 0) {
			return ret;
		}

		mIumsApp.mUmscController.mControl.setSplit(mAct.mSplitCount, mAct.mSplitIndex, 0);

		mAct.mKeyParam = UMSCConstants.STREAM_PLAY;

		ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, mAct.mKeyParam);

		// In a grid the selection becomes the page number; in single view it is cell 0.
		if(mAct.mSplitCount != 1) {
			mAct.setSelectedIndex(index);
		} else {
			mAct.setSelectedIndex(0);
		}

		mAct.mListenerLivePlaybackMode.resetPlaybackController();
		return ret;
	}
	   
    /**
     * Changes the number of cells while keeping the selected channel in view, and returns the last
     * controller result or -1 when split is below 1.
     */
    public int changeSplitCount(int split) {
    	int newSplitIndex = 0;  
		int ret;

		// The page count it returns is not used here.
		getSplitIndexMax();

		if (split < 1) {
			return -1;
		}

		// First channel position of the current page. Example: split 4 on page 1 gives 4; with
		// cell 2 selected the new page at split 4 is (4 + 2) / 4 = 1.
		int oldIndex = (mAct.mSplitCount * mAct.mSplitIndex);
		int newChannel;
		if (split == 1) {
			newChannel = mAct.mSelected1SplitIndex;
		} else {
			newChannel = mAct.getSelectedIndex();
		}

		// When the selected cell maps to a decoder channel, that channel becomes the one to track;
		// both branches compute the same page.
		int decoderChannel = mIumsApp.mUmscController.mControl.getChannelOfDecoder(newChannel);
		if (decoderChannel >= 0) {
			newSplitIndex = (oldIndex + newChannel) / split;
			newChannel = decoderChannel;
		} else if (decoderChannel < 0) {
			newSplitIndex = (oldIndex + newChannel) / split;
		}

		// If the pause fails, nothing has changed yet and its code is returned.
		ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, UMSCConstants.STREAM_PAUSE);
		if (ret != 0) {
			return ret;
		}

		// In single view the page index is the channel itself; in a grid it is the page that
		// contains the channel.
		mAct.mSplitCount = split;
		if (mAct.mSplitCount == 1) {
			mAct.mSplitIndex = newChannel;
		} else {
			mAct.mSplitIndex = newSplitIndex;
		}

		mIumsApp.mUmscController.mControl.setSplit(mAct.mSplitCount, mAct.mSplitIndex, 0);
		ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, mAct.mKeyParam);

		// After the generic play, live mode plays again at the same position, while playback mode
		// plays from the activity's playback time.
		if (mAct.mViewMode == UMSCConstants.MODE_LIVE) {
			ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0, 0, mAct.mKeyParam);
		} else {
			// While either flag is set the stream request goes 3600000 before mPlaybackTime, which
			// itself stays as it is, so repeated calls take the hour off only once.
			long playbackTime = mAct.mPlaybackTime;
			if (mAct.mIsDlsTimeRange || mAct.mIsEnableDlsEndTime) {
				playbackTime = playbackTime - 3600000;
			}
			ret = mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, playbackTime, 0, mAct.mKeyParam);
		}

		// Finds the cell whose decoder channel is the tracked channel; when no cell matches, cell
		// 0 is selected.
		int selectedIndex = 0;
		for (int i = 0; i < mAct.mSplitCount; i++) {
			if (mIumsApp.mUmscController.mControl.getChannelOfDecoder(i) == newChannel) {
				selectedIndex = i;
				break;
			}
		}

		mAct.setSelectedIndex(selectedIndex);
		mAct.mListenerLivePlaybackMode.resetPlaybackController();
		return ret;
	}

	/**
	 * Updates the connection status dialog only when the status value differs from the one stored
	 * on the activity. statusDialog must exist, which onResume ensures.
	 */
	public void setStatusMessage(int netStatusValue, String message) {

		if(netStatusValue != mAct.mNetStatusValue) {
			switch (netStatusValue) {

			// Status 0 clears the problem: the dialog is dismissed and nothing is shown.
			case 0:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.dismiss();
				break;

			case 1:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case Contants.CHANGE_CHECK_CELLULAR_DATA:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case Contants.ADDRESS_ERROR_CONNECTION_DOWN:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case UMSCConstants.ERRNO_UNKNOWN:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case UMSCConstants.ERRNO_UNSTABLE:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case UMSCConstants.ERRNO_TIMEDOUT:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case UMSCConstants.ERRNO_USERNAME:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case UMSCConstants.ERRNO_PASSWORD:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case UMSCConstants.ERRNO_MAX_CLIENT:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case UMSCConstants.ERRNO_LOCAL_PB:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case UMSCConstants.ERRNO_REMOTE_PB:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
				
			case UMSCConstants.ERRNO_BLOCKED:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;

			case UMSCConstants.ERRNO_HOLEPUNCH_END:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;

			case UMSCConstants.ERRNO_INV_ADDR:
				mAct.mNetStatusValue = netStatusValue;
				statusDialog.setMessage(message);
				break;
			// An unlisted code leaves the stored status and message unchanged but still shows the
			// dialog below, so each repeat of that code shows it again.
			default:
				break;
			}

			// Any non-zero status shows the dialog; it cannot be closed by tapping outside it.
			if(netStatusValue != 0) {
				statusDialog.setCanceledOnTouchOutside(false);
				statusDialog.setIndeterminate(false);
				statusDialog.show();
			}
		}
	}


    /**
     * Created in initialize and fed every touch that reaches the end of onTouch.
     */
    private GestureDetector mGestureDetector;

	/**
	 * Interprets gestures on the surfaces: single taps are passed on, a double tap toggles single
	 * view and a horizontal fling changes page.
	 */
	private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Returning false leaves single taps unconsumed, so selection stays with onTouch.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		/**
		 * Acts on the down event of the second tap and is ignored when mViewMode is 2.
		 */
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			if (mAct.mViewMode == 2) {
				return false;
			}

			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				Log.i(TAG,
						"double tab change split: split " + mAct.mSplitCount
								+ " index " + mAct.mSplitIndex
								+ " selected " + mAct.mSelectedIndex);
				// From a grid it switches to single view. When the controller has a channel mask,
				// the selected cell must map to a decoder channel (result >= 0), so an empty cell
				// is ignored.
				if (mAct.mSplitCount > 1) {
					// A zero mask skips the decoder check and always switches.
					if (mIumsApp.mUmscController.mChannelMask != 0) {
						int channelOfDecoder = mIumsApp.mUmscController.mControl.getChannelOfDecoder(mAct.mSelectedIndex);
						if (channelOfDecoder >= 0) {
							setChange1Split();
						}
					} else {
						setChange1Split();
					}
				}

				else if (mAct.mSplitCount <= 1) {

					if (myView[0].mIsZoom == true) {
						myView[0].mIsZoom = false;
					}
					// From single view it clears zoom and returns to the stored grid, using 16 in
					// place of 32, and then pages to the selected index.
					if (mOriginDoubleTapSplitCount == 32) {
						mOriginDoubleTapSplitCount = 16;
					}

					setSplitMode(mOriginDoubleTapSplitCount);
					changeSplitIndex(mAct.mSelectedIndex);
				}
				// Resizes surfaces for whichever split is now active.
				performLayout(mAct.mSplitCount);
			}
			return super.onDoubleTapEvent(e);
		}

		/**
		 * Changes page on a mostly horizontal swipe and always returns false.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Paging is blocked while view 0 is zoomed, so the swipe can pan the zoomed view.
			if (myView[0] != null) {
				if (myView[0].mIsZoom) {
					return false;
				}
			}

			// When every channel fits on the current grid there is nothing to page; 8 channels
			// count as 9 to match the 3x3 grid.
			int channels = mDvrChannelCount;
			if (channels == 8) {
				channels = 9;
			}

			if (channels == mAct.mSplitCount) {
				return false;
			}

			// More than 200 px of vertical drift is not treated as a page swipe.
			if (Math.abs(e1.getY() - e2.getY()) > 200) {
				return false;
			}

			// right to left swipe
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				// A swipe must cover more than 120 px at more than 200 px/s. Leftward goes to the
				// next page and rightward to the previous one, and changeSplitIndex wraps both
				// ends.
				changeSplitIndex((mAct.mSplitIndex + 1));
			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				changeSplitIndex((mAct.mSplitIndex - 1));
			}

			return false;
		};

		private void setChange1Split() {
			setSplitMode(1);
		}
	}

  //ptz
  	@Override
  	public void onClick(View v) {
  	    PrintLog.m(TAG, "onclick");
      	int id = v.getId();

      	// Only the PTZ on/off button is handled; the grid surfaces get taps through onTouch
      	// instead.
      	switch (id) {
      	case R.id.live_view_ptz_on_off:

  			if (mIsPtzOnOff == true) {
  				mIsPtzOnOff = false;
  			} else {
  				mIsPtzOnOff = true;
  			}

  			setPtzlayoutView();
  			break;
      	default:
      	    break;
      	}
  	}


  	/**
  	 * Time of the last accepted PTZ press, shared by all eight PTZ buttons.
  	 */
  	long mLastClickTime;

  	/**
  	 * Handles presses on PTZ buttons and surfaces, then lets the gesture detector decide the
  	 * return value.
  	 */
  	@Override
  	public boolean onTouch(View v, MotionEvent event) {

  		MySurfaceView subview = null;

  		if (event.getAction() == MotionEvent.ACTION_DOWN) {
  			int id = v.getId();

  			if (v instanceof MySurfaceView) {
  				subview = ((MySurfaceView) v);
  			}

  			// Each PTZ button stores its command in mPtzKeyParam. A press within 500 ms of the
  			// last accepted one returns early, but the command has already been stored.
  			if (id == R.id.live_view_ptz_left) {
  				mAct.mPtzKeyParam = UMSCConstants.PTZ_LEFT;
  				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500L) {
  					return false;
  				}
  				mLastClickTime = SystemClock.elapsedRealtime();
  			} else if (id == R.id.live_view_ptz_up) {
  				mAct.mPtzKeyParam = UMSCConstants.PTZ_UP;
  				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500L) {
  					return false;
  				}
  				mLastClickTime = SystemClock.elapsedRealtime();
  			} else if (id == R.id.live_view_ptz_down) {
  				mAct.mPtzKeyParam = UMSCConstants.PTZ_DOWN;
  				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500L) {
  					return false;
  				}
  				mLastClickTime = SystemClock.elapsedRealtime();
  			} else if (id == R.id.live_view_ptz_right) {
  				mAct.mPtzKeyParam = UMSCConstants.PTZ_RIGHT;
  				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500L) {
  					return false;
  				}
  				mLastClickTime = SystemClock.elapsedRealtime();
  			} else if (id == R.id.live_view_ptz_focus_in) {
  				mAct.mPtzKeyParam = UMSCConstants.PTZ_FOCUS_IN;
  				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500L) {
  					return false;
  				}
  				mLastClickTime = SystemClock.elapsedRealtime();
  			} else if (id == R.id.live_view_ptz_focus_out) {
  				mAct.mPtzKeyParam = UMSCConstants.PTZ_FOCUS_OUT;
  				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500L) {
  					return false;
  				}
  				mLastClickTime = SystemClock.elapsedRealtime();
  			} else if (id == R.id.live_view_ptz_zoom_in) {
  				mAct.mPtzKeyParam = UMSCConstants.PTZ_ZOOM_IN;
  				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500L) {
  					return false;
  				}
  				mLastClickTime = SystemClock.elapsedRealtime();

  			} else if (id == R.id.live_view_ptz_zoom_out) {
  				mAct.mPtzKeyParam = UMSCConstants.PTZ_ZOOM_OUT;
  				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500L) {
  					return false;
  				}
  				mLastClickTime = SystemClock.elapsedRealtime();

  			} else {
  				if (v instanceof MySurfaceView) {
  					subview = ((MySurfaceView) v);
  				}
  			}

  			// Sends the pending PTZ command to the decoder channel of the selected cell.
  			if (mAct.mPtzKeyParam != -1) {
  				int channelOfDecoder = mIumsApp.mUmscController.mControl.getChannelOfDecoder(mAct.getSelectedIndex());
  				mIumsApp.mUmscController.mControl.ptzCommand(channelOfDecoder,mAct.mPtzKeyParam, 0);
  			}

  			// For a PTZ button subview is null, so getScreenIndex throws and the handler returns
  			// false; only surface touches go on to change the selection and reach the gesture
  			// detector.
  			try {
  			    if (subview == null) {
                    PrintLog.i(TAG, "subview is null");
                } else {
                    PrintLog.i(TAG, "subview is not null");
                }
  				mAct.setSelectedIndex(subview.getScreenIndex());
  			} catch (Exception e) {
  				e.printStackTrace();
  				return false;
  			}
  			int selectedIndex = mAct.getSelectedIndex();

  			// Stores the decoder channel of the selected cell for later single view, when the
  			// selection is inside the current split.
  			for (int index = 0; index < mAct.mSplitCount; index++) {
  				if (index == selectedIndex) {
  					mAct.mSelected1SplitIndex = mIumsApp.mUmscController.mControl.getChannelOfDecoder(index);
  					break;
  				}
  			}
  		}

  		// On release, any pending PTZ command is ended with PTZ_STOP and mPtzKeyParam goes back to
  		// -1.
  		if (event.getAction() == MotionEvent.ACTION_UP) {
  			if (v instanceof MySurfaceView) {
  				subview = ((MySurfaceView) v);
  				int id = v.getId();

  				if (id == R.id.live_view_ptz_left) {
  				} else if (id == R.id.live_view_ptz_up) {
  				} else if (id == R.id.live_view_ptz_down) {
  				} else if (id == R.id.live_view_ptz_right) {
  				} else if (id == R.id.live_view_ptz_focus_in) {
  				} else if (id == R.id.live_view_ptz_focus_out) {
  				} else if (id == R.id.live_view_ptz_zoom_in) {
  				} else if (id == R.id.live_view_ptz_zoom_out) {
  				}
  			}

  			if (mAct.mPtzKeyParam != -1) {
  				int channelOfDecoder = mIumsApp.mUmscController.mControl.getChannelOfDecoder(mAct.getSelectedIndex());
  				mIumsApp.mUmscController.mControl.ptzCommand(channelOfDecoder,UMSCConstants.PTZ_STOP,0);
  				mAct.mPtzKeyParam = -1;
  			}
  		}
 		return mGestureDetector.onTouchEvent(event);
  	}

	  /**
	   * No action is taken when the screen controller reports a stream start.
	   */
	  @Override
	public void onPlayStream(int index) {
	}

	/**
	 * Captures the selected surface. Only the shared storage state is rejected, with -1. An
	 * out-of-range selection, a null view or a null pointer during capture gives -2, and 1 means
	 * capture was called.
	 */
	private int captureScreen() {

		int selectedIndex;
		PrintLog.m(TAG, "captruescreen");
		String state = Environment.getExternalStorageState();

		PrintLog.m(TAG, "status : " + state);

		if (state.equals(Environment.MEDIA_SHARED)) {
			return -1;
		} else {
			try {
				selectedIndex = mAct.getSelectedIndex();
				PrintLog.m(TAG, "screen seelcted : " + selectedIndex + " / view length : " + myView.length);
				// The range check uses myView.length, which is the channel count, not the number
				// of cells shown.
				if (selectedIndex < 0 || selectedIndex >= myView.length) {
					return -2;
				}

				if(myView[selectedIndex] == null) {
					return -2;
				}
			
				myView[selectedIndex].capture();
			} catch (NullPointerException e) {
				e.printStackTrace();
				return -2;
			}
		}
		return 1;
	}

    /**
     * The dialog is created on the first resume and kept on later ones, and setStatusMessage
     * depends on it. Cancelling it (Back) leaves the live view, which has no DVR while it shows.
     */
    @Override
    public void onResume() {
        if (statusDialog == null) {
            statusDialog = new ProgressDialog(mAct);
        }
        // The cancel listener is set again on every resume and replaces the previous one.
        statusDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mAct.finish();
            }
        });
        super.onResume();
    }

    /**
     * Stores the controller's current channel count against the device name in the app's SQLite
     * database.
     */
    @Override
    public void onPause() {
		PrintLog.m(TAG, "onpause");
		PrintLog.m(TAG, "pause ch count : " + mIumsApp.mUmscController.mChannelCount);
		// Runs on each pause, so the stored count follows the last connected DVR.
		TableDataDevice.updateChDevice(mIumsApp.getSQLiteDb(), mIumsApp.mDeviceInfo.deviceName, mIumsApp.mUmscController.mChannelCount);
        super.onPause();
    }

    /**
     * The remaining lifecycle callbacks only call the superclass.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
