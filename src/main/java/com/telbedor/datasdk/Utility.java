package com.telbedor.datasdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;

public class Utility {

    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/"};

    /**
     * The SIM's operator code (MCC+MNC), or "" when there is none.
     */
    public static String getMno(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = (tm == null) ? null : tm.getSimOperator();
        return (operator == null) ? "" : operator;
    }

    /**
     * "1" when an su binary stands in one of the usual places, so the device looks rooted, else "0".
     */
    public static String getBk() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return "1";
            }
        }
        return "0";
    }

    public static byte[] base64Encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
