/*
 * Singleton that owns at most one auto-reconnecting SocketConnection and turns its callbacks into
 * EventBus events. connect builds the connection with an OkHttp client and a shared listener. When
 * the socket opens, the listener sends a JSON login if the session is logged in. Every incoming
 * frame, text or binary, is parsed as JSON and posted as BroadcastMessage when its action is
 * broadcast, otherwise as ConnectionMessage. send and disconnect act on the current connection and
 * do nothing once it is cleared.
 */
package com.brasaren.wkzww.wsmanager.socket;

import android.util.Log;

import com.brasaren.wkzww.HYApplication;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.room.ui.event.NetReconnectEvent;
import com.brasaren.wkzww.wsmanager.entity.LoginEntity;
import com.brasaren.wkzww.wsmanager.event.BroadcastMessage;
import com.brasaren.wkzww.wsmanager.event.ConnectionMessage;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {


    private final static SocketManager instance = new SocketManager();
    /**
     * Null until connect and again after disconnect. While it is null, isConnected and both sends
     * return false.
     */
    private SocketConnection client;

    public static SocketManager getInstance() {
        return instance;
    }

    private SocketManager() {
    }


    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public synchronized void connect() {
        // A new connection is built when none exists or when the current status is anything but
        // disconnected. Status 1 (connected) closes and rebuilds, while status 0 leaves the
        // existing connection untouched.
        if (client == null || client.getStatus() != SocketConstants.STATE_DISCONNECTED) {
            if (client != null) {
                // The replaced connection is closed before the new one is built, so the old socket
                // is not left open beside it.
                client.close();
                client = null;
            }
            // Pings every 40 seconds keep the socket alive and let OkHttp detect a dead peer, so
            // reads need no timeout. Connect attempts give up after 12 seconds.
            client = new SocketConnection.Builder(HYApplication.instance)
                    .client(new OkHttpClient().newBuilder().
                            pingInterval(40, TimeUnit.SECONDS).
                            retryOnConnectionFailure(true).
                            connectTimeout(12L, TimeUnit.SECONDS).
                            readTimeout(0, TimeUnit.MILLISECONDS).
                            build())
                    .autoReconnect(true).url("wss://game-room.example/catchToy")
                    .build();
            // The listener is set before connect so that callbacks from the new socket find it.
            client.setListener(listener);
            client.connect();
        }
    }


    public boolean send(ByteString bytes) {
        return client != null && client.send(bytes);
    }

    public boolean send(String text) {
        boolean flag = false;
        if (client != null) {
            Logger.logError("niodata", "SEND == " + text);
            Logger.logDebug("niodata", "SEND == " + text);
            flag = client.send(text);
        }
        return flag;
    }

    public void disconnect() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    private void dispatchMessage(String text) {
        Logger.logError("niodata", "dispatchMessage== " + text);
        Logger.logDebug("niodata", "dispatchMessage== " + text);
        try {
            // Text that is not JSON throws JSONException, which is printed, and the message is
            // dropped with no event. A missing action reads as an empty string, so
            // {"action":"broadcast"} becomes a BroadcastMessage and {} becomes a
            // ConnectionMessage.
            JSONObject object = new JSONObject(text);
            String action = object.optString("action");
            switch (action) {
                case "broadcast":
                    EventBus.getDefault().post(new BroadcastMessage(text));
                    break;
                default:
                    EventBus.getDefault().post(new ConnectionMessage(text));
                    break;
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    private SocketListener listener = new SocketListener() {
        @Override
        public void onOpen(Response response) {
            Log.i("niodata","MESSAGE: connected");
            EventBus.getDefault().post(new ConnectionMessage("connected"));
            // If user info is present but the session is not logged in, no login is sent, yet
            // NetReconnectEvent is still posted.
            if (UserSession.getInstance().getUserInfo() != null) {
                //如果登录成功
                Gson gson = new Gson();
                LoginEntity loginEntity = new LoginEntity();
                loginEntity.action = "login";
                if (UserSession.getInstance() != null && UserSession.getInstance().isLoggedIn()) {
                    loginEntity.uid = Long.parseLong(UserSession.getInstance().getUserId());
                    loginEntity.token = UserSession.getInstance().getToken();
                    loginEntity.name = UserSession.getInstance().getUserInfo().nickname;
                    loginEntity.avatar = UserSession.getInstance().getUserInfo().picture;
                    client.send(gson.toJson(loginEntity));
                }

                EventBus.getDefault().post(new NetReconnectEvent("login"));
            }
        }

        @Override
        public void onReconnecting() {

        }

        @Override
        public void onMessage(String text) {
            dispatchMessage(text);
        }

        @Override
        public void onMessage(ByteString bytes) {
            // Binary frames are decoded as UTF-8 and take the same JSON route as text.
            dispatchMessage(bytes.utf8());
        }

        @Override
        public void onClosing(int code, String reason) {
            // Posted as onclosing followed by the code and reason; for example, code 1000 with
            // reason bye gives onclosing 1000 bye.
            EventBus.getDefault().post(new ConnectionMessage("onclosing " + code + " " + reason));
            Logger.logDebug("niodata", "ws onclosing,code=" + code + ",reason=" + reason);
        }

        @Override
        public void onClosed(int code, String reason) {
            Logger.logDebug("niodata", "ws onClosed,code=" + code + ",reason=" + reason);
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            // OkHttp passes a null response when the failure happened without an HTTP reply.
            if (response != null) {
                Logger.logDebug("niodata", "ws onFailure,response=" + response.message());
            }
            EventBus.getDefault().post(new ConnectionMessage("onFailure=="));
            t.printStackTrace();
        }
    };

}
