/*
 * Builds the log-option panel for playing back a remote DVR log: a log-type radio group, five
 * event-type checkboxes with a master box, and a grid of per-channel toggles sized to the device's
 * channel count. The hosting CalendarActivity supplies the chosen date through onSelectDate and
 * the channel count through setChannelCount, which must run after onCreateView because it touches
 * the inflated views. Pressing OK copies every choice into the static fields of LogOptionSelected,
 * stores the chosen time on the app's device info and starts LiveView. toggleCnt keeps the
 * all-channels box in step with the individual toggles.
 */
package com.tordetec.mobileums.integrate.calendar;

import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.libumsc.UMSCConstants;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.ToggleButton;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.liveviewer.LiveView;
import com.tordetec.mobileums.integrate.liveviewer.LogOptionSelected;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.Calendar;

/**
 * 원격 DVR 재생 로그메뉴. <p>
 */
public class FragmentRemoteLog extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, InterfaceSelectDate, InterfaceDvrChannel{
	/**
	 * Tag passed to every PrintLog call in this class.
	 */
	private final static String TAG = "FragmentRemoteLog";
	
	private View mView;
	private CalendarActivity mAct;
	
	private CheckBox checkAll,checkMotion,checkSensor,checkManual,checkContinue,checkSoftware,checkCH_all;
	private Button logOkButton;
	
	/**
	 * Only the first mChannelCount slots are filled, by setChannelLayout; every loop over this
	 * array stops at mChannelCount.
	 */
	private ToggleButton[] toggleChannel = new ToggleButton[Contants.MAX_CHANNEL_SIZE];
	
	/**
	 * setChannelLayout decides which rows are visible from the channel count: 4 shows row 1, 8
	 * shows rows 1-2, 16 shows rows 1-4, 32 shows all eight.
	 */
	private TableRow mLayoutchTableRow1,mLayoutchTableRow2,mLayoutchTableRow3,mLayoutchTableRow4,
			mLayoutchTableRow5,mLayoutchTableRow6,mLayoutchTableRow7,mLayoutchTableRow8;
	
	private LayoutInflater mInflater;
	private Calendar mCalDateTime = Calendar.getInstance();
	private Calendar mCompareTime = Calendar.getInstance();
	/**
	 * Stays 0 until setChannelCount runs, so channel loops in initialize and setOptionsEnabled do
	 * nothing before then.
	 */
	private int mChannelCount = 0;
	// 달력에서 선택한 날짜 position , 초기화 -1
	public int mSelectPosition = -1;
	/**
	 * Start time in milliseconds from onSelectDate; on OK it becomes both
	 * LogOptionSelected.logDate and the device timestamp.
	 */
	private long mSelectmillsecTime ;
	private IumsApp mIumsApp;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a CalendarActivity or this cast throws; mAct is later used for
		// runOnUiThread and to start LiveView.
		mAct = (CalendarActivity)context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 프래그먼트 레이아웃 설정
		mView = inflater.inflate(R.layout.remotelog_dialog, container, false);
		// mView must be assigned first because initialize looks up every widget inside it.
		initialize();

		return mView;
	}
	/**
	 * Number of channel toggles currently on. Channel clicks, the all-channels click and
	 * setChannelCount each update it, and reaching mChannelCount checks checkCH_all.
	 */
	private int toggleCnt = 0;
	// 버튼 이벤트 초기화
	private void initialize() {
		
		TabHost tabs=(TabHost)mView.findViewById(android.R.id.tabhost);
		// A TabHost taken from a layout must be set up before tabs are added.
		tabs.setup();
		TabHost.TabSpec spec=tabs.newTabSpec(getResources().getString(R.string.LOG_OPTION_TAB1));
		spec.setContent(R.id.tab1);
		spec.setIndicator(getResources().getString(R.string.LOG_OPTION_TAB1));
		tabs.addTab(spec);
		
		spec=tabs.newTabSpec(getResources().getString(R.string.LOG_OPTION_TAB2));
		spec.setContent(R.id.tab2);
		spec.setIndicator(getResources().getString(R.string.LOG_OPTION_TAB2));
		tabs.addTab(spec);
		
		tabs.getTabWidget().getChildAt(0).setBackgroundColor(Color.rgb(49, 49, 53));
		tabs.getTabWidget().getChildAt(1).setBackgroundColor(Color.rgb(49, 49, 53));
		
		//log type radiogroup
		RadioGroup radio=(RadioGroup)mView.findViewById(R.id.log_type_radioGroup);
		
		//check
		checkAll = (CheckBox) mView.findViewById(R.id.checkAll);
		checkMotion = (CheckBox) mView.findViewById(R.id.checkMotion);
		checkSensor = (CheckBox) mView.findViewById(R.id.checkSensor);
		checkManual = (CheckBox) mView.findViewById(R.id.checkManual);
		checkContinue = (CheckBox) mView.findViewById(R.id.checkContinue);
		checkSoftware = (CheckBox) mView.findViewById(R.id.checkSoftware);
		
		checkCH_all = (CheckBox) mView.findViewById(R.id.checkCH_all);
		
		mLayoutchTableRow1 = (TableRow)mView.findViewById(R.id.ch_tableRow1);
		mLayoutchTableRow2 = (TableRow)mView.findViewById(R.id.ch_tableRow2);
		mLayoutchTableRow3 = (TableRow)mView.findViewById(R.id.ch_tableRow3);
		mLayoutchTableRow4 = (TableRow)mView.findViewById(R.id.ch_tableRow4);
		mLayoutchTableRow5 = (TableRow)mView.findViewById(R.id.ch_tableRow5);
		mLayoutchTableRow6 = (TableRow)mView.findViewById(R.id.ch_tableRow6);
		mLayoutchTableRow7 = (TableRow)mView.findViewById(R.id.ch_tableRow7);
		mLayoutchTableRow8 = (TableRow)mView.findViewById(R.id.ch_tableRow8);
		
		logOkButton = (Button) mView.findViewById(R.id.logOkButton);
		checkCH_all.setOnCheckedChangeListener(this);
		checkCH_all.setOnClickListener(this);
		checkAll.setOnClickListener(this);
		checkMotion.setOnClickListener(this);
		checkSensor.setOnClickListener(this);
		checkManual.setOnClickListener(this);
		checkContinue.setOnClickListener(this);
		checkSoftware.setOnClickListener(this);
		logOkButton.setOnClickListener(this);
		
		// Sets logType from whichever radio the layout starts checked; if neither is checked,
		// logType keeps its previous static value. At this point the channel count is usually
		// still 0, so only the checkboxes are affected.
		if (radio.getCheckedRadioButtonId()==R.id.log_system_radio) {
			LogOptionSelected.logType = UMSCConstants.LOGTYPE_SYSTEM;
			setOptionsEnabled(UMSCConstants.LOGTYPE_SYSTEM);
		}else if(radio.getCheckedRadioButtonId()==R.id.log_event_radio){
			LogOptionSelected.logType = UMSCConstants.LOGTYPE_EVENT;
			setOptionsEnabled(UMSCConstants.LOGTYPE_EVENT);
		}
		// All event types start selected, so the following if always fills the five boxes.
		checkAll.setChecked(true);
		if (checkAll.isChecked()) {
			checkMotion.setChecked(true);
			checkSensor.setChecked(true);
			checkManual.setChecked(true);
			checkContinue.setChecked(true);
			checkSoftware.setChecked(true);
		}
		
		// Repeats the initial sync each time the user switches log type.
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.log_system_radio) {
					LogOptionSelected.logType = UMSCConstants.LOGTYPE_SYSTEM;
					setOptionsEnabled(UMSCConstants.LOGTYPE_SYSTEM);
				}else if (checkedId == R.id.log_event_radio) {
					LogOptionSelected.logType = UMSCConstants.LOGTYPE_EVENT;
					setOptionsEnabled(UMSCConstants.LOGTYPE_EVENT);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}

	/**
	 * The toggles argument is replaced for counts 4, 8, 16 and 32. For any other count the loop
	 * reads the array as it was passed, and setChannelCount passes null, so it relies on the count
	 * being one of these four or zero.
	 */
	private void setChannelLayout(int[] toggles){
		
		if (mChannelCount == 4) {
			
			mLayoutchTableRow1.setVisibility(View.VISIBLE);
			mLayoutchTableRow2.setVisibility(View.GONE);
			mLayoutchTableRow3.setVisibility(View.GONE);
			mLayoutchTableRow4.setVisibility(View.GONE);
			mLayoutchTableRow5.setVisibility(View.GONE);
			mLayoutchTableRow6.setVisibility(View.GONE);
			mLayoutchTableRow7.setVisibility(View.GONE);
			mLayoutchTableRow8.setVisibility(View.GONE);
			toggles = new int[] { R.id.toggleButton1, R.id.toggleButton2,
					R.id.toggleButton3, R.id.toggleButton4 };
		}else if (mChannelCount == 8) {

			mLayoutchTableRow1.setVisibility(View.VISIBLE);
			mLayoutchTableRow2.setVisibility(View.VISIBLE);
			mLayoutchTableRow3.setVisibility(View.GONE);
			mLayoutchTableRow4.setVisibility(View.GONE);
			mLayoutchTableRow5.setVisibility(View.GONE);
			mLayoutchTableRow6.setVisibility(View.GONE);
			mLayoutchTableRow7.setVisibility(View.GONE);
			mLayoutchTableRow8.setVisibility(View.GONE);
			toggles = new int[] { R.id.toggleButton1, R.id.toggleButton2,
					R.id.toggleButton3, R.id.toggleButton4, R.id.toggleButton5,
					R.id.toggleButton6, R.id.toggleButton7, R.id.toggleButton8 };

		} else if (mChannelCount == 16) {

			mLayoutchTableRow1.setVisibility(View.VISIBLE);
			mLayoutchTableRow2.setVisibility(View.VISIBLE);
			mLayoutchTableRow3.setVisibility(View.VISIBLE);
			mLayoutchTableRow4.setVisibility(View.VISIBLE);
			mLayoutchTableRow5.setVisibility(View.GONE);
			mLayoutchTableRow6.setVisibility(View.GONE);
			mLayoutchTableRow7.setVisibility(View.GONE);
			mLayoutchTableRow8.setVisibility(View.GONE);
			toggles = new int[] { R.id.toggleButton1, R.id.toggleButton2,
					R.id.toggleButton3, R.id.toggleButton4, R.id.toggleButton5,
					R.id.toggleButton6, R.id.toggleButton7, R.id.toggleButton8,
					R.id.toggleButton9, R.id.toggleButton10,
					R.id.toggleButton11, R.id.toggleButton12,
					R.id.toggleButton13, R.id.toggleButton14,
					R.id.toggleButton15, R.id.toggleButton16, };

		} else if (mChannelCount == 32) {
			mLayoutchTableRow1.setVisibility(View.VISIBLE);
			mLayoutchTableRow2.setVisibility(View.VISIBLE);
			mLayoutchTableRow3.setVisibility(View.VISIBLE);
			mLayoutchTableRow4.setVisibility(View.VISIBLE);
			mLayoutchTableRow5.setVisibility(View.VISIBLE);
			mLayoutchTableRow6.setVisibility(View.VISIBLE);
			mLayoutchTableRow7.setVisibility(View.VISIBLE);
			mLayoutchTableRow8.setVisibility(View.VISIBLE);
			toggles = new int[] { R.id.toggleButton1, R.id.toggleButton2,
					R.id.toggleButton3, R.id.toggleButton4, R.id.toggleButton5,
					R.id.toggleButton6, R.id.toggleButton7, R.id.toggleButton8,
					R.id.toggleButton9, R.id.toggleButton10,
					R.id.toggleButton11, R.id.toggleButton12,
					R.id.toggleButton13, R.id.toggleButton14,
					R.id.toggleButton15, R.id.toggleButton16,
					R.id.toggleButton17, R.id.toggleButton18,
					R.id.toggleButton19, R.id.toggleButton20,
					R.id.toggleButton21, R.id.toggleButton22,
					R.id.toggleButton23, R.id.toggleButton24,
					R.id.toggleButton25, R.id.toggleButton26,
					R.id.toggleButton27, R.id.toggleButton28,
					R.id.toggleButton29, R.id.toggleButton30,
					R.id.toggleButton31, R.id.toggleButton32
			};

		}
		for (int i = 0; i < mChannelCount; i++) {
			// The index is copied into a final local so each anonymous listener refers to its own
			// channel.
			final int finalI = i;
			toggleChannel[i] = (ToggleButton) mView.findViewById(toggles[i]);
			toggleChannel[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrintLog.i(TAG, "onclick ch");
					// The toggle has already flipped when the listener runs. Example: 4 channels
					// all on gives toggleCnt 4; turning channel 2 off unchecks checkCH_all and
					// drops the count to 3; turning it back on returns the count to 4 and rechecks
					// the box. The decrement stops at 0.
					if (!toggleChannel[finalI].isChecked()) {
						checkCH_all.setChecked(false);
						if(toggleCnt != 0){
							toggleCnt--;
						}

					} else {
						toggleCnt = toggleCnt +1;
						if(toggleCnt == mChannelCount){
							checkCH_all.setChecked(true);
						}


					}
				}
			});
		}

		
	}

	/**
	 * A logType of 0 disables the channel toggles, checkCH_all and the six event checkboxes; any
	 * other value enables them.
	 */
	public void setOptionsEnabled(int logType) {
		boolean enabled;
		if (logType == 0) {
			enabled = false;
		} else {
			enabled = true;
		}
		for( int i=0;i<mChannelCount;i++){
			toggleChannel[i].setEnabled(enabled);
		}
		checkCH_all.setEnabled(enabled);
		PrintLog.i(TAG,"which : "+enabled);
		// On enabling, the five type boxes are reset to match checkAll, so individual picks made
		// earlier are replaced. On disabling, their checked states are left as they are.
		if (enabled) {
			if (checkAll.isChecked()) {
				checkMotion.setChecked(true);
				checkSensor.setChecked(true);
				checkManual.setChecked(true);
				checkContinue.setChecked(true);
				checkSoftware.setChecked(true);
			} else {
				checkMotion.setChecked(false);
				checkSensor.setChecked(false);
				checkManual.setChecked(false);
				checkContinue.setChecked(false);
				checkSoftware.setChecked(false);

			}
		}
		if (enabled) {
			checkAll.setEnabled(true);
			checkMotion.setEnabled(true);
			checkSensor.setEnabled(true);
			checkManual.setEnabled(true);
			checkContinue.setEnabled(true);
			checkSoftware.setEnabled(true);

		} else {
			checkAll.setEnabled(false);
			checkMotion.setEnabled(false);
			checkSensor.setEnabled(false);
			checkManual.setEnabled(false);
			checkContinue.setEnabled(false);
			checkSoftware.setEnabled(false);
		}
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		PrintLog.m(TAG, "onDestory");
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		PrintLog.m(TAG, "onDestroyView");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		PrintLog.m(TAG, "onDetach");
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		PrintLog.m(TAG, "onPause");
	}

	/**
	 * Only the OK button, checkAll, checkCH_all and the five event boxes register this listener,
	 * so the final else branch handles one of the five event boxes.
	 */
	@Override
	public void onClick(View v) {
		PrintLog.m(TAG, "onclick");
		
		if (v.getId() == R.id.logOkButton) {
			
			// OK does nothing unless at least one event type is checked, whichever log type is
			// chosen.
			if (checkMotion.isChecked()||checkSensor.isChecked()||checkManual.isChecked()||checkContinue.isChecked()||checkSoftware.isChecked()) {
			}else{
				return;
			}
			// mSelectPosition starts at -1 and becomes non-negative only through onSelectDate, so
			// OK is ignored until a date has been picked.
			if (mSelectPosition < 0) {
				return;
			}
			
				if (checkAll.isChecked()) {
					LogOptionSelected.chkAll = true;
				}else{
					LogOptionSelected.chkAll = false;
				}
				if (checkMotion.isChecked()) {
					LogOptionSelected.chkMotion = true;
				}else{
					LogOptionSelected.chkMotion = false;
				}
				if (checkSensor.isChecked()) {
					LogOptionSelected.chkSensor = true;
				}else{
					LogOptionSelected.chkSensor = false;
				}
				if (checkManual.isChecked()) {
					LogOptionSelected.chkManual = true;
				}else{
					LogOptionSelected.chkManual = false;
				}
				if (checkContinue.isChecked()) {
					LogOptionSelected.chkContinue = true;
				}else{
					LogOptionSelected.chkContinue = false;
				}
				if (checkSoftware.isChecked()) {
					LogOptionSelected.chkSoftware = true;
				}else{
					LogOptionSelected.chkSoftware = false;
				}
			
				// Only the first mChannelCount entries of logCh are written; any entries beyond
				// them keep their earlier values.
				for (int i = 0; i < mChannelCount; i++) {
					if (toggleChannel[i].isChecked()) {
						LogOptionSelected.logCh[i] = true;
						
					} else {
						
						LogOptionSelected.logCh[i] = false;
					}
				}
			
			PrintLog.i(TAG, "isselected : motion : "+LogOptionSelected.chkMotion);
			PrintLog.i(TAG, "isselected : chkSensor : "+LogOptionSelected.chkSensor);
			PrintLog.i(TAG, "isselected : chkManual : "+LogOptionSelected.chkManual);
			PrintLog.i(TAG, "isselected : chkContinue : "+LogOptionSelected.chkContinue);
			// 달력에서 로그보기 선택한 시간값 livevie로 넘겨줌.
			LogOptionSelected.logDate = mSelectmillsecTime;
			mAct.mIsHomeKey = false;
			// The same selected time is also stored on the shared device info before LiveView is
			// launched.
			mAct.mIumsApp.mDeviceInfo.timestamp = mSelectmillsecTime;
			startActivity(LiveView.getIntent(mAct, mAct.mAddress, mAct.mProtocol));
			
		} else if(v.getId() == R.id.checkAll) {
			// The master box pushes its state to all five type boxes.
			if (checkAll.isChecked()) {
				checkMotion.setChecked(true);
				checkSensor.setChecked(true);
				checkManual.setChecked(true);
				checkContinue.setChecked(true);
				checkSoftware.setChecked(true);

			} else {
				checkMotion.setChecked(false);
				checkSensor.setChecked(false);
				checkManual.setChecked(false);
				checkContinue.setChecked(false);
				checkSoftware.setChecked(false);

			}
		}else if(v.getId() == R.id.checkCH_all) {
			// Sets every toggle and resets toggleCnt to match, so later single-channel clicks
			// count from the right total.
			if (checkCH_all.isChecked()) {
				
				PrintLog.i(TAG, "set check");
				for (int i = 0; i < mChannelCount; i++) {
					toggleChannel[i].setChecked(true);
				}
				toggleCnt = mChannelCount;
			} else {
				PrintLog.i(TAG, "set check else ");
				for (int i = 0; i < mChannelCount; i++) {
					toggleChannel[i].setChecked(false);
				}
				toggleCnt = 0;
			}
		}else {
			// After any single type box changes, checkAll is checked only if all five are on, and
			// LogOptionSelected.chkAll is updated right away instead of waiting for OK.
			if(checkMotion.isChecked()&&checkSensor.isChecked()&&checkManual.isChecked()&&checkContinue.isChecked()&&checkSoftware.isChecked()){
				checkAll.setChecked(true);
				LogOptionSelected.chkAll = true;
			}else{
				checkAll.setChecked(false);
				LogOptionSelected.chkAll = false;
			}
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only logs. It is registered solely on checkCH_all, and it also fires for programmatic
		// setChecked calls, which the click listener does not.
		PrintLog.i(TAG, "oncheckedchanged : " + checkCH_all.isChecked());
	}
	
	@Override
	public void onSelectDate(int position, long millsec, long endTime) {
		PrintLog.m(TAG, "onselectdate : "+millsec);
		
		// A non-negative position is what allows the OK button to proceed.
		mSelectPosition = position;
		mSelectmillsecTime = millsec;
	}

	@Override
	public void setChannelCount(int ch) {

		PrintLog.i(TAG, "setChannelCount");
		// The count is stored at once, but the layout work is posted to the UI thread. Example: ch
		// = 8 shows rows 1-2, checks all eight toggles and checkCH_all, and sets toggleCnt to 8.
		// Each toggle takes its enabled state from checkCH_all, which setOptionsEnabled set from
		// the log type.
		mChannelCount = ch;
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setChannelLayout(null);
				checkCH_all.setChecked(true);
				for(int i = 0;i<mChannelCount;i++){
					toggleChannel[i].setChecked(true);
					toggleChannel[i].setEnabled(checkCH_all.isEnabled());
				}
				toggleCnt = mChannelCount;
			}
		});

	}

	@Override
	public void onToday(long today) {

	}

}
