/*
 * Caches pattern objects for image brushes so an equivalent brush can reuse a pattern already
 * built. Only brushes of kind 2 are accepted, and contains, add, get and createKey all throw
 * NotSupportedException for any other kind. A key folds the image source, encoded pixel bytes,
 * origin, transform, wrap mode and color table into one hash. Entries are stored under that key in
 * a HelperMap.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.vendor.core.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.arrays.ByteHelper;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.codec.ImageEncoder;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.collections.HelperMap;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class PatternCache {
    /**
     * Maps a CacheKey to a CacheEntry that holds the key and its pattern.
     */
    private final HelperMap cache = new HelperMap();

    public static boolean isSupported(Brush brush) {
        // Lets callers check eligibility first, since the other methods throw for unsupported
        // kinds.
        return 2 == brush.getKind();
    }

    public boolean contains(Brush brush) {
        return this.cache.containsKey(createKey(brush));
    }

    public void add(Brush brush, PatternBrush pattern) {
        if (2 != brush.getKind())
            throw new NotSupportedException(StringHelper.format("{0} is not supported for caching.", new Object[]{Integer.valueOf(brush.getKind())}));
        CacheKey key = createKey(brush);
        // Duplicate keys are rejected rather than overwritten, so callers are expected to check
        // contains or get before adding.
        if (this.cache.containsKey(key))
            throw new ArgumentException("An element with the same key already exists.");
        this.cache.addItem(key, new CacheEntry(key, pattern));

    }

    /**
     * Returns null when no equal key is stored. An unsupported brush kind still throws from
     * createKey.
     */
    public PatternBrush get(Brush brush) {
        CacheKey key = createKey(brush);
        if (this.cache.containsKey(key))
            return ((CacheEntry) this.cache.getItem(key)).getBrush();
        return null;
    }

    private static CacheKey createKey(Brush brush) {
        if (2 == brush.getKind()) {
            return new PatternKey((Image2) brush);
        }

        throw new NotSupportedException(StringHelper.format("{0} is not supported for caching.", new Object[]{Integer.valueOf(brush.getKind())}));
    }

    private static abstract class CacheKey {
    }

    private static class PatternKey extends CacheKey {
        private Image2 source;
        private int hash;

        public PatternKey(Image2 brush) {
            this.source = brush;
            // The image is encoded on each key construction, so building a key for lookup costs a
            // full encode.
            int hSrc = brush.getSource().hashCode();
            int hData;
            int empty = 137;
            ImageEncoder encoder = new ImageEncoder();
            try {
                byte[] bytes = encoder.encode(brush.getImage());
                for (int i = 0, len = bytes.length; i < len; i++)
                    empty = 13 * empty ^ ByteHelper.toInt(bytes[i]);
                hData = empty;
            } finally {
                encoder.dispose();
            }

            int hOrigin = FloatFormatter.getHashCode(brush.getOrigin());

            int hMatrix = brush.getTransform().hashCode();
            int hWrapMode = brush.getWrapMode();


            int hColorTable;
            if (brush.getColorTable() != null) {
                hColorTable = 137;
                Color2[] src = brush.getColorTable();
                for (int i = 0, len = src.length; i < len; i++)
                    hColorTable = 13 * hColorTable ^ src[i].hashCode();
            } else {
                // A missing color table contributes -1 instead of a folded value.
                hColorTable = -1;
            }

            // Combines the six part hashes in a fixed order with the same 13-multiply-and-XOR step
            // used for the bytes.
            this.hash = 137;
            this.hash = 13 * this.hash ^ hSrc;
            this.hash = 13 * this.hash ^ hData;
            this.hash = 13 * this.hash ^ hOrigin;
            this.hash = 13 * this.hash ^ hMatrix;
            this.hash = 13 * this.hash ^ hWrapMode;
            this.hash = 13 * this.hash ^ hColorTable;
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        public boolean equals(Object obj) {
            // Keys match when their combined hashes match, so the value built in the constructor
            // alone decides lookups.
            if (!(obj instanceof PatternKey)) return false;
            PatternKey other = (PatternKey) obj;
            return this.hash == other.hash;
        }
    }

    private static class CacheEntry {
        private CacheKey key;
        private PatternBrush brush;

        public CacheEntry(CacheKey key, PatternBrush brush) {
            this.key = key;
            this.brush = brush;
        }

        public PatternBrush getBrush() {
            return this.brush;
        }

        public CacheKey getKey() {
            return this.key;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Lets an entry compare equal to either a bare key or another entry, in both cases by
            // comparing keys.
            CacheKey objAsKey = TypeConverter.as(obj, CacheKey.class);
            if (!ObjectEquality.referenceEquals(null, objAsKey)) return this.key.equals(objAsKey);
            CacheEntry objAsEntry = TypeConverter.as(obj, CacheEntry.class);
            if (!ObjectEquality.referenceEquals(null, objAsEntry)) return this.key.equals(objAsEntry.key);
            return false;
        }
    }
}
