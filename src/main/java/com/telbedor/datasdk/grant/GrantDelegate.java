/*
 * Wraps GrantManager to give one overall answer for a set of permissions: granted only if every
 * permission ends up granted, denied otherwise. Each denied permission shows a dialog that can
 * open the app's settings page. Choosing that registers the delegate in a static list, and a later
 * call to the static onResume rechecks those permissions through onSettingBack. The answer goes to
 * the main thread once no permission is pending, and mCallback is cleared after one delivery.
 */
package com.telbedor.datasdk.grant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class GrantDelegate {
	private static ArrayList<GrantDelegate> mWaitResumeDelegate = null;
	/**
	 * Runs on the main thread, calls onSettingBack on every delegate that sent the user to
	 * settings, then empties the list so each return is handled once.
	 */
	public static void onResume() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(mWaitResumeDelegate != null) {
					for(GrantDelegate g : mWaitResumeDelegate) {
						g.onSettingBack();
					}
					mWaitResumeDelegate.clear();
				}
			}
		});

	}

	/**
	 * API 23 (M) is the first level with runtime permission requests.
	 */
	private static boolean isVersion23() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}

	private static String getPermissionTitle(String per) {
		if(Manifest.permission.READ_PHONE_STATE.equals(per)) {
			return "设备号";
		} else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)) {
			return "存储";
		} else {
			return "手机";
		}
	}

	private static String getPermissionMessage(String per) {
		if(Manifest.permission.READ_PHONE_STATE.equals(per)) {
			return "电话";
		} else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)) {
			return "存储";
		} else {
			return "手机";
		}
	}

	/**
	 * Falls back to a fixed placeholder label if the package lookup fails.
	 */
	private static String getAppName(Context context) {
		String appName = "游戏名";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo p = pm.getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo appInfo = p.applicationInfo;
			appName = appInfo.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * Permissions still waiting for an outcome. An entry leaves when it is granted, unsupported,
	 * cancelled in the dialog or rechecked after settings. The result is sent only when this list
	 * is empty.
	 */
	private ArrayList<String> mCheckPermissions= new ArrayList<String>();
	/**
	 * Denied permissions. Only a recheck that finds the permission granted removes one, and any
	 * entry left here turns the result into deny.
	 */
	private ArrayList<String> mDenyPermissions = new ArrayList<String>();
	/**
	 * Permissions whose dialog sent the user to settings, waiting for onSettingBack.
	 */
	private ArrayList<String> mGoSettingPermissions = new ArrayList<String>();
	private Callback mCallback = null;
	private Context mActContext = null;

	public interface Callback {
		void onGranted();
		void onGrantDeny();
	}

	public void checkPermission(final Activity ctx, final String[] permissions, final Callback callback) {
		mCallback = callback;
		mActContext = ctx;

		if(isVersion23() && checkRequestPermissionMethod()) {
			for(String permission : permissions) {
				mCheckPermissions.add(permission);
			}
			GrantCallback grantCallback = new MyGrantCallback() {
				@Override
				public void onGranted(String permission) {
					mCheckPermissions.remove(permission);
					if(mCheckPermissions.size() == 0) {
						if(mDenyPermissions.size() == 0) {
							onUIThreadGranted();
						} else {
							onUIThreadDeny();
						}
					}
				}

				@Override
				public void onGrantNoSupport(String permission) {
					mCheckPermissions.remove(permission);
					if(mCheckPermissions.size() == 0) {
						onUIThreadDeny();
					}
				}

				@Override
				public void onGrantDeny(String permission) {
					mDenyPermissions.add(permission);
					showDenyDialog(ctx, permission);
				}
			};
			GrantManager.getInstance().checkPermissions(ctx, permissions, grantCallback);
		} else {
			// Below API 23, or when ActivityCompat.requestPermissions cannot be found, everything
			// is reported granted without asking.
			onUIThreadGranted();
		}
	}

	/**
	 * Going to the settings leaves the permission pending until onResume rechecks it; cancel
	 * drops it, and the answer is deny once none is pending.
	 */
	private void showDenyDialog(final Activity activity, final String permission) {
		new AlertDialog.Builder(activity)
			.setTitle("需要" + getPermissionTitle(permission) + "权限")
			.setMessage("请在设置-应用-" + getAppName(activity) + "-权限中开启" + getPermissionMessage(permission) + "权限，以正常使用游戏功能")
			.setCancelable(false)
			.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mGoSettingPermissions.add(permission);
					if(mWaitResumeDelegate == null) {
						mWaitResumeDelegate = new ArrayList<GrantDelegate>();
					}
					// Adds this delegate to the shared static list that onResume later drains.
					mWaitResumeDelegate.add(GrantDelegate.this);
					activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The permission stays in mDenyPermissions, so this path can only end in deny.
					mCheckPermissions.remove(permission);
					if(mCheckPermissions.size() == 0) {
						onUIThreadDeny();
					}
				}
			})
			.show();
	}

	public void onSettingBack() {
		for(String permission : mGoSettingPermissions) {
			// treated as granted if the check itself fails
			int perResult = PackageManager.PERMISSION_GRANTED;
	
			try {
				perResult = ActivityCompat.checkSelfPermission(mActContext, permission);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Removed from the pending list whatever the recheck shows. A permission still refused
			// stays in mDenyPermissions, so one refusal among two rechecked permissions gives
			// deny.
			mCheckPermissions.remove(permission);
			if(perResult == PackageManager.PERMISSION_GRANTED) {
				mDenyPermissions.remove(permission);
			}
		}
		
		mGoSettingPermissions.clear();
		
		// If other permissions are still pending, for example one whose dialog is still open,
		// nothing is reported yet.
		if(mCheckPermissions.size() == 0) {
			if(mDenyPermissions.size() == 0) {
				onUIThreadGranted();
			} else {
				onUIThreadDeny();
			}
			mCheckPermissions.clear();
			// Drops the activity reference once the outcome has been sent.
			mActContext = null;
		}
	}

	/**
	 * Posts to the main thread. Because mCallback is nulled after use, at most one of onGranted
	 * and onGrantDeny fires per checkPermission call.
	 */
	private void onUIThreadGranted() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(mCallback != null) {
					mCallback.onGranted();
					mCallback = null;
				}
			}
		});
	}

	private void onUIThreadDeny() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(mCallback != null) {
					mCallback.onGrantDeny();
					mCallback = null;
				}
			}
		});
	}

	/**
	 * Its empty methods let an anonymous subclass override only the ones it needs.
	 */
	public static class MyGrantCallback implements GrantCallback {
		@Override
		public void onGranted(String permission) {
		}

		@Override
		public void onGrantNoSupport(String permission) {
		}

		@Override
		public void onGrantDeny(String permission) {
		}
	}

	/**
	 * Looks up ActivityCompat and its requestPermissions(Activity, String[], int) by reflection.
	 * Any exception, such as the class being absent, gives false.
	 */
	public static boolean checkRequestPermissionMethod() {
		boolean ret = false;

		try {
			Class<?>ActivityCompatClass = Class.forName("androidx.core.app.ActivityCompat");

			if(ActivityCompatClass != null) {
				Method requestPermissionsMethod = ActivityCompatClass.getDeclaredMethod("requestPermissions", new Class[]{Activity.class, String[].class, int.class});

				if(requestPermissionsMethod != null) {
					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}
}
