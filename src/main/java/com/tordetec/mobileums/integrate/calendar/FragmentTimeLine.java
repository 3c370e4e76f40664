/*
 * Lets the user pick a playback start time on a chosen day and then opens playback at that time.
 * The host CalendarActivity pushes a day's timeline flags through sendToPlaybackTimeLine. On the
 * UI thread, that call rebuilds the hour wheel, resets the seek bar and label to 00:00, and paints
 * the flags as green (value 1) or gray columns. The wheels drive the seek bar: a wheel change sets
 * the progress as minutes from midnight. Each progress change recomputes the selected epoch time,
 * pulled back one hour in DLS cases. The playback button stores that time on the app's device info
 * and opens LiveView.
 */
package com.tordetec.mobileums.integrate.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.liveviewer.LiveView;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.widget.OnWheelChangedListener;
import com.tordetec.mobileums.integrate.widget.OnWheelClickedListener;
import com.tordetec.mobileums.integrate.widget.WheelView;
import com.tordetec.mobileums.integrate.widget.adapter.ArrayWheelAdapter;
import com.tordetec.mobileums.integrate.widget.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * <pre>
 * Description : 플레이백 타임라인 설정 프래그먼트
 * </pre>
 */
public class FragmentTimeLine extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, InterfaceSelectDate, InterfacePlaybackTimeline, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "FragmentTimeLine";
    private IumsApp mIumsApp;
    /**
     * Host activity: it supplies the DLS flag and bounds, the address and the protocol, and
     * receives the home-key flag.
     */
    private CalendarActivity mAct;
    private View mView;

    private SeekBar mSbTimeline;
    private ImageView mRlTimeLine;
    private TextView mTvTime;
    private ImageButton mPlayback;
    private LayoutInflater mInflater;
    private WheelView mWheelHour, mWheelMin;
    /**
     * Flags from the last sendToPlaybackTimeLine call; entry i is drawn at pixel column i of the
     * timeline bitmap.
     */
    private ArrayList<Integer> mArrTime;
    private LinearLayout layoutTimeSetting, layoutBottom;

    private CalendarInfo mSelectCalInfo;
    /**
     * Timestamp of the selected day as passed in; it is also used as the playback time when no
     * time has been picked.
     */
    private long mSelectMillsecDate;
    /**
     * Chosen playback start in epoch millis, rebuilt on each seek bar change; it stays 0 until the
     * first change.
     */
    private long mSelectmillsecTime;
    private boolean mIsDlsEndTime = false;
    /**
     * Taken from seek bar progress; the hour reaches 24 once progress passes 1440.
     */
    private int mSelectHour;
    private int mSelectMin;
    /**
     * Minutes-from-midnight value that updateHour writes to the seek bar.
     */
    private int mConvertProgressTime;
    /**
     * Hour labels with the repeated hour inserted; rebuilt by each updateHours call.
     */
    private ArrayList<String> mArrDlsTimes;  // dls day 타임라인

    /**
     * Copies of the activity's DLS bounds, taken in sendToPlaybackTimeLine; updateHours returns
     * early while the end is 0.
     */
    private long mDlsBeginTime = 0;
    private long mDLSEndTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast ties this fragment to CalendarActivity; any other host throws
        // ClassCastException here.
        mAct = (CalendarActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_timeline, container, false);
        // initialize needs mView already set, since every view lookup goes through it.
        initialize();

        return mView;
    }

    private void initialize() {
        mSbTimeline = (SeekBar) mView.findViewById(R.id.sb_time_line);
        mRlTimeLine = (ImageView) mView.findViewById(R.id.rl_time_line);
        mTvTime = (TextView) mView.findViewById(R.id.tv_time);
        mPlayback = (ImageButton) mView.findViewById(R.id.btn_playback_back);
        mWheelHour = (WheelView) mView.findViewById(R.id.wheel_time);
        mWheelMin = (WheelView) mView.findViewById(R.id.wheel_min);
        layoutTimeSetting = (LinearLayout) mView.findViewById(R.id.layoutTimeSetting);
        layoutBottom = (LinearLayout) mView.findViewById(R.id.layoutBottom);

        // The seek bar is disabled here and not re-enabled in this class, so it only moves through
        // the wheels; everything stays hidden until initializeTimeline runs.
        mSbTimeline.setVisibility(View.GONE);
        mSbTimeline.setEnabled(false);
        mTvTime.setVisibility(View.GONE);
        layoutTimeSetting.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);

        mPlayback.setOnClickListener(this);

        // Tapping an item scrolls that wheel to it, with animation.
        OnWheelClickedListener listenerHourClick = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };

        // Shared by both wheels, so a change of either the hour or the minute recomputes the label
        // and the seek bar.
        OnWheelChangedListener listenerHour = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateHour(mWheelHour, mWheelMin);
            }
        };

        // Initial hour labels; sendToPlaybackTimeLine replaces this adapter each time data
        // arrives.
        mWheelHour.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), getContext().getResources().getStringArray(R.array.hour)));
        mWheelHour.setCurrentItem(0);
        mWheelHour.setCyclic(true);
        mWheelHour.addChangingListener(listenerHour);
        mWheelHour.addClickingListener(listenerHourClick);

        // Shows minutes 0 to 59, zero-padded, so the item index equals the minute.
        mWheelMin.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 59, "%02d"));
        mWheelMin.setCurrentItem(0);
        mWheelMin.setCyclic(true);
        mWheelMin.addChangingListener(listenerHour);
        mWheelMin.addClickingListener(listenerHourClick);
    }

    /**
     * 변경된 날짜에 따라 타임라인 표시
     */
    private void initializeTimeline() {
        PrintLog.m(TAG, "initializeTimeline");
        mSbTimeline.setVisibility(View.VISIBLE);
        mTvTime.setVisibility(View.VISIBLE);
        mPlayback.setVisibility(View.VISIBLE);
        layoutTimeSetting.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);

        // On later calls the listener is already attached, so this reset also recomputes the
        // selection.
        mSbTimeline.setProgress(0);
        PrintLog.i(TAG, "isenabledls : " + mAct.mIsEnableDlsEndTime);

        // 1440 is 24 × 60 minutes; with the DLS end day enabled, 1500 is 25 × 60, which leaves
        // room for the repeated hour.
        if (mAct.mIsEnableDlsEndTime) {
            mSbTimeline.setMax(1500);
        } else {
            mSbTimeline.setMax(1440);
        }

        // The last setProgress(0) runs with the listener attached, so on every call the selection
        // ends at 00:00 of the new date, as the label shows.
        mSbTimeline.setProgress(1);
        mSbTimeline.setOnSeekBarChangeListener(this);
        mSbTimeline.setProgress(0);

        // Mirrors the 00:00 that the listener has just set, so the label below matches.
        mSelectMin = 0;
        mSelectHour = 0;

        String strHour = String.format("%02d", mSelectHour);
        String strMin = String.format("%02d", mSelectMin);

        String strTime = strHour + ":" + strMin;
        mTvTime.setText("Playback Start Time :" + strTime);
    }

    /**
     * DLS time 설정 시 시간 재설정
     */
    private void updateHours() {
        PrintLog.m(TAG, "updateHours");
        // With no DLS end time there is no hour to repeat, and the hour wheel keeps whatever
        // adapter it already has.
        if (mDLSEndTime == 0) {
            return;
        }

        Date date = new Date(mDLSEndTime);

        String[] arrData = getContext().getResources().getStringArray(R.array.hour);
        PrintLog.i(TAG, "update time length : " + arrData.length);

        mArrDlsTimes = new ArrayList<>();
        for (int i = 0; i < arrData.length; i++) {
            mArrDlsTimes.add(arrData[i]);
        }
        // Takes the hour part of the end time as formatted by FormatUtil.tomHHmm.
        String[] arrHour = FormatUtil.tomHHmm(date).split(":");

        // Example: an hour part of "03" gives 2, so "2'" goes right after an entry exactly equal
        // to "2". A label such as "02" would not match, and nothing would be inserted.
        int nIndex = Integer.parseInt(arrHour[0]) - 1; // DLS 종료 시각 바로 전 시간

        // The list grows inside the loop, but the inserted entry never equals nIndex, so each
        // match adds exactly one entry.
        for (int i = 0; i < mArrDlsTimes.size(); i++) {
            if (mArrDlsTimes.get(i).equals(Integer.toString(nIndex))) {
                mArrDlsTimes.add(i + 1, nIndex + "'");
            }
        }

        String[] arrTime = mArrDlsTimes.toArray(new String[mArrDlsTimes.size()]);
        // The wheel now has one more item than the plain array, which is why updateHour uses the
        // item index rather than the label in this mode.
        mWheelHour.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), arrTime));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrintLog.m(TAG, "onDestory");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PrintLog.m(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PrintLog.m(TAG, "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        PrintLog.m(TAG, "onPause");
    }

    /**
     * Reads the labels now shown on both wheels, updates the start-time text and moves the seek
     * bar to match.
     */
    private void updateHour(WheelView wheelhour, WheelView wheelmin) {
        PrintLog.m(TAG, "updateHour");
        String strHour = ((ArrayWheelAdapter<String>) mWheelHour.getViewAdapter()).getItemText(mWheelHour.getCurrentItem()).toString(); // hour
        String strMin = ((NumericWheelAdapter) mWheelMin.getViewAdapter()).getItemText(mWheelMin.getCurrentItem()).toString(); // min

        PrintLog.i(TAG, "tempHour : " + strHour + ":" + strMin);
        String strTime = strHour + ":" + strMin;
        mTvTime.setText("Playback Start Time :" + strTime);
        // In DLS mode the progress comes from the wheel index, so the inserted hour counts. For
        // example, item 3 with minute 15 gives 3 × 60 + 15 = 195, and items after the repeat map
        // one hour past their label, up to the 1500 max.
        if (mAct.mIsEnableDlsEndTime) {
            if (strHour.contains("'")) {
                strHour.substring(0, strHour.length() - 1);
            }

            PrintLog.i(TAG, "wheelhour item : " + mWheelHour.getCurrentItem());
            mConvertProgressTime = (mWheelHour.getCurrentItem() * 60 + Integer.parseInt(strMin));
            // Once initializeTimeline has attached the listener, this also runs onProgressChanged,
            // which updates the selected time.
            mSbTimeline.setProgress(mConvertProgressTime);
        } else {
            // Here the hour label itself is parsed: "05" and "30" give 5 × 60 + 30 = 330, so the
            // labels must be plain numbers.
            mConvertProgressTime = (Integer.parseInt(strHour) * 60 + Integer.parseInt(strMin));
            mSbTimeline.setProgress(mConvertProgressTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_playback_back: // 플레이백 재생
                PrintLog.i(TAG, "select time : " + mSelectmillsecTime);

                // Falls back to the selected day's timestamp when no progress change has set a
                // time yet.
                if (mSelectmillsecTime == 0) {
                    mSelectmillsecTime = mSelectMillsecDate;
                }

                // Hands the time over through the app's shared device info, then opens LiveView
                // with the activity's address and protocol.
                mAct.mIsHomeKey = false;
                mAct.mIumsApp.mDeviceInfo.timestamp = mSelectmillsecTime;
                startActivity(LiveView.getIntent(mAct, mAct.mAddress, mAct.mProtocol));
                break;
        }
    }

    @Override
    public void onSelectDate(int selectPosition, long startTime, long endTime) {
        // Date selection only logs here; the timeline data arrives through sendToPlaybackTimeLine.
        PrintLog.m(TAG, "onSelectDate");
    }

    @Override
    public void onToday(long today) {

    }

    private void setProgressDate() {
        // Builds the selected day at mSelectHour:mSelectMin:00.000 and stores it in
        // mSelectmillsecTime.
        PrintLog.m(TAG, "setProgressDate");

        Date date = new Date();
        // The fields are set in GMT, so the hour and minute apply to the GMT day of
        // mSelectMillsecDate.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        cal.setTimeInMillis(mSelectMillsecDate);
        // Calendar is lenient by default, so the hour 24 that comes from progress above 1440 rolls
        // into the next day: progress 1470 gives 00:30 of the following GMT day.
        cal.set(Calendar.HOUR_OF_DAY, mSelectHour);
        cal.set(Calendar.MINUTE, mSelectMin);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        date = cal.getTime();
        mSelectmillsecTime = date.getTime();

        PrintLog.i(TAG, "select hour : " + mSelectHour);
        PrintLog.i(TAG, "select time setprogress : " + mSelectmillsecTime);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        PrintLog.i(TAG, "progress : " + progress);
        // Progress counts minutes from midnight: 615 gives hour 10, minute 15.
        mSelectMin = (progress % 60);
        mSelectHour = progress / 60;

        setProgressDate();

        PrintLog.i(TAG, "dls begin time : " + mAct.dls_begin_time + " selecttime : " + mSelectmillsecTime + " / dlsendtime : " + mAct.dls_end_time);
        // Inside the activity's DLS range, or whenever the DLS end day is enabled, the time is
        // pulled back one hour (3,600,000 ms).
        if (((mSelectmillsecTime >= mAct.dls_begin_time) && (mSelectmillsecTime <= mAct.dls_end_time)) || (mAct.mIsEnableDlsEndTime)) {
            PrintLog.m(TAG, "here dls zone");

            mSelectmillsecTime = (mSelectmillsecTime - Long.valueOf(3600000));
        }

        PrintLog.i(TAG, "select time : " + mSelectmillsecTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Playback TimeLine 관련 변경 사항 적용
     *
     * @param playbackTimeline 변경된 플레이백 시간정보
     * @param timestamp   선택한 timestamp
     */
    @Override
    public void sendToPlaybackTimeLine(ArrayList<Integer> playbackTimeline, final long timestamp) {
        PrintLog.m(TAG, "sendToPlaybackTimeLine");
        PrintLog.i(TAG, "time : " + timestamp + " / dls : " + mAct.dls_end_time);

        // Caches the activity's DLS bounds so updateHours can place the repeated hour.
        mDlsBeginTime = mAct.dls_begin_time;
        mDLSEndTime = mAct.dls_end_time;

        mArrTime = new ArrayList<>();
        // The caller's list is kept by reference, not copied.
        mArrTime = playbackTimeline;
        mSelectMillsecDate = timestamp;

        PrintLog.i(TAG, "arrtime size : " + mArrTime.size());

        // View work is posted to the UI thread, so this method may be called from another thread;
        // the fields above are set before the post.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAct.mIsEnableDlsEndTime) {
                    updateHours();
                } else {
                    // Restores the plain hour labels, dropping any repeated hour left from an
                    // earlier DLS day.
                    mWheelHour.setViewAdapter(new ArrayWheelAdapter<>(getContext(), getContext().getResources().getStringArray(R.array.hour)));
                }

                // Shows the controls and resets the seek bar and label to 00:00 for the new day.
                initializeTimeline();

                if (mAct.mIsEnableDlsEndTime) {
                    // This bitmap is 750 pixels wide, against 730 in the other branch.
                    Bitmap bitmap = Bitmap.createBitmap(750, 40, Bitmap.Config.RGB_565);
                    Paint paint = new Paint();
                    Canvas canvas = new Canvas(bitmap);

                    // Each pass paints from column i to the right edge, so the last rect covering
                    // a column wins. Column i ends up with entry i's color, and columns past the
                    // list's end keep the last entry's color.
                    for (int i = 0; i < mArrTime.size(); i++) {
                        if (mArrTime.get(i) == 1) {
                            paint.setColor(Color.GREEN);
                            canvas.drawRect(i, 0, 750, 40, paint);
                        } else {
                            paint.setColor(Color.GRAY);
                            canvas.drawRect(i, 0, 750, 40, paint);
                        }
                    }

                    mRlTimeLine.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = Bitmap.createBitmap(730, 40, Bitmap.Config.RGB_565);
                    Paint paint = new Paint();
                    Canvas canvas = new Canvas(bitmap);

                    // Only the first size − 30 entries are drawn here; with 30 or fewer entries
                    // the loop does not run at all.
                    for (int i = 0; i < mArrTime.size() - 30; i++) {
                        if (mArrTime.get(i) == 1) {
                            paint.setColor(Color.GREEN);
                            canvas.drawRect(i, 0, 730, 40, paint);
                        } else {
                            paint.setColor(Color.GRAY);
                            canvas.drawRect(i, 0, 730, 40, paint);
                        }
                    }

                    mRlTimeLine.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 플레이백 타임라인을 기본 시간으로 초기화
     */
    @Override
    public void playbackTimeReset() {
        PrintLog.m(TAG, "playbackTimeReset");
        // Moves both wheels back to their first item; any change event this raises goes through
        // the shared listener to updateHour.
        mWheelHour.setCurrentItem(0, true);
        mWheelMin.setCurrentItem(0, true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
