package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a cache of patterns.
 */
public class PatternCache {

    /**
     * Only image brushes (type 2) ever become keys, so the map holds image brush patterns only.
     */
    final Map<CacheKey, CacheEntry> entries;

    /**
     * Initializes a new instance of the PatternCache class.
     */
    public PatternCache() {
        this.entries = new HashMap<CacheKey, CacheEntry>();
    }

    /**
     * Returns a value indicating whether specified pattern brush supports caching.
     *
     * @param brush The pattern brush.
     * @return True, if the pattern brush supports caching
     */
    public static boolean isCacheable(Brush2 brush) {
        // Image brushes are the only type that can be cached. addEntry and createKey throw for
        // every other type.
        if (2 == brush.getType()) {
            return true;
        }
        return false;
    }

    /**
     * Determines whether the PatternCache contains an entry with the specified brush.
     *
     * @param brush The brush.
     * @return True, if PatternCache contains key for the specified brush; otherwise False.
     */
    public boolean containsKey(Brush2 brush) {
        // Throws for non-image brushes instead of returning false, so check isCacheable first.
        return this.entries.containsKey(createKey(brush));
    }

    /**
     * Adds an element with the provided brush and pattern to the PatternCache.
     *
     * @param brush   The brush.
     * @param pattern The pattern.
     */
    public void addEntry(Brush2 brush, BrushPattern pattern) {
        if (2 != brush.getType()) {
            throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.",
                    new Object[]{brush.getType()}));
        }
        CacheKey key = createKey(brush);
        if (this.entries.containsKey(key)) {
            // Duplicates are refused. Because keys compare by hash alone, a different brush that
            // collides also counts as a duplicate.
            throw new ArgumentException("An element with the same key already exists.");
        }
        this.entries.put(key, new CacheEntry(key, pattern));
    }

    /**
     * Gets the pattern associated with the specified brush.
     *
     * @param brush The brush.
     * @return The pattern if it's cached; otherwise null.
     */
    public BrushPattern getPattern(Brush2 brush) {
        // Throws for a non-cacheable brush, like containsKey does.
        CacheKey key = createKey(brush);
        BrushPattern pattern = null;
        if (this.entries.containsKey(key)) {
            pattern = this.entries.get(key).getPattern();
        }
        return pattern;
    }

    private static CacheKey createKey(Brush2 brush) {
        CacheKey result = null;

        switch (brush.getType()) {
            case 2:
                result = new ImageBrushKey((ImageBrush)brush);
                break;

            default:
                throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.",
                        new Object[]{brush.getType()}));
        }

        return result;
    }

    /**
     * The key class that describes a unique image brush pattern.
     */
    private static class ImageBrushKey extends CacheKey {

        private ImageBrush brush;
        private int hash;

        public ImageBrushKey(ImageBrush brush) {
            this.brush = brush;

            // The key mixes source, a digest of the content bytes, opacity, matrix, flags and
            // colors. Two brushes with equal values for all of these share one cached pattern.
            int sourceHash = brush.getSource().hashCode();
            int contentHash = 137;
            // The content is digested here, so each key creation reads the whole image data.
            byte[] digest = HashProvider.getInstance().computeHash(brush.getContent());
            for (byte b : digest) {
                contentHash = (13 * contentHash) ^ (ByteHelper.toInt(b));
            }

            int opacityHash = FloatHelper.floatToIntBits(brush.getOpacity());
            int matrixHash = brush.getMatrix().hashCode();
            int flagsHash = brush.getFlags();
            // -1 marks a brush with no color list, so it differs from one with an empty list,
            // which gives 137.
            int colorsHash = -1;
            if (brush.getColors() != null) {
                colorsHash = 137;
                for (DrColor color : brush.getColors()) {
                    colorsHash = (13 * colorsHash) ^ (color.hashCode());
                }
            }

            // Each component is folded in with hash = 13*hash XOR part, so the order of the
            // components changes the result.
            this.hash = 137;
            this.hash = (13 * this.hash) ^ (sourceHash);
            this.hash = (13 * this.hash) ^ (contentHash);
            this.hash = (13 * this.hash) ^ (opacityHash);
            this.hash = (13 * this.hash) ^ (matrixHash);
            this.hash = (13 * this.hash) ^ (flagsHash);
            this.hash = (13 * this.hash) ^ (colorsHash);
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        protected boolean matches(CacheKey obj) {
            ImageBrushKey key = ValueConverter.castTo(obj, ImageBrushKey.class);
            if (ObjectUtils.referenceEquals(null, key)) {
                return false;
            }

            // Equality is decided by the 32-bit hash alone. Brushes that collide are treated as
            // the same entry.
            return IntFormatter.areEqual(this.hash, key.hash);
        }
    }

    /**
     * The base class for cache keys.
     */
    private static abstract class CacheKey {
        @Override
        public boolean equals(Object obj) {
            // Any object that is not a CacheKey is handed to matches as null, and the subclasses
            // return false for that.
            return this.matches(ValueConverter.castTo(obj, CacheKey.class));
        }

        protected abstract boolean matches(CacheKey obj);
    }

    /**
     * Represents a cache entry.
     */
    private static class CacheEntry {
        private CacheKey key;
        private BrushPattern pattern;

        public CacheEntry(CacheKey key, BrushPattern pattern) {
            this.key = key;
            this.pattern = pattern;
        }

        public BrushPattern getPattern() {
            return this.pattern;
        }

        public CacheKey getKey() {
            return this.key;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode();
        }

        /**
         * Compares equal to either a bare key or another entry with an equal key.
         */
        @Override
        public boolean equals(Object obj) {
            CacheKey key = ValueConverter.castTo(obj, CacheKey.class);
            if (!ObjectUtils.referenceEquals(null, key)) {
                return this.getKey().equals(key);
            }
            CacheEntry entry = ValueConverter.castTo(obj, CacheEntry.class);
            if (!ObjectUtils.referenceEquals(null, entry)) {
                return this.getKey().equals(entry.getKey());
            }
            return false;
        }
    }
}
