/*
 * Shows the user's coin balance and a paged list of consumption records. A pull refresh fetches
 * user data again and loads page 1, while load-more fetches the next page. Both go through
 * loadPage, whose callback clears the list for page 1, appends the parsed records, and switches
 * between the empty view and the list. The balance text comes from the cached UserSession user
 * info and is redrawn on every resume and whenever HYActivity reports that user info has finished
 * loading.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.model.HYConsumptionModel;
import com.brasaren.wkzww.other.HYConsumptionAdapter;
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
 * 消费记录
 */
public class HYConsumeInfoActivity extends HYActivity implements HYConsumptionAdapter.ConsumptionItemClickListener, XRecyclerView.LoadingListener {
    /**
     * Items per request. It is also the divisor used to work out the next page number.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Held by the adapter by reference, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<HYConsumptionModel> records = new ArrayList<>();
    private int totalCount = 0;
    private TextView balanceView;
    private XRecyclerView recyclerView;
    private HYConsumptionAdapter adapter;
    private RelativeLayout emptyLayout;
    private RelativeLayout errorLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, HYConsumeInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Filled by the instance initializer below with 15 records built from one fixed JSON text when
     * the activity object is constructed.
     */
    private ArrayList<HYConsumptionModel> sampleRecords = new ArrayList<>();

    {
        for (int i = 0; i < 15; i++) {
            String sampleString = " {\n" +
                    "        \"wawaAmount\": 10,\n" +
                    "        \"type\": \"SUB\",\n" +
                    "        \"desc\": \"房间唐心蛋游戏扣费：10\",\n" +
                    "        \"createTime\": \"2017-11-28 17:14:27\"\n" +
                    "      }";
            HYConsumptionModel recordModel = new HYConsumptionModel(sampleString);
            sampleRecords.add(recordModel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyconsume_info);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBalance();
    }

    /**
     * Tapping a consumption item does nothing.
     */
    @Override
    public void onItemClick(int position, HYConsumptionModel consumptionModel) {

    }

    @Override
    public void onRefresh() {
        // getUserData is inherited from HYActivity. The balance itself is redrawn in
        // onGetUserInfoFinish.
        getUserData();
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // For example, 20 loaded records gives 20 / 20 + 1 = page 2.
        loadPage(records.size() / PAGE_SIZE + 1);
    }

    /**
     * Retry from HYActivity: starts a pull refresh, which reloads user data and page 1, then hides
     * the error view.
     */
    @Override
    public void onRefresh(View v) {
        super.onRefresh(v);
        recyclerView.refresh();
        errorLayout.setVisibility(View.GONE);
    }

    private void loadPage(final int page) {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (1 == page) {
                    records.clear();
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                parseResponse(response);
                adapter.notifyDataSetChanged();
                if (records.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                Logger.logInfo(errorMsg);
                // Ends whichever spinner the page number belongs to, refresh for page 1 and
                // load-more otherwise, then shows the error view. Records already loaded are kept.
                if (1 == page) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                errorLayout.setVisibility(View.VISIBLE);
            }
        };
        // Only the page number (1-based) and the page size are sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "" + PAGE_SIZE);
        ApiRequest.get(this, "http://api.example/api/v1/user/consume/detail", params, callback);
    }

    private void initView() {
        errorLayout = (RelativeLayout) findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyRl);
        emptyLayout.setVisibility(View.GONE);
        balanceView = (TextView) findViewById(R.id.numTv);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        adapter = new HYConsumptionAdapter(records);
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
        // Pull refresh and load-more are not switched on explicitly here, so they keep
        // XRecyclerView's defaults. Calling refresh fires onRefresh for the first load.
        recyclerView.refresh();
    }

    /**
     * Reads the balance field of the cached user info, which is expected to exist. This is called
     * from onResume, which runs after onCreate, so balanceView is already set.
     */
    private void refreshBalance() {
        String balance = UserSession.getInstance().getUserInfo().balance;
        balanceView.setText(balance);
    }

    /**
     * Reads the "list" array, not "lists" as in the catch history, plus "page.totalCount". A
     * missing list adds nothing; a missing page or totalCount gives 0 and sets no-more. A
     * JSONException keeps the records added so far and shows the error view.
     */
    private void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                HYConsumptionModel recordModel = new HYConsumptionModel(jsonArray.optString(i));
                records.add(recordModel);
            }
            JSONObject pageObj = jsonObject.optJSONObject("page");
            totalCount = pageObj != null ? pageObj.optInt("totalCount") : 0;
            if (records.size() >= totalCount) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the balance once HYActivity signals that user info has finished loading, so a
     * balance fetched during a pull refresh appears here.
     */
    @Override
    protected void onGetUserInfoFinish() {
        super.onGetUserInfoFinish();
        refreshBalance();
    }
}
