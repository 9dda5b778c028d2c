/*
 * Singleton front for the socket layer that routes connect, status, send and disconnect either to
 * SocketManager or to a WebSocketHandler. The choice rests on useNio, which is set only in its
 * initializer, to true. So the handler is never created and every call goes to SocketManager.
 * sendLogin builds the JSON login from the user session and sends it through the same routing.
 */
package com.brasaren.wkzww.wsmanager;

import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.room.ui.event.NetReconnectEvent;
import com.brasaren.wkzww.wsmanager.entity.LoginEntity;
import com.brasaren.wkzww.wsmanager.socket.SocketManager;
import com.google.gson.Gson;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;

public class WsManager {

    private WebSocketHandler legacySocket;
    /**
     * Field initializers run before the constructor body, so the constructor already sees true
     * here.
     */
    private boolean useNio = true;
    private final static WsManager instance = new WsManager();

    private WsManager() {
        if (!useNio){
            legacySocket = new WebSocketHandler();
        }
    }

    public static WsManager getInstance() {
        return instance;
    }

    public void connect() {
        if (useNio){
            SocketManager.getInstance().connect();
        }else{
            legacySocket.connect();
        }
    }

    public boolean isConnected() {
        if (useNio){
            return SocketManager.getInstance().isConnected();
        }else{
            return legacySocket.isConnected();
        }
    }


    public void sendLogin() {
        // Without a connection or user info, this method does nothing and reports nothing.
        if (WsManager.getInstance().isConnected() && UserSession.getInstance().getUserInfo() != null) {
            //如果登录成功
            Gson gson = new Gson();
            LoginEntity loginEntity = new LoginEntity();
            loginEntity.action = "login";
            // Long.parseLong throws NumberFormatException for a non-numeric user id.
            loginEntity.uid = Long.parseLong(UserSession.getInstance().getUserId());
            loginEntity.token = UserSession.getInstance().getToken();
            loginEntity.name = UserSession.getInstance().getUserInfo().nickname;
            loginEntity.avatar = UserSession.getInstance().getUserInfo().picture;
            WsManager.getInstance().send(gson.toJson(loginEntity));
            // Posted once the login is handed to send, whatever send returned.
            EventBus.getDefault().post(new NetReconnectEvent("login"));
        }
    }

    public boolean send(ByteString data) {
        if (useNio){
            return SocketManager.getInstance().send(data);
        }else{
            // Short-circuits to false when no handler exists.
            return (legacySocket != null) && legacySocket.send(data);
        }
    }

    public boolean send(String data) {
        if (useNio){
            return SocketManager.getInstance().send(data);
        }else{
            boolean flag = false;
            if (legacySocket != null) {
                Logger.logDebug("niodata", "SEND == " + data);
                flag = legacySocket.send(data);
            }
            return flag;
        }
    }

    public void disconnect(){
        if (useNio){
            SocketManager.getInstance().disconnect();
        }else{
            if (legacySocket!=null){
                legacySocket.close();
            }
        }
    }
}
