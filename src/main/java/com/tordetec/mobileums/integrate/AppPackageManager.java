/*
 * Reads this app's own package record once, in the constructor, and serves its name and version
 * from it. Separately, it maps any package name to a folder name by substring matching.
 */
package com.tordetec.mobileums.integrate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppPackageManager {
    private PackageInfo packageInfo = null;
    private PackageManager pm = null;

    /**
     * Looks up the app's own package. If the lookup throws, the stack trace is printed and
     * packageInfo stays null.
     */
    public AppPackageManager(Context context){
        pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /* 패키지의 이름 */
    public String getPackageName(){
        return packageInfo.packageName;
    }

    /* 패키지의 버전 코드 */
    public int getVersionCode(){
        return packageInfo.versionCode;
    }

    /* 패키지의 버전 이름 */
    public String getVersionName(){
        return packageInfo.versionName;
    }

    /**
     * Checks the substrings from top to bottom and returns the name for the first match, so
     * earlier tests win when several match. A name with no match comes back unchanged; for
     * example, "a.b.viewer" returns "a.b.viewer".
     */
    public String getFolderName(String p_name)
    {
        String fname = "";

        if (p_name.indexOf("tordetec.iums") != -1)
            fname = "iUMS-Lite";
        else if (p_name.indexOf("tordetec.sdvrviewer") != -1)
            fname = "sDVR-Viewer";
        else if (p_name.indexOf("ralvivel.specoplayer") != -1)
            fname = "RalvivelPlayer";
        else if (p_name.indexOf("vq.vdvr") != -1)
            fname = "vDVR-Client";
        else if (p_name.indexOf("blackhawk") != -1)
            fname = "Black";
        else if (p_name.indexOf("hdconnect") != -1)
            fname = "HD-Connect";
        else if (p_name.indexOf("iviewhd") != -1)
            fname = "i-ViewHD";
        else if (p_name.indexOf("md.mdviewer") != -1)
            fname = "MD-Viewer";
        else if (p_name.indexOf("mgate") != -1)
            fname = "Mgate";
        else if (p_name.indexOf("vmax") != -1)
            fname = "VMAX_HD";
        else if (p_name.indexOf("vonnic") != -1)
            fname = "Microcam";
        else if (p_name.indexOf("y3k") != -1)
            fname = "Xvision";
        else if (p_name.indexOf("impaq") != -1)
            fname = "impaq";
        else if (p_name.indexOf("nvrxmanager") != -1)
            fname = "NVRX_Manager";
        else if (p_name.indexOf("act.actview") != -1)
            fname = "ACTView";
        else if (p_name.indexOf("kocom.kums") != -1)
            fname = "kUMS";
        else
            fname = p_name;

        return fname;
    }
}
