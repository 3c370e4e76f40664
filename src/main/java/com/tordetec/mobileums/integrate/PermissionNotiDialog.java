/*
 * Full-height dialog that wraps caller content in a container with an OK button. The one-argument
 * setContentView overrides only store the content, inflating a layout id first. onCreate then sets
 * the container as the window content and places the stored view in its content area. OK writes
 * "permission_popup" = true to the app preferences, calls the optional positive listener with this
 * dialog and BUTTON_POSITIVE, and then dismisses. Content set after the first onCreate is stored
 * but not shown.
 */
package com.tordetec.mobileums.integrate;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordetec.mobileums.integrate.util.PrintLog;

public class PermissionNotiDialog extends Dialog {

	private final static String TAG = PermissionNotiDialog.class.getSimpleName();
	private Button btDialogOk;
	private LinearLayout layoutContent;
	private View mContentView;
	private LayoutInflater mLayoutInflater;
	private View mView;
	private Button btDialogCancel;
	private DialogInterface.OnClickListener mOkListener;

	public PermissionNotiDialog(Context context) {
		super(context, R.style.FullHeightDialog);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mView = mLayoutInflater.inflate(R.layout.dialog_permission_container, null);
		// MATCH_PARENT in both directions lets the container fill the full-height dialog window.
		ActionBar.LayoutParams layoutParmas = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		// The two-argument form is not overridden, so it reaches Dialog's own method and really
		// sets the window content.
		setContentView(mView, layoutParmas);

		layoutContent = (LinearLayout) mView.findViewById(R.id.layout_dialog_content_area);
		btDialogOk = (Button) mView.findViewById(R.id.btdialogok);
		btDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no editor is returned, the click does nothing and the dialog stays open.
				if(IumsApp.mPref.edit() == null) {
					return;
				}
				// commit writes before returning, so MenuList sees the flag the next time it
				// checks.
				IumsApp.mPref.edit().putBoolean("permission_popup", true).commit();
				if(mOkListener != null) {
					// The listener runs before dismiss, so the dialog is still showing when it is
					// called.
					mOkListener.onClick(PermissionNotiDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
				dismiss();
			}
		});
		// onCreate runs once per dialog, so only content stored before the first show is placed
		// here.
		if(mContentView != null) {
			layoutContent.removeAllViews();
			layoutContent.addView(mContentView);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		PrintLog.i(TAG, "here setContentView11111");
		mContentView = mLayoutInflater.inflate(layoutResID, null);
	}

	@Override
	public void setContentView(View view) {
		PrintLog.i(TAG, "here setContentView");
		mContentView = view;
	}

	/**
	 * 다이얼로그 OK 버튼 클릭 시 처리할 리스너 설정
	 */
	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		// The field is read at click time, so the listener may be set before or after show.
		mOkListener = listener;
	}
}
