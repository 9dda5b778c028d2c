/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku, with the fields the code sets: text, padding (px),
 * isLive, textSize (px), textColor, textShadowColor.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence text;
    public int padding;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;

    /** Its time: the stand-in view shows a danmaku when it is added, so the time is not kept. */
    public void setTime(long time) {
    }
}
