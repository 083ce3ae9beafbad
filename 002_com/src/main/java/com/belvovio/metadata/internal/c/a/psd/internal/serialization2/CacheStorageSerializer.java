/*
 * Keeps CachedItem values out of the archive itself. On write, a deep copy goes into a static
 * in-memory cache under a freshly generated id, and only that id is stored as "StorageKey". On
 * read, the id is looked up, the item is returned and the cache entry is dropped. Writing and
 * reading must therefore share the same loaded class, and each stored key can be read only once.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.serialization2;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.archive.Archive;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.archive.Context;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.archive.Handler;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.archive.Options;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.caching.CachedItem;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.Cache;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.serializers.AbstractSerializer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.types.TypeUtils;

public class CacheStorageSerializer extends AbstractSerializer {
    public CacheStorageSerializer() {
        this.register(CachedItem.class, new CacheHandler());
    }

    private static class CacheHandler implements Handler {
        /**
         * Being static, this cache is shared by every CacheHandler instance, and an entry stays
         * until read removes it.
         */
        final static Cache<String, CachedItem> cache = new Cache<String, CachedItem>();

        @Override
        public final void write(Object value, Archive archive, Options options) {
            CachedItem item = TypeUtils.as(value, CachedItem.class);
            if (item == null)
                return;

            String key = Descriptor.newId().toString();
            // The deep clone keeps later changes to the caller's item from reaching what read
            // returns. The key goes into the archive only when put reports success; if put fails,
            // no StorageKey is written and read returns null.
            if (cache.put(key, (CachedItem)item.deepClone()))
                archive.put("StorageKey", key);
        }

        @Override
        public final Object read(Object value, Archive archive, Options options, Context context) {
            String key = archive.get("StorageKey");
            if (StringFormatter.isNullOrEmpty(key))
                return null;

            CachedItem item = cache.get(key);
            // Removing the entry right after get makes each key one-shot, so a second read of the
            // same archive no longer finds the item here.
            cache.remove(key);
            return item;
        }
    }
}
