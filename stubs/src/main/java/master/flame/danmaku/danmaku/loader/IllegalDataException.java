/*
 * Stand-in for DanmakuFlameMaster's IllegalDataException: the loader could not read its data (the
 * stand-in loader only keeps its stream, so it never throws this).
 */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
}
