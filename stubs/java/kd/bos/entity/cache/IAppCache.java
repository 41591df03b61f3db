// Stand-in of the host platform (kd.bos): the cache of one app, values with an optional time-to-live in seconds.
package kd.bos.entity.cache;

public interface IAppCache {
    <T> T get(String key, Class<T> type);

    void put(String key, Object value);

    void put(String key, Object value, int ttlSeconds);

    void remove(String key);
}
