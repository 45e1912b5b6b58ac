/*
 * Tests the permission flow of GrantManager and GrantDelegate under Robolectric, with a plain
 * Activity as caller and the answer helper in the system's place. GrantManager reports each
 * permission on its own through GrantCallback. GrantDelegate reports once for the whole set and,
 * on denial, shows a dialog whose negative button denies and whose positive button opens the app's
 * settings page. The answers list records every callback in order and starts empty in each test,
 * since JUnit makes a new instance per test method.
 */
package com.telbedor.datasdk.grant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GrantTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    private final List<String> answers = new ArrayList<String>();
    private Activity caller;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Plays the system: starts the GrantActivity that was asked for and answers its request. */
    private GrantActivity answer(String... grantedByUser) {
        // The flow under test must have started GrantActivity from the caller, which this assert
        // checks.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(GrantActivity.class.getName(), started.getComponent().getClassName());
        GrantActivity grant = Robolectric.buildActivity(GrantActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // A requested permission is granted only if listed in grantedByUser; answer() with no
            // arguments denies all.
            boolean granted = Arrays.asList(grantedByUser).contains(request.requestedPermissions[i]);
            if (granted) {
                // Granting on the shadow application as well lets later permission checks see the
                // grant.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs callbacks posted to the main looper, so answers and dialogs are in place when the
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        return grant;
    }

    private GrantDelegate.Callback delegateCallback() {
        return new GrantDelegate.Callback() {
            public void onGranted() {
                answers.add("granted");
            }

            public void onGrantDeny() {
                answers.add("deny");
            }
        };
    }

    @Test
    public void managerAnswersEachPermissionAndIgnoresAnsweredCode() {
        // PHONE is already granted, so it is answered at once, before any GrantActivity exists, as
        // the next assert shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        GrantCallback callback = new GrantCallback() {
            public void onGranted(String permission) {
                answers.add("granted " + permission);
            }

            public void onGrantNoSupport(String permission) {
                answers.add("nosupport " + permission);
            }

            public void onGrantDeny(String permission) {
                answers.add("deny " + permission);
            }
        };
        GrantManager.getInstance().checkPermissions(caller, new String[]{PHONE, STORAGE, CAMERA}, callback);
        assertEquals(Arrays.asList("granted " + PHONE), answers);

        GrantActivity grant = answer(STORAGE);
        // Answers come per permission in request order: STORAGE granted by the user, CAMERA
        // denied.
        assertEquals(Arrays.asList("granted " + PHONE, "granted " + STORAGE, "deny " + CAMERA), answers);
        assertTrue(grant.isFinishing());

        ShadowActivity.PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
        // Replays the same request code with a two-entry result, matching that only STORAGE and
        // CAMERA were requested; no new answer may follow for a code already answered.
        GrantManager.getInstance().onRequestPermissionsResult(grant, request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(3, answers.size());
    }

    @Test
    public void grantActivityWithoutExtrasFinishes() {
        // Started with no extras, GrantActivity is expected to finish itself right away.
        assertTrue(Robolectric.buildActivity(GrantActivity.class).setup().get().isFinishing());
    }

    @Test
    public void delegateAnswersOnceForTheWholeSet() {
        new GrantDelegate().checkPermission(caller, new String[]{PHONE, STORAGE}, delegateCallback());
        answer(PHONE, STORAGE);
        // Two granted permissions yield a single onGranted, not one per permission.
        assertEquals(Arrays.asList("granted"), answers);
    }

    @Test
    public void delegateDeniesWhenDeniedPermissionIsCancelled() {
        new GrantDelegate().checkPermission(caller, new String[]{PHONE}, delegateCallback());
        // Denying the only permission must show a dialog; here its negative button is clicked.
        answer();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("deny"), answers);
    }

    @Test
    public void delegateRechecksPermissionGrantedInSettingsOnResume() {
        new GrantDelegate().checkPermission(caller, new String[]{PHONE}, delegateCallback());
        answer();
        // The positive button opens the app's details page in the system settings and leaves the
        // callback unanswered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(caller).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + caller.getPackageName(), settings.getDataString());
        assertTrue(answers.isEmpty());

        // Mimics the user granting in settings; the static onResume must then recheck and report
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        GrantDelegate.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("granted"), answers);
    }
}
