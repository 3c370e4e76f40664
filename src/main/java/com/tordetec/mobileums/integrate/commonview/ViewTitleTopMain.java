/*
 * A title bar that inflates its layout into itself and shows either a title text or a search
 * field, plus up to six action buttons. Both constructors store the context and call layoutInit,
 * which binds the child views to fields. The other methods act on those fields, so they rely on
 * that binding having found each view. Callers set the title, wire the buttons through one of the
 * two listener setters, switch between title and search field, and open or close the soft keyboard
 * for the search field.
 */
package com.tordetec.mobileums.integrate.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;

public class ViewTitleTopMain extends LinearLayout {

	/**
	 * Kept so that layoutInit and showHideKeyboard can fetch system services after construction.
	 */
	private Context mContext;
	
	private TextView mTvTitle;

	private Button mBtMenu;
	private Button mBtSearch;
	private Button mBtAdd;
	private Button mBtedit;
	private Button mBtClose;
	private Button mBtDelete;
	
	/**
	 * Public so that callers can read or watch the search text directly.
	 */
	public EditText mEtSearch;
	
	/**
	 * Used when the bar is created in code; the two-argument constructor is the one Android calls
	 * when inflating it from XML.
	 */
	public ViewTitleTopMain(Context context) {
		super(context);

		mContext = context;

		layoutInit();
	}

	public ViewTitleTopMain(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		layoutInit();
	}
	
	private void layoutInit() {			
		LayoutInflater inflate =
				(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as children of this LinearLayout
		// and returns this, so findViewById on vi searches the bar's own children.
		try {
			// 인크루드하고자 하는 xml 데이터 연결.
			View vi = inflate.inflate(R.layout.view_title_top_main, this);
			
			mTvTitle = (TextView)vi.findViewById(R.id.tvTitle);
			
			mBtMenu = (Button)vi.findViewById(R.id.btMenu);
			mBtSearch = (Button)vi.findViewById(R.id.btSearch);
			mBtAdd = (Button)vi.findViewById(R.id.btAdd);
			mBtedit = (Button)vi.findViewById(R.id.btEdit);
			mBtClose = (Button)vi.findViewById(R.id.btClose);
			mBtDelete = (Button)vi.findViewById(R.id.btDelete);
			
			mEtSearch = (EditText)vi.findViewById(R.id.etSearchDevice);
			
		}
		catch (Exception e) {

		}

		IumsApp iumsApp = (IumsApp) mContext.getApplicationContext();
	}
	
	/**
	 * When bFlag is true, the search field takes the title's place. GONE rather than INVISIBLE
	 * lets the shown view take over the hidden one's space.
	 */
	public void setTitleChangedSearchInput(boolean bFlag) {
		if (bFlag) {
			mEtSearch.setVisibility(View.VISIBLE);
			mTvTitle.setVisibility(View.GONE);
		}
		else {
			mEtSearch.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A null listener hides its button with INVISIBLE, which keeps the button's space so the
	 * others stay in place; for example, passing null only for ocAdd leaves a gap where Add was. A
	 * non-null listener shows the button and replaces its click listener.
	 */
	public void setBtListenerVisibleInvisible(
			OnClickListener ocMenu,
			OnClickListener ocSearch,
			OnClickListener ocAdd,
			OnClickListener ocEdit,
			OnClickListener ocClose,
			OnClickListener ocDelete) {
		
		if (ocMenu == null) 
			mBtMenu.setVisibility(View.INVISIBLE);
		else {
			mBtMenu.setVisibility(View.VISIBLE);
			mBtMenu.setOnClickListener(ocMenu);
		}

		if (ocSearch == null) 
			mBtSearch.setVisibility(View.INVISIBLE);
		else {
			mBtSearch.setVisibility(View.VISIBLE);
			mBtSearch.setOnClickListener(ocSearch);
		}
		
		if (ocAdd == null)
			mBtAdd.setVisibility(View.INVISIBLE);
		else {
			mBtAdd.setVisibility(View.VISIBLE);
			mBtAdd.setOnClickListener(ocAdd);
		}
		if (ocEdit == null) 
			mBtedit.setVisibility(View.INVISIBLE);
		else {
			mBtedit.setVisibility(View.VISIBLE);
			mBtedit.setOnClickListener(ocEdit);
		}
		
		// Unlike the other five buttons, a null close listener removes the button with GONE, so it
		// takes no space.
		if (ocClose == null) 
			mBtClose.setVisibility(View.GONE);
		else {
			mBtClose.setVisibility(View.VISIBLE);
			mBtClose.setOnClickListener(ocClose);
		}
		
		if (ocDelete == null) 
			mBtDelete.setVisibility(View.INVISIBLE);
		else {
			mBtDelete.setVisibility(View.VISIBLE);
			mBtDelete.setOnClickListener(ocDelete);
		}
		
	}

	/**
	 * nTitleResID must be a string resource ID, which TextView.setText(int) resolves.
	 */
	public void setTitle(int nTitleResID) {
		mTvTitle.setText(nTitleResID);
	}

	/**
	 * The same wiring as setBtListenerVisibleInvisible, except that a null listener uses GONE for
	 * every button, so the remaining buttons close up the space.
	 */
	public void setBtListenerVisibleGone(
			OnClickListener ocMenu,
			OnClickListener ocSearch,
			OnClickListener ocAdd,
			OnClickListener ocEdit,
			OnClickListener ocClose,
			OnClickListener ocDelete) {
		
		if (ocMenu == null) 
			mBtMenu.setVisibility(View.GONE);
		else {
			mBtMenu.setVisibility(View.VISIBLE);
			mBtMenu.setOnClickListener(ocMenu);
		}

		if (ocSearch == null) 
			mBtSearch.setVisibility(View.GONE);
		else {
			mBtSearch.setVisibility(View.VISIBLE);
			mBtSearch.setOnClickListener(ocSearch);
		}
		
		if (ocAdd == null)
			mBtAdd.setVisibility(View.GONE);
		else {
			mBtAdd.setVisibility(View.VISIBLE);
			mBtAdd.setOnClickListener(ocAdd);
		}
		if (ocEdit == null) 
			mBtedit.setVisibility(View.GONE);
		else {
			mBtedit.setVisibility(View.VISIBLE);
			mBtedit.setOnClickListener(ocEdit);
		}
		
		if (ocClose == null) 
			mBtClose.setVisibility(View.GONE);
		else {
			mBtClose.setVisibility(View.VISIBLE);
			mBtClose.setOnClickListener(ocClose);
		}
		
		if (ocDelete == null) 
			mBtDelete.setVisibility(View.GONE);
		else {
			mBtDelete.setVisibility(View.VISIBLE);
			mBtDelete.setOnClickListener(ocDelete);
		}		

	}

	public void showHideKeyboard(boolean bShow) {
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Focus is requested before showing the keyboard, so the keyboard has a focused field to
		// type into. Hiding uses the search field's window token to name the window whose keyboard
		// should close.
		if (bShow) {
  			mEtSearch.requestFocus();
  			imm.showSoftInput(mEtSearch, 0);
  		}
		else {
			imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);		
		}
	}

}
