/*
 * Stand-in for XRecyclerView's load-more footer: the stand-in list shows no footer, so its hints
 * are not kept.
 */
package com.jcodecraeer.xrecyclerview;

public class LoadingMoreFooter {

    public void setLoadingHint(String hint) {
    }

    public void setNoMoreHint(String hint) {
    }
}
