/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku, with its fields under the one-letter names the
 * code sets: m text, x padding (px), I live, v text size (px), q text colour, t shadow colour.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence m;
    public int x;
    public boolean I;
    public float v;
    public int q;
    public int t;

    /** Its time: the stand-in view shows a danmaku when it is added, so the time is not kept. */
    public void d(long time) {
    }
}
