/*
 * Caches patterns built from image brushes so that an equal brush can reuse an existing pattern.
 * Each key is a BrushCacheKey whose hash combines the brush's source, data, scale, transform,
 * spread mode and colors. A HashMap maps each key to a CacheEntry holding the pattern. Only brush
 * type 2 is accepted: add, contains and get all build a key first, and createKey throws for any
 * other type, so callers should check isCacheable before using the other methods.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics;

import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.Brush;
import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.Color2;
import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.ImageBrush;
import com.belvovio.metadata.internal.core.render.pdf.internal.encoding.Encodings;
import com.belvovio.metadata.internal.core.render.pdf.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.arrays2.ByteUtils;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.render.pdf.system.exceptions.ArgumentException;

import java.util.HashMap;
import java.util.Map;

public class PatternCache {
    /**
     * Base key whose equals hands the work to matches; an argument that is not a CacheKey reaches
     * matches as null.
     */
    private static abstract class CacheKey {

        @Override
        public boolean equals(Object obj) {
            CacheKey brush = Arithmetic.tryCast(obj, CacheKey.class);
            return matches(brush);
        }

        protected abstract boolean matches(CacheKey item);
    }

    private static class BrushCacheKey extends CacheKey {
        private ImageBrush source;

        public BrushCacheKey(ImageBrush brush) {
            source = brush;

            int sourceHashCode = brush.getSource().hashCode();
            int bytesHashCode = 137;
            // The brush data is converted to bytes with the default encoding, and each byte is
            // folded into its own running hash, which starts at 137.
            byte[] bytes = Encodings.getDefault().getBytes(brush.getData());
            for (int index = 0, length = bytes.length; index < length; index++) {
                byte val = bytes[index];
                bytesHashCode = 13 * bytesHashCode ^ ByteUtils.hashCodeOf(val);
            }

            int scaleHashCode = FloatCompare.hashCodeOf(brush.getScale());
            int matrixHashCode = brush.getTransform().hashCode();
            int spreadModeHashCode = brush.getSpreadMode();
            int attrHashCode;
            if (brush.getColors() != null) {
                int colorsHashCode = 137;
                Color2[] colors = brush.getColors();
                for (int index = 0, length = colors.length; index < length; index++) {
                    int color = colors[index].hashCode();
                    colorsHashCode = 13 * colorsHashCode ^ color;
                }
                attrHashCode = colorsHashCode;
            } else {
                // A missing color array contributes -1 in place of a color hash.
                attrHashCode = -1;
            }
            // Each part is folded in as 13 * hash ^ part; multiplication binds tighter than XOR,
            // so the first step from 137 is 1781 ^ sourceHashCode.
            hash = 137;
            hash = 13 * hash ^ sourceHashCode;
            hash = 13 * hash ^ bytesHashCode;
            hash = 13 * hash ^ scaleHashCode;
            hash = 13 * hash ^ matrixHashCode;
            hash = 13 * hash ^ spreadModeHashCode;
            hash = 13 * hash ^ attrHashCode;
        }

        private int hash;

        @Override
        public int hashCode() {
            return hash;
        }

        /**
         * Two keys match when their combined hash values are equal.
         */
        @Override
        protected boolean matches(CacheKey item) {
            BrushCacheKey brushKey = Arithmetic.tryCast(item, BrushCacheKey.class);
            if (ObjectUtils.referenceEquals(null, brushKey))
                return false;

            return
                    Equality.areEqual(hash, brushKey.hash);
        }
    }

    /**
     * Pairs a key with its pattern. Its hashCode is the key's, and equals accepts either a
     * CacheKey or another CacheEntry, comparing keys in both cases.
     */
    private static class CacheEntry {
        private CacheKey key;
        private BrushPattern pattern;


        public CacheEntry(CacheKey key, BrushPattern pattern) {
            this.key = key;
            this.pattern = pattern;
        }

        public BrushPattern getPattern() {
            return pattern;
        }

        public CacheKey getKey() {
            return key;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            CacheKey brushKey = Arithmetic.tryCast(obj, CacheKey.class);

            if (!ObjectUtils.referenceEquals(null, brushKey))
                return getKey().equals(brushKey);


            CacheEntry brush = Arithmetic.tryCast(obj, CacheEntry.class);

            if (!ObjectUtils.referenceEquals(null, brush))
                return
                        getKey().equals(brush.getKey());

            return false;
        }

    }

    // Only image brushes (type 2) are cached.
    public static boolean isCacheable(Brush brush) {
        switch (brush.getType()) {
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Lookups rely on each key's precomputed hash and on matches.
     */
    final Map<CacheKey, CacheEntry> entries = new HashMap<CacheKey, CacheEntry>();

    public boolean contains(Brush brush) {
        return entries.containsKey(createKey(brush));
    }

    /**
     * A non-image brush, or a key that is already present, raises an exception instead of
     * replacing the entry; call contains first to avoid the ArgumentException.
     */
    public void add(Brush brush, BrushPattern pattern) {
        switch (brush.getType()) {
            case 2:
                break;
            default:
                throw new UnsupportedOperationException(StringUtils.format("{0} is not supported for caching.",
                        new Object[]{Integer.valueOf(brush.getType())}));
        }

        CacheKey key = createKey(brush);

        if (entries.containsKey(key)) {
            throw new ArgumentException("An element with the same key already exists.");
        }

        entries.put(key, new CacheEntry(key, pattern));
    }

    /**
     * Returns null when no entry matches; a non-image brush throws from createKey.
     */
    public BrushPattern get(Brush brush) {
        CacheKey key = createKey(brush);

        if (entries.containsKey(key)){
            return entries.get(key).getPattern();
        }

        return null;
    }

    private static CacheKey createKey(Brush brush) {
        switch (brush.getType()) {
            case 2:
                return new BrushCacheKey((ImageBrush) brush);
            default:
                throw new UnsupportedOperationException(StringUtils.format("{0} is not supported for caching.",
                        new Object[]{Integer.valueOf(brush.getType())}));
        }
    }
}
