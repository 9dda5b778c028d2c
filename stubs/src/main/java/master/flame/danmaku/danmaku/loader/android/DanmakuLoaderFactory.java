/*
 * Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: a loader whose data source is the
 * stream it was given (the Bilibili XML loader's form; a_4 is that loader's tag).
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

    public static final String a_4 = "bili";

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
