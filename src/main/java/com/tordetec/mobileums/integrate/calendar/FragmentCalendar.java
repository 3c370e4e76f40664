/*
 * Shows a month calendar as a 42-cell grid where the user pages months, picks a day, and sees
 * playback days marked. onAttach binds to the hosting CalendarActivity, onCreateView finds the
 * views and records today's date, and onResume and the month buttons call getCalendar, which
 * refills mDayList and installs a new adapter. A tapped cell becomes a GMT start and end of day
 * sent to the activity or the remote log fragment. sendToPlaybackDay flags matching cells of the
 * displayed month and refreshes the grid.
 */
package com.tordetec.mobileums.integrate.calendar;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FragmentCalendar extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, InterfacePlaybackDay {
	private final static String TAG = FragmentCalendar.class.getSimpleName();

	private View mView;
	private LayoutInflater mInflater;
	private IumsApp mIumsApp;

	private GridView mGridCalendar;
	
	// month control
	private ImageButton mPrevMonth;
	private ImageButton mNextMonth;
	private TextView mCurrentMonth;
	
	/**
	 * Rebuilt by getCalendar to exactly 42 cells in grid order with Sunday-first columns:
	 * previous-month padding, every day of the month, then next-month padding.
	 */
	private List<CalendarInfo> mDayList;
	private ArrayList<Integer> mArrTime;
	/**
	 * mToday, mCurYear and the 1-based mCurMonth are captured once in onCreateView and decide
	 * which cell is flagged isToday.
	 */
	private int mToday;
	private int mCurYear;
	private int mCurMonth;
	private Calendar mCurrent;
	/**
	 * Day 1 of the displayed month; the header, the month buttons and sendToPlaybackDay all read
	 * it.
	 */
	private Calendar mThisMonthCalendar;
	private int mSelectHour;
	private int mSelectMin;
	
	private long mSelectmillsecTime;
	private CalendarActivity mAct;
	private CalendarAdapter mCalendarAdapter;
	private CalendarInfo mSelectCalInfo;

	/**
	 * These match java.util.Calendar's DAY_OF_WEEK values; getCalendar compares the weekday of the
	 * first with SUNDAY.
	 */
	public static int SUNDAY = 1;
	public static int MONDAY = 2;
	public static int TUESDAY = 3;
	public static int WEDNSEDAY = 4;
	public static int THURSDAY = 5;
	public static int FRIDAY = 6;
	public static int SATURDAY = 7;

	private InterfaceSelectDate mListenerSelectDate;
	private InterfaceSelectDate mListenerSelectDateEventLog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		PrintLog.m(TAG, "onAttach");
		// The host must be a CalendarActivity, and its mFragRemoteLog is read here, so it must
		// already be set when this fragment attaches.
		mAct = (CalendarActivity) context;
		mListenerSelectDate = mAct;
		mListenerSelectDateEventLog = mAct.mFragRemoteLog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		PrintLog.m(TAG, "onCreateView");
		mView = inflater.inflate(R.layout.fragment_calendar, container, false);
		mInflater = inflater;

		mIumsApp = (IumsApp)mAct.getApplication();
		
		mPrevMonth = (ImageButton)mView.findViewById(R.id.btn_calendar_prev_month);
		mNextMonth = (ImageButton)mView.findViewById(R.id.btn_calendar_next_month);
		mCurrentMonth = (TextView)mView.findViewById(R.id.txt_caneldar_current_month);

		mGridCalendar = (GridView)mView.findViewById(R.id.gv_calendar);

		mDayList = new ArrayList<CalendarInfo>();
		mCurrent = Calendar.getInstance();
		mToday = mCurrent.get(Calendar.DAY_OF_MONTH);
		mCurMonth = mCurrent.get(Calendar.MONTH) + 1;
		mCurYear = mCurrent.get(Calendar.YEAR);

		// set listener
		mPrevMonth.setOnClickListener(this);
		mNextMonth.setOnClickListener(this);
		mGridCalendar.setOnItemClickListener(this);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		PrintLog.m(TAG, "onResume");
		// Each resume goes back to the current month; day 1 makes DAY_OF_WEEK in getCalendar give
		// the weekday of the first.
		mThisMonthCalendar = Calendar.getInstance();
		mThisMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);

		PrintLog.i(TAG, "this month : " + mThisMonthCalendar.get(Calendar.MONTH));
		getCalendar(mThisMonthCalendar);
	}

	/**
	 * Runs at the end of every getCalendar, so each month change installs a new CalendarAdapter
	 * over mDayList.
	 */
	private void initCalendarAdapter() {
		mCalendarAdapter = new CalendarAdapter(mIumsApp, R.layout.calendar_day, mDayList);
		mGridCalendar.setAdapter(mCalendarAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.btn_calendar_prev_month) {
			mThisMonthCalendar = getPrevMonth(mThisMonthCalendar);
			getCalendar(mThisMonthCalendar);
		}
		else if(v.getId() == R.id.btn_calendar_next_month) {
			mThisMonthCalendar = getNextMonth(mThisMonthCalendar);
			getCalendar(mThisMonthCalendar);
		}
	}
	
	private Calendar getPrevMonth(Calendar orgCal) {
		Calendar prev = Calendar.getInstance();
		// The result is a new instance on day 1 of the neighbouring month, leaving orgCal
		// unchanged; the year rolls over, e.g. month 0 minus one gives month 11 of the year
		// before.
		prev.set(orgCal.get(Calendar.YEAR), orgCal.get(Calendar.MONTH), 1);
		
		prev.add(Calendar.MONTH, -1);
		
		return prev;
	}
	
	private Calendar getNextMonth(Calendar orgCal) {
		Calendar next = Calendar.getInstance();
		next.set(orgCal.get(Calendar.YEAR), orgCal.get(Calendar.MONTH), 1);
		
		next.add(Calendar.MONTH, 1);
		
		return next;
	}

	// fills the 6-week grid: trailing days of the previous month, this month, leading days of the next month
	private void getCalendar(Calendar cal) {


		Calendar cal2 = Calendar.getInstance();
		// The copy lets the loops set DAY_OF_MONTH without moving the caller's calendar, which is
		// mThisMonthCalendar.
		cal2.setTime(cal.getTime());

		Calendar preMonth = getPrevMonth(cal2);
		Calendar nextMonth = getNextMonth(cal2);


		mDayList.clear();

		// cal is on day 1 here, so this is the weekday of the first.
		int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		// Stepping back a month only to read its length; the add below restores cal, which matters
		// because cal is mThisMonthCalendar.
		cal.add(Calendar.MONTH, -1);

		int preLastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		cal.add(Calendar.MONTH, 1);


		// A month starting on Sunday gets a full week of leading padding instead of none, so
		// previous-month days always show.
		if(day_of_week == SUNDAY) day_of_week += 7;

		int i = 0;
		// prevDate is the first padding day: after a 31-day month, a Wednesday start (4) gives
		// 31-2=29 and three cells 29, 30, 31.
		int prevDate = preLastDay -(day_of_week - 2);
		for (i = 0; i < day_of_week - 1; i++) {
			int num = prevDate + i;
			CalendarInfo calInfo = new CalendarInfo();
			preMonth.set(Calendar.DAY_OF_MONTH, num);
			calInfo.date = preMonth.getTime();
			calInfo.day = Integer.toString(num);
			calInfo.setInMonth(false);
			mDayList.add(calInfo);
		}

		// English shows the year and short month name; other languages build year, YEAR string,
		// 1-based month number, MONTH string.
		if (Locale.getDefault().getLanguage().equals("en")) {
			String curMonth = mThisMonthCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
			mCurrentMonth.setText(mThisMonthCalendar.get(Calendar.YEAR) + " " + curMonth);
		} else {
			mCurrentMonth.setText(mThisMonthCalendar.get(Calendar.YEAR) + mIumsApp.getResources().getString(R.string.YEAR) + (mThisMonthCalendar.get(Calendar.MONTH) + 1) + mIumsApp.getResources().getString(R.string.MONTH));
		}

		int count = 1;
		for (i = 0; i < lastDay; i++) {
			CalendarInfo calInfo = new CalendarInfo();

			cal2.set(Calendar.DAY_OF_MONTH, count);
			calInfo.date = cal2.getTime();
			calInfo.day = Integer.toString(count);
			calInfo.setInMonth(true);
			// Flagged only when day, month and year all match the values captured in onCreateView.
			if (mToday == count && mCurMonth == cal2.get(Calendar.MONTH) + 1 && mCurYear == cal2.get(Calendar.YEAR))
				calInfo.isToday = true;
			
			Date today = new Date();
			Calendar utilcal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));


			// Midnight GMT on day 1 of the month the cell's date falls in under GMT, reported
			// through onToday for every in-month cell.
			utilcal.setTime(calInfo.date);
			utilcal.set(Calendar.DAY_OF_MONTH, 1);
			utilcal.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
			utilcal.set(Calendar.MINUTE, 0); // set minute in hour
			utilcal.set(Calendar.SECOND, 0); // set second in minute
			utilcal.set(Calendar.MILLISECOND, 0); // set millisecond in second
			Date sDate = utilcal.getTime();

			long todayStartTime = sDate.getTime();

			mListenerSelectDate.onToday(todayStartTime);
			
			mDayList.add(calInfo);
			count++;
		}

		count = 1;
		// Fills the rest of the 42 cells, 42-(lastDay+day_of_week-1) of them: 9 for a 30-day month
		// starting Wednesday (30+3=33).
		for(i=1; i<42-(lastDay+day_of_week -1) +1 ;i++ ) {
			CalendarInfo calInfo = new CalendarInfo();
			nextMonth.set(Calendar.DAY_OF_MONTH,count);
			calInfo.date = nextMonth.getTime();
			calInfo.day = Integer.toString(count);
			calInfo.setInMonth(false);
			mDayList.add(calInfo);
			count++;
		}

		initCalendarAdapter();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PrintLog.i(TAG, "oniTemclick");
		mCalendarAdapter.setSelect(position);

		mSelectCalInfo = mCalendarAdapter.getItem(position);

		PrintLog.i(TAG, "get calendar info : " + mSelectCalInfo.getDay());

		Date sDate = new Date();
		Date fDate = new Date();

		// Year and month come from the cell's own local date, and the day comes from the cell label. A
		// padding cell therefore maps to its own day in the adjacent month.
		Calendar cellDay = Calendar.getInstance();
		cellDay.setTime(mSelectCalInfo.date);
		// Both bounds are computed in GMT, 00:00:00.000 and 23:59:59.000 of that day, so endMillis
		// minus startMillis is always 86,399,000.
		Calendar calStartday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calStartday.setTime(mSelectCalInfo.date);
		calStartday.set(Calendar.YEAR, cellDay.get(Calendar.YEAR));
		calStartday.set(Calendar.MONTH, cellDay.get(Calendar.MONTH));
		calStartday.set(Calendar.DAY_OF_MONTH, Integer.parseInt(mSelectCalInfo.getDay()));

		calStartday.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
		calStartday.set(Calendar.MINUTE, 0); // set minute in hour
		calStartday.set(Calendar.SECOND, 0); // set second in minute
		calStartday.set(Calendar.MILLISECOND, 0); // set millisecond in second


		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTime(mSelectCalInfo.date);
		calendar.set(Calendar.YEAR, cellDay.get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, cellDay.get(Calendar.MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(mSelectCalInfo.getDay()));

		calendar.set(Calendar.HOUR_OF_DAY, 23); // set hour to end of day
		calendar.set(Calendar.MINUTE, 59); // set minute in hour
		calendar.set(Calendar.SECOND, 59); // set second in minute
		calendar.set(Calendar.MILLISECOND, 0); // set millisecond in second

		sDate = calStartday.getTime();
		fDate = calendar.getTime();

		long startMillis = sDate.getTime();
		long endMillis = fDate.getTime();

		mSelectmillsecTime = startMillis;

		PrintLog.i(TAG, "selecttime : " + mSelectCalInfo.day + " / time date : " + sDate.getTime() + " mills : " + mSelectmillsecTime + " convert time : " + FormatUtil.toSlashDateSec(sDate));

		// Device mode 2 sends the range to the remote log fragment, any other mode to the
		// activity.
		if (mAct.mIumsApp.mDeviceInfo.mode != 2) {
			mListenerSelectDate.onSelectDate(position, startMillis, endMillis);
		} else {
			mListenerSelectDateEventLog.onSelectDate(position, startMillis, endMillis);
		}
	}

	private void clearPlaybackDay() {
		for(int i=0; i<mDayList.size(); i++) {
			mDayList.get(i).setisPlaybackDay(false);
		}
	}
	
	@Override
	public void sendToPlaybackDay(ArrayList<String> dayList) {
		PrintLog.m(TAG, "sendToPlaybackDay");

		if(mDayList != null) {
			// Flags are cleared first so days from an earlier list don't stay marked.
			clearPlaybackDay();

			for(int i=0; i<mDayList.size(); i++) {
				Calendar cellCal = Calendar.getInstance();
				cellCal.setTime(mDayList.get(i).date);
				// Only cells in the displayed month are eligible, so padding cells with the same
				// label stay unmarked.
				if(cellCal.get(Calendar.MONTH) != mThisMonthCalendar.get(Calendar.MONTH)) continue;
				for(int j=0; j<dayList.size(); j++) {

					// Matching compares label strings, so entries must be unpadded numbers as
					// Integer.toString writes them: "05" never matches "5".
					if(mDayList.get(i).day.equals(dayList.get(j).toString())) {
						mDayList.get(i).setisPlaybackDay(true);
					}

				}
			}
		}
		// The refresh is posted to the UI thread so the grid redraws with the new flags whichever
		// thread calls this.
		mAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mCalendarAdapter.notifyDataSetChanged();

			}
		});
		
	}
}
