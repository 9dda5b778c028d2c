/*
 * Stand-in for Umeng share's WeChat callback activity: an Activity that takes the WeChat SDK's
 * requests and responses (onReq / onResp, which the subclass implements). The stand-in share
 * does not go through WeChat, so nothing here forwards them to it.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
}
