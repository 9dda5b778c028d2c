/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku, with its fields under the one-letter names the
 * code sets: m text, x padding (px), I live, v text size (px), q text colour, t shadow colour;
 * d(long) sets its time.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence m;
    public int x;
    public boolean I;
    public float v;
    public int q;
    public int t;
    protected long time;

    public void d(long time) {
        this.time = time;
    }
}
