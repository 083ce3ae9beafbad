/*
 * Picks and runs a pixel converter for a pair of source and destination pixel formats. convert
 * first considers a fallback converter or a direct copy, based on the quantization flags, the bit
 * depths and the palettes. Otherwise it looks in a static table keyed by the two format codes
 * packed into one long. Each key holds an ordered list of entries whose Matches test narrows the
 * choice by destination bits per pixel and, for some entries, by the source channel bit layout.
 * The first entry that matches creates a new converter by reflection. The table is filled once in
 * the static initializer, and the chosen converter is run on a clone of the region and then
 * returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.KeyedRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ConversionOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Fallback;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Holds only static state and static methods, so the private constructor below keeps it from being
 * instantiated.
 */
public final class PixelFormatConverterRegistry {
    private PixelFormatConverterRegistry() {
    }

    /**
     * Element of a table bucket: the bucket key already fixes both format codes, so Matches only
     * has to check what the key cannot hold, and Create supplies the converter for a match.
     */
    private abstract static class ConverterEntry {
        /**
         * Called with the caller's full source and destination formats; findConverter takes the
         * first entry in a bucket that returns true, so the test decides which later entries are
         * ever reached.
         */
        public abstract boolean Matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat);

        /**
         * Called only after Matches returned true for this entry.
         */
        public abstract PixelConverter Create();
    }

    /**
     * Matches on the destination's pixel format and bits per pixel and ignores the source's bit
     * layout, so it serves as a catch-all for any source depth within its bucket.
     */
    private static class PixelFormatConverterEntry<T extends PixelConverter> extends ConverterEntry {
        private final Class<T> converterType;
        private final PixelFormat2 pixelFormat;

        public PixelFormatConverterEntry(Class<T> converterType, PixelFormat2 pixelFormat) {
            this.converterType = converterType;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean Matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            // registerFormat files this entry under destinationFormat.getPixelFormat(), which is
            // the same code that findConverter puts in the key, so inside its bucket the first
            // clause always holds and only the bits-per-pixel test can reject.
            return destinationFormat.getPixelFormat() == pixelFormat.getPixelFormat()
                    && destinationFormat.getBitsPerPixel() == pixelFormat.getBitsPerPixel();
        }

        @Override
        public PixelConverter Create() {
            try {
                // Builds a new instance on every call, so callers never share converter state; the
                // class needs a no-argument constructor that reflection can reach.
                return converterType.newInstance();
            } catch (Exception e) {
                // Any reflection or constructor failure is rethrown as InvalidDataException2
                // carrying only the original message, so the cause's type and stack trace are not
                // kept.
                throw new InvalidDataException2(e.getMessage());
            }
        }

    }

    /**
     * The most specific entry kind: besides the destination format and depth, it requires the
     * source to have exactly the given per-channel bit widths, in order.
     */
    private static class ChannelBitsConverterEntry<T extends PixelConverter> extends ConverterEntry {
        private final Class<T> converterType;
        private final PixelFormat2 pixelFormat;
        /**
         * Stored as passed, without copying; every caller in the static initializer passes a fresh
         * array literal.
         */
        private final int[] channelBits;
        private final int totalBits;

        public ChannelBitsConverterEntry(Class<T> converterType, PixelFormat2 pixelFormat, int[] channelBits) {
            this.converterType = converterType;
            this.pixelFormat = pixelFormat;
            this.channelBits = channelBits;
            // Sums the channel widths once so that Matches can reject on total depth before
            // comparing arrays; for example {5, 6, 5} gives 16 and {8, 8, 8, 8} gives 32.
            int tb = 0;
            for (int cb : channelBits) {
                tb += cb;
            }
            this.totalBits = tb;
        }

        @Override
        public boolean Matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            // Example: the entry for source {5, 5, 5, 1} matches a 16-bit source reporting
            // channels {5, 5, 5, 1}, while a 16-bit source reporting {5, 6, 5} passes the
            // total-bits test but fails the array comparison and falls through to the next entry.
            return destinationFormat.getPixelFormat() == pixelFormat.getPixelFormat()
                    && destinationFormat.getBitsPerPixel() == pixelFormat.getBitsPerPixel()
                    && totalBits == sourceFormat.getBitsPerPixel()
                    && channelBitsMatch(sourceFormat.getChannelBits());
        }

        @Override
        public PixelConverter Create() {
            try {
                return converterType.newInstance();
            } catch (Exception e) {
                throw new InvalidDataException2(e.getMessage());
            }
        }

        /**
         * Compares element by element, so order counts: {5, 6, 5} and {6, 5, 5} do not match even
         * though both sum to 16.
         */
        private boolean channelBitsMatch(int[] channelBits) {
            // A different channel count fails here before the loop, so the loop never indexes past
            // the end of the shorter array.
            if (channelBits.length != this.channelBits.length) {
                return false;
            }

            for (int i = 0; i < this.channelBits.length; i++) {
                if (channelBits[i] != this.channelBits[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Ignores the source entirely and the destination's format code, checking only destination
     * bits per pixel; within its bucket it accepts any source layout.
     */
    private static class BitsPerPixelConverterEntry<T extends PixelConverter> extends ConverterEntry {
        private final Class<T> converterType;
        private final int bitsPerPixel;

        public BitsPerPixelConverterEntry(Class<T> converterType, int bitsPerPixel) {
            this.converterType = converterType;
            this.bitsPerPixel = bitsPerPixel;
        }

        @Override
        public boolean Matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            // Example: the IndexedLookupConverter entries are registered with 8, so within their
            // buckets they accept only 8-bit destinations and reject, say, a 4-bit one.
            return destinationFormat.getBitsPerPixel() == bitsPerPixel;
        }

        @Override
        public PixelConverter Create() {
            try {
                return converterType.newInstance();
            } catch (Exception e) {
                throw new InvalidDataException2(e.getMessage());
            }
        }
    }

    /**
     * Holds just an int format code, not a PixelFormat2, and checks nothing else.
     */
    private static class PixelFormatOnlyConverterEntry<T extends PixelConverter> extends ConverterEntry {
        private final Class<T> converterType;
        private final int pixelFormat;

        public PixelFormatOnlyConverterEntry(Class<T> converterType, int pixelFormat) {
            this.converterType = converterType;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean Matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            // registerPixelFormat passes the same code both here and as the key's destination
            // half, so within its bucket this test always succeeds and the entry matches any
            // source and destination depth.
            return destinationFormat.getPixelFormat() == pixelFormat;
        }

        @Override
        public PixelConverter Create() {
            try {
                return converterType.newInstance();
            } catch (Exception e) {
                throw new InvalidDataException2(e.getMessage());
            }
        }
    }

    /**
     * Maps a packed (source, destination) format-code key to an ordered entry list; the shown code
     * writes it only through the register methods during class initialization, and after that
     * convert only reads it.
     */
    private static final KeyedRegistry<ObjectList<ConverterEntry>> converterTable =
            new KeyedRegistry<ObjectList<ConverterEntry>>();

    /**
     * Chooses a converter in a fixed order (fallback, direct copy, source-format-1 checks, table
     * lookup), then runs it with all the caller's arguments and returns the instance that did the
     * work; it throws if nothing fits.
     */
    public static PixelConverter convert(int width, int height, int stride, Palette sourcePalette,
                                         PixelFormat2 sourceFormat,
                                         Rectangle2 region, Palette destinationColorPalette,
                                         PixelFormat2 destinationFormat, int destinationStride,
                                         int quantizationFlags, ConversionOptions options, Fallback fallback,
                                         int unpackedOffset,
                                         Object parameters) {
        // bpp is the source depth and bpp2 the destination depth; both feed canCopyDirectly and
        // the fallback-index range check.
        int bpp = sourceFormat.getBitsPerPixel();
        int bpp2 = destinationFormat.getBitsPerPixel();
        PixelConverter converter = null;
        // Flags value 2 with a fallback selects the fallback path before anything else; with flags
        // 2 and a null fallback, canCopyDirectly returns false for flags 2, so a direct copy is
        // never chosen and the table lookup decides.
        if (quantizationFlags == 2 && fallback != null) {
            converter = new FallbackConverter();
        } else if (sourceFormat.getPixelFormat() == destinationFormat.getPixelFormat()
                && canCopyDirectly(sourcePalette, destinationColorPalette, quantizationFlags, bpp, bpp2)) {
            // Taken when the format codes agree and canCopyDirectly approves; for example, with
            // flags 0, a source and destination both at 8 bits per pixel qualify, while 8 to 4
            // bits do not.
            converter = new DirectCopyConverter();
        } else if (sourceFormat.getPixelFormat() == 0x1) {
            // Only for source format 1 when the first two branches did not pick a converter; if
            // neither inner case applies, converter stays null and the table lookup below still
            // runs.
            if (destinationFormat.getPixelFormat() == 1 && canCopyDirectly(sourcePalette, destinationColorPalette,
                    quantizationFlags, bpp, bpp2)) {
                converter = new DirectCopyConverter();
            } else if (quantizationFlags != 2 && bpp2 <= 8
                    && unpackedOffset >= ValueConverter.doubleToInt(MathUtils.pow(2.0, bpp2))) {
                // The fallback index must fit in the destination's index range of 2 to the power
                // bpp2 entries: for bpp2 = 4 the limit is 16, so unpackedOffset 15 passes and 16
                // throws; for bpp2 = 8 the limit is 256.
                throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper
                        .concatObjects(new Object[]{"Cannot use fallback index since the index value is out of range for the ",
                                destinationFormat, " format."}));
            }
        }

        // Reached when no special case applied; the result may still be null if the key is missing
        // or no entry in the bucket matches.
        if (converter == null) {
            converter = findConverter(sourceFormat, destinationFormat);
        }

        // Reports both formats in the message so the missing pair can be found in the
        // registrations.
        if (converter == null) {
            throw new NotImplementedException(StringHelper
                    .format("Cannot perform conversion from {0} to {1} format.", new Object[]{sourceFormat,
                            destinationFormat}));
        }

        // The converter is given a clone rather than the caller's region object itself.
        Rectangle2 c = region.Clone();
        // Runs the conversion here, so the returned converter has already done its work; the
        // caller gets the instance, for example to read any state it holds afterwards.
        converter.convert(width, height, stride, sourcePalette, sourceFormat, c, destinationColorPalette,
                destinationFormat,
                destinationStride, quantizationFlags, options, fallback, unpackedOffset, parameters);
        return converter;
    }

    /**
     * Decides whether the pixels can be copied without conversion. Any flags value other than 1
     * compares depths alone (and rejects flags 2); flags 1 also requires the palettes to line up
     * index for index.
     */
    private static boolean canCopyDirectly(Palette sourcePalette, Palette destinationPalette, int quantizationFlags,
                                           int bpp, int bpp2) {
        boolean flag = false;
        if (quantizationFlags != 0x1) {
            // Example: flags 0 with bpp 24 and bpp2 24 gives true; flags 2 gives false whatever
            // the depths.
            flag = bpp == bpp2 && quantizationFlags != 0x2;
        } else {
            // Palette checks apply only at 8 bits or fewer, where pixels are palette indices;
            // deeper formats may pass a null palette.
            if (bpp <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }

            // Checked separately, since the source and destination depths can differ and only the
            // indexed side needs a palette.
            if (bpp2 <= 8 && destinationPalette == null) {
                throw new ArgumentNullException("destinationColorPalette",
                        "The destination palette must exist for bits count <= 8.");
            }

            // Under flags 1 a direct copy is allowed only when the palette comparison succeeds.
            flag = palettesMatch(sourcePalette, destinationPalette, bpp, bpp2);
        }

        return flag;
    }

    // Palettes match when every used source entry maps to the same index in the destination palette.
    private static boolean palettesMatch(Palette sourcePalette, Palette destinationPalette, int bpp, int bpp2) {
        // Differing depths fail at once; for equal depths above 8 bits the palettes are not
        // examined and the result stays true.
        boolean flag = bpp == bpp2;
        if (flag && bpp <= 8) {
            // An equal palette object or value short-circuits the entry-by-entry comparison.
            flag = ObjectUtils.equals(sourcePalette, destinationPalette);
            if (!flag) {
                flag = true;
                int[] sourceEntries = sourcePalette.getArgb32Entries();
                int[] destinationEntries = destinationPalette.getArgb32Entries();
                // Because bpp equals bpp2 here, both limits are the same power of two; for bpp = 4
                // each is 16, so at most 16 entries of each palette are considered.
                int maxColors = ValueConverter.doubleToInt(MathUtils.pow(2.0, bpp));
                int maxColors2 = ValueConverter.doubleToInt(MathUtils.pow(2.0, bpp2));
                // Palettes can hold fewer entries than the depth allows, so only entries that
                // exist and are reachable are counted; for example, a 10-entry source palette at 4
                // bits gives sourceCount 10.
                int sourceCount = MathUtils.min(sourceEntries.length, maxColors);
                int destinationCount = MathUtils.min(destinationEntries.length, maxColors2);
                // If the destination has fewer usable entries than the source, some source index
                // would have no counterpart, so no copy is possible.
                if (destinationCount < sourceCount) {
                    flag = false;
                } else {
                    // In this branch destinationCount is at least sourceCount, so compareCount
                    // always equals sourceCount.
                    int compareCount = MathUtils.min(sourceCount, destinationCount);
                    CachedPalette cachedPalette = new CachedPalette(destinationPalette);
                    for (int i = 0; i < compareCount; i++) {
                        // Asks for the destination index nearest to each source colour; index i
                        // must come back as i, otherwise a copied index would point at a different
                        // colour, and the method returns false at the first mismatch.
                        int index = cachedPalette.getNearestColorIndex(sourceEntries[i]);
                        if (index != i) {
                            return false;
                        }
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Returns the bucket for a key, creating and storing an empty list on first use so that
     * register calls can append to it directly.
     */
    private static ObjectList<ConverterEntry> getConverters(int sourceFormat, int destinationFormat) {
        ObjectList<ConverterEntry> converters;
        // Source format in the high 32 bits, destination format in the low bits.
        long key = ((long) sourceFormat << 32) | (long) destinationFormat;
        // Lookup and insert both use the same packed key; for example, source 1 and destination 3
        // pack to 0x0000000100000003.
        if (converterTable.containsKey(key)) {
            converters = converterTable.get(key);
        } else {
            converters = new ObjectList<ConverterEntry>();
            converterTable.put(key, converters);
        }

        return converters;
    }

    /**
     * Registers an entry that accepts every conversion from sourceFormat to destinationFormat,
     * whatever the depths or channel layout.
     */
    private static <T extends PixelConverter> void registerPixelFormat(Class<T> converterType, int sourceFormat,
                                                                       int destinationFormat) {
        ConverterEntry ce = new PixelFormatOnlyConverterEntry<T>(converterType, destinationFormat);
        getConverters(sourceFormat, destinationFormat).addItem(ce);
    }

    /**
     * Files the entry under the (sourceFormat, destinationFormat) key but matches only on
     * bitsPerPixel, so several destination codes can share one converter class at a fixed depth.
     */
    private static <T extends PixelConverter> void registerBitsPerPixel(Class<T> converterType, int sourceFormat,
                                                                        int destinationFormat, int bitsPerPixel) {
        ConverterEntry ce = new BitsPerPixelConverterEntry<T>(converterType, bitsPerPixel);
        getConverters(sourceFormat, destinationFormat).addItem(ce);
    }

    /**
     * The bucket key is derived from destinationFormat itself, so the entry's format test and its
     * key always agree.
     */
    private static <T extends PixelConverter> void registerFormat(Class<T> converterType, int sourceFormat,
                                                                  PixelFormat2 destinationFormat) {
        ConverterEntry ce = new PixelFormatConverterEntry<T>(converterType, destinationFormat);
        getConverters(sourceFormat, destinationFormat.getPixelFormat()).addItem(ce);
    }

    /**
     * Each call appends to the end of its bucket, so among entries under the same key the one
     * registered first is tried first.
     */
    private static <T extends PixelConverter> void registerChannelBits(Class<T> converterType, int sourceFormat,
                                                                       int[] channelBits,
                                                                       PixelFormat2 destinationFormat) {
        ConverterEntry ce = new ChannelBitsConverterEntry<T>(converterType, destinationFormat, channelBits);
        getConverters(sourceFormat, destinationFormat.getPixelFormat()).addItem(ce);
    }

    /**
     * Looks up the exact bucket for the two format codes; there is no wildcard or nearest-format
     * search, so an unregistered pair yields null.
     */
    private static PixelConverter findConverter(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
        // Must pack the key the same way as getConverters; any change to one packing has to be
        // made in both, or lookups miss every registration.
        long key = ((long) sourceFormat.getPixelFormat() << 32) | (long) destinationFormat.getPixelFormat();
        if (converterTable.containsKey(key)) {
            // Walks the bucket in registration order and stops at the first match, so an earlier,
            // broader entry hides later ones with the same criteria.
            for (ConverterEntry converter : converterTable.get(key)) {
                if (converter.Matches(sourceFormat, destinationFormat)) {
                    return converter.Create();
                }
            }
        }

        // Null tells convert that no converter exists, and convert turns it into
        // NotImplementedException.
        return null;
    }

    static {
        // Each call below appends one entry under its (source code, destination code) key; entries
        // that share a key are tried in the order they appear here.
        registerChannelBits(GrayToRgbConverter.class, 0, new int[]{12},
                PixelFormat2.getRgb24BppPng());
        // Under source code 3 and the destination code of getRgb24BppPng, this {12, 12, 12} entry
        // comes before the registerFormat entry for the same class further down, which then
        // accepts any remaining source layout at that destination depth.
        registerChannelBits(YCbCrToRgbConverter.class, 3, new int[]{12, 12, 12},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(Rgb24Converter.class, 2, new int[]{12, 12, 12},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(CmykToRgbConverter.class, 0, new int[]{8}, PixelFormat2.getCmyk());
        registerChannelBits(GrayAlphaPixelConverter.class, 0, new int[]{8},
                PixelFormat2.getGrayscaleAlpha());
        registerChannelBits(AlternateFormatConverter.class, 0, new int[]{8},
                PixelFormat2.getRgb48Bpp());
        registerChannelBits(YCbCrPixelConverter.class, 0, new int[]{8},
                PixelFormat2.getYCbCr());
        registerChannelBits(GrayToRgbConverter.class, 0, new int[]{8},
                PixelFormat2.getRgb24Bpp());
        registerChannelBits(GrayToRgbConverter.class, 0, new int[]{8},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(GrayToRgbaConverter.class, 0, new int[]{8},
                PixelFormat2.getRgb32Bpp());
        registerChannelBits(GrayToRgba.class, 0, new int[]{8}, PixelFormat2.getRgba32Bpp());
        registerChannelBits(YCbCrPairConverter.class, 0, new int[]{8, 8},
                PixelFormat2.getYCbCr());
        registerChannelBits(Gray16ToRgbConverter.class, 0, new int[]{8, 8},
                PixelFormat2.getRgb24Bpp());
        registerChannelBits(Gray16ToRgba.class, 0, new int[]{8, 8},
                PixelFormat2.getRgb32Bpp());
        registerChannelBits(Gray8ToRgb565Converter.class, 0, new int[]{8, 8},
                PixelFormat2.getRgb16Bpp555());
        registerChannelBits(Gray16ToRgbaConverter.class, 0, new int[]{8, 8},
                PixelFormat2.getRgba32Bpp());
        registerChannelBits(GrayAlphaToRgbConverter.class, 0, new int[]{8, 8},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(Gray16Converter.class, 0, new int[]{8, 8},
                PixelFormat2.getGrayscale());
        // A {32} array means a single 32-bit channel, so the source must report exactly one
        // channel of 32 bits, not four channels of 8.
        registerChannelBits(Rgba32ToGray8.class, 0, new int[]{32}, PixelFormat2.getGrayscale());
        registerChannelBits(Rgba32ToGrayRgb.class, 0, new int[]{32}, PixelFormat2.getRgb24Bpp());
        registerChannelBits(Rgba32ToGrayRgb.class, 0, new int[]{32},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(Rgba32ToGrayRgbaOpaque.class, 0, new int[]{32},
                PixelFormat2.getRgb32Bpp());
        registerChannelBits(Rgba32ToGrayRgbaOpaque.class, 0, new int[]{32},
                PixelFormat2.getRgba32Bpp());
        registerChannelBits(FloatGrayToRgba.class, 0, new int[]{32}, PixelFormat2.getCmyk());
        registerChannelBits(Rgba32ToYuv.class, 0, new int[]{32}, PixelFormat2.getYCbCr());
        // Registered after the channel-specific entries for this key, so it is only reached when
        // none of them matched.
        registerFormat(YCbCrToRgbConverter.class, 3, PixelFormat2.getRgb24BppPng());
        registerFormat(PaletteIndexedToRgbaPlain.class, 3, PixelFormat2.getRgba32Bpp());
        registerFormat(LookupColorConverter.class, 3, PixelFormat2.getRgb24Bpp());
        registerFormat(YCbCrToRgb565Converter.class, 3, PixelFormat2.getRgb16Bpp555());
        registerFormat(PaletteIndexedToRgba.class, 3, PixelFormat2.getRgb32Bpp());
        registerFormat(YCbCrToCmyk.class, 3, PixelFormat2.getCmyk());
        registerFormat(ChannelExtractor.class, 3, PixelFormat2.getGrayscale());
        registerFormat(GrayAlphaFormatConverter.class, 3,
                PixelFormat2.getGrayscaleAlpha());
        // Six registrations with destination codes 0 to 5 share one converter class, each
        // restricted to 8-bit destinations.
        registerBitsPerPixel(IndexedLookupConverter.class, 3, 2, 8);
        registerBitsPerPixel(IndexedLookupConverter.class, 3, 1, 8);
        registerBitsPerPixel(IndexedLookupConverter.class, 3, 4, 8);
        registerBitsPerPixel(IndexedLookupConverter.class, 3, 0, 8);
        registerBitsPerPixel(IndexedLookupConverter.class, 3, 3, 8);
        registerBitsPerPixel(IndexedLookupConverter.class, 3, 5, 8);
        registerChannelBits(RgbaToBgr.class, 4, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb24Bpp());
        registerChannelBits(RgbaToGray16.class, 4, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb16Bpp555());
        registerChannelBits(RgbaToBgra.class, 4, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb32Bpp());
        registerChannelBits(RgbaToRgba.class, 4, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgba32Bpp());
        registerChannelBits(RgbaToRgb.class, 4, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(InvertedRgbaToGrayscale.class, 4, new int[]{8, 8, 8, 8},
                PixelFormat2.getGrayscaleAlpha());
        registerChannelBits(RgbaToGray.class, 4, new int[]{8, 8, 8, 8},
                PixelFormat2.getGrayscale());
        registerChannelBits(RgbaToRgbLookup.class, 4, new int[]{8, 8, 8, 8},
                PixelFormat2.getYCbCr());
        // The only format-only entry: every conversion from code 5 to code 4 goes to this
        // converter whatever the depths.
        registerPixelFormat(YCbCrToRgbaDouble.class, 5, 4);
        registerChannelBits(RgbToRgb555Converter.class, 2, new int[]{8, 8, 8},
                PixelFormat2.getRgb16Bpp555());
        // The {5, 5, 5, 1} and {5, 6, 5} layouts both total 16 bits, so they need separate
        // entries, because channelBitsMatch compares the arrays element by element.
        registerChannelBits(Rgb555ToRgb24Converter.class, 1, new int[]{5, 5, 5, 1},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(Rgb555ToRgb24Converter.class, 1, new int[]{5, 6, 5},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(RgbSwapConverter.class, 2, new int[]{8, 8, 8},
                PixelFormat2.getRgb24Bpp());
        registerChannelBits(RgbToBgraConverter.class, 2, new int[]{8, 8, 8},
                PixelFormat2.getRgb32Bpp());
        registerChannelBits(RgbToRgbaConverter.class, 2, new int[]{8, 8, 8},
                PixelFormat2.getRgba32Bpp());
        registerChannelBits(RgbToCmykConverter.class, 2, new int[]{8, 8, 8},
                PixelFormat2.getCmyk());
        registerChannelBits(RgbToGrayscaleConverter.class, 2, new int[]{8, 8, 8},
                PixelFormat2.getGrayscale());
        registerChannelBits(RgbToGrayAlphaConverter.class, 2, new int[]{8, 8, 8},
                PixelFormat2.getGrayscaleAlpha());
        registerChannelBits(RgbToGray32Converter.class, 2, new int[]{8, 8, 8},
                PixelFormat2.getRgb48Bpp());
        registerChannelBits(RgbToYCbCrConverter.class, 2, new int[]{8, 8, 8},
                PixelFormat2.getYCbCr());
        registerChannelBits(IndexedDitherConverter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgbIndexed8Bpp());
        registerChannelBits(Rgb555Converter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb16Bpp555());
        registerChannelBits(BgrConverter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb24Bpp());
        registerChannelBits(BgraConverter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb32Bpp());
        registerChannelBits(RgbConverter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(CmykConverter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getCmyk());
        registerChannelBits(GrayConverter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getGrayscale());
        registerChannelBits(GrayAlphaConverter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getGrayscaleAlpha());
        registerChannelBits(GrayArgbConverter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb48Bpp());
        registerChannelBits(YccConverter.class, 2, new int[]{8, 8, 8, 8},
                PixelFormat2.getYCbCr());
        // The same converter class is repeated for each indexed destination depth, because a
        // format entry also has to match the destination's bits per pixel.
        registerChannelBits(Rgb16IndexedEncoder.class, 1, new int[]{5, 5, 5, 1},
                PixelFormat2.getRgbIndexed1Bpp());
        registerChannelBits(Rgb16IndexedEncoder.class, 1, new int[]{5, 6, 5},
                PixelFormat2.getRgbIndexed1Bpp());
        registerChannelBits(Rgb16IndexedEncoder.class, 1, new int[]{5, 5, 5, 1},
                PixelFormat2.getRgbIndexed2Bpp());
        registerChannelBits(Rgb16IndexedEncoder.class, 1, new int[]{5, 6, 5},
                PixelFormat2.getRgbIndexed2Bpp());
        registerChannelBits(Rgb16IndexedEncoder.class, 1, new int[]{5, 5, 5, 1},
                PixelFormat2.getRgbIndexed4Bpp());
        registerChannelBits(Rgb16IndexedEncoder.class, 1, new int[]{5, 6, 5},
                PixelFormat2.getRgbIndexed4Bpp());
        registerChannelBits(Rgb16IndexedEncoder.class, 1, new int[]{5, 5, 5, 1},
                PixelFormat2.getRgbIndexed8Bpp());
        registerChannelBits(Rgb16IndexedEncoder.class, 1, new int[]{5, 6, 5},
                PixelFormat2.getRgbIndexed8Bpp());
        registerChannelBits(Rgb16ToRgb24Converter.class, 1, new int[]{5, 5, 5, 1},
                PixelFormat2.getRgb24Bpp());
        registerChannelBits(Rgb16ToRgb24Converter.class, 1, new int[]{5, 6, 5},
                PixelFormat2.getRgb24Bpp());
        registerChannelBits(Rgb555ToBgra32Converter.class, 1, new int[]{5, 5, 5, 1},
                PixelFormat2.getRgb32Bpp());
        registerChannelBits(Rgb555ToBgra32Converter.class, 1, new int[]{5, 6, 5},
                PixelFormat2.getRgb32Bpp());
        registerChannelBits(Rgb16ToCmykConverter.class, 1, new int[]{5, 5, 5, 1},
                PixelFormat2.getCmyk());
        registerChannelBits(Rgb16ToCmykConverter.class, 1, new int[]{5, 6, 5},
                PixelFormat2.getCmyk());
        registerChannelBits(PaletteIndexPacker.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getRgbIndexed1Bpp());
        registerChannelBits(PaletteIndexPacker.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getRgbIndexed2Bpp());
        registerChannelBits(PaletteIndexPacker.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getRgbIndexed4Bpp());
        registerChannelBits(PaletteIndexPacker.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getRgbIndexed8Bpp());
        registerChannelBits(BgrToRgb555Converter.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getRgb16Bpp555());
        registerChannelBits(RgbToRgbaPackedConverter.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getRgb32Bpp());
        registerChannelBits(BgrToYCbCrConverter.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getYCbCr());
        registerChannelBits(Bgra32ToCmykConverter.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getCmyk());
        registerChannelBits(RgbToGray8Converter.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getGrayscale());
        registerChannelBits(BgrToGray32Converter.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getRgb48Bpp());
        registerChannelBits(BgrReorderConverter.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(RgbToBgraPackedConverter.class, 1, new int[]{8, 8, 8},
                PixelFormat2.getRgba32Bpp());
        registerChannelBits(PaletteIndexConverter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgbIndexed1Bpp());
        registerChannelBits(PaletteIndexConverter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgbIndexed2Bpp());
        registerChannelBits(PaletteIndexConverter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgbIndexed4Bpp());
        registerChannelBits(PaletteIndexConverter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgbIndexed8Bpp());
        registerChannelBits(Rgb24ToRgb555Converter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb16Bpp555());
        registerChannelBits(Bgra32ToBgr24Converter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb24Bpp());
        registerChannelBits(Bgra32ToRgb24TableConverter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getYCbCr());
        registerChannelBits(Bgra32ToCmykConverter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getCmyk());
        registerChannelBits(Bgra32ToGrayConverter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getGrayscale());
        registerChannelBits(RgbToGrayscaleFloat.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb48Bpp());
        registerChannelBits(BgrConverter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgb24BppPng());
        registerChannelBits(BgraConverter.class, 1, new int[]{8, 8, 8, 8},
                PixelFormat2.getRgba32Bpp());
        // Entries with equal source and destination index depths, from 8 down to 1 bit; the
        // entries below handle narrowing (IndexedBitPacker) and widening (IndexedPackingConverter)
        // between depths.
        registerChannelBits(IndexedRemapConverter.class, 1, new int[]{8},
                PixelFormat2.getRgbIndexed8Bpp());
        registerChannelBits(IndexedRemapConverter.class, 1, new int[]{4},
                PixelFormat2.getRgbIndexed4Bpp());
        registerChannelBits(IndexedRemapConverter.class, 1, new int[]{2},
                PixelFormat2.getRgbIndexed2Bpp());
        registerChannelBits(IndexedRemapConverter.class, 1, new int[]{1},
                PixelFormat2.getRgbIndexed1Bpp());
        registerChannelBits(IndexedBitPacker.class, 1, new int[]{8},
                PixelFormat2.getRgbIndexed4Bpp());
        registerChannelBits(IndexedBitPacker.class, 1, new int[]{8},
                PixelFormat2.getRgbIndexed2Bpp());
        registerChannelBits(IndexedBitPacker.class, 1, new int[]{8},
                PixelFormat2.getRgbIndexed1Bpp());
        registerChannelBits(IndexedBitPacker.class, 1, new int[]{4},
                PixelFormat2.getRgbIndexed2Bpp());
        registerChannelBits(IndexedBitPacker.class, 1, new int[]{4},
                PixelFormat2.getRgbIndexed1Bpp());
        registerChannelBits(IndexedBitPacker.class, 1, new int[]{2},
                PixelFormat2.getRgbIndexed1Bpp());
        registerChannelBits(IndexedPackingConverter.class, 1, new int[]{1},
                PixelFormat2.getRgbIndexed2Bpp());
        registerChannelBits(IndexedPackingConverter.class, 1, new int[]{1},
                PixelFormat2.getRgbIndexed4Bpp());
        registerChannelBits(IndexedPackingConverter.class, 1, new int[]{1},
                PixelFormat2.getRgbIndexed8Bpp());
        registerChannelBits(IndexedPackingConverter.class, 1, new int[]{2},
                PixelFormat2.getRgbIndexed4Bpp());
        registerChannelBits(IndexedPackingConverter.class, 1, new int[]{2},
                PixelFormat2.getRgbIndexed8Bpp());
        registerChannelBits(IndexedPackingConverter.class, 1, new int[]{4},
                PixelFormat2.getRgbIndexed8Bpp());
        // Indexed sources at 1, 2, 4 and 8 bits each need their own entry, since the source
        // channel array must match exactly.
        registerChannelBits(LuminancePaletteBuilder.class, 1, new int[]{1},
                PixelFormat2.getGrayscaleAlpha());
        registerChannelBits(LuminancePaletteBuilder.class, 1, new int[]{2},
                PixelFormat2.getGrayscaleAlpha());
        registerChannelBits(LuminancePaletteBuilder.class, 1, new int[]{4},
                PixelFormat2.getGrayscaleAlpha());
        registerChannelBits(LuminancePaletteBuilder.class, 1, new int[]{8},
                PixelFormat2.getGrayscaleAlpha());
        registerChannelBits(Rgb555PaletteBuilder.class, 1, new int[]{1},
                PixelFormat2.getRgb16Bpp555());
        registerChannelBits(Rgb555PaletteBuilder.class, 1, new int[]{2},
                PixelFormat2.getRgb16Bpp555());
        registerChannelBits(Rgb555PaletteBuilder.class, 1, new int[]{4},
                PixelFormat2.getRgb16Bpp555());
        registerChannelBits(Rgb555PaletteBuilder.class, 1, new int[]{8},
                PixelFormat2.getRgb16Bpp555());
        registerChannelBits(BgrPaletteBuilder.class, 1, new int[]{1}, PixelFormat2.getRgb24Bpp());
        registerChannelBits(BgrPaletteBuilder.class, 1, new int[]{2}, PixelFormat2.getRgb24Bpp());
        registerChannelBits(BgrPaletteBuilder.class, 1, new int[]{4}, PixelFormat2.getRgb24Bpp());
        registerChannelBits(BgrPaletteBuilder.class, 1, new int[]{8}, PixelFormat2.getRgb24Bpp());
        registerChannelBits(RgbPaletteBuilder.class, 1, new int[]{1}, PixelFormat2.getRgb24BppPng());
        registerChannelBits(RgbPaletteBuilder.class, 1, new int[]{2}, PixelFormat2.getRgb24BppPng());
        registerChannelBits(RgbPaletteBuilder.class, 1, new int[]{4}, PixelFormat2.getRgb24BppPng());
        registerChannelBits(RgbPaletteBuilder.class, 1, new int[]{8}, PixelFormat2.getRgb24BppPng());
        registerChannelBits(Bgra32PaletteBuilder.class, 1, new int[]{1}, PixelFormat2.getRgb32Bpp());
        registerChannelBits(Bgra32PaletteBuilder.class, 1, new int[]{2}, PixelFormat2.getRgb32Bpp());
        registerChannelBits(Bgra32PaletteBuilder.class, 1, new int[]{4}, PixelFormat2.getRgb32Bpp());
        registerChannelBits(Bgra32PaletteBuilder.class, 1, new int[]{8}, PixelFormat2.getRgb32Bpp());
        registerChannelBits(Argb32PaletteBuilder.class, 1, new int[]{1},
                PixelFormat2.getRgba32Bpp());
        registerChannelBits(Argb32PaletteBuilder.class, 1, new int[]{2},
                PixelFormat2.getRgba32Bpp());
        registerChannelBits(Argb32PaletteBuilder.class, 1, new int[]{4},
                PixelFormat2.getRgba32Bpp());
        registerChannelBits(Argb32PaletteBuilder.class, 1, new int[]{8},
                PixelFormat2.getRgba32Bpp());
        registerChannelBits(Rgb24Converter.class, 0x2, new int[]{8, 8, 8},
                PixelFormat2.getRgb24Bpp());
        registerChannelBits(Rgb555ToRgba32Converter.class, 1, new int[]{5, 5, 5, 1},
                PixelFormat2.getRgba32Bpp());
    }
}
