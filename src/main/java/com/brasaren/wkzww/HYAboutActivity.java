/*
 * Shows the app's version name, prefixed with "V", and opens the user agreement in HYWebActivity
 * when its agreement click handler runs. start() launches it through startActivityWithNotUserInfo,
 * so it opens without the login check that HYActivity applies.
 */
package com.brasaren.wkzww;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;

public class HYAboutActivity extends HYActivity {

    private TextView versionText;

    public static void start(HYActivity activity) {
        activity.startActivityWithNotUserInfo(new Intent(activity, HYAboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyabout);

        versionText = (TextView) findViewById(R.id.versionTv);
        String version = "V" + AppUtils.getAppVersionName();
        versionText.setText(version);
    }

    public void onAgreementClick(View view) {
        HYWebActivity.start(this, getString(R.string.hy_user_agreement), "https://ww.app.example/rules.html");
    }

}
