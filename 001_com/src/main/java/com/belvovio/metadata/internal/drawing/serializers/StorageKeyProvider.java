/*
 * Persists a storage item by reference. Write puts the item into a static in-memory store under a
 * freshly generated key and records only that key in the property bag. Read takes the item back
 * out of the store by that key. Each key resolves at most once, because read removes the entry it
 * finds.
 */
package com.belvovio.metadata.internal.drawing.serializers;

import com.belvovio.metadata.internal.core.drawing.imaging.internal.text.StringConcat;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.text.KeyGenerator;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.persistence.Context;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.persistence.PropertyBag;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.persistence.PropertyHandler;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.persistence.ReadOptions;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.providers.HandlerRegistry;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.storage.StorageItem;

public class StorageKeyProvider
        extends HandlerRegistry {

    public StorageKeyProvider() {
        register(StorageItem.class, new StorageKeyHandler());
    }

        private static class StorageKeyHandler
                implements PropertyHandler {
        // Items are kept in memory and only their key is written out
        static final com.belvovio.metadata.internal.core.drawing.imaging.internal.collections.KeyedStore<String, StorageItem> registry = new com.belvovio.metadata.internal.core.drawing.imaging.internal.collections.KeyedStore<>();

        @Override
        public final void write(Object instance, PropertyBag packTo, Context context) {
            StorageItem item = com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.cast(instance, StorageItem.class);
            if (item == null) {
                return;
            }

            String key = KeyGenerator.next().toString();
            // If the key is already in the store, nothing goes into the bag, so a later read finds
            // no key and returns null.
            if (registry.tryAdd(key, item)) {
                packTo.put("StorageKey", key);
            }
        }

        @Override
        public final Object read(Object instance, PropertyBag unpackFrom, Context context, ReadOptions readOptions) {
            String key = unpackFrom.getString("StorageKey");
            if (StringConcat.isNullOrEmpty(key)) {
                return null;
            }

            // A key with no stored item, such as one that was already read once, yields a new
            // empty item rather than null.
            StorageItem item = registry.get(key);
            if (item != null) {
                registry.remove(key);
            } else {
                item = new StorageItem();
            }
            return item;
        }
    }
}
