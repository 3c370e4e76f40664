/*
 * Stores push-notification settings in the private SharedPreferences file "GCMSetting": an enable
 * flag, device and phone IDs, alert flags and a delete cycle. Each getter reads its own key with a
 * fixed default. Each setter puts one value through a single shared editor and commits it straight
 * away.
 */
package com.tordetec.mobileums.integrate.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushXMLManager
{
    private static final String TAG = "PushXMLManager";

    public static final String XML_FILE_NAME = "GCMSetting";
    private SharedPreferences sPref = null;
    /**
     * Created once in the constructor and reused by every setter. Each setter commits right after
     * its put, so no edit is left pending between calls.
     */
    private SharedPreferences.Editor sPrefEdit = null;

    public static final String KEY_PUSH_ENABLE = "PUSH_ENABLE";
    public static final String KEY_DEVICE_ID = "DEVICE_ID";
    public static final String KEY_DEVICE_ID_NEW = "DEVICE_ID_NEW";
    public static final String KEY_PUSH_RING = "PUSH_RING";
    public static final String KEY_PUSH_VIBE_CHANGE = "PUSH_VIBE_CHANGE";
    public static final String KEY_PUSH_VIBE = "PUSH_VIBE";
    public static final String KEY_PHONE_ID = "PHONE_ID";
    public static final String KEY_PUSH_SCREENOFF_POPUP = "PUSH_SCREENOFF_POPUP";
    public static final String KEY_PUSH_DELETE_CYCLE = "PUSH_DELETE_CYCLE";

    public PushXMLManager(Context context)
    {
        // MODE_PRIVATE limits the file to this app, and every instance opened with this name reads
        // and writes the same stored values.
        this.sPref = context.getSharedPreferences(XML_FILE_NAME, Context.MODE_PRIVATE);
        this.sPrefEdit = this.sPref.edit();
    }

    //푸시 등록 유무
    public boolean getPushEnable()
    {
        // Reads false until setPushEnable has stored a value.
        return sPref.getBoolean(KEY_PUSH_ENABLE, false);
    }

    public boolean setPushEnable(boolean enable)
    {
        this.sPrefEdit.putBoolean(KEY_PUSH_ENABLE, enable);
        // commit() writes synchronously on the calling thread and returns true only when the new
        // value reached storage, so callers can check the result.
        return this.sPrefEdit.commit();
    }

    //푸시 디바이스 아이디 저장
    public String getPushDeviceID()
    {
        // Returns an empty string rather than null when no ID has been stored.
        return sPref.getString(KEY_DEVICE_ID, "");
    }

    public boolean setPushDeviceID(String token)
    {
        this.sPrefEdit.putString(KEY_DEVICE_ID, token);
        return this.sPrefEdit.commit();
    }

    //새 푸시 디바이스 아이디 저장
    public String getPushDeviceIDNew()
    {
        return sPref.getString(KEY_DEVICE_ID_NEW, "");
    }

    public boolean setPushDeviceIDNew(String sNew)
    {
        this.sPrefEdit.putString(KEY_DEVICE_ID_NEW, sNew);
        return this.sPrefEdit.commit();
    }

    // 벨소리 설정
    public boolean getPushRing()
    {
        // Ring, vibrate and vibrate-change are all read as true until a value is stored.
        return sPref.getBoolean(KEY_PUSH_RING, true);
    }

    public boolean setPushRing(boolean bPush)
    {
        this.sPrefEdit.putBoolean(KEY_PUSH_RING, bPush);
        return this.sPrefEdit.commit();
    }

    // 진동 변경 설정
    public boolean getPushVibeChange()
    {
        return sPref.getBoolean(KEY_PUSH_VIBE_CHANGE, true);
    }

    public boolean setPushVibeChange(boolean bPush)
    {
        this.sPrefEdit.putBoolean(KEY_PUSH_VIBE_CHANGE, bPush);
        return this.sPrefEdit.commit();
    }

    // 진동 설정
    public boolean getPushVibe()
    {
        return sPref.getBoolean(KEY_PUSH_VIBE, true);
    }

    public boolean setPushVibe(boolean bPush)
    {
        this.sPrefEdit.putBoolean(KEY_PUSH_VIBE, bPush);
        return this.sPrefEdit.commit();
    }

    // 핸드폰 잠금 화면팝업
    public boolean getPushScreenOffPopup()
    {
        // Defaults to false, unlike the ring and vibrate flags.
        return sPref.getBoolean(KEY_PUSH_SCREENOFF_POPUP, false);
    }

    public boolean setPushScreenOffPopup(boolean screenoff)
    {
        this.sPrefEdit.putBoolean(KEY_PUSH_SCREENOFF_POPUP, screenoff);
        return this.sPrefEdit.commit();
    }

    // 푸시 삭제 주기
    public boolean setPushDeleteCycle(int value)
    {
        // Any int is stored as given; no range is checked here.
        this.sPrefEdit.putInt(KEY_PUSH_DELETE_CYCLE, value);
        return this.sPrefEdit.commit();
    }

    public int getPushDeleteCycle()
    {
        // Reads 1 when no cycle has been stored.
        return sPref.getInt(KEY_PUSH_DELETE_CYCLE, 1);
    }

    //폰 아이디 저장
    public String getPhoneID()
    {
        return sPref.getString(KEY_PHONE_ID, "");
    }

    public boolean setPhoneID(String id)
    {
        this.sPrefEdit.putString(KEY_PHONE_ID, id);
        return this.sPrefEdit.commit();
    }

}
