/*
 * Wraps a palette and memoizes colour-to-index lookups; every other call goes straight to the
 * wrapped palette. The constructor picks the cache form by colour count: a hash map keyed by the
 * full ARGB value for up to 256 colours, a table of shorts for up to 65536, and a table of ints
 * beyond that. Each table has 2^24 slots indexed by the low 24 bits of the colour, with a parallel
 * byte array that marks filled slots, so alpha is not part of a table key. Entries are filled on
 * first lookup and never removed, and nothing here synchronizes access.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette;

import java.util.HashMap;
import java.util.Map;

// Palette wrapper that memoizes colour lookups; the cache layout depends on the palette size.
public final class CachedPalette implements Palette
{
    /**
     * Wrapped palette; it answers every call except index lookups.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette palette;
    private final CacheBase cache;
    
    public CachedPalette(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette palette) {
        // The limits are inclusive: 256 colours get the map, 257 to 65536 the short table, and
        // 65537 the int table.
        if (palette.getColorCount() <= 256) {
            this.cache = new MapCache(palette);
        }
        else if (palette.getColorCount() <= 65536) {
            // Allocates 16,777,216 shorts plus as many flag bytes, about 48 MiB, at once.
            this.cache = new ShortCache(palette);
        }
        else {
            // Takes about 80 MiB at once: 64 MiB of ints plus 16 MiB of flags.
            this.cache = new IntCache(palette);
        }
        this.palette = palette;
    }
    
    @Override
    public int getColorCount() {
        return this.palette.getColorCount();
    }
    
    @Override
    public int[] getRawValues() {
        return this.palette.getRawValues();
    }
    
    @Override
    public Color2[] getColors() {
        return this.palette.getColors();
    }
    
    @Override
    public boolean isIndexed() {
        return this.palette.isIndexed();
    }
    
    @Override
    public int indexOfArgb(final int argb) {
        // indexOf also ends here, so lookups by colour object and by ARGB value share one cache.
        return this.cache.lookup(argb);
    }
    
    @Override
    public int indexOf(final Color2 color) {
        return this.indexOfArgb(color.toArgb());
    }
    
    @Override
    public int getRawValue(final int index) {
        return this.palette.getRawValue(index);
    }
    
    @Override
    public Color2 getColor(final int index) {
        return this.palette.getColor(index);
    }
    
    private abstract static class CacheBase
    {
        protected final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette source;
        
        protected CacheBase(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette source) {
            this.source = source;
        }
        
        /**
         * Returns the palette index for an ARGB value, asking the source palette the first time a
         * key is seen.
         */
        public abstract int lookup(final int p0);
    }
    
    private static class MapCache extends CacheBase
    {
        /**
         * Grows by one entry for each distinct ARGB value looked up; all 32 bits, alpha included,
         * form the key.
         */
        private final Map<Integer, Integer> cache;
        
        public MapCache(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette palette) {
            super(palette);
            this.cache = new HashMap<Integer, Integer>();
        }
        
        @Override
        public int lookup(final int argb) {
            Integer index = this.cache.get(argb);
            if (index == null) {
                // Whatever the source returns is stored and given back on later lookups of the
                // same value.
                index = this.source.indexOfArgb(argb);
                this.cache.put(argb, index);
            }
            return index;
        }
    }
    
    private static class ByteCache extends CacheBase
    {
        private final byte[] values;
        private final byte[] filled;
        
        public ByteCache(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette palette) {
            super(palette);
            this.values = new byte[16777216];
            this.filled = new byte[16777216];
        }
        
        @Override
        public int lookup(final int argb) {
            final int key = argb & 0xFFFFFF;
            byte index;
            if ((this.filled[key] & 0xFF) > 0) {
                index = this.values[key];
            }
            else {
                index = (byte)this.source.indexOfArgb(argb);
                this.filled[key] = 1;
                this.values[key] = index;
            }
            return index & 0xFF;
        }
    }
    
    private static class ShortCache extends CacheBase
    {
        private final short[] values;
        private final byte[] filled;
        
        public ShortCache(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette palette) {
            super(palette);
            this.values = new short[16777216];
            this.filled = new byte[16777216];
        }
        
        @Override
        public int lookup(final int argb) {
            // Only the RGB bits form the key, so 0x80FF0000 and 0xFFFF0000 share one slot, and the
            // index stored first answers both.
            final int key = argb & 0xFFFFFF;
            short index;
            // The separate flag lets a stored index of 0 be told apart from a slot that is still
            // empty in the zero-filled array.
            if ((this.filled[key] & 0xFF) > 0) {
                index = this.values[key];
            }
            else {
                index = (short)this.source.indexOfArgb(argb);
                this.filled[key] = 1;
                this.values[key] = index;
            }
            // Stored as a signed short and read back unsigned: 40000 is kept as -25536 and
            // returned as 40000.
            return index & 0xFFFF;
        }
    }
    
    private static class IntCache extends CacheBase
    {
        private final int[] values;
        private final byte[] filled;
        
        public IntCache(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette palette) {
            super(palette);
            this.values = new int[16777216];
            this.filled = new byte[16777216];
        }
        
        @Override
        public int lookup(final int argb) {
            // Same RGB-only key as the short table, but the full int index is kept.
            final int key = argb & 0xFFFFFF;
            int index;
            if ((this.filled[key] & 0xFF) > 0) {
                index = this.values[key];
            }
            else {
                index = this.source.indexOfArgb(argb);
                this.filled[key] = 1;
                this.values[key] = index;
            }
            return index;
        }
    }
}
