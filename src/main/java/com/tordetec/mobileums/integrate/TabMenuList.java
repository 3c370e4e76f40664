/*
 * Hosts the app's four-tab main screen. onCreate builds the title bar, opens the device database,
 * creates one fragment per tab and calls initializeTab, whose tabs all point at the shared tab
 * content container. When a tab is selected, the change listener sets the title text, shows or
 * hides the option button and places that tab's fragment into the container. The option button
 * opens a popup menu whose items depend on the current tab index; one item starts a QR scan whose
 * result onActivityResult decrypts, stores through DBHandler and opens in LiveView. The database
 * handle opened in onCreate is closed in onDestroy.
 */
package com.tordetec.mobileums.integrate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.libumsc.UMSCUtils;
import com.tordetec.mobileums.integrate.about.About_Fragment;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.device.DeviceAdd_Activity;
import com.tordetec.mobileums.integrate.device.DeviceDelete;
import com.tordetec.mobileums.integrate.device.DeviceFragment;
import com.tordetec.mobileums.integrate.liveviewer.LiveView;
import com.tordetec.mobileums.integrate.review.FragmentReview;
import com.tordetec.mobileums.integrate.settingbackup.SettingBackup_Fragment;
import com.tordetec.mobileums.integrate.util.EncryptionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabMenuList extends ActBasis implements DeviceFragment.OnDeviceActivity_Tab, View.OnClickListener{
	private static final String TAG = "TabMenuList";

    //--- [[ DPI별 상태바 높이 설정 추가. ]]
    private static final int DENSITY_120 = 120;
    private static final int DENSITY_160 = 160;
    private static final int DENSITY_240 = 240;
    private static final int DENSITY_320 = 320;
    private static final int DENSITY_480 = 480;

    /**
     * Status bar heights paired with the density constants above; getStatusBarSize picks one only
     * when densityDpi exactly equals one of those densities.
     */
    private static final int BAR_HEIGHT_120_DPI = 19;
    private static final int BAR_HEIGHT_160_DPI = 25;
    private static final int BAR_HEIGHT_240_DPI = 38;
    private static final int BAR_HEIGHT_320_DPI = 50;
    private static final int BAR_HEIGHT_480_DPI = 75;
    //--- 상태바 높이 설정 추가. ]]
    public static int mStatusBarHeight;
    /**
     * Each fragment is created once in onCreate and reused on every tab switch, so a tab gets the
     * same instance back each time it is selected.
     */
    private DeviceFragment mDeviceActivity_Tab;
    private FragmentReview mReView_Fragment;
    private SettingBackup_Fragment mSettingBackup_Fragment;
    private About_Fragment mAbout_Fragment;
    
    private RelativeLayout mTitlebar_Layout;
    private TextView mTitle_Txt;
    
    private Button mDevice_Option_Btn;
    private PopupWindow mPopupWindow;

    /**
     * Compared against known app names in onCreate to pick the title bar colour.
     */
    private String mOemAppName;
    
    private TabHost mTabHost;
    private DBHandler mDbHandler;

    /**
     * Tab labels loaded from string resources in onCreate; they serve both as the tab tags and as
     * the indicator text, so onTabChanged identifies the selected tab by comparing its tag with
     * these strings.
     */
    static String TAB_A;
    static String TAB_B;
    static String TAB_C;
    static String TAB_D;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.tabmenulist);

		// Debug mode on/off
		BuildOEM.OEM_OPTION.DEBUG_MODE = false;

        // Logs the maximum heap in whole megabytes, e.g. 268435456 bytes / (1024 * 1024) = 256 MB.
        Log.i("DEBUG", "Heap size = " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB");
        
        mTitle_Txt = (TextView)findViewById(R.id.title_txt);
        mTitlebar_Layout = (RelativeLayout) findViewById(R.id.titlebar_layout);
        
        mDevice_Option_Btn = (Button)findViewById(R.id.device_option_btn);
        mDevice_Option_Btn.setOnClickListener(this);
        

        
        mOemAppName = BuildOEM.getInstance().getAppName();
        
        // Each listed app name gets its own title bar colour; any other name keeps the background
        // set by the layout.
        if(mOemAppName.equals("armixviewer")){
        	mTitlebar_Layout.setBackgroundColor(Color.rgb(219,102,48));
        }else if(mOemAppName.equals("wanmobileviewer")){
        	mTitlebar_Layout.setBackgroundColor(Color.rgb(92,97,146));
        }else if(mOemAppName.equals("watchbot")){
        	mTitlebar_Layout.setBackgroundColor(Color.rgb(71,126,193));
        }else if(mOemAppName.equals("vdvrclient")){
        	mTitlebar_Layout.setBackgroundColor(Color.rgb(1,43,57));
        }
        
        
        // Kept open for the activity's whole life so that onActivityResult can look up and insert
        // devices; it is closed in onDestroy.
        mDbHandler = DBHandler.open(this);

        // The labels have to be loaded before initializeTab runs, because they become the tab tags
        // and indicator text.
        TAB_A = getResources().getString(R.string.mainmenu_1);
        TAB_B = getResources().getString(R.string.mainmenu_2);
        TAB_C = getResources().getString(R.string.MAINMENU_SETTING_BACKUP);
        TAB_D = getResources().getString(R.string.mainmenu_4);
        
        mDeviceActivity_Tab = new DeviceFragment();
        mReView_Fragment = new FragmentReview();
        mSettingBackup_Fragment = new SettingBackup_Fragment();
        mAbout_Fragment = new About_Fragment();
        
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Registered before any tab is added, so when adding the first tab makes it current, the
        // listener already runs and loads the device fragment.
        mTabHost.setOnTabChangedListener(listener);
        // setup() has to run before initializeTab adds tabs, since this TabHost is found by id
        // rather than hosted by a TabActivity.
        mTabHost.setup();

        // DPI별 상태바 높이 파악 값 설정
        getStatusBarSize();

        initializeTab();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the handle opened in onCreate.
		mDbHandler.close();
	}

	/**
	 * Required by DeviceFragment.OnDeviceActivity_Tab; both overloads do nothing in this activity.
	 */
	@Override
	public void onDeviceActivityListener(String s) {
		
	}
	
	@Override
	public void onDeviceActivityListener(String s, String extra) {
		
	}
	/**
	 * Adds the tabs in order A, B, C, D, giving them indexes 0 to 3; onClick relies on index 0
	 * being the device tab and index 2 being the setting backup tab. Every content factory returns
	 * the same tabcontent view, so what is shown in it comes from the fragments placed by the
	 * listener.
	 */
	public void initializeTab(){
		
		TabHost.TabSpec tabSpecA = mTabHost.newTabSpec(TAB_A);
		mTabHost.setCurrentTab(0); // 탭 호스트의 start Tab 설정
		tabSpecA.setContent(new TabHost.TabContentFactory() {
			 
			public View createTabContent(String tag) {
				return findViewById(android.R.id.tabcontent);
			}
		});
		tabSpecA.setIndicator(createTabView(TAB_A,R.drawable.ic_menu_camera_video_view));
		mTabHost.addTab(tabSpecA);
	     
		TabHost.TabSpec tabSpecB = mTabHost.newTabSpec(TAB_B);
		 tabSpecB.setContent(new TabHost.TabContentFactory() {
			 
			public View createTabContent(String tag) {
				return findViewById(android.R.id.tabcontent);
			}
		});
		 tabSpecB.setIndicator(createTabView(TAB_B,R.drawable.ic_menu_camera));
		 mTabHost.addTab(tabSpecB);


		TabHost.TabSpec tabSpecC = mTabHost.newTabSpec(TAB_C);
		 tabSpecC.setContent(new TabHost.TabContentFactory() {
			 
			public View createTabContent(String tag) {
				return findViewById(android.R.id.tabcontent);
			}
		});
		 
		tabSpecC.setIndicator(createTabView(TAB_C,R.drawable.ic_input_get));
		 mTabHost.addTab(tabSpecC);
		 
		 

		TabHost.TabSpec tabSpecD = mTabHost.newTabSpec(TAB_D);
		 tabSpecD.setContent(new TabHost.TabContentFactory() {
			 
			public View createTabContent(String tag) {
				return findViewById(android.R.id.tabcontent);
			}
		});
		 tabSpecD.setIndicator(createTabView(TAB_D,R.drawable.ic_menu_help));
		 mTabHost.addTab(tabSpecD);
		
	}
	
	/**
	 * Replaces whatever fragment occupies the tab content container and records the transaction on
	 * the back stack so it can be popped later.
	 */
	public void pushFragments(String tag, Fragment fragment){

		androidx.fragment.app.FragmentManager  manager = getSupportFragmentManager();
		androidx.fragment.app.FragmentTransaction  ft = manager.beginTransaction();
		ft.replace(android.R.id.tabcontent, fragment);
		ft.addToBackStack(null);
		ft.commit();

		
	}
	
	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
	
		@Override
		public void onTabChanged(String tabId) {
			
			// addFragment is inherited from ActBasis. The option button is visible only on tabs A
			// and C, which matches the two tab indexes, 0 and 2, that onClick handles.
			if (tabId.equals(TAB_A)) {
				mTitle_Txt.setText(TAB_A);
				mDevice_Option_Btn.setVisibility(View.VISIBLE);
				addFragment(android.R.id.tabcontent, mDeviceActivity_Tab, false);
				
			} else if (tabId.equals(TAB_B)) {
				mTitle_Txt.setText(TAB_B);
				mDevice_Option_Btn.setVisibility(View.INVISIBLE);
				addFragment(android.R.id.tabcontent, mReView_Fragment, false);
				
			} else if (tabId.equals(TAB_C)) {
				mTitle_Txt.setText(TAB_C);
				mDevice_Option_Btn.setVisibility(View.VISIBLE);
				addFragment(android.R.id.tabcontent, mSettingBackup_Fragment, false);
			} else if (tabId.equals(TAB_D)) {
				mTitle_Txt.setText(TAB_D);
				mDevice_Option_Btn.setVisibility(View.INVISIBLE);
				addFragment(android.R.id.tabcontent, mAbout_Fragment, false);
			}
		}
	};
	
	private View createTabView(String tabName, int res) {

		// Inflates one indicator row and sets its icon; the label text is filled in but hidden, so
		// the tab shows only its icon.
		View tabView =  LayoutInflater.from(this).inflate(R.layout.tabmenulist_row, null);
		ImageView iv = (ImageView) tabView.findViewById(R.id.tab_icon);
		iv.setImageDrawable(getResources().getDrawable(res));

		TextView textView =(TextView) tabView.findViewById(R.id.tab_text);
		textView.setText(tabName);
		textView.setVisibility(View.GONE);
		
		 
	    return tabView;
	}
	//--- [[ DPI별 상태바 크기 적용. ]]
    public void getStatusBarSize(){
        // Reads densityDpi from the default display and maps it to a height, e.g. 240 gives 38.
        // Any density not listed, such as 213 or 640, falls to the default branch and gets 75.
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager mWindowManager =(WindowManager)getSystemService(WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        mStatusBarHeight = 0;

        switch(dm.densityDpi){
            case DENSITY_120:
                mStatusBarHeight = BAR_HEIGHT_120_DPI;
                break;
            case DENSITY_160:
                mStatusBarHeight = BAR_HEIGHT_160_DPI;
                break;
            case DENSITY_240:
                mStatusBarHeight = BAR_HEIGHT_240_DPI;
                break;
            case DENSITY_320:
                mStatusBarHeight = BAR_HEIGHT_320_DPI;
                break;
            case DENSITY_480:
                mStatusBarHeight = BAR_HEIGHT_480_DPI;
                break;
            default:
                mStatusBarHeight = BAR_HEIGHT_480_DPI;
                break;
        }
    }
    //--- 상태바 크기 적용. ]]
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key opens an exit dialog: OK finishes the activity and ends the process, while
	    // Cancel only closes the dialog. The method returns false for every key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.EXIT))
			.setMessage(getResources().getString(R.string.EXIT_MSG))
			.setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
					finish();
					System.exit(0);
			    }
			})
			.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	// 취소
			    }
			}).show();

		}
		return false;
    }	

	@Override
	public void onClick(final View v) {
		if(v.getId() == R.id.device_option_btn){
			
			// A new PopupWindow is built on each click and replaces the field, so the item
			// listeners always dismiss the most recently shown popup.
			if(mTabHost.getCurrentTab()==0){
		        mPopupWindow = new PopupWindow(v);
		        LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        View popupView = mLayoutInflater.inflate(R.layout.device_popup_window, null);
		        mPopupWindow.setContentView(popupView);
		        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        mPopupWindow.setTouchable(true);
		        mPopupWindow.setFocusable(true);
		        mPopupWindow.setOutsideTouchable(true);
		        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		        mPopupWindow.showAsDropDown(v);
		        
		        TextView ipAdd = (TextView)popupView.findViewById(R.id.device_ip_add);
		        TextView p2pAdd = (TextView)popupView.findViewById(R.id.device_p2p_add);
		        TextView edit = (TextView)popupView.findViewById(R.id.device_edit);
		        TextView delete = (TextView)popupView.findViewById(R.id.device_delete);
		        
		        ipAdd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(TabMenuList.this,DeviceAdd_Activity.class);
						startActivity(i);
						if(mPopupWindow.isShowing()){
							mPopupWindow.dismiss();
		        		}
					}
				});
		        p2pAdd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
                        // Starts the scanner activity through a custom intent action in QR mode;
                        // request code 0 is what onActivityResult checks for.
                        Intent i = new Intent("com.google.zxing.client.android.NADASCAN");
                        i.putExtra("SCAN_MODE", "QR_CODE_MODE");
                        startActivityForResult(i, 0);
			    		if (mPopupWindow.isShowing()) {
			    			mPopupWindow.dismiss();
			    		}
					}
				});
		        edit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sets DeviceFragment's static edit flag before showing the hint toast.
						DeviceFragment.mEditMode = true;
						Toast.makeText(TabMenuList.this, getResources().getString(R.string.EDIT_MSG), Toast.LENGTH_SHORT).show();
						if(mPopupWindow.isShowing()){
							mPopupWindow.dismiss();
		        		}
					}
				});
		        delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent i = new Intent(TabMenuList.this,DeviceDelete.class);
						startActivity(i);
						if(mPopupWindow.isShowing()){
							mPopupWindow.dismiss();
		        		}

					}
				});
		        
			}else if(mTabHost.getCurrentTab()==2){
		        mPopupWindow = new PopupWindow(v);
		        LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        View popupView = mLayoutInflater.inflate(R.layout.settingbackup_menupopup, null);
		        mPopupWindow.setContentView(popupView);
		        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        mPopupWindow.setTouchable(true);
		        mPopupWindow.setFocusable(true);
		        mPopupWindow.setOutsideTouchable(true);
		        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		        mPopupWindow.showAsDropDown(v);
		        TextView mDeviceinfo_backup = (TextView)popupView.findViewById(R.id.deviceinfo_backup);
		        
		        mDeviceinfo_backup.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Delegates the backup dialog to the setting backup fragment.
						mSettingBackup_Fragment.backupDialog();
			    		if (mPopupWindow.isShowing()) {
			    			mPopupWindow.dismiss();
			    		}
					}
				});
		        
			}

		}
	}
	
	
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 comes only from the QR scan item in the device popup.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                // These defaults remain if decoding or parsing fails partway through.
                String mac = "", id = "", pw = "";

                
                int sr = 0;
                String decryptData="";
                try{

                    // Base64-decodes the scan text and AES-decrypts it, then keeps only the span
                    // from the first '{' to the first '}' so any surrounding text is dropped.
                    // Wrapping that span in brackets lets it be parsed as a one-element JSON
                    // array, e.g. xx{...}yy becomes [{...}].
                    String d = new String(Base64.decode(contents, 0));
                    String a = EncryptionUtil.decryptAES(UMSCUtils.getSecKey(), d);
                    String b = a.substring(a.indexOf("{"),a.indexOf("}")+1);
                    String jsonData = "["+b+"]";
                    try{

                        JSONArray aJsonArray = new JSONArray(jsonData);

                        // If the array held several objects, the values of the last one would win;
                        // here there is one.
                        for (int i =0; i < aJsonArray.length(); i++) {

                            JSONObject temp = aJsonArray.getJSONObject(i);
                            mac = temp.getString("MAC");
                            id = temp.getString("ID");
                            pw = temp.getString("Pass");
                            sr = temp.getInt("region");
                        }

                        // The fields are joined with ':' so the split below can take them apart;
                        // if any step above threw, decryptData stays "".
                        decryptData = mac + ":" + id + ":" + pw + ":" + sr;
                        Log.i(TAG, "Decrypt success");
                    } catch(Exception e3){
                        e3.printStackTrace();
                    }
                } catch(Exception e2){
                    e2.printStackTrace();
                    Log.e(TAG, "Decrypt error");
                }

                try{

                    // When decryptData is "", split returns [""], so the assignment to data[1]
                    // throws ArrayIndexOutOfBoundsException, which is caught below and shown as a
                    // recognition failure. data[1] and data[2] are overwritten directly with id
                    // and pw, so a ':' inside them cannot shift fields; data[0] is the MAC.
                    final String [] data = decryptData.split(":");
                    data[1] = id;
                    data[2] = pw;

                    // The MAC with ":0" appended is the id passed to LiveView in P2P mode.
                    final String recognize_p2p_id = data[0]+":0";
                    String recognize_id_pw = data[1] +":"+data[2];

                    // If the MAC is already stored, the user is asked for a name prefilled with
                    // the MAC; OK inserts a row under that name and opens the live view, while
                    // Cancel does nothing. A new MAC is inserted directly, with the MAC as its
                    // name.
                    if(mDbHandler.isExistDevice(data[0])){

                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle(getResources().getString(R.string.DEVICE_EXIST));
                        builder.setMessage(getResources().getString(R.string.DEVICE_EXIST_MSG));
                        final EditText editText = new EditText(this);
                        editText.setText(data[0]);
                        builder.setView(editText);
                        builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String input_name ="";
                                input_name = editText.getText().toString();
                                mDbHandler.deviceInsert(input_name, data[0], 0, data[1], data[2], 0);

                                Intent i = LiveView.getIntent(TabMenuList.this, recognize_p2p_id , "P2P");
                                startActivity(i);
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 취소
                            }
                        });
                        builder.show();
                    }else{
                        mDbHandler.deviceInsert(data[0], data[0], 0, data[1], data[2], 0);
                        Intent i = LiveView.getIntent(TabMenuList.this, recognize_p2p_id , "P2P");
                        startActivity(i);
                    }
                }catch(ArrayIndexOutOfBoundsException a){
                    a.printStackTrace();
                    // Any failure while splitting, querying or inserting ends in the same failure
                    // toast.
                    Toast.makeText(TabMenuList.this, getResources().getString(R.string.QRCODE_RECOGNITION_FAILURE), Toast.LENGTH_SHORT).show();
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(TabMenuList.this, getResources().getString(R.string.QRCODE_RECOGNITION_FAILURE), Toast.LENGTH_SHORT).show();
                }

			        

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Handle cancel
            	Log.d(TAG, "Scan result cancel");
            }
            }
    }
}
