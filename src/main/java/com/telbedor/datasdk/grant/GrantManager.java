/*
 * Singleton that splits a batch of permissions into those already granted and those still to
 * request, and reports each one through a GrantCallback. Below API 23 every permission is reported
 * granted. From API 23 on, the ungranted ones go in one batch to GrantActivity under a fresh
 * request code, and the callback is stored in mCallbacks against that code. When GrantActivity
 * passes back the system result, onRequestPermissionsResult finds the callback, reports each
 * permission as granted or denied, and removes the entry.
 */
package com.telbedor.datasdk.grant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GrantManager {
	private static final String tag = "GrantManager";
	private static GrantManager mInstance;
	/**
	 * Intent extra keys shared with GrantActivity, which reads the list and the code back under
	 * these names.
	 */
	public final static String REQUEST_PERMISSIONS = "requestPermission";
	public final static String REQUEST_CODE = "requestCode";
	public static GrantManager getInstance() {
		if(mInstance == null) {
			synchronized (GrantManager.class) {
				mInstance = new GrantManager();
			}
		}
		return mInstance;
	}

	/**
	 * Starts at -1 so the first generated code is 0.
	 */
	private int mRequestCode = -1;
	private Set<String> mSupportPermissions = null;
	private void initializePermissionsMap() {
		synchronized (this) {
			if (mSupportPermissions == null) {
				mSupportPermissions = new HashSet<String>(1);
			}
			
			Field[] androidPermissionFields = Manifest.permission.class.getFields();
			for (Field field : androidPermissionFields) {
				String permissionName = null;
				try {
					permissionName = (String) field.get("");
				} catch (IllegalAccessException e) {
					Log.e(tag, "Could not access field", e);
				}
				mSupportPermissions.add(permissionName);
			}
		}
	}

	private boolean isSupportRequestPermission(String permission) {
		return true;
	}
	
	/**
	 * Callbacks waiting for GrantActivity's result, keyed by request code.
	 */
	private SparseArray<GrantCallback> mCallbacks = new SparseArray<GrantCallback>();

	public void checkPermissions(Activity activity, String[] permissions, GrantCallback callback) {
		// If any argument is null it returns without calling the callback at all.
		if(activity == null || permissions == null || callback == null) {
			return;
		}
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			checkPermissionsBefore23(activity, permissions, callback);
		} else {
			checkPermissions23(activity, permissions, callback);
		}
	}
	
	private void checkPermissionsBefore23 (Activity activity, String[] permissions, GrantCallback callback) {
		for(String permission : permissions) {
			if (!isSupportRequestPermission(permission)) {
				callback.onGrantNoSupport(permission);
				continue;
			}
			
			callback.onGranted(permission);
		}
	}
	
	private void checkPermissions23(Activity activity, String[] permissions,GrantCallback callback) {
		@SuppressWarnings("CollectionWithoutInitialCapacity")
		ArrayList<String> permissionsDenied = new ArrayList<String>();
		
		for(String permission : permissions) {
			if (!isSupportRequestPermission(permission)) {
				callback.onGrantNoSupport(permission);
				continue;
			}
		
			// treated as granted if the check itself fails
			int perResult = PackageManager.PERMISSION_GRANTED;
			
			try {
				perResult = ActivityCompat.checkSelfPermission(activity, permission);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Permissions already granted are reported at once, before any system prompt, and only
			// the rest go to GrantActivity.
			if (perResult == PackageManager.PERMISSION_GRANTED) {
				callback.onGranted(permission);
			} else {
				permissionsDenied.add(permission);
			}
		}

		// If every permission was already granted, nothing is launched and no callback is stored.
		if (permissionsDenied.size() > 0) {
			int requestCode = generateRequestCode();
			mCallbacks.put(requestCode, callback);

			Intent in = new Intent();
			in.setClass(activity, GrantActivity.class);
			in.putStringArrayListExtra(REQUEST_PERMISSIONS, permissionsDenied);
			in.putExtra(REQUEST_CODE, requestCode);
			activity.startActivity(in);
		}
	}

	public void onRequestPermissionsResult(Activity grantActivity, int requestCode, String[] permissions, int[] grantResults) {
		// A code with no stored callback, such as one already handled, is ignored.
		GrantCallback callback = mCallbacks.get(requestCode);
		if (callback != null) {
			// permissions and grantResults are read at the same index, one result per permission.
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int result = grantResults[i];
				if (result == PackageManager.PERMISSION_GRANTED) {
					callback.onGranted(permission);
				} else {
					callback.onGrantDeny(permission);
				}
			}
			mCallbacks.remove(requestCode);
		}
	}

	/**
	 * Cycles through 0 to 300: the code after 300 wraps to 0, so codes repeat after 301 requests,
	 * and put replaces any callback still stored under a reused code.
	 */
	private int generateRequestCode() {
		mRequestCode++;
		if(mRequestCode > 300) {
			mRequestCode = 0;
		}
		
		return mRequestCode;
	}
}
