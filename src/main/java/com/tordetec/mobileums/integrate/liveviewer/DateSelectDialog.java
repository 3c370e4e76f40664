/*
 * Custom dialog whose own layout supplies a content area and OK and Cancel buttons. setContentView
 * is overridden to only store the caller's view or inflated layout; onCreate installs the dialog's
 * layout and then places the stored view into the content area, so it must be set before the
 * dialog is first shown, which is when onCreate runs. OK calls the positive listener but leaves
 * the dialog open; Cancel calls the negative listener and then dismisses.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordetec.mobileums.integrate.R;

public class DateSelectDialog extends Dialog {

	private static final String TAG = "DateSelectDialog"; 
	private LayoutInflater mLayoutInflater;
	
	private Button btDialogOk; // 메시지 창의 확인 버튼
	private Button btDialogCancel; // 메시지 창의 취소 버튼

	private DialogInterface.OnClickListener mOkListener;
	private DialogInterface.OnClickListener mCancelListener;
	
	private View mContentView;
	private View mView;
	
	private CharSequence mTitle;
	private CharSequence mMessage;
	private CharSequence mOk;
	private CharSequence mCancel;
	private CharSequence mMessage2;
	
	private LinearLayout layoutTitle;
	private LinearLayout layoutContent;
	
	public DateSelectDialog(Context context) {
		super(context, R.style.FullHeightDialog);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mView = mLayoutInflater.inflate(R.layout.date_select_dialog, null);

		ActionBar.LayoutParams paramT = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		// Uses the two-argument overload, which is not overridden here, so the dialog's own layout
		// reaches Dialog rather than being stored as content.
		setContentView(mView, paramT);

		
		// 다이얼로그 멤버 초기화
		layoutTitle = 	(LinearLayout) 	mView.findViewById(R.id.layout_dialog_title_area);
		layoutContent = (LinearLayout) 	mView.findViewById(R.id.layout_dialog_content_area);
		btDialogOk = 	(Button) 		mView.findViewById(R.id.btdialogok);
		btDialogCancel = (Button) 		mView.findViewById(R.id.btdialogcancel);

		btDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, OK does nothing and the dialog stays open.
				if( mOkListener != null )
					mOkListener.onClick(DateSelectDialog.this, DialogInterface.BUTTON_POSITIVE);
			}
		});

		btDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mCancelListener != null )
					mCancelListener.onClick(DateSelectDialog.this, DialogInterface.BUTTON_NEGATIVE);
				
				// Runs whether or not a cancel listener was set.
				DateSelectDialog.this.dismiss();
			}
		});

		// 셋컨텐츠뷰에 의해 셋팅된 컨텐츠를 컨텐츠 영역에 설정
		if( mContentView != null ) {
			// Clears any placeholder views in the content area before adding the caller's view.
			layoutContent.removeAllViews();
			layoutContent.addView(mContentView);
		}
		
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent; it is attached later in onCreate.
		mContentView = mLayoutInflater.inflate(layoutResID, null);
	}

	@Override
	public void setContentView(View view) {
		mContentView = view;
	}

	
	public void setPositiveButton(android.content.DialogInterface.OnClickListener listener) {
		mOkListener = listener;
	}

	public void setNegativeButton(android.content.DialogInterface.OnClickListener listener) {		
		mCancelListener = listener;
	}
}
