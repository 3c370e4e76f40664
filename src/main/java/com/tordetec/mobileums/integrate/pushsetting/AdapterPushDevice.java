/*
 * Binds each TableDataDevice to a list row showing its name and address, plus a settings button. A
 * click on that button goes to the ListBtnPushSetting listener with the row's device, mCmd and
 * position. Rows are reused through a ViewHolder stored as each view's tag.
 */
package com.tordetec.mobileums.integrate.pushsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import java.util.List;

public class AdapterPushDevice extends ArrayAdapter<TableDataDevice>{
	
	@SuppressWarnings("unused")
	private static final String TAG = "AdapterPushDevice";
	
	private List<TableDataDevice> mListDevices;
    private LayoutInflater mInflater;
    private Context mContext;
    private int mResId;
    private View mView;
    private ViewHolder holder = null;
    private ListBtnPushSetting mListenerPushSetting;
    private TableDataDevice mItem;
    
    public AdapterPushDevice(Context context, int resId, List<TableDataDevice> listDevice, ListBtnPushSetting listenerPushSetting){
    	// The same list is given to ArrayAdapter, so getItem reads from it and mListDevices refers
    	// to that same list.
    	super(context, resId, listDevice);
    	mContext = context;
    	mResId = resId;
    	mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mListDevices = listDevice;
    	mListenerPushSetting = listenerPushSetting;
    }
    
   
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	// mView, holder and mItem are fields that every getView call overwrites, so they describe
    	// only the row currently being bound.
    	mView = convertView;
    	if(mView == null){
    		// The row is inflated with no parent, and a new holder caches its three child views in
    		// the view's tag. A recycled view reuses that holder instead of looking the views up
    		// again.
    		mView = mInflater.inflate(mResId, null);
    		holder = new ViewHolder();
    		holder.tvDeviceName = (TextView)mView.findViewById(R.id.pushdeviceName);
    		holder.tvIpName = (TextView)mView.findViewById(R.id.pushipName);
    		holder.btSetting = (Button)mView.findViewById(R.id.bt_pushsetting);
    		mView.setTag(holder);
    		
    	}else{
    		holder = (ViewHolder) mView.getTag();
    	}
    	
		// row 레이아웃 세팅 start 
    	mItem = getItem(position);
		holder.tvDeviceName.setText(mItem.device_name);
		holder.tvIpName.setText(mItem.addr);
		
		// The listener is replaced on every bind and captures this call's position. A recycled
		// row's button therefore reports its current item, not the one it showed before.
		holder.btSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListenerPushSetting.onListBtnPushSetting(getItem(position), mCmd,position);
			}
		});
		
		// row 레이아웃 세팅 end 
		
		return mView;
    }
    
    /**
     * Nothing in this adapter changes mCmd, so every click reports 0.
     */
    private int mCmd = 0; 
    private int mPostion;
    
    class ViewHolder {
		
    	TextView tvDeviceName;
    	TextView tvIpName;
    	Button btSetting;
	}

    public interface ListBtnPushSetting {
		public void onListBtnPushSetting(TableDataDevice deviceItem, int cmd, int position);
	}
}
