/*
 * Maps each pair of source and destination color spaces to an ordered list of converter entries,
 * and builds the converter for a requested format pair. The static block fills the lists once.
 * createConverter first tries an index fallback converter or a plain packed copy, then asks
 * findConverter, which walks the list for the pair and instantiates the first entry whose matches
 * test accepts the two formats. The chosen converter is initialized with every request argument
 * before it is returned. Registration order matters, since an earlier entry shadows later ones
 * that would also match.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.imaging.core.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.core.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.core.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.shared.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.drawing.AngleRange;
import com.belvovio.metadata.internal.imaging.core.shared.internal.drawing.Palette;
import com.belvovio.metadata.internal.imaging.core.shared.internal.drawing.Watch;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.tiling.PortionFormat;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.StringHelper;

import java.util.Iterator;

public class PixelConverterRegistry {
    /**
     * Keyed by the source color space in the high 32 bits and the destination color space in the
     * low 32 bits; each list keeps its entries in registration order. It is filled only from the
     * static initializer.
     */
    private static final Dictionary2<Long, ItemList<PixelConverterRegistry.ConverterEntry>> converterMap = new Dictionary2<>();

    static {
        // Entries that share a key are tested in the order written here, and the first match wins.
        // A registerByFormat entry ignores source bits, so placing one ahead of format-index
        // entries under the same key would hide them.
        registerByFormatIndex(Rgb12Converter.class, 0, 12, ColorModel2.rgb24());
        registerByFormatIndex(YCbCrToRgbConverter.class, 3, 36, ColorModel2.rgb24());
        registerByFormatIndex(Gray8Converter.class, 2, 36, ColorModel2.rgb24());
        // A channel-count entry accepts any format pair under its key: it stores the destination
        // color space as its count and compares that with the destination's space, which the key
        // already fixes.
        registerByChannels(Gray4Converter.class, 0, 4);
        // registerByFormat passes its second argument as the source color space and matches on
        // destination space and bits only, so the source bit depth is never checked.
        registerByFormat(Indexed1Converter.class, 0, ColorModel2.grayscale());
        registerByFormatIndex(Rgb16Converter.class, 0, 8, ColorModel2.ycbcr());
        registerByFormatIndex(Rgb12Converter.class, 0, 8, ColorModel2.bgr24());
        registerByFormatIndex(Rgb12Converter.class, 0, 8, ColorModel2.rgb24());
        registerByFormatIndex(Rgb32Converter.class, 0, 8, ColorModel2.bgra32());
        registerByFormatIndex(Argb32Converter.class, 0, 8, ColorModel2.rgba32());
        registerByFormatIndex(Rgb24Converter.class, 0, 16, ColorModel2.ycbcr());
        registerByFormatIndex(Bgr48Converter.class, 0, 16, ColorModel2.bgr24());
        registerByFormatIndex(Bgra32Converter.class, 0, 16, ColorModel2.bgra32());
        registerByFormatIndex(Rgb48Converter.class, 0, 16, ColorModel2.rgb565());
        registerByFormatIndex(Gray16Converter.class, 0, 16, ColorModel2.rgba32());
        registerByFormatIndex(Cmyk32Converter.class, 0, 16, ColorModel2.rgb24());
        registerByFormatIndex(Ycc24Converter.class, 0, 16, ColorModel2.rgb555());
        registerByFormat(YCbCrToRgbConverter.class, 3, ColorModel2.rgb24());
        registerByFormat(LutToRgbaConverter.class, 3, ColorModel2.rgba32());
        registerByFormat(LutToBgrConverter.class, 3, ColorModel2.bgr24());
        registerByFormat(YCbCrToRgb565Converter.class, 3, ColorModel2.rgb565());
        registerByFormat(Rgba32Converter.class, 3, ColorModel2.bgra32());
        registerByFormat(Lab24Converter.class, 3, ColorModel2.cmyk());
        registerByFormat(Hsl24Converter.class, 3, ColorModel2.rgb555());
        registerByFormat(Gray1Converter.class, 3, ColorModel2.grayscale());
        // Bit-depth entries test only the destination's bits per pixel. These six register the
        // same class for source space 3 under destination spaces 0 to 5, each accepting an 8-bit
        // destination.
        registerByBitDepth(Cmyk8Converter.class, 3, 2, 8);
        registerByBitDepth(Cmyk8Converter.class, 3, 1, 8);
        registerByBitDepth(Cmyk8Converter.class, 3, 4, 8);
        registerByBitDepth(Cmyk8Converter.class, 3, 0, 8);
        registerByBitDepth(Cmyk8Converter.class, 3, 3, 8);
        registerByBitDepth(Cmyk8Converter.class, 3, 5, 8);
        // Source space 4 entries pick a converter by destination space and destination bit depth;
        // for example, destination space 1 at 24 bits selects Rgb24PaletteConverter, and at 16
        // bits Gray8PaletteConverter.
        registerByBitDepth(Rgb24PaletteConverter.class, 4, 1, 24);
        registerByBitDepth(Gray8PaletteConverter.class, 4, 1, 16);
        registerByBitDepth(Indexed4Converter.class, 4, 1, 32);
        registerByBitDepth(CmykToArgbConverter.class, 4, 2, 32);
        registerByBitDepth(Rgb16PaletteConverter.class, 4, 2, 24);
        registerByBitDepth(Indexed8Converter.class, 4, 0, 16);
        registerByBitDepth(Gray2Converter.class, 4, 0, 8);
        // Stores 3 as the channel count, so it accepts every destination whose color space is 3,
        // which is every destination looked up under this key.
        registerByChannels(CmykToRgbConverter.class, 4, 3);
        registerByChannels(Indexed2Converter.class, 5, 4);
        registerByFormatIndex(Ycc32Converter.class, 2, 24, ColorModel2.rgb565());
        registerByFormatIndex(Cmyk24Converter.class, 1, 16, ColorModel2.rgb24());
        registerByFormatIndex(BgrRgbSwapConverter.class, 2, 24, ColorModel2.bgr24());
        registerByFormatIndex(Rgb555Converter.class, 2, 24, ColorModel2.bgra32());
        registerByFormatIndex(Bgr555Converter.class, 2, 24, ColorModel2.rgba32());
        registerByFormatIndex(RgbToCmyk.class, 2, 24, ColorModel2.cmyk());
        registerByFormatIndex(Rgba24Converter.class, 2, 24, ColorModel2.rgb555());
        registerByFormatIndex(Lab32Converter.class, 2, 24, ColorModel2.grayscale());
        registerByFormatIndex(Ycc16Converter.class, 2, 24, ColorModel2.ycbcr());
        registerByFormatIndex(Cmyk64Converter.class, 2, 32, ColorModel2.indexed8());
        registerByFormatIndex(Rgb64Converter.class, 2, 32, ColorModel2.rgb565());
        registerByFormatIndex(Gray32Converter.class, 2, 32, ColorModel2.bgr24());
        registerByFormatIndex(Bgr64Converter.class, 2, 32, ColorModel2.bgra32());
        registerByFormatIndex(Lab48Converter.class, 2, 32, ColorModel2.rgb24());
        registerByFormatIndex(Hsv24Converter.class, 2, 32, ColorModel2.cmyk());
        registerByFormatIndex(Rgba64Converter.class, 2, 32, ColorModel2.rgb555());
        registerByFormatIndex(Ycc48Converter.class, 2, 32, ColorModel2.grayscale());
        registerByFormatIndex(LookupPixelConverter.class, 2, 32, ColorModel2.ycbcr());
        registerByFormatIndex(Rgb10Converter.class, 1, 16, ColorModel2.indexed1());
        registerByFormatIndex(Rgb10Converter.class, 1, 16, ColorModel2.indexed2());
        registerByFormatIndex(Rgb10Converter.class, 1, 16, ColorModel2.indexed4());
        registerByFormatIndex(Rgb10Converter.class, 1, 16, ColorModel2.indexed8());
        registerByFormatIndex(Gray12Converter.class, 1, 16, ColorModel2.bgr24());
        registerByFormatIndex(Rgb12PaletteConverter.class, 1, 16, ColorModel2.bgra32());
        registerByFormatIndex(Gray10Converter.class, 1, 16, ColorModel2.cmyk());
        registerByFormatIndex(Bgr10Converter.class, 1, 24, ColorModel2.indexed1());
        registerByFormatIndex(Bgr10Converter.class, 1, 24, ColorModel2.indexed2());
        registerByFormatIndex(Bgr10Converter.class, 1, 24, ColorModel2.indexed4());
        registerByFormatIndex(Bgr10Converter.class, 1, 24, ColorModel2.indexed8());
        registerByFormatIndex(Cmyk16Converter.class, 1, 24, ColorModel2.rgb565());
        registerByFormatIndex(Bgr12Converter.class, 1, 24, ColorModel2.bgra32());
        registerByFormatIndex(Gray4PaletteConverter.class, 1, 24, ColorModel2.ycbcr());
        registerByFormatIndex(Rgb14Converter.class, 1, 24, ColorModel2.cmyk());
        registerByFormatIndex(Gray6Converter.class, 1, 24, ColorModel2.rgb555());
        registerByFormatIndex(Rgb8Converter.class, 1, 24, ColorModel2.rgb24());
        registerByFormatIndex(Rgb9Converter.class, 1, 24, ColorModel2.rgba32());
        registerByFormatIndex(BitPackConverter.class, 1, 32, ColorModel2.indexed1());
        registerByFormatIndex(BitPackConverter.class, 1, 32, ColorModel2.indexed2());
        registerByFormatIndex(BitPackConverter.class, 1, 32, ColorModel2.indexed4());
        registerByFormatIndex(BitPackConverter.class, 1, 32, ColorModel2.indexed8());
        registerByFormatIndex(Bgr16Converter.class, 1, 32, ColorModel2.rgb565());
        registerByFormatIndex(Gray24Converter.class, 1, 32, ColorModel2.bgr24());
        registerByFormatIndex(Bgr9Converter.class, 1, 32, ColorModel2.ycbcr());
        registerByFormatIndex(Rgb14Converter.class, 1, 32, ColorModel2.cmyk());
        registerByFormatIndex(Bgr7Converter.class, 1, 32, ColorModel2.rgb555());
        registerByFormatIndex(Gray32Converter.class, 1, 32, ColorModel2.rgb24());
        registerByFormatIndex(Bgr64Converter.class, 1, 32, ColorModel2.rgba32());
        // Format-index entries require the source bits to equal the middle argument, and the
        // destination to match the given model in both color space and bits; here an 8-bit source
        // in space 1 converted to the indexed8 model selects PaletteIndexConverter.
        registerByFormatIndex(PaletteIndexConverter.class, 1, 8, ColorModel2.indexed8());
        registerByFormatIndex(PaletteIndexConverter.class, 1, 4, ColorModel2.indexed4());
        registerByFormatIndex(PaletteIndexConverter.class, 1, 2, ColorModel2.indexed2());
        registerByFormatIndex(PaletteIndexConverter.class, 1, 1, ColorModel2.indexed1());
        registerByFormatIndex(Rgb2Converter.class, 1, 8, ColorModel2.indexed4());
        registerByFormatIndex(Rgb2Converter.class, 1, 8, ColorModel2.indexed2());
        registerByFormatIndex(Rgb2Converter.class, 1, 8, ColorModel2.indexed1());
        registerByFormatIndex(Rgb2Converter.class, 1, 4, ColorModel2.indexed2());
        registerByFormatIndex(Rgb2Converter.class, 1, 4, ColorModel2.indexed1());
        registerByFormatIndex(Rgb2Converter.class, 1, 2, ColorModel2.indexed1());
        registerByFormatIndex(PaletteConverter.class, 1, 1, ColorModel2.indexed2());
        registerByFormatIndex(PaletteConverter.class, 1, 1, ColorModel2.indexed4());
        registerByFormatIndex(PaletteConverter.class, 1, 1, ColorModel2.indexed8());
        registerByFormatIndex(PaletteConverter.class, 1, 2, ColorModel2.indexed4());
        registerByFormatIndex(PaletteConverter.class, 1, 2, ColorModel2.indexed8());
        registerByFormatIndex(PaletteConverter.class, 1, 4, ColorModel2.indexed8());
        registerByFormatIndex(Cmyk1Converter.class, 1, 1, ColorModel2.grayscale());
        registerByFormatIndex(Cmyk1Converter.class, 1, 2, ColorModel2.grayscale());
        registerByFormatIndex(Cmyk1Converter.class, 1, 4, ColorModel2.grayscale());
        registerByFormatIndex(Cmyk1Converter.class, 1, 8, ColorModel2.grayscale());
        registerByFormatIndex(Cmyk2Converter.class, 1, 1, ColorModel2.rgb565());
        registerByFormatIndex(Cmyk2Converter.class, 1, 2, ColorModel2.rgb565());
        registerByFormatIndex(Cmyk2Converter.class, 1, 4, ColorModel2.rgb565());
        registerByFormatIndex(Cmyk2Converter.class, 1, 8, ColorModel2.rgb565());
        registerByFormatIndex(Cmyk4Converter.class, 1, 1, ColorModel2.bgr24());
        registerByFormatIndex(Cmyk4Converter.class, 1, 2, ColorModel2.bgr24());
        registerByFormatIndex(Cmyk4Converter.class, 1, 4, ColorModel2.bgr24());
        registerByFormatIndex(Cmyk4Converter.class, 1, 8, ColorModel2.bgr24());
        registerByFormatIndex(Cmyk8PackedConverter.class, 1, 1, ColorModel2.rgb24());
        registerByFormatIndex(Cmyk8PackedConverter.class, 1, 2, ColorModel2.rgb24());
        registerByFormatIndex(Cmyk8PackedConverter.class, 1, 4, ColorModel2.rgb24());
        registerByFormatIndex(Cmyk8PackedConverter.class, 1, 8, ColorModel2.rgb24());
        registerByFormatIndex(Ycck32Converter.class, 1, 1, ColorModel2.bgra32());
        registerByFormatIndex(Ycck32Converter.class, 1, 2, ColorModel2.bgra32());
        registerByFormatIndex(Ycck32Converter.class, 1, 4, ColorModel2.bgra32());
        registerByFormatIndex(Ycck32Converter.class, 1, 8, ColorModel2.bgra32());
        registerByFormatIndex(Lab16Converter.class, 1, 1, ColorModel2.rgba32());
        registerByFormatIndex(Lab16Converter.class, 1, 2, ColorModel2.rgba32());
        registerByFormatIndex(Lab16Converter.class, 1, 4, ColorModel2.rgba32());
        registerByFormatIndex(Lab16Converter.class, 1, 8, ColorModel2.rgba32());
        registerByFormatIndex(Gray8Converter.class, 2, 24, ColorModel2.bgr24());
    }

    /**
     * Chooses and initializes a converter for one conversion request. The order of precedence is:
     * the index fallback converter when options is 2 and imagePalette is set, then a packed copy
     * when both formats share a color space and canCopyDirect allows it, then the registry. Throws
     * NotSupportedException when nothing matches, and the palette and fallback-index checks can
     * throw argument exceptions before that.
     */
    public static ColorConverter createConverter(int srcOffset,
                                                 int srcWidth,
                                                 int srcHeight,
                                                 Palette sourcePalette,
                                                 ColorModel2 sourcePixelFormat,
                                                 Rectangle2 sourceRectangle,
                                                 Palette destinationColorPalette,
                                                 ColorModel2 destinationPixelFormat,
                                                 int desStart,
                                                 int options,
                                                 Watch settings,
                                                 AngleRange imagePalette,
                                                 int fallbackIndex,
                                                 Object progress) {
        int sourceBits = sourcePixelFormat.getBitsPerPixel();
        int destinationBits = destinationPixelFormat.getBitsPerPixel();
        ColorConverter converter = null;
        // Checked before any format comparison, so it wins even when the source and destination
        // formats are identical.
        if (options == 2 && imagePalette != null) {
            converter = new IndexFallbackConverter();
        } else if (sourcePixelFormat.getColorSpace() == destinationPixelFormat.getColorSpace() && canCopyDirect(sourcePalette, destinationColorPalette, options, sourceBits, destinationBits)) {
            converter = new PackedCopyConverter();
        } else if (sourcePixelFormat.getColorSpace() == 1) {
            if (destinationPixelFormat.getColorSpace() == 1 && canCopyDirect(sourcePalette, destinationColorPalette, options, sourceBits, destinationBits)) {
                converter = new PackedCopyConverter();
            } else if (options != 2 && destinationBits <= 8 && fallbackIndex >= TypeConverter.toInt32(MathHelper.pow(2.0, destinationBits), 14)) {
                throw new ArgumentException2("fallbackIndex", StringHelper.concat("Cannot use fallback index since the index value is out of range for the ", destinationPixelFormat, " format."));
            }
        }

        // Reached when neither special case applied; findConverter returns null if the color-space
        // pair has no list or if no entry in its list matches.
        if (converter == null) {
            converter = findConverter(sourcePixelFormat, destinationPixelFormat);
        }

        if (converter == null) {
            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourcePixelFormat, destinationPixelFormat));
        } else {
            // The rectangle goes through sourceRectangle.copy(), so a null sourceRectangle fails
            // here with NullPointerException, after a converter has already been found.
            converter.initialize(srcOffset, srcWidth, srcHeight, sourcePalette, sourcePixelFormat, sourceRectangle.copy(), destinationColorPalette, destinationPixelFormat, desStart, options, settings, imagePalette, fallbackIndex, progress);
            return converter;
        }
    }

    /**
     * Decides whether pixels can be moved without color conversion. With options 1, each side of 8
     * bits or fewer must carry a palette, and the palettes are then compared through
     * hasSamePalette. With any other options only equal bit depths are needed, and options 2
     * always gives false.
     */
    private static boolean canCopyDirect(Palette sourcePalette, Palette destinationColorPalette, int options, int sourceBits, int destinationBits) {
        boolean result;
        if (options == 1) {
            if (sourceBits <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }

            if (destinationBits <= 8 && destinationColorPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }

            result = hasSamePalette(sourcePalette, destinationColorPalette, sourceBits, destinationBits);
        } else {
            // Palettes are not consulted on this path, so two indexed formats of equal depth
            // qualify even when their palettes differ.
            result = sourceBits == destinationBits && options != 2;
        }

        return result;
    }

    /**
     * Reports whether source indices can be reused unchanged in the destination. Different bit
     * depths never qualify, and equal depths above 8 bits always do. For 8 bits or fewer, the
     * palettes must either be equal by ObjectUtil.areEqual or agree entry by entry.
     */
    private static boolean hasSamePalette(Palette sourcePalette, Palette destinationColorPalette, int sourceBits, int destinationBits) {
        boolean same = sourceBits == destinationBits;
        if (same && sourceBits <= 8) {
            same = ObjectUtil.areEqual(sourcePalette, destinationColorPalette);
            if (!same) {
                same = true;
                int[] sourceEntries = sourcePalette.getEntries();
                int[] destinationEntries = destinationColorPalette.getEntries();
                // Only the entries an index of this width can address are compared; for example, 4
                // bits gives 16, reduced to the palette length when the palette has fewer entries.
                int sourceCount = TypeConverter.toInt32(MathHelper.pow(2.0, sourceBits), 14);
                int destinationCount = TypeConverter.toInt32(MathHelper.pow(2.0, destinationBits), 14);
                sourceCount = MathHelper.min(sourceEntries.length, sourceCount);
                destinationCount = MathHelper.min(destinationEntries.length, destinationCount);
                // Example: two 2-bit formats where the source palette has 4 entries and the
                // destination only 3 give counts 4 and 3, so some source index would have no
                // destination entry and the answer is false.
                if (destinationCount < sourceCount) {
                    same = false;
                } else {
                    sourceCount = MathHelper.min(sourceCount, destinationCount);
                    // The lookup built from the destination palette gives each source color's
                    // destination index; the loop stops at the first index that differs.
                    PortionFormat lookup = new PortionFormat(destinationColorPalette);

                    // Every source color must map to the same index in the destination palette.
                    for(int i = 0; i < sourceCount; ++i) {
                        if (lookup.indexOf(sourceEntries[i]) != i) {
                            same = false;
                            break;
                        }
                    }
                }
            }
        }

        return same;
    }

    /**
     * Returns the list for a color-space pair, creating and storing an empty one on first request
     * so that later registrations for the same pair append to it. Example: source 1 and
     * destination 3 give the key 0x0000000100000003.
     */
    private static ItemList<PixelConverterRegistry.ConverterEntry> getConverterList(int sourceColorSpace, int destinationColorSpace) {
        ItemList list = null;
        // The key packs the source and destination color spaces into one long.
        long key = (long)sourceColorSpace << 32 | (long)destinationColorSpace;
        if (converterMap.containsKey(key)) {
            list = converterMap.get_Item(key);
        } else {
            list = new ItemList();
            converterMap.set_Item(key, list);
        }

        return list;
    }

    /**
     * Registers an entry that accepts every format pair under its key; see ChannelCountEntry.
     */
    private static <T extends ColorConverter> void registerByChannels(Class<T> type, int sourceColorSpace, int destinationColorSpace) {
        ItemList converterList = getConverterList(sourceColorSpace, destinationColorSpace);
        PixelConverterRegistry.ChannelCountEntry converterEntry = new PixelConverterRegistry.ChannelCountEntry(type, destinationColorSpace);
        converterList.addItem(converterEntry);
    }

    /**
     * Registers an entry that accepts any destination with exactly bitDepth bits per pixel,
     * whatever the source.
     */
    private static <T extends ColorConverter> void registerByBitDepth(Class<T> type, int sourceColorSpace, int destinationColorSpace, int bitDepth) {
        ItemList converterList = getConverterList(sourceColorSpace, destinationColorSpace);
        PixelConverterRegistry.BitDepthEntry converterEntry = new PixelConverterRegistry.BitDepthEntry(type, bitDepth);
        converterList.addItem(converterEntry);
    }

    /**
     * Registers an entry keyed by typeCode's color space; it accepts destinations equal to
     * typeCode in color space and bits, with no test on the source.
     */
    private static <T extends ColorConverter> void registerByFormat(Class<T> type, int converterType, ColorModel2 typeCode) {
        ItemList converterList = getConverterList(converterType, typeCode.getColorSpace());
        PixelConverterRegistry.FormatEntry converterEntry = new PixelConverterRegistry.FormatEntry(type, typeCode);
        converterList.addItem(converterEntry);
    }

    /**
     * Registers the most specific kind of entry: the destination space and bits must equal
     * targetFormat's, and the source must have sourceBits bits per pixel.
     */
    private static <T extends ColorConverter> void registerByFormatIndex(Class<T> type, int sourceColorSpace, int sourceBits, ColorModel2 targetFormat) {
        ItemList converterList = getConverterList(sourceColorSpace, targetFormat.getColorSpace());
        PixelConverterRegistry.FormatIndexEntry converterEntry = new PixelConverterRegistry.FormatIndexEntry(type, targetFormat, sourceBits);
        converterList.addItem(converterEntry);
    }

    /**
     * Builds the key the same way getConverterList does and instantiates the first entry whose
     * matches accepts the pair. Unlike getConverterList it never creates a list, so an
     * unregistered pair yields null.
     */
    private static ColorConverter findConverter(ColorModel2 colorModel, ColorModel2 converterList) {
        long key = (long)colorModel.getColorSpace() << 32 | (long)converterList.getColorSpace();
        ColorConverter ret = null;
        if (converterMap.containsKey(key)) {
            ItemList list = converterMap.get_Item(key);
            Iterator iterator = list.getIterator();

            try {
                while(iterator.hasNext()) {
                    PixelConverterRegistry.ConverterEntry entry = (PixelConverterRegistry.ConverterEntry)iterator.next();
                    if (entry.matches(colorModel, converterList)) {
                        ret = entry.createConverter();
                        break;
                    }
                }
            } finally {
                // Runs in finally when TypeConverter.isIterator reports the iterator as
                // Disposable, so the iterator is disposed even after an early break or an
                // exception from matches or createConverter.
                if(TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        return ret;
    }

    /**
     * Entry that checks the source bit depth as well as the destination format; formatIndex holds
     * the required source bits per pixel.
     */
    private static class FormatIndexEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> converterType;
        private final ColorModel2 targetFormat;
        private final int formatIndex;

        public FormatIndexEntry(Class<T> converterType, ColorModel2 targetFormat, int formatIndex) {
            this.converterType = converterType;
            this.targetFormat = targetFormat;
            this.formatIndex = formatIndex;
        }

        @Override
        public boolean matches(ColorModel2 colorModel, ColorModel2 converterType) {
            // Here the converterType parameter is the destination model and hides the field of the
            // same name; colorModel is the source.
            return converterType.getColorSpace() == this.targetFormat.getColorSpace() && converterType.getBitsPerPixel() == this.targetFormat.getBitsPerPixel() && this.formatIndex == colorModel.getBitsPerPixel();
        }

        @Override
        public ColorConverter createConverter() {
            return TypeConverter.defaultOf(this.converterType);
        }
    }

    /**
     * Entry that matches on the destination format alone, comparing color space and bits per pixel
     * with the stored model.
     */
    private static class FormatEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> converterType;
        private final ColorModel2 format;

        public FormatEntry(Class<T> converterType, ColorModel2 format) {
            this.converterType = converterType;
            this.format = format;
        }

        @Override
        public boolean matches(ColorModel2 colorModel, ColorModel2 converterType) {
            return converterType.getColorSpace() == this.format.getColorSpace() && converterType.getBitsPerPixel() == this.format.getBitsPerPixel();
        }

        @Override
        public ColorConverter createConverter() {
            return TypeConverter.defaultOf(this.converterType);
        }
    }

    /**
     * Entry that matches on destination bits per pixel only; the color spaces are already fixed by
     * the list key.
     */
    private static class BitDepthEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> converterType;
        private final int bitDepth;

        public BitDepthEntry(Class<T> converterType, int bitDepth) {
            this.converterType = converterType;
            this.bitDepth = bitDepth;
        }

        @Override
        public boolean matches(ColorModel2 colorModel, ColorModel2 converterType) {
            return converterType.getBitsPerPixel() == this.bitDepth;
        }

        @Override
        public ColorConverter createConverter() {
            return TypeConverter.defaultOf(this.converterType);
        }
    }

    /**
     * Entry whose only test compares the destination color space with channelCount. Every
     * registration passes the key's destination space as channelCount, so within its own list the
     * test always succeeds and the entry acts as a catch-all at its position.
     */
    private static class ChannelCountEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> converterType;
        private final int channelCount;

        public ChannelCountEntry(Class<T> converterType, int channelCount) {
            this.converterType = converterType;
            this.channelCount = channelCount;
        }

        @Override
        public boolean matches(ColorModel2 colorModel, ColorModel2 converterType) {
            return converterType.getColorSpace() == this.channelCount;
        }

        @Override
        public ColorConverter createConverter() {
            return TypeConverter.defaultOf(this.converterType);
        }
    }

    /**
     * Common contract for registry entries: matches receives the source and destination models,
     * and createConverter supplies the converter that findConverter returns.
     */
    private abstract static class ConverterEntry {
        public abstract boolean matches(ColorModel2 source, ColorModel2 destination);

        public abstract ColorConverter createConverter();
    }
}
