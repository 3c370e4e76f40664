/*
 * Shows a wheel-based dialog for picking a past year, month, day, hour and minute, and turns the
 * pick into a Date. onCreate fills the five wheels from the current moment and reads a DLS end
 * time from the end-time listener. Year, month and day changes recompute the day range and rebuild
 * the hour wheel through updateDays, while hour changes refresh the mIsDlsEndTime flag through
 * updateHour. When the DLS end time falls inside the chosen day, updateHours adds a second,
 * apostrophe-marked copy of the hour before it, so that hour can be chosen twice. setSelectDate
 * then reads all wheel labels, lets setConvertMilliSecond move unmarked hours at or before the end
 * time back by one, and rejects results later than now.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.widget.OnWheelChangedListener;
import com.tordetec.mobileums.integrate.widget.OnWheelClickedListener;
import com.tordetec.mobileums.integrate.widget.WheelView;
import com.tordetec.mobileums.integrate.widget.adapter.ArrayWheelAdapter;
import com.tordetec.mobileums.integrate.widget.adapter.DateArrayAdapter;
import com.tordetec.mobileums.integrate.widget.adapter.DateNumericAdapter;
import com.tordetec.mobileums.integrate.widget.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectDate extends DateSelectDialog {

    private final static String TAG = "SelectDate";

    private WheelView mWheelYear, mWheelMonth, mWheelDay, mWheelHour, mWheelMin;
    private View mView;
    private Date mSelectDate;
    /**
     * Epoch milliseconds from the end-time listener, read once in onCreate; 0 makes updateHours
     * leave the hour wheel without a marked hour.
     */
    private long mDLSEndTime = 0;
    /**
     * True while the hour wheel shows an apostrophe-marked label; set only by updateHour and
     * passed to setConvertMilliSecond so that hour is not moved back.
     */
    private boolean mIsDlsEndTime = false;
    public static final String EXTRAS_DEVICE = "device";
    public static final String EXTRAS_PROTOCOL = "protocol";
    public static final String EXTRAS_ADDRESS = "address";
    public static final String EXTRAS_AUTHENTICATION = "authentication";
    public static final String EXTRAS_MODE = "mode";
    public static final String EXTRAS_PBTIMESTAMP = "playbackTimestamp";
    public static final String EXTRAS_CHANNELMASK = "channelMask";
    public static final String EXTRAS_TENMINUTE_CHECK = "tenMinuteCheck";
    public static final String EXTRAS_ONECHANNELMODE = "oneChannelMode";
    public static final String EXTRAS_IS_STREAM_QUALITY = "isStreamQuality";
    public static final String EXTRAS_P2PCONNECTIONMODE = "p2pConnMode";
    public static final String EXTRAS_DLS_END_TIME = "dlsEndTIme";
    private String mDeviceName = null;
    private String mProtocol = null;
    private String mAddress = null;
    private String mAuthentication = null;
    private int mViewMode = 0;
    private long mPlaybackTimestamp = 0;
    private long mChannelMask = 0;
    private boolean mTenMinuteCheck = false;
    private boolean mOneChannelMode = false;
    private boolean mIsAmPm = false;
    private int mP2pConnMode = 0;

    /**
     * Start (00:00:00) and end (23:59:59) of the selected day, rebuilt by setDrawDay and
     * updateDays and compared with mDLSEndTime to decide whether the hour wheel gets the marked
     * hour.
     */
    private Calendar mCalendar, mCalendarEnd;
    private Button btSetTime;

    /**
     * Must be set through setOnEndTimeListener before the dialog is created, since onCreate calls
     * getEndTime() on it without a null check.
     */
    public LiveView.OnEndTimeListener mEndTimeListener;

    public void setOnEndTimeListener(LiveView.OnEndTimeListener listener) {
        this.mEndTimeListener = listener;
    }

    public SelectDate(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        PrintLog.m(TAG, "onCreate");

        mView = getLayoutInflater().inflate(R.layout.selectdate, null);

        mDLSEndTime = mEndTimeListener.getEndTime();

        mWheelYear = (WheelView) mView.findViewById(R.id.wheel_year);
        mWheelMonth = (WheelView) mView.findViewById(R.id.wheel_month);
        mWheelDay = (WheelView) mView.findViewById(R.id.wheel_day);
        mWheelHour = (WheelView) mView.findViewById(R.id.wheel_time);
        mWheelMin = (WheelView) mView.findViewById(R.id.wheel_min);

        /**
         * WheelView listener
         */
        OnWheelClickedListener mClickListenerWheel = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };

        // Snapshot of now in the default time zone; these fields seed the starting position of
        // every wheel.
        Date curTime = new Date();
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(curTime);
        int curYear = curCalendar.get(Calendar.YEAR);
        int curMonth = curCalendar.get(Calendar.MONTH);
        int curDay = curCalendar.get(Calendar.DAY_OF_MONTH);
        int curHour = curCalendar.get(Calendar.HOUR_OF_DAY);
        int curMin = curCalendar.get(Calendar.MINUTE);

        // Add listener
        OnWheelChangedListener OnYearWheelChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(mWheelYear, mWheelMonth, mWheelDay);
            }
        };
        OnWheelChangedListener OnMonthWheelChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(mWheelYear, mWheelMonth, mWheelDay);
            }
        };
        OnWheelChangedListener OnDayWheelChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(mWheelYear, mWheelMonth, mWheelDay);
            }
        };
        // An hour move only refreshes the flag; the hour labels themselves are rebuilt only when
        // the date changes.
        OnWheelChangedListener OnHourWheelChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateHour(mWheelHour);
            }
        };

        // Labels are 1-based while the wheel index equals Calendar.MONTH (0-11), so index curMonth
        // shows the current month and setSelectDate can parse the label directly as a 1-based
        // month.
        String months[] = "1,2,3,4,5,6,7,8,9,10,11,12".split(",");
        DateArrayAdapter mMonthAdapter = new DateArrayAdapter(getContext(), months, curMonth);
        mWheelMonth.setViewAdapter(mMonthAdapter);
        mWheelMonth.setCurrentItem(curMonth);
        mWheelMonth.setCyclic(true);
        mWheelMonth.addChangingListener(OnMonthWheelChanged);
        mWheelMonth.addClickingListener(mClickListenerWheel);

        // Covers curYear-10 to curYear+10, 21 items, so index 10 below is the current year.
        DateNumericAdapter mYearAdapter = new DateNumericAdapter(getContext(), curYear - 10, curYear + 10, 0);
        mWheelYear.setViewAdapter(mYearAdapter);
        mWheelYear.setCurrentItem(10);
        mWheelYear.addChangingListener(OnYearWheelChanged);
        mWheelYear.addClickingListener(mClickListenerWheel);

        // The day wheel gets no adapter here; setDrawDay supplies it once the month wheel is
        // positioned.
        mWheelDay.setCyclic(true);
        mWheelDay.addChangingListener(OnDayWheelChanged);
        mWheelDay.addClickingListener(mClickListenerWheel);

        String hour[] = getContext().getResources().getStringArray(R.array.hour);
        ArrayWheelAdapter<CharSequence> mHourAdapter = new ArrayWheelAdapter<CharSequence>(getContext(), hour);
        mWheelHour.setViewAdapter(mHourAdapter);
        // Index curHour points at the current hour only when the hour resource lists hours from 0
        // in order; setDrawDay may replace this adapter afterwards.
        mWheelHour.setCurrentItem(curHour);
        mWheelHour.setCyclic(true);
        mWheelHour.addChangingListener(OnHourWheelChanged);
        mWheelHour.addClickingListener(mClickListenerWheel);

        // Labels 00 to 59, which setSelectDate appends to the date text unchanged.
        NumericWheelAdapter mMinAdapter = new NumericWheelAdapter(getContext(), 0, 59, "%02d");
        mWheelMin.setViewAdapter(mMinAdapter);
        mWheelMin.setCurrentItem(curMin);
        mWheelMin.setCyclic(true);
        mWheelMin.addClickingListener(mClickListenerWheel);

        setDrawDay(mWheelYear, mWheelMonth, mWheelDay);

        setContentView(mView);

        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the day wheel for the first display: year and day of month come from today rather
     * than from the wheels, month from the month wheel, so mCalendar and mCalendarEnd span today.
     * The hour wheel gets the marked hour when mDLSEndTime lies in that span, then updateHour sets
     * the flag for whichever hour is now selected.
     */
    private void setDrawDay(WheelView mWheelYear, WheelView mWheelMonth, WheelView mWheelDay) {

        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR));
        mCalendar.set(Calendar.MONTH, mWheelMonth.getCurrentItem());
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH));
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);

        mCalendarEnd = Calendar.getInstance();
        mCalendarEnd.set(Calendar.YEAR, mCalendarEnd.get(Calendar.YEAR));
        mCalendarEnd.set(Calendar.MONTH, mWheelMonth.getCurrentItem());
        mCalendarEnd.set(Calendar.DAY_OF_MONTH, mCalendarEnd.get(Calendar.DAY_OF_MONTH));
        mCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        mCalendarEnd.set(Calendar.MINUTE, 59);
        mCalendarEnd.set(Calendar.SECOND, 59);

        int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        DateNumericAdapter mDayAdapter = new DateNumericAdapter(getContext(), 1, maxDay, mCalendar.get(Calendar.DAY_OF_MONTH));
        mWheelDay.setViewAdapter(mDayAdapter);
        // Item index is the day minus one, e.g. day 15 becomes item 14.
        mWheelDay.setCurrentItem((Math.min(maxDay, mCalendar.get(Calendar.DAY_OF_MONTH)) - 1));

        // Both bounds are inclusive, so an end time exactly at the day's first or last second
        // still counts as inside the day.
        if ((mCalendar.getTimeInMillis() <= mDLSEndTime) && (mDLSEndTime <= mCalendarEnd.getTimeInMillis())) {
            updateHours();
        } else {
            String hour[] = getContext().getResources().getStringArray(R.array.hour);
            ArrayWheelAdapter<CharSequence> mHourAdapter = new ArrayWheelAdapter<CharSequence>(getContext(), hour);
            mWheelHour.setViewAdapter(mHourAdapter);
        }

        updateHour(mWheelHour);
    }


    /**
     * Updates days
     */
    private void updateDays(WheelView year, WheelView month, WheelView day) {

        // The year comes from the year adapter's label text, because the year wheel's index is an
        // offset from curYear-10, not a year.
        mCalendar = Calendar.getInstance();
        int selYear = Integer.parseInt(((DateNumericAdapter) year.getViewAdapter()).getItemText(year.getCurrentItem()).toString());
        mCalendar.set(Calendar.YEAR, selYear);
        mCalendar.set(Calendar.MONTH, month.getCurrentItem());
        // Day 1 is set before reading the month length so a carried-over day cannot roll the
        // month: on the 31st with February chosen, day 31 would normalise into March and report 31
        // days instead of February's.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Clamps the old day to the new month, e.g. item 30 (day 31) after switching to April
        // gives day 30.
        int selDay = Math.min(maxDay, day.getCurrentItem() + 1);
        mCalendar.set(Calendar.DAY_OF_MONTH, selDay);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);

        mCalendarEnd = Calendar.getInstance();
        mCalendarEnd.set(Calendar.YEAR, selYear);
        mCalendarEnd.set(Calendar.MONTH, month.getCurrentItem());
        mCalendarEnd.set(Calendar.DAY_OF_MONTH, selDay);
        mCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        mCalendarEnd.set(Calendar.MINUTE, 59);
        mCalendarEnd.set(Calendar.SECOND, 59);

        maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        DateNumericAdapter mDayAdapter = new DateNumericAdapter(getContext(), 1, maxDay, mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        day.setViewAdapter(mDayAdapter);
        // Same clamp written as an index: item 30 in a 30-day month becomes item 29, with
        // animation.
        day.setCurrentItem(Math.min(maxDay, day.getCurrentItem() + 1) - 1, true);

        // The hour label is captured before the hour adapter is replaced, because the swap can
        // insert or drop the marked item and shift the indices.
        String selHour = ((ArrayWheelAdapter) mWheelHour.getViewAdapter()).getItemText(mWheelHour.getCurrentItem()).toString();
        if ((mCalendar.getTimeInMillis() <= mDLSEndTime) && (mDLSEndTime <= mCalendarEnd.getTimeInMillis())) {
            updateHours();
        } else {
            String hour[] = getContext().getResources().getStringArray(R.array.hour);
            ArrayWheelAdapter<CharSequence> mHourAdapter = new ArrayWheelAdapter<CharSequence>(getContext(), hour);
            mWheelHour.setViewAdapter(mHourAdapter);
        }
        // Restores the saved hour by its label so the chosen hour survives the rebuild.
        selectHourLabel(selHour);

        // Must run after selectHourLabel so mIsDlsEndTime matches the restored hour.
        updateHour(mWheelHour);
    }

    // Moves the hour wheel to the given label, or to its plain hour when the marked one is gone
    private void selectHourLabel(String label) {
        ArrayWheelAdapter adapter = (ArrayWheelAdapter) mWheelHour.getViewAdapter();
        String plain = label.replace("'", "");
        int found = -1;
        // An exact label match ends the search at once; otherwise the first label equal to the
        // apostrophe-free form is kept, e.g. a saved "2'" falls back to "2" on a day with no
        // marked hour. With no match the wheel keeps its current index.
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            String text = adapter.getItemText(i).toString();
            if (text.equals(label)) {
                found = i;
                break;
            }
            if (found < 0 && text.equals(plain)) {
                found = i;
            }
        }
        if (found >= 0) {
            mWheelHour.setCurrentItem(found);
        }
    }

    /**
     * Flags whether the selected hour is the marked hour before the DLS end time
     */
    private void updateHour(WheelView hour) {

        PrintLog.m(TAG, "updateHour");

        ArrayWheelAdapter arrayWheelAdapter = (ArrayWheelAdapter) mWheelHour.getViewAdapter();
        // Reads the selected label of mWheelHour; any apostrophe in it means the marked hour is
        // chosen.
        String hourText = arrayWheelAdapter.getItemText(mWheelHour.getCurrentItem()).toString();
        if (hourText.indexOf("'") > -1) {
            mIsDlsEndTime = true;
        } else {
            mIsDlsEndTime = false;
        }
    }

    // Rebuilds the hour wheel with an extra marked hour for the DLS end time
    private void updateHours() {
        // With an end time of 0 the current hour adapter is left as it is.
        if (mDLSEndTime != 0) {
            // 종료 시간에 '를 붙여 준다.
            Date date = new Date(mDLSEndTime);
            String hour[] = getContext().getResources().getStringArray(R.array.hour);
            List<String> hourLabels = new ArrayList<String>();
            for (int i = 0; i < hour.length; i++) {
                hourLabels.add(hour[i]);
            }
            // Only the hour part of the HH:mm text is used, and the marked hour is the one before
            // it, e.g. end time 03:00 gives 2 and the labels become ..., 2, 2', 3, ....
            String[] endTime = FormatUtil.tomHHmm(date).split(":");
            int markedHour = (Integer.parseInt(endTime[0])) - 1;
            for (int i = 0; i < hourLabels.size(); i++) {
                // Compares with Integer.toString, so only unpadded labels match. Inserting at i+1
                // puts the marked copy right after its plain hour; the next pass sees that copy,
                // which does not match, so nothing is inserted twice. An end hour of 0 gives -1
                // and no match.
                if (hourLabels.get(i).equals(Integer.toString(markedHour))) {
                    hourLabels.add((i + 1), markedHour + "\'");
                }
            }
            hour = hourLabels.toArray(new String[hourLabels.size()]);
            ArrayWheelAdapter<CharSequence> mHourAdapter = new ArrayWheelAdapter<CharSequence>(getContext(), hour);
            mWheelHour.setViewAdapter(mHourAdapter);
        }
    }

    /**
     * Builds yyyyMMddHHmm00 text from the parts, e.g. month 3, day 8, hour 2 and minute "05"
     * append 03, 08, 02, 05 and 00 after the year, and parses it with
     * FormatUtil.formyyyyMMddHHmmNoSeparatorGMT.
     */
    private void setConvertMilliSecond(boolean isDlsEndTime, String year, int monthOfYear, int dayOfMonth, int hourOfDay, String minute) {

        PrintLog.m(TAG, "setConvertMilliSecond");

        String selectDate = year + String.format("%02d", monthOfYear) + String.format("%02d", dayOfMonth)
                + String.format("%02d", (hourOfDay)) + minute + "00";
        Date formatDate = FormatUtil.formyyyyMMddHHmmNoSeparatorGMT(selectDate);

        int hour = hourOfDay;
        // An unmarked hour whose time is at or before mDLSEndTime is taken as one hour earlier,
        // while the marked hour keeps its value: with end time 03:00, the plain 2 at minute 30
        // yields 01:30 and the marked 2' yields 02:30.
        if (!isDlsEndTime && (formatDate.getTime() <= mDLSEndTime)) {
            hour = hourOfDay - 1;
        }

        String resultDate = year + String.format("%02d", monthOfYear) + String.format("%02d", dayOfMonth)
                + String.format("%02d", (hour)) + minute + "00";

        // Stored even when setSelectDate later returns null, so getSelectDate can still report a
        // rejected future value.
        mSelectDate = FormatUtil.formyyyyMMddHHmmNoSeparatorGMT(resultDate);
    }

    /**
     * Reads the label of every wheel rather than its index, strips the apostrophe from the hour,
     * converts through setConvertMilliSecond, and returns the result, or null when it lies after
     * now.
     */
    public Date setSelectDate() {

        String year = ((DateNumericAdapter) mWheelYear.getViewAdapter()).getItemText(mWheelYear.getCurrentItem()).toString();
        String month = ((DateArrayAdapter) mWheelMonth.getViewAdapter()).getItemText(mWheelMonth.getCurrentItem()).toString();
        String day = ((DateNumericAdapter) mWheelDay.getViewAdapter()).getItemText(mWheelDay.getCurrentItem()).toString();
        String hour = ((ArrayWheelAdapter) mWheelHour.getViewAdapter()).getItemText(mWheelHour.getCurrentItem()).toString();
        hour = hour.replace("\'", "");
        String minute = ((NumericWheelAdapter) mWheelMin.getViewAdapter()).getItemText(mWheelMin.getCurrentItem()).toString();

        setConvertMilliSecond(mIsDlsEndTime, year, Integer.parseInt(month), Integer.parseInt(day), Integer.parseInt(hour), minute);

        // Now is turned into FormatUtil text and parsed by the same parser as the selection, so
        // both values are compared on the same footing.
        Date currentDate = FormatUtil.formyyyyMMddHHmmNoSeparatorGMT(FormatUtil.formyyyyMMddHHmmNoSeparator(new Date()));

        // A time in the future is rejected
        if (mSelectDate.getTime() > currentDate.getTime()) {
            return null;
        }

        return mSelectDate;
    }

    /**
     * Returns the last value built by setSelectDate, including a rejected one, or null before the
     * first call.
     */
    public Date getSelectDate() {
        return mSelectDate;
    }
}
