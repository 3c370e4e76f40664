/*
 * Shows a date picker dialog as the first step of choosing a playback start point. The picked date
 * is written straight into the shared static calendar DeviceFragment.calDateTime as the user
 * changes it, so the next step reads that same calendar. OK opens TimePickerFragment with all the
 * connection and playback values this fragment carries and then dismisses; Cancel only dismisses,
 * and any date already changed stays in the calendar. The values are saved to and restored from
 * the instance state bundle because the framework recreates fragments through the no-argument
 * constructor.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.DeviceFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
	
	private Dialog 			datePickerDialog;
	private String			deviceName;
    private String			protocol;
    private String			addr;
    private String			auth;
    private int				mode;
    private long 			timestamp;
    private long			channelMask;
    private boolean			tenMinute;
    private boolean			oneChannel;
	
	public DatePickerFragment() {
	}

    /**
     * These nine values are not used here except to be handed on to TimePickerFragment.
     */
    public DatePickerFragment (String deviceName, String protocol, String addr, String auth, int mode, long timestamp, long channelMask, boolean tenMinute,boolean oneChannel) {
    	
    	this.deviceName = deviceName;					//선택한 디바이스명
        this.protocol = protocol;
        this.addr = addr;
        this.auth = auth;
        this.mode = mode;
        this.timestamp = timestamp;			
        this.channelMask = channelMask;
        this.tenMinute = tenMinute;					//포맷이 10분이냐
        this.oneChannel = oneChannel;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is null on first creation, so fields set by the constructor are kept then.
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
		
		datePickerDialog = new Dialog(getActivity(), R.style.ActivityTheme);
		datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View layout = inflater.inflate(R.layout.datepickerdialog, null);
		datePickerDialog.setContentView(layout);
		
		DatePicker dp = (DatePicker) layout.findViewById(R.id.datePicker);	
		Button okButton = (Button) layout.findViewById(R.id.okbutton);	
		Button cancelButton = (Button) layout.findViewById(R.id.cancelbutton);
		
		// Blocks focus on the picker's child views, so its fields cannot be focused for typed
		// input.
		dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// Starts from the shared calendar's date; Calendar and DatePicker both count months from
		// 0, so MONTH is passed unchanged, for example 0 for January.
		dp.init(DeviceFragment.calDateTime.get(Calendar.YEAR), DeviceFragment.calDateTime.get(Calendar.MONTH), DeviceFragment.calDateTime.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	            	
            		// Each change updates the shared calendar at once, before OK is pressed.
            		DeviceFragment.calDateTime.set(Calendar.YEAR, year);
            		DeviceFragment.calDateTime.set(Calendar.MONTH, monthOfYear);
            		DeviceFragment.calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            		
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DialogFragment popUptimeFragment = new TimePickerFragment(deviceName, protocol, addr, auth, mode, timestamp, channelMask, tenMinute, oneChannel);
				// The time picker is shown before this dialog is dismissed, while this fragment is
				// still attached to its manager.
				popUptimeFragment.show(getFragmentManager(), "timePicker");
				dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		return datePickerDialog;

	}

}
