/*
 * Memoizes getColorIndex of a wrapped ColorPalette while passing entry count, entries, compactness
 * and getColor straight through to it. The constructor picks one of three caches from the
 * palette's entry count, and each getColorIndex call goes through it: the first call for a key
 * asks the palette and stores the answer, later calls reuse it. The two table-based caches
 * allocate their full arrays up front.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixels;

import com.belvovio.metadata.internal.shared.libs.imaging.internal.contracts.ColorPalette;

import java.util.HashMap;
import java.util.Map;

public final class PixelLookupCache implements ColorPalette {
    private final ColorPalette source;
    private final LookupBase cache;

    public PixelLookupCache(ColorPalette source) {
        // The cache layout depends on how many entries the palette has
        if (source.getEntriesCount()<=256)
        {
           this.cache = new HashedLookup(source);
        }
        else if (source.getEntriesCount()<=65536)
        {
            this.cache = new ShortTableLookup(source);
        }
        else
        {
            this.cache = new IntTableLookup(source);
        }
        this.source = source;
    }

    @Override
    public int getEntriesCount()
    {
        return source.getEntriesCount();
    }

    @Override
    public int[] getEntries()
    {
        return source.getEntries();
    }

    @Override
    public boolean isCompact()
    {
        return source.isCompact();
    }

    @Override
    public int getColorIndex(int index)
    {
        return cache.lookup(index);
    }

    @Override
    public int getColor(int index)
    {
        return source.getColor(index);
    }

    private static class HashedLookup extends LookupBase
    {
        private final Map<Integer,Integer> map = new HashMap<Integer,Integer>();

        public HashedLookup(ColorPalette source)
        {
            super(source);
        }

        @Override
        public int lookup(int index)
        {
            // Keys on the full int, so each distinct index gets its own entry and memory grows
            // with the number of distinct lookups.
            Integer obj = map.get(index);
            if (obj == null) {
                obj = source.getColorIndex(index);
                map.put(index, obj);
            }
            return obj;
        }
    }

    private static class ShortTableLookup extends LookupBase
    {
        private final short[] values = new short[1 << 24];
        private final byte[] computed = new byte[1 << 24];

        public ShortTableLookup(ColorPalette source)
        {
            super(source);
        }

        @Override
        public int lookup(int index)
        {
            short value;
            // Results are cached by the lower 24 bits of the key
            int key  = index & 0xffffff;
            // The flag array marks filled slots, since 0 is a valid cached result and cannot mean
            // empty. Inputs that agree in their low 24 bits share one slot, and the first result
            // computed is returned for all of them.
            if ((0xFF& computed[key]) > 0)
            {
                value = values[key];
            }
            else
            {
                value = (short)source.getColorIndex(index);
                computed[key] = 1;
                values[key] = value;
            }
            // Masking makes the stored short read back unsigned: an index of 40000 is stored as
            // −25536 and returned as 40000.
            return value & 0xffff;
        }
    }

    private static class IntTableLookup extends LookupBase
    {
        private final int[] values = new int[1 << 24];
        private final byte[] computed = new byte[1 << 24];

        public IntTableLookup(ColorPalette source)
        {
            super(source);
        }

        @Override
        public int lookup(int index)
        {
            int value;
            // Results are cached by the lower 24 bits of the key
            int key  = index & 0xffffff;
            if ((0xFF& computed[key]) > 0)
            {
                value = values[key];
            }
            else
            {
                value = source.getColorIndex(index);
                computed[key] = 1;
                values[key] = value;
            }
            return value;
        }
    }

    private static abstract class LookupBase
    {
        /**
         * Palette that subclasses query on a cache miss.
         */
        protected final ColorPalette source;

        protected LookupBase(ColorPalette source)
        {
            this.source = source;
        }

        public abstract int lookup(int index);
    }

}
