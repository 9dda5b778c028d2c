/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer: named by DrawHandler.Callback.updateTimer, which
 * the stand-in view does not call (it runs no drawing clock).
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
