/*
 * Stand-in for XRecyclerView's load-more footer: its text is the loading hint while more is
 * loading, the no-more hint once there is no more, else empty. The stand-in list does not place it
 * under the items.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.widget.TextView;

public class LoadingMoreFooter extends TextView {

    private String loadingHint = "";
    private String noMoreHint = "";

    public LoadingMoreFooter(Context context) {
        super(context);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    void setState(boolean loading, boolean noMore) {
        setText(noMore ? noMoreHint : loading ? loadingHint : "");
    }
}
