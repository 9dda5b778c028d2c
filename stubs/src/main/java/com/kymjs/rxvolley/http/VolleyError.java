/*
 * Stand-in for RxVolley's VolleyError: why a request failed (no answer, or an answer outside 2xx).
 */
package com.kymjs.rxvolley.http;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
