/*
 * Keeps one FillListener per element in a static map that matches keys by reference and is guarded
 * by the map's own monitor. process looks up or creates an element's listener and applies the
 * rectangle and values to it while the listener is switched inactive. remove drops an element's
 * entry.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.Element2;
import com.belvovio.metadata.internal.imaging.core.psd.ElementBase;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.caching.CachedImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.equality.EqualityComparer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fill.FillListener;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Dictionary2;

public final class ObjectCache {

    // Keys are compared by reference
    private static final Dictionary2<ElementBase, FillListener> instanceCache = new Dictionary2<ElementBase, FillListener>(new EqualityComparer() {

        public boolean isSameInstance(ElementBase obj1, ElementBase obj2) {
            return obj1 == obj2;
        }

        // Every key hashes to 0, so only the reference comparison above tells keys apart.
        public int getHash(ElementBase obj) {
            return 0;
        }

        @Override
        public boolean equalsT(Object arg0, Object arg1) {
            return isSameInstance((ElementBase) arg0, (ElementBase) arg1);
        }

        @Override
        public int hashCodeT(Object arg0) {
            return getHash((ElementBase) arg0);
        }
    });

    /**
     * Its identity hash is mixed into the key that getOrCreate expects.
     */
    public static final Object lock = new Object();

    /**
     * Returns null and does nothing when getOrCreate declines. The listener is marked inactive
     * during apply and reactivated in the finally block even if apply throws.
     */
    public static FillListener process(Element2 element, Rectangle2 rect, int[] ps, int cacheKey) {
        FillListener listener = getOrCreate(element, cacheKey);
        if (listener != null) {
            listener.setActive(false);
            try {
                listener.apply(rect, ps);
            } finally {
                listener.setActive(true);
            }
        }
        return listener;
    }

    /**
     * Gives a listener only when cacheKey equals the element's hash XOR the hash of lock, and
     * never for a CachedImageSource; otherwise it returns null without touching the cache.
     * Repeated calls with the same element return the same listener.
     */
    public static FillListener getOrCreate(ElementBase element, int cacheKey) {
        FillListener listener = null;
        synchronized (instanceCache) {
            if (cacheKey == (element.hashCode() ^ lock.hashCode())) {
                if (!TypeUtils.isInstance(element, CachedImageSource.class)) {
                    if (instanceCache.containsKey(element)) {
                        listener = instanceCache.get_Item(element);
                    } else {
                        listener = new FillListener(element);
                        instanceCache.addItem(element, listener);
                    }
                }
            }
        }
        return listener;
    }

    /**
     * The only way to release an element's listener; otherwise an entry stays in the static map.
     */
    public static void remove(ElementBase element) {
        synchronized (instanceCache) {
            instanceCache.removeItemByKey(element);
        }
    }
}
