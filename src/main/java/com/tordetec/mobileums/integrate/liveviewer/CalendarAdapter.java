/*
 * Adapts a list of CalendarInfo days to calendar cells in a seven-column grid. It sizes each cell
 * from the screen height once per inflated view and colours the day text by column and month. It
 * picks the background by selection, today and playback flags. setSelect and setPlaybackDay only
 * record state or trigger a redraw, and getView reads that state on the next layout pass.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;

import java.util.List;

public class CalendarAdapter extends ArrayAdapter<CalendarInfo> {
	private Context mContext;
	private LayoutInflater mLiInflater;
	private List<CalendarInfo> mDayList;
	private int mResource;
	/**
	 * Read once in the constructor, so a later rotation does not change the cell height.
	 */
	private final int mScreenWidth, mScreenHeight;
	private boolean isXLargeScreen = false;

	/**
	 * Position of the selected cell; -1 matches no position, so no cell is highlighted.
	 */
	private int mSelected = -1;					
	private int mStartPoint = -1;
	private int mBeforeSelected = -1;

	public class DayViewHolde{
		public TextView tvDay;
		public LinearLayout llBackground;  
	}
	private DayViewHolde dayViewHolder;

	public CalendarAdapter(Context context, int textViewResourceId,
			List<CalendarInfo> days) {
		super(context, textViewResourceId, days);
		this.mContext = context;
		this.mDayList = days;
		this.mResource = textViewResourceId;

		mLiInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		isXLargeScreen  = isXLargeScreen(mContext);
	}

	/**
	 * Masks the size bits out of screenLayout and treats XLARGE or any larger size value as extra
	 * large.
	 */
	protected boolean isXLargeScreen(Context context) {
		return ((context.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) >= 
						Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		CalendarInfo dayInfo = mDayList.get(position);

		if(convertView == null){
			rowView = mLiInflater.inflate(mResource, null);
			dayViewHolder =  new DayViewHolde();
			dayViewHolder.llBackground = (LinearLayout)rowView.findViewById(R.id.day_cell_ll_background);
			dayViewHolder.tvDay = (TextView)rowView.findViewById(R.id.txt_day_cell);
			

			// For example, a 1920-pixel-high screen gives 1920 / 15 = 128 px per cell, or 1920 /
			// 12 = 160 px on an extra-large screen.
			int cellHeight = (mScreenHeight / (isXLargeScreen ? 12 : 15));
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight);
			dayViewHolder.llBackground.setLayoutParams(lp);
			rowView.setTag(dayViewHolder);
		} else {
			dayViewHolder = (DayViewHolde)rowView.getTag();
		}
					
		// For a null entry the view is returned without being updated, so a recycled cell keeps
		// its old content.
		if (dayInfo != null) {
			dayViewHolder.tvDay.setText(dayInfo.getDay());

			if(dayInfo.isInMonth()){
				// The column comes from position % 7, which assumes the list starts at the first
				// column. Position 14 gives 0 and is red, and position 13 gives 6 and is blue.
				// Out-of-month days are always gray.
				if((position%7) == 0)
					dayViewHolder.tvDay.setTextColor(Color.RED);
				else if((position%7) == 6)
					dayViewHolder.tvDay.setTextColor(Color.BLUE);
				else
					dayViewHolder.tvDay.setTextColor(Color.BLACK);
			}else{
				dayViewHolder.tvDay.setTextColor(Color.GRAY);
			}

			// The checks are ordered: selection first, then today with playback, today, and an
			// in-month playback day. Each branch sets a background so a recycled cell never keeps
			// a stale one. A selected cell keeps the text colour set above.
			if(position== mSelected){
				dayViewHolder.llBackground.setBackgroundResource(R.color.select_day);
			} else if (dayInfo.isToday && dayInfo.isPlaybackDay) {
				dayViewHolder.tvDay.setTextColor(mContext.getResources().getColor(R.color.red01));
				dayViewHolder.llBackground.setBackgroundResource(R.color.blue13);
			} else if (dayInfo.isToday) {
				dayViewHolder.tvDay.setTextColor(mContext.getResources().getColor(R.color.red01));
				dayViewHolder.llBackground.setBackgroundResource(R.color.white);
			} else if (dayInfo.isPlaybackDay && dayInfo.isInMonth()) {
				dayViewHolder.llBackground.setBackgroundResource(R.color.blue13);
			}else {			
				dayViewHolder.llBackground.setBackgroundResource(R.color.white);
			}
		}				

		return rowView;
	}

	public void setSelect(int position){
		mSelected = position;
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setPlaybackDay() {
		// Only redraws. Callers must set isPlaybackDay on the CalendarInfo items first, because
		// getView reads the flags from there.
		notifyDataSetChanged();
	}

	private int getCellHeightDP() { return 80; }
	private int getCellWidthDP() { return 68; }
	private int getRestCellWidthDP() { return 4; }
}
