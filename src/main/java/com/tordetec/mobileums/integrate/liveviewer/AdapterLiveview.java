/*
 * Fills grid or list rows with a fixed array of MySurfaceView instances, one per position. Each
 * row inflates the given layout once and reuses it through ViewHolder. On every getView call the
 * row's surfaceScreen container is emptied and the surface for that position is moved into it from
 * wherever it was.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.List;

public class AdapterLiveview extends BaseAdapter {

	private List<LinearLayout> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder = null;
	private View mView;
		private static final String TAG = AdapterLiveview.class.getSimpleName();
	private int mCmd=0;
	
	private int mResId;
	
	/**
	 * The array is kept by reference, so its length fixes the row count and its order fixes which
	 * surface each position shows.
	 */
	private MySurfaceView[] surfaces;

	public AdapterLiveview(Context context, int layoutResourceId,
			MySurfaceView[] sfs) {
		mContext = context;
		mResId = layoutResourceId;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		surfaces = sfs;
	}

	@Override
	public int getCount() {
		return surfaces.length;
	}

	class ViewHolder {
		LinearLayout surfaceScreen;
	}

	@Override
	public Object getItem(int position) {
		return surfaces[position];
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		mView = convertView;
		if (mView == null) {
			mView = mInflater.inflate(mResId, null);

			holder = new ViewHolder();
			holder.surfaceScreen = (LinearLayout) mView
					.findViewById(R.id.surfaceScreen);
			
			mView.setTag(holder);
		} else {
			holder = (ViewHolder) mView.getTag();
		}
		
		PrintLog.i(TAG,"posi"+position);
		PrintLog.i(TAG,"index : "+surfaces[position].getScreenIndex());
		PrintLog.i(TAG,"width : "+holder.surfaceScreen.getWidth());

		// Clears whatever surface a recycled row held before, so one row never shows two surfaces.
		holder.surfaceScreen.removeAllViews();
		// A View can have only one parent, and addView throws IllegalStateException if the surface
		// is still attached elsewhere. It is detached from its old container first.
		ViewGroup oldParent = (ViewGroup) surfaces[position].getParent();
		if (oldParent != null) {
			oldParent.removeView(surfaces[position]);
		}
		holder.surfaceScreen.addView(surfaces[position]);

		return mView;
	}
}
