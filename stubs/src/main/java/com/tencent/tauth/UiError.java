/*
 * Stand-in for the QQ SDK's error of a sign-in (the stand-in sign-in does not fail).
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
