/*
 * Callback that receives a total and a current count, plus a force flag, and returns a boolean to
 * the caller.
 */
package com.telbedor.datasdk.http.callback;

public interface RequestCallBackHandler {
    boolean updateProgress(long total, long current, boolean forceRemove);
}
