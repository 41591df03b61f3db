// Stand-in of the host platform (kd.bos): one in-memory cache region of texts and hashes, with a time-to-live in seconds.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;

import kd.bos.standin.Services;

public class DistributeSessionlessCache {
    private final Map<String, Entry> entries = new HashMap<>();

    /** A text or a hash (Map), and when it expires (0 = never). */
    private static final class Entry {
        final Object value;
        final long expiresAt;

        Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    private Entry entry(String key) {
        Entry entry = entries.get(key);
        if (entry != null && entry.expiresAt != 0 && Services.nowMillis() >= entry.expiresAt) {
            entries.remove(key);
            return null;
        }
        return entry;
    }

    /** The text under the key; null when absent, expired or a hash. */
    public synchronized String get(String key) {
        Entry entry = entry(key);
        return entry != null && entry.value instanceof String ? (String) entry.value : null;
    }

    /** A copy of the hash under the key; empty when absent, expired or a text. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, String> getAll(String key) {
        Entry entry = entry(key);
        if (entry != null && entry.value instanceof Map) {
            return new HashMap<>((Map<String, String>) entry.value);
        }
        return new HashMap<>();
    }

    public synchronized void put(String key, String value) {
        entries.put(key, new Entry(value, 0L));
    }

    /** Keeps the text for ttlSeconds; a ttl of 0 or less keeps it without expiry. */
    public synchronized void put(String key, String value, int ttlSeconds) {
        entries.put(key, new Entry(value, ttlSeconds > 0 ? Services.nowMillis() + ttlSeconds * 1000L : 0L));
    }

    /** Merges the map into the hash under the key (a new hash when absent or a text); the expiry is kept. */
    @SuppressWarnings("unchecked")
    public synchronized void put(String key, Map<String, String> values) {
        Entry entry = entry(key);
        Map<String, String> hash = new HashMap<>();
        long expiresAt = 0L;
        if (entry != null && entry.value instanceof Map) {
            hash.putAll((Map<String, String>) entry.value);
            expiresAt = entry.expiresAt;
        }
        hash.putAll(values);
        entries.put(key, new Entry(hash, expiresAt));
    }
}
