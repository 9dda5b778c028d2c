/*
 * Owns one WebSocket at a time. connect() replaces any earlier socket, and a Callback per socket
 * forwards that socket's events to the listener only while it is still the current one. Status
 * lives in a volatile field so send and isConnected can check it without locking, while connect,
 * close and the reconnect bookkeeping (manualClose, retries, pendingReconnect) run under the
 * object's lock. Reconnects are one-shot tasks on a timer shared by all connections, and a
 * successful open resets the retry count.
 */
package com.brasaren.wkzww.wsmanager.socket;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * One OkHttp WebSocket to a fixed url. With autoReconnect, a failure or a close that close()
 * did not ask for is followed by a new connect after RECONNECT_DELAY_MS, at most retryCount times
 * in a row (no limit unless set). Callbacks reach the listener on OkHttp's threads.
 */
public class SocketConnection implements SocketClient {

    private static final long RECONNECT_DELAY_MS = 3000;
    /**
     * One daemon thread serves all instances, so it does not keep the process alive, and the
     * reconnect tasks of all connections run one after another on it.
     */
    private static final Timer reconnectTimer = new Timer("socket-reconnect", true);

    private final OkHttpClient client;
    private final boolean autoReconnect;
    private final String url;

    private SocketListener listener;
    private volatile WebSocket webSocket;
    private volatile int status = SocketConstants.STATE_DISCONNECTED;
    /**
     * Set by close() and cleared by connect(); while it is set, no reconnect is scheduled or
     * carried out.
     */
    private boolean manualClose;
    private int retryCount = Integer.MAX_VALUE;
    /**
     * Reconnect attempts since the last successful open.
     */
    private int retries;
    /**
     * At most one reconnect waits at a time, and close() cancels it.
     */
    private TimerTask pendingReconnect;

    private SocketConnection(Builder builder) {
        client = builder.client;
        autoReconnect = builder.autoReconnect;
        url = builder.url;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void connect() {
        manualClose = false;
        if (webSocket != null) {
            // After cancelling, the old socket's late callbacks fail isCurrent, because webSocket
            // is replaced below.
            webSocket.cancel();
        }
        // Written before the socket is created. Its callbacks block on this lock in isCurrent, so
        // any status they write always comes after this one.
        status = SocketConstants.STATE_CONNECTING;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new Callback());
    }

    @Override
    public boolean send(String msg) {
        // Read once into a local so the null check and the send use the same socket, even if
        // connect() replaces it in the meantime.
        WebSocket socket = webSocket;
        // Sends only while connected; false means nothing was sent, either for that reason or
        // because OkHttp refused the message.
        return socket != null && isConnected() && socket.send(msg);
    }

    @Override
    public boolean send(ByteString bytes) {
        WebSocket socket = webSocket;
        return socket != null && isConnected() && socket.send(bytes);
    }

    @Override
    public boolean isConnected() {
        return status == SocketConstants.STATE_CONNECTED;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public synchronized void setRetryCount(int count) {
        retryCount = count;
    }

    @Override
    public WebSocket getWebSocket() {
        return webSocket;
    }

    /**
     * Closes normally and stops any reconnect; connect() may open it again.
     */
    @Override
    public synchronized void close() {
        manualClose = true;
        if (pendingReconnect != null) {
            pendingReconnect.cancel();
            pendingReconnect = null;
        }
        // WebSocket.close returns false when the socket is already closing or closed, and the
        // socket is then cancelled outright.
        if (webSocket != null && !webSocket.close(SocketConstants.CloseCode.NORMAL_CLOSE_CODE,
                SocketConstants.CloseReason.NORMAL_CLOSE_REASON)) {
            webSocket.cancel();
        }
        status = SocketConstants.STATE_DISCONNECTED;
    }

    private synchronized void scheduleReconnect() {
        // Example with setRetryCount(3): failures one to three each schedule a try and the fourth
        // schedules none, unless an onOpen in between has reset retries to 0.
        if (!autoReconnect || manualClose || retries >= retryCount || pendingReconnect != null) {
            return;
        }
        retries++;
        pendingReconnect = new TimerTask() {
            @Override
            public void run() {
                // Holding the lock keeps the manualClose check and connect() from interleaving
                // with close().
                synchronized (SocketConnection.this) {
                    pendingReconnect = null;
                    // Catches a close() that ran after this task had already fired but before it
                    // got the lock, when cancelling the task no longer helps.
                    if (manualClose) {
                        return;
                    }
                    if (listener != null) {
                        listener.onReconnecting();
                    }
                    connect();
                }
            }
        };
        reconnectTimer.schedule(pendingReconnect, RECONNECT_DELAY_MS);
    }

    /**
     * Events of a socket that is no longer the current one (replaced by a reconnect) are dropped.
     */
    private class Callback extends WebSocketListener {

        private boolean isCurrent(WebSocket socket) {
            // Waits for connect() to have stored the socket it is creating.
            synchronized (SocketConnection.this) {
                return socket == webSocket;
            }
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            if (!isCurrent(socket)) {
                return;
            }
            // Only a successful open clears the retry count, so a connection that keeps failing
            // before it opens runs out of retries.
            status = SocketConstants.STATE_CONNECTED;
            synchronized (SocketConnection.this) {
                retries = 0;
            }
            if (listener != null) {
                listener.onOpen(response);
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (isCurrent(socket) && listener != null) {
                listener.onMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (isCurrent(socket) && listener != null) {
                listener.onMessage(bytes);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            if (!isCurrent(socket)) {
                return;
            }
            if (listener != null) {
                listener.onClosing(code, reason);
            }
            // Answers the peer's close so that onClosed follows.
            socket.close(SocketConstants.CloseCode.NORMAL_CLOSE_CODE, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (!isCurrent(socket)) {
                return;
            }
            status = SocketConstants.STATE_DISCONNECTED;
            if (listener != null) {
                listener.onClosed(code, reason);
            }
            // scheduleReconnect decides from autoReconnect, manualClose and the retry count
            // whether this close leads to a new connect.
            scheduleReconnect();
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (!isCurrent(socket)) {
                return;
            }
            status = SocketConstants.STATE_FAILED;
            if (listener != null) {
                listener.onFailure(t, response);
            }
            scheduleReconnect();
        }
    }

    public static class Builder {
        private OkHttpClient client;
        private boolean autoReconnect;
        private String url;

        /**
         * The connection needs no context; the parameter keeps the Builder's call form.
         */
        public Builder(Context context) {
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder autoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public SocketConnection build() {
            return new SocketConnection(this);
        }
    }
}
