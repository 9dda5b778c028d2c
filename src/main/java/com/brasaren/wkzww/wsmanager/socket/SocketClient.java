/*
 * Package-private contract for a socket connection: connecting, sending text or bytes, status
 * queries, retry count and closing.
 */
package com.brasaren.wkzww.wsmanager.socket;

import okhttp3.WebSocket;

import okio.ByteString;

interface SocketClient {
    void connect();

    boolean send(String msg);

    boolean send(ByteString bytes);

    boolean isConnected();

    int getStatus();

    void setRetryCount(int count);

    WebSocket getWebSocket();

    void close();
}
