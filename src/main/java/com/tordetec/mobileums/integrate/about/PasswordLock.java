/*
 * Screen for turning a password lock on or off. The toggle shows or hides the two password fields
 * and updates mIsLockChecked, and the button then acts on that state. With the toggle on, the
 * button saves the lock when both fields are filled and match; with it off, the button clears the
 * lock. State is stored in SharePref under "isPasswordLock" and "savePasswordLock", and both
 * success paths finish the activity.
 */
package com.tordetec.mobileums.integrate.about;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelectXMLMgr;

public class PasswordLock extends Activity implements View.OnClickListener {

    private static final String TAG = "PasswordLock";

    private ToggleButton password_Lock_OnOff;
    private TextView new_pwd_Txt, confirm_pwd_Txt;
    private EditText new_pwd_Edit, confirm_pwd_Edit;
    private Button password_Lock_Btn;
    /**
     * Mirrors the toggle. Only the button handler reads it, so nothing is stored until the button
     * is pressed.
     */
    private boolean mIsLockChecked;
    private ChannelSelectXMLMgr pwdLockXMLMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passwordlock);

        password_Lock_OnOff = (ToggleButton) findViewById(R.id.password_lock_onoff);
        new_pwd_Txt = (TextView) findViewById(R.id.new_pwd_txt);
        confirm_pwd_Txt = (TextView) findViewById(R.id.confirm_pwd_txt);
        new_pwd_Edit = (EditText) findViewById(R.id.new_pwd_edit);
        confirm_pwd_Edit = (EditText) findViewById(R.id.confirm_pwd_edit);
        password_Lock_Btn = (Button) findViewById(R.id.password_lock_btn);

        mIsLockChecked = SharePref.getSharedValue("isPasswordLock", false);
        password_Lock_OnOff.setChecked(mIsLockChecked);
        // This runs before the listener is attached at the end of onCreate, so restoring the saved
        // state sets the fields' visibility directly instead of going through mToggleListener.
        isToggleState(password_Lock_OnOff.isChecked());

        // Caps typing in the new-password field at 8 characters. The confirm field has no such
        // cap.
        new_pwd_Edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(8)});

        password_Lock_OnOff.setOnCheckedChangeListener(mToggleListener);
        password_Lock_Btn.setOnClickListener(this);
    }

    CompoundButton.OnCheckedChangeListener mToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            isToggleState(b);
            mIsLockChecked = b;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.password_lock_btn:

                // With the lock on, an empty new field is reported first, then an empty confirm
                // field, and only matching non-empty entries are saved. For example, "1234" and
                // "1234" saves "1234" and closes, while "1234" and "1235" shows a mismatch and
                // stays open.
                if(mIsLockChecked) {
                    if(new_pwd_Edit.length() > 8) {
                        toastMsg("");
                    }
                    if(new_pwd_Edit.getText().toString().equals("")) {
                        toastMsg("Please input new password");
                    }else if(confirm_pwd_Edit.getText().toString().equals("")) {
                        toastMsg("Please input confirm");
                    }else if(new_pwd_Edit.getText().toString().equals(confirm_pwd_Edit.getText().toString()) ) {

                        SharePref.setShared("isPasswordLock", true);
                        // The confirm text is stored, which equals the new text at this point.
                        SharePref.setShared("savePasswordLock", confirm_pwd_Edit.getText().toString());
                        toastMsg("Password Lock On");
                        finish();

                    }else{
                        toastMsg("Password not equals");
                    }
                }else{
                    // With the lock off, mIsLockChecked is false here, so this clears the flag and
                    // the saved password.
                    SharePref.setShared("isPasswordLock", mIsLockChecked);
                    SharePref.setShared("savePasswordLock", "");
                    toastMsg("Password Lock Off");
                    finish();
                }

                break;

            default:
                break;
        }
    }

    /**
     * INVISIBLE hides the labels and fields while keeping the space they take in the layout.
     */
    public void isToggleState(boolean b) {

        if (b) {
            new_pwd_Txt.setVisibility(View.VISIBLE);
            new_pwd_Edit.setVisibility(View.VISIBLE);
            confirm_pwd_Txt.setVisibility(View.VISIBLE);
            confirm_pwd_Edit.setVisibility(View.VISIBLE);
        } else {
            new_pwd_Txt.setVisibility(View.INVISIBLE);
            new_pwd_Edit.setVisibility(View.INVISIBLE);
            confirm_pwd_Txt.setVisibility(View.INVISIBLE);
            confirm_pwd_Edit.setVisibility(View.INVISIBLE);
        }
    }

    public void toastMsg(String msg) {
        Toast.makeText(PasswordLock.this, msg, Toast.LENGTH_SHORT).show();
    }
}
