/*
 * Shows a three-tab dialog for choosing what remote log to open: system or event log, which event
 * types, which of 16 channels, and a date. Control starts in onCreateDialog, which builds the
 * views and wires the listeners. The radio group and the "all" check boxes then call
 * setOptionsEnabled and onCheckedChanged to keep the boxes consistent. On OK, the choices are
 * copied into the static fields of LogOptionSelected and DeviceFragment, and LiveView is started.
 * onSaveInstanceState and onCreate carry the constructor values across a recreation of the
 * fragment.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.DeviceFragment;
import com.tordetec.mobileums.integrate.util.PrintLog;

/**
 * Fields are set through the argument constructor, so the dialog opens with whatever values its
 * creator passed in. When the system recreates the dialog through the no-argument constructor,
 * onCreate reads them back from the state saved in onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
public class RemoteLogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {
	private final static String TAG = "RemoteLogFragment";
	
	/**
	 * Kept as a field so the OK and Cancel handlers can cancel the same Dialog that onCreateDialog
	 * returned.
	 */
	private Dialog remotelogDialog;

	/**
	 * Set only by the argument constructor or restored in onCreate, and written back in
	 * onSaveInstanceState; addr and protocol are what the OK handler passes to LiveView.
	 */
	private String deviceName;
	private String protocol;
	private String addr;
	private String auth;
	private int mode;
	private long timestamp;
	private long channelMask;
	private boolean tenMinute;
	private boolean oneChannel;
	
	private CheckBox checkAll;
	private CheckBox checkMotion;
	private CheckBox checkSensor;
	private CheckBox checkManual;
	private CheckBox checkContinue;
	private CheckBox checkSoftware;
	private CheckBox checkCH_all;
	/**
	 * Index i holds the toggle for channel i+1, matching toggleArray in onCreateDialog and
	 * LogOptionSelected.logCh[i]; the loops assume exactly 16 entries.
	 */
	private ToggleButton[] toggleChannel = new ToggleButton[16];

	public RemoteLogFragment() {
	}

	public RemoteLogFragment(String deviceName, String protocol,
        String addr, String auth, int mode, long timestamp, long channelMask,
        boolean tenMinute, boolean oneChannel) {
		this.deviceName = deviceName;
		this.protocol = protocol;
		this.addr = addr;
		this.auth = auth;
		this.mode = mode;
		this.timestamp = timestamp;
		this.channelMask = channelMask;
		this.tenMinute = tenMinute;
		this.oneChannel = oneChannel;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a first creation, so the values from the argument constructor are
		// kept; otherwise every field is overwritten with the saved copy.
		if (savedInstanceState != null) {
			deviceName = savedInstanceState.getString("deviceName");
			protocol = savedInstanceState.getString("protocol");
			addr = savedInstanceState.getString("addr");
			auth = savedInstanceState.getString("auth");
			mode = savedInstanceState.getInt("mode");
			timestamp = savedInstanceState.getLong("timestamp");
			channelMask = savedInstanceState.getLong("channelMask");
			tenMinute = savedInstanceState.getBoolean("tenMinute");
			oneChannel = savedInstanceState.getBoolean("oneChannel");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys here must match the ones read back in onCreate.
		super.onSaveInstanceState(outState);
		outState.putString("deviceName", deviceName);
		outState.putString("protocol", protocol);
		outState.putString("addr", addr);
		outState.putString("auth", auth);
		outState.putInt("mode", mode);
		outState.putLong("timestamp", timestamp);
		outState.putLong("channelMask", channelMask);
		outState.putBoolean("tenMinute", tenMinute);
		outState.putBoolean("oneChannel", oneChannel);
	}

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		remotelogDialog = new Dialog(getActivity(), R.style.ActivityTheme);
		remotelogDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getActivity()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.remotelog_dialog_fragment, null);
		remotelogDialog.setContentView(view);
		
		TabHost tabhost = (TabHost) view.findViewById(android.R.id.tabhost);
				
		// setup() must run before addTab because the TabHost was looked up with findViewById
		// rather than supplied by an activity.
		tabhost.setup();
		
		TabHost.TabSpec tab1 = tabhost.newTabSpec(getResources().getString(R.string.LOG_OPTION_TAB1)).setContent(R.id.tab1).setIndicator(getResources().getString(R.string.LOG_OPTION_TAB1));
        TabHost.TabSpec tab2 = tabhost.newTabSpec(getResources().getString(R.string.LOG_OPTION_TAB2)).setContent(R.id.tab2).setIndicator(getResources().getString(R.string.LOG_OPTION_TAB2));
        TabHost.TabSpec tab3 = tabhost.newTabSpec(getResources().getString(R.string.LOG_OPTION_TAB3)).setContent(R.id.tab3).setIndicator(getResources().getString(R.string.LOG_OPTION_TAB3));

        
		tabhost.addTab(tab1);
		tabhost.addTab(tab2);
		tabhost.addTab(tab3); 

		tabhost.getTabWidget().getChildAt(0).setBackgroundColor(Color.rgb(49, 49, 53)); 
		tabhost.getTabWidget().getChildAt(1).setBackgroundColor(Color.rgb(49, 49, 53)); 
		tabhost.getTabWidget().getChildAt(2).setBackgroundColor(Color.rgb(49, 49, 53)); 
		
		// Converts 50dp to pixels; the float result is truncated, so 1.5 density gives 75 px and
		// 2.0 gives 100 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
		
		// Give each tab title a fixed 50dp height and center its text
		RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		// Each tab indicator is cast to RelativeLayout and its child 1 to TextView, so these casts
		// depend on the platform's default indicator layout having the title at that position.
		RelativeLayout tabLayout1 = (RelativeLayout) tabhost.getTabWidget().getChildAt(0);
		tabLayout1.setGravity(Gravity.CENTER_VERTICAL);
		TextView tabTitle1 = (TextView) tabLayout1.getChildAt(1);
		tabTitle1.setLayoutParams(layoutParams_title);
		tabTitle1.setGravity(Gravity.CENTER);
		RelativeLayout tabLayout2 = (RelativeLayout) tabhost.getTabWidget().getChildAt(1);
		tabLayout2.setGravity(Gravity.CENTER_VERTICAL);
		TextView tabTitle2 = (TextView) tabLayout2.getChildAt(1);
		tabTitle2.setLayoutParams(layoutParams_title);
		tabTitle2.setGravity(Gravity.CENTER);
		RelativeLayout tabLayout3 = (RelativeLayout) tabhost.getTabWidget().getChildAt(2);
		tabLayout3.setGravity(Gravity.CENTER_VERTICAL);
		TextView tabTitle3 = (TextView) tabLayout3.getChildAt(1);
		tabTitle3.setLayoutParams(layoutParams_title);
		tabTitle3.setGravity(Gravity.CENTER);

		RadioGroup rg = (RadioGroup)view.findViewById(R.id.log_type_radioGroup);		
		checkAll = (CheckBox) view.findViewById(R.id.checkAll);
		checkMotion = (CheckBox) view.findViewById(R.id.checkMotion);
		checkSensor = (CheckBox) view.findViewById(R.id.checkSensor);
		checkManual = (CheckBox) view.findViewById(R.id.checkManual);
		checkContinue = (CheckBox) view.findViewById(R.id.checkContinue);
		checkSoftware = (CheckBox) view.findViewById(R.id.checkSoftware);
		checkCH_all = (CheckBox) view.findViewById(R.id.checkCH_all);
		checkAll.setOnCheckedChangeListener(this);
		checkMotion.setOnCheckedChangeListener(this);
		checkSensor.setOnCheckedChangeListener(this);
		checkManual.setOnCheckedChangeListener(this);
		checkContinue.setOnCheckedChangeListener(this);
		checkSoftware.setOnCheckedChangeListener(this);
		checkCH_all.setOnCheckedChangeListener(this);
		
		
		// Position in this array decides which channel index each toggle button stands for.
		int toggleArray[] = { R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton3, R.id.toggleButton4,
				R.id.toggleButton5, R.id.toggleButton6, R.id.toggleButton7, R.id.toggleButton8,
				R.id.toggleButton9, R.id.toggleButton10, R.id.toggleButton11, R.id.toggleButton12,
				R.id.toggleButton13, R.id.toggleButton14, R.id.toggleButton15, R.id.toggleButton16 };

		for (int i = 0; i < 16; i++) {
			toggleChannel[i] = (ToggleButton) view.findViewById(toggleArray[i]);
		}
		
		// The log type starts from the radio button checked in the layout; if neither is checked,
		// LogOptionSelected.logType keeps whatever static value it already held.
		if (rg.getCheckedRadioButtonId()==R.id.log_system_radio) {
			LogOptionSelected.logType = UMSCConstants.LOGTYPE_SYSTEM;
			setOptionsEnabled(LogOptionSelected.logType);
        } else if (rg.getCheckedRadioButtonId()==R.id.log_event_radio) {
        	LogOptionSelected.logType = UMSCConstants.LOGTYPE_EVENT;
        	setOptionsEnabled(LogOptionSelected.logType);
        }
		
		// This fires onCheckedChanged, which calls setOptionsEnabled. In event mode that ticks all five
		// event-type boxes.
		checkAll.setChecked(true);
		// Checking this box runs onCheckedChanged, which sets all 16 toggles, so every channel
		// starts selected.
		checkCH_all.setChecked(true);
		if(checkCH_all.isChecked()) {
			for (int i = 0; i < 16; i++) {
	        	toggleChannel[i].setChecked(true);
	        }
		} else {
			for (int i = 0; i < 16; i++) {
	        	toggleChannel[i].setChecked(false);
	        }
		}
		
        
		// Keeps LogOptionSelected.logType and the enabled state of the options in step with each
		// later radio change.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.i("ji", "checkedId : " + checkedId);
	            if (checkedId==R.id.log_system_radio) {
	            	LogOptionSelected.logType = UMSCConstants.LOGTYPE_SYSTEM;
	            	setOptionsEnabled(LogOptionSelected.logType);
	            } else if (checkedId==R.id.log_event_radio) {
	            	LogOptionSelected.logType = UMSCConstants.LOGTYPE_EVENT;
	            	setOptionsEnabled(LogOptionSelected.logType);
	            }
	            
			}
		});
		
		
		DatePicker datePicker = (DatePicker)view.findViewById(R.id.datePicker);
		// Blocks focus from the picker's inner fields, so the date changes only through the
		// picker's own controls.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// Calendar.MONTH and DatePicker months are both zero-based, so March passes through as 2
		// without conversion.
		datePicker.init(DeviceFragment.calDateTime.get(Calendar.YEAR),
				DeviceFragment.calDateTime.get(Calendar.MONTH),
				DeviceFragment.calDateTime.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Only year, month and day are written, so the hour, minute and second already
				// held by calDateTime stay unchanged and end up in logDate.
				DeviceFragment.calDateTime.set(Calendar.YEAR, year);
				DeviceFragment.calDateTime.set(Calendar.MONTH, monthOfYear);
				DeviceFragment.calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		});

		int year = DeviceFragment.calDateTime.get(Calendar.YEAR);
		int month = DeviceFragment.calDateTime.get(Calendar.MONTH);
		int day = DeviceFragment.calDateTime.get(Calendar.DAY_OF_MONTH);

		DeviceFragment.calDateTime.set(Calendar.YEAR, year);
		DeviceFragment.calDateTime.set(Calendar.MONTH, month);
		DeviceFragment.calDateTime.set(Calendar.DAY_OF_MONTH, day);		
		
		Button okButton = (Button) view.findViewById(R.id.logOkButton);
		Button cancelButton = (Button) view.findViewById(R.id.logCancelButton);
		// Copies each box's checked state into the matching static flag of LogOptionSelected, then
		// starts playback.
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkAll.isChecked()) {
					LogOptionSelected.chkAll = true;
				} else {
					LogOptionSelected.chkAll = false;
				}
				
				if(checkMotion.isChecked()) {
					LogOptionSelected.chkMotion = true;
				} else {
					LogOptionSelected.chkMotion = false;
				}
				
				if(checkSensor.isChecked()) {
					LogOptionSelected.chkSensor = true;
				} else {
					LogOptionSelected.chkSensor = false;
				}
				
				if(checkManual.isChecked()) {
					LogOptionSelected.chkManual = true;
				} else {
					LogOptionSelected.chkManual = false;
				}
				
				if(checkContinue.isChecked()) {
					LogOptionSelected.chkContinue = true;
				} else {
					LogOptionSelected.chkContinue = false;
				}
				
				if(checkSoftware.isChecked()) {
					LogOptionSelected.chkSoftware = true;
				} else {
					LogOptionSelected.chkSoftware = false;
				}
				
				// Fills logCh[0..15] from the toggles, so LogOptionSelected.logCh must have at
				// least 16 slots.
				for (int i = 0; i < 16; i++) {
					PrintLog.i(TAG, "here channel toggle");
		        	if (toggleChannel[i].isChecked()) {
		        		LogOptionSelected.logCh[i] = true;
		        	} else {
		        		LogOptionSelected.logCh[i] = false;
		        	}
				}
				
				// Stored as epoch milliseconds of calDateTime, which mixes the picked date with
				// its existing time of day.
				LogOptionSelected.logDate = DeviceFragment.calDateTime.getTimeInMillis();

				// Set before LiveView starts so that the flag is already true when the new
				// activity runs.
				DeviceFragment.playbackMode = true;
				Intent intent = LiveView.getIntent(getActivity(), addr, protocol);
                startActivity(intent);
				// The isShowing check means a second tap after the dialog has closed does not
				// cancel it again.
				if (remotelogDialog.isShowing()) {
                	remotelogDialog.cancel();
                }
				
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (remotelogDialog.isShowing()) {
                	remotelogDialog.cancel();
                }
			}
		});
	
		
		return remotelogDialog;
	}
	
	/**
	 * System logs turn off every channel and event-type control; event logs enable them and force
	 * the five event-type boxes to match checkAll.
	 */
	public void setOptionsEnabled(int logType) {
		boolean isEnabled = false;
		
		if (logType==UMSCConstants.LOGTYPE_SYSTEM) {
			isEnabled = false;
		} else {
			isEnabled = true;
		}
		
		for (int i = 0; i < 16; i++) {
        	toggleChannel[i].setEnabled(isEnabled);
        }
		
		checkCH_all.setEnabled(isEnabled);
		
		// Setting the five boxes calls onCheckedChanged with their ids, which matches no case, so
		// no recursion follows; unticking one box does not clear checkAll.
		if(isEnabled == true) {
			if(checkAll.isChecked()) {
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
			// Re-enabling happens after the checked states are set, so leaving system mode
			// restores usable boxes that already show the checkAll choice.
			checkAll.setEnabled(true);
			checkMotion.setEnabled(true);
			checkSensor.setEnabled(true);
			checkManual.setEnabled(true);
			checkContinue.setEnabled(true);
			checkSoftware.setEnabled(true);
		} else {
			// In system mode the boxes keep their checked state while disabled, and the OK handler
			// still copies those states into LogOptionSelected.
			checkAll.setEnabled(false);
			checkMotion.setEnabled(false);
			checkSensor.setEnabled(false);
			checkManual.setEnabled(false);
			checkContinue.setEnabled(false);
			checkSoftware.setEnabled(false);
		}
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The one listener serves all seven check boxes; only checkAll and checkCH_all have cases,
		// so the other five change nothing here.
		switch(buttonView.getId()){
		case R.id.checkAll:
			setOptionsEnabled(LogOptionSelected.logType);
			break;
		case R.id.checkCH_all:
			// Unchecking checkCH_all clears every channel toggle, and checking it sets them all;
			// individual toggles do not update checkCH_all.
			if(isChecked) {
				for (int i = 0; i < 16; i++) {
	        		toggleChannel[i].setChecked(true);
	        	}
			} else {
				for (int i = 0; i < 16; i++) {
					toggleChannel[i].setChecked(false);
	        	}
			}
			
			break;
		}
		
	}
}
