/*
 * Caches built pattern objects by pattern content, so equal shading definitions reuse one
 * PatternObject. It handles only patterns of kind 2, which are cast to ShadingDefinition and
 * wrapped in a PatternKey whose hash is computed once from the bounds, data digest, alpha, colour
 * space, type and stops. The map stores CacheEntry values under those keys, and every lookup
 * builds a fresh key from the pattern. Callers check isCacheable first, because contains, add and
 * get throw for any other kind.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.Md5Digest;
import com.belvovio.metadata.internal.engine.core.render.port.system.Atan2Function;
import com.belvovio.metadata.internal.engine.core.render.port.system.MessageFormatter;
import com.belvovio.metadata.internal.engine.core.render.port.system.ObjectHelper;

import java.util.HashMap;
import java.util.Objects;

class PatternCache
{
    /**
     * Maps each PatternKey to the CacheEntry that holds its PatternObject.
     */
    final HashMap entries = new HashMap();

    public boolean isCacheable(Pattern pattern)
    {
        // only kind 2 (shading) can be cached
        if (2 == pattern.getKind())
        {
            return true;
        }
        return false;
    }

    public boolean contains(Pattern pattern)
    {
        // Builds a new key, which digests the pattern data again, so each call pays that cost.
        return entries.containsKey(toKey(pattern));
    }

    public void add(Pattern pattern, PatternObject value)
    {
        if (2 != pattern.getKind())
        {
            throw new UnsupportedOperationException(MessageFormatter.format("{0} is not supported for caching.",
                    new Object[] { pattern.getKind() }));
        }

        CacheKey key = toKey(pattern);
        // A duplicate is refused rather than replaced; call contains first when the pattern may
        // already be cached.
        if (entries.containsKey(key))
        {
            throw new IllegalArgumentException("An element with the same key already exists.");
        }

        this.entries.put(key, new CacheEntry(key, value));
    }

    public PatternObject get(Pattern pattern)
    {
        CacheKey key = toKey(pattern);

        // A missing key gives null rather than an exception.
        return entries.containsKey(key)
                ? ((CacheEntry) entries.get(key)).getValue()
                : null;
    }

    private CacheKey toKey(Pattern pattern)
    {
        if (2 == pattern.getKind())
        {
            // Every kind 2 pattern is cast to ShadingDefinition; any other class throws
            // ClassCastException here.
            return new PatternKey((ShadingDefinition) pattern);
        }

        throw new UnsupportedOperationException(MessageFormatter.format("{0} is not supported for caching.",
                new Object[] { pattern.getKind() }));
    }

    private abstract class CacheKey
    {
        @Override
        public boolean equals(Object obj)
        {
            // Equality is handed to matches in the subclass after casting the argument to
            // CacheKey.
            return matches(Atan2Function.cast(obj, CacheKey.class));
        }

        protected abstract boolean matches(CacheKey obj);
    }

    private class CacheEntry
    {
        private CacheKey key;
        private PatternObject value;

        public CacheEntry(CacheKey key, PatternObject value)
        {
            this.key = key;
            this.value = value;
        }

        public PatternObject getValue()
        {
            return value;
        }

        public CacheKey getKey()
        {
            return key;
        }

        @Override
        public int hashCode()
        {
            // Hashes like its key, so an entry and its key fall in the same bucket.
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            // An entry is equal to a bare key with the same content, and also to another entry
            // holding such a key.
            CacheKey cacheKey = Atan2Function.cast(obj, CacheKey.class);
            if (!ObjectHelper.areEqual(null, cacheKey))
            {
                return getKey().equals(cacheKey);
            }

            CacheEntry entry = Atan2Function.cast(obj, CacheEntry.class);
            if (!ObjectHelper.areEqual(null, entry))
            {
                return getKey().equals(entry.getKey());
            }

            return false;
        }
    }

    private class PatternKey extends CacheKey
    {
        private ShadingDefinition pattern;
        private int hash;

        public PatternKey(ShadingDefinition pattern)
        {
            this.pattern = pattern;

            // compute hash code of the pattern
            int shadingHash = pattern.getBounds().hashCode();
            int dataHash = 137;
            // The data is first reduced to its MD5 digest, and only the digest bytes feed the
            // hash.
            for (byte item : Md5Digest.hash(pattern.getData()))
            {
                dataHash = 13 * dataHash ^ new Byte(item).hashCode();
            }

            int alphaHash = new Float(pattern.getAlpha()).hashCode();
            int spaceHash = pattern.getColorSpace().hashCode();
            int typeHash = new Integer(pattern.getType()).hashCode();

            int stopsHash;
            if (pattern.getStops() != null)
            {
                stopsHash = 137;
                for (ColorValue item : pattern.getStops())
                {
                    stopsHash = 13 * stopsHash ^ item.hashCode();
                }
            }
            else
            {
                // Null stops get the fixed value -1, so they still add to the hash.
                stopsHash = -1;
            }

            // combine all the hashes
            this.hash = 137;
            // Starting from 137, the first step gives 1781 XOR shadingHash; each further part is
            // mixed the same way, so the order of the parts changes the result.
            this.hash = 13 * hash ^ shadingHash;
            this.hash = 13 * hash ^ dataHash;
            this.hash = 13 * hash ^ alphaHash;
            this.hash = 13 * hash ^ spaceHash;
            this.hash = 13 * hash ^ typeHash;
            this.hash = 13 * hash ^ stopsHash;
        }

        @Override
        public int hashCode()
        {
            return hash;
        }

        @Override
        protected boolean matches(CacheKey obj)
        {
            PatternKey other = Atan2Function.cast(obj, PatternKey.class);
            // A null cast result means no match. Otherwise the stored hashes are compared first
            // and deepEquals then checks each part, comparing arrays element by element, so two
            // keys never match on a hash collision alone.
            if (ObjectHelper.areEqual(null, other))
            {
                return false;
            }

            // Two keys match when their combined hashes are equal and the stored patterns have
            // equal content.
            return this.hash == other.hash
                    && Objects.deepEquals(pattern.getBounds(), other.pattern.getBounds())
                    && Objects.deepEquals(pattern.getData(), other.pattern.getData())
                    && Objects.deepEquals(pattern.getAlpha(), other.pattern.getAlpha())
                    && Objects.deepEquals(pattern.getColorSpace(), other.pattern.getColorSpace())
                    && pattern.getType() == other.pattern.getType()
                    && Objects.deepEquals(pattern.getStops(), other.pattern.getStops());
        }
    }
}
