/*
 * Collects a device's name, address, port and credentials from a form, checks them, and stores a
 * new device row plus a default push-setup row in the local database. A checkbox can first run a
 * trial P2P connection: onCheckedChanged creates a UMSCControl, checkValidate gates it,
 * deviceConnect builds a semicolon-separated descriptor, and onEvent reacts to connect-failed,
 * established and login-failure events. mControl is the shared connection state; deviceDisconnect
 * detaches its handler, nulls the field and closes it on a background task, and it runs before
 * finishing and before a new control is made. The OEM app name picks the title bar colour, whether
 * the address-mode spinner appears, and the OEM code sent on connect.
 */
package com.tordetec.mobileums.integrate.device;

import com.tordetec.libumsc.UMSCConstants;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.IUMSUIController;
import com.tordetec.mobileums.integrate.IUMS_android_Activity;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableSetupPush;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own listener for clicks, spinner selections, checkbox changes and library
 * events, so all of them share the fields below.
 */
public class DeviceAdd_Activity extends ActBasis implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, IUMSUIController, UMSCEventHandler
{
	private static final String TAG = DeviceAdd_Activity.class.getSimpleName();
	
	private Context mContext;
	private TextView mTextviewModeType, mTextAdress, mTextDdns;
	private Spinner modetype_deviceAdd;
	private RelativeLayout mTitlebar_Layout;
	private EditText et_device_Name, et_ip_Addr, et_port, et_site_id, et_site_passwd, et_ddns_addr;
	private CheckBox cb_perpomance_connection;
	private LinearLayout mLayoutPerpormance;
	private ImageButton titlebar_Btn_Add, titlebar_Btn_Back;
	/**
	 * Spinner entries; position 0 means plain address, and any other position is treated as DDNS
	 * by registerModeSelect and by the save and validate checks.
	 */
	private String[] modeType_string = {"IP/Domain", "DDNS"};
	private String mOemAppName;
	private ProgressDialog mProgressDialog;
		/**
		 * Null whenever no trial connection exists; set in onCheckedChanged and cleared only by
		 * deviceDisconnect.
		 */
		private UMSCControl mControl = null;
		/**
		 * Never changed in this class, so setEnabledChannelMask always receives 0 here.
		 */
		private long mChannelMask = 0;
		/**
		 * Stays 0 in this class, so deviceConnect always takes droplevel 1 and mode 1.
		 */
		private int mViewMode = 0;
		private int mChannelCount = 0;
		/**
		 * Counts EVENT_CONNECT_FAILED events; the failure dialog appears on the second one.
		 */
		private int mFailCount = 0;
		private int mLoginFailCount = 0;
		private boolean mIsConnected = false;
		private int mNetworkStatus = 0;
		/**
		 * Holds the entered port plus 2, e.g. 5445 becomes 5447, which is the port placed in the
		 * connect descriptor.
		 */
		private int mp2pPort = 0;
	private DBHandler dbHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (IUMS_android_Activity.mIsTablet == false)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.deviceadd);
		this.mContext = this;
		// Opened here and closed in onDestroy, so the two calls stay paired for the activity's
		// lifetime.
		dbHandler = DBHandler.open(this);
		mTextviewModeType = (TextView) findViewById(R.id.txtview0);
		mTextAdress = (TextView) findViewById(R.id.txtview2);
		mTextDdns = (TextView) findViewById(R.id.txtview6);
		et_device_Name = (EditText) findViewById(R.id.et_dev_name);
		et_ip_Addr = (EditText) findViewById(R.id.et_ip_addr);
		et_port = (EditText) findViewById(R.id.et_port);
		et_site_id = (EditText) findViewById(R.id.et_site_id);
		et_site_passwd = (EditText) findViewById(R.id.et_site_passwd);
		et_ddns_addr = (EditText) findViewById(R.id.et_ddns_addr);
		cb_perpomance_connection = (CheckBox) findViewById(R.id.cb_perpomance_connection);
		mLayoutPerpormance = (LinearLayout) findViewById(R.id.layoutPerpormance);
		modetype_deviceAdd = (Spinner) findViewById(R.id.modetype_deviceAdd);
		mTitlebar_Layout = (RelativeLayout) findViewById(R.id.titlebar_layout);
		titlebar_Btn_Add = (ImageButton) findViewById(R.id.titlebar_btn_add);
		titlebar_Btn_Back = (ImageButton) findViewById(R.id.titlebar_btn_back);
		// Form defaults; the user may overwrite both before saving.
		et_port.setText("5445");
		et_site_id.setText("admin");

		titlebar_Btn_Add.setOnClickListener(this);
		titlebar_Btn_Back.setOnClickListener(this);

		mOemAppName = BuildOEM.getInstance().getAppName();

		// Only the title bar colour differs between these branches, except the one that turns on
		// the mode spinner.
		if (mOemAppName.equals("mdviewer"))
		{
			mTitlebar_Layout.setBackgroundColor(Color.rgb(119, 9, 10));
		}
		else if (mOemAppName.equals("nvrx"))
		{
			mTitlebar_Layout.setBackgroundColor(Color.rgb(182, 211, 114));
		}
		else if (mOemAppName.equals("armixviewer"))
		{
			mTitlebar_Layout.setBackgroundColor(Color.rgb(219, 102, 48));
		}
		else if (mOemAppName.equals("wanmobileviewer"))
		{
			mTitlebar_Layout.setBackgroundColor(Color.rgb(92, 97, 146));
		}
		else if (mOemAppName.equals("watchbot"))
		{
			mTitlebar_Layout.setBackgroundColor(Color.rgb(71, 126, 193));
		}
		else if (mOemAppName.equals("vdvrclient"))
		{
			mTitlebar_Layout.setBackgroundColor(Color.rgb(1, 43, 57));
		}
		else if (mOemAppName.equals("specoplayer"))
		{
			// This build shows the mode label, spinner and DDNS field, relabels the address, and
			// hides mLayoutPerpormance.
			mTextviewModeType.setVisibility(View.VISIBLE);
			modetype_deviceAdd.setVisibility(View.VISIBLE);
			mTextAdress.setText(getString(R.string.ADDRESS));
			mTextDdns.setVisibility(View.VISIBLE);
			et_ddns_addr.setVisibility(View.VISIBLE);
			
			mLayoutPerpormance.setVisibility(View.GONE);
			
			// The spinner adapter and its listener are set only in this build, so elsewhere the
			// spinner position is ignored.
			setSpinnerModeType();
		}
		else
		{
			mTitlebar_Layout.setBackgroundColor(Color.rgb(8, 27, 107));
		}

		// Registered last, after every view is bound, because the handler reads the form fields.
		cb_perpomance_connection.setOnCheckedChangeListener(this);
	}

	/**
	 * Binds modeType_string to the spinner and makes this activity its selection listener, which
	 * routes choices into registerModeSelect.
	 */
	private void setSpinnerModeType()
	{
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modeType_string); // 선언한
																																			// String
																																			// 배열을
																																			// Spinner에
																																			// 올리기위해
																																			// ArrayAdapter
																																			// 선언(배열,기본
																																			// 레이아웃)
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_text);
		modetype_deviceAdd.setAdapter(spinnerArrayAdapter);
		modetype_deviceAdd.setOnItemSelectedListener(this);// 선택되었을 시 작동 할 것을
															// Spinner에 등록
	}

	@Override
	protected void onDestroy()
	{
		// The handler is cleared before close so onEvent gets no callbacks during teardown;
		// deviceDisconnect then nulls mControl.
		super.onDestroy();
		if (mControl != null)
		{
			mControl.clearHandler();
			mControl.close();
			deviceDisconnect();
		}
		
		// Paired with DBHandler.open in onCreate.
		dbHandler.close();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.titlebar_btn_add:
				// Name, user ID and password are used untrimmed; only the address fields are
				// trimmed.
				String strDevName = et_device_Name.getText().toString();
				String strIpaddr = et_ip_Addr.getText().toString().trim();
				String strid = et_site_id.getText().toString();
				String strPass = et_site_passwd.getText().toString();
				String strDDNS = et_ddns_addr.getText().toString().trim();

				// Read on every save but only consulted for the build that shows the spinner.
				int iPos = modetype_deviceAdd.getSelectedItemPosition();

				boolean bIsExist = false;
				SQLiteDatabase db = DbQuery.getInstance(getApplicationContext()).getDb();
				// Duplicate-name check happens before any other validation; insertDevice returning
				// false later is reported with the same message.
				bIsExist = TableDataDevice.loadDataDeviceIsExist(getApplicationContext(), db, strDevName);
				
				int iPort = 0;
				
				try
				{
					// An empty port is stored as 0 and passes, since only negatives are rejected;
					// "-1" gives ERR_3, while "abc" or a value past int range throws and lands in
					// the catch with ERR_6.
					if(et_port.getText().toString().length() == 0)
					{
						iPort = 0;
					}
					else 
					{
						iPort = Integer.parseInt(et_port.getText().toString());
					}
					
					// Checks run in this order and only the first failing rule shows a toast;
					// nothing is saved unless every rule passes.
					if (strDevName.length() < 1)
					{
						Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_1), Toast.LENGTH_SHORT).show();
					}
					else if(bIsExist)
					{
						Toast.makeText(this, getResources().getString(R.string.DEVICE_NAME_EXIST), Toast.LENGTH_SHORT).show();
					}
					else if (iPort < 0)
					{
						Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_3), Toast.LENGTH_SHORT).show();
					}
					else if (strid.length() < 1)
					{
						Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_4), Toast.LENGTH_SHORT).show();
					}
					else if (strPass.length() < 1)
					{
						Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_5), Toast.LENGTH_SHORT).show();
					}
					else
					{
						int iSpinnerCheck = 0;
						// Builds without the spinner are forced onto the address path regardless
						// of iPos.
						if(mOemAppName.equals("specoplayer"))
						{
							iSpinnerCheck = iPos;
						}
						else 
						{
							iSpinnerCheck = 0;
						}
						
						if(iSpinnerCheck == 0)
						{
							if (strIpaddr.length() < 1)
							{
								Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_2), Toast.LENGTH_SHORT).show();
							}
							else
							{
								int iPerformanceConnection;
								if(cb_perpomance_connection.isChecked())
								{
									iPerformanceConnection = 1;
								}
								else 
								{
									iPerformanceConnection = 0;
								}
											
								// The trimmed IP text fills the address slot and iSpinnerCheck
								// records the mode chosen; the checkbox state is stored as 1 or 0.
								if(!TableDataDevice.insertDevice(db, new TableDataDevice(strDevName, "admin", strIpaddr, iPort, strid, strPass, 16, "", 0, 0, "", iSpinnerCheck, mOemAppName, iPerformanceConnection, 0, "")))
									Toast.makeText(this, getResources().getString(R.string.DEVICE_NAME_EXIST), Toast.LENGTH_SHORT).show();
								else
								{
									// Each saved device gets a push-setup row keyed by the same
									// name, with 65535 in each of the five numeric slots.
									TableSetupPush.insertPush(db, new TableSetupPush(strDevName, 65535, 65535, 65535, 65535, 65535));
									Toast.makeText(this, R.string.DEVICE_ADD_SUCCESS, Toast.LENGTH_SHORT).show();
									// Any trial control from the checkbox is released before the
									// activity closes.
									deviceDisconnect();
									finish();
								}
							}
						}
						else 
						{
							if (strDDNS.length() < 1)
							{
								Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_8), Toast.LENGTH_SHORT).show();
							}
							else
							{
								int iPerformanceConnection;
								if(cb_perpomance_connection.isChecked())
								{
									iPerformanceConnection = 1;
								}
								else 
								{
									iPerformanceConnection = 0;
								}
								
								// Same as the address path except that the trimmed DDNS text is
								// stored in the address slot.
								if(!TableDataDevice.insertDevice(db, new TableDataDevice(strDevName, "admin", strDDNS, iPort, strid, strPass, 16, "", 0, 0, "", iSpinnerCheck, mOemAppName, iPerformanceConnection, 0, "")))
									Toast.makeText(this, getResources().getString(R.string.DEVICE_NAME_EXIST), Toast.LENGTH_SHORT).show();
								else
								{
									TableSetupPush.insertPush(db, new TableSetupPush(strDevName, 65535, 65535, 65535, 65535, 65535));
									Toast.makeText(this, R.string.DEVICE_ADD_SUCCESS, Toast.LENGTH_SHORT).show();
									deviceDisconnect();
									finish();
								}
							}
						}
					}
				}
				catch(NumberFormatException e)
				{
					// Only Integer.parseInt in the try block throws this, so the message concerns
					// the port text.
					Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_6), Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.titlebar_btn_back:
				// Back also releases a trial connection so the control is not left open after the
				// screen closes.
				deviceDisconnect();
				finish();
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		registerModeSelect(position);
	}

	/**
	 * Position 0 shows the IP field and hides the DDNS field; any other position does the reverse
	 * and may prefill a suffix.
	 */
	public void registerModeSelect(int position)
	{
		if (position == 0)
		{
			mTextDdns.setVisibility(View.GONE);
			et_ddns_addr.setVisibility(View.GONE);
			mTextAdress.setVisibility(View.VISIBLE);
			et_ip_Addr.setVisibility(View.VISIBLE);
		}
		else // DDNS
		{
			// This local shadows the field of the same name and re-reads the app name from
			// BuildOEM.
			String mOemAppName = BuildOEM.getInstance().getAppName();
			// 5 matches no case below, so an unlisted app name leaves ddnsAddr empty.
			int index = 5;
			String ddnsAddr = "";
			
			if(mOemAppName.equals("mdviewer"))
				index =0;
			else if(mOemAppName.equals("nvrx"))
				index = 1;
			else if(mOemAppName.equals("microcam"))
				index = 2;
			else if(mOemAppName.equals("vdvrclient"))
				index = 3;
			else if(mOemAppName.equals("specoplayer"))
				index = 4;
			
			
			switch (index)
			{
				case 0: // mdviewer
					ddnsAddr = "";
					break;
					
				case 1: // nvrx
					ddnsAddr = "";
					break;
					
				case 2: // microcam
					ddnsAddr = "";
					break;
					
				case 3: // vdvrclient
					ddnsAddr = "";
					break;
					
				case 4: // specoplayer
					ddnsAddr = ".dyn.vendor.example";
					break;
			}
			
			mTextDdns.setVisibility(View.VISIBLE);
			et_ddns_addr.setVisibility(View.VISIBLE);
			mTextAdress.setVisibility(View.GONE);
			et_ip_Addr.setVisibility(View.GONE);
			
			// Only the spinner build writes the suffix; the cursor then goes to position 0 so
			// typing "cam1" yields "cam1.dyn.vendor.example".
			if (mOemAppName.equals("specoplayer"))
			{
				et_ddns_addr.setText(ddnsAddr);
			}
			et_ddns_addr.setSelection(0);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		PrintLog.m(TAG, "onCheckedChanged");
		if (buttonView.getId() == R.id.cb_perpomance_connection)
		{
			if (isChecked)
			{
				try
				{
					// Each check releases any earlier control and creates a fresh one. It is closed
					// once before being opened.
					deviceDisconnect();
					mControl = new UMSCControl();
					mControl.close();
					mControl.open("");

					// Registering this activity routes the library's events into onEvent.
					mControl.addHandler(this);
					mControl.setEnabledChannelMask(mChannelMask);
				}
				catch (Throwable t)
				{
					String text = "Internal component error!";
					Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();

					Log.i(TAG, "Cannot create UMSC control: " + t.getMessage());
					finish();
					return;
				}

		        // Validation runs after the control exists; on failure the box is unchecked, which
		        // re-enters this method with false and does nothing.
		        if (checkValidate())
					deviceConnect();
				else 
					cb_perpomance_connection.setChecked(false);
			}
		}
	}

	/**
	 * Applies the same rules, in the same order, as the save path, but also rejects an empty port
	 * with ERR_3; each failure shows one toast and returns false.
	 */
	private boolean checkValidate()
	{
		String strDevName = et_device_Name.getText().toString(); 
		String strIpaddr = et_ip_Addr.getText().toString().trim(); 
		String strid = et_site_id.getText().toString(); 
		String strPass = et_site_passwd.getText().toString(); 
		String strDDNS = et_ddns_addr.getText().toString().trim();

		int iPos = modetype_deviceAdd.getSelectedItemPosition();
		
		boolean bIsExist = false;
		SQLiteDatabase db = DbQuery.getInstance(getApplicationContext()).getDb();
		bIsExist = TableDataDevice.loadDataDeviceIsExist(getApplicationContext(), db, strDevName);

		int iPort = 0;
		// Rejected here so the later parse in deviceConnect never sees empty text when reached
		// through the checkbox.
		if(et_port.getText().toString().length() == 0)
		{
			Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_3), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		try
		{
			iPort = Integer.parseInt(et_port.getText().toString());

			if (strDevName.length() < 1)
			{
				Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_1), Toast.LENGTH_SHORT).show();
				return false;
			}
			else if(bIsExist)
			{
				Toast.makeText(this, getResources().getString(R.string.DEVICE_NAME_EXIST), Toast.LENGTH_SHORT).show();
				return false;
			}
			else if (iPort < 0)
			{
				Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_3), Toast.LENGTH_SHORT).show();
				return false;
			}
			else if (strid.length() < 1)
			{
				Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_4), Toast.LENGTH_SHORT).show();
				return false;
			}
			else if (strPass.length() < 1)
			{
				Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_5), Toast.LENGTH_SHORT).show();
				return false;
			}
			else
			{
				int iSpinnerCheck = 0;
				if(mOemAppName.equals("specoplayer"))
				{
					iSpinnerCheck = iPos;
				}
				else 
				{
					iSpinnerCheck = 0;
				}
				
				// Non-spinner builds always require the IP field; the spinner build requires the
				// field matching the chosen mode.
				if(iSpinnerCheck == 0)
				{
					if (strIpaddr.length() < 1)
					{
						Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_2), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				else 
				{
					if (strDDNS.length() < 1)
					{
						Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_8), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
		}
		catch(NumberFormatException e)
		{
			Toast.makeText(this, getResources().getString(R.string.DEVICE_ADD_ERR_6), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Shows a progress dialog that onEvent dismisses once the library reports a result, then
	 * starts an asynchronous connect.
	 */
	public void deviceConnect()
	{
		 PrintLog.m(TAG, "deviceConnect");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("please wait");
		mProgressDialog.show();
		
		if (mControl == null)
		{
			return;
		}
		
        int dropLevel = 1;

        // With mViewMode fixed at 0, dropLevel stays 1 and connMode stays 1.
        if ((mViewMode == 1) || (mViewMode == 2))
        {
            dropLevel = 0;
        }

        int connMode = 1;
        String strIpAddr= et_ip_Addr.getText().toString();

        if ((mViewMode == 1) || (mViewMode == 2))
        {
            connMode = 0;
        }

        String appname = BuildOEM.getInstance().getAppName();
        String oemCode;

        // Each known app name maps to a fixed hex OEM code string; any other name gets the default
        // at the end.
        if (appname.equals("mdviewer"))
        {
            oemCode = "0x000c";
        }
        else if (appname.equals("nvrx"))
        {
            oemCode = "0x0029";
        }
        else if (appname.equals("microcam"))
        {
            oemCode = "0x0024";
        }
        else if (appname.equals("vdvrclient"))
        {
            oemCode = "0x0028";
        }
        else if (appname.equals("specoplayer"))
        {
            oemCode = "0x0010";
        }
        else
		{
		    oemCode = "0x0000";
		}
        
		if(et_port.getText().toString().length() == 0)
		{
			mp2pPort = 0;
		}
		else 
		{
			// The P2P port is two above the entered port, e.g. 5445 gives 5447.
			mp2pPort = Integer.parseInt(et_port.getText().toString()) + 2;
		}

        // Extract the P2P configuration.
        File configFile = new File(getCacheDir(), "p2p.conf");

        try
		{
            // Copies the bundled p2p.conf into the cache dir so the library can be given a file
            // path; read returns -1 at end of stream, which stops the loop.
            InputStream input = this.getAssets().open("p2p.conf");
            OutputStream output = new FileOutputStream(configFile);

            byte[] buffer = new byte[1024];
            int length;

            while ((length = input.read(buffer)) > 0) 
			{
                output.write(buffer, 0, length);
            }

            input.close();
            output.close();
        }
        catch (IOException ignore)
		{
            // A missing asset only logs a warning; the descriptor still names the cache path.
            Log.w(TAG, "No P2P configuration!");
        }

        String cluster = "production";

        // Library options are appended after the connection fields, each ending with a semicolon.
        String configParam = "loglevel=3;cluster=" + cluster + ";config=" + configFile.getPath() + ";";

        strIpAddr = et_ip_Addr.getText().toString() + ":" + Integer.toString(mp2pPort); 
        String StrAuthID = et_site_id.getText().toString() + ":" + et_site_passwd.getText().toString(); 

        
        String connectDesc = "";
        connectDesc = "autologin=true;reconnect=true;droplevel=" + dropLevel + ";protocol=P2P;mode=" + connMode + ";oem=" + oemCode + ";address=" + strIpAddr + ";auth=" + StrAuthID + ";relay=3;" + configParam;
        
        int connectResult = mControl.connect(connectDesc);
		
        // The password is masked in the log
        Log.i(TAG, "DESCRIPTION: autologin=true;reconnect=true;droplevel=" + dropLevel + ";protocol=P2P;mode=" + connMode + ";oem=" + oemCode + ";address=" + strIpAddr + ";auth=" + et_site_id.getText().toString() + ":***;relay=3;" + configParam);
        
		// A non-zero result from connect closes the activity without saving.
		if(connectResult != 0)
		{
			finish();
		}
	}

	/**
	 * Events are handled through a local copy of mControl taken once; after deviceDisconnect has
	 * nulled the field, late events are ignored.
	 */
	@Override
	public void onEvent(final UMSCEvent event)
	{
		final UMSCControl control = mControl;
		if (control == null)
			return;

		switch (event.what)
		{
			case UMSCConstants.EVENT_CONNECT_FAILED: // connection status
				mNetworkStatus = event.param;
				mIsConnected = false;
				// First failure only records status; on the second, e.g. count 2, the dialog is
				// posted, the progress dialog dismissed and the control disconnected.
				mFailCount++;

				if(mFailCount == 2)
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							connectFailed();
						}
					});
	
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
						// The count resets only inside this branch, together with the progress
						// dialog.
						mFailCount = 0;
		
					}
	
					control.disconnect();
				}

				break;

			// A successful trial records the channel count and disconnects straight away; the
			// checkbox stays checked.
			case UMSCConstants.EVENT_ESTABLISHED: // channels available
				mIsConnected = true;
				mChannelCount = control.getChannelCount();
				if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				control.disconnect();

				break;

			case UMSCConstants.EVENT_LOGIN_FAILURE: // login failed
				// Dialogs are built through runOnUiThread, so this handler does not build them
				// itself.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						connectErrorLoginFailed();
					}
				});

				if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				control.disconnect();
				break;
		}
	}

	/**
	 * Asks the user to check ID and password; pressing OK unchecks the box, which does not start a
	 * new attempt.
	 */
	private void connectErrorLoginFailed()
	{
		AlertDialog.Builder alertDlgBuild = new AlertDialog.Builder(this);

		alertDlgBuild.setTitle(getResources().getString(R.string.notice)).setMessage(getResources().getString(R.string.CHECK_ID_PW))
				.setPositiveButton(getResources().getString(R.string.OK), new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(android.content.DialogInterface arg0, int arg1)
					{
						cb_perpomance_connection.setChecked(false);
					}
				});

		// Skips showing the dialog when the activity is already finishing.
		if (!isFinishing())
			alertDlgBuild.show();
	};

	/**
	 * Same flow as the login dialog but with the connection-failure message, shown after the
	 * second failed connect.
	 */
	private void connectFailed()
	{
		AlertDialog.Builder alertDlgBuild = new AlertDialog.Builder(this);

		alertDlgBuild.setTitle(getResources().getString(R.string.notice)).setMessage(getResources().getString(R.string.CHECK_RTSP_P2P))
				.setPositiveButton(getResources().getString(R.string.OK), new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(android.content.DialogInterface arg0, int arg1)
					{
						cb_perpomance_connection.setChecked(false);
					}
				});

		if (!isFinishing())
			alertDlgBuild.show();
	};
	
	/**
	 * Clears the handler and nulls mControl on the calling thread so onEvent stops at once, then
	 * runs close, whose duration is logged, on an AsyncTask.
	 */
	private void deviceDisconnect()
	{
		if (mControl != null)
		{
			final UMSCControl control = mControl;
			control.clearHandler();
			mControl = null;
	
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					long t0, t1;
	
					t0 = System.currentTimeMillis();
					Log.i(TAG, "Closing control ...");
					control.close();
					t1 = System.currentTimeMillis();
					Log.i(TAG, "Control closed (" + (t1 - t0) + " ms elapsed).");
	
					boolean debugMode = BuildOEM.OEM_OPTION.DEBUG_MODE;
					return null;
				}
			}.execute();
		}
	}

	/**
	 * These IUMSUIController members return null or do nothing in this activity.
	 */
	@Override
	public UMSCControl getControl()
	{
		return null;
	}

	@Override
	public void setAudioMute(boolean enable)
	{

	}

	@Override
	public void setMicButtonState(boolean enable)
	{

	}
}
