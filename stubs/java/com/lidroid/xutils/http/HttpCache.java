// Stand-in for xUtils 2's HttpCache: an in-memory cache of GET response bodies, keyed by URL.
// HttpUtils fills it only when configDefaultHttpCacheExpiry gave a positive expiry;
// setCacheSize(0) turns it off.
package com.lidroid.xutils.http;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpCache {

    private static final class Entry {
        final String body;
        final long expiresAt;

        Entry(String body, long expiresAt) {
            this.body = body;
            this.expiresAt = expiresAt;
        }
    }

    /** Total characters of cached bodies kept at most. */
    private int cacheSize = 100 * 1024;
    private int used;
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(16, 0.75f, true);

    public synchronized void clear() {
        entries.clear();
        used = 0;
    }

    public synchronized void setCacheSize(int size) {
        cacheSize = Math.max(0, size);
        trim();
    }

    /** The cached body for this URL, or null when absent or expired. */
    public synchronized String get(String url) {
        Entry e = entries.get(url);
        if (e == null) {
            return null;
        }
        if (System.currentTimeMillis() >= e.expiresAt) {
            remove(url);
            return null;
        }
        return e.body;
    }

    public synchronized void put(String url, String body, long expiryMs) {
        if (url == null || body == null || expiryMs <= 0 || body.length() > cacheSize) {
            return;
        }
        remove(url);
        entries.put(url, new Entry(body, System.currentTimeMillis() + expiryMs));
        used += body.length();
        trim();
    }

    private void remove(String url) {
        Entry old = entries.remove(url);
        if (old != null) {
            used -= old.body.length();
        }
    }

    private void trim() {
        Iterator<Map.Entry<String, Entry>> it = entries.entrySet().iterator();
        while (used > cacheSize && it.hasNext()) {
            used -= it.next().getValue().body.length();
            it.remove();
        }
    }
}
