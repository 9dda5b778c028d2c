package com.brasaren.wkzww.wsmanager.socket;

/**
 * Numeric connection states and the close codes and reasons used by the socket classes.
 */
public class SocketConstants {

    /**
     * The nested classes are package-private, so their constants are visible only inside this
     * package.
     */
    class CloseCode {

        /**
         * 1000 indicates a normal closure, meaning that the purpose for which the connection was established has been fulfilled.
         */
        public static final int NORMAL_CLOSE_CODE = 1000;

        /**
         * 1001 indicates that an endpoint is "going away", such as a server going down or a browser having
         * navigated away from a page.
         */
        public static final int GOING_AWAY_CODE = 1001;

    }

    class CloseReason {

        public static final String NORMAL_CLOSE_REASON = "normal close";

        public static final String ABNORMAL_CLOSE_REASON = "abnormal close";

    }

    /**
     * 连接断开
     */
    public static final int STATE_DISCONNECTED = 0;

    /**
     * 连接完毕(可以发送消息 或者 准备接收消息)
     */
    public static final int STATE_CONNECTED = 1;

    /**
     * 准备连接
     */
    public static final int STATE_CONNECTING = 2;

    /**
     * 连接失败
     */
    public static final int STATE_FAILED = -1;

}
