/*
 * Stand-in for DanmakuFlameMaster's DanmakuFactory: createDanmaku(type) makes a new danmaku (the
 * stand-in draws every type as a line of text).
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku();
    }
}
