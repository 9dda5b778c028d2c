/*
 * Stand-in for DanmakuFlameMaster's spanned-text cache stuffer, under the one-letter name the code
 * uses.
 */
package master.flame.danmaku.danmaku.model.android;

public class j extends BaseCacheStuffer {
}
