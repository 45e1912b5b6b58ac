/*
 * Lets a caller turn a redirect response into the next request to send.
 */
package com.telbedor.datasdk.http.callback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpRedirectHandler {
    HttpRequestBase getDirectRequest(HttpResponse response);
}
