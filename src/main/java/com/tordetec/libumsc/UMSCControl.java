/*
 * Drives one native control session from Java. The constructor sets up handler sets and fixed
 * buffers, then loads the native libraries through UMSCUtils.prepareLibrary. open and close start
 * and end the session while holding the object's lock, and nearly every other operation is a
 * native method called straight through. The session is tracked by mHandle, which isLoaded, open
 * and close compare against zero. Events come back through fireEvent and pushConfigEvent, which
 * build one event or config object and pass it to each registered handler while holding the lock
 * on mHandlers.
 */
package com.tordetec.libumsc;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class UMSCControl {

    public static final String TAG = "UMSCControl";

    /**
     * Handlers notified by fireEvent. As a HashSet it keeps one entry for a handler added twice,
     * and its delivery order is not defined.
     */
    private Set<UMSCEventHandler> mHandlers;
    /**
     * Handlers notified by pushConfigEvent, each with a newly created UMSCPushConfig.
     */
    private Set<UMSCPushConfigHandler> mPushHandler;

    private UMSCSize mDimension;
    private int[] mDimensionArray;
    /**
     * A fixed 512-byte buffer, allocated once in the constructor and returned by getKeepaliveData.
     */
    private byte[] mKeepaliveData;
    private int[] mLivestreamData;
    /**
     * Session handle. The only Java assignments in this class set it to zero, and isLoaded, open
     * and close treat any non-zero value as an open session.
     */
    private long mHandle;

    private native boolean openControl(String url);
    private native void closeControl();
    public native int ConnectToDvr2(String ip, int port);
    public native int IOTManager(int cmd, String data);
    public native String getIOTAlarmStatus();
    public native int getPushEventConfig(UMSCPushConfig config);
    public native int setPushEventConfigItem(String key, int index, int value);

    public native void setUserAgent(String userAgent);
    public native void setUserAgentType(int userAgentType);
    public native String getUserAgent();
    public native int getUserAgentType();

    @SuppressWarnings("unused")
    private byte[] getKeepaliveData() {
        // Returns the field's own array rather than a copy, so anything written into the result
        // lands in this object's buffer.
        return mKeepaliveData;
    }

    @SuppressWarnings("unused")
    private int[] getLivestreamData() {
        // Returns the one-element livestream array itself, in the same way as getKeepaliveData.
        return mLivestreamData;
    }

    /**
     * A native call from control lib to fill in a UMSCSize.
     * Notice: The name of fields should be fixed.
     * @param point target object
     * @param width width to store
     * @param height height to store
     */
    @SuppressWarnings("unused")
    private void setSizeFields(Object point, int width, int height) {
        // Objects of any other type are ignored without error, so a wrong argument changes
        // nothing.
        if (point instanceof UMSCSize) {
            UMSCSize size = (UMSCSize) point;
            size.width = width;
            size.height = height;
        }
    }

    public UMSCControl()
            throws UnsatisfiedLinkError
    {
        mDimension = new UMSCSize();
        mDimensionArray = new int[2];
        mHandle = 0;
        mHandlers = new HashSet<UMSCEventHandler>();
        mPushHandler = new HashSet<UMSCPushConfigHandler>();
        // Neither buffer is reassigned anywhere else in this class's Java code, so the private
        // getters keep returning the same array objects.
        mKeepaliveData = new byte[512];
        mLivestreamData = new int[1];
        // Loading runs after the fields are set up. If it throws, the UnsatisfiedLinkError leaves
        // the constructor and no object is returned; a later construction tries the load again.
        UMSCUtils.prepareLibrary();
    }

    /**
     * Reports only whether mHandle is non-zero and does not query the native session.
     */
    public boolean isLoaded() {
        return mHandle != 0;
    }

    public boolean open(String token) {
        // Holding the object's lock keeps a concurrent close from running between tearing down an
        // old session and opening the new one. The token is passed to openControl as its url, and
        // openControl's result is returned.
        synchronized (this) {
            if (mHandle != 0) {
                // Reopening first closes any existing session. Unlike close, this method does not
                // reset mHandle, so its value afterwards depends on openControl.
                closeControl();
            }
            return openControl(token);
        }
    }

    public void close() {
        synchronized (this) {
            // Does nothing when no session is open, so calling close twice only closes once.
            if (mHandle != 0) {
                closeControl();
                // Clearing the handle makes isLoaded false and keeps a later open or close from
                // calling closeControl again.
                mHandle = 0;
            }
        }
    }

    // Event ============================================

    public void addHandler(UMSCEventHandler handler) {
        // Synchronizing on the set itself matches fireEvent, so a handler cannot be added while an
        // event is being delivered.
        synchronized (mHandlers) {
            mHandlers.add(handler);
        }
    }

    public void clearHandler() {
        // Waits for any delivery in progress to finish, then empties the set.
        synchronized (mHandlers) {
            mHandlers.clear();
        }
    }

    /**
     * Builds one UMSCEvent shared by every handler, mapping ev_msg to channel, ev_param1 to what
     * and ev_param2 to param. For example, fireEvent(3, 1, 7, 0, null) gives id 3, channel 1, what
     * 7, param 0 and null data.
     */
    protected void fireEvent(int ev_id, int ev_msg, int ev_param1, int ev_param2, Object ev_obj) {
        // The size check avoids building an event when no handler is registered.
        if (mHandlers.size() > 0) {
            UMSCEvent ev = new UMSCEvent(ev_id, ev_msg, ev_param1, ev_param2, ev_obj);
            synchronized (mHandlers) {
                // Handlers run on the caller's thread while the set's lock is held. A handler that
                // calls addHandler or clearHandler from inside onEvent changes the set during the
                // iteration, and the HashSet iterator reports that by throwing
                // ConcurrentModificationException.
                for (UMSCEventHandler handler : mHandlers) {
                    handler.onEvent(ev);
                }
            }
        }
    }

    protected void pushConfigEvent() {
        Log.i("umsccontrol", "pushConfigEvent");
        if (mPushHandler.size() > 0) {
            // Passes a freshly constructed UMSCPushConfig to every handler; this method fills in
            // nothing itself.
            UMSCPushConfig config = new UMSCPushConfig();
            // The lock taken is the one on mHandlers, so addHandler, clearHandler and fireEvent
            // wait while push handlers run.
            synchronized (mHandlers) {
                for (UMSCPushConfigHandler handler : mPushHandler) {
                    handler.onPushConfig(config);
                }
            }
        }
    }
    // Base control ============================================

    public native String getDeviceName();

    public native String getDeviceSWVersion();

    public native int getDeviceModelNumber();

    public native String getDeviceModelName();

    public native int getDeviceType();

    public native void setDeviceType(int deviceType);

    public native int getDeviceCapability();

    public native int getProtocolVersion();

    public native String getWebAddress();

    public native int getWebPort();

    public native long getCurrentTime(int channel);

    public native int getMode();

    public native void setMode(int mode);

    public native long getEnabledChannelMask();

    public native void setEnabledChannelMask(long mask);

    public native int getMasterChannel();

    public native String getChannelName(int channel);

    public native int getChannelCount();

    public native int getChannelFlags(int channel);

    public native int GetVoMerge();

    public native int GetVoMergeUI();

    public native int SetVoMerge(int voMerge);

    public native int SetVoMergeUI(int voMerge);

    // Search ============================================

    public native int getMaxChannel();

    public native long getDLSBeginTime();

    public native long getDLSEndTime();

    public native long getSearchDayMask();

    public native int getSearchTimeline(int channel, byte[] mask);

    public native int fetchSearchCalendar(int channel, int year_mon, long begin_time);

    public native int fetchSearchKeyFrame(int channel, long time);

    public native int searchStream(long beginTime, long endTime, int direction, int streamType, long options);

    public native int controlStreams(int streams, int sid, long rtpServerTime, long startTime, int forwardMode);

    public native long getEventDayMask();

    public native int fetchEventCalendar(int channel, int eventType, long beginTime, int onlyMaster, int order);

    // LIVE View ============================================

    public native int connect(String connMode);

    public native void disconnect();

    public native int login(int param);

    public native int play(int ctrlForPSDK);

    public native int liveStream(int destStream, int channel, boolean isAria);

    public native int pushEvent(int channel, int eventType);

    public native int pushEventRegister(int channel, String token, String deviceId, String pkPath, String kpName);

    public native int pushEventOnoff(int channel, String token, String deviceId, String pkPath, String kpName, int enable);

    public native int pushEventGetMacAddress(byte[] macAddress);

    public native int ptzCommand(int channel, int ptzCode, int param);

    // Audio
    public native int connectAudio();

    public native int sendAudio(byte[] data, int length);

    public native int fillAudioData(short[] data);

    public native void disconnectAudio();
    // Alarm
    public native int alarmOut(int channel, int onoff);

    public native int getAlarmInCount();

    public native int getAlarmOutCount();

    public native int getAudioCount();
    // Event log
    public native int getEventLog(UMSCLogList logList);

    // Accessor =============================================
    public native long getConnectedMask(int command);

    public native int getBitRate(int channel);

    public native int getFrameRate(int channel);

    public native void getImagePixelSize(int screen, UMSCSize size);

    public native void getImageDimension(int screen, UMSCSize size);

    public native int getMACAddress(byte[] macAddress);

    public native int getChannelOfDecoder(int decoderIndex);

    public native void setChannelOfDecoder(int channel, int decoderIndex);

    public native int getDecoderOfChannel(int decoderIndex);


    public native long getSplitMask(int splitMode, int screen);

    public native Object getProperty(int code, int param);

    public native int setProperty(int code, int param, Object obj);

    public native int isConnected(int channel);

    public native int invalidateChannel(int channel);

    public native int setSplit(int splitMode, int screenSet, int logicalScreen);

    /**
     * Fill an existing Bitmap object with current image
     */
    public native int fillImage(int screenIndex, Bitmap img, int transformX, int transformY, int transformMatrix);

    public native int fillImageBuffer(int screenIndex, ByteBuffer buffer);

    // Other methods

    public native int fetchDeviceName();

    public native int fetchChannelName(int channel);

    public native int fetchMACAddress();

}
