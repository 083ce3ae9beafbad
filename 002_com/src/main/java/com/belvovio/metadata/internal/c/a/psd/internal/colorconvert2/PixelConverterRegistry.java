/*
 * Picks and prepares a pixel color converter for a given source and target pixel format. A static
 * table, filled once when the class is initialized, maps each pair of source and target format
 * codes to an ordered list of rules. Each rule checks further properties of the formats, such as
 * bits per pixel or per-channel bit widths, and builds its converter class by reflection. convert
 * first tries a delegating converter or a palette-aware direct copy, falls back to the table, and
 * then initializes the chosen converter with every argument the caller passed.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import java.util.Iterator;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.CustomColorConverter;
import com.belvovio.metadata.internal.psd.core.IndexMapper;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.LongKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

/**
 * Static-only registry: every member is static, and all state lives in converterCache.
 */
public final class PixelConverterRegistry {

    /**
     * Maps a packed 64-bit key (source pixel format code in the high 32 bits, target code in the
     * low 32) to that pair's rules, kept in registration order. Entries are added only through the
     * private register helpers, which are called only from the static initializer, so after class
     * initialization this map is only read.
     */
    private static final LongKeyDictionary<GenericList<Rule>> converterCache = new LongKeyDictionary<>();

    static {
        // Register conversion rules
        registerChannels(Gray12Converter.class, 0, new int[]{12}, PixelFormat.getBgr24Bpp());
        // Order within one key matters, because findConverter returns the first rule that matches.
        // This ChannelRule and the FormatRule for the same class and target added further down
        // share one key, so this channel-width check is tried first and the format-only rule
        // catches the remaining sources.
        registerChannels(Rgb12PlanarConverter.class, 3, new int[]{12, 12, 12}, PixelFormat.getBgr24Bpp());
        registerChannels(ThreeChannelConverter.class, 2, new int[]{12, 12, 12}, PixelFormat.getBgr24Bpp());
        registerChannels(Gray8CopyConverter.class, 0, new int[]{8}, PixelFormat.getCmyk32Bpp());
        registerChannels(Gray8MaskConverter.class, 0, new int[]{8}, PixelFormat.getBlackWhite1Bpp());
        registerChannels(ByteToFloatConverter.class, 0, new int[]{8}, PixelFormat.getGrayscale32Bpp());
        registerChannels(Gray8ByteConverter.class, 0, new int[]{8}, PixelFormat.getRgb48Bpp());
        // Registering one class under two targets makes two separate keys, and each gets its own
        // rule.
        registerChannels(Gray12Converter.class, 0, new int[]{8}, PixelFormat.getRgb24Bpp());
        registerChannels(Gray12Converter.class, 0, new int[]{8}, PixelFormat.getBgr24Bpp());
        registerChannels(Gray8ToRgbConverter.class, 0, new int[]{8}, PixelFormat.getRgba32Bpp());
        registerChannels(Gray8WideConverter.class, 0, new int[]{8}, PixelFormat.getBgra32Bpp());
        registerChannels(Gray8PairConverter.class, 0, new int[]{8, 8}, PixelFormat.getRgb48Bpp());
        registerChannels(GrayAlpha8Converter.class, 0, new int[]{8, 8}, PixelFormat.getRgb24Bpp());
        registerChannels(GrayAlpha8OrderConverter.class, 0, new int[]{8, 8}, PixelFormat.getRgba32Bpp());
        registerChannels(GrayAlpha8BgrConverter.class, 0, new int[]{8, 8}, PixelFormat.getGrayscale8Bpp());
        registerChannels(GrayAlpha8RgbConverter.class, 0, new int[]{8, 8}, PixelFormat.getBgra32Bpp());
        registerChannels(GrayAlphaConverter.class, 0, new int[]{8, 8}, PixelFormat.getBgr24Bpp());
        registerChannels(GrayAlpha8ToRgbConverter.class, 0, new int[]{8, 8}, PixelFormat.getGrayscale16Bpp());
        registerChannels(Gray32Converter.class, 0, new int[]{32}, PixelFormat.getGrayscale16Bpp());
        registerChannels(Float32Converter.class, 0, new int[]{32}, PixelFormat.getRgb24Bpp());
        registerChannels(Float32Converter.class, 0, new int[]{32}, PixelFormat.getBgr24Bpp());
        registerChannels(Float32GrayConverter.class, 0, new int[]{32}, PixelFormat.getRgba32Bpp());
        registerChannels(Float32GrayConverter.class, 0, new int[]{32}, PixelFormat.getBgra32Bpp());
        registerChannels(Gray32PlainConverter.class, 0, new int[]{32}, PixelFormat.getCmyk32Bpp());
        registerChannels(Gray32RgbConverter.class, 0, new int[]{32}, PixelFormat.getRgb48Bpp());
        // A FormatRule checks only the target's format code and bits per pixel, so under its key
        // it accepts any source with code 3 that no earlier rule in the same list already claimed.
        registerFormat(Rgb12PlanarConverter.class, 3, PixelFormat.getBgr24Bpp());
        registerFormat(YCbCrConverter.class, 3, PixelFormat.getBgra32Bpp());
        registerFormat(YCbCrToRgbConverter.class, 3, PixelFormat.getRgb24Bpp());
        registerFormat(YCbCrToGrayConverter.class, 3, PixelFormat.getGrayscale8Bpp());
        registerFormat(YCbCrToRgbaConverter.class, 3, PixelFormat.getRgba32Bpp());
        registerFormat(YCbCrToCmykConverter.class, 3, PixelFormat.getCmyk32Bpp());
        registerFormat(Rgb8Converter.class, 3, PixelFormat.getGrayscale16Bpp());
        registerFormat(YCbCrToBlackWhiteConverter.class, 3, PixelFormat.getBlackWhite1Bpp());
        // Each call adds a BitDepthRule under key (3, third argument). It matches only when the
        // target has exactly 8 bits per pixel and does not inspect the source beyond the code in
        // the key. These six calls cover target codes 0 through 5.
        registerBitDepth(YCbCrIndexedPacker.class, 3, 2, 8);
        registerBitDepth(YCbCrIndexedPacker.class, 3, 1, 8);
        registerBitDepth(YCbCrIndexedPacker.class, 3, 4, 8);
        registerBitDepth(YCbCrIndexedPacker.class, 3, 0, 8);
        registerBitDepth(YCbCrIndexedPacker.class, 3, 3, 8);
        registerBitDepth(YCbCrIndexedPacker.class, 3, 5, 8);
        registerChannels(Rgb8PackConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat.getRgb24Bpp());
        registerChannels(Rgb8BgrConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat.getGrayscale8Bpp());
        registerChannels(InvertedBgrConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat.getRgba32Bpp());
        registerChannels(InvertedRgbConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat.getBgra32Bpp());
        registerChannels(Rgba8Converter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat.getBgr24Bpp());
        registerChannels(Rgba8OrderConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat.getBlackWhite1Bpp());
        registerChannels(Rgba8BgrConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat.getGrayscale16Bpp());
        registerChannels(LookupRgbConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat.getRgb48Bpp());
        // registerPixelFormat builds a rule that compares only the target format code, and the key
        // (5, 4) already fixes that code, so any lookup for this pair accepts it.
        registerPixelFormat(CmykConverter.class, 5, 4);
        registerChannels(Rgb3Converter.class, 2, new int[]{8, 8, 8}, PixelFormat.getGrayscale8Bpp());
        // Both layouts total 16 bits, but ChannelRule still tells them apart, because
        // channelsMatch compares array length and each width: [5,5,5,1] has four entries and
        // [5,6,5] has three.
        registerChannels(Rgb16Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat.getBgr24Bpp());
        registerChannels(Rgb16Converter.class, 1, new int[]{5, 6, 5}, PixelFormat.getBgr24Bpp());
        registerChannels(Gray8RgbPackConverter.class, 2, new int[]{8, 8, 8}, PixelFormat.getRgb24Bpp());
        registerChannels(Rgb8PlanarConverter.class, 2, new int[]{8, 8, 8}, PixelFormat.getRgba32Bpp());
        registerChannels(Rgb8InterleavedConverter.class, 2, new int[]{8, 8, 8}, PixelFormat.getBgra32Bpp());
        registerChannels(Rgb8ReorderConverter.class, 2, new int[]{8, 8, 8}, PixelFormat.getCmyk32Bpp());
        registerChannels(Rgb8MultiConverter.class, 2, new int[]{8, 8, 8}, PixelFormat.getGrayscale16Bpp());
        registerChannels(Rgb8BgrPackConverter.class, 2, new int[]{8, 8, 8}, PixelFormat.getBlackWhite1Bpp());
        registerChannels(Rgb8ArgbConverter.class, 2, new int[]{8, 8, 8}, PixelFormat.getGrayscale32Bpp());
        registerChannels(Bgr8ToRgb48Converter.class, 2, new int[]{8, 8, 8}, PixelFormat.getRgb48Bpp());
        registerChannels(Cmyk8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getIndexed8Bpp());
        registerChannels(Argb8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getGrayscale8Bpp());
        registerChannels(Abgr8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getRgb24Bpp());
        registerChannels(Bgra8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getRgba32Bpp());
        registerChannels(Rgba8PlanarConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getBgr24Bpp());
        registerChannels(Cmyk8PlanarConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getCmyk32Bpp());
        registerChannels(Lab8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getGrayscale16Bpp());
        registerChannels(Hsb8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getBlackWhite1Bpp());
        registerChannels(Gray8QuadConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getGrayscale32Bpp());
        registerChannels(Bgra8ToRgb48Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat.getRgb48Bpp());
        // Rgb16IndexedConverter is registered once per layout and per indexed target, which gives
        // eight ChannelRules spread over four keys (one per target code), two per key.
        registerChannels(Rgb16IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat.getIndexed1Bpp());
        registerChannels(Rgb16IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat.getIndexed1Bpp());
        registerChannels(Rgb16IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat.getIndexed2Bpp());
        registerChannels(Rgb16IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat.getIndexed2Bpp());
        registerChannels(Rgb16IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat.getIndexed4Bpp());
        registerChannels(Rgb16IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat.getIndexed4Bpp());
        registerChannels(Rgb16IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat.getIndexed8Bpp());
        registerChannels(Rgb16IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat.getIndexed8Bpp());
        registerChannels(Rgb16PackConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat.getRgb24Bpp());
        registerChannels(Rgb16PackConverter.class, 1, new int[]{5, 6, 5}, PixelFormat.getRgb24Bpp());
        registerChannels(Rgb16ReorderConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat.getRgba32Bpp());
        registerChannels(Rgb16ReorderConverter.class, 1, new int[]{5, 6, 5}, PixelFormat.getRgba32Bpp());
        registerChannels(Rgb16BgrConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat.getCmyk32Bpp());
        registerChannels(Rgb16BgrConverter.class, 1, new int[]{5, 6, 5}, PixelFormat.getCmyk32Bpp());
        registerChannels(BgrIndexedConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getIndexed1Bpp());
        registerChannels(BgrIndexedConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getIndexed2Bpp());
        registerChannels(BgrIndexedConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getIndexed4Bpp());
        registerChannels(BgrIndexedConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getIndexed8Bpp());
        registerChannels(Rgb8GrayConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getGrayscale8Bpp());
        registerChannels(Rgb8ToBgrConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getRgba32Bpp());
        registerChannels(Rgb8ToRgbaConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getRgb48Bpp());
        registerChannels(Rgb8ToArgbConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getCmyk32Bpp());
        registerChannels(Bgr8Converter.class, 1, new int[]{8, 8, 8}, PixelFormat.getGrayscale16Bpp());
        registerChannels(Rgb8ToGray32Converter.class, 1, new int[]{8, 8, 8}, PixelFormat.getGrayscale32Bpp());
        registerChannels(Rgb8ToBgrxConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getBgr24Bpp());
        registerChannels(Bgr8ToRgbConverter.class, 1, new int[]{8, 8, 8}, PixelFormat.getBgra32Bpp());
        registerChannels(Rgba16Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getIndexed1Bpp());
        registerChannels(Rgba16Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getIndexed2Bpp());
        registerChannels(Rgba16Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getIndexed4Bpp());
        registerChannels(Rgba16Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getIndexed8Bpp());
        registerChannels(Rgba16OrderConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getGrayscale8Bpp());
        registerChannels(Rgba16BgrConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getRgb24Bpp());
        registerChannels(Argb16Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getRgb48Bpp());
        registerChannels(Rgb8ToArgbConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getCmyk32Bpp());
        registerChannels(Rgba8ToGray16Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getGrayscale16Bpp());
        registerChannels(Rgba8ToGray32Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getGrayscale32Bpp());
        registerChannels(Abgr8Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getBgr24Bpp());
        registerChannels(Bgra8Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat.getBgra32Bpp());
        // Rules sharing a source code and a target format are separated only by the channel
        // widths, so each width a converter supports needs its own registration line.
        registerChannels(IndexedSameDepthConverter.class, 1, new int[]{8}, PixelFormat.getIndexed8Bpp());
        registerChannels(IndexedSameDepthConverter.class, 1, new int[]{4}, PixelFormat.getIndexed4Bpp());
        registerChannels(IndexedSameDepthConverter.class, 1, new int[]{2}, PixelFormat.getIndexed2Bpp());
        registerChannels(IndexedSameDepthConverter.class, 1, new int[]{1}, PixelFormat.getIndexed1Bpp());
        // PackedBitConverter and MultiBitPackConverter share keys with IndexedSameDepthConverter
        // whenever their targets have the same format code. A lookup scans that list until the
        // source's single channel width matches one of these arrays.
        registerChannels(PackedBitConverter.class, 1, new int[]{8}, PixelFormat.getIndexed4Bpp());
        registerChannels(PackedBitConverter.class, 1, new int[]{8}, PixelFormat.getIndexed2Bpp());
        registerChannels(PackedBitConverter.class, 1, new int[]{8}, PixelFormat.getIndexed1Bpp());
        registerChannels(PackedBitConverter.class, 1, new int[]{4}, PixelFormat.getIndexed2Bpp());
        registerChannels(PackedBitConverter.class, 1, new int[]{4}, PixelFormat.getIndexed1Bpp());
        registerChannels(PackedBitConverter.class, 1, new int[]{2}, PixelFormat.getIndexed1Bpp());
        registerChannels(MultiBitPackConverter.class, 1, new int[]{1}, PixelFormat.getIndexed2Bpp());
        registerChannels(MultiBitPackConverter.class, 1, new int[]{1}, PixelFormat.getIndexed4Bpp());
        registerChannels(MultiBitPackConverter.class, 1, new int[]{1}, PixelFormat.getIndexed8Bpp());
        registerChannels(MultiBitPackConverter.class, 1, new int[]{2}, PixelFormat.getIndexed4Bpp());
        registerChannels(MultiBitPackConverter.class, 1, new int[]{2}, PixelFormat.getIndexed8Bpp());
        registerChannels(MultiBitPackConverter.class, 1, new int[]{4}, PixelFormat.getIndexed8Bpp());
        registerChannels(IndexedToBlackWhiteConverter.class, 1, new int[]{1}, PixelFormat.getBlackWhite1Bpp());
        registerChannels(IndexedToBlackWhiteConverter.class, 1, new int[]{2}, PixelFormat.getBlackWhite1Bpp());
        registerChannels(IndexedToBlackWhiteConverter.class, 1, new int[]{4}, PixelFormat.getBlackWhite1Bpp());
        registerChannels(IndexedToBlackWhiteConverter.class, 1, new int[]{8}, PixelFormat.getBlackWhite1Bpp());
        registerChannels(IndexedToGray8Converter.class, 1, new int[]{1}, PixelFormat.getGrayscale8Bpp());
        registerChannels(IndexedToGray8Converter.class, 1, new int[]{2}, PixelFormat.getGrayscale8Bpp());
        registerChannels(IndexedToGray8Converter.class, 1, new int[]{4}, PixelFormat.getGrayscale8Bpp());
        registerChannels(IndexedToGray8Converter.class, 1, new int[]{8}, PixelFormat.getGrayscale8Bpp());
        registerChannels(IndexedToRgbConverter.class, 1, new int[]{1}, PixelFormat.getRgb24Bpp());
        registerChannels(IndexedToRgbConverter.class, 1, new int[]{2}, PixelFormat.getRgb24Bpp());
        registerChannels(IndexedToRgbConverter.class, 1, new int[]{4}, PixelFormat.getRgb24Bpp());
        registerChannels(IndexedToRgbConverter.class, 1, new int[]{8}, PixelFormat.getRgb24Bpp());
        registerChannels(IndexedToBgrConverter.class, 1, new int[]{1}, PixelFormat.getBgr24Bpp());
        registerChannels(IndexedToBgrConverter.class, 1, new int[]{2}, PixelFormat.getBgr24Bpp());
        registerChannels(IndexedToBgrConverter.class, 1, new int[]{4}, PixelFormat.getBgr24Bpp());
        registerChannels(IndexedToBgrConverter.class, 1, new int[]{8}, PixelFormat.getBgr24Bpp());
        registerChannels(IndexedToRgbaConverter.class, 1, new int[]{1}, PixelFormat.getRgba32Bpp());
        registerChannels(IndexedToRgbaConverter.class, 1, new int[]{2}, PixelFormat.getRgba32Bpp());
        registerChannels(IndexedToRgbaConverter.class, 1, new int[]{4}, PixelFormat.getRgba32Bpp());
        registerChannels(IndexedToRgbaConverter.class, 1, new int[]{8}, PixelFormat.getRgba32Bpp());
        registerChannels(IndexedToBgraConverter.class, 1, new int[]{1}, PixelFormat.getBgra32Bpp());
        registerChannels(IndexedToBgraConverter.class, 1, new int[]{2}, PixelFormat.getBgra32Bpp());
        registerChannels(IndexedToBgraConverter.class, 1, new int[]{4}, PixelFormat.getBgra32Bpp());
        registerChannels(IndexedToBgraConverter.class, 1, new int[]{8}, PixelFormat.getBgra32Bpp());
        registerChannels(ThreeChannelConverter.class, 2, new int[]{8, 8, 8}, PixelFormat.getRgb24Bpp());
        registerChannels(Rgb16FlipConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat.getBgra32Bpp());
    }

    /**
     * Tries the shortcuts first: a DelegatingColorConverter in mode 2 when a custom converter is
     * given, then a DirectCopyConverter when both format codes are equal and canCopyDirectly
     * allows it. If neither applies, findConverter scans the rule table. Whatever is chosen is
     * initialized with all arguments and returned. Each call returns a new instance, because the
     * shortcuts use new and every rule's create uses newInstance.
     */
    public static BaseColorConverter convert(int width, int height, int channelNumber, ColorPalette sourcePalette, PixelFormat sourceFormat, Rectangle2 sourceRect, ColorPalette destinationColorPalette, PixelFormat targetFormat, int destinationZeroAlpha, int colorConversionMode, IndexMapper indexMapper, CustomColorConverter customColorConverter, int fallbackIndex, Object combineOptions) {
        BaseColorConverter converter = null;
        int srcBits = sourceFormat.getBitsPerPixel();
        int targetBits = targetFormat.getBitsPerPixel();

        // With mode 2 but a null custom converter, control falls through: canCopyDirectly returns
        // false for mode 2, so the table decides. For a code-1 source outside mode 2, a target of
        // at most 8 bits only accepts fallbackIndex below 1 << targetBits. With a 4-bit target, 15
        // is accepted and 16 throws ArgumentException. Negative values pass that check.
        if (colorConversionMode == 2 && customColorConverter != null)
            converter = new DelegatingColorConverter();
        else if (sourceFormat.getPixelFormat() == targetFormat.getPixelFormat() && canCopyDirectly(sourcePalette, destinationColorPalette, colorConversionMode, srcBits, targetBits))
            converter = new DirectCopyConverter();
        else if (sourceFormat.getPixelFormat() == 1) {
            // special handling for indexed
            if (targetFormat.getPixelFormat() == 1 && canCopyDirectly(sourcePalette, destinationColorPalette, colorConversionMode, srcBits, targetBits))
                converter = new DirectCopyConverter();
            else if (colorConversionMode != 2 && targetBits <= 8 && fallbackIndex >= 1 << targetBits)
                throw new ArgumentException("fallbackIndex", StringFormatter.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", targetFormat, " format."}));
        }

        // Reached whenever no shortcut set a converter, including a code-1 source whose fallback
        // index passed the range check.
        if (converter == null)
            converter = findConverter(sourceFormat, targetFormat);

        // findConverter returns null both for a pair with no key and for a key whose rules all
        // fail, so both cases end in this exception.
        if (converter == null)
            throw new UnsupportedFeatureException(StringFormatter.format("Cannot perform conversion from {0} to {1} format.", new Object[]{sourceFormat, targetFormat}));

        // Initialization happens here and not in the rules, so every converter, whether from a
        // shortcut or from the table, gets the same full argument set before it is used.
        converter.initialize(width, height, channelNumber, sourcePalette, sourceFormat, sourceRect, destinationColorPalette, targetFormat, destinationZeroAlpha, colorConversionMode, indexMapper, customColorConverter, fallbackIndex, combineOptions);

        return converter;
    }

    /**
     * Decides whether pixels can be copied without conversion. In mode 1 the decision goes to
     * hasSamePalette, after checking that each side with 8 or fewer bits has a palette, and it
     * throws ArgumentNullException when one is missing. In any other mode, palettes are ignored
     * and a copy is allowed only when the bit counts are equal and the mode is not 2.
     */
    private static boolean canCopyDirectly(ColorPalette sourceColorPalette, ColorPalette destinationColorPalette, int colorConversionMode, int sourceChannelBits, int destinationChannelBits) {
        boolean canCopy;
        if (colorConversionMode == 1) {
            if (sourceChannelBits <= 8 && sourceColorPalette == null)
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");

            if (destinationChannelBits <= 8 && destinationColorPalette == null)
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");

            // The null checks above guarantee that, for bit counts of 8 or less, both palettes
            // exist before hasSamePalette reads their entries.
            canCopy = hasSamePalette(sourceColorPalette, destinationColorPalette, sourceChannelBits, destinationChannelBits);
        } else
            canCopy = sourceChannelBits == destinationChannelBits && colorConversionMode != 2;

        return canCopy;
    }

    /**
     * Reports whether the two palettes are interchangeable index for index. Equal bit counts are
     * required. Above 8 bits, that equality alone decides and the palettes are never touched, so
     * nulls are harmless there.
     */
    private static boolean hasSamePalette(ColorPalette sourceColorPalette, ColorPalette destinationColorPalette, int sourceChannelBits, int destinationChannelBits) {
        boolean hasSame = sourceChannelBits == destinationChannelBits;
        if (hasSame && sourceChannelBits <= 8) {
            // Quick path: palettes that ObjectUtils.areEqual treats as equal skip the per-entry
            // check.
            hasSame = ObjectUtils.areEqual(sourceColorPalette, destinationColorPalette);
            if (!hasSame) {
                hasSame = true;

                // From here on both palettes must be non-null, which canCopyDirectly ensures in
                // mode 1.
                int[] sourceColors = sourceColorPalette.getArgb32Entries();
                int[] destColors = destinationColorPalette.getArgb32Entries();

                // Bit counts here are equal and at most 8, so both sizes start at the same value,
                // at most 256.
                int sourceNumColors = 1 << sourceChannelBits;
                int destNumColors = 1 << destinationChannelBits;

                // the palettes are allowed to contain more entries than the bit counts suggest
                // we need to match the exact number of entries
                sourceNumColors = MathUtil.min(sourceColors.length, sourceNumColors);
                // Example: with 4 bits, the nominal size is 16. A 20-entry source palette is cut
                // to 16. A destination with only 8 entries drops to 8 and fails the size test
                // below.
                destNumColors = MathUtil.min(destColors.length, destNumColors);

                // A destination with fewer usable entries than the source cannot hold every source
                // index, so the copy is refused.
                if (destNumColors >= sourceNumColors) {
                    // Because the destination is at least as large here, numColors equals
                    // sourceNumColors, and every source entry gets checked.
                    int numColors = MathUtil.min(sourceNumColors, destNumColors);
                    // The matcher searches the destination palette, so each source color is judged
                    // by where it would land after a real conversion.
                    PaletteColorMatcher matcher = new PaletteColorMatcher(destinationColorPalette);
                    // let's verify that all colors in source palette map to the same index in the destination palette
                    for (int index = 0; index < numColors; index++) {
                        int sourcePackedColor = sourceColors[index];
                        // A direct copy keeps every index unchanged, so it is valid only if each
                        // source color's nearest destination entry sits at that same index.
                        int sourceIndex = matcher.getNearestColorIndex(sourcePackedColor);
                        // One differing index is enough to require a real conversion, so the scan
                        // stops at once.
                        if (sourceIndex != index) {
                            hasSame = false;//the index differs
                            break;
                        }
                    }
                } else
                    hasSame = false;//dest less than source
            }
        }

        return hasSame;
    }


    /**
     * Returns the rule list for a format pair, creating it and storing it in the cache on first
     * use, so register helpers can append to it directly.
     */
    private static GenericList<Rule> getRules(int sourcePixelFormat, int targetPixelFormat) {
        GenericList<Rule> rules;
        // Example: source 2 and target 4 give 0x0000000200000004. The int target is sign-extended
        // before the OR, so a pair gets its own key only while the target code is non-negative.
        long key = ((long) sourcePixelFormat << 32) | targetPixelFormat;
        if (converterCache.containsKey(key))
            rules = converterCache.get(key);
        else {
            rules = new GenericList<Rule>();
            // The same list object is stored and returned, so items the caller adds go straight
            // into the cache.
            converterCache.put(key, rules);
        }
        return rules;
    }

    /**
     * Adds a rule that picks the type for any lookup under (source, target), since it re-checks
     * only the target code.
     */
    private static <T extends BaseColorConverter> void registerPixelFormat(Class<T> type, int sourcePixelFormat, int targetPixelFormat) {
        getRules(sourcePixelFormat, targetPixelFormat).addItem(new PixelFormatRule<T>(type, targetPixelFormat));
    }

    /**
     * Adds a rule keyed by both codes that additionally requires the target to have exactly
     * bitDepth bits per pixel.
     */
    private static <T extends BaseColorConverter> void registerBitDepth(Class<T> type, int sourcePixelFormat, int targetPixelFormat, int bitDepth) {
        getRules(sourcePixelFormat, targetPixelFormat).addItem(new BitDepthRule<T>(type, bitDepth));
    }

    /**
     * The key's target code comes from destPixFmt, and the rule also requires the target's bits
     * per pixel to equal destPixFmt's.
     */
    private static <T extends BaseColorConverter> void registerFormat(Class<T> type, int srcPixelFormat, PixelFormat destPixFmt) {
        getRules(srcPixelFormat, destPixFmt.getPixelFormat()).addItem(new FormatRule<T>(type, destPixFmt));
    }

    /**
     * The key uses format's code. The rule then requires the target to match format in code and
     * bits per pixel, and the source to have exactly these channel widths with a matching total.
     */
    private static <T extends BaseColorConverter> void registerChannels(Class<T> type, int sourcePixelFormat, int[] channelBits, PixelFormat format) {
        getRules(sourcePixelFormat, format.getPixelFormat()).addItem(new ChannelRule<T>(type, format, channelBits));
    }

    /**
     * Scans the rules for the pair in registration order and builds the first one that matches. It
     * returns null when the pair has no key or no rule matches.
     */
    private static BaseColorConverter findConverter(PixelFormat sourceFormat, PixelFormat targetFormat) {
        // This must pack the key exactly as getRules does, or registered rules would never be
        // found.
        long key = ((long) sourceFormat.getPixelFormat() << 32) | targetFormat.getPixelFormat();
        if (converterCache.containsKey(key)) {
            Iterator<Rule> ruleEnum = converterCache.get(key).getIterator();
            try {
                while (ruleEnum.hasNext()) {
                    Rule rule = ruleEnum.next();
                    if (rule.matches(sourceFormat, targetFormat)) {
                        // Returning from inside the try still runs the finally block, so the
                        // iterator is disposed on every path.
                        return rule.create();
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable. Other iterators are
                // simply dropped.
                if (TypeUtils.isInstanceOf(ruleEnum, Disposable.class)) {
                    ((Disposable) ruleEnum).dispose();
                }
            }
        }
        return null;
    }

    /**
     * A registered converter choice: matches tests a format pair that already shares the rule's
     * key, and create builds a new converter instance.
     */
    private abstract static class Rule {
        public abstract boolean matches(PixelFormat sourcePixelFormat, PixelFormat targetPixelFormat);

        public abstract BaseColorConverter create();
    }

    /**
     * Matches on target format code alone, so under its own key it accepts any source.
     */
    private static class PixelFormatRule<T extends BaseColorConverter> extends Rule {
        private final int pixelFormat;
        private final Class<T> targetType;

        public PixelFormatRule(Class<T> targetType, int pixelFormat) {
            this.targetType = targetType;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean matches(PixelFormat sourcePixelFormat, PixelFormat targetPixelFormat) {
            // Source format details are ignored. Only the target code, already implied by the key,
            // is compared.
            return targetPixelFormat.getPixelFormat() == pixelFormat;
        }

        @Override
        public BaseColorConverter create() {
            try {
                // Class.newInstance needs an accessible no-argument constructor. Any reflection or
                // constructor failure is caught below.
                return targetType.newInstance();
            } catch (Exception e) {
                // Only the message of the caught exception is carried into AllocationException.
                throw new AllocationException(e.getMessage());
            }
        }
    }

    /**
     * Matches on the target's bits per pixel alone. The source is never inspected beyond the code
     * in the key.
     */
    private static class BitDepthRule<T extends BaseColorConverter> extends Rule {
        private final int bitsPerPixel;
        private final Class<T> targetType;

        public BitDepthRule(Class<T> targetType, int bitsPerPixel) {
            this.bitsPerPixel = bitsPerPixel;
            this.targetType = targetType;
        }

        @Override
        public boolean matches(PixelFormat sourcePixelFormat, PixelFormat targetPixelFormat) {
            // Example: a rule built with 8 matches an 8-bit target and rejects a 4-bit one,
            // whatever the source format.
            return targetPixelFormat.getBitsPerPixel() == bitsPerPixel;
        }

        @Override
        public BaseColorConverter create() {
            try {
                return targetType.newInstance();
            } catch (Exception e) {
                throw new AllocationException(e.getMessage());
            }
        }
    }

    /**
     * Holds a full target PixelFormat and accepts a pair when the target agrees with it in both
     * code and bits per pixel.
     */
    private static class FormatRule<T extends BaseColorConverter> extends Rule {
        private final Class<T> targetType;
        private final PixelFormat sourceFormat;

        public FormatRule(Class<T> targetType, PixelFormat sourceFormat) {
            this.targetType = targetType;
            this.sourceFormat = sourceFormat;
        }

        @Override
        public boolean matches(PixelFormat sourcePixelFormat, PixelFormat targetPixelFormat) {
            // The field named sourceFormat holds the registered target format and is compared
            // against the target argument, never against the source.
            return targetPixelFormat.getPixelFormat() == sourceFormat.getPixelFormat() && targetPixelFormat.getBitsPerPixel() == sourceFormat.getBitsPerPixel();
        }

        @Override
        public BaseColorConverter create() {
            try {
                return targetType.newInstance();
            } catch (Exception e) {
                throw new AllocationException(e.getMessage());
            }
        }
    }

    /**
     * The most specific rule. It requires the target to equal the registered format in code and
     * bits per pixel, and the source to have exactly the registered per-channel bit widths.
     */
    private static class ChannelRule<T extends BaseColorConverter> extends Rule {
        private final Class<T> targetType;
        private final PixelFormat sourceFormat;
        private final int[] channelBits;
        /**
         * The sum of channelBits, computed once so matches can reject a source by total bits
         * before comparing each channel.
         */
        private final int totalBits;

        public ChannelRule(Class<T> targetType, PixelFormat sourceFormat, int[] channelBits) {
            this.targetType = targetType;
            this.sourceFormat = sourceFormat;
            this.channelBits = channelBits;
            int total = 0;
            // Example: {5, 6, 5} sums to 16, as does {5, 5, 5, 1}, so the total alone cannot
            // separate those layouts.
            for (int bit : channelBits) {
                total += bit;
            }
            this.totalBits = total;
        }

        @Override
        public boolean matches(PixelFormat sourcePixelFormat, PixelFormat targetPixelFormat) {
            // The checks run left to right with short-circuit AND, so channelsMatch runs only
            // after the format code, bit-per-pixel and total-bit checks pass.
            return targetPixelFormat.getPixelFormat() == sourceFormat.getPixelFormat() &&
                    targetPixelFormat.getBitsPerPixel() == sourceFormat.getBitsPerPixel() &&
                    totalBits == sourcePixelFormat.getBitsPerPixel() && channelsMatch(sourcePixelFormat.getChannelBits());
        }

        @Override
        public BaseColorConverter create() {
            try {
                return targetType.newInstance();
            } catch (Exception e) {
                throw new AllocationException(e.getMessage());
            }
        }

        /**
         * Requires the same number of channels and an identical width at every position. It reads
         * the array's length, so the source's getChannelBits must return an array.
         */
        private boolean channelsMatch(int[] sourceChannelBits) {
            if (sourceChannelBits.length != channelBits.length)
                return false;

            for (int index = 0; index < channelBits.length; index++)
                if (sourceChannelBits[index] != channelBits[index])
                    return false;

            return true;
        }
    }
}
