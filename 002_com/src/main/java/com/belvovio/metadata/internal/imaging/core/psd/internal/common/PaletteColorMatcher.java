/*
 * Wraps a palette so that nearest-color lookups are memoized, while every other ColorPalette query
 * goes straight to the wrapped palette. The constructor scans the entries once. If any entry is
 * not fully opaque, it picks a cache keyed on the exact ARGB input; otherwise it picks one keyed
 * on the alpha-blended RGB, so inputs that blend to the same RGB share one entry. The width of the
 * cached values (byte, short or int) follows entry-count thresholds of 256 and 65536. Each cache
 * queries the wrapped palette only on a miss and stores the answer for later calls.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.Color2;
import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.IntByteDictionary;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.IntIntDictionary;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.IntShortDictionary;

/**
 * Caches nearest color index lookups of a palette.
 */
public final class PaletteColorMatcher implements ColorPalette {
    private final ColorPalette palette;
    private final ColorPalette cachedPalette;

    public PaletteColorMatcher(ColorPalette palette) {
        // Set when some entry's top byte is not 0xFF, meaning the palette has a translucent or
        // transparent entry; the scan stops at the first one.
        boolean useAlphaCache = false;
        for (int i : palette.getArgb32Entries()) {
            if ((i & -16777216) != -16777216) {
                useAlphaCache = true;
                break;
            }
        }

        // Up to 256 indices fit in an unsigned byte and up to 65536 in an unsigned short, so
        // smaller palettes use narrower cache values.
        if (palette.getEntriesCount() <= 256) {
            if (useAlphaCache) {
                // The alpha-aware caches are built through wrap, which falls back to the bare
                // palette if allocation runs out of memory.
                cachedPalette = BytePaletteCache.wrap(palette);
            } else {
                // Opaque palettes use caches keyed on blendAlpha's result, and these are created
                // without the out-of-memory fallback.
                cachedPalette = new SmallPaletteCache(palette);
            }
        } else if (palette.getEntriesCount() <= 65536) {
            if (useAlphaCache) {
                cachedPalette = ShortPaletteCache.wrap(palette);
            } else {
                cachedPalette = new HashedShortPaletteCache(palette);
            }
        } else if (useAlphaCache) {
            cachedPalette = IntPaletteCache.wrap(palette);
        } else {
            cachedPalette = new HashedIntPaletteCache(palette);
        }

        this.palette = palette;
    }

    @Override
    public int getEntriesCount() {
        return palette.getEntriesCount();
    }

    @Override
    public int[] getArgb32Entries() {
        return palette.getArgb32Entries();
    }

    @Override
    public boolean isCompactPalette() {
        return palette.isCompactPalette();
    }

    @Override
    public int getNearestColorIndex(int argb32Color) {
        // Only this lookup goes through the cache; the other queries read the original palette,
        // because the cache decorators throw for them.
        return cachedPalette.getNearestColorIndex(argb32Color);
    }

    @Override
    public int getNearestColorIndex(Color2 color) {
        // Converts to ARGB so that both overloads share the same cache.
        return getNearestColorIndex(color.toArgb());
    }

    @Override
    public int getArgb32Color(int index) {
        return palette.getArgb32Color(index);
    }

    @Override
    public Color2 getColor(int index) {
        return palette.getColor(index);
    }

    /**
     * Cache for palettes of at most 256 entries, keyed on the exact ARGB input, with indices
     * stored as signed bytes.
     */
    private static class BytePaletteCache extends PaletteDecorator {
        private final IntByteDictionary byteCache = new IntByteDictionary();

        public BytePaletteCache(ColorPalette palette) {
            super(palette);
        }

        /**
         * If building the dictionary throws OutOfMemoryError, the bare palette is returned, so
         * lookups still work but are not cached.
         */
        public static ColorPalette wrap(ColorPalette palette) {
            try {
                return new BytePaletteCache(palette);
            } catch (OutOfMemoryError var2) {
                return palette;
            }
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            // The one-element array acts as the out parameter of tryGetValue.
            byte[] result = new byte[]{0};
            if (!this.byteCache.tryGetValue(argb32Color, result)) {
                // An index of 200 is stored as byte -56; the mask with 255 on return restores 200.
                result[0] = (byte) this.source.getNearestColorIndex(argb32Color);
                this.byteCache.add(argb32Color, result[0]);
            }

            return result[0] & 255;
        }
    }

    /**
     * Follows the same pattern as BytePaletteCache with short values; an index of 40000 is stored
     * as -25536 and restored by the 0xFFFF mask.
     */
    private static class ShortPaletteCache extends PaletteDecorator {
        private final IntShortDictionary shortCache = new IntShortDictionary();

        public ShortPaletteCache(ColorPalette palette) {
            super(palette);
        }

        public static ColorPalette wrap(ColorPalette palette) {
            try {
                return new ShortPaletteCache(palette);
            } catch (OutOfMemoryError var2) {
                return palette;
            }
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            short[] result = new short[]{0};
            if (!this.shortCache.tryGetValue(argb32Color, result)) {
                result[0] = (short) this.source.getNearestColorIndex(argb32Color);
                this.shortCache.add(argb32Color, result[0]);
            }

            return result[0] & 0xFFFF;
        }
    }

    /**
     * Holds full int indices for palettes above 65536 entries, so no masking is needed; the
     * private constructor leaves wrap as the only way to create one.
     */
    private static class IntPaletteCache extends PaletteDecorator {
        private final IntIntDictionary intCache = new IntIntDictionary();

        private IntPaletteCache(ColorPalette palette) {
            super(palette);
        }

        public static ColorPalette wrap(ColorPalette palette) {
            try {
                return new IntPaletteCache(palette);
            } catch (OutOfMemoryError var2) {
                return palette;
            }
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            int[] result = new int[]{0};
            if (!this.intCache.tryGetValue(argb32Color, result)) {
                result[0] = this.source.getNearestColorIndex(argb32Color);
                this.intCache.add(argb32Color, result[0]);
            }

            return result[0];
        }
    }

    /**
     * For opaque palettes of at most 256 entries; keys are blended RGB, so every input with alpha
     * 0 maps to key 0 and is resolved only once.
     */
    private static class SmallPaletteCache extends PaletteDecorator {
        private final IntIntDictionary smallIntCache;

        public SmallPaletteCache(ColorPalette palette) {
            super(palette);
            this.smallIntCache = new IntIntDictionary(16);
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            int result = PaletteDecorator.blendAlpha(argb32Color);
            int index = 0;
            int[] nextIndex = new int[]{0};
            if (!this.smallIntCache.tryGetValue(result, nextIndex)) {
                // The palette is still queried with the original ARGB value, and only the low 8
                // bits of its answer are kept and cached.
                index = this.source.getNearestColorIndex(argb32Color) & 255;
                this.smallIntCache.add(result, index);
            } else {
                index = nextIndex[0];
            }

            return index;
        }
    }

    private static class HashedShortPaletteCache extends PaletteDecorator {
        private final IntShortDictionary hashedShortCache = new IntShortDictionary();

        public HashedShortPaletteCache(ColorPalette palette) {
            super(palette);
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            int result = PaletteDecorator.blendAlpha(argb32Color);
            boolean missing = false;
            short[] cached = new short[]{0};
            missing = !this.hashedShortCache.tryGetValue(result, cached);
            // On a miss cached[0] stays 0 and is replaced below; the short cast and the 0xFFFF
            // mask carry indices above 32767 through unchanged.
            int index = cached[0];
            if (missing) {
                index = (short) this.source.getNearestColorIndex(argb32Color);
                this.hashedShortCache.add(result, (short) index);
            }

            return index & 0xFFFF;
        }
    }

    private static class HashedIntPaletteCache extends PaletteDecorator {
        private final IntIntDictionary hashedIntCache = new IntIntDictionary();

        public HashedIntPaletteCache(ColorPalette palette) {
            super(palette);
        }

        @Override
        public int getNearestColorIndex(int argb32Color) {
            // Keyed on blended RGB with full int indices, for opaque palettes above 65536 entries.
            int result = PaletteDecorator.blendAlpha(argb32Color);
            boolean missing = false;
            int[] cached = new int[]{0};
            missing = !this.hashedIntCache.tryGetValue(result, cached);
            int index = cached[0];
            if (missing) {
                index = this.source.getNearestColorIndex(argb32Color);
                this.hashedIntCache.add(result, index);
            }

            return index;
        }
    }

    /**
     * Base class for the caches: subclasses override only getNearestColorIndex(int), and every
     * other ColorPalette method here throws UnsupportedFeatureException.
     */
    private abstract static class PaletteDecorator implements ColorPalette {
        protected final ColorPalette source;

        protected PaletteDecorator(ColorPalette source) {
            this.source = source;
        }

        @Override
        public int getEntriesCount() {
            throw new UnsupportedFeatureException();
        }

        @Override
        public int[] getArgb32Entries() {
            throw new UnsupportedFeatureException();
        }

        @Override
        public boolean isCompactPalette() {
            throw new UnsupportedFeatureException();
        }

        @Override
        public int getNearestColorIndex(Color2 color) {
            throw new UnsupportedFeatureException();
        }

        @Override
        public int getArgb32Color(int index) {
            throw new UnsupportedFeatureException();
        }

        @Override
        public Color2 getColor(int index) {
            throw new UnsupportedFeatureException();
        }

        /**
         * Produces a 24-bit RGB key with alpha removed. Alpha 0 gives 0 whatever the channels
         * hold, alpha 255 keeps the RGB bits (0xFF123456 gives 0x123456), and any other alpha
         * passes each channel through AlphaBlender.blend.
         */
        protected static int blendAlpha(int argb32Color) {
            // The right shift by 24 sign-extends, so the & 255 mask is what brings alpha into the
            // range 0 to 255.
            int alpha = argb32Color >> 24 & 255;
            if (alpha == 0) {
                return 0;
            } else {
                return alpha < 255 ? AlphaBlender.blend(argb32Color >> 16 & 255, alpha) << 16 | AlphaBlender.blend(argb32Color >> 8 & 255, alpha) << 8 | AlphaBlender.blend(argb32Color & 255, alpha) : argb32Color & 16777215;
            }
        }
    }
}
