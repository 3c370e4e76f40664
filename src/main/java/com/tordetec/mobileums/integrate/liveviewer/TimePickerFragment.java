/*
 * Shows a custom hour-and-minute dialog that edits the shared DeviceFragment.calDateTime and then
 * opens LiveView for playback. Playback parameters handed to the constructor are written to the
 * saved-state Bundle and read back in onCreate, so a fragment recreated through the empty
 * constructor keeps them. Each picker change and the OK button store hour and minute in the shared
 * calendar, switch it to GMT and set DeviceFragment.playbackMode. OK then starts LiveView and
 * dismisses, while Cancel only dismisses.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.DeviceFragment;

import java.util.Calendar;
import java.util.TimeZone;

public class TimePickerFragment extends DialogFragment {

    private Dialog timePickerDialog;

    private String deviceName;
    private String protocol;
    private String addr;
    private String auth;
    private int mode;
    private long timestamp;
    private long channelMask;
    private boolean tenMinute;
    private boolean oneChannel;

    /**
     * Used by the framework when it recreates the fragment; the fields are then filled from the
     * saved Bundle in onCreate.
     */
    public TimePickerFragment() {
    }

    public TimePickerFragment(String deviceName, String protocol, String addr, String auth, int mode, long timestamp, long channelMask, boolean tenMinute, boolean oneChannel){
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
        // Null on a first creation, when the constructor values are kept; otherwise the keys match
        // those written in onSaveInstanceState.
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
        // A plain Dialog with the app theme and no title bar, so the layout's own OK and Cancel
        // buttons decide the outcome.
        timePickerDialog = new Dialog(getActivity(), R.style.ActivityTheme);
        timePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.timepickerdialog, null);
        timePickerDialog.setContentView(view);

        TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        Button okbutton = (Button)view.findViewById(R.id.okbutton);
        Button cancelbutton = (Button)view.findViewById(R.id.cancelbutton);

        // Starts from the hour and minute already in the shared calendar, so reopening the dialog
        // shows the last chosen time.
        timePicker.setCurrentHour(DeviceFragment.calDateTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(DeviceFragment.calDateTime.get(Calendar.MINUTE));

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Writes through on every change, so a later Cancel does not undo the time or the
                // playbackMode flag already set.
                DeviceFragment.calDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                DeviceFragment.calDateTime.set(Calendar.MINUTE, minute);
                DeviceFragment.calDateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
                DeviceFragment.playbackMode = true;
            }
        });

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the writes with the picker's final values, which covers the case where
                // the time was never changed and onTimeChanged never ran.
                DeviceFragment.calDateTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                DeviceFragment.calDateTime.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                DeviceFragment.calDateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
                DeviceFragment.playbackMode = true;

                Log.d("ji", "Device Info1: " + deviceName + " " + protocol + " " + addr + " " + mode);
                Log.d("ji", "Device Info2: " + DeviceFragment.calDateTime.getTimeInMillis() + " " + channelMask + " " + tenMinute + " " + oneChannel);

                // Only addr and protocol go into the intent; the other fields appear here only in
                // the debug log, and the chosen time is held only in the shared DeviceFragment
                // state.
                final Intent intent = LiveView.getIntent(getActivity(), addr, protocol);
                startActivity(intent);
                dismiss();
            }
        });

        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return timePickerDialog;
    }
}
