/*
 * Shows the user's caught dolls in a two-column grid below a header with name, catch count, coin
 * balance and avatar. Every onResume reloads the whole record list in one request, with load-more
 * switched off. Tapping a record opens either a batch screen with every state-1 record or the
 * detail screen for states 2 to 5. The toolbar leads back or to the catch history.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.HYDollListAdapter;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的娃娃页面
 */
public class HYMyDollActivity extends HYActivity implements View.OnClickListener, HYDollListAdapter.DollListItemClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private HYDollListAdapter adapter;
    private ImageButton backButton;//返回按钮
    private ImageButton recordButton;//抓取记录
    private TextView nameText;//昵称
    private ImageView headImage;//头像
    private TextView timesCaughtText;//抓取次数
    private TextView coinText;//金币数
    private RelativeLayout errorLayout;//错误提示界面
    private RelativeLayout emptyLayout;//为空提示界面

    /**
     * Shared with the adapter. parseDollRecords refills it in place, so the adapter keeps working
     * on the same list.
     */
    private ArrayList<HYDollRecordModel> dollRecords = new ArrayList<>();
    ArrayList<HYDollRecordModel> sampleRecords = new ArrayList<>();

    public HYMyDollActivity() {
        for (int i = 0; i < 15; i++) {
            sampleRecords.add(new HYDollRecordModel("{\n" +
                    "\"id\": 2,\n" +
                    "\"state\": 1,\n" +
                    "\"createTime\": \"2017-11-14 09:38:26\",\n" +
                    "\"product\": {\n" +
                    "\"id\": 2,\n" +
                    "\"name\": \"我的大嗯啊嗯啊\",\n" +
                    "\"refundPrice\": 60,\n" +
                    "\"images\":\n" +
                    "\"https://img.example//1510387871191_w2917_h2917.png,https://img.example/\n" +
                    "/1510387881966_w2917_h2917.png\"\n" +
                    "}\n" +
                    "}"));
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HYMyDollActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hymy_doll);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initViews in onCreate has already created the list, so each return to this screen
        // reloads the records through onRefresh. getUserData comes from the base class; the header
        // is rebound in onGetUserInfoFinish.
        if (recyclerView != null) {
            recyclerView.refresh();
        }
        getUserData();
    }

    @Override
    public void onRefresh() {
        loadDollRecords();
    }

    /**
     * Left empty because initViews disables loading more and loadDollRecords fetches every record
     * in a single request.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onGetUserInfoFinish() {
        super.onGetUserInfoFinish();
        bindUserInfo();
    }

    @Override
    public void onItemClick(int position, HYDollRecordModel dollRecordModel) {
        Logger.logInfo("dollRecordModel="+dollRecordModel.getProduct().getName());
        // State 1 opens the batch screen with all state-1 records, not only the tapped one. States
        // 2 to 5 open the detail screen for this record; other states do nothing.
        switch (dollRecordModel.getState()){
            case 1:
                openDealCatchDialog();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                HYCatchDollInfoActivity.start(this, dollRecordModel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.recordBtn: {
                Logger.logInfo("抓取记录");
                AnalyticsUtil.onEvent(getApplicationContext(), "mycapture_record_button_click");
                HYCatchHistoryActivity.start(this);
                break;
            }
        }
    }

    @Override
    public void onRefresh(View v) {
        super.onRefresh(v);
        errorLayout.setVisibility(View.GONE);
        recyclerView.refresh();
    }

    /**
     * Filters the current list at tap time. Example: records in states 1, 2, 1 pass two records to
     * HYDealCatchDollActivity.
     */
    private void openDealCatchDialog() {
        ArrayList<HYDollRecordModel> dollRecordModels = new ArrayList<>();
        for (HYDollRecordModel dollRecordModel:dollRecords) {
            if(dollRecordModel.getState() == 1){
                dollRecordModels.add(dollRecordModel);
            }
        }
        HYDealCatchDollActivity.start(this, dollRecordModels);
    }

    private void initViews() {
        errorLayout = (RelativeLayout) findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyRl);
        emptyLayout.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        recordButton = (ImageButton) findViewById(R.id.recordBtn);
        recordButton.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.nameTV);
        headImage = (ImageView) findViewById(R.id.headIv);
        timesCaughtText = (TextView) findViewById(R.id.timesCaughtTv);
        coinText = (TextView) findViewById(R.id.numCoinTv);

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        adapter = new HYDollListAdapter(dollRecords);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(HYMyDollActivity.this, 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(this);
        // Pull refresh drives loading; load-more stays off because the whole history arrives at
        // once.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);

        // Fills the header from the stored session right away, before any network data arrives.
        bindUserInfo();
    }

    /**
     * 设置用户信息
     */
    private void bindUserInfo() {
        UserInfoModel userInfo = UserSession.getInstance().getUserInfo();
        String nickname = userInfo.nickname;
        // Example: nickname abc with userid 42 is shown as abc (ID:42).
        String showNick = String.format("%1$s (ID:%2$s)", nickname, userInfo.userid);
        nameText.setText(showNick);
        // The catch count is inserted into the hy_caught_times string resource.
        String showCount = String.format(getString(R.string.hy_caught_times), userInfo.times);
        timesCaughtText.setText(showCount);
        coinText.setText(userInfo.balance);
        // The avatar loads only when a picture URL is present; an empty one leaves the current
        // image in place.
        if (!TextUtils.isEmpty(userInfo.picture)) {
            ApiRequest.loadCircleImage(this, userInfo.picture, headImage);
        }
    }


    /**
     * Requests the caught history as page 1 with size 10000, so one response is treated as the
     * whole list.
     */
    private void loadDollRecords() {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.logInfo("HYMyDollActivity="+content);
                // Parsing runs before the indicator stops and before the empty check, so the empty
                // view reflects the new data.
                parseDollRecords(content);
                recyclerView.refreshComplete();
                if(dollRecords.size() != 0){
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.logInfo(message);
                // A failure leaves the previous records on screen and shows the error view, whose
                // retry goes through onRefresh(View).
                recyclerView.refreshComplete();
                errorLayout.setVisibility(View.VISIBLE);

            }
        };
        String requestUrl = "http://www.app.example/api/v1/user/game/history";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", UserSession.getInstance().getUserId());
        params.put("scope", "catched");
        params.put("page", "1");
        params.put("size", "10000");

        ApiRequest.get(this, requestUrl, params, callback);
    }

    private void parseDollRecords(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The list is cleared only after the body parses as JSON, so a malformed response
            // keeps the old records. A missing lists array leaves the list empty, and
            // loadDollRecords then shows the empty view.
            JSONArray array = jsonObject.optJSONArray("lists");
            dollRecords.clear();
            for (int i = 0; array != null && i < array.length(); i++) {
                dollRecords.add(new HYDollRecordModel(array.optString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
