/*
 * Lists cloud devices and lets the user pick one for live viewing. onCreate shows a progress
 * dialog that can't be cancelled and starts a background thread. After a one-second pause that
 * thread builds two sample entries in the shared wmsInfo array, closes the dialog and posts a
 * message to mHandler. mHandler was created with the activity, so it runs on the UI thread, and it
 * attaches the list adapter there. Tapping a row copies that entry into the static fields of
 * SelectedDeviceInfo and into a new DeviceInfo on the application object, then opens
 * ChannelSelect.
 */
package com.tordetec.mobileums.integrate.wms;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelect;
import com.tordetec.mobileums.integrate.liveviewer.SelectedDeviceInfo;

public class CloudDeviceList extends ListActivity {
	private WMSDeviceInfo[] wmsInfo;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.clouddevicelist);
		
		progressDialog = new ProgressDialog(this);	
		getWebWMSDeviceInfo();
	}
	
	private class ArrAdapter extends ArrayAdapter {
		Activity context;
		
		public ArrAdapter(Activity context) {
			// wmsInfo is passed in when the adapter is built, so the adapter must be created only
			// after init has filled the array; showListView does this from the handler.
			super(context, R.layout.list_row, wmsInfo);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			// Each row is inflated fresh and convertView is not reused; the name and IP come from
			// the array slot at the same position.
			View row = inflater.inflate(R.layout.list_row, null);
			
			TextView deviceName = (TextView)row.findViewById(R.id.deviceName);
			deviceName.setText(wmsInfo[position].getDeviceName());
			
			TextView ipAddr = (TextView)row.findViewById(R.id.ipName);
			ipAddr.setText(wmsInfo[position].getIPAddr());
			
			return row;
		}
	}
	
	private void init(int size) {
		wmsInfo = new WMSDeviceInfo[size];
		
		for(int i=0; i<size; i++)
			wmsInfo[i] = new WMSDeviceInfo();
	}
	
	private int addWMSDeviceInfo(int idx, String macAddr, String name, 
			String ipAddr, int port, String id, String pass) {
		
		// Returns -1 for a slot that was never created and 1 once all six fields are set; idx must
		// be below the size passed to init.
		if(wmsInfo[idx] == null)
			return -1;
		
		wmsInfo[idx].setMacAddr(macAddr);
		wmsInfo[idx].setDeviceName(name);
		wmsInfo[idx].setIPAddr(ipAddr);
		wmsInfo[idx].setPort(port);
		wmsInfo[idx].setSiteID(id);
		wmsInfo[idx].setSitePass(pass);
		
		return 1;
	}
	
	private void showListView() {
		ArrAdapter adapter = new ArrAdapter(this);
		setListAdapter(adapter);
	}
	
	private void setSelectDeviceInfo(int index) {
		SelectedDeviceInfo.device = wmsInfo[index].getDeviceName();
		SelectedDeviceInfo.ip = wmsInfo[index].getIPAddr();
		SelectedDeviceInfo.port = wmsInfo[index].getPort();
		SelectedDeviceInfo.id = wmsInfo[index].getSiteID();
		SelectedDeviceInfo.pass = wmsInfo[index].getSitePass();
		// ChannelSelect reads the chosen DVR from the app's DeviceInfo.
		IumsApp iumsApp = (IumsApp) getApplication();
		iumsApp.mDeviceInfo = new DeviceInfo();
		iumsApp.mDeviceInfo.deviceName = SelectedDeviceInfo.device;
		// Fields are joined with colons: an entry with port 5445 gives an address ending in
		// ":5445", and auth becomes the site id, a colon, and the password.
		iumsApp.mDeviceInfo.address = SelectedDeviceInfo.ip + ":" + SelectedDeviceInfo.port;
		iumsApp.mDeviceInfo.auth = SelectedDeviceInfo.id + ":" + SelectedDeviceInfo.pass;
		iumsApp.mDeviceInfo.protocol = "rtsp";
	}
	
	// Fills the list with sample device entries after a short delay
	private void getWebWMSDeviceInfo() {
		progressDialog.setMessage("불러오는 중...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { 
					Thread.sleep(1000); 
				} catch (InterruptedException e) { 
					e.printStackTrace(); 
				}
				
				init(2);
				
				for(int i=0; i<2; i++)
					addWMSDeviceInfo(i, "DD:DD:DD_"+i, "제목없음_"+i, "434.322.344.222_"+i, 5445, "admin", "1111");
				
				progressDialog.dismiss();
				// The adapter is set through mHandler rather than on this worker thread so that
				// the list view is changed on the UI thread; handleMessage ignores the message
				// value 1.
				mHandler.sendMessage(mHandler.obtainMessage(1));
			}
		}).start();
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showListView();
		}
	};
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position is used directly as the wmsInfo index because the adapter shows the array in
		// order.
		setSelectDeviceInfo(position);
		
		Intent i = new Intent(this, ChannelSelect.class);
		startActivity(i);		
	}
}
