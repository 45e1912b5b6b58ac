/*
 * One part of a multipart body: it gives a filename, writes its bytes to a stream, and takes
 * CallBackInfo from MultipartEntity.
 */
package com.telbedor.datasdk.http.client.multipart.content;

import com.telbedor.datasdk.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

    String getFilename();

    void writeTo(OutputStream out) throws IOException;

    void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);
}
