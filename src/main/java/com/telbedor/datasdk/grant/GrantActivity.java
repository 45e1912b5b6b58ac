/*
 * Receives a permission list and a request code in its launching intent, asks the system for those
 * permissions, and hands the answer to GrantManager before finishing. If an extra is missing, the
 * list is empty or the code is -1, it finishes without asking. The same parsing runs in onCreate
 * and in onNewIntent when a new intent reaches a running instance.
 */
package com.telbedor.datasdk.grant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class GrantActivity extends Activity {
	public GrantActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent();
	}

	protected void onNewIntent(Intent intent) {
		if(intent != null) {
			try {
				ArrayList<String> permissions = intent.getStringArrayListExtra(GrantManager.REQUEST_PERMISSIONS);
				int requestCode = intent.getIntExtra(GrantManager.REQUEST_CODE, -1);
				// The code -1 is the default that getIntExtra returns, so an intent without
				// REQUEST_CODE is rejected. GrantManager only issues codes from 0 to 300.
				if(permissions == null || permissions.size() == 0 || requestCode == -1) {
					finish();
				} else {
					// ActivityCompat.requestPermissions takes a String array, so the list is
					// copied into one.
					String[] permissionsList = new String[permissions.size()];
					for(int i = 0; i < permissions.size(); i++) {
						permissionsList[i] = permissions.get(i);
					}
					ActivityCompat.requestPermissions(this, permissionsList, requestCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}else {
			finish();
		}
	}

	private void parseIntent() {
		Intent i = getIntent();
		
		if(i != null) {
			try {
				ArrayList<String> permissions = i.getStringArrayListExtra(GrantManager.REQUEST_PERMISSIONS);
				int requestCode = i.getIntExtra(GrantManager.REQUEST_CODE, -1);
				if(permissions == null || permissions.size() == 0 || requestCode == -1) {
					finish();
				} else {
					String[] permissionList = new String[permissions.size()];
					for(int j = 0; j < permissions.size(); j++) {
						permissionList[j] = permissions.get(j);
					}
					ActivityCompat.requestPermissions(this, permissionList, requestCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}else {
			finish();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The same request code goes back to GrantManager so it can find the callback it stored
		// before launching this activity. The activity then finishes whatever the result.
		GrantManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
