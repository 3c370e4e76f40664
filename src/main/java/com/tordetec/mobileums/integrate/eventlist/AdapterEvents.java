/*
 * Binds event records to list rows: each row shows a mode label taken from the event's flag
 * fields, a 1-based channel number, a formatted time and a Y/N playback mark. The mark compares
 * the event time with a cutoff passed to the constructor in seconds; events earlier than it get N.
 * getView also writes that Y/N into the item's isPlay, so an item carries the mark only once its
 * row has been drawn. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.tordetec.mobileums.integrate.eventlist;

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

/**
 * @class 이벤트 목록의 아답타 클래스
 * @brief 객체를 뷰에 표시하고 다시 그리는 역할을 담당한다
 * 
 */
public class AdapterEvents extends ArrayAdapter<TableDataEvent> {
	private static final String TAG = "AdapterEvents";

	public interface ListBtnClickListener { // 리스트 아이템 클릭 리스너 인터페이스
		void onListBtnClick(TableDataDevice item, int position, int flag);
	}

	private int mResId;
	private Context mContext;
	private LayoutInflater mInflater;
	private TableDataEvent mItem;
	private ViewHolder holder = null;
	private List<TableDataEvent> mListEvents;
	private int mPostion;

	private int mCmd = 0;
	private long mRecordTime;

	/**
	 * @param context
	 * @param resource
	 * @param objects
	 * @param timestamp
	 */
	public AdapterEvents(Context context, int resource, List<TableDataEvent> objects, long timestamp) {
		super(context, resource, objects);

		mContext = context;
		mResId = resource;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mListEvents = objects;
		// Scaled by 1000 because it is compared with Date.getTime(), which is in milliseconds.
		mRecordTime = timestamp * 1000;
	}

	/**
	 * 화면에 보여줄 항목을 반환합니다.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// New rows are built only when no recycled view is offered, and their TextViews are
			// looked up once and cached in the tag.
			view = mInflater.inflate(mResId, null);
			holder = new ViewHolder();

			holder.tvModeType = (TextView) view.findViewById(R.id.tv_modetype);
			holder.tvChName = (TextView) view.findViewById(R.id.tv_ch);
			holder.tvTime = (TextView) view.findViewById(R.id.textView_time);
			holder.tvPlayback = (TextView) view.findViewById(R.id.tv_playback);

			view.setTag(holder);
		} else {
			// A recycled row reuses the cached holder, so its old text is overwritten below.
			holder = (ViewHolder) view.getTag();
		}

		// The first flag equal to 1 in the order below sets the mode label. When no flag is set,
		// the label is cleared.
		mItem = getItem(position);

		// Set text to each TextView of ListView item
		if( mItem.sensor == 1)
			holder.tvModeType.setText("sensor");
		else if (mItem.alarm == 1)
			holder.tvModeType.setText("alarm");
		else if(mItem.motion == 1)
			holder.tvModeType.setText("motion");
		else if(mItem.videoloss == 1)
			holder.tvModeType.setText("videoloss");
		else if(mItem.sensorN == 1)
			holder.tvModeType.setText("sensorN");
		else if(mItem.sensorOff == 1)
			holder.tvModeType.setText("sensor off");
		else if(mItem.sensorNoff == 1)
			holder.tvModeType.setText("sensorN off");
		else if(mItem.fire == 1)
			holder.tvModeType.setText("fire");
		else
			holder.tvModeType.setText("");
		
		// Channels are stored 0-based and shown 1-based, so ch 0 displays as "1".
		holder.tvChName.setText(Integer.toString(mItem.ch+1));
		holder.tvTime.setText(FormatUtil.ConvertParam2ToParamYearTime(mItem.time));
		
		// The event time string is parsed by FormatUtil into a Date for the cutoff comparison; for
		// example, a cutoff of 1,000 seconds is 1,000,000 ms, and an event whose getTime() is
		// 999,999 gets N.
		Date date = FormatUtil.formyyyyMMddHHmmNoSeparatorGMT(mItem.time);
		if(mRecordTime > date.getTime()) {
			holder.tvPlayback.setText("N");
			// The result is stored on the list item itself, not only in the view.
			mItem.isPlay = "N";
		} else {
			holder.tvPlayback.setText("Y");
			mItem.isPlay = "Y";
		}		

		return view;
	}

	class ViewHolder {
		TextView tvModeType;
		TextView tvChName;
		TextView tvTime;
		TextView tvPlayback;
	}
}
