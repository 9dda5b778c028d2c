/*
 * Lists the user's catch history in a pull-to-refresh list that loads more as it scrolls. The list
 * is backed by one records list that the adapter holds by reference. Refresh and load-more both go
 * through loadPage: its callback clears the list for page 1, appends the items parsed by
 * parseResponse, switches between the empty view and the list, and sets the footer's no-more state
 * against the server's total count. Tapping an item opens the detail screen for a result, and when
 * it returns, the matching record's appeal flag is copied back by id.
 */
package com.brasaren.wkzww;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.other.HYCatchHistoryAdapter;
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
 * 抓娃娃历史界面
 */

public class HYCatchHistoryActivity extends HYActivity implements HYCatchHistoryAdapter.CatchHistoryItemClickListener, XRecyclerView.LoadingListener {
    /**
     * Number of items asked for per request. It is also used to work out the next page number from
     * the number of records already loaded.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The adapter is given this same instance, so it must be changed in place and followed by
     * notifyDataSetChanged. Assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<HYDollRecordModel> records = new ArrayList<>();
    private int totalCount = 0;
    private XRecyclerView recyclerView;
    private HYCatchHistoryAdapter adapter;
    private RelativeLayout emptyLayout;
    private RelativeLayout errorLayout;
    public static void start(HYActivity activity) {
        Intent intent = new Intent(activity, HYCatchHistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hycatch_history);
        initView();
    }

    private void initView() {
        errorLayout = (RelativeLayout) findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyRl);
        emptyLayout.setVisibility(View.GONE);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        adapter = new HYCatchHistoryAdapter(records);
        adapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(this);
        recyclerView.getDefaultFootView().setLoadingHint("更多加载中...");
        recyclerView.getDefaultFootView().setNoMoreHint("");
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Calling refresh fires onRefresh through the loading listener, which loads page 1; this
        // is the screen's first request.
        recyclerView.refresh();
    }

    @Override
    public void onItemClick(int position, HYDollRecordModel dollRecordModel) {
        Logger.logInfo("dollRecordModel=" + dollRecordModel.getProduct().getName());
        HYCatchHistoryDetailActivity.start(this, dollRecordModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code used by HYCatchHistoryDetailActivity.start, and that screen
        // returns its record under "model". Only the appeal flag is copied into the list item; its
        // other fields stay as they are.
        if (requestCode == 10001 && data != null) {
            HYDollRecordModel recordModel = (HYDollRecordModel) data.getSerializableExtra("model");

            for (int i = 0; i < records.size(); i++) {
                HYDollRecordModel dollRecordModel = records.get(i);
                // Records are matched by id rather than by object reference, and the loop stops at
                // the first match.
                if (dollRecordModel.getId() == recordModel.getId()) {
                    dollRecordModel.setIsAppeal(recordModel.getIsAppeal());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // The next page is the loaded count divided by PAGE_SIZE, plus one. For example, 40 loaded
        // records gives 40 / 20 + 1 = page 3.
        loadPage(records.size() / PAGE_SIZE + 1);
    }

    /**
     * This is the overload taking a View, inherited from HYActivity. It hides the error view and
     * starts the pull refresh again, which reloads page 1.
     */
    @Override
    public void onRefresh(View v) {
        super.onRefresh(v);
        errorLayout.setVisibility(View.GONE);//请求网路
        recyclerView.refresh();
    }

    private void loadPage(final int page) {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logInfo("HYCatchHistoryActivity=" + response);
                // For page 1 the old items are cleared only once the response has arrived, so they
                // stay visible until then. The branch also ends whichever spinner, refresh or
                // load-more, started the request.
                if (1 == page) {
                    records.clear();
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                parseResponse(response);
                adapter.notifyDataSetChanged();
                // With no records at all, the empty view replaces the list; otherwise the list is
                // shown again.
                if (records.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Logger.logInfo(errorMsg);
                recyclerView.refreshComplete();
                errorLayout.setVisibility(View.VISIBLE);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // The user id comes from the session, and the page number is 1-based.
        params.put("userId", UserSession.getInstance().getUserId());
        params.put("scope", "all");
        params.put("page", "" + page);
        params.put("size", "" + PAGE_SIZE);
        ApiRequest.get(this, "http://api.example/api/v1/user/game/history", params, callback);
    }

    /**
     * Each item of the "lists" array is passed to the model constructor as JSON text. The
     * accumulated count is then compared with page.totalCount to set the footer: 40 loaded of 45
     * keeps load-more on, 45 of 45 turns it off. A JSONException is only printed, and whatever was
     * added before it stays in the list.
     */
    private void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("lists");
            for (int i = 0; i < jsonArray.length(); i++) {
                records.add(new HYDollRecordModel(jsonArray.optString(i)));
            }
            JSONObject pageObj = jsonObject.optJSONObject("page");
            totalCount = pageObj.optInt("totalCount");
            if (records.size() >= totalCount) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The instance initializer below fills this with 15 records parsed from one fixed JSON text.
     * It runs when the activity object is constructed, before onCreate.
     */
    private ArrayList<HYDollRecordModel> sampleRecords = new ArrayList<>();

    {
        for (int i = 0; i < 15; i++) {
            String sampleString = "{\n" +
                    "\"id\": 2,\n" +
                    "\"state\": 1,\n" +
                    "\"createTime\": \"2017-11-14 09:38:26\",\n" +
                    "\"product\": {\n" +
                    "\"id\": 2,\n" +
                    "\"name\": \"测试\",\n" +
                    "\"refundPrice\": 60,\n" +
                    "\"images\":\n" +
                    "\"https://cdn.example//1510387871191_w2917_h2917.png,https://cdn.example/\n" +
                    "/1510387881966_w2917_h2917.png\"\n" +
                    "}\n" +
                    "}";
            sampleRecords.add(new HYDollRecordModel(sampleString));
        }
    }
}
