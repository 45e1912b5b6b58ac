/*
 * Receives the outcome of one permission check: granted, unsupported or denied.
 */
package com.telbedor.datasdk.grant;

public interface GrantCallback {
	public void onGranted(String permission);
	public void onGrantNoSupport(String permission);
	public void onGrantDeny(String permission);
}
