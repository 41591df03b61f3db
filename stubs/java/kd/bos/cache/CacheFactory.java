// Stand-in of the host platform (kd.bos): gives the in-memory caches: one DistributeSessionlessCache per region and the temp file cache.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();
    private static final Map<String, DistributeSessionlessCache> REGIONS = new HashMap<>();
    private static TempFileCache tempFileCache = new TempFileCache();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
        synchronized (REGIONS) {
            return REGIONS.computeIfAbsent(region, r -> new DistributeSessionlessCache());
        }
    }

    public TempFileCache getTempFileCache() {
        synchronized (REGIONS) {
            return tempFileCache;
        }
    }

    /** Empties every region and forgets the temp files (Services.reset). */
    public static void clear() {
        synchronized (REGIONS) {
            REGIONS.clear();
            tempFileCache.clear();
            tempFileCache = new TempFileCache();
        }
    }
}
