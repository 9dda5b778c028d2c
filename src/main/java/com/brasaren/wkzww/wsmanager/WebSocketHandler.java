/*
 * Owns one OkHttp WebSocket to the game room server and relays its traffic over EventBus. connect
 * opens a socket only while none is held. onOpen then sends a JSON login built from the user
 * session and posts a NetReconnectEvent. Text and binary frames are reposted as ConnectionMessage,
 * and the closing and failure callbacks clear the socket field so a later connect can open a fresh
 * one.
 */
package com.brasaren.wkzww.wsmanager;

import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.room.ui.event.NetReconnectEvent;
import com.brasaren.wkzww.wsmanager.entity.LoginEntity;
import com.brasaren.wkzww.wsmanager.event.ConnectionMessage;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;

public final class WebSocketHandler extends WebSocketListener {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_BYTES = 2;

    /**
     * Volatile because OkHttp callback threads clear it while send and close read it from callers'
     * threads.
     */
    private volatile WebSocket socket;

    private int status;
    private long connectTimes = 0;

    public synchronized void connect() {
        // A held socket, whether still opening or already open, makes this call do nothing.
        if (socket == null) {

            // Connect attempts time out after 12 seconds. A read timeout of 0 disables the read
            // limit, so an idle socket is not dropped for silence.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(12L, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();

            Request request = new Request.Builder().url("wss://game-room.example/catchToy").build();
            socket = client.newWebSocket(request, this);
            // Counts every socket this handler creates; the count is printed for diagnostics.
            connectTimes++;
            System.out.println("MESSAGE: start connect");
            System.out.println("MESSAGE: connectTimes = " + connectTimes);
            // Shutdown stops the executor from taking new work while letting submitted work
            // finish. Each connect builds its own client, so this one is not reused.
            client.dispatcher().executorService().shutdown();
        }
    }

    public synchronized boolean isConnected() {
        // True from the moment connect creates the socket, before onOpen confirms the handshake.
        return socket != null;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        System.out.println("MESSAGE: connected");
        EventBus.getDefault().post(new ConnectionMessage("connected"));
        Gson gson = new Gson();
        LoginEntity loginEntity = new LoginEntity();
        loginEntity.action = "login";
        // Long.parseLong throws NumberFormatException if the stored user id is not numeric.
        loginEntity.uid = Long.parseLong(UserSession.getInstance().getUserId());
        loginEntity.token = UserSession.getInstance().getToken();
        loginEntity.name = UserSession.getInstance().getUserInfo().nickname;
        loginEntity.avatar = UserSession.getInstance().getUserInfo().picture;
        webSocket.send(gson.toJson(loginEntity));
        EventBus.getDefault().post(new NetReconnectEvent("login"));
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        System.out.println("MESSAGE: " + text);
        EventBus.getDefault().post(new ConnectionMessage(text));
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        System.out.println("MESSAGE: " + bytes.hex());
        // Binary frames are logged as hex and reposted as UTF-8 text with a BS=== prefix that
        // marks their origin.
        EventBus.getDefault().post(new ConnectionMessage("BS===" + bytes.utf8()));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        System.out.println("MESSAGE: CLOSE");
        EventBus.getDefault().post(new ConnectionMessage("onclosing " + code + " " + reason));
        webSocket.close(1000, null);
        System.out.println("CLOSE: " + code + " " + reason);

        // Clearing the field lets the next connect open a new socket.
        socket = null;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        System.out.println("MESSAGE: onFailure");
        EventBus.getDefault().post(new ConnectionMessage("onFailure=="));
        t.printStackTrace();
        webSocket.cancel();
        socket = null;
    }

    public boolean send(ByteString bytes) {
        // Returns false when no socket is held or when OkHttp refuses to queue the frame.
        return socket != null && socket.send(bytes);
    }

    public boolean send(String text) {
        boolean flag = false;
        if (socket != null) {
            System.out.println("MESSAGE: SEND " + text);
            flag = socket.send(text);
        }
        return flag;
    }

    public boolean close() {
        boolean flag = false;
        if (socket != null) {
            flag = socket.close(1000, null);
        }
        return flag;
    }

    private synchronized void ensureConnected() {
        if (socket == null) {
            connect();
        }
    }
}
