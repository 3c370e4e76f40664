/*
 * Static helpers around the native libraries. prepareLibrary loads the CPU-feature library, picks
 * NEON or plain builds of the decoder and wrapper, and records their versions so later calls skip
 * loading. The other helpers cache the Android API level after reading it once, build a
 * preferences map from a salt passed through the native crispySalt, and shift millisecond times by
 * a time zone's offset. The class holds only static state and cannot be instantiated.
 */
package com.tordetec.libumsc;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * UMSCUtils contains static methods for helping various library-related application
 */
public class UMSCUtils {

    private static final String TAG = "UMSCUtils";

    private static long sDecoderPointer;

    /**
     * Stays -1 until a load gets as far as reading the version. prepareLibrary loads only while
     * this is negative, so a load that threw is retried on the next call.
     */
    private static int sControlVersion = -1;

    private static int sDecoderVersion = -1;

    /**
     * Zero until APILevel first runs, and at least 1 afterwards.
     */
    private static int sAPILevel;

    static final String WRAPPER_LIBRARY = "umsclient";

    static final String DECODER_LIBRARY = "ffmpeg";

    static final String CPU_LIBRARY = "cpufeatures";

    static final String NEON = "_neon";

    static final String BARE = "_bare";

    static final int ANDROID_CPU_FAMILY_ARM = 1;
    static final int ANDROID_CPU_FAMILY_UNKNOWN = 0;
    static final int ANDROID_CPU_FAMILY_X86 = 2;
    static final int ANDROID_CPU_FAMILY_MIPS = 3;
    static final int ANDROID_CPU_FAMILY_ARM64 = 4;
    static final int ANDROID_CPU_FAMILY_X86_64 = 5;
    static final int ANDROID_CPU_FAMILY_MIPS64 = 6;

    static final long ANDROID_CPU_ARM_FEATURE_ARMv7 = 1 << 0;
    static final long ANDROID_CPU_ARM_FEATURE_VFPv3 = 1 << 1;
    /**
     * Bit 2 (value 4) of the mask from getCPUFeatures; prepareLibrary tests only this bit.
     */
    static final long ANDROID_CPU_ARM_FEATURE_NEON = 1 << 2;
    static final long ANDROID_CPU_ARM_FEATURE_LDREX_STREX = 1 << 3;
    static final long ANDROID_CPU_ARM_FEATURE_VFPv2 = 1 << 4;
    static final long ANDROID_CPU_ARM_FEATURE_VFP_D32 = 1 << 5;
    static final long ANDROID_CPU_ARM_FEATURE_VFP_FP16 = 1 << 6;
    static final long ANDROID_CPU_ARM_FEATURE_VFP_FMA = 1 << 7;
    static final long ANDROID_CPU_ARM_FEATURE_NEON_FMA = 1 << 8;
    static final long ANDROID_CPU_ARM_FEATURE_IDIV_ARM = 1 << 9;
    static final long ANDROID_CPU_ARM_FEATURE_IDIV_THUMB2 = 1 << 10;
    static final long ANDROID_CPU_ARM_FEATURE_iWMMXt = 1 << 11;

    static native int getCPUCount();

    static native int getCPUFamily();

    static native long getCPUFeatures();

    public static native int getLibraryVersion();

    public static native int getDecoderVersion();

    public static native String getSecKey();

    public static native String encryptByAESKeyString(String src, String key);

    public static native String decryptByAESKeyString(String src, String key);

    public static native String decryptQRCodeString(String src);

    public static native void registerInterface(long ClientIns, String DeviceModelName);

    private static native String crispySalt(String salt);

    /**
     * Loads the native libraries once, preferring the NEON builds when the CPU supports them.
     *
     * @throws UnsatisfiedLinkError
     */
    public static void prepareLibrary()
            throws UnsatisfiedLinkError {

        Log.i(TAG, "Preparing library ...");
        if (sControlVersion < 0) {
            boolean useNeon = false;

            // The CPU queries below are native, so this library is loaded first, on its own,
            // before any build is chosen.
            System.loadLibrary(CPU_LIBRARY);

            int cpuFamily = getCPUFamily();
            long cpuFeatures = getCPUFeatures();

            // NEON builds are tried only for the 32- or 64-bit ARM families with the NEON bit set.
            // For example, features 0x5 include value 4 and qualify, while 0x3 does not.
            if (cpuFamily == ANDROID_CPU_FAMILY_ARM || cpuFamily == ANDROID_CPU_FAMILY_ARM64) {
                if ((cpuFeatures & ANDROID_CPU_ARM_FEATURE_NEON) != 0) {
                    try {
                        Log.i(TAG, "Loading NEON libraries (" + "..." + ")");
                        try {
                            // The suffix gives the names ffmpeg_neon and umsclient_neon, which
                            // System.loadLibrary maps to libffmpeg_neon.so and
                            // libumsclient_neon.so.
                            System.loadLibrary(DECODER_LIBRARY + NEON);
                            System.loadLibrary(WRAPPER_LIBRARY + NEON);
                        } catch (Throwable e) {
                            Log.w(TAG, "Cannot load decoder library. Skipping ...");
                            // If either NEON library fails, this loads umsclient_bare_neon without
                            // a decoder. If that fails too, the outer catch leaves useNeon false
                            // and the plain builds are tried instead.
                            System.loadLibrary(WRAPPER_LIBRARY + BARE + NEON);
                        }
                        useNeon = true;
                        Log.i(TAG, "Loading NEON libraries (" + "OK" + ").");
                    } catch (Throwable e) {
                        Log.e(TAG, "Fail to load NEON library.");
                    }
                }
            }

            // Plain path: loads ffmpeg then umsclient, falling back to umsclient_bare. This last
            // load is not caught, so its UnsatisfiedLinkError leaves the method with the versions
            // still unset.
            if (!useNeon) {
                Log.i(TAG, "Loading normal libraries (" + "..." + ")");
                try {
                    System.loadLibrary(DECODER_LIBRARY);
                    System.loadLibrary(WRAPPER_LIBRARY);
                } catch (Throwable e) {
                    Log.w(TAG, "Cannot load decoder library. Skipping ...");
                    System.loadLibrary(WRAPPER_LIBRARY + BARE);
                }
                Log.i(TAG, "Loading normal libraries (" + "OK" + ").");
            }

            // Storing the version is what makes later calls skip loading, as long as the native
            // side returns a non-negative value.
            sControlVersion = getLibraryVersion();
            sDecoderVersion = getDecoderVersion();
        }

        // Logged on every call, including calls that skip loading; both versions are printed in
        // hex.
        Log.i(TAG, "Library has been loaded: ctrl v" + Integer.toHexString(sControlVersion) +
                " dec v" + Integer.toHexString(sDecoderVersion));
    }

    public static int APILevel() {
        // Double-checked, so only the first callers take the class lock. If reading
        // Build.VERSION.SDK_INT throws, 1 is cached instead, which also stops later calls from
        // retrying.
        if (sAPILevel < 1) {
            synchronized (UMSCUtils.class) {
                if (sAPILevel < 1) {
                    try {
                        sAPILevel = Build.VERSION.SDK_INT;
                    } catch (Throwable t) {
                        sAPILevel = 1;
                    }
                }
            }
        }
        return sAPILevel;
    }

    public static Map<String, String> getSharedPreferences(Context context, String name, int mode, String salt) {
        // crispySalt is native, so the libraries must be loaded first; after the first successful
        // load this call only logs.
        prepareLibrary();
        salt = crispySalt(salt);

        // SecurePreferences receives the transformed salt, not the caller's original one.
        return new SecurePreferences(context, name, mode, salt, true);
    }

    /**
     * Returns the raw offset plus the DST savings when the instant falls in daylight time. A
     * millis of exactly 0 always gets the raw offset only, which the two converters below use as a
     * DST-free base. Example: a raw +1h zone with 1h DST at a summer instant gives 7,200,000.
     */
    public static long getLocalTimeOffsetInMillis(TimeZone tz, long millis) {
        Date date = new Date(millis);

        long offset = tz.getRawOffset();
        if (tz.inDaylightTime(date) && (millis != 0)) {
            offset += tz.getDSTSavings();
        }
        return offset;
    }

    /**
     * Adds the zone offset found at millis shifted forward by the raw offset. Example: with raw
     * +1h, 1h DST and a summer millis T, offset(tz, 0) is 3,600,000, the lookup happens at T plus
     * that amount, and if that instant is in DST the result is T + 7,200,000.
     */
    public static long getLocalToUTCInMillis(TimeZone tz, long millis) {
        long time = millis;
        time += getLocalTimeOffsetInMillis(tz,
                time + getLocalTimeOffsetInMillis(tz, 0));

        return time;
    }

    /**
     * Mirrors the method above: it looks up the offset at millis minus the raw offset and
     * subtracts it. With the same zone, a summer T becomes T − 7,200,000.
     */
    public static long getUTCToLocalInMillis(TimeZone tz, long millis) {
        long time = millis;
        time -= getLocalTimeOffsetInMillis(tz,
                time - getLocalTimeOffsetInMillis(tz, 0));

        return time;
    }

    /**
     * Private constructor, since every member is static.
     */
    private UMSCUtils() {
    }

}
