/*
 * Polls the device's mobile and Wi-Fi connection state on a background thread and exposes the
 * mobile result through get3GConnected. start() creates a new thread only when none is alive, and
 * that thread runs run(), calling checkNetwork() while the volatile startFlag stays true. stop()
 * clears the flag.
 */
package com.tordetec.mobileums.integrate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStatusCheck implements Runnable {

    private static final String TAG = NetworkStatusCheck.class.getSimpleName();
    private Context context;
    private boolean is3GConn = false;
    private boolean is3GConnOld = true;
    private boolean isWifiConn = false;
    private Thread statusThread;
    /**
     * Volatile so the polling thread sees the write from stop() and leaves its loop.
     */
    private volatile boolean startFlag = false;
    private ConnectivityManager cm;

    public NetworkStatusCheck(Context context) {
        this.context = context;
        cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.i("wificheck", "construct 3gconn: " + is3GConnOld);
    }

    public void checkNetwork() {
        NetworkInfo mNwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // With no mobile network info, this returns early, so is3GConn keeps its last value and
        // the Wi-Fi state is not read.
        if(mNwInfo == null) {
            return;
        }
        is3GConn = mNwInfo.isConnected();
        if(is3GConnOld != is3GConn){
            is3GConnOld = is3GConn ;
        }
        NetworkInfo mWifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if(mWifiInfo == null) {
            return;
        }
        isWifiConn = mWifiInfo.isConnected();
    }

    public boolean get3GConnected() {
        return is3GConn;
    }

    public void start() {
        startFlag = true;
        // If the old thread is still alive, for example sleeping after stop(), setting the flag
        // back to true keeps it polling instead of starting a second thread.
        if(statusThread == null || !statusThread.isAlive()) {
            statusThread = new Thread(this);
            statusThread.start();
        }
    }

    public void stop() {
        // This only clears the flag. The thread exits after its current check and sleep finish.
        if(statusThread != null) {
            startFlag = false;
        }
    }

    // Polls the network state every 5 seconds until stop() is called.
    @Override
    public void run() {
        while(startFlag) {
            checkNetwork();
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
