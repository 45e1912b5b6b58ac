/*
 * Gathers device and app identifiers into one shared instance and writes them as query parameters
 * on outgoing requests. getDefault builds the instance through load on first use. Later, when more
 * than 6000 ms have passed since the last stamp, it re-reads the network operator value and
 * retries the IMEI if it is still empty. initOaid sets oaid later through a MiitHelper callback.
 * fillCommon reads whatever the fields hold at call time, so it should run after getDefault and
 * after any initOaid result it needs.
 */
package com.telbedor.datasdk.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telbedor.datasdk.MetaUtils;
import com.telbedor.datasdk.NetUtil;
import com.telbedor.datasdk.Utility;
import com.telbedor.datasdk.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class AppInfo {
    public static String SDK_VERSION = "1.0.3";

    public String aid = "";
    public String cid = "";
    public String imei = "";
    public String oaid = "";
    public String android_id = "";
    public String mno = "";
    public String osVersion = "";
    public String screenStr = "";
    public String device = "";
    public String bk = "0";
    /**
     * Not assigned anywhere in this class, so it stays "0" unless outside code sets it.
     */
    public String cd = "0";
    /**
     * Static, so every instance shares one value.
     */
    public static String gs = "0";
    public String ic = "";

    private int screenWidth;
    private int screenHeight;

    /**
     * Set on the first getDefault call and kept in this static field from then on.
     */
    private static AppInfo mDefaultAppInfo = null;

    /**
     * The first call needs a non-null context because load dereferences it. Later calls may pass
     * null to get the cached instance without a refresh.
     */
    public static AppInfo getDefault(Context context) {
        if (mDefaultAppInfo == null) {
            mDefaultAppInfo = new AppInfo(context);
        }

        // Example: last stamp at 10000 ms and now 16500 gives a gap of 6500, which is over 6000,
        // so mno is re-read. At 15000 the gap is 5000 and nothing is refreshed.
        if (null != context && System.currentTimeMillis() - mLastRefreshTime > 6000) {
            mDefaultAppInfo.refresh(context);
            if (TextUtils.isEmpty(mDefaultAppInfo.imei)) {
                mDefaultAppInfo.refreshIMEI(context);
            }
        }

        return mDefaultAppInfo;
    }

    private AppInfo(Context context) {
        load(context);
    }

    /**
     * Static and stamped by both load and refresh, so it gates the refresh in getDefault.
     */
    private static long mLastRefreshTime = 0;

    public void refresh(Context context) {
        mno = Utility.getMno(context);
        mLastRefreshTime = System.currentTimeMillis();
    }

    private void load(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        mno = Utility.getMno(context);
        // Example: a width of 1080 and a height of 1920 give "1080*1920".
        screenStr = screenWidth + "*" + screenHeight;
        android_id = Settings.System.getString(context.getContentResolver(), "android_id");
        // Null Build fields become "", so these fields never hold null.
        device = (android.os.Build.MODEL == null) ? "" : android.os.Build.MODEL;
        osVersion = (android.os.Build.VERSION.RELEASE == null) ? "" : android.os.Build.VERSION.RELEASE;
        bk = Utility.getBk();
        // May be "" after an exception, or null if getDeviceId returns null. TextUtils.isEmpty in
        // getDefault covers both cases.
        imei = getIMEI(context);

        Map<String, String> map = new MetaUtils().getFileContent(context);

        // A missing key falls back to "1". The same rule applies to cid below.
        if (map.containsKey("aid")) {
            aid = map.get("aid");
        } else {
            aid = "1";
        }

        if (map.containsKey("cid")) {
            cid = map.get("cid");
        } else {
            cid = "1";
        }
        // Stamping here keeps the first getDefault call from refreshing straight after
        // construction.
        mLastRefreshTime = System.currentTimeMillis();
    }

    public String getIMEI(Context context) {
        String imei="";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }catch (Exception e){
            e.printStackTrace();
        }
        return imei;
    }

    public void refreshIMEI(Context context) {
        imei=getIMEI(context);
    }

    public void initOaid(Context context){
            MiitHelper miitHelper=new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String ids) {
                    // The sentinel "-1" never overwrites oaid, so a failed lookup keeps the
                    // earlier value, initially "".
                    if(!ids.equals("-1")){
                        oaid=ids;
                    }

                }
            });
            miitHelper.getDeviceIds(context);
    }

    /**
     * Adds eleven URL-encoded query parameters. It then logs and returns one "name : value" line
     * per query parameter.
     */
    public String fillCommon(RequestParams postParams) {
        postParams.addQueryStringParameter("sdkVersion", NetUtil.urlEncode(SDK_VERSION));
        postParams.addQueryStringParameter("osVersion", NetUtil.urlEncode(osVersion));
        postParams.addQueryStringParameter("screen", NetUtil.urlEncode(screenStr));
        postParams.addQueryStringParameter("mno", NetUtil.urlEncode(mno));
        postParams.addQueryStringParameter("device", NetUtil.urlEncode(device));
        // "gs|bk:..|cd:.." is sent base64 encoded with an "M" prefix
        String ic = String.format("%s|bk:%s|cd:%s", gs, bk, cd);
        // Both getBytes and new String use the platform default charset.
        ic = new String(Utility.base64Encode(ic.getBytes()));

        postParams.addQueryStringParameter("ic", NetUtil.urlEncode("M" + ic));
        postParams.addQueryStringParameter("aid", NetUtil.urlEncode(aid));
        postParams.addQueryStringParameter("imei", NetUtil.urlEncode(imei));
        postParams.addQueryStringParameter("oaid", NetUtil.urlEncode(oaid));
        postParams.addQueryStringParameter("android_id", NetUtil.urlEncode(android_id));
        postParams.addQueryStringParameter("cid", NetUtil.urlEncode(cid));


        StringBuilder sb =new StringBuilder();
        // The list is read back from postParams, so the output also includes any parameters the
        // caller added before this call.
        List<NameValuePair> params=postParams.getQueryStringParams();

        for (NameValuePair item:params) {
            sb.append(item.getName());
            sb.append(" : "+item.getValue()+"\n");
        }

        Log.i("appinfo",sb.toString());
        return sb.toString();

    }
}
