/*
 * Stand-in for RxVolley's HttpParams: the form (or query) parameters, headers and JSON body of a
 * request. A null value is sent as an empty one.
 */
package com.kymjs.rxvolley.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String jsonParams;

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void putHeaders(String key, String value) {
        headers.put(key, value == null ? "" : value);
    }

    public void putHeaders(String key, int value) {
        headers.put(key, String.valueOf(value));
    }

    public void putJsonParams(String json) {
        jsonParams = json;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}
