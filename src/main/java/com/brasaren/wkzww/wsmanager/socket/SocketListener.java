package com.brasaren.wkzww.wsmanager.socket;

import okhttp3.Response;

import okio.ByteString;

/**
 * All callbacks are empty, so subclasses override only the ones they need.
 */
public abstract class SocketListener {

    /**
     * 接受消息的回掉
     *
     * @param text
     */
    public void onMessage(String text) {
    }

    /**
     * 接受消息的回掉
     *
     * @param bytes
     */
    public void onMessage(ByteString bytes) {
    }

    /**
     * socket 重新连接中
     */
    public void onReconnecting() {
    }

    /**
     * socket 开始连接
     *
     * @param response
     */
    public void onOpen(Response response) {
    }

    /**
     * Called when the peer starts a close, before onClosed.
     */
    public void onClosing(int code, String reason) {
    }

    /**
     * socket 连接断开
     *
     * @param code
     * @param reason
     */
    public void onClosed(int code, String reason) {
    }

    /**
     * Called for a connection error; response may be null, and SocketManager checks for that.
     */
    public void onFailure(Throwable t, Response response) {
    }
}
