/*
 * ArrayAdapter that shows each favorite device as one row holding its name and address. A row is
 * inflated only when no recycled view is passed in; its two TextViews are cached in a ViewHolder
 * stored as the view's tag.
 */
package com.tordetec.mobileums.integrate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import java.util.List;

public class AdapterFavConfigureDevice extends ArrayAdapter<TableDataDevice> 
{
	private static final String TAG = "AdapterFavConfigureDevice";
	private Context mContext;
	private int mResId;
	private LayoutInflater mInflater;
	private TableDataDevice mItem;
	private int mPostion;
	private View mView;
	private ViewHolder holder = null;
	
	private List<TableDataDevice> mListDevices;
	
	public AdapterFavConfigureDevice(Context aContext, int aResId,
			List<TableDataDevice> aListDevices) 
	{
		super(aContext, aResId, aListDevices);
		this.mContext = aContext;
		this.mResId = aResId;
		mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListDevices = aListDevices;
	}

	
	/**
	 * A new row is inflated from mResId, and its holder is attached as the tag. A recycled row
	 * gets its holder back from the tag, so every row must come from this method. The fields
	 * mView, holder and mItem are overwritten on each call and only hold values for that call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		this.mView = convertView;

		if(convertView == null)
		{
			this.mView = mInflater.inflate(mResId, null);
			holder = new ViewHolder();
			
			holder.tvFavDeviceName = (TextView) mView.findViewById(R.id.tvFavDeviceName);
			holder.tvFavIpName = (TextView) mView.findViewById(R.id.ipFavName);
			
			mView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		mItem = getItem(position);
		
		holder.tvFavDeviceName.setText(mItem.device_name);
		holder.tvFavIpName.setText(mItem.addr);
		
		return mView;
	}
	
	/**
	 * Caches the name and address TextViews so that recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		TextView	tvFavDeviceName;
		TextView	tvFavIpName;
	}
	

}
