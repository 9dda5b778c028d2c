/*
 * Collects an invitation code and submits it to the server. An empty field only shows a toast;
 * otherwise the code goes as the friendCode parameter of a GET request. Success logs an event,
 * shows a confirmation and reloads user data, and failure shows the server's message.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.ToastHelper;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;

import java.util.HashMap;

public class HYInputCodeActivity extends HYActivity {
    private EditText codeInput;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HYInputCodeActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyinput_code);
        codeInput = (EditText) findViewById(R.id.codeEt);
    }

    public void submitCode(View view) {
        String code = codeInput.getText().toString();
        // Only an empty string is rejected; a code of spaces is sent as typed.
        if (TextUtils.isEmpty(code)) {
            ToastHelper.showShortToastRes(R.string.hy_code_null);
        } else {
            ResponseCallback listener = new ResponseCallback() {
                @Override public void onSuccess(String response) {
                    AnalyticsUtil.onEvent(getApplicationContext(), "input_invitation_code_sucess_num");
                    ToastHelper.showShortToastRes(R.string.hy_invation_code_success);
                    // Reloads the user's data once the server accepts the code.
                    getUserData();
                }

                @Override public void onFailure(String errCode, String message) {
                    // Shows the server's message text as given, without the error code.
                    ToastHelper.showShortToast(message);
                }
            };
            HashMap<String, String> params = new HashMap<>();
            params.put("friendCode", code);
            ApiRequest.get(this, "http://app.example/api/v1/invite/convert", params, listener);
        }
    }
}
