/*
 * Fragment that lists the push-capable devices held by its ActPushSetting host, or shows an
 * empty-state text when there are none. When its view is created, it sets the host's title and
 * menu button, reloads the devices through the host and attaches an AdapterPushDevice. A row's
 * settings button returns here and is passed on to the host's deviceConnect.
 */
package com.tordetec.mobileums.integrate.pushsetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

public class FragmentPushDevices extends Fragment implements InterfaceFra, AdapterView.OnItemClickListener, AdapterPushDevice.ListBtnPushSetting  {

	private static final String TAG = "FragmentPushDevices";
	
	private ActPushSetting mAct;
	private View mView;
	private LayoutInflater mInflater;
	private IumsApp mIumsApp;
	
	private ListView lvPushDevices;
	private View.OnClickListener listenerMenu;
	private TextView tvDataEmpty;
	AdapterPushDevice mAdapterPushDevices;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an ActPushSetting; any other activity causes a ClassCastException here.
		// mAct is set before onCreateView, which depends on it.
		mAct = (ActPushSetting)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fra_push_setting_devices, null);
		mInflater = inflater;
		mIumsApp = (IumsApp)mAct.getApplicationContext();
		
		// The title and menu button are set before the list is loaded. Both use host fields that
		// ActPushSetting.initialize assigns before it adds this fragment.
		setBtListener();
		
		initialize();

		return mView;
	}
	
	@Override
	public void initialize() {
		lvPushDevices = (ListView)mView.findViewById(R.id.lvPushDevices);
		tvDataEmpty = (TextView)mView.findViewById(R.id.tv_data_empty);
		
		// The devices are reloaded from the database every time the view is created. Any list the
		// host held earlier is replaced.
		mAct.getLoadPushDevices();
		
		// With no devices, the list is hidden and no adapter is created. The empty-state text is
		// shown instead.
		if (mAct.mArrPushDevices == null || mAct.mArrPushDevices.size() == 0) {
			lvPushDevices.setVisibility(View.GONE);
			tvDataEmpty.setVisibility(View.VISIBLE);
		} else {
			lvPushDevices.setVisibility(View.VISIBLE);
			tvDataEmpty.setVisibility(View.GONE);
			setAdapater();
		}
	}
	private void setAdapater(){
		
		// The adapter is given the host's own list, so rows reflect mAct.mArrPushDevices, and this
		// fragment receives the button clicks.
		mAdapterPushDevices = new AdapterPushDevice(mAct, R.layout.adapter_pushdevice_row, mAct.mArrPushDevices, this);
		lvPushDevices.setAdapter(mAdapterPushDevices);
	}
	private void setBtListener() {
		
		mAct.mViewTitleTop.setTitle(R.string.title_push_setting);
		
		listenerMenu = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintLog.i(TAG, "menu");
				// The menu button opens the host's navigation drawer, which the host closed during
				// its setup.
				mAct.mNavigationDrawerFragment.open();
			}
		};
		mAct.setBtListenerDeviceSaveVisibleInvisible(mAct.mViewTitleTop, listenerMenu, null);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
	}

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

	@Override
	public void onListBtnPushSetting(TableDataDevice deviceItem, int cmd, int position) {
		// The device's channel count is copied to the host first. deviceConnect is then called
		// with command 2 whatever cmd the adapter passed, so a completed task leads to the
		// FragmentPushSetting screen.
		mAct.mChannelCount = deviceItem.ch;
		mAct.deviceConnect(deviceItem, 2);
	}
	
}
