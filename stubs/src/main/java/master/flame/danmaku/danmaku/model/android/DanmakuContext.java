/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext, with the setters the code chains.
 * The stand-in view draws the latest lines of text without scrolling, so it uses the text scale,
 * the line margin, the maximum lines of scrolling danmakus (type 1) and the cache-stuffer proxy;
 * the style, merging, speed and overlap settings change nothing there.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public float scaleTextSize = 1f;
    public int margin;
    /** 0: no limit. */
    public int maxLines;
    public BaseCacheStuffer.Proxy cacheStufferProxy;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Danmaku style (stroke, shadow...): every line is drawn with its shadow colour. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    /** Duplicate merging: each added danmaku is shown. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    /** Scroll speed: lines do not scroll. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    /** Text scale. */
    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** Cache stuffer and its proxy: the proxy prepares each danmaku before it is drawn. */
    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStufferProxy = proxy;
        return this;
    }

    /** Maximum lines per danmaku type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        Integer lines = maxLinesPair == null ? null : maxLinesPair.get(1);
        maxLines = lines == null ? 0 : lines;
        return this;
    }

    /** Overlap prevention per type: lines never overlap here. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlappingPair) {
        return this;
    }

    /** Margin between lines, px. */
    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }
}
