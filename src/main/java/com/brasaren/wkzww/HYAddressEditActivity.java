/*
 * Edits a receiver's name, phone and address for the model handed to start(). Every keystroke
 * copies the three fields into receiverName, receiverTel and address, and saving is enabled only
 * when all three are filled. Saving checks the phone and posts the fields to the add-address
 * endpoint. Only on success are they written into the shared model before the screen closes. An
 * emoji filter rejects input containing characters in its ranges.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasaren.wkzww.model.HYAddressModel;
import com.brasaren.wkzww.other.InputValidator;
import com.brasaren.wkzww.other.ToastHelper;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered as the text watcher on all three fields; only afterTextChanged does work.
 */
public class HYAddressEditActivity extends HYActivity implements TextWatcher {

    /**
     * Static so the model survives from start() to onCreate. A screen restored without start()
     * (its process was gone) edits an empty address.
     */
    private static HYAddressModel addressModel;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private Button saveButton;

    /**
     * Copies of the field texts, updated on each change by refreshSaveButton and read by submit.
     */
    private String receiverName;
    private String receiverTel;
    private String address;

    /**
     * The model is stored before the launch so onCreate finds it. When context is an HYActivity,
     * its startActivity override applies the login check.
     */
    public static void start(Context context, HYAddressModel model) {
        addressModel = model;
        context.startActivity(new Intent(context, HYAddressEditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyaddress_edit);
        if (addressModel == null) addressModel = new HYAddressModel("");

        initViews();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshSaveButton();
    }

    public void saveAddress(View view) {
        submit();
    }

    private void submit() {
        // validate
        boolean isRight = InputValidator.validate("2", receiverTel);
        // An invalid phone shows a toast and sends no request.
        if (!isRight) {
            ToastHelper.showShortToastRes(R.string.hy_please_input_right_phone);
            return;
        }

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String resultStr) {
                // The values go into the same model object given to start(), so a caller keeping
                // that object sees the edit after this screen finishes.
                addressModel.setAddress(address);
                addressModel.setReceiverName(receiverName);
                addressModel.setReceiverTel(receiverTel);
                finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure the screen stays open with the code and message shown, and the model
                // keeps its old values.
                ToastHelper.showShortToast(errorCode + ":" + errorMessage);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("receiverName", receiverName);
        params.put("receiverTel", receiverTel);
        params.put("address", address);
        ApiRequest.post(this, "https://ww.app.example/api/v1/user/address/add", params, callback);
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.nameEt);
        // setFilters replaces the field's filter array, so the emoji filter is the only one on
        // each field.
        nameEdit.setFilters(new InputFilter[]{emojiFilter});
        nameEdit.addTextChangedListener(this);
        phoneEdit = (EditText) findViewById(R.id.phoneEt);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setFilters(new InputFilter[]{emojiFilter});
        addressEdit = (EditText) findViewById(R.id.addressEt);
        addressEdit.addTextChangedListener(this);
        addressEdit.setFilters(new InputFilter[]{emojiFilter});
        saveButton = (Button) findViewById(R.id.saveBtn);

        loadAddress();
    }

    /**
     * Each setText fires afterTextChanged; the last refresh sets the button from all three loaded
     * texts.
     */
    private void loadAddress() {
        receiverName = addressModel.getReceiverName();
        nameEdit.setText(receiverName);
        receiverTel = addressModel.getReceiverTel();
        phoneEdit.setText(receiverTel);
        address = addressModel.getAddress();
        addressEdit.setText(address);
        refreshSaveButton();
    }

    private void refreshSaveButton() {

        receiverName = nameEdit.getText().toString();
        receiverTel = phoneEdit.getText().toString();
        address = addressEdit.getText().toString();

        // Whitespace counts as text, so a phone of " " with the other two filled enables the
        // button.
        if (!TextUtils.isEmpty(receiverName) && !TextUtils.isEmpty(receiverTel) && !TextUtils.isEmpty(address)) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    /**
     * Rejects a whole insertion when any character of the source matches: returning "" drops it
     * after a toast, and null keeps the input unchanged. The matcher scans all of source, not only
     * start to end, so pasting a sentence with one emoji inserts nothing.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastHelper.showShortToast("不支持表情");
                return "";
            }
            return null;
        }
    };

}
