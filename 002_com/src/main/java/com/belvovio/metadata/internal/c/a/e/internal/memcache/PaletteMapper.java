/*
 * Wraps a palette so that color-to-index lookups are answered from a cache, while entry count,
 * entries, the fused flag and index-to-color lookups go straight to the wrapped palette. The
 * constructor picks one cache by palette size, and each cache asks the wrapped palette only the
 * first time a key is seen, then returns the stored index.
 */
package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.Palette;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * Palette wrapper that caches color index lookups.
 */
final public class PaletteMapper implements Palette {
    private final Palette source;
    private final LookupBase cache;

    /**
     * Initializes a new instance of the {@link PaletteMapper} class.
     *
     * @param source Source palette.
     */
    public PaletteMapper(Palette source) {
        // Up to 256 entries a HashMap is used; up to 65536 the indices fit in 16 bits and go into
        // a short array; larger palettes need an int array. Both arrays hold 16,777,216 slots, so
        // they cost 32 MiB or 64 MiB plus 16 MiB of flags.
        if (source.getEntriesCount() <= 256) {
            this.cache = new MapCache(source);
        } else if (source.getEntriesCount() <= 65536) {
            this.cache = new ShortArrayCache(source);
        } else {
            this.cache = new IntArrayCache(source);
        }
        this.source = source;
    }

    /**
     * Gets number of entries in the palette.
     */
    @Override
    public int getEntriesCount() {
        return this.source.getEntriesCount();
    }

    /**
     * Gets array of color entries.
     */
    @Override
    public int[] getEntries() {
        return this.source.getEntries();
    }

    /**
     * Gets value, indicating if color + alpha is fused in one entry
     */
    @Override
    public boolean isColorAlphaFused() {
        return this.source.isColorAlphaFused();
    }

    /**
     * Gets the palette index for the specified color.
     *
     * @param cai Color to look for.
     * @return Palette index.
     */
    @Override
    public int getColorIndex(int cai) {
        return this.cache.lookup(cai);
    }

    /**
     * Gets the color at the specified index.
     *
     * @param index Index to look for.
     * @return Color integer.
     */
    @Override
    public int getColor(int index) {
        return this.source.getColor(index);
    }

    private static class MapCache extends LookupBase {
        private final Map<Integer, Integer> map;

        public MapCache(Palette source) {
            super(source);
            this.map = new HashMap<Integer, Integer>();
        }

        @Override
        public int lookup(int color) {
            // The map keys on the full color int and keeps whatever index the source returns, so
            // it grows by one entry per distinct color queried.
            Integer colorAlpha = map.get(color);
            if (colorAlpha == null) {
                colorAlpha = source.getColorIndex(color);
                map.put(color, colorAlpha);
            }
            return colorAlpha;
        }
    }

    private static class ShortArrayCache extends LookupBase {
        private final short[] values;
        private final byte[] flags;
        private final static int maxColor = 0xFFFFFF;

        public ShortArrayCache(Palette source) {
            super(source);
            this.values = new short[maxColor + 1];
            this.flags = new byte[maxColor + 1];
        }

        @Override
        public int lookup(int color) {
            short result;
            // Only the low 24 bits pick the slot, so colors that differ in the top byte share one
            // cached index.
            int ptr = color & maxColor;
            // A slot counts as filled when its flag, converted by NumberUtil.toInt, is positive;
            // the miss branch below sets it to 1.
            if (NumberUtil.toInt(flags[ptr], 6) > 0)
                result = values[ptr];
            else {
                result = NumberUtil.toShort(source.getColorIndex(color), 9);
                flags[ptr] = 1;
                values[ptr] = result;
            }
            // Masking reads the stored short as unsigned, so an index of 40000 kept as -25536
            // comes back as 40000.
            return result & 0xFFFF;
        }
    }

    private static class IntArrayCache extends LookupBase {
        private final int[] values;
        private final byte[] flags;
        private final static int maxColor = 0xFFFFFF;

        public IntArrayCache(Palette source) {
            super(source);
            this.values = new int[maxColor + 1];
            this.flags = new byte[maxColor + 1];
        }

        @Override
        public int lookup(int color) {
            int result;
            int ptr = color & maxColor;
            if (NumberUtil.toInt(flags[ptr], 6) > 0)
                result = values[ptr];
            else {
                result = source.getColorIndex(color);
                flags[ptr] = 1;
                values[ptr] = result;
            }
            return result;
        }
    }

    /**
     * Gives each cache its own reference to the wrapped palette, used to fill misses.
     */
    private static abstract class LookupBase {
        protected final Palette source;

        protected LookupBase(Palette source) {
            this.source = source;
        }

        public abstract int lookup(int color);
    }
}
