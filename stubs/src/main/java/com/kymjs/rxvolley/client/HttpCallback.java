/*
 * Stand-in for RxVolley's HttpCallback: the answer of a request, delivered on the main thread.
 */
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.VolleyError;

public abstract class HttpCallback {

    public void onSuccess(String t) {
    }

    public void onFailure(VolleyError error) {
    }
}
