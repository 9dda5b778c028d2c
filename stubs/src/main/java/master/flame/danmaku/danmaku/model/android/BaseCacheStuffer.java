/*
 * Stand-in for DanmakuFlameMaster's BaseCacheStuffer (how a danmaku is drawn into its cache) and
 * its Proxy. The stand-in view draws plain text and keeps no cache.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    public static abstract class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }
}
