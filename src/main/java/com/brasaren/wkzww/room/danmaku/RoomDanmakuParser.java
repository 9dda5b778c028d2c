/*
 * Turns an XML danmaku stream into a Danmakus collection, using the library's factory to create
 * each item by its type. parse reads the source with a pull parser, skips everything but d start
 * tags, and fills each item's time, size, colour and text from its p attribute and body.
 */
package com.brasaren.wkzww.room.danmaku;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuFactory;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a danmaku XML stream (the bili loader's form): each
 * {@code <d p="seconds,type,textSize,rgb,...">text</d>} becomes one danmaku.
 */
public class RoomDanmakuParser extends BaseDanmakuParser {

    private final DanmakuFactory factory = new DanmakuFactory();

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        // Any other kind of data source yields an empty collection rather than an error.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput((InputStream) mDataSource.data(), "UTF-8");
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(xml.getName())) {
                    continue;
                }
                String[] p = xml.getAttributeValue(null, "p").split(",");
                BaseDanmaku danmaku = factory.createDanmaku(Integer.parseInt(p[1]));
                // Seconds become milliseconds, so "12.5" gives 12500.
                danmaku.setTime((long) (Float.parseFloat(p[0]) * 1000));
                danmaku.textSize = Float.parseFloat(p[2]);
                // Alpha is forced opaque: a p[3] of "16777215" is 0xFFFFFF, which OR-ed becomes
                // 0xFFFFFFFF, or int -1, opaque white.
                danmaku.textColor = (int) (Long.parseLong(p[3]) | 0xFF000000L);
                danmaku.text = xml.nextText();
                danmakus.addItem(danmaku);
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return danmakus;
    }
}
