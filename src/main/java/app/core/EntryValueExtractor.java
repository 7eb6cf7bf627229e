/*
 * Maps a cache entry keyed by CacheKey to its Long value, returned as stored.
 */
package app.core;

import java.util.Map;

class EntryValueExtractor implements Extractor<Map.Entry<CacheKey, Long>, Long> {
    final EntryCache owner;

    EntryValueExtractor(EntryCache owner) {
        this.owner = owner;
    }

    @Override
    public Long apply(Map.Entry<CacheKey, Long> cacheEntry) {
        return cacheEntry.getValue();
    }
}
