// Stand-in of the host platform (kd.bos): gives the in-memory cache of an app.
package kd.bos.entity.cache;

import java.util.HashMap;
import java.util.Map;

import kd.bos.standin.Services;

public class AppCache {
    private static final Map<String, IAppCache> APPS = new HashMap<>();

    public static IAppCache get(String appId) {
        synchronized (APPS) {
            return APPS.computeIfAbsent(appId, a -> new MemoryAppCache());
        }
    }

    /** Empties the caches of every app (Services.reset). */
    public static void clear() {
        synchronized (APPS) {
            APPS.clear();
        }
    }

    private static final class MemoryAppCache implements IAppCache {
        private final Map<String, Object[]> entries = new HashMap<>();

        /** The value, or null when absent or expired; a value of another type is given as its text to String. */
        @Override
        public synchronized <T> T get(String key, Class<T> type) {
            Object[] entry = entries.get(key);
            if (entry == null) {
                return null;
            }
            long expiresAt = (Long) entry[1];
            if (expiresAt != 0 && Services.nowMillis() >= expiresAt) {
                entries.remove(key);
                return null;
            }
            Object value = entry[0];
            if (value != null && type == String.class && !(value instanceof String)) {
                value = String.valueOf(value);
            }
            return type.cast(value);
        }

        @Override
        public synchronized void put(String key, Object value) {
            entries.put(key, new Object[] {value, 0L});
        }

        /** Keeps the value for ttlSeconds; a ttl of 0 or less keeps it without expiry. */
        @Override
        public synchronized void put(String key, Object value, int ttlSeconds) {
            entries.put(key, new Object[] {value, ttlSeconds > 0 ? Services.nowMillis() + ttlSeconds * 1000L : 0L});
        }

        @Override
        public synchronized void remove(String key) {
            entries.remove(key);
        }
    }
}
