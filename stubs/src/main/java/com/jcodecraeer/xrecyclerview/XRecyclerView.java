/*
 * Stand-in for XRecyclerView: a RecyclerView with pull-to-refresh and load-more states.
 * refresh() calls the listener's onRefresh when pull-to-refresh is enabled; a scroll that comes to
 * rest on the last item calls onLoadMore when loading more is enabled, nothing is loading and
 * there is more. No refresh header or footer is drawn and the adapter is not wrapped, so there
 * are no header rows (getHeaderSize() is 0).
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The same listener under its one-letter name: a() is onLoadMore. */
    public interface b {
        void onRefresh();

        void a();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private final LoadingMoreFooter footView = new LoadingMoreFooter();

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingListener(final b listener) {
        loadingListener = new LoadingListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.a();
            }
        };
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
    }

    /** The refresh header's look: the stand-in draws no header. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The footer's look: the stand-in draws no footer. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** The refresh header's arrow: the stand-in draws no header. */
    public void setArrowImageView(int resId) {
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footView;
    }

    public int getHeaderSize() {
        return 0;
    }

    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            refreshing = true;
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
    }

    /** refresh() under its one-letter name. */
    public void b() {
        refresh();
    }

    /** refreshComplete() under its one-letter name. */
    public void d() {
        refreshComplete();
    }

    /** loadMoreComplete() under its one-letter name. */
    public void a() {
        loadMoreComplete();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || loadingMore || noMore || refreshing
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int count = layoutManager.getItemCount();
        if (layoutManager.getChildCount() > 0 && count > layoutManager.getChildCount()
                && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
