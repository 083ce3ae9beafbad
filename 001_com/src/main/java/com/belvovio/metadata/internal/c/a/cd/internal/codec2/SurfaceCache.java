/*
 * Keeps one BitmapCache per surface in a shared static map and gives it only to callers holding
 * the expected token. paint gets or creates the cache through getOrCreate and writes pixels into
 * it. remove drops a surface so that a later getOrCreate builds a new cache.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.comparers.EqualityComparer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.Bitmap;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterCache.BitmapCache;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

public final class SurfaceCache {
    // Keys are compared by reference.
    private static final Dictionary<Surface, BitmapCache> entries = new Dictionary<Surface, BitmapCache>(new EqualityComparer() {
        public boolean isEqual(Surface iHandle1, Surface iHandle2) {
            return iHandle1 == iHandle2;
        }

        public int hashOf(Surface iHandle) {
            // Every key hashes to 0, so only isEqual tells keys apart.
            return 0;
        }

        @Override
        public boolean equalsT(Object o, Object o1) {
            return isEqual((Surface) o, (Surface) o1);
        }

        @Override
        public int hashCodeT(Object o) {
            return hashOf((Surface) o);
        }
    });
    public static Object lock = new Object();

    private SurfaceCache() {
    }

    /**
     * Returns null without writing when getOrCreate rejects the token or the target is a Bitmap.
     * The finally block sets dirty back to true even if the update throws.
     */
    public static BitmapCache paint(ColorTarget colorTarget, Rectangle rectangle, int[] pixels, int i) {
        BitmapCache b = getOrCreate(colorTarget, i);
        if (b != null) {
            b.setDirty(false);
            try {
                b.updateIntPixels(rectangle, pixels);
            } finally {
                b.setDirty(true);
            }
        }
        return b;
    }

    public static BitmapCache getOrCreate(Surface colorTarget, int i) {
        BitmapCache bitmapCache = null;
        // Lookup and insertion share one monitor, so two threads cannot each create a cache for
        // the same surface.
        synchronized (entries) {
            // The caller must pass the surface's hash code combined with the shared token's hash code.
            if (i == (colorTarget.hashCode() ^ lock.hashCode()) && !(TypeConverter.isInstanceOf(colorTarget, Bitmap.class))) {
                if (entries.containsKey(colorTarget)) {
                    bitmapCache = entries.get_Item(colorTarget);
                } else {
                    bitmapCache = new BitmapCache(colorTarget);
                    entries.addItem(colorTarget, bitmapCache);
                }
            }
        }
        return bitmapCache;
    }

    public static void remove(Surface colorTarget) {
        synchronized (entries) {
            entries.removeItemByKey(colorTarget);
        }
    }
}
