/*
 * Polls mobile and Wi-Fi connection state through ConnectivityManager on its own thread every five
 * seconds and keeps the latest results in fields; get3GConnected exposes the mobile one. start
 * creates the thread and raises a volatile flag. stop only lowers the flag, so the loop exits
 * after its current sleep.
 */
package com.tordetec.mobileums.integrate.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStatusCheck implements Runnable
{
	private static final String TAG = "NetworkStatusCheck";

	private ConnectivityManager cm;
	private Context context;

	private boolean is3GConn;
	private boolean isWifiConn;
	private Thread statusThread;

	private boolean is3GConnOld = true;
	private volatile boolean startFlag = false;

	public NetworkStatusCheck(Context con) {
		super();
		context = con;
		cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		Log.i("wificheck", "construct 3gconn: " + is3GConnOld);

	}

	public void checkNetwork() {
		NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A missing mobile network info returns early, so the Wi-Fi field is not refreshed either.
		if (mobileNetworkInfo == null) return;

		is3GConn = mobileNetworkInfo.isConnected();
		if (is3GConnOld != is3GConn) {
			is3GConnOld = is3GConn;
		}
		NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo == null) return;

		isWifiConn = wifiNetworkInfo.isConnected();

	}

	public boolean get3GConnected() {
		return is3GConn;
	}

	public void start() {
		statusThread = new Thread(this);
		startFlag = true;
		statusThread.start();
	}

	public void stop() {
		if (statusThread != null) {
			startFlag = false;
		}
	}

	@Override
	public void run() {
		while (startFlag) {
			// Poll the network status every 5 seconds
			checkNetwork();

			try {
				// An interrupt is logged, and polling continues while the flag stays set.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
