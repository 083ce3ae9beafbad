/*
 * Chooses, builds and initializes a converter that turns pixels of one color format into another.
 * createConverter first checks for special cases. A custom converter is used for indexed mode 2
 * with dither options, and a direct copy when the formats match and the palettes are compatible.
 * Otherwise it looks up a static table keyed by the pair of source and destination pixel-format
 * codes. Each key holds a list of entries whose matches test narrows the choice by bit depth or
 * channel layout, and the first matching entry creates a fresh converter. The static initializer
 * fills the table once, and every path ends with initialize receiving all the caller's arguments.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.vendor.graphics.imaging.ColorMap;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.vendor.graphics.imaging.DitherOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.ErrorDiffusion;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.LongKeyHashMap;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.palette.PaletteColorIndexer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.util.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.util.MathHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Holds only static members; all state lives in the shared converter table filled by the static
 * block below.
 */
public final class PixelLoaderFactory {
    // Keyed by source pixel format in the high 32 bits and destination pixel format in the low 32 bits.
    private static final LongKeyHashMap<ObjectList<ConverterEntry>> converterTable = new LongKeyHashMap();

    /**
     * The steps run in a fixed order: special cases first, then the table lookup, then
     * initialization. Because of this order, a direct copy or custom converter always wins over
     * any table entry. Both sourceFormat and destFormat are dereferenced at once, so they must be
     * non-null. Throws NotSupportedException when nothing fits, and ArgumentException2 or
     * ArgumentNullException from the checks described below.
     */
    public static PixelConverterBase createConverter(
            int width,
            int height,
            int stride,
            ColorMap sourcePalette,
            ColorUtils sourceFormat,
            Rectangle2 sourceRect,
            ColorMap destPalette,
            ColorUtils destFormat,
            int destStride,
            int indexedMode,
            ErrorDiffusion errorDiffusion,
            DitherOptions ditherOptions,
            int fallbackIndex,
            Object converterTag,
            int converterMode) {
        // Bit depths are read once here and reused by both palette checks and the fallback range
        // test.
        int bitsPerPixel1 = sourceFormat.getBitsPerPixel();
        int bitsPerPixel2 = destFormat.getBitsPerPixel();
        PixelConverterBase converter = null;
        // This branch skips the palette checks entirely, so missing palettes never raise
        // ArgumentNullException on this path.
        if (indexedMode == 2 && ditherOptions != null) {
            converter = new CustomColorConverter();
        } else if (sourceFormat.getPixelFormat() == destFormat.getPixelFormat() && isPaletteCompatible(sourcePalette, destPalette, indexedMode, bitsPerPixel1, bitsPerPixel2)) {
            converter = new DirectCopyConverter();
        } else if (sourceFormat.getPixelFormat() == 1) {
            if (destFormat.getPixelFormat() == 1 && isPaletteCompatible(sourcePalette, destPalette, indexedMode, bitsPerPixel1, bitsPerPixel2)) {
                converter = new DirectCopyConverter();
            } else if (indexedMode != 2 && bitsPerPixel2 <= 8 && fallbackIndex >= ObjectConverter.doubleToInt(MathHelper.pow(2.0D, (double) bitsPerPixel2))) {
                throw new ArgumentException2("fallbackIndex", StringHelper.concatObjects(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destFormat, " format."}));
            }
        }

        // Still null only when no special case applied, which is the usual path for real format
        // changes.
        if (converter == null) {
            // findConverter returns null when the format pair has no entries or none of its
            // entries match.
            converter = findConverter(sourceFormat, destFormat);
        }

        if (converter == null) {
            // The message names both formats so the unsupported pair can be identified from the
            // exception alone.
            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from {0} to {1} format.", new Object[]{sourceFormat, destFormat}));
        } else {
            // Each path returns a newly created instance, so no converter is shared between calls.
            // This single initialize call covers special-case and table converters alike. The
            // rectangle passed on is the result of sourceRect.copy(), not the caller's object.
            converter.initialize(width, height, stride, sourcePalette, sourceFormat, sourceRect.copy(), destPalette, destFormat, destStride, indexedMode, errorDiffusion, ditherOptions, fallbackIndex, converterTag, converterMode);
            return converter;
        }
    }

    /**
     * Decides whether pixels can be copied without conversion. In indexed mode 1, both palettes
     * must exist for depths of 8 bits or fewer, and palettesEqual compares them. In any other mode
     * only the depths are compared. For example, mode 0 with 24 and 24 bpp gives true, and mode 2
     * always gives false.
     */
    private static boolean isPaletteCompatible(ColorMap sourcePalette, ColorMap destPalette, int indexedMode, int sourceBitsPerPixel, int destBitsPerPixel) {
        boolean compatible;
        if (indexedMode == 1) {
            // These null checks run before any comparison, so a missing palette is reported as an
            // error rather than as "not compatible".
            if (sourceBitsPerPixel <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }

            if (destBitsPerPixel <= 8 && destPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }

            compatible = palettesEqual(sourcePalette, destPalette, sourceBitsPerPixel, destBitsPerPixel);
        } else {
            // Mode 2 is never compatible. When mode 2 arrives without dither options, it therefore
            // always goes past the direct copy to the later checks.
            compatible = sourceBitsPerPixel == destBitsPerPixel && indexedMode != 2;
        }

        return compatible;
    }

    // Indexed palettes count as equal when every used source entry maps to the same index in the destination palette.
    private static boolean palettesEqual(ColorMap sourcePalette, ColorMap destPalette, int sourceBitsPerPixel, int destBitsPerPixel) {
        // Different depths are never equal. For equal depths above 8 bpp the method returns true
        // without touching either palette, so null palettes are accepted there.
        boolean equal = sourceBitsPerPixel == destBitsPerPixel;
        if (equal && sourceBitsPerPixel <= 8) {
            // The entry-by-entry check below runs only when AnnotationTypeMatcher.matches reports
            // false.
            equal = AnnotationTypeMatcher.matches(sourcePalette, destPalette);
            if (!equal) {
                equal = true;
                int[] sourceEntries = sourcePalette.getArgb32Entries();
                int[] destEntries = destPalette.getArgb32Entries();
                // Only the first 2^bpp entries can be addressed. For example, at 4 bpp a palette
                // of 256 entries is trimmed to 16, while one of 10 entries keeps 10.
                int sourceCount = ObjectConverter.doubleToInt(MathHelper.pow(2.0D, (double) sourceBitsPerPixel));
                int destCount = ObjectConverter.doubleToInt(MathHelper.pow(2.0D, (double) destBitsPerPixel));
                int sourceLength = MathHelper.min(sourceEntries.length, sourceCount);
                int destLength = MathHelper.min(destEntries.length, destCount);
                // Since the depths are equal here, sourceCount equals destCount, so this fails
                // only when the destination palette array is shorter. For example, 16 source
                // entries against 12 destination entries gives false.
                if (destLength < sourceLength) {
                    equal = false;
                } else {
                    // Because destLength is at least sourceLength in this branch, length always
                    // equals sourceLength.
                    int length = MathHelper.min(sourceLength, destLength);
                    PaletteColorIndexer indexer = new PaletteColorIndexer(destPalette);

                    for (int i = 0; i < length; ++i) {
                        // Each source color must land on its own position in the destination. For
                        // example, if source entry 3's nearest destination color is at index 5,
                        // the method returns false at once.
                        if (indexer.getNearestColorIndex(sourceEntries[i]) != i) {
                            return false;
                        }
                    }
                }
            }
        }

        return equal;
    }

    /**
     * Packs the two format codes into one long. For example, source 3 and destination 1 give (3 <<
     * 32) | 1 = 0x0000000300000001. Keys stay distinct only for non-negative codes, since a
     * negative int widened to long fills the upper 32 bits.
     */
    private static ObjectList<ConverterEntry> getOrCreateEntries(int sourceFormat, int destFormat) {
        long key = (long) sourceFormat << 32 | (long) destFormat;
        ObjectList<ConverterEntry> entries;
        // An existing list is returned as is, so several registrations for the same pair append to
        // one shared list.
        if (converterTable.containsKey(key)) {
            entries = (ObjectList) converterTable.get(key);
        } else {
            entries = new ObjectList();
            // The new list is stored before it is returned, so the caller's addItem changes the
            // list held in the table.
            converterTable.put(key, entries);
        }

        return entries;
    }

    /**
     * Adds a PixelFormatEntry built with the same destination code that formed the key. Such an
     * entry therefore matches every lookup made under that key.
     */
    private static <T extends PixelConverterBase> void registerPixelFormat(Class<T> clazz, int sourceFormat, int destFormat) {
        ObjectList<ConverterEntry> entries = getOrCreateEntries(sourceFormat, destFormat);
        entries.addItem(new PixelFormatEntry(clazz, destFormat));
    }

    /**
     * Adds an entry that checks only the destination bit depth, ignoring the source's depth and
     * channels.
     */
    private static <T extends PixelConverterBase> void registerBitsPerPixel(Class<T> clazz, int sourceFormat, int destFormat, int bitsPerPixel) {
        ObjectList<ConverterEntry> entries = getOrCreateEntries(sourceFormat, destFormat);
        entries.addItem(new BitsPerPixelEntry(clazz, bitsPerPixel));
    }

    /**
     * The key's destination code comes from destFormat. The entry then also requires the
     * destination bit depth to match, and ignores the source.
     */
    private static <T extends PixelConverterBase> void registerFormat(Class<T> clazz, int sourceFormat, ColorUtils destFormat) {
        ObjectList<ConverterEntry> entries = getOrCreateEntries(sourceFormat, destFormat.getPixelFormat());
        entries.addItem(new PixelFormatAndDepthEntry(clazz, destFormat));
    }

    /**
     * Adds the strictest kind of entry. It requires the destination format and depth, the source's
     * total depth, and the exact source channel array all to match.
     */
    private static <T extends PixelConverterBase> void registerChannelLayout(Class<T> clazz, int sourceFormat, int[] channelBits, ColorUtils destFormat) {
        ObjectList<ConverterEntry> entries = getOrCreateEntries(sourceFormat, destFormat.getPixelFormat());
        entries.addItem(new ChannelLayoutEntry(clazz, destFormat, channelBits));
    }

    /**
     * Builds the key the same way as getOrCreateEntries, so lookups find exactly what was
     * registered for the pair. Returns a new instance from the first matching entry, or null when
     * there is none.
     */
    private static PixelConverterBase findConverter(ColorUtils sourceFormat, ColorUtils destFormat) {
        long key = (long) sourceFormat.getPixelFormat() << 32 | (long) destFormat.getPixelFormat();
        PixelConverterBase instance = null;
        if (converterTable.containsKey(key)) {
            // Entries are tried in the order this iterator yields them, and several entries under
            // one key can overlap.
            Iterator iterator = ((ObjectList) converterTable.get(key)).iterator();

            while (iterator.hasNext()) {
                ConverterEntry entry = (ConverterEntry) iterator.next();
                if (entry.matches(sourceFormat, destFormat)) {
                    instance = entry.createInstance();
                    // Stops at the first match, so a later entry that would also match is never
                    // used.
                    break;
                }
            }
        }

        return instance;
    }

    static {
        // The table is filled once, when the class is first initialized. Entries under one key can
        // differ only by layout. This {12} entry and the {8} entry further down share the key (0,
        // the code of getRgb24BppPacked()). They are told apart because a source must report 12
        // bpp with channels {12} for this one, or 8 bpp with {8} for the other.
        registerChannelLayout(GrayscaleConverter.class, 0, new int[]{12}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(RgbConverter.class, 3, new int[]{12, 12, 12}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(RawCopyConverter.class, 2, new int[]{12, 12, 12}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Rgb24Converter.class, 0, new int[]{8}, ColorUtils.getCmyk());
        registerChannelLayout(Rgb48Converter.class, 0, new int[]{8}, ColorUtils.getGrayscaleAlpha16Bpp());
        registerChannelLayout(Rgb32Converter.class, 0, new int[]{8}, ColorUtils.getGrayscaleFloat32Bpp());
        registerChannelLayout(PaletteConverter.class, 0, new int[]{8}, ColorUtils.getYCbCr());
        registerChannelLayout(GrayscaleConverter.class, 0, new int[]{8}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(GrayscaleConverter.class, 0, new int[]{8}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Cmyk32Converter.class, 0, new int[]{8}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Bgr24Converter.class, 0, new int[]{8}, ColorUtils.getRgba32Bpp());
        // A two-channel layout {8, 8} totals 16 bpp, so these entries need a 16 bpp source whose
        // channel array has exactly two elements.
        registerChannelLayout(Bgra32Converter.class, 0, new int[]{8, 8}, ColorUtils.getYCbCr());
        registerChannelLayout(Argb32Converter.class, 0, new int[]{8, 8}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Gray16Converter.class, 0, new int[]{8, 8}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Rgb565Converter.class, 0, new int[]{8, 8}, ColorUtils.getRgb16Bpp555());
        registerChannelLayout(Rgba64Converter.class, 0, new int[]{8, 8}, ColorUtils.getRgba32Bpp());
        registerChannelLayout(Rgb555Converter.class, 0, new int[]{8, 8}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Gray8Converter.class, 0, new int[]{8, 8}, ColorUtils.grayscale);
        // A single 32-bit channel requires a source reporting 32 bpp with a one-element channel
        // array {32}. A four-channel 32 bpp source does not match these entries.
        registerChannelLayout(Indexed1Converter.class, 0, new int[]{32}, ColorUtils.grayscale);
        registerChannelLayout(Indexed4Converter.class, 0, new int[]{32}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Indexed4Converter.class, 0, new int[]{32}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Indexed8Converter.class, 0, new int[]{32}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Indexed8Converter.class, 0, new int[]{32}, ColorUtils.getRgba32Bpp());
        registerChannelLayout(Indexed2Converter.class, 0, new int[]{32}, ColorUtils.getCmyk());
        registerChannelLayout(Indexed16Converter.class, 0, new int[]{32}, ColorUtils.getYCbCr());
        // These entries ignore the source layout. Under source code 3 they can match a source that
        // fails the stricter channel-layout entries registered earlier for the same key.
        registerFormat(RgbConverter.class, 3, ColorUtils.getRgb24BppPacked());
        registerFormat(YccToArgbConverter.class, 3, ColorUtils.getRgba32Bpp());
        registerFormat(YccToBgrConverter.class, 3, ColorUtils.getRgb24Bpp());
        registerFormat(Rgb24ToRgb565Converter.class, 3, ColorUtils.getRgb16Bpp555());
        registerFormat(Rgb24ToRgb32Converter.class, 3, ColorUtils.getRgb32Bpp());
        registerFormat(YcckToCmykConverter.class, 3, ColorUtils.getCmyk());
        registerFormat(Rgb24ToGray16Converter.class, 3, ColorUtils.grayscale);
        registerFormat(Rgb24ToIndexedConverter.class, 3, ColorUtils.getGrayscaleAlpha16Bpp());
        // Six entries for source code 3, one for each destination code 2, 1, 4, 0, 3 and 5. Each
        // matches only when the destination is 8 bpp.
        registerBitsPerPixel(YcbcrPaletteConverter.class, 3, 2, 8);
        registerBitsPerPixel(YcbcrPaletteConverter.class, 3, 1, 8);
        registerBitsPerPixel(YcbcrPaletteConverter.class, 3, 4, 8);
        registerBitsPerPixel(YcbcrPaletteConverter.class, 3, 0, 8);
        registerBitsPerPixel(YcbcrPaletteConverter.class, 3, 3, 8);
        registerBitsPerPixel(YcbcrPaletteConverter.class, 3, 5, 8);
        // Four 8-bit channels total 32 bpp, so this group serves only 32 bpp sources with code 4.
        registerChannelLayout(Rgb32ToRgb24Converter.class, 4, new int[]{8, 8, 8, 8}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Rgb32ToRgb565Converter.class, 4, new int[]{8, 8, 8, 8}, ColorUtils.getRgb16Bpp555());
        registerChannelLayout(InvertedCmykToRgbConverter.class, 4, new int[]{8, 8, 8, 8}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(InvertedRgbConverter.class, 4, new int[]{8, 8, 8, 8}, ColorUtils.getRgba32Bpp());
        registerChannelLayout(Rgb32ToArgb32Converter.class, 4, new int[]{8, 8, 8, 8}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Rgb32ToRgb48Converter.class, 4, new int[]{8, 8, 8, 8}, ColorUtils.getGrayscaleAlpha16Bpp());
        registerChannelLayout(Rgb32ToGray8Converter.class, 4, new int[]{8, 8, 8, 8}, ColorUtils.grayscale);
        registerChannelLayout(LookupRgbConverter.class, 4, new int[]{8, 8, 8, 8}, ColorUtils.getYCbCr());
        // The only registration under key (5, 4). Because it is a PixelFormatEntry, any lookup
        // from code 5 to code 4 gets this converter regardless of depths.
        registerPixelFormat(IndexedToRgb24Converter.class, 5, 4);
        registerChannelLayout(Rgba64ToRgb24Converter.class, 2, new int[]{8, 8, 8}, ColorUtils.getRgb16Bpp555());
        // The layouts {5, 5, 5, 1} and {5, 6, 5} both total 16 bpp. Registering the same converter
        // for each lets either 16-bit source layout match.
        registerChannelLayout(Indexed1ToRgb24Converter.class, 1, new int[]{5, 5, 5, 1}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Indexed1ToRgb24Converter.class, 1, new int[]{5, 6, 5}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Rgba64ToRgb32Converter.class, 2, new int[]{8, 8, 8}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Rgba64ToGray8Converter.class, 2, new int[]{8, 8, 8}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Rgba64ToRgb565Converter.class, 2, new int[]{8, 8, 8}, ColorUtils.getRgba32Bpp());
        registerChannelLayout(Gray8ToRgb24Converter.class, 2, new int[]{8, 8, 8}, ColorUtils.getCmyk());
        registerChannelLayout(Gray8ToRgb48Converter.class, 2, new int[]{8, 8, 8}, ColorUtils.grayscale);
        registerChannelLayout(Gray8ToRgb32Converter.class, 2, new int[]{8, 8, 8}, ColorUtils.getGrayscaleAlpha16Bpp());
        registerChannelLayout(LuminanceConverter.class, 2, new int[]{8, 8, 8}, ColorUtils.getGrayscaleFloat32Bpp());
        registerChannelLayout(Gray8ToRgba64Converter.class, 2, new int[]{8, 8, 8}, ColorUtils.getYCbCr());
        // A four-channel 32 bpp source with code 2 is packed into an 8 bpp indexed destination by
        // this entry.
        registerChannelLayout(BgrPalettePacker.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.getRgbIndexed8Bpp());
        registerChannelLayout(Cmyk32ToRgb32Converter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.getRgb16Bpp555());
        registerChannelLayout(Cmyk32ToGray8Converter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Cmyk32ToBgr24Converter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Cmyk32ToArgb32Converter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Bgr24ToRgb24Converter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.getCmyk());
        registerChannelLayout(Bgr24ToRgb32Converter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.grayscale);
        registerChannelLayout(Bgr24ToRgba64Converter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.getGrayscaleAlpha16Bpp());
        registerChannelLayout(RgbToGrayConverter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.getGrayscaleFloat32Bpp());
        registerChannelLayout(Bgr24ToCmyk32Converter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.getYCbCr());
        // Eight entries cover 4 indexed depths times 2 sixteen-bit layouts for the same converter.
        // For example, a {5, 6, 5} source into a 4 bpp indexed destination matches the entry two
        // below.
        registerChannelLayout(Rgb16ToIndexedConverter.class, 1, new int[]{5, 5, 5, 1}, ColorUtils.getRgbIndexed1Bpp());
        registerChannelLayout(Rgb16ToIndexedConverter.class, 1, new int[]{5, 6, 5}, ColorUtils.getRgbIndexed1Bpp());
        registerChannelLayout(Rgb16ToIndexedConverter.class, 1, new int[]{5, 5, 5, 1}, ColorUtils.getRgbIndexed2Bpp());
        registerChannelLayout(Rgb16ToIndexedConverter.class, 1, new int[]{5, 6, 5}, ColorUtils.getRgbIndexed2Bpp());
        registerChannelLayout(Rgb16ToIndexedConverter.class, 1, new int[]{5, 5, 5, 1}, ColorUtils.getRgbIndexed4Bpp());
        registerChannelLayout(Rgb16ToIndexedConverter.class, 1, new int[]{5, 6, 5}, ColorUtils.getRgbIndexed4Bpp());
        registerChannelLayout(Rgb16ToIndexedConverter.class, 1, new int[]{5, 5, 5, 1}, ColorUtils.getRgbIndexed8Bpp());
        registerChannelLayout(Rgb16ToIndexedConverter.class, 1, new int[]{5, 6, 5}, ColorUtils.getRgbIndexed8Bpp());
        registerChannelLayout(Indexed1ToGray8Converter.class, 1, new int[]{5, 5, 5, 1}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Indexed1ToGray8Converter.class, 1, new int[]{5, 6, 5}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Indexed1ToRgba64Converter.class, 1, new int[]{5, 5, 5, 1}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Indexed1ToRgba64Converter.class, 1, new int[]{5, 6, 5}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Indexed1ToBgr24Converter.class, 1, new int[]{5, 5, 5, 1}, ColorUtils.getCmyk());
        registerChannelLayout(Indexed1ToBgr24Converter.class, 1, new int[]{5, 6, 5}, ColorUtils.getCmyk());
        // The same converter is registered for each of the four indexed destination depths, all
        // from a 24 bpp three-channel source.
        registerChannelLayout(IndexedBitPackConverter.class, 1, new int[]{8, 8, 8}, ColorUtils.getRgbIndexed1Bpp());
        registerChannelLayout(IndexedBitPackConverter.class, 1, new int[]{8, 8, 8}, ColorUtils.getRgbIndexed2Bpp());
        registerChannelLayout(IndexedBitPackConverter.class, 1, new int[]{8, 8, 8}, ColorUtils.getRgbIndexed4Bpp());
        registerChannelLayout(IndexedBitPackConverter.class, 1, new int[]{8, 8, 8}, ColorUtils.getRgbIndexed8Bpp());
        registerChannelLayout(Gray1ToGray8Converter.class, 1, new int[]{8, 8, 8}, ColorUtils.getRgb16Bpp555());
        registerChannelLayout(Gray1ToRgb32Converter.class, 1, new int[]{8, 8, 8}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Gray1ToRgba64Converter.class, 1, new int[]{8, 8, 8}, ColorUtils.getYCbCr());
        registerChannelLayout(Gray1ToBgr24Converter.class, 1, new int[]{8, 8, 8}, ColorUtils.getCmyk());
        registerChannelLayout(Gray4ToRgb24Converter.class, 1, new int[]{8, 8, 8}, ColorUtils.grayscale);
        registerChannelLayout(BgrLuminanceConverter.class, 1, new int[]{8, 8, 8}, ColorUtils.getGrayscaleFloat32Bpp());
        registerChannelLayout(Gray4ToRgb32Converter.class, 1, new int[]{8, 8, 8}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Gray4ToRgba64Converter.class, 1, new int[]{8, 8, 8}, ColorUtils.getRgba32Bpp());
        registerChannelLayout(BgraPalettePacker.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getRgbIndexed1Bpp());
        registerChannelLayout(BgraPalettePacker.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getRgbIndexed2Bpp());
        registerChannelLayout(BgraPalettePacker.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getRgbIndexed4Bpp());
        registerChannelLayout(BgraPalettePacker.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getRgbIndexed8Bpp());
        registerChannelLayout(Indexed4ToRgb32Converter.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getRgb16Bpp555());
        registerChannelLayout(Indexed4ToGray8Converter.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Indexed4ToRgba64Converter.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getYCbCr());
        // Gray1ToBgr24Converter also appears above with a {8, 8, 8} source for the same
        // destination. Together the two entries accept both 24 bpp and 32 bpp sources.
        registerChannelLayout(Gray1ToBgr24Converter.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getCmyk());
        registerChannelLayout(Indexed4ToBgr24Converter.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.grayscale);
        // Registered under source code 2 here and code 1 on the next line. Both use the
        // grayscale16Bpp field rather than a getter.
        registerChannelLayout(Gray16ToRgb24Converter.class, 2, new int[]{8, 8, 8, 8}, ColorUtils.grayscale16Bpp);
        registerChannelLayout(Gray16ToRgb24Converter.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.grayscale16Bpp);
        registerChannelLayout(Gray16ToGray8Converter.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getGrayscaleFloat32Bpp());
        registerChannelLayout(Cmyk32ToGray8Converter.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Cmyk32ToBgr24Converter.class, 1, new int[]{8, 8, 8, 8}, ColorUtils.getRgba32Bpp());
        // Here the single source channel has the same width as the destination index depth. For
        // example, {4} pairs with 4 bpp, and since 4 = 4 the total-bits check passes.
        registerChannelLayout(Indexed8ToRgb24Converter.class, 1, new int[]{8}, ColorUtils.getRgbIndexed8Bpp());
        registerChannelLayout(Indexed8ToRgb24Converter.class, 1, new int[]{4}, ColorUtils.getRgbIndexed4Bpp());
        registerChannelLayout(Indexed8ToRgb24Converter.class, 1, new int[]{2}, ColorUtils.getRgbIndexed2Bpp());
        registerChannelLayout(Indexed8ToRgb24Converter.class, 1, new int[]{1}, ColorUtils.getRgbIndexed1Bpp());
        // Entries from here down to the Indexed8ToRgba64Converter group pair a source index wider
        // than the destination. For example, {8} goes to 4, 2 or 1 bpp, {4} to 2 or 1, and {2} to
        // 1.
        registerChannelLayout(Indexed8ToRgb32Converter.class, 1, new int[]{8}, ColorUtils.getRgbIndexed4Bpp());
        registerChannelLayout(Indexed8ToRgb32Converter.class, 1, new int[]{8}, ColorUtils.getRgbIndexed2Bpp());
        registerChannelLayout(Indexed8ToRgb32Converter.class, 1, new int[]{8}, ColorUtils.getRgbIndexed1Bpp());
        registerChannelLayout(Indexed8ToRgb32Converter.class, 1, new int[]{4}, ColorUtils.getRgbIndexed2Bpp());
        registerChannelLayout(Indexed8ToRgb32Converter.class, 1, new int[]{4}, ColorUtils.getRgbIndexed1Bpp());
        registerChannelLayout(Indexed8ToRgb32Converter.class, 1, new int[]{2}, ColorUtils.getRgbIndexed1Bpp());
        // The reverse of the previous group: a narrower source index into a wider destination. For
        // example, {1} goes to 2, 4 or 8 bpp, {2} to 4 or 8, and {4} to 8.
        registerChannelLayout(Indexed8ToRgba64Converter.class, 1, new int[]{1}, ColorUtils.getRgbIndexed2Bpp());
        registerChannelLayout(Indexed8ToRgba64Converter.class, 1, new int[]{1}, ColorUtils.getRgbIndexed4Bpp());
        registerChannelLayout(Indexed8ToRgba64Converter.class, 1, new int[]{1}, ColorUtils.getRgbIndexed8Bpp());
        registerChannelLayout(Indexed8ToRgba64Converter.class, 1, new int[]{2}, ColorUtils.getRgbIndexed4Bpp());
        registerChannelLayout(Indexed8ToRgba64Converter.class, 1, new int[]{2}, ColorUtils.getRgbIndexed8Bpp());
        registerChannelLayout(Indexed8ToRgba64Converter.class, 1, new int[]{4}, ColorUtils.getRgbIndexed8Bpp());
        // Each of the following groups of four covers source index widths 1, 2, 4 and 8 for one
        // destination format.
        registerChannelLayout(Indexed2ToRgb24Converter.class, 1, new int[]{1}, ColorUtils.getGrayscaleAlpha16Bpp());
        registerChannelLayout(Indexed2ToRgb24Converter.class, 1, new int[]{2}, ColorUtils.getGrayscaleAlpha16Bpp());
        registerChannelLayout(Indexed2ToRgb24Converter.class, 1, new int[]{4}, ColorUtils.getGrayscaleAlpha16Bpp());
        registerChannelLayout(Indexed2ToRgb24Converter.class, 1, new int[]{8}, ColorUtils.getGrayscaleAlpha16Bpp());
        registerChannelLayout(Indexed2ToRgb32Converter.class, 1, new int[]{1}, ColorUtils.getRgb16Bpp555());
        registerChannelLayout(Indexed2ToRgb32Converter.class, 1, new int[]{2}, ColorUtils.getRgb16Bpp555());
        registerChannelLayout(Indexed2ToRgb32Converter.class, 1, new int[]{4}, ColorUtils.getRgb16Bpp555());
        registerChannelLayout(Indexed2ToRgb32Converter.class, 1, new int[]{8}, ColorUtils.getRgb16Bpp555());
        registerChannelLayout(Indexed2ToGray8Converter.class, 1, new int[]{1}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Indexed2ToGray8Converter.class, 1, new int[]{2}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Indexed2ToGray8Converter.class, 1, new int[]{4}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Indexed2ToGray8Converter.class, 1, new int[]{8}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Indexed2ToRgba64Converter.class, 1, new int[]{1}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Indexed2ToRgba64Converter.class, 1, new int[]{2}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Indexed2ToRgba64Converter.class, 1, new int[]{4}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Indexed2ToRgba64Converter.class, 1, new int[]{8}, ColorUtils.getRgb24BppPacked());
        registerChannelLayout(Indexed2ToBgr24Converter.class, 1, new int[]{1}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Indexed2ToBgr24Converter.class, 1, new int[]{2}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Indexed2ToBgr24Converter.class, 1, new int[]{4}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Indexed2ToBgr24Converter.class, 1, new int[]{8}, ColorUtils.getRgb32Bpp());
        registerChannelLayout(Indexed16ToRgb24Converter.class, 1, new int[]{1}, ColorUtils.getRgba32Bpp());
        registerChannelLayout(Indexed16ToRgb24Converter.class, 1, new int[]{2}, ColorUtils.getRgba32Bpp());
        registerChannelLayout(Indexed16ToRgb24Converter.class, 1, new int[]{4}, ColorUtils.getRgba32Bpp());
        registerChannelLayout(Indexed16ToRgb24Converter.class, 1, new int[]{8}, ColorUtils.getRgba32Bpp());
        // RawCopyConverter is also registered above under source code 2, with {12, 12, 12} and a
        // different destination. This entry covers 24 bpp sources.
        registerChannelLayout(RawCopyConverter.class, 2, new int[]{8, 8, 8}, ColorUtils.getRgb24Bpp());
        registerChannelLayout(Rgb24ToRgba64Converter.class, 1, new int[]{5, 5, 5, 1}, ColorUtils.getRgba32Bpp());
    }

    /**
     * matches is only ever called for entries found under a key whose source and destination codes
     * already equal the request's codes. Subclasses therefore only test depth or layout details.
     */
    private abstract static class ConverterEntry {
        public abstract boolean matches(ColorUtils sourceFormat, ColorUtils destFormat);

        public abstract PixelConverterBase createInstance();
    }

    /**
     * Matches on destination format and depth plus the source's exact channel layout.
     */
    private static class ChannelLayoutEntry<T extends PixelConverterBase> extends ConverterEntry {
        private final Class<T> targetType;
        private final ColorUtils format;
        private final int[] channelBits;
        /**
         * The sum of channelBits, computed once so matches can compare it with the source depth
         * directly. For example, {5, 6, 5} gives 16.
         */
        private final int totalBits;

        public ChannelLayoutEntry(Class<T> targetType, ColorUtils destFormat, int[] channelBits) {
            this.targetType = targetType;
            this.format = destFormat;
            this.channelBits = channelBits;
            int sum = 0;

            for (int bit : channelBits) {
                sum += bit;
            }

            this.totalBits = sum;
        }

        @Override
        public boolean matches(ColorUtils sourceFormat, ColorUtils destFormat) {
            // All four tests must pass. For example, a 16 bpp source with channels {5, 6, 5}
            // against an entry for {5, 5, 5, 1} passes the total of 16 but fails the channel
            // check, because the arrays differ in length.
            return destFormat.getPixelFormat() == this.format.getPixelFormat() && destFormat.getBitsPerPixel() == this.format.getBitsPerPixel() && this.totalBits == sourceFormat.getBitsPerPixel() && this.matchesChannelBits(sourceFormat.getChannelBits());
        }

        @Override
        public PixelConverterBase createInstance() {
            try {
                // Needs an accessible no-argument constructor. Any exception, including a checked
                // one thrown by the constructor, becomes ConverterInstantiationException carrying
                // only its message.
                return this.targetType.newInstance();
            } catch (Exception e) {
                throw new ConverterInstantiationException(e.getMessage());
            }
        }

        private boolean matchesChannelBits(int[] otherChannelBits) {
            // Comparing lengths first keeps the loop from indexing past the shorter array. A null
            // otherChannelBits would throw NullPointerException here.
            if (otherChannelBits.length != this.channelBits.length) {
                return false;
            } else {
                for (int i = 0; i < this.channelBits.length; ++i) {
                    if (otherChannelBits[i] != this.channelBits[i]) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Ignores the source format entirely, so it accepts any source whose code matched the key.
     */
    private static class PixelFormatAndDepthEntry<T extends PixelConverterBase> extends ConverterEntry {
        private final Class<T> targetType;
        private final ColorUtils format;

        public PixelFormatAndDepthEntry(Class<T> targetType, ColorUtils destFormat) {
            this.targetType = targetType;
            this.format = destFormat;
        }

        @Override
        public boolean matches(ColorUtils sourceFormat, ColorUtils destFormat) {
            return destFormat.getPixelFormat() == this.format.getPixelFormat() && destFormat.getBitsPerPixel() == this.format.getBitsPerPixel();
        }

        @Override
        public PixelConverterBase createInstance() {
            try {
                return this.targetType.newInstance();
            } catch (Exception e) {
                throw new ConverterInstantiationException(e.getMessage());
            }
        }
    }

    /**
     * Matches on destination bit depth alone, so one class can serve several destination codes
     * that share a depth.
     */
    private static class BitsPerPixelEntry<T extends PixelConverterBase> extends ConverterEntry {
        private final Class<T> targetType;
        private final int bitsPerPixel;

        public BitsPerPixelEntry(Class<T> targetType, int bitsPerPixel) {
            this.targetType = targetType;
            this.bitsPerPixel = bitsPerPixel;
        }

        @Override
        public boolean matches(ColorUtils sourceFormat, ColorUtils destFormat) {
            // The source format is not consulted. For example, an entry with bitsPerPixel 8
            // accepts every 8 bpp destination under its key.
            return destFormat.getBitsPerPixel() == this.bitsPerPixel;
        }

        @Override
        public PixelConverterBase createInstance() {
            try {
                return this.targetType.newInstance();
            } catch (Exception e) {
                throw new ConverterInstantiationException(e.getMessage());
            }
        }
    }

    /**
     * Carries the destination code that was also used to build its key.
     */
    private static class PixelFormatEntry<T extends PixelConverterBase> extends ConverterEntry {
        private final Class<T> targetType;
        private final int pixelFormat;

        public PixelFormatEntry(Class<T> targetType, int pixelFormat) {
            this.targetType = targetType;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean matches(ColorUtils sourceFormat, ColorUtils destFormat) {
            // Since the key already fixed the destination code, this test is true for every lookup
            // that reaches the entry.
            return destFormat.getPixelFormat() == this.pixelFormat;
        }

        @Override
        public PixelConverterBase createInstance() {
            try {
                return this.targetType.newInstance();
            } catch (Exception e) {
                throw new ConverterInstantiationException(e.getMessage());
            }
        }
    }
}
