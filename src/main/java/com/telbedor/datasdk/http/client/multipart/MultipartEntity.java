/*
 * Declares only an empty nested CallBackInfo class; neither class has members.
 */
package com.telbedor.datasdk.http.client.multipart;

public class MultipartEntity {

    public static class CallBackInfo {
    }
}
