/*
 * Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: the loader of any tag (TAG_BILI is the
 * one the code asks for) keeps the stream it was given as its data source.
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        return new ILoader() {
            private IDataSource<InputStream> source;

            @Override
            public void load(final InputStream in) {
                source = new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return in;
                    }
                };
            }

            @Override
            public IDataSource<?> getDataSource() {
                return source;
            }
        };
    }
}
