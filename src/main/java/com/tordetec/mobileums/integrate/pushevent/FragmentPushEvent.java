/*
 * Shows stored push events for one chosen device from the local SQLite database, filtered by event
 * type, and opens playback of a tapped event. On creation it records a DNS server address, fills
 * the device spinner from stored push devices and fills the type spinner with labels that depend
 * on the OEM app name. Choosing a device shows a progress dialog. If the latest-event query
 * returns a list, it fills the shared DeviceInfo on the application object, hands it to the
 * activity and asks the controller to connect; otherwise it loads the list at once. Loading the
 * list dismisses the dialog and passes any open controller to the activity's close task. Tapping
 * an event that has video rebuilds DeviceInfo for playback and starts the live viewer.
 */
package com.tordetec.mobileums.integrate.pushevent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableDataEvent;
import com.tordetec.mobileums.integrate.util.FormatUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentPushEvent extends Fragment implements InterfaceFra, AdapterView.OnItemClickListener, InterfacePusheventList{
    private static final String TAG = "FragmentPushEvent";

    /**
     * Set in onAttach; every later step reads the activity's title view, dates, drawer and close
     * task through this reference.
     */
    private ActPushEvent mAct;
    private LayoutInflater mInflater;
    private IumsApp mIumsApp;
    private View mView;
    private View.OnClickListener listenerMenu;

    private TextView tvEventListNotdata, tvTypeSelect;

    private Spinner spDeviceSelect, spTypeSelect;

    private String mSelectType, mSelectDevice;

    private ListView lvEventList;

    /**
     * Events currently shown, newest first; replaced on each reload and handed to the list
     * adapter.
     */
    private ArrayList<TableDataEvent> mEvents;
    private ArrayList<TableDataEvent> mEventsLimit1;
    /**
     * Stored push devices in the same order as the device spinner entries, shifted by one because
     * spinner index 0 is the prompt.
     */
    private ArrayList<TableDataDevice> mDevices;
    private AdapterPushEvent mAdapterEvents;

    /**
     * Index into mDevices for the chosen spinner entry; -1 while the prompt is selected, which
     * Play checks before indexing.
     */
    private int mSelectDevicePosition;

    private ProgressDialog mProgressDialog;

    /**
     * Passed to deviceConnect; stays empty if no network reports a DNS server.
     */
    private String mDNSIp = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to an ActPushEvent.
        mAct = (ActPushEvent) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fra_push_event_list, null);
        mInflater = inflater;
        // The application object holds the shared DeviceInfo and controller that this fragment
        // fills in and drives.
        mIumsApp = (IumsApp)mAct.getApplicationContext();
        mAct.mViewTitleTop.setTitle(R.string.title_event_list);
        ConnectivityManager connectivityManager = (ConnectivityManager) mAct.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Remember the last DNS server reported by any active network
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Below Android M this block is skipped and mDNSIp stays empty when deviceConnect is
            // called.
            Network[] networks = connectivityManager.getAllNetworks();
            // Each server found overwrites mDNSIp, so with several networks the value comes from
            // the last one enumerated.
            for (Network network : networks) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                // null for a network that is already gone
                if (linkProperties == null) continue;
                List<InetAddress> dns = linkProperties.getDnsServers();
                for (InetAddress inetAddress : dns){
                    mDNSIp = inetAddress.getHostAddress();

                }
            }
        }
        setBtListener();
        // initialize looks up views inside mView, so it must run after the inflate above.
        initialize();
        return mView;
    }

    @Override
    public void initialize() {
        spDeviceSelect = (Spinner)mView.findViewById(R.id.sp_deviceSelect);
        spTypeSelect = (Spinner)mView.findViewById(R.id.sp_typeSelect);
        lvEventList = (ListView)mView.findViewById(R.id.lv_eventList);
        tvEventListNotdata = (TextView)mView.findViewById(R.id.tv_eventdata_empty);
        tvTypeSelect = (TextView)mView.findViewById(R.id.tvsubtype);
        // One dialog instance is shared: the device listener shows it and onLoadPushEventList
        // dismisses it.
        mProgressDialog = new ProgressDialog(mAct);
        mDevices = new ArrayList<>();
        mEvents = new ArrayList<>();

        // Must follow the view lookups, because it sets the device spinner adapter or hides the
        // type views.
        onLoadPushDevice();
        setSpinnerModeType();
        spDeviceSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectDevice = spDeviceSelect.getItemAtPosition(position).toString();
                // Example: choosing spinner position 3 selects mDevices index 2; the prompt at
                // position 0 gives -1.
                mSelectDevicePosition = position - 1;
                if (position != 0){
                    // This dialog is dismissed by onLoadPushEventList once the list has
                    // loaded.
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setMessage("Load Log Data. Please Wait");
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            mProgressDialog.show();
                        }
                    });

                }
                if (position != 0){
                    // Resets the type filter to its first entry before a new device's events are
                    // fetched.
                    spTypeSelect.setSelection(0);
                    SQLiteDatabase db = DbQuery.getInstance(mAct).getDb();
                    // Only the latest event is fetched here, to derive the activity's start date
                    // and month.
                    mEventsLimit1 = TableDataEvent.loadDataEVENTSelectedLimit1(mAct, db, mSelectDevice);
                    if (mEventsLimit1 != null){
                        // A non-null result is read at index 0, so it must hold at least one
                        // event; its time string is parsed without separators in GMT.
                        mAct.mStartDate = FormatUtil.formyyyyMMddHHmmNoSeparatorGMT(mEventsLimit1.get(0).time);
                        mAct.mStartMonth = mAct.mStartDate.getTime();
                        mIumsApp.mDeviceInfo = new DeviceInfo();
                        mIumsApp.mDeviceInfo.deviceName = mSelectDevice;
                        // Example: addr "cam1" and port 8000 give "cam1:8000"; auth is built the
                        // same way from site id and password.
                        mIumsApp.mDeviceInfo.address = mDevices.get(mSelectDevicePosition).addr + ":" + mDevices.get(mSelectDevicePosition).port;
                        mIumsApp.mDeviceInfo.auth = mDevices.get(mSelectDevicePosition).site_id + ":" + mDevices.get(mSelectDevicePosition).site_pw;

                        // Here the protocol follows the stored p2pmode flag, while Play decides it
                        // from the shape of the address.
                        if (mDevices.get(mSelectDevicePosition).p2pmode == Contants.P2P_NOT_USE) {
                            mIumsApp.mDeviceInfo.protocol = "rtsp";
                        } else {
                            mIumsApp.mDeviceInfo.protocol = "P2P";
                        }

                        mAct.selectDeviceControl(mSelectDevice, mIumsApp.mDeviceInfo);

                        // The list is not loaded on this path; it loads later, when
                        // sendToPushEventList or the type spinner calls onLoadPushEventList, which
                        // also dismisses the dialog.
                        mIumsApp.mUmscController.initControl();
                        mIumsApp.mUmscController.deviceConnect(0, mDNSIp);
                    }else {
                        spTypeSelect.setSelection(0);
                        // Without a latest event no connection is made, so the list loads at once
                        // and the dialog shown above is dismissed.
                        onLoadPushEventList();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spTypeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Type changes are ignored while the device prompt is selected, so no query runs
                // without a device.
                if (spDeviceSelect.getSelectedItemPosition() != 0) {
                    if (position != 0) {
                        // Positions must follow the label order in setSpinnerModeType: the
                        // specoplayer list has 12 entries, so position 10 is tamper and 11 is line
                        // crossing; the other list has 11 entries, so position 10 is body
                        // temperature and 11 never occurs.
                        switch (position) {
                            case 1:
                                mSelectType = "motion";
                                break;
                            case 2:
                                mSelectType = "sensor";
                                break;
                            case 3:
                                mSelectType = "videoloss";
                                break;
                            case 4:
                                mSelectType = "fire";
                                break;
                            case 5:
                                mSelectType = "pir";
                                break;
                            case 6:
                                mSelectType = "system_restart";
                                break;
                            case 7:
                                mSelectType = "system_down";
                                break;
                            case 8:
                                mSelectType = "disk_temp";
                                break;
                            case 9:
                                mSelectType = "disk_error";
                                break;
                            case 10:
                                if (IumsApp.mOemAppName.equals("specoplayer")) {
                                    mSelectType = "tamper";
                                } else {
                                    mSelectType = "body_temp";
                                }
                                break;
                            case 11:
                                mSelectType = "line_cross";
                                break;
                        }
                    } else {
                        // The first entry clears the type, so the query receives an empty string
                        // instead of an event type.
                        mSelectType = "";
                    }
                    onLoadPushEventList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        lvEventList.setOnItemClickListener(this);

    }
    /**
     * Builds the device spinner entries as the prompt followed by device names in mDevices order,
     * which keeps the position-minus-one mapping valid. With no devices the spinner gets no
     * adapter and the type label and spinner are hidden.
     */
    private void onLoadPushDevice(){
        SQLiteDatabase db = DbQuery.getInstance(mAct).getDb();

        ArrayList<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.SELECT_DEVICE));
        mDevices = TableDataDevice.loadDataDeviceSelectedPush(mAct, db);
        if (mDevices != null && mDevices.size() != 0) {
            for (int i = 0; i < mDevices.size(); i++) {
                list.add(mDevices.get(i).device_name);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mAct,
                    android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spDeviceSelect.setAdapter(adapter);
        }else {
            tvTypeSelect.setVisibility(View.GONE);
            spTypeSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads events for the chosen device and type, then switches between the list and the
     * empty-data text.
     */
    private void onLoadPushEventList(){
        SQLiteDatabase db = DbQuery.getInstance(mAct).getDb();
        mEvents = TableDataEvent.loadDataEVENTSelectedDesc(mAct, db, mSelectDevice, mSelectType);
        if (mEvents != null && mEvents.size() != 0) {
            tvEventListNotdata.setVisibility(View.GONE);
            lvEventList.setVisibility(View.VISIBLE);
            // The adapter also receives the activity's mFirstRecDay along with the events.
            mAdapterEvents = new AdapterPushEvent(mAct, R.layout.adapter_push_event_list_item,
                    mEvents, mAct.mFirstRecDay);
            lvEventList.setAdapter(mAdapterEvents);
        }else {
            tvEventListNotdata.setVisibility(View.VISIBLE);
            lvEventList.setVisibility(View.GONE);
        }
        // The dialog is only showing after a device was chosen, so this cleanup only follows a
        // device selection and not a type change on its own.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            if (mIumsApp.mUmscController.mControl != null) {
                // The controller reference is copied to ActPushEvent.sControlToClose before mControl
                // is cleared, and only then is the close task started.
                ActPushEvent.sControlToClose = mIumsApp.mUmscController.mControl;
                mIumsApp.mUmscController.mControl = null;
                // A new close task is created for each cleanup and stored on the activity.
                mAct.mCloseTask = new ActPushEvent.closeAsyncTaskEvent();
                mAct.mCloseTask.execute();
            }
        }
    }

    /**
     * The label order here defines the type positions decoded in the type spinner listener; index
     * 0 is the all-types entry in both lists.
     */
    private void setSpinnerModeType(){
        ArrayList<String> list = new ArrayList<String>();
        if (IumsApp.mOemAppName.equals("specoplayer")) {
            list.add(getResources().getString(R.string.LOG_OPTION_TAB4));
            list.add(getResources().getString(R.string.MOTION));
            list.add(getResources().getString(R.string.SENSOR));
            list.add(getResources().getString(R.string.VIDEOLOSS));
            list.add(getResources().getString(R.string.FIRE));
            list.add(getResources().getString(R.string.PIR));
            list.add(getResources().getString(R.string.SYSTEM_RESTART));
            list.add(getResources().getString(R.string.SYSTEM_DOWN));
            list.add(getResources().getString(R.string.DISK_TEMP_OVER));
            list.add(getResources().getString(R.string.DISK_ERROR));
            list.add(getResources().getString(R.string.TAMPER));
            list.add(getResources().getString(R.string.LINE_CROSSING));
        }else {
            list.add(getResources().getString(R.string.LOG_OPTION_TAB4));
            list.add(getResources().getString(R.string.MOTION));
            list.add(getResources().getString(R.string.SENSOR));
            list.add(getResources().getString(R.string.VIDEOLOSS));
            list.add(getResources().getString(R.string.FIRE));
            list.add(getResources().getString(R.string.PIR_ORIGIN));
            list.add(getResources().getString(R.string.SYSTEM_RESTART));
            list.add(getResources().getString(R.string.SYSTEM_DOWN));
            list.add(getResources().getString(R.string.DISK_TEMP_OVER));
            list.add(getResources().getString(R.string.DISK_ERROR));
            list.add(getResources().getString(R.string.BODY_TEMP));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mAct,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTypeSelect.setAdapter(adapter);
    }
    /**
     * Sets the event-list title and makes the title bar's menu button open the navigation drawer.
     */
    private void setBtListener(){
        mAct.mViewTitleTop.setTitle(R.string.title_event_list);
        listenerMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAct.mNavigationDrawerFragment.open();
            }
        };
        mAct.setBtListenerDeviceAddVisibleInvisible(mAct.mViewTitleTop, listenerMenu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Events marked "N" have no video, so a toast is shown instead of starting playback.
        if (mAdapterEvents.getItem(position).isPlay.equals("N")){
            Toast.makeText(mAct, getResources().getString(R.string.PUSH_EVENT_NO_VIDEO), Toast.LENGTH_LONG).show();
        }else {
            Play(position);
        }
    }

    /**
     * Callback from the host that reloads the list and runs the dialog and controller cleanup in
     * onLoadPushEventList.
     */
    @Override
    public void sendToPushEventList() {
        onLoadPushEventList();
    }

    /**
     * Rewrites the shared DeviceInfo for playback of the tapped event and starts ActLiveView,
     * which reads it from the application object.
     */
    private void Play(int position){
        if (mSelectDevicePosition < 0) return;
        // Unlike the start date, this parses a time with seconds and without the GMT variant;
        // getTime turns it into epoch milliseconds for the playback timestamp.
        Date date =  FormatUtil.formyyyyMMddHHmmssNoSeparator(mAdapterEvents.getItem(position).time);
        mIumsApp.mDeviceInfo.deviceName = mDevices.get(mSelectDevicePosition).device_name;
        mIumsApp.mDeviceInfo.address = mDevices.get(mSelectDevicePosition).addr + ":" + mDevices.get(mSelectDevicePosition).port;
        mIumsApp.mDeviceInfo.auth = mDevices.get(mSelectDevicePosition).site_id + ":" + mDevices.get(mSelectDevicePosition).site_pw;
        // Fixed playback settings: mode 1, a single split screen, channel mask 0 and no P2P
        // connection mode.
        mIumsApp.mDeviceInfo.mode = 1;
        mIumsApp.mDeviceInfo.timestamp = date.getTime();
        mIumsApp.mDeviceInfo.splitScreenMode = 1;
        mIumsApp.mDeviceInfo.channelMask = 0;
        mIumsApp.mDeviceInfo.temMinute = false;
        mIumsApp.mDeviceInfo.oneChannel = false;
        mIumsApp.mDeviceInfo.p2pConnMode = 0;
        mIumsApp.mDeviceInfo.isPlayback = true;
        mIumsApp.mDeviceInfo.isStreamQuality = false;

        // isVoMerge is 1 unless the application flag misEnsDisable is set.
        if (!mIumsApp.misEnsDisable)
            mIumsApp.mDeviceInfo.isVoMerge = 1;
        else
            mIumsApp.mDeviceInfo.isVoMerge = 0;

        mIumsApp.mDeviceInfo.isExternalPlayback = true;
        mIumsApp.mDeviceInfo.isPushEventPlayback = true;

        // Addresses without a dot are treated as P2P device ids
        if (mDevices.get(mSelectDevicePosition).addr.indexOf('.') == -1)
            mIumsApp.mDeviceInfo.protocol = "P2P";
        else
            mIumsApp.mDeviceInfo.protocol = "rtsp";
        // The DeviceInfo's controller reference is cleared before the live viewer starts.
        mIumsApp.mDeviceInfo.mControl = null;
        startActivity(new Intent(mAct, ActLiveView.class));
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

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
