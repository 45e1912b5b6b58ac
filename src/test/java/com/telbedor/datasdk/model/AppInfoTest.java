/*
 * Tests AppInfo's device and channel fields and the parameters fillCommon adds, on a Robolectric
 * device whose phone, SIM, android_id, model and release are fixed in setUp. The channel file is
 * fed in by pointing the application's sourceDir at a temporary zip, which MetaUtils reads. The
 * OAID comes from the msa.oaid system property that MdidSdkHelper.InitSdk reads.
 */
package com.telbedor.datasdk.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telbedor.datasdk.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * xhdpi is twice the base density, so the 360x640 dp screen is 720*1280 pixels, the value
 * screenStr must show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppInfoTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Field instance = AppInfo.class.getDeclaredField("mDefaultAppInfo");
        instance.setAccessible(true);
        // Clears the cached default AppInfo so each test's getDefault builds one from this test's
        // setup, not an earlier test's.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSimOperator("46000");
        Settings.System.putString(app.getContentResolver(), "android_id", "a1b2c3");
        ShadowBuild.setModel("Mi 10");
        ShadowBuild.setVersionRelease("15");
    }

    @After
    public void tearDown() {
        // Without this, later tests would still get an OAID, since InitSdk reports support
        // whenever the property is set.
        System.clearProperty("msa.oaid");
    }

    private File channelApk(String content) throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // The entry name MetaUtils looks for; its key=value lines supply aid and cid.
        zip.putNextEntry(new ZipEntry("META-INF/datasdk.properties"));
        zip.write(content.getBytes("UTF-8"));
        zip.close();
        return apk;
    }

    @Test
    public void getDefaultReadsDeviceAndChannel() throws Exception {
        app.getApplicationInfo().sourceDir = channelApk("aid=1024\ncid=77\n").getPath();
        AppInfo info = AppInfo.getDefault(app);
        assertEquals("720*1280", info.screenStr);
        assertEquals("46000", info.mno);
        assertEquals("a1b2c3", info.android_id);
        assertEquals("Mi 10", info.device);
        assertEquals("15", info.osVersion);
        assertEquals("0", info.bk);
        assertEquals("860000000000001", info.imei);
        assertEquals("1024", info.aid);
        assertEquals("77", info.cid);
    }

    @Test
    public void channelDefaultsToOneWithoutChannelFile() {
        AppInfo info = AppInfo.getDefault(app);
        // With no aid or cid read from a channel file, both default to "1".
        assertEquals("1", info.aid);
        assertEquals("1", info.cid);
    }

    @Test
    public void fillCommonAddsEncodedParametersAfterEarlierOnes() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", "9");
        String lines = AppInfo.getDefault(app).fillCommon(params);
        // One "name : value" line per parameter, the caller's uid first; values are URL-encoded,
        // so "Mi 10" becomes "Mi+10", and oaid is empty since initOaid has not run.
        assertEquals("uid : 9\n"
                + "sdkVersion : 1.0.3\n"
                + "osVersion : 15\n"
                + "screen : 720*1280\n"
                + "mno : 46000\n"
                + "device : Mi+10\n"
                + "ic : MMHxiazowfGNkOjA%3D\n"
                + "aid : 1\n"
                + "imei : 860000000000001\n"
                + "oaid : \n"
                + "android_id : a1b2c3\n"
                + "cid : 1\n", lines);
        // The earlier uid plus eleven common parameters.
        assertEquals(12, params.getQueryStringParams().size());
    }

    @Test
    public void initOaidTakesDeviceOaidAndKeepsItWhenNoneIsReported() {
        AppInfo info = AppInfo.getDefault(app);
        System.setProperty("msa.oaid", "oaid-7f3a");
        info.initOaid(app);
        assertEquals("oaid-7f3a", info.oaid);
        RequestParams params = new RequestParams();
        info.fillCommon(params);
        // Index 8 is oaid: sdkVersion, osVersion, screen, mno, device, ic, aid and imei come
        // before it in fillCommon's order.
        assertEquals("oaid-7f3a", params.getQueryStringParams().get(8).getValue());

        System.clearProperty("msa.oaid");
        // With the property unset the SDK reports no support, yet the field keeps the earlier
        // OAID.
        info.initOaid(app);
        assertEquals("oaid-7f3a", info.oaid);
    }
}
