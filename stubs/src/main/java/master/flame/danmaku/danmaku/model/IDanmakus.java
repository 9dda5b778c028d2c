/*
 * Stand-in for DanmakuFlameMaster's IDanmakus: a list of danmakus; last() is the last one (null
 * when empty).
 */
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

    void addItem(BaseDanmaku item);

    void clear();

    List<BaseDanmaku> getCollection();

    BaseDanmaku last();
}
