package com.tordetec.mobileums.integrate.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.util.PrintLog;

/**
 * <pre class="code">
 *
 * <b>주요기능 </b>
 *
 * 주메뉴의 Option화면
 * 
 * </pre>
 *
 */
public class FragmentOptions extends Fragment implements InterfaceFra, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "FragmentOptions";

	// 메인화면 레이아웃
	private View mView;

	// 옵션 관리에서 확인 체크 박스
	private CheckBox cbDisconnect10Min, cbHighQulityConnect, cbaspectratio, cbOSD, cbCellularNetwork, cbENSDisable;

	// act의 context 를 보관하기 위한 변수
	private ActOptions mAct;
	private LayoutInflater mInflater;
	
	private View.OnClickListener listenerMenu;		// top menu button - menu

	// layout cellular network ( 통신사 Only )
	private LinearLayout layoutCellular;

	// --- OEM 앱 이름
	private String mOemAppName;

	//---application context
	private IumsApp mIumsApp;

	/**
	 * 최초로 프래그먼트내에서 사용하는 act의 context를 보관
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be ActOptions, or this cast throws. onCreateView uses its title bar and
		// drawer fields.
		mAct = (ActOptions) activity;
	}

	/**
	 * 프래그먼트 레이아웃
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so LayoutParams on the root of fra_option are not applied.
		mView =  inflater.inflate(R.layout.fra_option, null);
		this.mInflater = inflater;
		mIumsApp = (IumsApp) mAct.getApplicationContext();
		mAct.mViewTitleTop.setTitle(R.string.title_option);
		setBtListener();
		initialize();
		return mView;
	}
	
	/**
	 * 레이아웃 아이디 얻기
	 */
	@Override
	public void initialize() {
		cbDisconnect10Min		= (CheckBox) mView.findViewById(R.id.cbDisconnect10Min);
		cbHighQulityConnect		= (CheckBox) mView.findViewById(R.id.cbHighQulityConnect);
		cbaspectratio    		= (CheckBox) mView.findViewById(R.id.cbaspectratio);
		cbOSD					= (CheckBox) mView.findViewById(R.id.cb_osd);
		cbCellularNetwork		= (CheckBox) mView.findViewById(R.id.cb_cellular_onoff);
		cbENSDisable			= (CheckBox) mView.findViewById(R.id.cb_ENS_on_off);
		layoutCellular			= (LinearLayout) mView.findViewById(R.id.layout_cellular);

		// Each key reads false when never saved. These keys must match the ones written in
		// onCheckedChanged.
		boolean bAspectRatio 		= IumsApp.mPref.getBoolean("setup_aspectratio", false);		// 화면비율 초기화 추가
		boolean bDisconnect10Min	= IumsApp.mPref.getBoolean("setup_tenminute", false); 		// 10분 연결 해제 설정 on/off
		boolean bHighQuality			= IumsApp.mPref.getBoolean("setup_hightquality", false);	// 고화질 설정 on/off
		boolean bOSDmode			= IumsApp.mPref.getBoolean("setup_osd_visible", false);		// osd on/off
		boolean bDataNetworkMode	= IumsApp.mPref.getBoolean("isNetworkConnected", false);	// 데이터 사용 네트워크 mode on/off
		boolean bDisableENSVersion	= IumsApp.mPref.getBoolean("ENS_disable", false);			// ENS disable enable

		mOemAppName = BuildOEM.getInstance().getAppName();

		// The cellular row is shown only for one OEM app name, taken from BuildOEM. When hidden,
		// its box is still restored and its listener still attached.
		if(mOemAppName.equals("specoplayer")) {
			layoutCellular.setVisibility(View.VISIBLE);
		}else {
			layoutCellular.setVisibility(View.GONE);
		}

		// 화면비율 초기화 추가
		if (bAspectRatio) {
			// Only true values are applied. For false, the box keeps whatever state fra_option
			// declares.
			cbaspectratio.setChecked(bAspectRatio); 
		}

		// 10분 연결 해제 설정 on/off
		if (bDisconnect10Min) {
			cbDisconnect10Min.setChecked(bDisconnect10Min); 
		}

		// 고화질 설정 on/off
		if (bHighQuality) {
			cbHighQulityConnect.setChecked(bHighQuality); 
		}

		// osd on/off
		if (bOSDmode) { 
			cbOSD.setChecked(bOSDmode);
		}

		// ENS disable enable
		if (bDisableENSVersion) {
			cbENSDisable.setChecked(bDisableENSVersion);
		}

		// cell_network: 통신사 전용
		if (bDataNetworkMode) {
			cbCellularNetwork.setChecked(bDataNetworkMode);
		}
		
		// Listeners are attached after restoring, so the setChecked calls above do not write the
		// same values back.
		cbDisconnect10Min.setOnCheckedChangeListener(this);
		cbHighQulityConnect.setOnCheckedChangeListener(this);
		cbaspectratio.setOnCheckedChangeListener(this);
		cbOSD.setOnCheckedChangeListener(this);
		cbCellularNetwork.setOnCheckedChangeListener(this);		// cell_network
		cbENSDisable.setOnCheckedChangeListener(this);
	}

	/**
	 * 최상위 메뉴의 버튼 리스너 추가
	 */
	private void setBtListener() {
		// The menu button opens the drawer owned by the activity.
		listenerMenu = new View.OnClickListener() {
			/**
			 * 내비게이션 보임
			 * 
			 * @param v
			 */
			@Override
			public void onClick(View v) {
				PrintLog.i(TAG, "menu");
				mAct.mNavigationDrawerFragment.open();
			}
		};

		// Repeats the title already set in onCreateView.
		mAct.mViewTitleTop.setTitle(R.string.title_option);
		mAct.setBtListenerDeviceAddVisibleInvisible(mAct.mViewTitleTop, listenerMenu);
	}

	/**
	 * 해당 옵션의 세팅값 저장
	 * @param viewId
	 * @param checked
	 */
	private void setPreferenceSetting(int viewId, boolean checked, String prefkey) {
		// Every branch writes the same putBoolean; the ENS one also updates the running app's
		// flag. An id not listed writes nothing. apply() updates the in-memory values at once and saves to disk in
		// the background.
		PrintLog.i(TAG, "prefkey : " + prefkey + " / checked : " + checked);
		if (viewId == R.id.cbaspectratio) {		// 화면비율 유지
			PrintLog.i(TAG, "aspect");
			IumsApp.mPref.edit().putBoolean(prefkey, checked).apply();
		} else if (viewId == R.id.cbDisconnect10Min) {	// 네트워크 10분 연결 끊기
			PrintLog.i(TAG, "10minute");
			IumsApp.mPref.edit().putBoolean(prefkey, checked).apply();
		} else if (viewId == R.id.cbHighQulityConnect) {	// 고화질 전송
			PrintLog.i(TAG, "highquality");
			IumsApp.mPref.edit().putBoolean(prefkey, checked).apply();
		} else if (viewId == R.id.cb_osd) {	//  OSD
			IumsApp.mPref.edit().putBoolean(prefkey, checked).apply();
		} else if (viewId == R.id.cb_cellular_onoff) {	//  Network On- OFF
			IumsApp.mPref.edit().putBoolean(prefkey, checked).apply();
		} else if (viewId == R.id.cb_ENS_on_off) {	// ENS version Enable - Disable
			IumsApp.mPref.edit().putBoolean(prefkey, checked).apply();
			mIumsApp.misEnsDisable = checked;
		}
	}

	/**
	 * 각 옵션의 화면비율, 10분 연결해제, 고화질, 오스드, 네트워크, ENS OnOff 에 따른 설정값을 정함
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps each box id to its preference key. Keep these in step with the keys read in
		// initialize().
		int viewId = buttonView.getId();
		if (viewId == R.id.cbaspectratio) {		// 화면비율
			setPreferenceSetting(viewId, isChecked, "setup_aspectratio");
		} else if (viewId == R.id.cbDisconnect10Min) {	// 네트워크 10분 해제
			setPreferenceSetting(viewId, isChecked, "setup_tenminute");
		} else if (viewId == R.id.cbHighQulityConnect) {	// 고화질
			setPreferenceSetting(viewId, isChecked, "setup_hightquality");
		} else if (viewId == R.id.cb_osd) {	// OSD
			setPreferenceSetting(viewId, isChecked, "setup_osd_visible");
		} else if (viewId == R.id.cb_cellular_onoff) {	// networkchecked
			setPreferenceSetting(viewId, isChecked, "isNetworkConnected");
		} else if (viewId == R.id.cb_ENS_on_off) {	// ENS disable
			setPreferenceSetting(viewId, isChecked, "ENS_disable");
		}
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
}
