/*
 * Receives the result of an ApiRequest call: the payload on success, or a code and message on
 * failure.
 */
package com.brasaren.wkzww.other.http;

public interface ResponseCallback {

    void onSuccess(String result);

    void onFailure(String errorNo, String strMsg);

}
