/*
 * Keeps name/value pairs as Apache NameValuePair objects, with duplicate names kept and no
 * encoding applied here.
 */
package com.telbedor.datasdk.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The query string parameters of a request, in the order added.
 */
public class RequestParams {

    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        // Returns the live list, not a copy, so changes a caller makes show in later reads.
        return queryStringParams;
    }
}
