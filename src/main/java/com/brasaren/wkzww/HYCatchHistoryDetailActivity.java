/*
 * Shows one catch record, received as a Serializable "model" extra, and lets the user open the
 * appeal screen for it. Views are bound by ButterKnife in onCreate and refilled from the record on
 * every onResume. An appeal result marks the record as appealed locally and disables the button.
 * Leaving by either back path returns the record with result code 10001 so the calling list can
 * update its appeal flag.
 */
package com.brasaren.wkzww;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.http.ApiRequest;

/**
 * 抓娃娃记录详情
 */

public class HYCatchHistoryDetailActivity extends HYActivity {

    @BindView(R.id.btn_appeal)
    Button btn_appeal;

    @BindView(R.id.tv_tip)
    TextView tv_tip;

    @BindView(R.id.tv_number)
    TextView tv_number;

    @BindView(R.id.iconIv)
    ImageView iconIv;

    @BindView(R.id.nameEt)
    TextView nameEt;

    @BindView(R.id.timeTv)
    TextView timeTv;

    @BindView(R.id.statusTv)
    TextView statusTv;

    private HYDollRecordModel dollRecord;

    /**
     * Started for a result with request code 10001, which is the code
     * HYCatchHistoryActivity.onActivityResult checks.
     */
    public static void start(HYActivity context, HYDollRecordModel model) {
        Intent intent = new Intent(context, HYCatchHistoryDetailActivity.class);
        intent.putExtra("model", model);
        context.startActivityForResult(intent, 10001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hycatch_history_detail);
        // Binding must follow setContentView, because the generated binding looks up views under
        // the window's decor view.
        ButterKnife.bind(this);
        dollRecord = (HYDollRecordModel) getIntent().getSerializableExtra("model");
    }

    @OnClick(R.id.btn_appeal)
    public void onAppealClick() {
        HYAppealActivity.start(HYCatchHistoryDetailActivity.this, dollRecord);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

    private void refreshViews() {
        if (dollRecord != null) {
            String dollId = String.valueOf(dollRecord.getId());
            ApiRequest.loadImage(HYCatchHistoryDetailActivity.this, dollRecord.getProduct().getImages(), iconIv);
            nameEt.setText(dollRecord.getProduct().getName());
            timeTv.setText(dollRecord.getCreateTime());
            // Only state 2 shows the catch-failed text and colour. Every other state, including
            // unknown codes, shows the success text and colour.
            if (2 == dollRecord.getState()) {
                statusTv.setText(statusTv.getContext().getText(R.string.hy_catch_fail));
                statusTv.setTextColor(ContextCompat.getColor(statusTv.getContext(), R.color.catch_fail));
            } else {
                statusTv.setText(statusTv.getContext().getText(R.string.hy_catch_succes));
                statusTv.setTextColor(ContextCompat.getColor(statusTv.getContext(), R.color.catch_succes));
            }
            tv_number.setText(dollId);
            // An isAppeal of 1 shows the appealed tip and image and disables the button. Any other
            // value shows the appeal tip and image and enables the button.
            if (1 == dollRecord.getIsAppeal()) {
                tv_tip.setText(getResources().getString(R.string.hy_appealed_tip));
                btn_appeal.setBackground(getResources().getDrawable(R.mipmap.hy_appealed_btn));
                btn_appeal.setEnabled(false);
            } else {
                tv_tip.setText(getResources().getString(R.string.hy_appeal_tip));
                btn_appeal.setBackground(getResources().getDrawable(R.mipmap.hy_appeal_btn));
                btn_appeal.setEnabled(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("", resultCode + "#" + requestCode);
        // Only a result carrying 10002 as both request code and result code counts as a finished
        // appeal; a cancelled return leaves the record unchanged. The flag set here is what the
        // back handlers send back to the list.
        if (requestCode == 10002 && resultCode == 10002) {
            dollRecord.setIsAppeal(1);//申诉完之后，先在本地把状态改为已申诉
            tv_tip.setText(getResources().getString(R.string.hy_appealed_tip));
            btn_appeal.setBackground(getResources().getDrawable(R.mipmap.hy_appealed_btn));
            btn_appeal.setEnabled(false);
        }
    }

    @Override
    public void onBackBtnClick(View v) {
        // The result is set before finish so the caller gets the record with its current appeal
        // flag. The caller checks only the request code and the data, not this result code.
        Intent result = new Intent();
        result.putExtra("model", dollRecord);
        setResult(10001, result);
        finish();
        super.onBackBtnClick(v);
    }

    //手机返回按键
    @Override
    public void onBackPressed() {
        // Sends the same result as the toolbar back button, so the hardware back key also passes
        // the record back.
        Intent result = new Intent();
        result.putExtra("model", dollRecord);
        setResult(10001, result);
        finish();
        super.onBackPressed();
    }
}
