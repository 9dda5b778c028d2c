/*
 * Collects a QQ number and feedback text, checks that neither is empty, and posts both to the
 * feedback endpoint. onClick reads and validates the two fields and then calls submitFeedback. The
 * response's "result" field decides between a success toast that closes the screen and a retry
 * toast.
 */
package com.brasaren.wkzww;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能：用户反馈
 */

public class HYUserFeedbackActivity extends HYActivity implements View.OnClickListener {

    private EditText feedbackInput;
    private EditText qqInput;
    private Button submitButton;
    private ImageButton backButton;

    private String feedbackText;
    private String qq;


    /**
     * Starts the screen through the HYActivity helper rather than a plain startActivity.
     */
    public static void startFeedback(HYActivity activity){
        activity.startActivityWithNotUserInfo(new Intent(activity,HYUserFeedbackActivity.class));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        initViews();


    }

    private void initViews(){
        backButton = (ImageButton) findViewById(R.id.backBtn);
        qqInput = (EditText) findViewById(R.id.et_input_qq);
        feedbackInput = (EditText) findViewById(R.id.feedback_input_desc);
        submitButton = (Button) findViewById(R.id.feedback_submit);

        // The emoji filter runs first, then the limit of 300 characters.
        feedbackInput.setFilters(new InputFilter[]{emojiFilter,new InputFilter.LengthFilter(300)});

        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    /**
     * Matches the whole source, not just start..end, against two surrogate-pair blocks and the
     * U+2600–U+27FF symbol range. On any match the entire insertion is replaced by "" with a
     * toast, so pasting "ab☀" inserts nothing, "ab" included. Returning null keeps the input as
     * typed.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(getApplicationContext(), "不支持表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };


    public void submitFeedback(String qqNum, String content) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qq", qqNum);
        params.put("text", content);

        ApiRequest.post(this, "http://api.app.example/api/v1/user/feedback/add", params, new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                Logger.logInfo(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or non-integer "result" throws JSONException, which shows the same
                    // failure toast as a result other than 1.
                    if (1 == object.getInt("result")) {
                        Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "提交失败，请稍后再试", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "提交失败，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                Logger.logInfo("HYUserFeedbackActivity--fail" + "-code" + code + "msg" + msg);
                Toast.makeText(HYUserFeedbackActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;

            case R.id.feedback_submit:
                // The QQ value is not trimmed, so spaces alone pass the empty check; the feedback
                // is trimmed, so whitespace alone is rejected.
                qq = qqInput.getText().toString();
                feedbackText = feedbackInput.getText().toString().trim();

                if(TextUtils.isEmpty(qq)){
                    Toast.makeText(getApplicationContext(),"请填写您的QQ",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(feedbackText)){
                    Toast.makeText(getApplicationContext(),"请填写您的宝贵意见",Toast .LENGTH_SHORT).show();
                }else{
                    submitFeedback(qq,feedbackText);
                }

                break;
            default:
                break;


        }
    }
}
