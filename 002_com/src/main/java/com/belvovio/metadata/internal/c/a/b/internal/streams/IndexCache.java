/*
 * Wraps a color palette so that color-to-index lookups are memoized, while count, entries,
 * transparency and index-to-value queries go straight to the wrapped palette. The constructor
 * picks one of six caches by palette size and by whether any entry is not fully opaque. Each cache
 * keeps its own map from pixel key to index and asks the wrapped palette only on a miss. The
 * caches derive from SourceDelegate, which supports lookup alone, so IndexCache keeps the original
 * palette for every other call.
 */
package com.belvovio.metadata.internal.c.a.b.internal.streams;

import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.ColorPalette;

/// <summary>
/// A palette wrapper that adds a color-to-index lookup cache.
/// </summary>
public final class IndexCache implements ColorPalette {
    /**
     * The wrapped palette; it serves every query other than lookup.
     */
    private final ColorPalette source;
    /**
     * Either one of the caches below or, if building an alpha cache ran out of memory, the wrapped
     * palette itself.
     */
    private final ColorPalette lookup;


    /// <summary>
    /// Initializes a new instance of the IndexCache class.
    /// </summary>
    ///
    /// <param name="palette">The original palette to be cached.</param>
    public IndexCache(ColorPalette palette) {
        boolean hasAlpha = false;
        for (int n : palette.getPalette()) {
            // Alpha is the top byte: 0x80FF0000 gives 0x80 and marks the palette as having alpha,
            // while 0xFF00FF00 shifts to -1 and masking with 255 gives 255, which is opaque. The
            // loop stops at the first non-opaque entry.
            if (((n >> 24) & 255) != 255) {
                hasAlpha = true;
                break;
            }
        }

        // The index width follows the entry count: up to 256 entries fit an unsigned byte, up to
        // 65536 an unsigned short, and anything larger needs a full int.
        if (palette.count() <= 256) {
            if (hasAlpha) {
                lookup = ByteCache.wrap(palette);
            } else {
                // With every entry opaque, the masked caches key on the low 24 color bits only, so
                // pixels that differ only in alpha share one entry and the first such lookup fixes
                // the index for all of them.
                lookup = new MaskedByteCache(palette);
            }
        } else if (palette.count() <= 65536) {
            if (hasAlpha) {
                lookup = ShortCache.wrap(palette);
            } else {
                lookup = new MaskedShortCache(palette);
            }
        } else {
            if (hasAlpha) {
                lookup = IntCache.wrap(palette);
            } else {
                lookup = new MaskedIntCache(palette);
            }
        }

        source = palette;
    }


    public final int count() {
        return source.count();
    }

    public final int[] getPalette() {
        return source.getPalette();
    }

    public final ArgbColor[] getEntries() {
        return source.getEntries();
    }

    public final boolean hasTransparency() {
        return source.hasTransparency();
    }


    public final int lookup(int pixel) {
        return lookup.lookup(pixel);
    }

    public final int getValue(int index) {
        return source.getValue(index);
    }


    /**
     * Caches indices for palettes of at most 256 entries, keyed on the full 32-bit pixel, and
     * stores each index as a signed byte.
     */
    private static class ByteCache extends SourceDelegate {
        private final IntKeyMap<Integer, Byte> cache;


        public ByteCache(ColorPalette palette) {
            super(palette);
            this.cache = new IntKeyMap<Integer, Byte>();
        }


        /**
         * If allocating the cache throws OutOfMemoryError, the wrapped palette is returned
         * unchanged and lookups run uncached.
         */
        public static ColorPalette wrap(ColorPalette palette) {
            try {
                return new ByteCache(palette);
            } catch (OutOfMemoryError e) {
                return palette;
            }
        }


        @Override
        public int lookup(int pixel) {
            Integer key = pixel;

            // The one-element array receives the stored value on a hit; on a miss its preset 0 is
            // discarded and replaced by the source's answer, which is then added under the key.
            Byte[] obj = new Byte[] {0};
            boolean notFound = !cache.tryGetValue(key, obj);
            byte ix = obj[0];

            if (notFound) {
                ix = (byte) source.lookup(pixel);
                cache.add(key, ix);
            }

            // Undoes the sign of the stored byte: index 200 is kept as -56, and -56 & 0xFF gives
            // 200 again.
            return ix & 0xFF;
        }
    }

    private static class ShortCache extends SourceDelegate {
        private IntKeyMap<Integer, Short> cache;


        public ShortCache(ColorPalette palette) {
            super(palette);
            this.cache = new IntKeyMap<Integer, Short>();
        }


        public static ColorPalette wrap(ColorPalette palette) {
            try {
                return new ShortCache(palette);
            } catch (OutOfMemoryError e) {
                return palette;
            }
        }


        @Override
        public int lookup(int pixel) {
            Integer key = pixel;

            Short[] obj = new Short[] {0};
            boolean notFound = !cache.tryGetValue(key, obj);
            short ix = obj[0];

            if (notFound) {
                ix = (short) source.lookup(pixel);
                cache.add(key, ix);
            }

            // Same as the byte case with 16 bits: index 40000 is kept as -25536, and masking with
            // 0xFFFF restores 40000.
            return ix & 0xFFFF;
        }
    }

    private static class IntCache extends SourceDelegate {
        private IntKeyMap<Integer, Integer> cache;

        private IntCache(ColorPalette palette) {
            super(palette);
            this.cache = new IntKeyMap<Integer, Integer>();
        }

        public static ColorPalette wrap(ColorPalette palette) {
            try {
                return new IntCache(palette);
            } catch (OutOfMemoryError e) {
                return palette;
            }
        }


        @Override
        public int lookup(int pixel) {
            Integer key = pixel;

            Integer[] obj = new Integer[] {0};
            boolean notFound = !cache.tryGetValue(key, obj);
            int ix = obj[0];

            if (notFound) {
                ix = source.lookup(pixel);
                cache.add(key, ix);
            }

            // Indices are stored at full width, so no mask is applied for palettes over 65536
            // entries.
            return ix;
        }
    }

    private static class MaskedByteCache extends SourceDelegate {
        private IntKeyMap<Integer, Byte> cache;

        public MaskedByteCache(ColorPalette palette) {
            super(palette);
            this.cache = new IntKeyMap<Integer, Byte>();
        }


        @Override
        public int lookup(int pixel) {
            // Masking with 16777215 (0xFFFFFF) clears the alpha byte for the key only; the full
            // pixel is still passed to the source on a miss.
            int pixel1 = pixel & 16777215;
            int key = pixel1;

            Byte[] obj = new Byte[] {0};
            boolean notFound = !cache.tryGetValue(key, obj);
            byte ix = obj[0];

            if (notFound) {
                ix = (byte) source.lookup(pixel);
                cache.add(key, ix);
            }

            return ix & 0xFF;
        }
    }

    private static class MaskedShortCache extends SourceDelegate {
        private IntKeyMap<Integer, Short> cache;

        public MaskedShortCache(ColorPalette palette) {
            super(palette);
            this.cache = new IntKeyMap<Integer, Short>();
        }


        @Override
        public int lookup(int pixel) {
            int pixel1 = pixel & 16777215;
            int key = pixel1;

            Short[] obj = new Short[] {0};
            boolean notFound = !cache.tryGetValue(key, obj);
            short ix = obj[0];

            if (notFound) {
                ix = (short) source.lookup(pixel);
                cache.add(key, ix);
            }

            return ix & 0xFFFF;
        }
    }

    private static class MaskedIntCache extends SourceDelegate {
        private IntKeyMap<Integer, Integer> cache;

        public MaskedIntCache(ColorPalette palette) {
            super(palette);
            this.cache = new IntKeyMap<Integer, Integer>();
        }


        @Override
        public int lookup(int pixel) {
            int pixel1 = pixel & 16777215;
            int key = pixel1;

            Integer[] obj = new Integer[] {0};
            boolean notFound = !cache.tryGetValue(key, obj);
            int ix = obj[0];

            if (notFound) {
                ix = source.lookup(pixel);
                cache.add(key, ix);
            }

            return ix;
        }
    }

    /**
     * Base for the caches: it holds the wrapped palette for lookups on a miss and leaves lookup to
     * the subclasses, while every other palette query throws NotSupportedException.
     */
    private static abstract class SourceDelegate implements ColorPalette {
        protected final ColorPalette source;


        protected SourceDelegate(ColorPalette palette) {
            this.source = palette;
        }


        public final int count() {
            throw new NotSupportedException();
        }

        public final int[] getPalette() {
            throw new NotSupportedException();
        }

        public final ArgbColor[] getEntries() {
            throw new NotSupportedException();
        }

        public final boolean hasTransparency() {
            throw new NotSupportedException();
        }

        public final int getValue(int index) {
            throw new NotSupportedException();
        }
    }
}
