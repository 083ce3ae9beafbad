/*
 * Wraps a Palette and memoizes findIndex results, while entry count, entries, ordering and
 * getColor pass straight to the wrapped palette. The constructor picks one cache strategy from the
 * entry count: a hash map for small palettes, or pairs of 16,777,216-slot arrays keyed by the low
 * 24 bits of the colour. Each cached index is computed once by the wrapped palette's findIndex on
 * first request and is never refreshed.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.c.a.psd.internal.pixels.Palette;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents palette, cached for quick look up.
 */
public final class CachedPalette implements Palette {
    private final LookupBase cache;
    private final Palette palette;


    /**
     * Initializes a new instance of the {@link CachedPalette} class.
     *
     * @param palette The palette.
     */
    public CachedPalette(Palette palette) {
        // Up to 256 entries use the lazily filled map. Up to 65536 use short slots (32 MiB plus a
        // 16 MiB flag array); larger palettes use int slots (64 MiB plus 16 MiB). The arrays are
        // allocated up front.
        if (palette.getEntryCount() <= 256) {
            this.cache = new MapLookup(palette);
        } else if (palette.getEntryCount() <= 65536) {
            this.cache = new ShortLookup(palette);
        } else {
            this.cache = new IntLookup(palette);
        }
        this.palette = palette;

    }


    /**
     * Gets number of colors in the palette.
     *
     * @return Number of colors in the palette.
     */
    @Override
    public int getEntryCount() {
        return this.palette.getEntryCount();
    }

    @Override
    public int[] getEntries() {
        return this.palette.getEntries();
    }

    @Override
    public boolean isOrdered() {
        return this.palette.isOrdered();
    }

    @Override
    public int findIndex(int color) {
        return this.cache.compute(color);
    }

    @Override
    public int getColor(int index) {
        return this.palette.getColor(index);
    }


    private static abstract class LookupBase {
        protected final Palette source;


        protected LookupBase(Palette palette) {
            this.source = palette;
        }


        public abstract int compute(int color);
    }

    private static class MapLookup extends LookupBase {
        private final Map<Integer, Integer> map = new HashMap<Integer, Integer>();


        public MapLookup(Palette palette) {
            super(palette);
        }

        @Override
        public int compute(int color) {
            // Keyed by the full 32-bit colour, so colours differing only in the top byte are
            // cached separately.
            Integer index = this.map.get(color);
            if (index == null) {
                index = this.source.findIndex(color);
                this.map.put(color, index);
            }
            return index;
        }
    }

    private static class ShortLookup extends LookupBase {
        /**
         * One slot for every value of the low 24 bits of a colour, paired with a flag array that
         * marks filled slots.
         */
        private final short[] values = new short[1 << 24];
        private final byte[] filled = new byte[1 << 24];


        public ShortLookup(Palette palette) {
            super(palette);
        }

        @Override
        public int compute(int color) {
            // The top 8 bits are dropped from the key, so colours that differ only there share one
            // slot and all get the index computed for the first of them.
            int key = color & 0xffffff;
            short value;
            // A separate flag is needed because 0 is a valid index and cannot mark an empty slot.
            if ((this.filled[key] & 0xff) > 0) {
                value = this.values[key];
            } else {
                value = (short) this.source.findIndex(color);
                this.filled[key] = 1;
                this.values[key] = value;
            }
            // Indices above 32767 are stored as negative shorts; the 0xffff mask restores them, so
            // 40000 stored as -25536 comes back as 40000.
            return value & 0xffff;
        }
    }

    private static class IntLookup extends LookupBase {
        /**
         * Same keying as ShortLookup but with int slots, so indices beyond 65535 fit.
         */
        private final int[] values = new int[1 << 24];
        private final byte[] filled = new byte[1 << 24];


        public IntLookup(Palette palette) {
            super(palette);
        }

        @Override
        public int compute(int color) {
            int key = color & 0xffffff;
            int value;
            if ((this.filled[key] & 0xff) > 0) {
                value = this.values[key];
            } else {
                value = this.source.findIndex(color);
                this.filled[key] = 1;
                this.values[key] = value;
            }
            return value;
        }
    }
}
