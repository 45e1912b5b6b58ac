/*
 * Two modes, strict or browser-compatible, for writing multipart bodies.
 */
package com.telbedor.datasdk.http.client.multipart;

public enum HttpMultipartMode {

    STRICT,
    BROWSER_COMPATIBLE,
    ;

}
