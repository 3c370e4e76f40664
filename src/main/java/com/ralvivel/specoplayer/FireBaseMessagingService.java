/*
 * Turns a push message carried as the "msg" intent extra into stored event records, a spoken or
 * played alert and a message dialog. handleIntent runs initialize and passes each enabled "msg"
 * value to getMessageType. getMessageType parses it, resolves the sending device by MAC address
 * and calls getPushMsg, which builds the alert text, inserts one event row per reported channel
 * through insertEventData and fills the channel list. It then copies device and message data into
 * public static fields here and in PushMsg, picks an alert through speak or the shared
 * MediaPlayer, and starts ShowMessageActivity. The order matters: the parser and mEventTime must
 * be set before getPushMsg runs, and the database handler is opened at the top of getMessageType
 * and closed before the alert step.
 */
package com.ralvivel.specoplayer;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.push.PushDeviceInfo;
import com.tordetec.mobileums.integrate.push.PushMessageParser;
import com.tordetec.mobileums.integrate.push.PushMsg;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableDataEvent;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FireBaseMessagingService extends FirebaseMessagingService implements TextToSpeech.OnInitListener {

    /**
     * The tag is the simple name of the library base class, "FirebaseMessagingService", not this
     * subclass's own name.
     */
    public static final String TAG = FirebaseMessagingService.class.getSimpleName();

    public NotificationManager mNotificationManager = null;
    /**
     * Raw text of the last handled message; reassigned on every message that gets past the device
     * lookup.
     */
    public static String pushMessage = "";
    public static String pushDeviceName = "";
    public PushMsg mPushMsg;

    /**
     * Trimmed alert text for the current message; getMessageType clears it to "" first, so a
     * message stopped early leaves it empty.
     */
    public static String mEventMessage = "";
    /**
     * Opened lazily in getMessageType and set back to null after its cursor work, so each message
     * that gets that far reopens it.
     */
    static private DBHandler mDbHandler = null;
    public static DbQuery mDbQuery = null;
    public static DBAdapter mDbAdapter = null;
    /**
     * Channel numbers for the current alert, shared statically. It is cleared only while
     * ShowMessageActivity.mPushDialog is null, so while a dialog is up it keeps its earlier
     * entries and new ones are not added.
     */
    public static ArrayList<Integer> mChannelArrayList = new ArrayList<>();
    private PushXMLManager mPushXMLManager = null;
    private TextToSpeech textTTS;
    /**
     * Set only in onInit; speak reads it to choose between speaking now and holding the text.
     */
    private boolean mTtsReady = false;
    private Locale mTtsLocale = Locale.US;
    /**
     * Holds at most one text; a newer speak call before the engine is ready overwrites it.
     */
    private String mPendingSpeech = null;
    private String mLang;
    private IumsApp mIumsApp = null;

//Sound
    static SoundPool sound_pool = null;
    static int sound_id_videoloss = 0, sound_id_motion = 0, sound_id_sensor = 0, sound_id_sensor_r = 0, sound_id_sensor_off = 0, sound_id_sensor_r_off = 0, sound_id_alarm = 0;
    private String mOemAppName;

    static SoundPool music_pool = null;
    static int music_id_videoloss = 0, music_id_motion = 0, music_id_sensor = 0, music_id_sensor_r = 0, music_id_sensor_off = 0, music_id_sensor_r_off = 0, music_id_alarm = 0;
    private long eventTime;
    private ArrayList<TableDataDevice> mArrDevices;
    private String mMessage;
    //Register status
    public static String mSenderID = "";
    /**
     * Registration and unregistration codes: zero is the initial state, one means success and
     * negative values mark failed outcomes.
     */
    public static final int REG_STATUS_INIT = 0;
    public static final int REG_STATUS_OK = 1;
    public static final int REG_STATUS_ERROR = -1;
    public static final int REG_STATUS_REJECT = -2;
    public static final int REG_STATUS_TIME_OUT = -3;
    public static int regStatus = REG_STATUS_INIT;
    public static final int UNREG_STATUS_INIT = 0;
    public static final int UNREG_STATUS_OK = 1;
    public static final int UNREG_STATUS_ERROR = -1;
    public static final int UNREG_STATUS_TIMEOUT = -3;
    public static int unRegStatus = UNREG_STATUS_INIT;
    private Context mContext;
    /**
     * Static, so one player is shared by all instances of this service; initialize creates it only
     * when null and the Korean branches replace it.
     */
    private static MediaPlayer mMediaPlayer;
    private PushMessageParser mPushMessageParser;
    public static String mEventTime;
    /**
     * A new instance is made for each message in getMessageType, and its fields are copied into
     * PushMsg's static fields.
     */
    public static PushDeviceInfo mPushDeviceInfo;

    /**
     * Runs at the start of every handleIntent call, so a new IumsApp and PushXMLManager are built
     * per intent and mContext is refreshed, while the static MediaPlayer is created only the first
     * time and reused.
     */
    private void initialize() {
        PrintLog.m(TAG, "initialize firebase ");
        mIumsApp = new IumsApp();
        mContext = getApplicationContext();;
        mPushXMLManager = new PushXMLManager(this);

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
    }


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }


    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    /**
     * Takes over intent handling from the library base class, whose implementation is not called
     * here. Every extra is logged, and only the extra named "msg" is processed, and only while the
     * saved push setting is enabled.
     */
    @Override
    public void handleIntent(Intent intent) {
        // Must come first: getMessageType reads mContext and mPushXMLManager, which initialize
        // sets.
        initialize();

        if (intent.getExtras()!=null){
            Iterator iter = intent.getExtras().keySet().iterator();

            while(iter.hasNext()) {
                String key = (String) iter.next();
                Object value = intent.getExtras().get(key);
                PrintLog.d(TAG, "Key: " + key + " Value: " + value);

                // The push-enable setting is read again for each key. The value is passed as text,
                // so any extra type is converted through toString.
                if (key.equals("msg") && mPushXMLManager.getPushEnable()) {
                    getMessageType(value.toString());
                }
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Runs the whole pipeline for one message. It stops early when parsing fails, when the MAC
     * address has no stored device name, when the alert text or channel list is empty, or when no
     * port is known. Otherwise it may play or speak an alert and always starts
     * ShowMessageActivity.
     */
    private void getMessageType(String msg) {
        mArrDevices = new ArrayList<>();
        mEventMessage = "";
        mPushDeviceInfo = new PushDeviceInfo();

        // Needed because the previous message's run closes the handler and sets it to null.
        if (mDbHandler == null)
            mDbHandler = DBHandler.open(mContext);

        if ( mNotificationManager == null )
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // A new parser per message. getEventTime and getPushMsg read this field, so both must run
        // after this line.
        mPushMessageParser = new PushMessageParser(msg);

        // Created once per service instance. The engine starts up asynchronously: until onInit
        // reports it ready, speak keeps the text and onInit speaks it.
        if (textTTS == null) {
            textTTS = new TextToSpeech(mContext,this);
        }

        // A negative result ends the run before any database lookup. The handler opened above
        // stays open and is reused by the next message.
        int result = mPushMessageParser.eventParse();

        if(result < 0) {
            PrintLog.i(TAG, "[C2DMReciver] Wrong Event... : " + result);
            return;
        }

        // An empty name means the MAC address from the message matches no stored device, and the
        // run stops.
        String deviceName = mDbHandler.getDB_DeviceName(mPushMessageParser.macAddr);

        if ("".equals(deviceName)) {
            PrintLog.i(TAG, "[C2DMReciver] DeviceName is Database not found for mac");
            return;
        }

        eventTime = mPushMessageParser.getEventTimeConverter();

        // Zero is treated as a failed time conversion, and the current wall-clock time is used
        // instead.
        if (eventTime == 0) {
            PrintLog.i(TAG, "[C2DMReciver] EventTime Covert error.");
            eventTime = System.currentTimeMillis();
        }

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // Must be set before getPushMsg, which writes this string into every event row it inserts.
        mEventTime = getEventTime();

        String eventInfoMessage = "";
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Only the top activity of the top task is checked. While the live viewer is in front,
        // eventInfoMessage stays empty, so the method returns at the empty-message check: no event
        // rows are inserted, no sound plays and no dialog opens. With the app closed there is no
        // task at all.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // With an empty task list componentInfo is null, which the check below treats as "viewer
        // not in front".
        ComponentName componentInfo = tasks.isEmpty() ? null : tasks.get(0).topActivity;

        // Compared by full class name, so only that exact activity suppresses the alert.
        String rawClassName = "com.tordetec.mobileums.integrate.liveviewer.ActLiveView";

        // No event message is built while the live viewer is in front
        if (componentInfo == null || !componentInfo.getClassName().equals(rawClassName)) {
            eventInfoMessage = getPushMsg(mContext, deviceName);
            // Assigns the same list object, not a copy, so later clears and additions to
            // mChannelArrayList also show through PushMsg.
            PushMsg.mPushChannelArrayList = mChannelArrayList;
        }

        // Only the last comma and what follows it are removed. For example "A, \nB, \n" becomes
        // "A, \nB", while inner separators stay.
        int characterPosition = eventInfoMessage.lastIndexOf(",");
        if (characterPosition != -1 )
            eventInfoMessage = eventInfoMessage.substring(0, characterPosition);

        // Two-letter language code of the device default locale, such as "ko" or "ru"; it also
        // selects the alert branches below.
        mLang = Locale.getDefault().getLanguage();

        // Korean and Russian get their own locale. Every other language speaks US English, while
        // the choice of phrase below still follows mLang. The engine takes it when it speaks.
        if (mLang.equals("ko")){
            mTtsLocale = Locale.KOREAN;
        } else if (mLang.equals("ru")){
            mTtsLocale = new Locale("ru");
        } else{
            mTtsLocale = Locale.US;
            textTTS.getEngines();
        }
        String pushName = mContext.getResources().getString(R.string.EVENT_DETECT);
        // Raw message text and resolved device name are kept in public statics for use after this
        // method returns.
        pushMessage = msg;
        pushDeviceName = deviceName;

        mPushDeviceInfo.deviceName = deviceName;
        // Columns are read by position: 0 is ip, 1 is port, 2 is id, 3 is pass. With a null cursor
        // the fields keep the values of the fresh PushDeviceInfo made at the top of this method.
        Cursor cursor = mDbHandler.getDeviceInfo(mPushDeviceInfo.deviceName);

        if (cursor != null){
            mPushDeviceInfo.ip = cursor.getString(0);
            mPushDeviceInfo.port = cursor.getInt(1);
            mPushDeviceInfo.id = cursor.getString(2);
            mPushDeviceInfo.pass = cursor.getString(3);
        }

        // The same connection details are copied into PushMsg's static fields.
        PushMsg.deviceName = mPushDeviceInfo.deviceName;
        PushMsg.ip = mPushDeviceInfo.ip;
        PushMsg.port = mPushDeviceInfo.port;
        PushMsg.id = mPushDeviceInfo.id;
        PushMsg.pass = mPushDeviceInfo.pass;

        if (cursor != null)
            cursor.close();

        // Closed here, before the alert step; the next message reopens it at the top of this
        // method.
        if (mDbHandler != null) {
            mDbHandler.close();
            mDbHandler = null;
        }

        // The same trimmed text goes into three places: this class's static, the device info and
        // PushMsg.
        mEventMessage = eventInfoMessage;
        mPushDeviceInfo.pushMsg = eventInfoMessage;
        PushMsg.pushMsg = eventInfoMessage;

        // This also catches the case where the live viewer was in front, because no text was built
        // then.
        if (mEventMessage.equals("") || mEventMessage == null) {
            PrintLog.i(TAG, "GCMIntentService.event_info_msg.equals(): " + mEventMessage);
            return;
        }

        // With a dialog already open the list keeps the channels of the message that opened it, so
        // this check can pass even when the current message added none.
        if (mChannelArrayList.size() <= 0) {
            PrintLog.i(TAG, "GCMIntentService m_arrch.size() <= 0 return");
            return;
        }

        // A zero port means no usable connection data was read for the device, so no alert or
        // dialog follows.
        if (mPushDeviceInfo.getPort() == 0 || mPushDeviceInfo.getDeviceName() == null) {
            PrintLog.i(TAG, "Show message port is null");
            return;
        }

        AudioManager am2 = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int mMode = am2.getRingerMode();
        boolean pushVibe = mPushXMLManager.getPushVibeChange();

        // When the player is still playing an earlier clip, this message gets no sound or speech
        // at all, but the dialog below is still started.
        if (!mMediaPlayer.isPlaying()) {
            mPushXMLManager.getPushVibeChange();
            // Only the first match is used, in this order: video loss, motion, sensor-R-off,
            // sensor-off, sensor-R, sensor, fire, PIR, restart, system down, disk temperature,
            // disk error, tamper, line cross. Where one resource text contains another, the
            // earlier check takes it. Alarm, body-temperature and flame text match no branch, so
            // those events open the dialog without sound.
            if (mEventMessage.contains(getResources().getString(R.string.VIDEOLOSS))) {
                String message = getString(R.string.VIDEOLOSS);
                switch (mLang) {
                    case "ko":
                        // The old player is released and replaced by a new one bound to the raw
                        // clip; the released object cannot be started again.
                        mMediaPlayer.release();
                        mMediaPlayer = MediaPlayer.create(mContext, R.raw.videoloss);
                        mMediaPlayer.start();
                        break;
                    case "ru": {
                        // Russian and every other non-Korean language speak fixed phrases. speak
                        // applies mTtsLocale, which was set above from the same language code.
                        speak("Videoloss обнаружен", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                    default: {
                        speak("Videoloss has been detected", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }

                }
            } else if (mEventMessage.contains(getResources().getString(R.string.MOTION))) {
                String message = getString(R.string.MOTION);
                switch (mLang) {
                    case "ko":
                        mMediaPlayer.release();
                        mMediaPlayer = MediaPlayer.create(mContext, R.raw.motion);
                        mMediaPlayer.start();
                        break;
                    case "ru": {
                        speak("обнаружено движение", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                    default: {
                        speak("motion has been detected", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                }

            } else if (mEventMessage.contains(getResources().getString(R.string.SENSOR_R_OFF))) {
                String message = getString(R.string.SENSOR_R_OFF);
                switch (mLang) {
                    case "ko" : {
                        mMediaPlayer.release();
                        mMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor_r_off);
                        mMediaPlayer.start();
                        break;
                    }
                    case "ru": {
                        speak("Запись датчика восстанавливается.", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                    default: {
                        speak("Sensor recording is restored.", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                }

            } else if (mEventMessage.contains(getResources().getString(R.string.SENSOR_OFF))) {
                String message = getString(R.string.SENSOR_OFF);

                switch (mLang) {
                    case "ko" : {
                        mMediaPlayer.release();
                        mMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor_off);
                        mMediaPlayer.start();
                        break;
                    }
                    case "ru": {
                        speak("Датчик восстановлен", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                    default: {
                        speak("Sensor restored.", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                }

            } else if (mEventMessage.contains(getResources().getString(R.string.SENSOR_R))) {
                String message = getString(R.string.SENSOR_R);
                switch (mLang) {
                    case "ko": {
                        mMediaPlayer.release();
                        mMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor_r);
                        mMediaPlayer.start();
                        break;
                    }
                    case "ru": {
                        speak("Обнаружена регистрация датчика", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                    default: {
                        speak("Sensor recording detected", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                }
            } else if (mEventMessage.indexOf(getResources().getString(R.string.SENSOR)) > -1) {
                String message = getString(R.string.SENSOR);
                switch (mLang) {
                    case "ko" : {
                        mMediaPlayer.release();
                        mMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor);
                        mMediaPlayer.start();
                        break;
                    }
                    case "ru": {
                        speak("Датчик обнаружен", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                    default: {
                        speak("Sensor has been detected", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                }

            } else if (mEventMessage.indexOf(getResources().getString(R.string.FIRE_DETECTED)) > -1) {
                String message = getString(R.string.FIRE);
                switch (mLang) {
                    case "ko" : {
                        mMediaPlayer.release();
                        mMediaPlayer = MediaPlayer.create(mContext,R.raw.fire);
                        mMediaPlayer.start();
                        break;
                    }
                    case "ru": {
                        speak("Обнаружен пожар", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }

                    default: {
                        speak("Fire has been detected", TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                }

            } else if (mEventMessage.indexOf(getResources().getString(R.string.PIR_DETECTED)) > -1) {
                String message = getString(R.string.PIR_DETECTED);
                switch (mLang) {
                    case "ko" : {
                        // PIR has no raw clip; every language speaks the localized resource text
                        // through the engine.
                        speak(mContext.getResources().getString(R.string.PIR_DETECTED), TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                    case "ru": {
                        speak(mContext.getResources().getString(R.string.PIR_DETECTED), TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }
                    default: {
                        speak(mContext.getResources().getString(R.string.PIR_DETECTED), TextToSpeech.QUEUE_FLUSH, null);
                        break;
                    }

                }

            } else if (mEventMessage.indexOf(getResources().getString(R.string.SYSTEM_RESTART_DETECTED)) > -1) {
                String message = getString(R.string.SYSTEM_RESTART_DETECTED);
                // From here on there is no language switch: the localized resource text is spoken
                // with whatever locale mTtsLocale holds.
                speak(mContext.getResources().getString(R.string.SYSTEM_RESTART_DETECTED), TextToSpeech.QUEUE_FLUSH, null);

            } else if (mEventMessage.indexOf(getResources().getString(R.string.SYSTEM_DOWN_DETECTED)) > -1) {
                String message = getString(R.string.SYSTEM_DOWN_DETECTED);
                speak(mContext.getResources().getString(R.string.SYSTEM_DOWN_DETECTED), TextToSpeech.QUEUE_FLUSH, null);

            } else if (mEventMessage.indexOf(getResources().getString(R.string.DISK_TEMP_DETECTED)) > -1) {
                String message = getString(R.string.DISK_TEMP_DETECTED);
                speak(mContext.getResources().getString(R.string.DISK_TEMP_DETECTED), TextToSpeech.QUEUE_FLUSH, null);

            } else if (mEventMessage.indexOf(getResources().getString(R.string.DISK_ERROR_DETECTED)) > -1) {
                String message = getString(R.string.DISK_ERROR_DETECTED);
                speak(mContext.getResources().getString(R.string.DISK_ERROR_DETECTED), TextToSpeech.QUEUE_FLUSH, null);

            } else if (mEventMessage.indexOf(getResources().getString(R.string.TAMPER_DETECTED)) > -1) {
                String message = getString(R.string.TAMPER_DETECTED);
                speak(mContext.getResources().getString(R.string.TAMPER_DETECTED), TextToSpeech.QUEUE_FLUSH, null);

            } else if (mEventMessage.indexOf(getResources().getString(R.string.LINE_CROSS_DETECTED)) > -1) {
                String message = getString(R.string.LINE_CROSS_DETECTED);
                speak(mContext.getResources().getString(R.string.LINE_CROSS_DETECTED), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
        // Reached for every message that passed the checks above. FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from a service context rather than from an activity.
        Intent pushIntent = new Intent(mContext, ShowMessageActivity.class);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(pushIntent);
    }

    /**
     * Delegates to the parser of the current message, so it gives a value only after
     * getMessageType has created mPushMessageParser.
     */
    public String getEventTime(){
        return mPushMessageParser.getEventTime();
    }

    /**
     * Builds one alert line per reported entry, as it walks the event kinds in index order. For
     * each entry it also inserts an event row and, while no dialog is open, records channels in
     * mChannelArrayList. The built text is also kept in mMessage before it is returned.
     */
    public String getPushMsg(Context context, String deviceName) {
        ArrayList<String> motion = new ArrayList<>();
        ArrayList<String> sensor = new ArrayList<>();
        ArrayList<String> sensor_N = new ArrayList<>();
        ArrayList<String> alarm = new ArrayList<>();
        ArrayList<String> videoloss = new ArrayList<>();
        ArrayList<String> sensor_off = new ArrayList<>();
        ArrayList<String> sensor_N_off = new ArrayList<>();

        ArrayList<String> fire = new ArrayList<>();
        ArrayList<String> pir = new ArrayList<>();
        ArrayList<String> system_restart = new ArrayList<>();
        ArrayList<String> system_down = new ArrayList<>();
        ArrayList<String> disk_temp = new ArrayList<>();
        ArrayList<String> disk_error = new ArrayList<>();
        ArrayList<String> tamper = new ArrayList<>();
        ArrayList<String> line_cross = new ArrayList<>();
        ArrayList<String> body_temp = new ArrayList<>();
        ArrayList<String> flame = new ArrayList<>();

        // Each list holds channel numbers as strings, as the parser gives them for that event
        // kind.
        motion = mPushMessageParser.getMotion();
        sensor = mPushMessageParser.getSensor();
        sensor_N = mPushMessageParser.getSensor_N();
        alarm = mPushMessageParser.getAlarm();
        videoloss = mPushMessageParser.getVideoLoss();
        sensor_off = mPushMessageParser.getSensorOff();
        sensor_N_off = mPushMessageParser.getSensor_N_Off();

        fire = mPushMessageParser.getFire();
        pir = mPushMessageParser.getPir();
        system_restart = mPushMessageParser.getSystemRestart();
        system_down = mPushMessageParser.getSystemDown();
        disk_temp = mPushMessageParser.getDiskTemp();
        disk_error = mPushMessageParser.getDiskError();
        tamper = mPushMessageParser.getTamper();
        line_cross = mPushMessageParser.getLineCross();
        body_temp = mPushMessageParser.getBodyTemp();
        flame = mPushMessageParser.getFlame();

        String message = "";

        // The list is reset only while no dialog is open; otherwise entries are neither cleared
        // here nor added below.
        if (ShowMessageActivity.mPushDialog == null){
            mChannelArrayList.clear();
        }

        // Event kinds 0 to 16 are queried from the parser, and the loop index selects the case
        // below.
        boolean[] iseventArray = new boolean[17];

        // Index mapping: 0 video loss, 1 motion, 2 sensor, 3 sensor off, 4 sensor-N, 5 sensor-N
        // off, 6 alarm, 7 fire, 8 PIR, 9 restart, 10 system down, 11 disk temperature, 12 disk
        // error, 13 tamper, 14 line cross, 15 body temperature, 16 flame. A kind is processed only
        // when isEvent reports it, and then its list is walked entry by entry.
        for (int i = 0; i<17; i++) {
            iseventArray[i] = mPushMessageParser.isEvent(i);

            if (iseventArray[i]) {
                // Channel numbers from the parser are zero-based; the labels add one.
                int channelIndex = 0;

                switch (i) {
                    case 0:
                        for (int j =0; j<videoloss.size(); j++) {
                            // Integer.parseInt throws NumberFormatException on text that is not a
                            // whole number, which would end the whole message run.
                            channelIndex = Integer.parseInt(videoloss.get(j));

                            if (ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(channelIndex);
                            }

                            // For example, channel string "2" gives the label "[CH3]" followed by
                            // the video-loss text, a space, the "is detected" text and ", \n".
                            message += "[CH" + (channelIndex + 1) +"]"
                                    + context.getResources().getString(R.string.VIDEOLOSS)
                                    + " " + context.getResources().getString(R.string.IS_DETECTED) + ", \n";
                            // Exactly one flag is 1 in each call. Its position follows
                            // insertEventData's parameter order; video loss is the second flag,
                            // after the dls flag.
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 1, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 1:
                        for (int j=0; j<motion.size(); j++) {
                            channelIndex = Integer.parseInt(motion.get(j));

                            if (ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(channelIndex);
                            }
                            message += "[CH" + (channelIndex + 1) +"]"
                                    + context.getResources().getString(R.string.MOTION)
                                    + " " + context.getResources().getString(R.string.IS_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 1, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 2:
                        for (int j=0; j<sensor.size(); j++) {
                            channelIndex = Integer.parseInt(sensor.get(j));

                            if (ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(channelIndex);
                            }
                            message += "[CH" + (channelIndex + 1) +"]"
                                    + context.getResources().getString(R.string.SENSOR_R)
                                    + " " + context.getResources().getString(R.string.IS_DETECTED) + ", \n";
                            // Sensor events set the first sensor flag, the fourth flag parameter,
                            // after dls, video loss and motion.
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 1, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 3:
                        for (int j=0; j<sensor_off.size(); j++) {
                            channelIndex = Integer.parseInt(sensor_off.get(j));

                            if (ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(channelIndex);
                            }
                            // Sensor-off lines carry only the SENSOR_R_OFF text, with no "is
                            // detected" suffix.
                            message += "[CH" + (channelIndex + 1) +"]"
                                    + context.getResources().getString(R.string.SENSOR_R_OFF) + ", \n";
                            // Sensor-off sets the first off flag, the seventh flag parameter.
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 1, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 4:
                        for (int j=0; j<sensor_N.size(); j++) {
                            // Sensor-N entries are used only when the same message has no plain
                            // sensor entries; otherwise this case adds nothing.
                            if (sensor.size() == 0) {
                                channelIndex = Integer.parseInt(sensor_N.get(j));

                                // For this kind the fixed channels 0 to 3 are recorded once, on
                                // the first entry, instead of the parsed channel.
                                if (j == 0 && ShowMessageActivity.mPushDialog == null) {
                                    mChannelArrayList.add(0);
                                    mChannelArrayList.add(1);
                                    mChannelArrayList.add(2);
                                    mChannelArrayList.add(3);
                                }
                                // For channel string "0" the line is "[" + SENSOR text + "1]" +
                                // SENSOR text + " " + IS_DETECTED text + ", \n".
                                message += "["
                                        + context.getResources().getString(R.string.SENSOR)
                                        + (channelIndex + 1)
                                        + "]"
                                        + context.getResources().getString(R.string.SENSOR)
                                        + " " + context.getResources().getString(R.string.IS_DETECTED) + ", \n";
                                // Sensor-N sets the second sensor flag, the fifth flag parameter.
                                insertEventData(deviceName, channelIndex, mEventTime,
                                        0, 0, 0, 0, 1, 0, 0, 0,
                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                            }
                        }
                        break;
                    case 5:
                        for (int j=0; j<sensor_N_off.size(); j++) {
                            channelIndex = Integer.parseInt(sensor_N_off.get(j));

                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            message += "["
                                    + context.getResources().getString(R.string.SENSOR)
                                    + (channelIndex + 1)
                                    + "]"
                                    + context.getResources().getString(R.string.SENSOR_OFF) + ", \n";
                            // Sensor-N off sets the second off flag, the eighth flag parameter.
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 1,
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 6:
                        for (int j=0; j<alarm.size(); j++) {
                            channelIndex = Integer.parseInt(alarm.get(j));

                            if (ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(channelIndex);
                            }
                            message += "[CH" + (channelIndex + 1)+"]"
                                    + context.getResources().getString(R.string.ALARM)
                                    + " " + context.getResources().getString(R.string.IS_DETECTED) + ", \n";
                            // Alarm sets the sixth flag parameter, between the second sensor flag
                            // and the first off flag.
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 1, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 7:
                        for (int j=0; j<fire.size(); j++) {
                            channelIndex = Integer.parseInt(fire.get(j));

                            if (ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(channelIndex);
                            }
                            message += "[CH" + (channelIndex + 1)+"]"
                                    + context.getResources().getString(R.string.FIRE_DETECTED) + ", \n";
                            // Fire is the ninth flag, the first in the second row of flag
                            // arguments.
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 8:
                        for (int j=0; j<pir.size(); j++) {
                            channelIndex = Integer.parseInt(pir.get(j));

                            // PIR entries keep their own "[CHn]" label, but channels 0 to 3 are
                            // recorded instead of the parsed one.
                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            message += "[CH" + (channelIndex + 1)+"]"
                                    + context.getResources().getString(R.string.PIR_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 1, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 9:
                        for (int j=0; j<system_restart.size(); j++) {
                            channelIndex = Integer.parseInt(system_restart.get(j));

                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            // No channel label here, so a list with three restart entries yields
                            // three identical lines, each with its own event row.
                            message += context.getResources().getString(R.string.SYSTEM_RESTART_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 1, 0, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 10:
                        for (int j=0; j<system_down.size(); j++) {
                            channelIndex = Integer.parseInt(system_down.get(j));
                            channelIndex = Integer.parseInt(system_down.get(j));

                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            // Same pattern as restart: a fixed text per entry, channels 0 to 3
                            // recorded once, and the parsed channel used only for the event row.
                            message += context.getResources().getString(R.string.SYSTEM_DOWN_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 1, 0, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 11:
                        for (int j=0; j<disk_temp.size(); j++) {
                            channelIndex = Integer.parseInt(disk_temp.get(j));
                            channelIndex = Integer.parseInt(disk_temp.get(j));

                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            message += context.getResources().getString(R.string.DISK_TEMP_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 1, 0, 0, 0, 0, 0);
                        }
                        break;
                    case 12:
                        for (int j=0; j<disk_error.size(); j++) {
                            channelIndex = Integer.parseInt(disk_error.get(j));
                            channelIndex = Integer.parseInt(disk_error.get(j));

                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            message += context.getResources().getString(R.string.DISK_ERROR_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 1, 0, 0, 0, 0);
                        }
                        break;
                    case 13:
                        for (int j=0; j<tamper.size(); j++) {
                            channelIndex = Integer.parseInt(tamper.get(j));
                            channelIndex = Integer.parseInt(tamper.get(j));

                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            message += context.getResources().getString(R.string.TAMPER_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 1, 0, 0, 0);
                        }
                        break;
                    case 14:
                        // Logs how many line-cross entries the parser returned before they are
                        // processed.
                        PrintLog.i(TAG, "line cross length : " + line_cross.size());
                        for (int j=0; j<line_cross.size(); j++) {
                            channelIndex = Integer.parseInt(line_cross.get(j));
                            channelIndex = Integer.parseInt(line_cross.get(j));

                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            message += context.getResources().getString(R.string.LINE_CROSS_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 1, 0, 0);
                        }
                        break;
                    case 15:
                        for (int j=0; j<body_temp.size(); j++) {
                            channelIndex = Integer.parseInt(body_temp.get(j));
                            channelIndex = Integer.parseInt(body_temp.get(j));

                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            // Body temperature and flame are stored and shown like the other
                            // kinds, but the alert selection in getMessageType has no branch for
                            // their text.
                            message += context.getResources().getString(R.string.BODY_TEMP_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0, 1, 0);
                        }
                        break;
                    case 16:
                        for (int j=0; j<flame.size(); j++) {
                            channelIndex = Integer.parseInt(flame.get(j));
                            channelIndex = Integer.parseInt(flame.get(j));

                            if (j == 0 && ShowMessageActivity.mPushDialog == null){
                                mChannelArrayList.add(0);
                                mChannelArrayList.add(1);
                                mChannelArrayList.add(2);
                                mChannelArrayList.add(3);
                            }
                            message += context.getResources().getString(R.string.FLAME_DETECTED) + ", \n";
                            insertEventData(deviceName, channelIndex, mEventTime,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
                        }
                        break;
                    default:
                        break;

                }
            }
        }

        // The built text is kept on the instance as well as returned.
        mMessage = message;
        return message;
    }

    /**
     * Parameters are listed in the order the callers use: dls, video loss, motion, sensor 1,
     * sensor 2, alarm, off 1, off 2, then fire to flame. The TableDataEvent constructor takes them
     * in a different order, sensor 1, alarm, motion, video loss, dls, sensor 2, time, off 1, off
     * 2, ..., and the call below maps each named flag to its position.
     */
    private void insertEventData(String deviceName, int channel, String eventTime
            , int eventDlsFlag, int eventVideoLossFlag, int eventMotionFlag, int eventSensorFlag1
            , int eventSensorFlag2, int eventAlarmFlag, int eventOffFlag1, int eventOffFlag2
            , int eventFireFlag, int eventPIRFlag, int eventRestartFlag, int eventDownFlag
            , int eventDiskTempFlag, int eventHddErrFlag, int eventTamperFlag, int eventLnCrossFlag
            , int eventBodyTempFlag, int eventFlameFlag){

        // Rows go through the DbQuery instance's database, not through mDbHandler, so inserts do
        // not depend on the handler opened in getMessageType.
        DbQuery dbquery = DbQuery.getInstance(getApplicationContext());
        TableDataEvent.insertEVENT(dbquery.getDb(), new TableDataEvent(deviceName, channel, eventSensorFlag1
                , eventAlarmFlag, eventMotionFlag, eventVideoLossFlag, eventDlsFlag, eventSensorFlag2
                , eventTime, eventOffFlag1, eventOffFlag2, eventFireFlag, eventPIRFlag
                , eventRestartFlag, eventDownFlag, eventDiskTempFlag, eventHddErrFlag
                , eventTamperFlag, eventLnCrossFlag, eventBodyTempFlag, eventFlameFlag));

    }

    /**
     * Expands the stored push-setup bit masks for a device into the caller's arrays. It needs
     * mDbHandler open, sets entries to 1 only and never clears them, and leaves both arrays
     * untouched when there is no row.
     */
    void InitPushSetup(String deviceName, int[][] mArrSetup, int[] mArrWeekSetup)
    {
        PrintLog.m(TAG, "InitPushSetup : " + deviceName);

        Cursor c = mDbHandler.selectPushSetup(deviceName);

        if (c.moveToFirst())
        {
            long sensorMask = c.getLong(0);
            long alarmMask = c.getLong(1);
            long motionMask = c.getLong(2);
            long videolossMask = c.getLong(3);
            long sensorNMask = c.getLong(4);

            // Bit i of each stored mask enables entry i
            for ( int i = 0 ; i<mArrSetup.length ; i++)
            {
                // For example, sensorMask 5 (binary 101) sets mArrSetup[0][0] and mArrSetup[2][0]
                // to 1, and entry 1 keeps whatever value it had.
                long mask = 1 << i;
                if ( (sensorMask & mask) > 0 )
                    mArrSetup[i][0] = 1;
                if ( (alarmMask & mask) > 0 )
                    mArrSetup[i][1] = 1;
                if ( (motionMask & mask) > 0 )
                    mArrSetup[i][2] = 1;
                if ( (videolossMask & mask) > 0 )
                    mArrSetup[i][3] = 1;
                if ( (sensorNMask & mask) > 0 )
                    mArrWeekSetup[i] = 1;
            }
        }

        // Closed whether or not a row was found.
        c.close();
    }
    private void sendNotification(String remoteMessage) {
        // Only logs the text; no notification is built here.
        PrintLog.m(TAG, "sendNotification() / " + remoteMessage);
    }

    /**
     * Speaks at once when the engine is ready. Before that the text is kept (the latest one wins)
     * and onInit speaks it.
     */
    private synchronized void speak(String text, int queueMode, HashMap<String, String> params) {
        if (mTtsReady) {
            // The locale is applied on every call because getMessageType may change mTtsLocale
            // between messages.
            textTTS.setLanguage(mTtsLocale);
            textTTS.speak(text, queueMode, params);
        } else {
            // Before the engine is ready the text is only stored; the queue mode and params of
            // this call are not kept, and onInit speaks with QUEUE_FLUSH.
            mPendingSpeech = text;
        }
    }

    /**
     * Called on the main thread once the engine is bound; speaks what arrived before.
     */
    @Override
    public synchronized void onInit(int i) {
        // A failed start leaves mTtsReady false, so later speak calls only store their text.
        mTtsReady = (i == TextToSpeech.SUCCESS);
        if (mTtsReady && mPendingSpeech != null) {
            textTTS.setLanguage(mTtsLocale);
            textTTS.speak(mPendingSpeech, TextToSpeech.QUEUE_FLUSH, null);
        }
        // Cleared on both paths, so text held during a failed start is dropped.
        mPendingSpeech = null;
    }
}
