/*
 * Maps a decoded brush plus a transform matrix to an already built PatternResource, so that the
 * same pattern drawn under the same matrix reuses one resource. Only brush type 2, cast to
 * PatternData, can form a key. For any other type, contains, add and get throw
 * ColorProfileException, so callers test isCacheable first. A key's identity is one hash, computed
 * once, over bounds, an image digest, opacity, transform, matrix, wrap mode and colours.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.DecodeResult;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Paint2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.PatternData;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.PatternType;
import com.belvovio.metadata.internal.c.a.s.internal.digest.ContentDigest;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.TagEntry;

public class PatternCache {

    /**
     * Each entry keeps its own key next to the resource. This lets Entry compare itself with
     * either a Key or another Entry.
     */
    private final Dictionary2<Key, Entry> cache = new Dictionary2<>();

    /**
     * Accepts exactly the one brush type that createKey can handle.
     */
    public static boolean isCacheable(DecodeResult pattern) {
        if (2 == pattern.getBrushType()) {
            return true;
        }
        return false;
    }

    public final void clear() {
        cache.clear();
    }

    public final boolean contains(DecodeResult pattern, Paint2 matrix) {
        return cache.containsKey(createKey(pattern, matrix));
    }

    /**
     * Duplicate keys are rejected rather than replaced. Callers therefore check contains or get
     * before building and adding a new resource.
     */
    public final void add(DecodeResult decodeResult, PatternResource pattern, Paint2 matrix) {
        if (2 != decodeResult.getBrushType()) {
            throw new ColorProfileException(StringHelper.format("{0} is not supported for caching.", EnumHelper2.getName(PatternType.class, decodeResult.getBrushType())));
        }

        Key key = createKey(decodeResult, matrix);
        if (cache.containsKey(key)) {
            throw new ArgumentException("An element with the same key already exists.");
        }

        cache.addItem(key, new Entry(key, pattern));
    }

    public final PatternResource get(DecodeResult pattern, Paint2 matrix) {
        Key key = createKey(pattern, matrix);

        // The one-element array acts as an out parameter that tryGetValue fills. On a miss, get
        // returns null instead of throwing.
        Entry[] element = new Entry[]{null};
        boolean contains = cache.tryGetValue(key, element);
        Entry value = element[0];

        if (contains) {
            return value.getValue();
        }

        return null;
    }

    private static Key createKey(DecodeResult decodeResult, Paint2 matrix) {
        if (2 == decodeResult.getBrushType()) {
            // The cast to PatternData is justified only by the brush-type check above it.
            return new PatternKey((PatternData) decodeResult, matrix);
        }

        throw new ColorProfileException(StringHelper.format("{0} is not supported for caching.", EnumHelper2.getName(PatternType.class, decodeResult.getBrushType())));
    }

    private abstract static class Key {
        public boolean equals(Object obj) {
            // Equality is delegated to the subclass's matches. PatternKey.matches returns false
            // when the cast yields null.
            Key key = (Key) TypeConverter.castTo(obj, Key.class);
            return matches(key);
        }

        protected abstract boolean matches(Key other);
    }

    private static class Entry {
        private Key key;
        private PatternResource value;

        public Entry(Key key, PatternResource value) {
            this.key = key;
            this.value = value;
        }

        public final PatternResource getValue() {
            return value;
        }

        public final Key getKey() {
            return key;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        public boolean equals(Object o) {
            Entry entry;
            // Tries the argument as a Key first, then as an Entry. Any other object compares
            // unequal.
            final Key key = (Key) TypeConverter.castTo(o, Key.class);
            if (!ObjectUtil.referenceEquals(null, key)) {
                return getKey().equals(key);
            }
            if (!ObjectUtil.referenceEquals(null, (entry = (Entry) TypeConverter.castTo(o, Entry.class)))) {
                return getKey().equals(entry.getKey());
            }
            return false;
        }
    }

    private static class PatternKey extends Key {
        private PatternData source;
        private int hash;

        public PatternKey(final PatternData source, final Paint2 matrix) {
            this.source = source;

            // Each component is folded into its own running value using h = h * 13 ^ part, seeded
            // with 0x89.
            int hash1 = source.getBounds().hashCode();
            int hash2 = 0x89;
            {
                // The image contributes through the bytes of its digest rather than its raw bytes,
                // and each digest byte is taken unsigned in the range 0 to 255. For a first byte
                // of 5, hash2 becomes 137*13 ^ 5 = 1781 ^ 5 = 1776.
                ContentDigest sha1 = new ContentDigest();
                try {
                    for (final byte b : sha1.computeHash(source.getImageBytes())) {
                        hash2 = hash2 * 0xd ^ TagEntry.toUnsigned(b);
                    }
                } finally {
                    // Disposing in finally releases the digest even when hashing throws.
                    if (sha1 != null) {
                        sha1.dispose();
                    }
                }
            }

            int hash3 = FloatChecks.getHashCode(source.getOpacity());
            int hash4 = source.getTransform().hashCode();
            final int hash5 = matrix.hashCode();
            final int hash6 = EnumHelper2.getHashCode(source.getWrapMode());
            int hash7;
            // A null colour list uses -1, while an empty list leaves 0x89, so the two cases hash
            // differently.
            if (source.getColors() != null) {
                hash7 = 0x89;
                for (final ColorFactory value : source.getColors()) {
                    hash7 = hash7 * 0xd ^ value.hashCode();
                }
            } else {
                hash7 = -1;
            }
            // The seven parts are combined in a fixed order, so reordering these lines changes
            // every key.
            hash = 0x89;
            hash = hash * 0xd ^ hash1;
            hash = hash * 0xd ^ hash2;
            hash = hash * 0xd ^ hash3;
            hash = hash * 0xd ^ hash4;
            hash = hash * 0xd ^ hash5;
            hash = hash * 0xd ^ hash6;
            hash = hash * 0xd ^ hash7;
        }


        @Override
        public int hashCode() {
            return hash;
        }

        /**
         * Two keys match when their precomputed hashes are equal. The pattern fields are not
         * compared again.
         */
        protected boolean matches(Key other) {
            PatternKey key = (PatternKey) TypeConverter.castTo(other, PatternKey.class);
            if (ObjectUtil.referenceEquals(null, key)) {
                return false;
            }
            return IntegerFormatter.areEqual(hash, key.hash);
        }
    }
}
