/*
 * Stand-in for DanmakuFlameMaster's DanmakuView, with the members the code calls.
 * prepare(parser, context): the parser's danmakus become the view's list and the callback's
 * prepared() follows on the main thread. While running (after start(), until pause()),
 * addDanmaku(danmaku) adds a danmaku; the view draws the latest lines (the context's maximum, newest at the bottom) and
 * holds the same lines as its content description. No danmaku scrolls.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private DanmakuContext config;
    private IDanmakus danmakus;
    private boolean prepared;
    private boolean running;
    private long startTime;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        danmakus = parser.getDanmakus();
        main.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    /** The stand-in draws no frame rate. */
    public void showFPS(boolean show) {
    }

    /** The stand-in keeps no drawing cache. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** True until started, and while paused. */
    public boolean isPaused() {
        return !running;
    }

    public void start() {
        if (prepared) {
            running = true;
            startTime = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        if (prepared) {
            running = true;
        }
    }

    public void release() {
        removeAllDanmakus(true);
        prepared = false;
        running = false;
        main.removeCallbacksAndMessages(null);
    }

    /** Drops every danmaku. */
    public void removeAllDanmakus(boolean clearOnScreen) {
        if (danmakus == null) {
            return;
        }
        if (config.cacheStufferProxy != null) {
            for (BaseDanmaku item : danmakus.getCollection()) {
                config.cacheStufferProxy.releaseResource(item);
            }
        }
        danmakus.clear();
        updateLines();
    }

    public void addDanmaku(BaseDanmaku item) {
        if (!running) {
            return;
        }
        if (config.cacheStufferProxy != null) {
            config.cacheStufferProxy.prepareDrawing(item, false);
        }
        danmakus.addItem(item);
        updateLines();
        if (callback != null) {
            callback.danmakuShown(item);
        }
    }

    /** Draws again; may be called from any thread. */
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        postInvalidate();
    }

    /** Milliseconds since start(). */
    public long getCurrentTime() {
        return startTime > 0 ? SystemClock.uptimeMillis() - startTime : 0;
    }

    private List<BaseDanmaku> shownLines() {
        List<BaseDanmaku> all = danmakus.getCollection();
        int from = config.maxLines > 0 ? Math.max(0, all.size() - config.maxLines) : 0;
        return all.subList(from, all.size());
    }

    private void updateLines() {
        StringBuilder text = new StringBuilder();
        for (BaseDanmaku item : shownLines()) {
            text.append(text.length() == 0 ? "" : "\n").append(item.text);
        }
        setContentDescription(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (danmakus == null) {
            return;
        }
        List<BaseDanmaku> lines = shownLines();
        float y = getHeight();
        for (int n = lines.size() - 1; n >= 0 && y > 0; n--) {
            BaseDanmaku item = lines.get(n);
            paint.setTextSize(item.textSize * config.scaleTextSize);
            paint.setColor(item.textColor);
            paint.setShadowLayer(2, 1, 1, item.textShadowColor);
            canvas.drawText(String.valueOf(item.text), item.padding, y - item.padding - paint.descent(), paint);
            y -= paint.getFontSpacing() + 2 * item.padding + config.margin;
        }
    }

    /** Any tap counts as a tap on the shown danmakus (no hit test); with none shown, on the view. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean handled = danmakus != null && danmakus.last() != null
                    && clickListener.onDanmakuClick(danmakus);
            if (!handled) {
                clickListener.onViewClick(this);
            }
        }
        return true;
    }
}
