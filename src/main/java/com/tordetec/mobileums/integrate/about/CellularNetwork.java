/*
 * Screen with one toggle for mobile data. onCreate disables the toggle when the device reports no
 * mobile network, and otherwise restores its checked state from the "isNetworkConnected" shared
 * value. Flipping the toggle calls cellularOnOff through reflection and records the new state in
 * the static isNetworkChecked flag and in SharePref.
 */
package com.tordetec.mobileums.integrate.about;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelectXMLMgr;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CellularNetwork extends Activity {

	private ToggleButton cellular_OnOff;
    private ChannelSelectXMLMgr cellularXMLMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cellularnetwork);

        cellular_OnOff = (ToggleButton) findViewById(R.id.cellular_onoff);

        // The listener is attached before the setChecked calls below, so restoring a saved value
        // that differs from the current state also fires it: cellularOnOff is called and the
        // stored value is written again.
        cellular_OnOff.setOnCheckedChangeListener(mCellularToggle);

        // -1 means the system returned no mobile network info, so there is nothing to switch.
        if(isCellularConn() == -1) {
            cellular_OnOff.setEnabled(false);
            cellular_OnOff.setChecked(false);
        }else {
            cellular_OnOff.setEnabled(true);
            cellular_OnOff.setChecked(SharePref.getSharedValue("isNetworkConnected", false));
        }
    }

    public boolean isWiFiConn(){
        ConnectivityManager connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    /**
     * Returns -1 when there is no mobile network info, 0 when mobile is connected, and 1 when it
     * exists but is not connected. onCreate only tests for -1.
     */
    public int isCellularConn(){
        int connect_level = 0;
        NetworkInfo cellular_Info;

        ConnectivityManager connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // TYPE_MOBILE is a static constant, reached here through the instance.
        cellular_Info = connect.getNetworkInfo(connect.TYPE_MOBILE);

        if(cellular_Info == null) {
            connect_level = -1;
        }else {
            if(cellular_Info.isConnected()){
                connect_level = 0;
            }else{
                connect_level = 1;
            }
        }

        return connect_level;
    }

    // Toggles mobile data through the hidden setMobileDataEnabled method
    public void cellularOnOff(boolean enable) {
        final ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any exception from the reflection or the call is caught and ignored, so the listener
        // still records the new toggle state.
        try {
            // Walks from the ConnectivityManager's mService field to the object it holds, then
            // invokes that object's setMobileDataEnabled(boolean). setAccessible lifts the access
            // checks on the field and the method.
            final Class conmanClass = Class.forName(conman.getClass().getName());
            final Field iConnectivityManagerField = conmanClass
                    .getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            final Object iConnectivityManager = iConnectivityManagerField
                    .get(conman);
            final Class iConnectivityManagerClass = Class
                    .forName(iConnectivityManager.getClass().getName());
            final Method setDataEnabled = iConnectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setDataEnabled.setAccessible(true);
            setDataEnabled.invoke(iConnectivityManager, enable);
        } catch (Exception e) {

        }
    }

    /**
     * Every change, whether from the user or from setChecked, first tries to switch data and then
     * stores the checked value.
     */
    CompoundButton.OnCheckedChangeListener mCellularToggle = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            cellularOnOff(b);
            if(b) {
                isNetworkChecked = true;
                SharePref.setShared("isNetworkConnected", isNetworkChecked);
            }else{
                isNetworkChecked = false;
                SharePref.setShared("isNetworkConnected", isNetworkChecked);
            }
        }
    };

    /**
     * This field is static, so it keeps the last toggle state across instances of this screen for
     * the life of the process.
     */
    public static boolean isNetworkChecked;

}
