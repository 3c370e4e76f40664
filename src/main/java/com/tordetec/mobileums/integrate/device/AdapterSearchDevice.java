/*
 * Lists devices in a searchable list where each row shows a device name, its address and a
 * push-registration toggle. The constructor moves every given device into a private master copy
 * and empties the shown list, so rows appear only after getTextFilter refills it from that copy.
 * getView binds each row and wires its toggle, which reports clicks to a
 * ListBtnSearchClickListener with cmd 1 to register or 0 to unregister, plus the row position.
 */
package com.tordetec.mobileums.integrate.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterSearchDevice extends ArrayAdapter<TableDataDevice> {

	private static final String TAG = AdapterSearchDevice.class.getSimpleName();
	private PushXMLManager pushMgr;
	private LayoutInflater mInflater;
	private Context mContext;
	private int mResId;
	private ViewHolder holder = null;
	private ListBtnSearchClickListener listBtnClickListener;
	private int mCmd = 0;
	private TableDataDevice mItem;
	private int mPostion;
	
	private List<TableDataDevice> arrayList;
	private List<TableDataDevice> tempList;
	
	/**
	 * The same list object backs the adapter through super, so clearing it after the copy leaves
	 * the adapter with zero items; a null list skips the copy.
	 */
	public AdapterSearchDevice(Context context, int textViewResourceId, List<TableDataDevice> objects, ListBtnSearchClickListener listBtnClickListener) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mResId = textViewResourceId;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arrayList = objects;
		this.listBtnClickListener = listBtnClickListener;
		if(arrayList != null) {
			// keep a full copy for filtering; the shown list starts empty
			tempList = new ArrayList<TableDataDevice>();
			tempList.addAll(arrayList);
			arrayList.clear();
		}
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		PrintLog.i(TAG, "getview");
		// Rows are recycled: only a fresh view is inflated and given a ViewHolder in its tag,
		// while a reused view's holder is read back from that tag.
		if(v == null) {
			v = mInflater.inflate(mResId, null);
			
			holder = new ViewHolder();
			holder.tvDeviceName = (TextView)v.findViewById(R.id.deviceName);
			holder.tvIpName = (TextView)v.findViewById(R.id.ipName);
			holder.tgbtnPushBtn = (ToggleButton) v.findViewById(R.id.PUSH_TOGGLE);
			
			v.setTag(holder);

		} else {
			holder = (ViewHolder)v.getTag();	
		}
		
		mItem = getItem(position);
		holder.tvDeviceName.setText(mItem.device_name);
		holder.tvIpName.setText(mItem.addr);
		
		pushMgr = new PushXMLManager(mContext);
		if(pushMgr.getPushEnable())
		{
			if(mItem.addr.indexOf('.') != -1 && mItem.rtsp_connect_mode != 1) {
				holder.tgbtnPushBtn.setVisibility(android.view.View.VISIBLE);
			}else {
				holder.tgbtnPushBtn.setVisibility(android.view.View.GONE);
			}
		}else {
			holder.tgbtnPushBtn.setVisibility(android.view.View.GONE);
		}
		
		// Any push value other than 1 leaves the toggle unchecked.
		if(mItem.push == 1) {
			holder.tgbtnPushBtn.setChecked(true);
		}else {
			holder.tgbtnPushBtn.setChecked(false);
		}
		
		holder.tgbtnPushBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strMyId;
				
				strMyId = pushMgr.getPhoneID();
				// A missing phone ID is shown as 0000 in the registration dialog.
				if(strMyId == null) {
					strMyId = "0000";
				}
				// When push is 0, the listener runs only after the dialog's Close button with cmd
				// 1. Otherwise it runs at once with cmd 0.
				if(getItem(position).push == 0) {
					//set Push Register
					mCmd = 1;
					
					// mCmd is a shared field read only when Close is pressed, so the listener gets
					// whatever value it holds at that moment.
					new AlertDialog.Builder(mContext)
					.setIcon(
							R.drawable.icon)
					.setTitle(
							R.string.REGISTER_DVR_DIALOG_TITLE)
					.setMessage(
							mContext.getString(
									R.string.REGISTER_DVR_DIALOG_MSG)
									+ "\n" + strMyId + " \n " + getItem(position).device_name)
					.setNeutralButton(
							R.string.CLOSE,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									
									PrintLog.i(TAG, "get tag : " + holder.tgbtnPushBtn.getTag());

									if (listBtnClickListener != null) {
										listBtnClickListener
												.onListBtnClick(
														getItem(position),
														mCmd,
														position);
									}
								}
							})
					.show();
				}else {
					//set Push Unregister
					mCmd = 0;
					PrintLog.i(TAG, "mcmd : " + mCmd);
					if (listBtnClickListener != null) {
						listBtnClickListener
								.onListBtnClick(
										getItem(position), mCmd, position);
					}
				}
			}
		});
	
		return v;
	}

	class ViewHolder {
		TextView tvDeviceName;
		TextView tvIpName;
		ToggleButton tgbtnPushBtn;
	}
	
	public interface ListBtnSearchClickListener {
		void onListBtnClick(TableDataDevice mItem, int cmd, int position);
	}
	
	/**
	 * Refills the shown list with master-copy devices whose name contains the text, ignoring case
	 * under the default locale; e.g. "cam" matches "Front CAM". Empty text leaves the list empty,
	 * and notifyDataSetChanged redraws the rows either way.
	 */
	public void getTextFilter(String newText) {
		newText = newText.toLowerCase(Locale.getDefault());
		arrayList.clear();
		if (newText != null && newText.length() != 0) {
			for (int i = 0; i < tempList.size(); i++) {
				if(tempList.get(i).device_name.toLowerCase(Locale.getDefault())
				.contains(newText)) {
					arrayList.add(tempList.get(i));
				}
			}
			
		}
		notifyDataSetChanged();
	}
}
