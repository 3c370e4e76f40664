/*
 * Lets the user turn a password lock on or off and set its password, storing both through
 * SharePref under isPasswordLock and savePasswordLock. The checkbox only shows or hides the entry
 * rows. Turning it off clears both stored values at once, while turning it on stores nothing until
 * the confirm button passes validation.
 */
package com.tordetec.mobileums.integrate.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.SharePref;

/**
 * <pre class="code">
 *
 * <b>주요기능 </b>
 *
 * 비밀번호 설정
 * 
 * </pre>
 *
 */
public class ActPasswordLock extends Activity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "ActPasswordLock";
	
	private CheckBox password_Lock_OnOff;
	private TextView new_pwd_Txt, confirm_pwd_Txt;
	private EditText new_pwd_Edit, confirm_pwd_Edit;
	private Button password_Lock_Btn;
	private LinearLayout layoutNewPw;
	private LinearLayout layoutConfirmPw;
	private LinearLayout layoutConfirmBtn;
	private boolean mIsLockChecked;

	/**
	 * 화면 켰을때 생성, 화면의 모든 레이아웃 아이디 얻기
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fra_passwordlock);

		password_Lock_OnOff		= (CheckBox) findViewById(R.id.cb_passoword_lock_onoff);

		new_pwd_Txt				= (TextView) findViewById(R.id.new_pwd_txt);
		confirm_pwd_Txt			= (TextView) findViewById(R.id.confirm_pwd_txt);
		
		new_pwd_Edit			= (EditText) findViewById(R.id.new_pwd_edit);		// 새 비밀번호
		confirm_pwd_Edit		= (EditText) findViewById(R.id.confirm_pwd_edit);	// 비밀번호 confirm
		
		password_Lock_Btn		= (Button) findViewById(R.id.password_lock_btn);	// 확인 버튼
		
		layoutNewPw				= (LinearLayout) findViewById(R.id.layout_pwlock_new_pw);
		layoutConfirmPw			= (LinearLayout)findViewById(R.id.layout_pwlock_confirm);
		layoutConfirmBtn		= (LinearLayout)findViewById(R.id.layout_pwlock_btn);
		
		/* 비밀번호 프리퍼런스 값 상태즉 전역해서 가져오자*/
		mIsLockChecked = SharePref.getSharedValue("isPasswordLock", false);
		
		// The stored state is set before mToggleListener is attached at the end of onCreate, so
		// restoring it does not fire the listener. isToggleState is then called directly; with the
		// lock off, this clears the stored values again and shows the off message.
		password_Lock_OnOff.setChecked(mIsLockChecked);
		//------------------------------------------------
		isToggleState(password_Lock_OnOff.isChecked());	// 버튼의 on/off 상태를 판단함
		//------------------------------------------------
		new_pwd_Edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });	// 길이제한
		
		password_Lock_OnOff.setOnCheckedChangeListener(mToggleListener);
		password_Lock_Btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.password_lock_btn) {	// 비밀번호 등록 완료
			if(new_pwd_Edit.length() > 8) {
				toastMsg("");
			}
			// Checks run in order: empty new password, empty confirmation, then equality, and only
			// the first failure is reported. For example, new 1234 with confirm 1234 saves and
			// closes the screen, while 1234 with 1235 shows the not-valid message and keeps the
			// screen open.
			if(new_pwd_Edit.getText().toString().equals("")) {
				toastMsg(getString(R.string.PW_LOCK_NEW_PASSWORD));
			}else if(confirm_pwd_Edit.getText().toString().equals("")) {
				toastMsg(getString(R.string.PW_LOCK_NEW_PASSWORD_CONFIRM));
			}else if(new_pwd_Edit.getText().toString().equals(confirm_pwd_Edit.getText().toString())) {
				// The flag and the password are written together so both keys agree. The
				// confirmation text is what gets stored, and it equals the new password at this
				// point.
				SharePref.setShared("isPasswordLock", true);
				SharePref.setShared("savePasswordLock", confirm_pwd_Edit.getText().toString());
				toastMsg(getString(R.string.PW_LOCK_ON));
				finish();
			}else {
				toastMsg(getString(R.string.PW_LOCK_NOT_VALID));
			}
		}
	}

	/**
	 * 잠금 온  
	 */
	CompoundButton.OnCheckedChangeListener mToggleListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each user toggle re-runs isToggleState, so switching off saves immediately, while
			// switching on only reveals the entry rows.
			isToggleState(isChecked);
			mIsLockChecked = isChecked;
		}
	};
	
	/** 
	 * 설정이나 해제 상태설정 
	 */
	public void isToggleState(boolean isChecked) {
		if(isChecked) {	// on 일때 상태처리
			layoutNewPw.setVisibility(View.VISIBLE);
			layoutConfirmPw.setVisibility(View.VISIBLE);
			layoutConfirmBtn.setVisibility(View.VISIBLE);
		}else {			// off 일때 상태처리
			layoutNewPw.setVisibility(View.GONE);
			layoutConfirmPw.setVisibility(View.GONE);
			layoutConfirmBtn.setVisibility(View.GONE);
		}
		setCheckedLockPassWord(isChecked);
	}
	
	/**
	 * 잠금설정 해제와 설정값 저장
	 */
	private void setCheckedLockPassWord(boolean isChecked) {
		// Only the off direction touches storage. The on state is saved only by a successful
		// confirm in onClick, so leaving after switching on without confirming keeps the lock off
		// in storage.
		if (!isChecked) {	// on->off 값 저장
			SharePref.setShared("isPasswordLock", false);
			SharePref.setShared("savePasswordLock", "");
			toastMsg(getString(R.string.PW_LOCK_OFF));
		}
	}
	
	/**
	 * 토스트 메세지 설정
	 */
	public void toastMsg(String Message) {
		Toast.makeText(ActPasswordLock.this, Message, Toast.LENGTH_SHORT).show();
	}
}
