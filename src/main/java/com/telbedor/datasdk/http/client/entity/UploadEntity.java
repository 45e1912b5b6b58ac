/*
 * Marks an upload entity that can be given a RequestCallBackHandler.
 */
package com.telbedor.datasdk.http.client.entity;

import com.telbedor.datasdk.http.callback.RequestCallBackHandler;

public interface UploadEntity {

    void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
