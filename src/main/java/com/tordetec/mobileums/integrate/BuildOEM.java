/*
 * Holds the app name for the whole process in a lazily created singleton. It also groups the
 * string constants for app names and codes, plus one debug flag.
 */
package com.tordetec.mobileums.integrate;

public class BuildOEM {
    private final static String TAG = "BuildOEM";
    /**
     * Stays "" until setAppName runs, so earlier reads get an empty string.
     */
    private String oem_app_name = "";
    private static BuildOEM mBuildOEM = null;

    public static class OEM_APPNAME {
        public final static String IUMS = "iums";
        public final static String IUMS_PLUS = "iums_plus";
        public final static String MDVIEWER = "mdviewer";
        public final static String NVRX = "nvrx";
        public final static String MICROCAM = "microcam";
        public final static String ARMIXVIEWER = "armixviewer";
        public final static String WANMOBILEVIEWER = "wanmobileviewer";
        public final static String KOCOM = "kocom";
        public final static String ACTVIEW = "actview";
        public final static String WATCHBOT = "watchbot";
        public final static String LGUPLUS = "uplus";
        public final static String RALVIVEL = "specoplayer";
        public final static String MGATE = "mgate";
        public final static String VDVRCLIENT = "vdvrclient";
    }

    /**
     * The codes are kept as strings and compared with equals, not parsed as numbers.
     */
    public static class OEM_CODE {
        public final static String BASIC = "0x0000";
        public final static String RALVIVEL = "0x0010";
        public final static String MD = "0x000c";
        public final static String GENIE = "0x0029";
        public final static String VQ = "0x0028";
        public final static String TNH = "0x002a";
        public final static String VONNIC = "0x0024";
    }

    public static class OEM_OPTION {
        /**
         * Not final, so any code can change this flag at run time for the whole process.
         */
        public static boolean DEBUG_MODE = false;
    }

    private BuildOEM() {
    }

    public static BuildOEM getInstance() {
        if (mBuildOEM == null) {
            mBuildOEM = new BuildOEM();
        }
        return mBuildOEM;
    }

    public void setAppName(String appName) {
        // Writes through the static mBuildOEM, not through this. getInstance must therefore have
        // run first, which holds because the private constructor leaves getInstance as the only
        // way to get an object.
        mBuildOEM.oem_app_name = appName;
    }

    public String getAppName() {
        return mBuildOEM.oem_app_name;
    }
}
