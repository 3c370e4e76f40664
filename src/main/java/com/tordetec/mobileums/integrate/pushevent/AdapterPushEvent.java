/*
 * Turns each TableDataEvent into a list row with an event label, a 1-based channel number, the
 * formatted event time and a Y/N playback mark. The mark compares the event time with a record
 * start that is given in seconds at construction and kept in milliseconds; events before it get
 * "N". getView writes the same mark into the item's isPlay, so an item gets its flag only once its
 * row has been drawn.
 */
package com.tordetec.mobileums.integrate.pushevent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableDataEvent;
import com.tordetec.mobileums.integrate.util.FormatUtil;

import java.util.Date;
import java.util.List;

public class AdapterPushEvent extends ArrayAdapter<TableDataEvent>  {
    private static final String TAG = "AdapterPushEvent";

    private LayoutInflater mInflater;
    private Context mContext;
    private int mResId;

    private TableDataEvent mItem;
    private List<TableDataEvent> mListEvents;
    /**
     * Reassigned on every getView call; it only ever points at the holder of the row being bound.
     */
    private ViewHolder holder = null;
    private int mCmd = 0;
    private int mPostion;
    private long mRecordTime;

    /**
     * recordTime arrives in seconds, e.g. 86,760 becomes 86,760,000 ms. objects is handed to
     * ArrayAdapter, which serves getItem from that list, and is also kept as mListEvents.
     */
    public AdapterPushEvent(Context context, int textViewResourceId, List<TableDataEvent> objects, long recordTime) {

        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.mResId = textViewResourceId;
        this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListEvents = objects;
        this.mRecordTime = recordTime*1000;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // New rows are inflated without a parent. Their TextViews are kept in a ViewHolder tag
            // so recycled rows skip findViewById.
            v = mInflater.inflate(mResId, null);

            holder = new ViewHolder();
            holder.tvModeType = (TextView) v.findViewById(R.id.tv_modetype);
            holder.tvChName = (TextView) v.findViewById(R.id.tv_ch);
            holder.tvTime = (TextView) v.findViewById(R.id.textView_time);
            holder.tvPlayback = (TextView)v.findViewById(R.id.tv_playback);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        mItem = getItem(position);
        // Earlier flags take priority. If no flag is 1, the label is cleared.
        if(mItem.sensor == 1)
        {
             holder.tvModeType.setText("sensor");
        }
        else if(mItem.alarm == 1)
        {
            holder.tvModeType.setText("alarm");
        }
        else if(mItem.motion == 1)
        {
            holder.tvModeType.setText("motion");
        }
        else if(mItem.videoloss == 1)
        {
            holder.tvModeType.setText("videoloss");
        }
        else if(mItem.sensorN == 1)
        {
            holder.tvModeType.setText("sensorN");
        }
        else if(mItem.sensorOff == 1)
        {
            holder.tvModeType.setText("sensor off");
        }
        else if(mItem.sensorNoff == 1)
        {
            holder.tvModeType.setText("sensorN off");
        }
        else if(mItem.fire == 1)
        {
            holder.tvModeType.setText("fire");
        }
        else if(mItem.pir == 1)
        {
            holder.tvModeType.setText("Intrusion Detection");
        }
        else if(mItem.system_restart == 1)
        {
            holder.tvModeType.setText("System Restart");
        }
        else if(mItem.system_down == 1)
        {
            holder.tvModeType.setText("System Down");
        }
        else if(mItem.disk_temp == 1)
        {
            holder.tvModeType.setText("Disk temperature");
        }
        else if(mItem.disk_error == 1)
        {
            holder.tvModeType.setText("Disk Error");
        }
        else if(mItem.tamper == 1)
        {
            holder.tvModeType.setText("Tamper");
        }
        else if(mItem.line_cross == 1)
        {
            holder.tvModeType.setText("Line Crossing");
        }
        else if(mItem.body_temp == 1)
        {
            holder.tvModeType.setText("Body Temperature");
        }
        else
        {
            holder.tvModeType.setText("");
        }

        // ch is 0-based, so channel 0 is shown as "1".
        holder.tvChName.setText(Integer.toString(mItem.ch+1));
        holder.tvTime.setText(FormatUtil.ConvertParam2ToParamYearTime(mItem.time));

        // Parsed from the same time string as the displayed text; only its epoch milliseconds are
        // compared.
        Date eventTime = FormatUtil.formyyyyMMddHHmmNoSeparatorGMT(mItem.time);

        // Strictly earlier events get "N", and an event exactly at the record start gets "Y".
        // Example: mRecordTime 86,760,000 and an event at 86,700,000 give "N".
        if(mRecordTime > eventTime.getTime())
        {
            holder.tvPlayback.setText("N");
            // isPlay is set on the list item itself, so code holding the same list sees the mark
            // after the row is drawn.
            mItem.isPlay = "N";
        }
        else
        {
            holder.tvPlayback.setText("Y");
            mItem.isPlay = "Y";
        }

        return v;

    }

    public interface ListBtnClickListener{
        void onListBtnClick(TableDataDevice data, int status, int position);
    }


    class ViewHolder {
        TextView  tvChName;
        TextView tvModeType;
        TextView tvTime;
        TextView tvPlayback;
    }
}
