/*
 * Asks for READ_PHONE_STATE through GrantDelegate when the activity is created. On either answer
 * it logs the answer and then the common request parameters from AppInfo under TAG. onResume hands
 * control back to GrantDelegate, so a permission granted later in the system settings is still
 * picked up.
 */
package com.telbedor.datasdk.example;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.telbedor.datasdk.grant.GrantDelegate;
import com.telbedor.datasdk.http.RequestParams;
import com.telbedor.datasdk.model.AppInfo;

/**
 * A game's screen that asks for the phone state, then logs the common request parameters.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-private so ExampleHost can read this activity's lines back from ShadowLog by tag.
     */
    static final String TAG = "example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GrantDelegate().checkPermission(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                new GrantDelegate.Callback() {
                    @Override
                    public void onGranted() {
                        logCommonParams("granted");
                    }

                    @Override
                    public void onGrantDeny() {
                        logCommonParams("denied");
                    }
                });
    }

    private void logCommonParams(String answer) {
        AppInfo appInfo = AppInfo.getDefault(this);
        // initOaid comes before fillCommon; AppInfoTest shows the oaid parameter stays empty until
        // it has run.
        appInfo.initOaid(this);
        Log.i(TAG, "READ_PHONE_STATE " + answer);
        Log.i(TAG, appInfo.fillCommon(new RequestParams()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        GrantDelegate.onResume();
    }
}
