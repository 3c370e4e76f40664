/*
 * Shows the stored devices as a checkbox list so the user can tick some and delete them after
 * confirming. onResume fills the list from the device table, and the title bar's delete button
 * opens a confirmation dialog. Confirming removes each ticked device row and, when that succeeds,
 * its channel info from the app's SQLite database. The list is then rebuilt from the database, and
 * the activity closes itself once no devices are left.
 */
package com.tordetec.mobileums.integrate.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableDataDeviceChInfo;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.List;

public class DeviceDelete extends ActBasis implements View.OnClickListener {
	private static final String TAG = DeviceDelete.class.getSimpleName();
	
    private DBHandler dbHandler;
    /**
     * Replaced by listviewContent on every reload; the list view shows only the device_name of
     * each entry.
     */
    private List<TableDataDevice> mArrTableDevices;
    private ListView mListDelete;
    private RelativeLayout mTitlebar_Layout;
    private ImageButton titlebar_Btn_Back, titlebar_Btn_Delete;
    private String mOemAppName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.devicedelete);
    
        dbHandler = DBHandler.open(DeviceDelete.this);

        mListDelete = (ListView) findViewById(R.id.listdelete);

        mTitlebar_Layout = (RelativeLayout) findViewById(R.id.titlebar_layout);
        titlebar_Btn_Back = (ImageButton) findViewById(R.id.titlebar_btn_back);
        titlebar_Btn_Delete = (ImageButton) findViewById(R.id.titlebar_btn_delete);

        titlebar_Btn_Back.setOnClickListener(this);
        titlebar_Btn_Delete.setOnClickListener(this);
 
        mOemAppName = BuildOEM.getInstance().getAppName();
        
        // Title bar colour depends on the OEM build
        if (mOemAppName.equals("mdviewer")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(119, 9, 10));
        }
        else if (mOemAppName.equals("nvrx")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(182, 211, 114));
        }
        else if (mOemAppName.equals("armixviewer")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(219, 102, 48));
        }
        else if (mOemAppName.equals("wanmobileviewer")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(92, 97, 146));
        }
        else if (mOemAppName.equals("watchbot")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(71, 126, 193));
        }
        else if (mOemAppName.equals("vdvrclient")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(1, 43, 57));
        }
        else {
            // Used for any app name that matches none of the branches above.
            mTitlebar_Layout.setBackgroundColor(Color.rgb(8, 27, 107));
        }
    }

    /**
     * Deletes the checked devices and their channel info from the database.
     * @return 0, or -1 if any device row delete failed
     */
    public int deleteRow() {
    	PrintLog.m(TAG, "deleteRow");
    	int deleteResult = 0;

    	// ArrayAdapter reports each item's position as its id, so these ids are list positions and
    	// can be cast to int below; for example, ticking the first and third rows gives {0, 2}.
    	long delArray[] = mListDelete.getCheckItemIds();

    	// All names are gathered before any row is deleted, and each name is then looked up again
    	// in the database.
    	ArrayList<String> delDeviceName = new ArrayList<String>();
    	for (int i=0; i<delArray.length; i++) {
    		delDeviceName.add(mListDelete.getItemAtPosition((int)delArray[i]).toString());
    	}

    	for (int i=0; i<delDeviceName.size(); i++) {
    		String deviceName = delDeviceName.get(i);
    		
    	    TableDataDevice device = TableDataDevice.loadDataDeviceSelected(mIumsApp, mIumsApp.getSQLiteDb(), deviceName);
    	    // A name with no stored row is skipped and does not count as a failure.
    	    if (device == null) continue;
    	    
    	    int pushnotification = device.push;
    	    String address = device.addr;

    	    boolean result;
    	    // The stored address is passed along with the name to pick the device row to delete.
    	    result = TableDataDevice.deleteDataDevice(mIumsApp.getSQLiteDb(), deviceName, address);
    	    
    	    // Channel info is dropped only after its device row is deleted; a failed delete marks
    	    // the whole result as -1 but the loop still tries the remaining devices.
    	    if (result) {
    	        TableDataDeviceChInfo.deleteDeviceChInfo(mIumsApp.getSQLiteDb(), deviceName);
    	    } else {
    	        deleteResult = -1;
    	    }
    	}
    	return deleteResult;
    }   
    
    public void listviewContent()
    {
        mArrTableDevices = new ArrayList<TableDataDevice>();
        mArrTableDevices = TableDataDevice.loadDataDevice(mIumsApp, mIumsApp.getSQLiteDb());
        
        ArrayList<String> deviceName = new ArrayList<String>();
        // With no devices left the activity finishes, but the code below still runs and sets an
        // empty adapter.
        if((mArrTableDevices == null) || (mArrTableDevices.size() == 0)) {
            DeviceDelete.this.finish();
        }
        else {
        	for (int i=0; i<mArrTableDevices.size();i++) {
            	deviceName.add(mArrTableDevices.get(i).device_name);
            }
        }

        // This layout draws a checkbox on each row, and multiple choice mode lets any number of
        // rows be ticked at once.
        ArrayAdapter<String> deviceNameAdapter = new ArrayAdapter<String>(DeviceDelete.this, android.R.layout.simple_list_item_multiple_choice, deviceName);

        mListDelete.setAdapter(deviceNameAdapter);
        mListDelete.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        
    }
    
    /**
     * Asks for confirmation; only OK deletes anything, and Cancel just closes the dialog.
     */
    private void deleteCheck()
    {
        new AlertDialog.Builder(DeviceDelete.this)
        .setMessage(getResources().getString(R.string.DELETE_QUESTION))
        .setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener()  {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int deleteResult = deleteRow();
            if (deleteResult == -1) {
                // The error is shown even if some of the ticked devices were deleted.
                errorDialog(getResources().getString(R.string.DELETE_FAIL), getResources().getString(R.string.DELETE_FAIL_MSG));
            }
            // The list is reloaded whether or not the delete failed, so deleted names disappear;
            // the activity finishes if no devices remain.
            listviewContent();
        }
        }).setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
        }).show();
    }

    /**
     * Shows a one-button dialog whose OK only closes it.
     */
    private void errorDialog(String mTitle, String mMessage)
    {
        new AlertDialog.Builder(DeviceDelete.this).setTitle(mTitle)
        .setMessage(mMessage)
        .setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
        public void onClick(DialogInterface dialog, int which) {
        }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here gives the first fill after onCreate and picks up changes made to the
        // device table while the activity was in the background.
        listviewContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Both title bar buttons share this listener, so the clicked view's id picks the action.
        int id = view.getId();
        if (id == R.id.titlebar_btn_delete) {
            deleteCheck();
        } else if (id == R.id.titlebar_btn_back) {
            DeviceDelete.this.finish();
        }
    }

}
