package com.belvovio.metadata.internal.cache;

import com.belvovio.metadata.internal.core.util.shared.Collections.ObjectTable;
import com.belvovio.metadata.internal.core.util.shared.ms.System.ByteConverter;
import com.belvovio.metadata.internal.core.util.shared.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Process-wide cache of byte arrays keyed by their content, each entry carrying a name; every
 * access to the shared table is serialized on lock.
 */
public class ByteArrayCache {
    static ObjectTable entries = new ObjectTable();

    static final Object lock = new Object();

    public static void store(String name, byte[] data) {
        synchronized (lock) {
            // Entries are keyed by data content, not by name, so one array can be cached under
            // only one name at a time.
            String key = ByteConverter.toKey(data);
            CacheEntry entry = (CacheEntry)entries.get_Item(key);
            if (entry == null) {
                entries.addItem(key, new CacheEntry(name, data));
            } else {
                if (StringHelper.equals(entry.getName(), name)) {
                    // The same data is already cached under this name
                    entry.touch();
                } else {
                    // Storing identical bytes under a different name disposes the previous entry
                    // and replaces it, rather than keeping both.
                    entry.dispose();
                    entries.removeItem(key);
                    entries.addItem(key, new CacheEntry(name, data));
                }
            }
        }
    }

    public static byte[] fetch(String name) {
        synchronized (lock) {
            // The lookup is a linear scan by name, since the table is keyed by content; invalid
            // entries with a matching name are skipped.
            Iterator iterator = entries.values().iterator();
            CacheEntry entry;
            // Find the first still valid entry stored under the given name
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                entry = (CacheEntry) iterator.next();
            } while (!StringHelper.equals(entry.getName(), name) || !entry.isValid());
            entry.touch();
            return entry.getData();
        }
    }

    /**
     * Callers must hold lock; this helper does not synchronize itself.
     */
    private static CacheEntry find(CacheRequest request, boolean remove) {
        if (request == null)
            return null;

        byte[] data = request.getData();
        if (data == null || data.length == 0)
            return null;

        String key = ByteConverter.toKey(data);
        CacheEntry found = (CacheEntry)entries.get_Item(key);
        if (found == null)
            return null;

        // The byte data exists in the cache
        //
        // Check if the request entry and found entry names are links to the same byte array
        if (!StringHelper.equals(request.getEntry().getName(), found.getName()))
            //
            // The request and the found entry names are
            // not links to the same byte array
            return null;

        // Validity is checked only when removing, so update can merge into an entry that take
        // would discard.
        if (remove) {
            if (!found.isValid()) {
                // The entry is no longer valid
                found.dispose();
                // An invalid entry found by take is evicted, and the call reports a miss.
                entries.removeItem(key);
                return null;
            }
        }

        return found;
    }

    public static boolean update(CacheRequest request) {
        synchronized (lock) {
            CacheEntry found = find(request, false);
            if (found == null)
                return false;

            found.merge(request);
            found.touch();
            return true;
        }
    }

    public static boolean take(CacheRequest request) {
        synchronized (lock) {
            CacheEntry found = find(request, true);
            if (found == null)
                return false;

            found.apply(request);
            found.touch();
            return true;
        }
    }
}
