package com.brasaren.wkzww;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

import standin.host.Host;

/** WeChat's part: its answer to the app, sent as WeChat sends it (the SDK's channel) to the entry it derives from the app's package. */
final class WeChat {
    private WeChat() {
    }

    /** Sends the answer to {@code <package>.wxapi.<entry>} and returns the entry activity it opens. */
    static Activity answers(BaseResp resp, String appId, String entry) throws Exception {
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args a = new MMessageActV2.Args();
        a.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        a.targetClassName = a.targetPkgName + ".wxapi." + entry;
        a.bundle = b;
        a.content = "weixin://sendresp?appid=" + appId;
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, a));
        return Host.next();
    }
}
