/*
 * A title bar with a menu button and a save button, both inflated into this LinearLayout and bound
 * by layoutInit during construction. Callers set the title from a string resource ID and call the
 * listener setter, so both fields must have been found in the layout.
 */
package com.tordetec.mobileums.integrate.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;

public class ViewTitleTopSave extends LinearLayout {

    private Context mContext;

    private TextView mTvTitle;

    private Button mBtMenu;
    private Button mBtSave;

    public ViewTitleTopSave (Context context) {
        super(context);

        mContext = context;

        layoutInit();
    }

    public ViewTitleTopSave(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        layoutInit();
    }

    private void layoutInit() {
        LayoutInflater inflate =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of this bar, so the
        // lookups search them.
        try {
            // 인크루드할 xml 데이터 설정
            View vi = inflate.inflate(R.layout.view_title_top_save, this);

            mTvTitle = (TextView)vi.findViewById(R.id.tvDeviceAddTitle);

            mBtMenu = (Button)vi.findViewById(R.id.btMenu);
            mBtSave = (Button)vi.findViewById(R.id.btDeviceSave);

        }
        catch (Exception e) {

        }

        IumsApp iumsApp = (IumsApp) mContext.getApplicationContext();
    }

    /**
     * Each null listener hides its button with INVISIBLE, so the other button keeps its position.
     * Each non-null listener shows its button and replaces that button's click listener. For
     * example, (menuListener, null) leaves an empty slot where Save was.
     */
    public void setBtListenerDeviceSaveVisibleInvisible(
            OnClickListener ocMenu,
            OnClickListener ocSave
           ) {

        if (ocMenu == null)
            mBtMenu.setVisibility(View.INVISIBLE);
        else {
            mBtMenu.setVisibility(View.VISIBLE);
            mBtMenu.setOnClickListener(ocMenu);
        }

        if (ocSave == null)
            mBtSave.setVisibility(View.INVISIBLE);
        else {
            mBtSave.setVisibility(View.VISIBLE);
            mBtSave.setOnClickListener(ocSave);
        }


    }

    public void setTitle(int nTitleResID) {
        mTvTitle.setText(nTitleResID);
    }



}
