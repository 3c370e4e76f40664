/*
 * Array adapter that draws one calendar grid cell per CalendarInfo. Day text is coloured by column
 * (position % 7: first column red, last blue, others black) or grey outside the month. The
 * background marks the selected cell, then today, then playback days, in that order of priority.
 * Cell height is a fraction of the screen height read once in the constructor. setSelect and
 * setPlaybackDay only trigger a redraw; the selection index is held here and the playback flags
 * live on the items.
 */
package com.tordetec.mobileums.integrate.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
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

    private LayoutInflater mLiInflater;
    private Context mContext;
    private List<CalendarInfo> mDayList;
    private int mResource;
    /**
     * Overwritten on every getView call; each cell's own holder is kept in its view tag.
     */
    private DayViewHolde dayViewHolder;

    private boolean isXLargeScreen = false;
    private final int mScreenWidth, mScreenHeight;

    /**
     * -1 matches no position, so no cell is highlighted until setSelect is called.
     */
    private int mSelected = -1;
    private int mStartPoint = -1;
    private int mBeforeSelected = -1;

    public CalendarAdapter(Context context, int textViewResourceId, List<CalendarInfo> items) {
        super(context, textViewResourceId, items);
        this.mContext = context;
        this.mDayList = items;
        this.mResource = textViewResourceId;

        mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);

        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        isXLargeScreen = isXLargeScreen(context);
    }

    /**
     * Compares only the size bits of screenLayout, so a true result means xlarge or larger.
     */
    protected boolean isXLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CalendarInfo day = mDayList.get(position);

        if (convertView == null) {
            convertView = mLiInflater.inflate(mResource, null);
            dayViewHolder = new DayViewHolde();

            // Views are looked up once per inflated cell. The height set below is 1/12 of the
            // screen height on xlarge screens and 1/15 otherwise; for example, a 1920 px tall
            // screen gives 128 px cells.
            dayViewHolder.llBackground = (LinearLayout) convertView.findViewById(R.id.day_cell_ll_background);
            dayViewHolder.tvDay = (TextView) convertView.findViewById(R.id.txt_day_cell);

            // cell height is a fraction of the screen height
            dayViewHolder.llBackground.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (isXLargeScreen) ? mScreenHeight / 12 : mScreenHeight / 15));

            convertView.setTag(dayViewHolder);
        } else {
            dayViewHolder = (DayViewHolde) convertView.getTag();
        }

        // A null item leaves whatever the recycled view last showed.
        if(day != null) {
            dayViewHolder.tvDay.setText(day.getDay());

            if(day.isInMonth()) {
                // The column within a seven-cell row; column 0 is red and column 6 is blue.
                int cell = position % 7;

                if(cell == 0) {
                    dayViewHolder.tvDay.setTextColor(Color.RED);
                } else if(cell == 6) {
                    dayViewHolder.tvDay.setTextColor(Color.BLUE);
                } else {
                    dayViewHolder.tvDay.setTextColor(Color.BLACK);
                }
            } else {
                dayViewHolder.tvDay.setTextColor(Color.GRAY);
            }

            // The selected cell gets only a background, keeping the column text colour. Playback
            // days outside the current month get the default background.
            if(position == mSelected) {
                dayViewHolder.llBackground.setBackgroundResource(R.color.blue);
            } else if (day.isToday && day.isPlaybackDay) {
                dayViewHolder.tvDay.setTextColor(mContext.getResources().getColor(R.color.red01));
                dayViewHolder.llBackground.setBackgroundResource(R.color.blue13);
            }  else if (day.isToday) {
                dayViewHolder.tvDay.setTextColor(mContext.getResources().getColor(R.color.red01));
                dayViewHolder.llBackground.setBackgroundResource(R.drawable.diable);
            } else if (day.isPlaybackDay && day.isInMonth()) {
                dayViewHolder.llBackground.setBackgroundResource(R.color.blue13);
            } else {
                dayViewHolder.llBackground.setBackgroundResource(R.drawable.diable);
            }

        }

        return convertView;
    }

    public class DayViewHolde {
        public LinearLayout llBackground;
        public TextView tvDay;
    }

    public void setSelect (int selected) {
        mSelected = selected;
        notifyDataSetChanged();
    }

    public void setPlaybackDay() {
        notifyDataSetChanged();
    }

    private int getCellHeightDP() {
        return 80;
    }

    private int getCellWidthDP() {
        return 68;
    }

    private int getRestCellWidthDP() {
        return 4;
    }

    /**
     * Every position reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
