/*
 * Collects an appeal against a game record passed in the intent: eight reason rows toggle their
 * check boxes, and checking the eighth reveals a free-text field. Commit checks the network by
 * ping, then a contact and a reason, and asks for confirmation in HYAppealDialog. On confirm the
 * selected reasons are joined into one pipe-delimited text and posted with the record's room,
 * state, id and time. A server result of 1 opens a success dialog whose confirmation returns
 * result code 10002 to the caller and closes the screen.
 */
package com.brasaren.wkzww;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.ToastHelper;
import com.brasaren.wkzww.other.dialog.HYAppealDialog;
import com.brasaren.wkzww.other.dialog.HYAppealSuccessDialog;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HYAppealActivity extends HYActivity {

	@BindView(R.id.ll_appeal_1)
	LinearLayout ll_appeal_1;
	@BindView(R.id.ll_appeal_2)
	LinearLayout ll_appeal_2;
	@BindView(R.id.ll_appeal_3)
	LinearLayout ll_appeal_3;
	@BindView(R.id.ll_appeal_4)
	LinearLayout ll_appeal_4;
	@BindView(R.id.ll_appeal_5)
	LinearLayout ll_appeal_5;
	@BindView(R.id.ll_appeal_6)
	LinearLayout ll_appeal_6;
	@BindView(R.id.ll_appeal_7)
	LinearLayout ll_appeal_7;
	@BindView(R.id.ll_appeal_8)
	LinearLayout ll_appeal_8;

	@BindView(R.id.cb_reason_1)
	CheckBox cb_reason_1;
	@BindView(R.id.cb_reason_2)
	CheckBox cb_reason_2;
	@BindView(R.id.cb_reason_3)
	CheckBox cb_reason_3;
	@BindView(R.id.cb_reason_4)
	CheckBox cb_reason_4;
	@BindView(R.id.cb_reason_5)
	CheckBox cb_reason_5;
	@BindView(R.id.cb_reason_6)
	CheckBox cb_reason_6;
	@BindView(R.id.cb_reason_7)
	CheckBox cb_reason_7;
	@BindView(R.id.cb_reason_8)
	CheckBox cb_reason_8;

	@BindView(R.id.et_contact)
	EditText et_contact;
	@BindView(R.id.et_other)
	EditText et_other;

	@BindView(R.id.btn_commit)
	Button btn_commit;

	/**
	 * Read from the intent in onCreate; when it is null the confirmation sends nothing and shows
	 * nothing.
	 */
	private HYDollRecordModel dollRecord;

	public static void start(HYActivity activity, HYDollRecordModel model) {
		Intent intent = new Intent(activity, HYAppealActivity.class);
		intent.putExtra("model", model);
		// The request code 10002 equals the result code set in showSuccessDialog.
		activity.startActivityForResult(intent, 10002);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyappeal);
		ButterKnife.bind(this);
		dollRecord = (HYDollRecordModel) getIntent().getSerializableExtra("model");
	}

	/**
	 * Bound only to cb_reason_8, so the switch has one real case. Unchecking hides the field
	 * without clearing it, but its text is only sent while reason 8 is checked.
	 */
	@OnCheckedChanged(R.id.cb_reason_8)
	public void myChecked(AppCompatCheckBox checkBox, boolean isChecked) {
		switch (checkBox.getId()) {
			case R.id.cb_reason_8:
				if (isChecked) {
					et_other.setVisibility(View.VISIBLE);
					et_other.requestFocus();
				} else {
					et_other.setVisibility(View.GONE);
					et_contact.requestFocus();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Row clicks toggle their check box so the whole row is tappable; toggling row 8 also fires
	 * myChecked.
	 */
	@OnClick({R.id.btn_commit, R.id.ll_appeal_1, R.id.ll_appeal_2, R.id.ll_appeal_3,
		R.id.ll_appeal_4, R.id.ll_appeal_5, R.id.ll_appeal_6,
		R.id.ll_appeal_7, R.id.ll_appeal_8})
	public void commit(View view) {
		switch (view.getId()) {
			case R.id.ll_appeal_1:
				cb_reason_1.toggle();
				break;
			case R.id.ll_appeal_2:
				cb_reason_2.toggle();
				break;
			case R.id.ll_appeal_3:
				cb_reason_3.toggle();
				break;
			case R.id.ll_appeal_4:
				cb_reason_4.toggle();
				break;
			case R.id.ll_appeal_5:
				cb_reason_5.toggle();
				break;
			case R.id.ll_appeal_6:
				cb_reason_6.toggle();
				break;
			case R.id.ll_appeal_7:
				cb_reason_7.toggle();
				break;
			case R.id.ll_appeal_8:
				cb_reason_8.toggle();
				break;
			case R.id.btn_commit:
				// Submission stops at once when the ping check fails. The setting ping.host names the
				// address to ping; without it utilcode pings its own default.
				if (!NetworkUtils.isAvailableByPing(System.getProperty("ping.host"))) {
					ToastHelper.showShortToast("网络不给力，请稍后再试");
					return;
				}

				String contact = et_contact.getText().toString();
				String other = et_other.getText().toString();
				// Reasons 1 to 7 count by themselves; reason 8 is judged below because it also
				// needs text.
				boolean hasReason = (cb_reason_1.isChecked() || cb_reason_2.isChecked() || cb_reason_3.isChecked()
					|| cb_reason_4.isChecked() || cb_reason_5.isChecked() || cb_reason_6.isChecked()
					|| cb_reason_7.isChecked());
				// Checks run in order: contact, then any reason, then text for reason 8. Reasons 3
				// and 8 with empty text pass, because hasReason is already true.
				if (TextUtils.isEmpty(contact)) {
					ToastHelper.showShortToast("填写联系方式后才可提交哦");
					return;
				}
				if (!hasReason && !cb_reason_8.isChecked()) {
					ToastHelper.showShortToast("请选择申诉理由");
					return;
				}
				if (!hasReason && cb_reason_8.isChecked() && TextUtils.isEmpty(other)) {
					ToastHelper.showShortToast("请输入其它申诉理由");
					return;
				}

				//提交
				showAppealDialog();
				break;
			default:
				break;
		}
	}

	private void showAppealDialog() {
		HYAppealDialog appealDialog = new HYAppealDialog();
		appealDialog.show(getFragmentManager(), "HYAppealActivity");
		appealDialog.setOkListener(new HYAppealDialog.AppealOkListener() {
			@Override
			public void onConfirm() {
				if (dollRecord != null) {
					String roomId = String.valueOf(dollRecord.getRoomId());
					String state = String.valueOf(dollRecord.getState());
					String gameId = String.valueOf(dollRecord.getId());
					// The creation time goes out as stored, unlike the numeric fields turned into
					// strings above.
					String gameTime = dollRecord.getCreateTime();
					String other = et_other.getText().toString();
					// The text starts with "|" and every checked reason is followed by one, in
					// order 1 to 8; reasons 1 and 8 with other "x" give "|<reason 1>|x|", and
					// reasons 3 and 8 with empty other give "|<reason 3>||".
					StringBuilder builder = new StringBuilder();
					builder.append("|");
					if (cb_reason_1.isChecked()) {
						builder.append(getResources().getString(R.string.hy_appeal_reason1));
						builder.append("|");
					}
					if (cb_reason_2.isChecked()) {
						builder.append(getResources().getString(R.string.hy_appeal_reason2));
						builder.append("|");
					}
					if (cb_reason_3.isChecked()) {
						builder.append(getResources().getString(R.string.hy_appeal_reason3));
						builder.append("|");
					}
					if (cb_reason_4.isChecked()) {
						builder.append(getResources().getString(R.string.hy_appeal_reason4));
						builder.append("|");
					}
					if (cb_reason_5.isChecked()) {
						builder.append(getResources().getString(R.string.hy_appeal_reason5));
						builder.append("|");
					}
					if (cb_reason_6.isChecked()) {
						builder.append(getResources().getString(R.string.hy_appeal_reason6));
						builder.append("|");
					}
					if (cb_reason_7.isChecked()) {
						builder.append(getResources().getString(R.string.hy_appeal_reason7));
						builder.append("|");
					}
					if (cb_reason_8.isChecked()) {
						builder.append(other);
						builder.append("|");
					}
					final String text = builder.toString();

					submitAppeal(roomId, state, gameId, gameTime, text);
				}
			}
		});
	}

	private void showSuccessDialog() {
		HYAppealSuccessDialog successDialog = new HYAppealSuccessDialog();
		successDialog.setOkListener(new HYAppealSuccessDialog.AppealSuccessOkListener() {
			@Override
			public void onConfirm() {
				// Result 10002 is set only here, after the user confirms the success dialog.
				HYAppealActivity.this.setResult(10002);
				HYAppealActivity.this.finish();
			}
		});
		successDialog.show(getFragmentManager(), "HYAppealActivity");
	}

	public void submitAppeal(String roomId, String state, String gameId, String gameTime, String text) {

		HashMap<String, String> params = new HashMap<String, String>();
		// The contact is read from the field at send time rather than passed in.
		params.put("contact", et_contact.getText().toString());
		params.put("roomId", roomId);
		params.put("state", state);
		params.put("gameId", gameId);
		params.put("gameTime", gameTime);
		params.put("text", text);

		Logger.logDebug("HYAppealActivity", params.toString());
		ApiRequest.post(this, "https://ww.app.example/api/v1/user/appeal", params, new ResponseCallback() {
			@Override
			public void onSuccess(String resultStr) {
				Logger.logInfo(resultStr);
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
					// getInt throws when result is missing or not numeric, and the catch then
					// shows nothing; any value other than 1 shows a failure toast and leaves the
					// screen open.
					int result = jsonObject.getInt("result");
					if (1 == result) {
						Toast.makeText(HYAppealActivity.this.getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
						showSuccessDialog();
					} else {
						Toast.makeText(HYAppealActivity.this.getApplicationContext(), "提交失败，请稍后再试", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				Logger.logInfo("HYAppealActivity" + "--fail-" + "code" + errorCode + "msg" + errorMessage);
				// Only the message is shown; the code goes to the log.
				ToastHelper.showShortToast(errorMessage);
			}
		});
	}
}
