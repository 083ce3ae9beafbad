/*
 * Wraps a palette and memoizes indexOf, passing every other query straight to the wrapped palette.
 * The constructor picks the lookup cache by palette size: a hash map for up to 256 entries, and
 * dense arrays indexed by the value's low 24 bits for larger palettes. Each cache asks the wrapped
 * palette once per distinct key and keeps the answer for the life of this object.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.external.imaging.core.internal.pixels.ColorPalette2;
import java.util.HashMap;
import java.util.Map;

public final class CachedPalette implements ColorPalette2 {
    private final ColorPalette2 source;
    private final CacheBase cache;

    public CachedPalette(ColorPalette2 palette) {
        // The array caches allocate 16,777,216 slots up front, about 48 MiB for ShortCache (short
        // values plus byte flags) and 80 MiB for IntCache.
        if (palette.getCount() <= 256) {
            this.cache = new MapCache(palette);
        } else if (palette.getCount() <= 65536) {
            this.cache = new ShortCache(palette);
        } else {
            this.cache = new IntCache(palette);
        }
        this.source = palette;
    }

    @Override
    public int getCount() {
        return source.getCount();
    }

    @Override
    public int[] getArgbValues() {
        return source.getArgbValues();
    }

    @Override
    public Color2[] getColors() {
        return source.getColors();
    }

    @Override
    public boolean hasAlpha() {
        return source.hasAlpha();
    }

    @Override
    public int indexOf(int value) {
        return cache.indexOf(value);
    }

    @Override
    public int indexOf(Color2 value) {
        // Uses the color's packed value, so both overloads share one cache.
        return indexOf(value.getValue());
    }

    @Override
    public int getArgbAt(int index) {
        return source.getArgbAt(index);
    }

    @Override
    public Color2 getColorAt(int index) {
        return source.getColorAt(index);
    }

    private static class MapCache extends CacheBase {
        private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();

        public MapCache(ColorPalette2 palette) {
            super(palette);
        }

        @Override
        public int indexOf(int value) {
            // Keyed by the full 32-bit value; a miss asks the wrapped palette and stores whatever
            // it returns, so later lookups of that value skip the wrapped palette.
            Integer index = cache.get(value);
            if (index == null) {
                index = source.indexOf(value);
                cache.put(value, index);
            }
            return index;
        }
    }

    private static class ByteCache extends CacheBase {
        private final byte[] values = new byte[0x1000000];
        private final byte[] cache = new byte[0x1000000];

        public ByteCache(ColorPalette2 palette) {
            super(palette);
        }

        @Override
        public int indexOf(int value) {
            int v_24 = value & 0xFFFFFF;
            byte index;
            if ((cache[v_24] & 0xFF) > 0) {
                index = values[v_24];
            } else {
                index = (byte) source.indexOf(value);
                cache[v_24] = 1;
                values[v_24] = index;
            }
            return (int) index & 0xFF;
        }
    }

    private static class ShortCache extends CacheBase {
        private final short[] values = new short[0x1000000];
        private final byte[] cache = new byte[0x1000000];

        public ShortCache(ColorPalette2 palette) {
            super(palette);
        }

        @Override
        public int indexOf(int value) {
            // Only the low 24 bits pick the slot, here and in IntCache, so values that differ only
            // in the top byte share an entry and get the index found for the first of them.
            int v_24 = value & 0xFFFFFF;
            short index;
            // A separate flag array marks filled slots, because 0 is also a valid stored index.
            if ((cache[v_24] & 0xFF) > 0) {
                index = values[v_24];
            } else {
                index = (short) source.indexOf(value);
                cache[v_24] = 1;
                values[v_24] = index;
            }
            // Masks the short so indices 32768..65535 come back positive.
            return (int) index & 0xFFFF;
        }
    }

    private static class IntCache extends CacheBase {
        private final int[] values = new int[0x1000000];
        private final byte[] cache = new byte[0x1000000];

        public IntCache(ColorPalette2 palette) {
            super(palette);
        }

        @Override
        public int indexOf(int value) {
            int v_24 = value & 0xFFFFFF;
            int index;
            if ((cache[v_24] & 0xFF) > 0) {
                index = values[v_24];
            } else {
                index = source.indexOf(value);
                cache[v_24] = 1;
                values[v_24] = index;
            }
            return index;
        }
    }

    /**
     * Holds the wrapped palette as the source for every strategy; subclasses supply only indexOf.
     */
    private static abstract class CacheBase {
        protected final ColorPalette2 source;

        protected CacheBase(ColorPalette2 palette) {
            this.source = palette;
        }

        public abstract int indexOf(int value);
    }
}
