/*
 * Shows and edits per-event push notification settings held in the host activity's mArrPushConfig
 * list. onCreateView wires the save button first. It then calls initialize, which binds the
 * checkboxes, the fire seek bar and one motion and one video-loss toggle per channel, sizes the
 * channel rows to mChannelCount and copies each list entry into the widgets. Checkbox changes
 * write enable as 1 or 0 into the matching list entries at once. Channel masks and the fire value
 * reach the list only when save is clicked, just before mAct.deviceConnect runs, and the list
 * entries are changed in place.
 */
package com.tordetec.mobileums.integrate.pushsetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;

public class FragmentPushSetting extends Fragment implements InterfaceFra, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "FragmentPushSetting";

	/**
	 * Host activity, set in onAttach; every other method reads its list, channel count, title view
	 * or device info through it, so the fragment must be attached to an ActPushSetting.
	 */
	private ActPushSetting mAct;
	private IumsApp mIumsApp;
	private LayoutInflater mInflater;
	private CheckBox cbMotion, cbSensor, cbFire, cbPIR, cbVideoLoss, cbSystemRestart, cbSystemDown,
			cbDiskTempOver, cbDiskError ,cbTamper,
			cbLineCross,cbBodyTemp,cbFlame;
	private LinearLayout layoutTamperLine, layoutMotionChSetting, layoutVideoChSetting, layoutFireSetting;
	private SeekBar skFireSetting;
	private TextView tvFireValue,tvPIR;

	private LinearLayout layoutChannel1_4, layoutChannel5_8, layoutChannel9_12, layoutChannel13_16,
			layoutChannel17_20, layoutChannel21_24, layoutChannel25_28, layoutChannel29_32;
	private LinearLayout layoutVideoChannel1_4, layoutVideoChannel5_8, layoutVideoChannel9_12, layoutVideoChannel13_16,
			layoutVideoChannel17_20, layoutVideoChannel21_24, layoutVideoChannel25_28, layoutVideoChannel29_32;

	/**
	 * One toggle per channel, with length equal to mChannelCount; index i is channel i+1 and bit i
	 * of the channel mask stored in the list.
	 */
	private ToggleButton[] motionToggle;
	private ToggleButton[] videoToggle;

	/**
	 * Tables of 32 view ids indexed by channel, used to find the toggles; they bound mChannelCount
	 * to at most 32.
	 */
	private int[] motionchannelArr = null, videochannelArr = null;

	/**
	 * Last enable flag set for each event by onCheckedChanged, always 1 or 0, and passed straight
	 * to setUpdateSettingArrayConfig.
	 */
	private int mMotion = 0, mSensor = 0, mFire = 0, mPIR = 0, mVideoLoss = 0, mSystemRestart = 0, mSystemDown = 0, mDiskTemp = 0, mDiskErr = 0 ,mTamper = 0,mLineCross = 0,mBodyTemp=0,mFlame=0;
	private View mView;

	private View.OnClickListener listenerSave;

	/**
	 * Event type keys compared exactly, case included, against each list entry's eventType by the
	 * switch in setDataPushConfig and by equals in the update methods.
	 */
	private static final String MOTION = "MOTION";
	private static final String SENSOR = "SENSOR";
	private static final String FIRE = "FIRE";
	private static final String PIR = "PIR";
	private static final String VIDEOLOSS = "VIDEOL";
	private static final String SYSTEM_RESTART = "SYSR";
	private static final String SYSTEM_DOWN = "SYSD";
	private static final String DISK_TEMP = "DISKTO";
	private static final String DISK_ERROR = "DISKE";
	private static final String TAMPER = "TAMPER";
	private static final String LINE_CROSS = "LINECR";
	private static final String BODY_TEMP = "HEAT";
	private static final String FLAME = "FLAME";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails with ClassCastException for any other activity; the later callbacks need
		// the fields that only ActPushSetting provides.
		mAct = (ActPushSetting) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not resolved against
		// container.
		mView = inflater.inflate(R.layout.fra_push_config_option, null);
		mInflater = inflater;
		// The application object must be an IumsApp or this cast throws.
		mIumsApp = (IumsApp) mAct.getApplicationContext();
		mAct.mViewTitleTop.setTitle(R.string.title_push_setting);
		// The save listener can be installed before the widgets exist because it reads them only
		// when clicked.
		setBtListener();
		initialize();
		return mView;
	}

	@Override
	public void initialize() {
		// The list is replaced with the register task's list only when it is already non-null; a
		// null list is left as is.
		if(mAct.mArrPushConfig!=null)mAct.mArrPushConfig = mAct.pushRegTask.mListConfig;
		cbMotion = (CheckBox) mView.findViewById(R.id.cbMotion);
		cbSensor = (CheckBox) mView.findViewById(R.id.cbSensor);
		cbFire = (CheckBox) mView.findViewById(R.id.cbFire);
		cbPIR = (CheckBox) mView.findViewById(R.id.cbPIR);
		cbVideoLoss = (CheckBox) mView.findViewById(R.id.cbVideoLoss);
		cbSystemRestart = (CheckBox) mView.findViewById(R.id.cbSystemRestart);
		cbSystemDown = (CheckBox) mView.findViewById(R.id.cbSystemDown);
		cbDiskTempOver = (CheckBox) mView.findViewById(R.id.cbDiskTempOver);
		cbDiskError = (CheckBox) mView.findViewById(R.id.cbDiskError);
		skFireSetting = (SeekBar) mView.findViewById(R.id.skFireSetting);
		tvFireValue = (TextView) mView.findViewById(R.id.tvFireSettingValue);
		cbTamper = (CheckBox) mView.findViewById(R.id.cbTamper);
		cbLineCross = (CheckBox) mView.findViewById(R.id.cbLine_cross);
		cbBodyTemp = (CheckBox) mView.findViewById(R.id.cbBody_temp);
		cbFlame = (CheckBox) mView.findViewById(R.id.cbFlame);
		layoutTamperLine = (LinearLayout)mView.findViewById(R.id.layoutTamper_Line);
		layoutMotionChSetting = (LinearLayout) mView.findViewById(R.id.layoutMotionChSetting);
		layoutVideoChSetting = (LinearLayout) mView.findViewById(R.id.layoutVideoChSetting);
		layoutFireSetting = (LinearLayout) mView.findViewById(R.id.layoutFireSetting);
		
		layoutChannel1_4 = (LinearLayout) mView.findViewById(R.id.layoutChannel1_4);
		layoutChannel5_8 = (LinearLayout) mView.findViewById(R.id.layoutChannel5_8);
		layoutChannel9_12 = (LinearLayout) mView.findViewById(R.id.layoutChannel9_12);
		layoutChannel13_16 = (LinearLayout) mView.findViewById(R.id.layoutChannel13_16);
		layoutChannel17_20 = (LinearLayout) mView.findViewById(R.id.layoutChannel17_20);
		layoutChannel21_24 = (LinearLayout) mView.findViewById(R.id.layoutChannel21_24);
		layoutChannel25_28 = (LinearLayout) mView.findViewById(R.id.layoutChannel25_28);
		layoutChannel29_32 = (LinearLayout) mView.findViewById(R.id.layoutChannel29_32);

		layoutVideoChannel1_4 = (LinearLayout) mView.findViewById(R.id.layoutVideoChannel1_4);
		layoutVideoChannel5_8 = (LinearLayout) mView.findViewById(R.id.layoutVideoChannel5_8);
		layoutVideoChannel9_12 = (LinearLayout) mView.findViewById(R.id.layoutVideoChannel9_12);
		layoutVideoChannel13_16 = (LinearLayout) mView.findViewById(R.id.layoutVideoChannel13_16);
		layoutVideoChannel17_20 = (LinearLayout) mView.findViewById(R.id.layoutVideoChannel17_20);
		layoutVideoChannel21_24 = (LinearLayout) mView.findViewById(R.id.layoutVideoChannel21_24);
		layoutVideoChannel25_28 = (LinearLayout) mView.findViewById(R.id.layoutVideoChannel25_28);
		layoutVideoChannel29_32 = (LinearLayout) mView.findViewById(R.id.layoutVideoChannel29_32);

		tvPIR = (TextView)mView.findViewById(R.id.tvPIR);

		motionchannelArr = new int[]{
				R.id.motionch1, R.id.motionch2, R.id.motionch3, R.id.motionch4, R.id.motionch5, R.id.motionch6, R.id.motionch7, R.id.motionch8, R.id.motionch9,
				R.id.motionch10, R.id.motionch11, R.id.motionch12, R.id.motionch13, R.id.motionch14, R.id.motionch15, R.id.motionch16, R.id.motionch17, R.id.motionch18, R.id.motionch19,
				R.id.motionch20, R.id.motionch21, R.id.motionch22, R.id.motionch23, R.id.motionch24, R.id.motionch25, R.id.motionch26, R.id.motionch27, R.id.motionch28, R.id.motionch29,
				R.id.motionch30, R.id.motionch31, R.id.motionch32,
		};

		videochannelArr = new int[]{
				R.id.videoch1, R.id.videoch2, R.id.videoch3, R.id.videoch4, R.id.videoch5, R.id.videoch6, R.id.videoch7, R.id.videoch8, R.id.videoch9,
				R.id.videoch10, R.id.videoch11, R.id.videoch12, R.id.videoch13, R.id.videoch14, R.id.videoch15, R.id.videoch16, R.id.videoch17, R.id.videoch18, R.id.videoch19,
				R.id.videoch20, R.id.videoch21, R.id.videoch22, R.id.videoch23, R.id.videoch24, R.id.videoch25, R.id.videoch26, R.id.videoch27, R.id.videoch28, R.id.videoch29,
				R.id.videoch30, R.id.videoch31, R.id.videoch32,
		};

		// mChannelCount must be at most 32, since motionchannelArr has 32 ids and index 32 would
		// throw; every id found must also be a ToggleButton in the layout.
		motionToggle = new ToggleButton[mAct.mChannelCount];
		for (int i = 0; i < mAct.mChannelCount; i++) {
			motionToggle[i] = (ToggleButton) mView.findViewById(motionchannelArr[i]);
			motionToggle[i].setOnClickListener(toggleMotionClick);
		}

		videoToggle = new ToggleButton[mAct.mChannelCount];
		for (int i = 0; i < mAct.mChannelCount; i++) {
			videoToggle[i] = (ToggleButton) mView.findViewById(videochannelArr[i]);
			videoToggle[i].setOnClickListener(toggleVideoLossClick);
		}

		// All three detail panels start hidden; setDataPushConfig below shows the ones whose event
		// is enabled.
		layoutMotionChSetting.setVisibility(View.GONE);
		layoutVideoChSetting.setVisibility(View.GONE);
		layoutFireSetting.setVisibility(View.GONE);
		// When the static OEM app name matches this literal, the tamper and line-cross row is
		// shown. Otherwise that row is hidden and the PIR label is replaced with the PIR_ORIGIN
		// string.
		if(IumsApp.mOemAppName.equals("specoplayer")){
			layoutTamperLine.setVisibility(View.VISIBLE);
		}else{
			layoutTamperLine.setVisibility(View.GONE);
			tvPIR.setText(R.string.PIR_ORIGIN);
		}
		
		// The listeners are registered before setDataPushConfig runs. Each setChecked there that
		// changes a box's state therefore runs onCheckedChanged, which writes 1 or 0 back into the
		// list and sets the panel visibility again.
		cbMotion.setOnCheckedChangeListener(this);
		cbSensor.setOnCheckedChangeListener(this);
		cbFire.setOnCheckedChangeListener(this);
		cbPIR.setOnCheckedChangeListener(this);
		cbVideoLoss.setOnCheckedChangeListener(this);
		cbSystemRestart.setOnCheckedChangeListener(this);
		cbSystemDown.setOnCheckedChangeListener(this);
		cbDiskTempOver.setOnCheckedChangeListener(this);
		cbDiskError.setOnCheckedChangeListener(this);
		cbTamper.setOnCheckedChangeListener(this);
		cbLineCross.setOnCheckedChangeListener(this);
		cbBodyTemp.setOnCheckedChangeListener(this);
		cbFlame.setOnCheckedChangeListener(this);

		// Registered before setProgress in setDataPushConfig, so loading a changed fire value also
		// refreshes the value label.
		skFireSetting.setOnSeekBarChangeListener(this);
		
		if(mAct.mArrPushConfig!=null)mAct.mArrPushConfig = mAct.pushRegTask.mListConfig;
		setChannelButtonLayout();
		setDataPushConfig();

	}

	/**
	 * Channel toggles sit in rows of four. Counts of 4, 8, 16 and 32 show 1, 2, 4 and 8 rows in
	 * both the motion and video-loss groups and hide the rest. Any other count leaves every row as
	 * the layout inflated it.
	 */
	private void setChannelButtonLayout() {
		if (mAct.mChannelCount == 4) {
			layoutChannel1_4.setVisibility(View.VISIBLE);
			layoutChannel5_8.setVisibility(View.GONE);
			layoutChannel9_12.setVisibility(View.GONE);
			layoutChannel13_16.setVisibility(View.GONE);
			layoutChannel17_20.setVisibility(View.GONE);
			layoutChannel21_24.setVisibility(View.GONE);
			layoutChannel25_28.setVisibility(View.GONE);
			layoutChannel29_32.setVisibility(View.GONE);
			layoutVideoChannel1_4.setVisibility(View.VISIBLE);
			layoutVideoChannel5_8.setVisibility(View.GONE);
			layoutVideoChannel9_12.setVisibility(View.GONE);
			layoutVideoChannel13_16.setVisibility(View.GONE);
			layoutVideoChannel17_20.setVisibility(View.GONE);
			layoutVideoChannel21_24.setVisibility(View.GONE);
			layoutVideoChannel25_28.setVisibility(View.GONE);
			layoutVideoChannel29_32.setVisibility(View.GONE);
		} else if (mAct.mChannelCount == 8) {
			layoutChannel1_4.setVisibility(View.VISIBLE);
			layoutChannel5_8.setVisibility(View.VISIBLE);
			layoutChannel9_12.setVisibility(View.GONE);
			layoutChannel13_16.setVisibility(View.GONE);
			layoutChannel17_20.setVisibility(View.GONE);
			layoutChannel21_24.setVisibility(View.GONE);
			layoutChannel25_28.setVisibility(View.GONE);
			layoutChannel29_32.setVisibility(View.GONE);
			layoutVideoChannel1_4.setVisibility(View.VISIBLE);
			layoutVideoChannel5_8.setVisibility(View.VISIBLE);
			layoutVideoChannel9_12.setVisibility(View.GONE);
			layoutVideoChannel13_16.setVisibility(View.GONE);
			layoutVideoChannel17_20.setVisibility(View.GONE);
			layoutVideoChannel21_24.setVisibility(View.GONE);
			layoutVideoChannel25_28.setVisibility(View.GONE);
			layoutVideoChannel29_32.setVisibility(View.GONE);
		} else if (mAct.mChannelCount == 16) {
			layoutChannel1_4.setVisibility(View.VISIBLE);
			layoutChannel5_8.setVisibility(View.VISIBLE);
			layoutChannel9_12.setVisibility(View.VISIBLE);
			layoutChannel13_16.setVisibility(View.VISIBLE);
			layoutChannel17_20.setVisibility(View.GONE);
			layoutChannel21_24.setVisibility(View.GONE);
			layoutChannel25_28.setVisibility(View.GONE);
			layoutChannel29_32.setVisibility(View.GONE);
			layoutVideoChannel1_4.setVisibility(View.VISIBLE);
			layoutVideoChannel5_8.setVisibility(View.VISIBLE);
			layoutVideoChannel9_12.setVisibility(View.VISIBLE);
			layoutVideoChannel13_16.setVisibility(View.VISIBLE);
			layoutVideoChannel17_20.setVisibility(View.GONE);
			layoutVideoChannel21_24.setVisibility(View.GONE);
			layoutVideoChannel25_28.setVisibility(View.GONE);
			layoutVideoChannel29_32.setVisibility(View.GONE);
		} else if (mAct.mChannelCount == 32) {
			layoutChannel1_4.setVisibility(View.VISIBLE);
			layoutChannel5_8.setVisibility(View.VISIBLE);
			layoutChannel9_12.setVisibility(View.VISIBLE);
			layoutChannel13_16.setVisibility(View.VISIBLE);
			layoutChannel17_20.setVisibility(View.VISIBLE);
			layoutChannel21_24.setVisibility(View.VISIBLE);
			layoutChannel25_28.setVisibility(View.VISIBLE);
			layoutChannel29_32.setVisibility(View.VISIBLE);
			layoutVideoChannel1_4.setVisibility(View.VISIBLE);
			layoutVideoChannel5_8.setVisibility(View.VISIBLE);
			layoutVideoChannel9_12.setVisibility(View.VISIBLE);
			layoutVideoChannel13_16.setVisibility(View.VISIBLE);
			layoutVideoChannel17_20.setVisibility(View.VISIBLE);
			layoutVideoChannel21_24.setVisibility(View.VISIBLE);
			layoutVideoChannel25_28.setVisibility(View.VISIBLE);
			layoutVideoChannel29_32.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies each list entry into its widget. Entry types not listed in the switch are ignored,
	 * and when a type appears more than once the last entry wins. Enable 1 checks the box; any
	 * other value unchecks it.
	 */
	private void setDataPushConfig(){
		for(int i=0;i<mAct.mArrPushConfig.size();i++){
			switch (mAct.mArrPushConfig.get(i).eventType){
				case MOTION:
					int motionStatus = mAct.mArrPushConfig.get(i).enable;
					int value = mAct.mArrPushConfig.get(i).value;
					if(motionStatus == 1){
						cbMotion.setChecked(true);
						layoutMotionChSetting.setVisibility(View.VISIBLE);
					}else{
						cbMotion.setChecked(false);
						layoutMotionChSetting.setVisibility(View.GONE);
					}
					// The stored mask is applied whether or not motion is enabled, so the toggles
					// show it even while the panel is hidden. A zero mask leaves them untouched.
					setselectMotionChannelMask(value);
					break;
				case SENSOR:
					if(mAct.mArrPushConfig.get(i).enable == 1){
						cbSensor.setChecked(true);
					}else{
						cbSensor.setChecked(false);
					}
					break;
				case FIRE:
					int fireStatus = mAct.mArrPushConfig.get(i).enable;
					int fireValue = mAct.mArrPushConfig.get(i).value;
					if(fireStatus == 1){
						cbFire.setChecked(true);
						layoutFireSetting.setVisibility(View.VISIBLE);
					}else{
						cbFire.setChecked(false);
						layoutFireSetting.setVisibility(View.GONE);
					}
					// The fire value is applied even when fire is disabled, so re-enabling shows
					// the last stored sensitivity.
					skFireSetting.setProgress(fireValue);

					break;
				case PIR:
					if(mAct.mArrPushConfig.get(i).enable == 1){
						cbPIR.setChecked(true);
					}else{
						cbPIR.setChecked(false);
					}
					break;
				case VIDEOLOSS:
					int videoLossValue = mAct.mArrPushConfig.get(i).value;
					if(mAct.mArrPushConfig.get(i).enable == 1){
						cbVideoLoss.setChecked(true);
						layoutVideoChSetting.setVisibility(View.VISIBLE);
					}else{
						cbVideoLoss.setChecked(false);
						layoutVideoChSetting.setVisibility(View.GONE);
					}
					// As with motion, the video-loss mask is applied regardless of the enable
					// flag.
					setselectVideoLossChannelMask(videoLossValue);

					break;
				case SYSTEM_RESTART:
					if(mAct.mArrPushConfig.get(i).enable == 1){
						cbSystemRestart.setChecked(true);
					}else{
						cbSystemRestart.setChecked(false);
					}
					break;
				case SYSTEM_DOWN:
					if(mAct.mArrPushConfig.get(i).enable == 1){
						cbSystemDown.setChecked(true);
					}else{
						cbSystemDown.setChecked(false);
					}
					break;
				case DISK_TEMP:
					if(mAct.mArrPushConfig.get(i).enable == 1){
						cbDiskTempOver.setChecked(true);
					}else{
						cbDiskTempOver.setChecked(false);
					}
					break;
				case DISK_ERROR:
					if(mAct.mArrPushConfig.get(i).enable == 1){
						cbDiskError.setChecked(true);
					}else{
						cbDiskError.setChecked(false);
					}
					break;
					case TAMPER:
						if(mAct.mArrPushConfig.get(i).enable == 1){
							cbTamper.setChecked(true);
						}else{
							cbTamper.setChecked(false);
						}
						break;
				case LINE_CROSS:
					if(mAct.mArrPushConfig.get(i).enable == 1){
						cbLineCross.setChecked(true);
					}else{
						cbLineCross.setChecked(false);
					}
					break;
					case BODY_TEMP:
						if(mAct.mArrPushConfig.get(i).enable == 1){
							cbBodyTemp.setChecked(true);
						}else{
							cbBodyTemp.setChecked(false);
						}
						break;
				case FLAME:
					if(mAct.mArrPushConfig.get(i).enable == 1){
						cbFlame.setChecked(true);
					}else{
						cbFlame.setChecked(false);
					}
					break;
			}
		}
	}
	
	/**
	 * Sets enable on every entry whose eventType equals name, so duplicates all stay in step. An
	 * empty list, or a name with no entry, changes nothing, and the checkbox state is then not
	 * stored anywhere in the list.
	 */
	private void setUpdateSettingArrayConfig(String name, int enable){
		if(mAct.mArrPushConfig.size()!=0){
			for(int i=0;i<mAct.mArrPushConfig.size();i++){
				if(mAct.mArrPushConfig.get(i).eventType.equals(name)) {
					mAct.mArrPushConfig.get(i).enable = enable;
				}
			}
		}
	}
	
	/**
	 * Copies the detail values from the widgets into the list; only save calls this. Each mask is
	 * cast to int, which keeps bits 0 to 31. With all 32 channels on, the mask 0xFFFFFFFF becomes
	 * -1, and setselect...ChannelMask turns -1 back into 32 checked toggles.
	 */
	private void setUpdateSettingDetailValue(){
		for(int i=0;i<mAct.mArrPushConfig.size();i++){
			if(mAct.mArrPushConfig.get(i).eventType.equals(MOTION)) {
				mAct.mArrPushConfig.get(i).value = (int) getSelectedMotionChannelMask();
			}else if(mAct.mArrPushConfig.get(i).eventType.equals(VIDEOLOSS)) {
				mAct.mArrPushConfig.get(i).value = (int) getSelectedVideoLossChannelMask();
			}else if(mAct.mArrPushConfig.get(i).eventType.equals(FIRE)) {
				mAct.mArrPushConfig.get(i).value = skFireSetting.getProgress();
			}
		}
	}

	/**
	 * Builds the save handler and gives it to the activity along with the title view, passing null
	 * in the other slot.
	 */
	private void setBtListener() {
		listenerSave = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setUpdateSettingDetailValue();
				// By now the list holds both the enable flags written by onCheckedChanged and the
				// detail values just copied, so it is complete when deviceConnect is called with
				// the stored device info.
				mAct.deviceConnect(mAct.mDeviceInfo, 3);
			}
		};
		mAct.setBtListenerDeviceSaveVisibleInvisible(mAct.mViewTitleTop, null, listenerSave);
	}

	/**
	 * These lifecycle overrides only call super. The view, toggle arrays and listeners are rebuilt
	 * by the next onCreateView through initialize.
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

	/**
	 * Dispatches on the view id of the checkbox that changed, sets the event's flag to 1 or 0 and
	 * writes it into the list at once. Motion, fire and video loss also show or hide their detail
	 * panels, so panel visibility always follows the box.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.cbMotion) {
			if (isChecked) {
				mMotion = 1;
				layoutMotionChSetting.setVisibility(View.VISIBLE);
			} else {
				mMotion = 0;
				layoutMotionChSetting.setVisibility(View.GONE);
			}
			// Only enable is written here; the motion mask is copied into the list on save by
			// setUpdateSettingDetailValue.
			setUpdateSettingArrayConfig(MOTION,mMotion);

		} else if (id == R.id.cbSensor) {
			if (isChecked) {
				mSensor = 1;
			} else {
				mSensor = 0;
			}
			setUpdateSettingArrayConfig(SENSOR,mSensor);

		} else if (id == R.id.cbFire) {
			if (isChecked) {
				mFire = 1;
				layoutFireSetting.setVisibility(View.VISIBLE);
			} else {
				mFire = 0;
				layoutFireSetting.setVisibility(View.GONE);
			}
			setUpdateSettingArrayConfig(FIRE,mFire);

		} else if (id == R.id.cbPIR) {
			if (isChecked) {
				mPIR = 1;
			} else {
				mPIR = 0;
			}
			setUpdateSettingArrayConfig(PIR,mPIR);
		} else if (id == R.id.cbVideoLoss) {
			if (isChecked) {
				mVideoLoss = 1;
				layoutVideoChSetting.setVisibility(View.VISIBLE);
			} else {
				mVideoLoss = 0;
				layoutVideoChSetting.setVisibility(View.GONE);
			}
			setUpdateSettingArrayConfig(VIDEOLOSS,mVideoLoss);
		} else if (id == R.id.cbSystemRestart) {
			if (isChecked) {
				mSystemRestart = 1;
			} else {
				mSystemRestart = 0;
			}
			setUpdateSettingArrayConfig(SYSTEM_RESTART,mSystemRestart);

		} else if (id == R.id.cbSystemDown) {
			if (isChecked) {
				mSystemDown = 1;
			} else {
				mSystemDown = 0;
			}
			setUpdateSettingArrayConfig(SYSTEM_DOWN,mSystemDown);
		} else if (id == R.id.cbDiskTempOver) {
			if (isChecked) {
				mDiskTemp = 1;
			} else {
				mDiskTemp = 0;
			}
			setUpdateSettingArrayConfig(DISK_TEMP,mDiskTemp);
		} else if (id == R.id.cbDiskError) {
			if (isChecked) {
				mDiskErr = 1;
			} else {
				mDiskErr = 0;
			}
			setUpdateSettingArrayConfig(DISK_ERROR,mDiskErr);

		} else if (id == R.id.cbTamper) {
			if (isChecked) {
				mTamper = 1;
			} else {
				mTamper = 0;
			}
			setUpdateSettingArrayConfig(TAMPER,mTamper);

		} else if (id == R.id.cbLine_cross) {
			if (isChecked) {
				mLineCross = 1;
			} else {
				mLineCross = 0;
			}
			setUpdateSettingArrayConfig(LINE_CROSS,mLineCross);

		} else if (id == R.id.cbBody_temp) {
			if (isChecked) {
				mBodyTemp = 1;
			} else {
				mBodyTemp = 0;
			}
			setUpdateSettingArrayConfig(BODY_TEMP,mBodyTemp);

		} else if (id == R.id.cbFlame) {
			if (isChecked) {
				mFlame = 1;
			} else {
				mFlame = 0;
			}
			setUpdateSettingArrayConfig(FLAME,mFlame);
		}
	}

	/**
	 * Toggle clicks take no action here; a ToggleButton flips its own checked state, and that
	 * state is read only when save builds the masks.
	 */
	View.OnClickListener toggleMotionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	View.OnClickListener toggleVideoLossClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Sets bit i for each checked toggle i; 1L keeps bit 31 from turning into a negative int
	 * shift. For example, with toggles 0 and 2 checked out of 4, the result is binary 101, which
	 * is 5.
	 */
	public long getSelectedMotionChannelMask() {
		long selectedMotionChannelMask = 0;
		for (int i = 0; i < motionToggle.length; i++)
			if (motionToggle[i].isChecked())
				selectedMotionChannelMask |= (1L << i);
		return selectedMotionChannelMask;
	}

	/**
	 * Builds the video-loss mask the same way, so bit i is set when toggle i is checked.
	 */
	public long getSelectedVideoLossChannelMask() {
		long selectedVideoLossChannelMask = 0;
		for (int i = 0; i < videoToggle.length; i++)
			if (videoToggle[i].isChecked()) selectedVideoLossChannelMask |= (1L << i);
		return selectedVideoLossChannelMask;
	}

	/**
	 * A zero mask returns early and leaves every motion toggle as it already was. Otherwise the
	 * binary string only sets the loop length: a negative int sign-extends to a 64-character
	 * string, so substring(32,64) caps the loop at 32 bits. For a positive value the length is the
	 * highest set bit plus one, e.g. 5 gives "101", so toggles 0 to 2 are set and higher toggles
	 * are left unchanged. Bits at or above mChannelCount have no toggle and are skipped.
	 */
	private void setselectMotionChannelMask(int value) {
		if(value != 0){
			long selectedMotionChannelMask = value;
			String expression = "";
			if(Long.toBinaryString(selectedMotionChannelMask).length() == 64){
				expression = Long.toBinaryString(selectedMotionChannelMask).substring(32,64);
			}else{
				expression = Long.toBinaryString(selectedMotionChannelMask);
			}

			for(int i=0; i < expression.length() && i < motionToggle.length;i++){
				// Bit i is read from the int rather than from the binary string; this is valid
				// because i stays below 32. For example, 6 leaves toggle 0 off and turns toggles 1
				// and 2 on.
				if(((value>>i) & 1) != 0){
					motionToggle[i].setChecked(true);
				}else{
					motionToggle[i].setChecked(false);
				}
			}
		}
	}

	/**
	 * Same decoding as the motion mask, applied to videoToggle. A zero mask leaves the toggles
	 * unchanged, and bits at or above mChannelCount are skipped.
	 */
	private void setselectVideoLossChannelMask(int value) {
		if(value != 0){
			long selectedVideoLossChannelMask = value;
			String expression = "";
			if(Long.toBinaryString(selectedVideoLossChannelMask).length() == 64){
				expression = Long.toBinaryString(selectedVideoLossChannelMask).substring(32,64);
			}else{
				expression = Long.toBinaryString(selectedVideoLossChannelMask);
			}

			for(int i=0; i < expression.length() && i < videoToggle.length;i++){
				// Bit i of the int drives toggle i, so channel numbering here matches
				// getSelectedVideoLossChannelMask.
				if(((value>>i) & 1) != 0){
					videoToggle[i].setChecked(true);
				}else{
					videoToggle[i].setChecked(false);
				}
			}
		}
	}

	/**
	 * Refreshes the label with the FIRE_SENSIVILITY format for both user drags and setProgress
	 * calls. The list gets the value only when save runs.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		tvFireValue.setText(String.format(getString(R.string.FIRE_SENSIVILITY), progress));
	}

	/**
	 * No action is needed at the start or end of a drag, because the progress is read directly
	 * from the seek bar when saving.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
