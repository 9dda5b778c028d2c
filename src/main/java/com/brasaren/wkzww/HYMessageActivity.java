/*
 * Shows the user's notifications in a paged pull-to-refresh list. A refresh, triggered at start
 * and by the retry action, requests page 1 and replaces the list; reaching the end requests the
 * next page and appends it. Each response updates the shared messages list that the adapter
 * displays, sets the no-more flag from the server's total, and switches between the list, an empty
 * view and an error view.
 */
package com.brasaren.wkzww;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasaren.wkzww.model.HYMessageModel;
import com.brasaren.wkzww.other.HYMessageAdapter;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息页面
 */
public class HYMessageActivity extends HYActivity implements HYMessageAdapter.MessageItemClickListener, XRecyclerView.LoadingListener {
    /**
     * onLoadMore also uses this value to work out the next page number from the list size, so it
     * must match the page size the server applies.
     */
    private static final int PAGE_SIZE = 20;//每页的数据个数

    private XRecyclerView recyclerView;
    private HYMessageAdapter adapter;

    private RelativeLayout errorLayout;//错误提示界面
    private RelativeLayout emptyLayout;//暂无数据界面

    private ArrayList<HYMessageModel> messages = new ArrayList<>();
    private int totalCount = 0;
    private ArrayList<HYMessageModel> placeholderMessages = new ArrayList<>();

    public HYMessageActivity() {
        for (int i = 0; i < 15; i++) {
            placeholderMessages.add(new HYMessageModel(""));
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HYMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening this screen clears the main screen's new-message flag.
        HYMainActivity.hasNewMessage = false;
        setContentView(R.layout.activity_hymessage);
        initRecyclerView();
    }

    @Override
    public void onItemClick(int position, HYMessageModel model) {

    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyRl);
        emptyLayout.setVisibility(View.GONE);
        errorLayout = (RelativeLayout) findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        adapter = new HYMessageAdapter(messages);
        adapter.setListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(this);
        recyclerView.getDefaultFootView().setLoadingHint("更多加载中...");
        recyclerView.getDefaultFootView().setNoMoreHint("");
        // Starts a pull refresh from code, which calls onRefresh and loads page 1.
        recyclerView.refresh();
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // Example: 40 loaded items give 40 / 20 + 1 = 3. Integer division drops any partial page.
        int nextPage = messages.size() / PAGE_SIZE + 1;
        loadPage(nextPage);
    }

    @Override
    public void onRefresh(View v) {
        super.onRefresh(v);
        errorLayout.setVisibility(View.GONE);
        recyclerView.refresh();
    }

    private void loadPage(final int page) {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                // Page 1 clears the list before parsing, so a refresh replaces the content while
                // later pages append. Each case stops its own loading indicator.
                if (1 == page) {
                    messages.clear();
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                parseMessages(content);
                adapter.notifyDataSetChanged();
                if (messages.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.logInfo(message);
                if (1 == page) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                errorLayout.setVisibility(View.VISIBLE);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("page", page+"");
        params.put("size", PAGE_SIZE +"");
        String requestUrl = "https://www.app.example/api/v1/user/notification";
        ApiRequest.get(this, requestUrl, params, callback);
    }

    private void parseMessages(String content) {
        try {
            JSONObject object = new JSONObject(content);
            JSONArray array = object.optJSONArray("list");
            // A missing list array adds nothing; each entry is passed to HYMessageModel as its
            // JSON text.
            for (int i = 0; array != null && i < array.length(); i++) {
                messages.add(new HYMessageModel(array.optString(i)));
            }

            JSONObject page = object.optJSONObject("page");
            // Without a page object, totalCount is 0 and loading more is switched off. Example:
            // totalCount 45 with 40 loaded keeps load-more on; at 45 loaded it is turned off.
            totalCount = page != null ? page.optInt("totalCount") : 0;
            if (messages.size() >= totalCount) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        } catch (JSONException e) {
            // Only a body that cannot be parsed at the top level reaches here; the error view is
            // shown, and the items already listed stay.
            e.printStackTrace();
            errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
