/*
 * Shows a month calendar and a time picker in a dialog, and feeds the chosen day and time back to
 * the hosting live-view activity for playback. Each month change rebuilds a 42-cell list of
 * CalendarInfo (trailing days of the previous month, the month itself, leading days of the next)
 * and binds a fresh adapter. Tapping a cell computes that day's GMT start and end in milliseconds
 * and passes them through InterfaceSelectDate. sendToPlaybackDay and sendToPlaybackTimeLine then
 * mark days that have data, reveal the seek bar and the hour/minute/second steppers, and draw the
 * data strip. The seek bar and steppers share the position and selected-time fields, and
 * setProgressDate turns them into mSelectmillsecTime, which the playback button hands to
 * continuePlay.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One instance serves as the click, grid-item, seek-bar and playback-callback listener, so every
 * handler below reads and writes the same fields.
 */
public class FragmentCalendar extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, InterfacePlaybackDay, InterfacePlaybackTimeline, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "FragmentCalendar";
    public final static String SHOW_POP_DIALOG_CALENDAR = "SHOW_POP_DIALOG_CALENDAR";

    /**
     * Set by the constructor and again in onAttach from the context, so it is the hosting
     * ActLiveView; the cast there throws ClassCastException under any other host.
     */
    private ActLiveView mAct;
    private ImageButton mPrevMonth;
    private ImageButton mNextMonth;
    private TextView mCurrentMonth;
    private GridView mGridCalendar;
    private Button mPlayback;
    private View mView;
    private IumsApp mIumsApp;
    private LayoutInflater mInflater;
    private ImageView mRlTimeLine;
    /**
     * The month on screen, kept at day 1; prev/next replace it with a new Calendar rather than
     * changing it.
     */
    private Calendar mThisMonthCalendar;
    private CalendarAdapter mCalendarAdapter;
    /**
     * Backs the grid adapter; getCalendar clears and refills it with new objects, and
     * sendToPlaybackDay sets flags on its in-month entries.
     */
    private List<CalendarInfo> mDayList;
    private Calendar mCurrent;
    private LinearLayout layoutTimeSetting;
    private LinearLayout layoutBottom;
    private LinearLayout layoutTimeController;

    /**
     * Today's day, 1-based month and year, captured once in onCreateView and compared in
     * getCalendar to set isToday.
     */
    private int mToday = 0;
    private int mCurMonth = 0;
    private int mCurYear = 0;
    private CalendarInfo mSelectCalInfo;
    private SeekBar mSbTimeline;
    /**
     * Time parts that setProgressDate writes onto the selected day; the seek bar sets hour and
     * minute, and the second steppers set seconds.
     */
    private int mSelectSec = 0;
    private int mSelectMin = 0;
    private int mSelectHour = 0;
    private Handler mHandler;
    /**
     * Minutes since midnight sent to the seek bar, hour * 60 + minute.
     */
    private int mConvertProgressTime;
    private InterfaceSelectDate mListenerSelectDate;
    /**
     * Selected playback instant in epoch ms: onItemClick sets it to the day's 00:00 GMT,
     * setProgressDate replaces it, getCheckDlsEnable may lower it by an hour, and the playback
     * button sends it.
     */
    private long mSelectmillsecTime;
    private long mDlsBeginTime = 0;
    private long mDLSEndTime = 0;
    /**
     * Timeline flags from sendToPlaybackTimeLine; a value of 1 is drawn as having data.
     */
    private ArrayList<Integer> mArrTime;
    /**
     * Day base in ms from sendToPlaybackTimeLine; setProgressDate keeps its date and overwrites
     * the time fields.
     */
    private long mSelectMillsecDate;
    /**
     * Indexes into hours, Mins and Secs. For minutes and seconds the index equals the value; for
     * hours it matches the label only until updateHours inserts an extra entry.
     */
    private int mHoursPos = 0;
    private int mMinPos = 0;
    private int mSecPos = 0;
    private ImageButton btTimeupHour, btTimeupMin, btTimeUpSec; // 시 분 초 업
    private ImageButton btTimeDownHour, btTimeDownMin, btTimeDownSec; // 시 분 초 다운
    private TextView tvTimeHour, tvTimeMin, tvTimeSec; // 시 분 초 뷰
    private ArrayList<Integer> Mins;
    /**
     * Hour labels from R.array.hour; updateHours can replace them with a list one entry longer.
     */
    private ArrayList<String> hours;
    private ArrayList<Integer> Secs;
    private ArrayList<String> mArrDlsTimes;

    /**
     * Used when the dialog is restored; onAttach sets mAct again.
     */
    public FragmentCalendar() {
    }

    /**
     * Keeps the activity and handler before the fragment is attached.
     */
    public FragmentCalendar(ActLiveView act, Handler handler) {
        mAct = act;
        mHandler = handler;
    }

    @Override
         public void onAttach(Context context) {
        super.onAttach(context);
        PrintLog.m(TAG, "onAttach");

        mAct = (ActLiveView) context;
        mListenerSelectDate = (InterfaceSelectDate) mAct;
        // Both listeners get the activity's mDialogFragmentCalendar field, not this, so callbacks
        // go to whichever instance that field holds.
        mAct.mListenerPlaybackDay = mAct.mDialogFragmentCalendar; //mAct.mDialogFragmentCalendar 가 인터페이스 구현
        mAct.mListenerPlaybackTimeLine = mAct.mDialogFragmentCalendar; //mAct.mDialogFragmentCalendar 가 인터페이스 구현
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // On back, the streams resume at mPlaybackTimeCalSelectBefore with STREAM_PLAY before the
        // dialog closes; returning false leaves the key to the dialog's default handling too.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, mAct.mPlaybackTimeCalSelectBefore, 0, UMSCConstants.STREAM_PLAY);
                    dismiss();
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, and DialogFragment adds the
        // returned view only after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); //타이틀 숨기기
        mView = inflater.inflate(R.layout.fra_calendar, container, false);

        mInflater = inflater;
        // Needs mAct from the constructor or onAttach; the back-key listener from onCreateDialog
        // also uses this field.
        mIumsApp = (IumsApp) mAct.getApplication();
        mPrevMonth = mView.findViewById(R.id.btn_calendar_prev_month); // 달력 이전 달
        mNextMonth = mView.findViewById(R.id.btn_calendar_next_month); // 달력 다음 달
        mCurrentMonth = mView.findViewById(R.id.txt_caneldar_current_month); // 현재 년 월
        mGridCalendar = mView.findViewById(R.id.gv_calendar); // 캘린더 달(그리드뷰로 연결)
        mSbTimeline = mView.findViewById(R.id.sb_time_line); //playback time controller and background
        mRlTimeLine = mView.findViewById(R.id.rl_time_line); //playback time controller and background
        mPlayback = mView.findViewById(R.id.btn_playback_back); //playback fragment close
        layoutTimeSetting = mView.findViewById(R.id.layoutTimeSetting); //timecontroller
        layoutBottom = mView.findViewById(R.id.layoutBottom);
        layoutTimeController = mView.findViewById(R.id.layoutTimeController);

        btTimeupHour = mView.findViewById(R.id.btTimeUpHour);
        btTimeupMin = mView.findViewById(R.id.btTimeUpMin);
        btTimeUpSec = mView.findViewById(R.id.btTimeUpSec);
        btTimeDownHour = mView.findViewById(R.id.btTimeDownHour);
        btTimeDownMin = mView.findViewById(R.id.btTimeDownMin);
        btTimeDownSec = mView.findViewById(R.id.btTimeDownSec);
        tvTimeHour = mView.findViewById(R.id.tvSearchTimeHour);
        tvTimeMin = mView.findViewById(R.id.tvSearchTimeMin);
        tvTimeSec = mView.findViewById(R.id.tvSearchTimeSec);

        // Hidden until sendToPlaybackTimeLine posts it visible, so the steppers are unusable
        // before timeline data arrives.
        layoutTimeController.setVisibility(View.INVISIBLE);

        mDayList = new ArrayList<>();

        mCurrent = Calendar.getInstance();
        mToday = mCurrent.get(Calendar.DAY_OF_MONTH);
        mCurMonth = mCurrent.get(Calendar.MONTH) + 1;
        mCurYear = mCurrent.get(Calendar.YEAR);

        mPrevMonth.setOnClickListener(this);
        mNextMonth.setOnClickListener(this);
        mPlayback.setOnClickListener(this);

        mGridCalendar.setOnItemClickListener(this);

        //시,분,초 버튼 작업
        btTimeDownHour.setOnClickListener(timeClick);
        btTimeDownMin.setOnClickListener(timeClick);
        btTimeDownSec.setOnClickListener(timeClick);
        btTimeupHour.setOnClickListener(timeClick);
        btTimeupMin.setOnClickListener(timeClick);
        btTimeUpSec.setOnClickListener(timeClick);

        //시, 분,초 버튼 작업
        hours = new ArrayList<>();
        Mins = new ArrayList<>();
        Secs = new ArrayList<>();

        // Minutes and seconds are 0..59, so an index into Mins or Secs is the value itself.
        Collections.addAll(hours, getResources().getStringArray(R.array.hour));
        for (int i = 0; i < 60; i++) {
            Mins.add(i);
            Secs.add(i);
        }
        // Shows unpadded 0; stepper clicks later pad minutes and seconds to two digits.
        tvTimeHour.setText(Integer.toString(mHoursPos));
        tvTimeMin.setText(Integer.toString(mMinPos));
        tvTimeSec.setText(Integer.toString(mSecPos));
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        PrintLog.m(TAG, "onResume");

        // 현재 월 저장
        mThisMonthCalendar = Calendar.getInstance();
        // Each resume goes back to the current month at day 1, dropping any prev/next navigation;
        // getCalendar depends on day 1 to read the first weekday.
        mThisMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        getCalendar(mThisMonthCalendar);
    }

    private void initCalendarAdapter() {
        // A new adapter on every rebuild, so a selection made with setSelect on the previous one
        // is not carried over.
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
        if (v.getId() == R.id.btn_calendar_prev_month) { //이전달 보기터치
            mThisMonthCalendar = getPrevMonth(mThisMonthCalendar);
            getCalendar(mThisMonthCalendar);
        } else if (v.getId() == R.id.btn_calendar_next_month) { //다음달 보기터치
            mThisMonthCalendar = getNextMonth(mThisMonthCalendar);
            getCalendar(mThisMonthCalendar);
        } else if (v.getId() == R.id.btn_playback_back) { //playback 재생터치 //playback 재생부분
            // Stays 0 until a day is tapped, because getCalendar writes only a local of the same
            // name.
            PrintLog.i(TAG, "selectmillsectime : " + mSelectmillsecTime);
            mAct.continuePlay(mIumsApp.mUmscController.mControl, mSelectmillsecTime);
            mAct.mDialogFragmentCalendar.dismiss();//재생버튼 눌렀을때 캘린더 창밖으로 나가기
        }
    }

    /**
     * Moves the seek bar to the chosen hour and minute; its only caller passes mHoursPos, so both
     * branches use the same hour. Example: hour index 13 and "05" give 13 * 60 + 5 = 785. If the
     * value differs from the current progress, onProgressChanged runs and recomputes the selected
     * time.
     */
    private void setProgressTime(int hour, String timeMin, int sec) {
        if (mAct.mIsEnableDlsEndTime) {
            this.mConvertProgressTime = mHoursPos * 60 + Integer.parseInt(timeMin);
            mSbTimeline.setProgress(this.mConvertProgressTime);
        } else {
            this.mConvertProgressTime = hour * 60 + Integer.parseInt(timeMin);
            mSbTimeline.setProgress(this.mConvertProgressTime);
        }
    }

    /**
     * Starts from day 1 of the given month before stepping back, so a date such as the 31st cannot
     * spill into the wrong month; January steps back to December of the previous year.
     */
    private Calendar getPrevMonth(Calendar calendar) {
        Calendar prevCalendar = Calendar.getInstance();
        prevCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        prevCalendar.add(Calendar.MONTH, -1);
        return prevCalendar;
    }

    /**
     * Same approach as getPrevMonth; December steps to January of the next year.
     */
    private Calendar getNextMonth(Calendar calendar) {
        Calendar nextCalendar = Calendar.getInstance();
        nextCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        nextCalendar.add(Calendar.MONTH, 1);
        return nextCalendar;
    }

    /**
     * Expects calendar at day 1, since the 1st's weekday decides the leading cells, and always
     * fills exactly 42 cells, six rows of seven.
     */
    private void getCalendar(Calendar calendar) {
        final Calendar thisCalendar = Calendar.getInstance();
        thisCalendar.setTime(calendar.getTime());
        final Calendar prevDateCalendar = getPrevMonth(thisCalendar); //prev month
        final Calendar nextDateCalendar = getNextMonth(thisCalendar); //next month
        mDayList.clear();
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 현재 달의 1일 요일값
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 현재 달의 마지막 날
        // Steps back to read the previous month's length, then forward again; at day 1 the round
        // trip gives back the same date.
        calendar.add(Calendar.MONTH, -1);

        int prevMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 전월 마지막 날
        calendar.add(Calendar.MONTH, 1);

        // dayNum is the 1st's Calendar weekday (Sunday = 1), and dayNum - 1 leading cells are
        // drawn. When it equals Contants.SUNDAY a full extra week is added, so the previous month
        // always shows at least one row.
        int dayNum = firstDayOfWeek;
        if (firstDayOfWeek == Contants.SUNDAY)
            dayNum += 7;
        // Example: the 1st is a Wednesday (4) and the previous month has 30 days, so prevStartDay
        // = 30 - 4 + 2 = 28 and the leading cells are 28, 29, 30.
        int prevStartDay = prevMaxDay - dayNum + 2;
        int prevDay = prevStartDay;

        // The header uses mThisMonthCalendar, not the parameter; both callers pass that same
        // field.
        if (Locale.getDefault().getLanguage().equals("en")) {
            String currentMonth = mThisMonthCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
            mCurrentMonth.setText(mThisMonthCalendar.get(Calendar.YEAR) + " " + currentMonth);
        } else {
            mCurrentMonth.setText(mThisMonthCalendar.get(Calendar.YEAR) + mIumsApp.getResources().getString(R.string.YEAR) + (mThisMonthCalendar.get(Calendar.MONTH) + 1) + mIumsApp.getResources().getString(R.string.MONTH));
        }

        // 1일까지 앞의 달이 있는 만큼(요일로 계산하기 때문에 dayNum 만큼) - 이전 달 날짜
        for (int i = 0; i < dayNum - 1; i++) {
            CalendarInfo calendarInfo = new CalendarInfo();
            prevDateCalendar.set(Calendar.DAY_OF_MONTH, prevDay);

            calendarInfo.date = prevDateCalendar.getTime();
            calendarInfo.day = Integer.toString(prevDay);
            calendarInfo.inMonth = false;
            mDayList.add(calendarInfo);
            prevDay++; //이전달 마지막 날짜에서 부터 더함
        }

        // Every loop pass sets DATE to 1, so onToday always gets the displayed month's 1st at
        // 00:00 GMT, whatever the month length.
        long mSelectmillsecTime = 0;
        // 이번 달 날짜
        for (int i = 1; i <= lastDay; i++) {
            CalendarInfo calendarInfo = new CalendarInfo();
            thisCalendar.set(Calendar.DAY_OF_MONTH, i);
            calendarInfo.date = thisCalendar.getTime();
            calendarInfo.day = Integer.toString(i);
            calendarInfo.inMonth = true;
            // Only in-month cells can be flagged, and only when day, month and year all match the
            // values captured in onCreateView.
            if (mToday == i && mCurMonth == thisCalendar.get(Calendar.MONTH) + 1 && mCurYear == thisCalendar.get(Calendar.YEAR)) {
                calendarInfo.isToday = true;
            }

            Date date = new Date();
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            now.setTime(calendarInfo.date);
            now.set(Calendar.DATE, 1);
            now.set(Calendar.HOUR_OF_DAY, 0); //hour
            now.set(Calendar.MINUTE, 0); //min
            now.set(Calendar.SECOND, 0); //sec
            now.set(Calendar.MILLISECOND, 0); //mills
            Date nowDate = now.getTime();
            mSelectmillsecTime = nowDate.getTime();


            mDayList.add(calendarInfo);
        }
        mListenerSelectDate.onToday(mSelectmillsecTime);

        // Cells used so far; the rest up to 42 become next-month days. Example: 3 leading + 31
        // days = 34, leaving 8; at most 7 + 31 = 38, leaving 4.
        int startWeek = lastDay + dayNum - 1;
        int endWeek = 42 - startWeek;
        int nextDay = 1;

        // 마지막 날부터 말일이 있는 만큼 - 다음 달 날짜
        for (int i = 1; i < endWeek + 1; i++) {
            CalendarInfo calendarInfo = new CalendarInfo();
            nextDateCalendar.set(Calendar.DAY_OF_MONTH, nextDay);
            calendarInfo.date = nextDateCalendar.getTime();
            calendarInfo.day = Integer.toString(nextDay);
            calendarInfo.inMonth = false;
            mDayList.add(calendarInfo);
            nextDay++;
        }
        initCalendarAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Channel data collected for the earlier day is dropped before a new day is requested.
        if (mAct.mArrDataChInfo.size() != 0) {
            mAct.mArrDataChInfo.clear();
        }
        /*시,분,초 버튼 작업*/
        tvTimeSec.setText("00");
        mSelectSec = 0;
        if (mSecPos != 0) {
            mSecPos = 0;
        }
        mCalendarAdapter.setSelect(position);
        mSelectCalInfo = mCalendarAdapter.getItem(position);
        Date nowDate = new Date();
        Date date = new Date();
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // The cell date is local time; year and month are copied through a local-zone Calendar so
        // the GMT calendar uses the same calendar date.
        now.setTime(mSelectCalInfo.date);
        Calendar cellCalendar = Calendar.getInstance();
        cellCalendar.setTime(mSelectCalInfo.date);
        // Year and month come from the tapped cell's date and the day from the cell label. The range
        // runs from 00:00:00 to 23:59:59 of that day in GMT.
        now.set(Calendar.YEAR, cellCalendar.get(Calendar.YEAR));
        now.set(Calendar.MONTH, cellCalendar.get(Calendar.MONTH));
        // For previous- or next-month cells the label is that other month's day, which agrees with
        // the year and month taken from the cell's date.
        now.set(Calendar.DATE, Integer.parseInt(mSelectCalInfo.getDay()));
        now.set(Calendar.HOUR_OF_DAY, 0); //hour
        now.set(Calendar.MINUTE, 0); //min
        now.set(Calendar.SECOND, 0); //sec
        now.set(Calendar.MILLISECOND, 0); //mills
        nowDate = now.getTime();


        // A fresh GMT calendar built the same way gives the end of the same day.
        now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        now.setTime(mSelectCalInfo.date);
        now.set(Calendar.YEAR, cellCalendar.get(Calendar.YEAR));
        now.set(Calendar.MONTH, cellCalendar.get(Calendar.MONTH));
        now.set(Calendar.DATE, Integer.parseInt(mSelectCalInfo.getDay()));
        now.set(Calendar.HOUR_OF_DAY, 23); //hour
        now.set(Calendar.MINUTE, 59); //min
        now.set(Calendar.SECOND, 59); //sec
        now.set(Calendar.MILLISECOND, 0); //mills
        date = now.getTime();
        long nowDateMills = nowDate.getTime();
        long currntDateMills = date.getTime();
        this.mSelectmillsecTime = nowDateMills; // 선택한 날짜의 0시부터 시작됨.
        PrintLog.i(TAG, "selecttime : " + mSelectCalInfo.day + " / time date : " + nowDate.getTime() + " mills : " + mSelectmillsecTime
                + " convert time : " + FormatUtil.toSlashDateSec(nowDate));
        // The activity receives the cell position plus the day's start and end in ms.
        mListenerSelectDate.onSelectDate(position, nowDateMills, currntDateMills);
    }

    @Override
    public void sendToPlaybackDay(ArrayList<String> day) {
        if (this.mDayList != null) {
            for (int i = 0; i < this.mDayList.size(); i++) {
                for (int j = 0; j < day.size(); j++) {
                    // Matching is by day label among the cells of the displayed month.
                    if (this.mDayList.get(i).inMonth && this.mDayList.get(i).day.equals(day.get(j).toString())) {
                        this.mDayList.get(i).isPlaybackDay = true;
                    }
                }
            }
        }
        // The marking runs on the calling thread; only the adapter refresh is moved to the UI
        // thread.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCalendarAdapter.notifyDataSetChanged();
            }
        });
    }

    // Time Controller
    View.OnClickListener timeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hours wrap 0..23, or 0..24 when the activity has a DLS end time and hours holds 25
            // labels. Minutes and seconds wrap 0..59. Every button ends with setProgressTime,
            // which moves the seek bar.
            if (view.getId() == R.id.btTimeUpHour) { // 시간 +1 업데이트
                int lastHourPos = 23;
                // Index 24 exists only when updateHours has inserted the extra hour label.
                if (mAct.mIsEnableDlsEndTime) {
                    lastHourPos = 24; // 현재 dls time 이 존재하면 24시 까지
                }
                if (mHoursPos == lastHourPos) {
                    mHoursPos = 0;
                } else {
                    mHoursPos++;
                }
                tvTimeHour.setText(hours.get(mHoursPos));
                /*시,분,초 +1 버튼 작업*/
            } else if (view.getId() == R.id.btTimeUpMin) { // 분 +1 업데이트
                if (mMinPos == 59) {
                    mMinPos = 0;
                } else {
                    mMinPos++;
                }
                tvTimeMin.setText(String.format("%02d", Mins.get(mMinPos)));
            } else if (view.getId() == R.id.btTimeUpSec) { // 초 +1 업데이트
                if (mSecPos == 59) {
                    mSecPos = 0;
                } else {
                    mSecPos++;
                }
                tvTimeSec.setText(String.format("%02d", Secs.get(mSecPos)));
                mSelectSec = Secs.get(mSecPos);
                // A seconds change leaves the seek bar's minute progress unchanged, so
                // onProgressChanged may not run; the time is recomputed here directly.
                setProgressDate(); //초 단위 업.
                getCheckDlsEnable();
            } else if (view.getId() == R.id.btTimeDownHour) { // 시간 -1 업데이트
                if (mHoursPos == 0) {
                    mHoursPos = 23;
                    if (mAct.mIsEnableDlsEndTime) {
                        mHoursPos = 24; // with the DLS hour the list ends at index 24
                    }
                } else {
                    mHoursPos--;
                }
                tvTimeHour.setText(hours.get(mHoursPos));

            } else if (view.getId() == R.id.btTimeDownMin) { // 분 -1 업데이트
                if (mMinPos == 0) {
                    mMinPos = 59;
                } else {
                    mMinPos--;
                }
                tvTimeMin.setText(String.format("%02d", Mins.get(mMinPos)));
            } else if (view.getId() == R.id.btTimeDownSec) { // 초 -1 업데이트
                if (mSecPos == 0) {
                    mSecPos = 59;
                } else {
                    mSecPos--;
                }
                tvTimeSec.setText(String.format("%02d", Secs.get(mSecPos)));
                mSelectSec = Secs.get(mSecPos);
                setProgressDate(); //초 단위로 업 다운
                getCheckDlsEnable();
            }
            // The hour goes as a position, not its label, because an inserted label holds an
            // apostrophe and cannot be parsed; the minute text is parsed later in setProgressTime.
            String timeMin = tvTimeMin.getText().toString();
            mSelectSec = Integer.parseInt(tvTimeSec.getText().toString());
            setProgressTime(mHoursPos, timeMin, mSelectSec);
        }
    };

    /**
     * Runs only when mDLSEndTime is non-zero. It takes the hour of the DLS end and inserts key +
     * "'" after the label for the hour before. Example: hour 3 gives key 2, and the list becomes
     * "0","1","2","2'","3",… with 25 entries.
     */
    private void updateHours() {
        if (mDLSEndTime != 0) {
            final Date dateDlg = new Date(mDLSEndTime);
            String[] arrayHours = getContext().getResources().getStringArray(R.array.hour);
            mArrDlsTimes = new ArrayList<String>();
            for (int y = 0; y < arrayHours.length; y++) {
                mArrDlsTimes.add(arrayHours[y]);
            }
            int hourCheck = Integer.parseInt(FormatUtil.tomHHmm(dateDlg).split(":")[0]);
            int key = hourCheck - 1;
            for (int i = 0; i < mArrDlsTimes.size(); i++) {
                // Matches only labels written as Integer.toString gives them; a padded label such
                // as "02" would not match, and key -1 (end hour 0) matches nothing, so the list
                // keeps 24 entries.
                if (mArrDlsTimes.get(i).equals(Integer.toString(key))) {
                    // The inserted label is checked on the next pass but never equals key, so only
                    // one entry is added.
                    mArrDlsTimes.add(i + 1, key + "'");
                }
            }
            String[] hoursArray = mArrDlsTimes.toArray(new String[mArrDlsTimes.size()]); // DST
            // hours is refilled in place, so the same list object stays in use by the steppers and
            // setProgressDate.
            if (hours.size() != 0) {
                hours.clear(); // clear
            }
            for (int j = 0; j < hoursArray.length; j++) {
                hours.add(hoursArray[j].toString());
            }
        }
    }

    private void initializeTimeline() {
        mSbTimeline.setVisibility(View.VISIBLE); // 호출뒤 타임라인 보이게
        mPlayback.setVisibility(View.VISIBLE);
        layoutTimeSetting.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);
        mSbTimeline.setProgress(0);
        // 1500 minutes covers 25 hours for the extra DLS hour; 1440 covers 24.
        if (mAct.mIsEnableDlsEndTime) { //dls 가 존재하면 1500분(25시간) 나눈1만큼 나타낸다
            mSbTimeline.setMax(1500);
        } else { //else 1440(24시간) 으로 표시
            mSbTimeline.setMax(1440);
        }
        // On the first call the listener is attached only after this, so the setProgress call
        // above does not reach onProgressChanged. The bar starts at 00:00, as the steppers show.
        mSbTimeline.setOnSeekBarChangeListener(this);
        // Only the selected hour and minute reset here; mHoursPos and mMinPos keep their values
        // while the text shows 00.
        mSelectMin = 0;
        mSelectHour = 0;
        String selectHour = String.format("%02d", mSelectHour);
        String selectMin = String.format("%02d", mSelectMin);
        String nowTime = selectHour + ":" + selectMin; // 현재 시간

        /*시,분,초 버튼 작업*/
        tvTimeMin.setText(selectMin);
        tvTimeHour.setText(selectHour);
        getCheckDlsEnable();
    }

    private void getCheckDlsEnable() { // 현재 dls time 이 존재하면 1시간 빼준다
        // && binds before ||, so an active mIsDlsTimeRange alone is enough. Each call lowers the
        // current field value by 3,600,000 ms, one hour; setProgressDate recomputes it before most
        // calls.
        if (mSelectmillsecTime >= mAct.dls_begin_time && mSelectmillsecTime <= mAct.dls_end_time || mAct.mIsDlsTimeRange) {
            mSelectmillsecTime = mSelectmillsecTime - Long.valueOf(3600000L);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        PrintLog.i(TAG, "progress : " + progress);

        // Example: progress 785 gives minute 5 and hour 13.
        mSelectMin = progress % 60;
        mSelectHour = progress / 60;

        // The end of each scale (25 or 24 hours) returns early, so the selected time keeps its
        // previous value there.
        if (mAct.mIsEnableDlsEndTime) {
            if (progress >= 1500) { //if (dls 가 존재하면 1500분(25시간이면 선택X)
                return;
            }
        } else {
            if (progress >= 1440) { //1440(24시간이면 선택X)
                return;
            }
        }
        setProgressDate();
        getCheckDlsEnable();
    }

    /**
     * Keeps the GMT date of mSelectMillsecDate and sets hour, minute and seconds from the selected
     * fields. On the 25-hour scale the hour can be 24, which a lenient Calendar rolls to 00 of the
     * next day. It also syncs the stepper positions and labels.
     */
    private void setProgressDate() {
        PrintLog.m(TAG, "setProgressDate");
        Date nowDate = new Date();
        Date date = new Date();

        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        now.setTimeInMillis(mSelectMillsecDate); //millsec 로 현재시 계산
        now.set(Calendar.HOUR_OF_DAY, mSelectHour); // set progress hour
        now.set(Calendar.MINUTE, mSelectMin); //set progress min
        now.set(Calendar.SECOND, mSelectSec); //set progress sec
        now.set(Calendar.MILLISECOND, 0); // set progress millsec (x)
        date = now.getTime();
        mSelectmillsecTime = date.getTime();
        mHoursPos = mSelectHour;
        mMinPos = mSelectMin;
        // The hour label comes from hours by index, so hour 24 needs the 25-entry list from
        // updateHours.
        tvTimeHour.setText(hours.get(mHoursPos));
        tvTimeMin.setText(Integer.toString(mSelectMin));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /*서버로 부터 타임라인 정보 받아서 화면에 그리는 메소드*/
    @Override
    public void sendToPlaybackTimeLine(final ArrayList<Integer> hasData, final long time) {
        //set controller visible
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so the visibility change happens on the UI thread whatever
        // thread calls this.
        handler.postDelayed(new Runnable(){
            public void run(){
                layoutTimeController.setVisibility(View.VISIBLE);
            }
        }, 0);
        this.mDlsBeginTime = mAct.dls_begin_time;
        this.mDLSEndTime = mAct.dls_end_time;
        this.mArrTime = hasData; // timeline data 가 담긴다.
        this.mSelectMillsecDate = time;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAct.mIsEnableDlsEndTime) { //if DLS 가 존재하면
                    updateHours(); // set hour textview
                } else { //else DLS 가 없다면
                    // Brings back the default 24 labels in case a previous DLS day left 25.
                    if (hours.size() != 0) {

                        hours.clear();
                        Collections.addAll(hours, getResources().getStringArray(R.array.hour));
                    }
                }
                initializeTimeline(); // set view option
                if (mAct.mIsEnableDlsEndTime) { //if (dls 가 존재하면 1500분(25시간)
                    Bitmap bitmap = Bitmap.createBitmap(750, 60, Bitmap.Config.RGB_565);
                    Paint paint = new Paint();
                    Canvas canvas = new Canvas(bitmap);

                    // Each entry i fills from x = i to the right edge, and later entries paint
                    // over it, so pixel column x ends up showing entry x.
                    for (int i = 0; i < mArrTime.size(); i++) {
                        Rect src = new Rect(i, 0, 750, 60);
                        if (mArrTime.get(i) == 1) {
                            paint.setColor(Color.GREEN);
                            canvas.drawBitmap(BitmapFactory.decodeResource(mIumsApp.getResources(),R.drawable.search_bar1), null, src, null);

                        } else {
                            paint.setColor(Color.GRAY);
                            canvas.drawBitmap(BitmapFactory.decodeResource(mIumsApp.getResources(), R.drawable.search_bar2), null, src, null);
                        }
                    }
                    mRlTimeLine.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = Bitmap.createBitmap(730, 60, Bitmap.Config.RGB_565);
                    Paint paint = new Paint();
                    Canvas canvas = new Canvas(bitmap);
                    // Uses green and gray colour resources on a 730-pixel strip; the last 30
                    // entries are left out, and the same overpainting leaves column x showing
                    // entry x.
                    for ( int i = 0; i < (mArrTime.size() - 30); i++) {

                        if (mArrTime.get(i) == 1) {
                            paint.setColor(getResources().getColor(R.color.time_data_visible));
                            canvas.drawRect(i, 0, 730, 60, paint);
                        } else {
                            paint.setColor(getResources().getColor(R.color.time_data_none));
                            canvas.drawRect(i, 0, 730, 60, paint);
                        }
                    }
                    mRlTimeLine.setImageBitmap(bitmap);
                }
            }
        });
    }
}
