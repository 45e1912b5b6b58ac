/*
 * Gives one helper that URL-encodes values for query strings.
 */
package com.telbedor.datasdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetUtil {

    /**
     * URL-encodes value as UTF-8; null becomes "".
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
