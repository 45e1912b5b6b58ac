/*
 * Drives ExampleActivity end to end under Robolectric by acting as the system. It picks up the
 * GrantActivity the SDK starts and answers its permission request with all granted or all denied.
 * It then lets the main looper run the posted callbacks and prints each message the activity
 * logged. The answering steps follow the same pattern as GrantTest's answer helper.
 */
package com.telbedor.datasdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.telbedor.datasdk.grant.GrantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part of the example run: starts ExampleActivity under Robolectric, answers the
 * permission request as the system would (denied with -Dexample.granted=false, and the SDK's
 * dialog then cancelled) and prints what the activity logged.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() {
        // Any value but the exact string "false", including no property at all, means granted.
        boolean granted = !"false".equals(System.getProperty("example.granted"));
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        GrantActivity grant = Robolectric.buildActivity(GrantActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (granted) {
                // Granting on the shadow application as well makes later permission checks agree
                // with the result passed below.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        if (!granted) {
            // The negative button is what ends in onGrantDeny, as GrantTest's
            // delegateDeniesWhenDeniedPermissionIsCancelled checks; the idle after it runs the
            // posted callback.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
            System.out.println(item.msg);
        }
    }
}
