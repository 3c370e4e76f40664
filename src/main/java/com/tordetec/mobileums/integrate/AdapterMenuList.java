/*
 * Feeds a ListView with one row per string in the given list. Each row's child views are looked up
 * once, when the row is first inflated, and then cached in a ViewHolder on the row's tag. The row
 * text is the string at that position. The row background is the black variant for the OEM names
 * "mdviewer" and "mgate", and the normal one for every other name.
 */
package com.tordetec.mobileums.integrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterMenuList extends BaseAdapter {

	private static final String TAG = AdapterMenuList.class.getSimpleName();
	private ArrayList<String> mListMenus;
	private Context mContext;
	private LayoutInflater mInflater;
	private int mResId;
	private String mOemName;
	public AdapterMenuList(Context context,
			int resIdList, ArrayList<String> mListMenu, String oemName) {
		mContext = context;
		mResId = resIdList;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is stored by reference, so the row count and labels always follow that
		// list's current contents.
		mListMenus = mListMenu;
		mOemName = oemName;
	}

	@Override
	public int getCount() {
		return mListMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return mListMenus.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		// The id is the label's hashCode, so two rows with the same text get the same id.
		return mListMenus.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if(convertView == null){
			// A new row is inflated only when no recycled view is offered; its three child views
			// are found once and kept in the holder.
			convertView = mInflater.inflate(mResId, null);
			holder = new ViewHolder();
			holder.imgv_menu_list_row = (ImageView)convertView.findViewById(R.id.imgv_menu_list_row);
			holder.textRow = (TextView)convertView.findViewById(R.id.textrow1);
			holder.layout_menu_list = (LinearLayout)convertView.findViewById(R.id.layout_menu_list);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set on its tag when it was first inflated.
			holder = (ViewHolder)convertView.getTag();
		}
		holder.textRow.setText(mListMenus.get(position).toString());
		
		// mOemName must not be null, or this call throws when each row is drawn.
		if(mOemName.equals("mdviewer") || mOemName.equals("mgate")) {
			holder.layout_menu_list.setBackgroundResource(R.drawable.btn_menu_list_black);
		} else {
			holder.layout_menu_list.setBackgroundResource(R.drawable.btn_menu_list);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so that scrolling does not repeat findViewById for each row.
	 */
	class ViewHolder {
		TextView textRow;
		ImageView imgv_menu_list_row;
		LinearLayout layout_menu_list;
	}
}
