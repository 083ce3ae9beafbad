/*
 * Picks and builds the LineConverter that turns rows of one pixel layout into another.
 * createConverter reads the bits per pixel and color mode of the source and destination
 * ChannelLayouts and walks a fixed priority chain. A supplied TableReader for colorType 2 wins
 * first, then a direct copy when the modes match and the private palette/depth test allows it,
 * then nested branches keyed by source mode, source depth, destination mode and destination depth.
 * Pairs with no branch throw UnsupportedFeatureException. The two private helpers require palettes
 * for indexed depths and decide whether source and destination line up well enough for a straight
 * copy.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.colors.ChannelMap;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.colors.Palette;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.colors.TableReader;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.pixelformats.ChannelLayout;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.pixelformats.PixelFormat;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.system.StringFormatter;

public class PixelConverterFactory {
    
    /**
     * Builds a new converter on every call; the class has no fields and caches nothing.
     * sourceObject and destinationObject are dereferenced at once, and sourceValue.copy() is
     * called on every branch that builds a converter, so none of the three may be null. value
     * travels with destinationPalette: every converter given one is given the other. action and
     * colorType reach only SameDepth, DeepToShallow and Shallow converters, apart from the
     * table-reader test.
     */
    public static LineConverter createConverter(
        int width,
        int height,
        int alpha,
        Palette sourcePalette,
        ChannelLayout sourceObject,
        PixelFormat sourceValue,
        Palette destinationPalette,
        ChannelLayout destinationObject,
        int destinationValue,
        int colorType,
        ChannelMap action,
        TableReader colorConverter,
        int value) {
        // These two locals feed the palette test and the whole mode-1 branch. The other branches
        // call getBitsPerPixel() on the layouts directly.
        int bitsPerPixel = sourceObject.getBitsPerPixel();
        int writeBitsPerPixel = destinationObject.getBitsPerPixel();
        
        // Declared without a value, so Java's definite-assignment check requires every branch
        // below that does not throw to set it before the return.
        LineConverter result;

        // The table reader takes precedence over everything else: with colorType 2 and a non-null
        // reader, no mode or depth is checked, so any pair of layouts is accepted. With colorType
        // 2 and a null reader the chain goes on. The direct-copy test below always fails for
        // colorType 2, so the converter must then come from the mode branches or the call throws.
        if (colorType == 2 && colorConverter != null) {
            result = new CustomColorConverter(
                width,
                height,
                alpha,
                sourceObject,
                sourceValue.copy(),
                destinationObject,
                destinationValue, colorConverter);
        } else if (sourceObject.getColorMode() == destinationObject.getColorMode()
            && needsPaletteConversion(sourcePalette, destinationPalette, colorType, bitsPerPixel, writeBitsPerPixel)) {
            // Reached when both layouts share a color mode and needsPaletteConversion returns
            // true. Example: 8-bit mode 0 to 8-bit mode 0 with colorType 0 has matching modes, 8
            // == 8 and 0 != 2, so rows are copied straight. With colorType 1 the palette helper
            // runs first and may throw for a missing palette. The && short-circuit means that
            // helper is skipped here when the modes differ.
            result = new DirectCopyRowDecoder(
                width,
                height,
                alpha,
                sourceValue.copy(),
                destinationValue,
                sourceObject);
        } else if (sourceObject.getColorMode() == 0) {
            // Source color mode 0. The tests run in order and the first match wins. A mode-4
            // destination, or a 16-bit mode-0 destination, is settled before the source depth is
            // ever looked at.
            if (destinationObject.getColorMode() == 4) {
                result = new CmykToRgbRowDecoder(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (destinationObject.getColorMode() == 0 && destinationObject.getBitsPerPixel() == 16) {
                // Chosen for every mode-0 source depth alike, because source depth is first tested
                // in the branch after this one. Example: 8-bit or 16-bit gray to 16-bit gray both
                // land here.
                result = new GrayToGrayAlphaRowDecoder(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (destinationObject.getColorMode() == 3 && sourceObject.getBitsPerPixel() == 8) {
                // Only 8-bit sources reach this mode-3 converter. A 16-bit source with a mode-3
                // destination is taken by the 16-bit group below instead.
                result = new GrayToLabConverter(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (destinationObject.getBitsPerPixel() == 24 && (destinationObject.getColorMode() == 1 || destinationObject.getColorMode() == 2) && sourceObject.getBitsPerPixel() == 8) {
                // A 24-bit destination in mode 1 or mode 2 shares this one converter when the
                // source is 8-bit.
                result = new PlanarGrayToRgbRowDecoder(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (destinationObject.getBitsPerPixel() == 32 && destinationObject.getColorMode() == 1 && sourceObject.getBitsPerPixel() == 8) {
                // Restricted to mode 1; an 8-bit source with a 32-bit mode-2 destination goes to
                // the next branch instead.
                result = new GrayToRgbSkipAlphaRowDecoder(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (destinationObject.getColorMode() == 2 && destinationObject.getBitsPerPixel() == 32 && sourceObject.getBitsPerPixel() == 8) {
                result = new GrayToRgbaConverter(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (sourceObject.getBitsPerPixel() == 16) {
                // Handles 16-bit sources that matched none of the earlier tests. Each test pairs a
                // destination mode with a depth, except mode 3, which takes any destination depth.
                if (destinationObject.getColorMode() == 3) {
                    result = new GrayToYCbCrRowDecoder(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getBitsPerPixel() == 24 && destinationObject.getColorMode() == 1) {
                    result = new GrayToRgbRowDecoder(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getBitsPerPixel() == 32 && destinationObject.getColorMode() == 1) {
                    result = new GrayToArgbRowDecoder(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getBitsPerPixel() == 16 && destinationObject.getColorMode() == 1) {
                    result = new Gray16RowDecoder(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else {
                    // Mode-2 destinations at 32 and 24 bits come before the catch-all for any
                    // 8-bit destination, whatever its mode.
                    if (destinationObject.getColorMode() == 2 && destinationObject.getBitsPerPixel() == 32) {
                        result = new GrayToRgbaRowDecoder(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    } else if (destinationObject.getColorMode() == 2 && destinationObject.getBitsPerPixel() == 24) {
                        result = new GrayAlphaSkipRowDecoder(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    } else if (destinationObject.getBitsPerPixel() == 8) {
                        // Example: 16-bit mode 0 to 8-bit mode 0 skips the direct copy because 16
                        // != 8. It fails every 8-bit-source test and every earlier 16-bit test,
                        // and the destination depth of 8 then selects this converter.
                        result = new ChannelExtractRowDecoder(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    } else {
                        // A 16-bit mode-0 source whose destination matched none of the pairs above
                        // ends here.
                        throw new UnsupportedFeatureException(
                            StringFormatter.format(
                                "Cannot perform conversion from{0} to {1} format.",
                                new Object[]{sourceObject, destinationObject}));
                    }
                }
            } else {
                // Reached for mode-0 sources that are neither 8 nor 16 bits, and for 8-bit sources
                // whose destination matched no test above. Example: 8-bit gray to 8-bit gray with
                // colorType 2 and no reader skips the direct copy, matches none of the 8-bit tests
                // and throws here because it is not 16-bit.
                throw new UnsupportedFeatureException(
                    StringFormatter.format(
                        "Cannot perform conversion from{0} to {1} format.",
                        new Object[]{sourceObject, destinationObject}));
            }
        } else if (sourceObject.getColorMode() == 1) {
            // Source color mode 1. The palette helper is evaluated before the destination-mode
            // test. With colorType 1, its null-palette checks therefore apply to every conversion
            // from this mode, whatever the destination.
            if (needsPaletteConversion(sourcePalette, destinationPalette, colorType, bitsPerPixel, writeBitsPerPixel) && destinationObject.getColorMode() == 1) {
                result = new DirectCopyRowDecoder(
                    width,
                    height,
                    alpha,
                    sourceValue.copy(),
                    destinationValue,
                    sourceObject);
            } else {
                // Fallback-index guard: unless colorType is 2, a destination of 8 bits or fewer
                // can only hold indices below 2^writeBitsPerPixel. Example: writeBitsPerPixel 4
                // gives a limit of 16, so value 15 passes and value 16 throws ArgumentException.
                // The guard runs before any depth branch below, including branches whose converter
                // never receives value.
                if (colorType != 2 && writeBitsPerPixel <= 8 && value >= (int) MathUtil.pow(2.0, writeBitsPerPixel)) {
                    throw new ArgumentException("fallbackIndex", StringFormatter.combine(new Object[]{
                        "Cannot use fallback index since the index value is out of range for the ",
                        destinationObject,
                        " format."}));
                } else if (bitsPerPixel == 16) {
                    // 16-bit sources are split by destination depth alone; the destination color
                    // mode is not consulted. Any depth other than 24 or 8-and-below, such as 16 or
                    // 32, gets Rgb16ToRgb32Converter.
                    if (writeBitsPerPixel <= 8) {
                        result = new Rgb16ToGrayConverter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue,
                            destinationPalette,
                            value);
                    } else if (writeBitsPerPixel == 24) {
                        result = new Rgb16ToRgb24Converter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    } else {
                        result = new Rgb16ToRgb32Converter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    }
                } else if (bitsPerPixel == 24) {
                    // For 24-bit sources, the three depth-specific converters apply only to mode-1
                    // destinations. Every other destination is routed by its color mode in the
                    // else block.
                    if (writeBitsPerPixel <= 8 && destinationObject.getColorMode() == 1) {
                        result = new IndexedToRgbConverter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue,
                            destinationPalette,
                            value);
                    } else if (writeBitsPerPixel == 16 && destinationObject.getColorMode() == 1) {
                        result = new Rgb24ToRgb555Converter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    } else if (writeBitsPerPixel == 32 && destinationObject.getColorMode() == 1) {
                        result = new Rgb24ToRgba32Converter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    } else {
                        // Also reached by a mode-1 destination at 24 bits, or any other depth not
                        // listed above. It matches none of the mode tests and throws. Direct copy
                        // takes 24 to 24 in mode 1 before this point unless colorType is 2.
                        if (destinationObject.getColorMode() == 0) {
                            result = new Rgb24ToGrayConverter(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                        } else if (destinationObject.getColorMode() == 4) {
                            result = new Rgb24ToCmykFullConverter(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                        } else if (destinationObject.getColorMode() == 3) {
                            result = new Rgb24ToYCbCrConverter(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                        } else if (destinationObject.getColorMode() == 2) {
                            // From a 24-bit mode-1 source, a mode-2 destination must be exactly 32
                            // or 24 bits.
                            if (destinationObject.getBitsPerPixel() == 32) {
                                result = new Rgb24ToBgraConverter(
                                    width,
                                    height,
                                    alpha,
                                    sourceObject,
                                    sourceValue.copy(),
                                    destinationObject,
                                    destinationValue);
                            } else if (destinationObject.getBitsPerPixel() == 24) {
                                result = new Rgb24ToBgrConverter(
                                    width,
                                    height,
                                    alpha,
                                    sourceObject,
                                    sourceValue.copy(),
                                    destinationObject,
                                    destinationValue);
                            } else {
                                throw new UnsupportedFeatureException(
                                    StringFormatter.format(
                                        "Cannot perform conversion from{0} to {1} format.",
                                        new Object[]{sourceObject, destinationObject}));
                            }
                        } else {
                            throw new UnsupportedFeatureException(
                                StringFormatter.format(
                                    "Cannot perform conversion from{0} to {1} format.",
                                    new Object[]{sourceObject, destinationObject}));
                        }
                    }
                } else if (bitsPerPixel == 32) {
                    // 32-bit sources mirror the 24-bit group: depth-specific converters for mode-1
                    // destinations first, then routing by destination mode.
                    if (writeBitsPerPixel <= 8 && destinationObject.getColorMode() == 1) {
                        result = new PackedIndexedConverter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue,
                            destinationPalette,
                            value);
                    } else if (writeBitsPerPixel == 16 && destinationObject.getColorMode() == 1) {
                        result = new Rgb555Converter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    } else if (writeBitsPerPixel == 24 && destinationObject.getColorMode() == 1) {
                        result = new RgbaToRgbConverter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    } else {
                        // Any destination mode other than 0, 4, 3 or 2 ends in the final throw.
                        // This includes a 32-bit mode-1 destination when direct copy did not
                        // apply.
                        if (destinationObject.getColorMode() == 0) {
                            result = new Indexed32ToGrayConverter(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                        } else if (destinationObject.getColorMode() == 4) {
                            result = new Rgb32ToCmykConverter(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                        } else if (destinationObject.getColorMode() == 3) {
                            result = new Rgb32ToYCbCrConverter(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                        } else if (destinationObject.getColorMode() == 2) {
                            if (destinationObject.getBitsPerPixel() == 32) {
                                // The same two converter classes serve 32-bit mode-2 sources
                                // writing to 32- and 24-bit mode-1 destinations further down.
                                result = new BgraSwapConverter(
                                    width,
                                    height,
                                    alpha,
                                    sourceObject,
                                    sourceValue.copy(),
                                    destinationObject,
                                    destinationValue);
                            } else if (destinationObject.getBitsPerPixel() == 24) {
                                result = new BgrReorderConverter(
                                    width,
                                    height,
                                    alpha,
                                    sourceObject,
                                    sourceValue.copy(),
                                    destinationObject,
                                    destinationValue);
                            } else {
                                throw new UnsupportedFeatureException(
                                    StringFormatter.format(
                                        "Cannot perform conversion from{0} to {1} format.",
                                        new Object[]{sourceObject, destinationObject}));
                            }
                        } else {
                            throw new UnsupportedFeatureException(
                                StringFormatter.format(
                                    "Cannot perform conversion from{0} to {1} format.",
                                    new Object[]{sourceObject, destinationObject}));
                        }
                    }
                } else if (bitsPerPixel == writeBitsPerPixel) {
                    // Sources of any depth other than 16, 24 or 32 are chosen by comparing depths
                    // alone, and the next three branches never check the destination color mode.
                    // SameDepthConverter is the only one of the three that receives no
                    // destinationObject.
                    result = new SameDepthConverter(
                        width,
                        height,
                        alpha,
                        sourcePalette,
                        sourceObject,
                        sourceValue.copy(),
                        destinationValue,
                        destinationPalette,
                        colorType,
                        action,
                        value);
                } else if (bitsPerPixel > writeBitsPerPixel) {
                    // A source deeper than its destination, for example 8 bits down to 4, lands
                    // here whether or not either side is above 8 bits.
                    result = new DeepToShallowConverter(
                        width,
                        height,
                        alpha,
                        sourcePalette,
                        sourceObject,
                        sourceValue.copy(),
                        destinationValue,
                        destinationPalette,
                        destinationObject,
                        colorType,
                        action,
                        value);
                } else if (bitsPerPixel <= 8 && writeBitsPerPixel <= 8) {
                    // Reached only when the source is shallower than the destination and both are
                    // 8 bits or fewer. Example with colorType 1: a 4-bit mode-1 source to an 8-bit
                    // mode-1 destination fails the direct copy because 4 != 8. It passes the guard
                    // when value < 256 and arrives here.
                    result = new ShallowConverter(
                        width,
                        height,
                        alpha,
                        sourcePalette,
                        sourceObject,
                        sourceValue.copy(),
                        destinationValue,
                        destinationPalette,
                        destinationObject,
                        colorType,
                        action,
                        value);
                } else if (writeBitsPerPixel == 16) {
                    // A source shallower than a 16-bit destination. These converters receive
                    // sourcePalette rather than destinationPalette, and only modes 0 and 1 are
                    // accepted.
                    if (destinationObject.getColorMode() == 0) {
                        result = new IndexedGrayConverter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue,
                            sourcePalette);
                    } else if (destinationObject.getColorMode() == 1) {
                        result = new Palette16RowDecoder(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue,
                            sourcePalette);
                    } else {
                        throw new UnsupportedFeatureException(
                            StringFormatter.format(
                                "Cannot perform conversion from{0} to {1} format.",
                                new Object[]{sourceObject, destinationObject}));
                    }
                } else {
                    // Here the destination is deeper than the source, deeper than 8 bits and not
                    // 16. A 24-bit destination picks by mode 1 or 2; any other depth, such as 32,
                    // goes to the last pair.
                    if (writeBitsPerPixel == 24) {
                        if (destinationObject.getColorMode() == 1) {
                            result = new PaletteBgrRowDecoder(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue,
                                sourcePalette);
                        } else if (destinationObject.getColorMode() == 2) {
                            result = new PaletteRgbRowDecoder(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue,
                                sourcePalette);
                        } else {
                            throw new UnsupportedFeatureException(
                                StringFormatter.format(
                                    "Cannot perform conversion from{0} to {1} format.",
                                    new Object[]{sourceObject, destinationObject}));
                        }
                    } else {
                        // Example: an 8-bit mode-1 source to a 32-bit mode-2 destination skips the
                        // 16 and 24 tests and selects PaletteAbgrRowDecoder.
                        if (destinationObject.getColorMode() == 1) {
                            result = new PaletteArgbRowDecoder(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue,
                                sourcePalette);
                        } else if (destinationObject.getColorMode() == 2) {
                            result = new PaletteAbgrRowDecoder(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue,
                                sourcePalette);
                        } else {
                            throw new UnsupportedFeatureException(
                                StringFormatter.format(
                                    "Cannot perform conversion from{0} to {1} format.",
                                    new Object[]{sourceObject, destinationObject}));
                        }
                    }
                }
            }
        } else if (sourceObject.getColorMode() == 2) {
            // Source color mode 2 is dispatched by nested switches: source depth, then destination
            // mode, then destination depth. Only 24- and 32-bit sources are accepted, and each
            // default case throws.
            switch (sourceObject.getBitsPerPixel()) {
                case 24: {
                    switch (destinationObject.getColorMode()) {
                        case 0: {
                            switch (destinationObject.getBitsPerPixel()) {
                                case 8: {
                                    result = new Rgb24ToGray8Converter(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                case 16: {
                                    // A 24-bit mode-2 source accepts gray destinations of 8 or 16
                                    // bits only.
                                    result = new Rgb24ToGray16Converter(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                default: {
                                    throw new UnsupportedFeatureException(
                                        StringFormatter.format(
                                            "Cannot perform conversion from{0} to {1} format.",
                                            new Object[]{sourceObject, destinationObject}));
                                }
                            }
                            // Each break leaves its switch once result is set. Without this one,
                            // Java would fall through into case 1 and overwrite result or throw.
                            break;
                        }
                        case 1: {
                            switch (destinationObject.getBitsPerPixel()) {
                                case 32: {
                                    // Mode-1 destinations at 32, 24 and 16 bits each get their own
                                    // converter. An indexed depth of 8 bits or fewer is not
                                    // listed, so it reaches the default and throws.
                                    result = new RgbCopyConverter(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                case 24: {
                                    result = new Rgb24ToRgb24Converter(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                case 16: {
                                    result = new Rgb24ToRgb16Converter(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                default: {
                                    throw new UnsupportedFeatureException(
                                        StringFormatter.format(
                                            "Cannot perform conversion from{0} to {1} format.",
                                            new Object[]{sourceObject, destinationObject}));
                                }
                            }
                            break;
                        }
                        // Mode-3 and mode-4 destinations take one converter each, whatever the
                        // destination depth.
                        case 3: {
                            result = new RgbToYcc(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                            break;
                        }
                        case 2: {
                            // A mode-2 destination must be 32 bits here. 24 to 24 in mode 2
                            // converts only through the direct copy or the table reader.
                            if (destinationObject.getBitsPerPixel() == 32) {
                                result = new RgbToRgba(
                                    width,
                                    height,
                                    alpha,
                                    sourceObject,
                                    sourceValue.copy(),
                                    destinationObject,
                                    destinationValue);
                            } else {
                                throw new UnsupportedFeatureException(
                                    StringFormatter.format(
                                        "Cannot perform conversion from{0} to {1} format.",
                                        new Object[]{sourceObject, destinationObject}));
                            }
                            break;
                        }
                        case 4: {
                            result = new Rgb24ToCmykConverter(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                            break;
                        }
                        default: {
                            throw new UnsupportedFeatureException(
                                StringFormatter.format(
                                    "Cannot perform conversion from{0} to {1} format.",
                                    new Object[]{sourceObject, destinationObject}));
                        }
                    }
                    break;
                }
                case 32: {
                    switch (destinationObject.getColorMode()) {
                        case 0: {
                            switch (destinationObject.getBitsPerPixel()) {
                                case 16: {
                                    result = new GrayAlphaConverter(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                case 8: {
                                    result = new RgbToLuminanceConverter(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                default: {
                                    throw new UnsupportedFeatureException(
                                        StringFormatter.format(
                                            "Cannot perform conversion from{0} to {1} format.",
                                            new Object[]{sourceObject, destinationObject}));
                                }
                            }
                            break;
                        }
                        case 1: {
                            switch (destinationObject.getBitsPerPixel()) {
                                case 8: {
                                    // Only exactly 8 bits is accepted, so 1-, 2- or 4-bit indexed
                                    // destinations fall to the default throw. value is passed
                                    // without the range guard that the mode-1 source branch
                                    // applies.
                                    result = new IndexedBitPacker(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue,
                                        destinationPalette,
                                        value);
                                    break;
                                }
                                case 32: {
                                    result = new BgraSwapConverter(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                case 24: {
                                    result = new BgrReorderConverter(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                case 16: {
                                    result = new Rgb555Encoder(
                                        width,
                                        height,
                                        alpha,
                                        sourceObject,
                                        sourceValue.copy(),
                                        destinationObject,
                                        destinationValue);
                                    break;
                                }
                                default: {
                                    throw new UnsupportedFeatureException(
                                        StringFormatter.format(
                                            "Cannot perform conversion from{0} to {1} format.",
                                            new Object[]{sourceObject, destinationObject}));
                                }
                            }
                            break;
                        }
                        case 3: {
                            // For 32-bit mode-2 sources, mode-3 and mode-4 destinations each use
                            // one converter, whatever the destination depth.
                            result = new BgrToYcc(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                            break;
                        }
                        case 2: {
                            // A 32-bit mode-2 source accepts only a 24-bit mode-2 destination. 32
                            // to 32 is left to the direct copy or the table reader.
                            if (destinationObject.getBitsPerPixel() == 24) {
                                result = new RgbToYCbCrConverter(
                                    width,
                                    height,
                                    alpha,
                                    sourceObject,
                                    sourceValue.copy(),
                                    destinationObject,
                                    destinationValue);
                            } else {
                                throw new UnsupportedFeatureException(
                                    StringFormatter.format(
                                        "Cannot perform conversion from{0} to {1} format.",
                                        new Object[]{sourceObject, destinationObject}));
                            }
                            break;
                        }
                        case 4: {
                            result = new BgrToCmykConverter(
                                width,
                                height,
                                alpha,
                                sourceObject,
                                sourceValue.copy(),
                                destinationObject,
                                destinationValue);
                            break;
                        }
                        default: {
                            throw new UnsupportedFeatureException(
                                StringFormatter.format(
                                    "Cannot perform conversion from{0} to {1} format.",
                                    new Object[]{sourceObject, destinationObject}));
                        }
                    }
                    break;
                }
                default: {

                    // Mode-2 sources at any depth other than 24 or 32 are rejected.
                    throw new UnsupportedFeatureException(
                        StringFormatter.format(
                            "Cannot perform conversion from{0} to {1} format.",
                            new Object[]{sourceObject, destinationObject}));
                }
            }
        } else if (sourceObject.getColorMode() == 3) {
            // Source color mode 3 never checks source depth. The destination's depth and mode pick
            // the converter, with the exact depth-and-mode pairs tested first.
            if (destinationObject.getBitsPerPixel() == 24 && destinationObject.getColorMode() == 1) {
                result = new YccToRgb13(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (destinationObject.getBitsPerPixel() == 24 && destinationObject.getColorMode() == 2) {
                result = new YccToBgrConverter(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (destinationObject.getBitsPerPixel() == 32 && destinationObject.getColorMode() == 1) {
                result = new YccToRgbaStrided(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (destinationObject.getBitsPerPixel() == 16 && destinationObject.getColorMode() == 1) {
                result = new YccToRgb16(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else if (destinationObject.getBitsPerPixel() == 32 && destinationObject.getColorMode() == 2) {
                result = new YccToRgbaConverter(
                    width,
                    height,
                    alpha,
                    sourceObject,
                    sourceValue.copy(),
                    destinationObject,
                    destinationValue);
            } else {
                if (destinationObject.getColorMode() == 4) {
                    // Mode-4 destinations take this converter at any depth, ahead of the gray
                    // tests.
                    result = new YccToCmyk(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getBitsPerPixel() == 8 && destinationObject.getColorMode() == 0) {
                    result = new YccToGray8Converter(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getBitsPerPixel() == 16 && destinationObject.getColorMode() == 0) {
                    result = new YccToGray16Converter(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else {
                    if (destinationObject.getBitsPerPixel() == 8) {
                        // Any remaining 8-bit destination, in a mode other than 0 or 4, gets
                        // indexed output built from destinationPalette and value. Example: an
                        // 8-bit mode-1 destination. No fallback-index range check precedes this
                        // path.
                        result = new IndexedColorConverter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue,
                            destinationPalette,
                            value);
                    } else {
                        // A mode-3 source whose destination is not 8-bit and matched no pair above
                        // ends here.
                        throw new UnsupportedFeatureException(
                            StringFormatter.format(
                                "Cannot perform conversion from{0} to {1} format.",
                                new Object[]{sourceObject, destinationObject}));
                    }
                }
            }
        } else {
            if (sourceObject.getColorMode() == 4) {
                // Source color mode 4: exact destination mode-and-depth pairs first, then any
                // mode-3 destination at any depth. The source depth is not checked.
                if (destinationObject.getColorMode() == 1 && destinationObject.getBitsPerPixel() == 24) {
                    result = new CmykToRgbConverter(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getColorMode() == 1 && destinationObject.getBitsPerPixel() == 16) {
                    result = new CmykToRgb555Encoder(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getColorMode() == 1 && destinationObject.getBitsPerPixel() == 32) {
                    result = new CmykToRgbaStridedConverter(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getColorMode() == 2 && destinationObject.getBitsPerPixel() == 32) {
                    result = new CmykToRgbaConverter(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getColorMode() == 0 && destinationObject.getBitsPerPixel() == 16) {
                    result = new CmykToGray16Converter(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getColorMode() == 2 && destinationObject.getBitsPerPixel() == 24) {
                    result = new CmykToBgrConverter(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getColorMode() == 0 && destinationObject.getBitsPerPixel() == 8) {
                    result = new CmykToGrayConverter(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else {
                    if (destinationObject.getColorMode() == 3) {
                        result = new CmykToYCbCrConverter(
                            width,
                            height,
                            alpha,
                            sourceObject,
                            sourceValue.copy(),
                            destinationObject,
                            destinationValue);
                    } else {
                        throw new UnsupportedFeatureException(
                            StringFormatter.format(
                                "Cannot perform conversion from{0} to {1} format.",
                                new Object[]{sourceObject, destinationObject}));
                    }
                }
            } else if (sourceObject.getColorMode() == 5) {
                // Source color mode 5 converts only to mode 4, at any destination depth.
                if (destinationObject.getColorMode() == 4) {
                    result = new InvertedYccToCmyk(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else {
                    throw new UnsupportedFeatureException(
                        StringFormatter.format(
                            "Cannot perform conversion from{0} to {1} format.",
                            new Object[]{sourceObject, destinationObject}));
                }
            } else if (sourceObject.getColorMode() == 0) {
                if ((destinationObject.getColorMode() == 1 || destinationObject.getColorMode() == 2) && destinationObject.getBitsPerPixel() == 32) {
                    result = new GrayToRgbSkipAlphaRowDecoder(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if ((destinationObject.getColorMode() == 1 || destinationObject.getColorMode() == 2) && destinationObject.getBitsPerPixel() == 24) {
                    result = new PlanarGrayToRgbRowDecoder(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else if (destinationObject.getColorMode() == 3) {
                    result = new GrayToLabConverter(
                        width,
                        height,
                        alpha,
                        sourceObject,
                        sourceValue.copy(),
                        destinationObject,
                        destinationValue);
                } else {
                    throw new UnsupportedFeatureException(
                        StringFormatter.format(
                            "Cannot perform conversion from{0} to {1} format.",
                            new Object[]{sourceObject, destinationObject}));
                }
            } else {
                // Every source color mode without a branch above is rejected here.
                throw new UnsupportedFeatureException(
                    StringFormatter.format(
                        "Cannot perform conversion from{0} to {1} format.",
                        new Object[]{sourceObject, destinationObject}));
            }
        }

        return result;
    }

    /**
     * Returns false at once when the depths differ. For equal depths above 8 bits it returns true
     * without touching either palette, so null palettes are accepted there. For equal depths of 8
     * or less it compares the palettes with ObjectUtils.equals. If they differ, it checks that
     * each addressable source color maps to the same index in the destination palette.
     */
    private static boolean isSamePalette(Palette sourcePalette, Palette destinationPalette, int bitsPerPixel, int writeBitsPerPixel) {
        boolean result = bitsPerPixel == writeBitsPerPixel;

        if (result && bitsPerPixel <= 8) {
            result = ObjectUtils.equals(sourcePalette, destinationPalette);

            // Both palettes are non-null on this path, because needsPaletteConversion throws
            // before calling in when either is missing at these depths.
            if (!result) {
                result = true;
                int i;
                int[] sourceColors = sourcePalette.getEntries();
                int[] desctinationColors = destinationPalette.getEntries();

                // Only the first 2^depth entries can be addressed, so longer palettes are cut to
                // that count. Example: depth 4 caps at 16. A 20-entry source becomes 16 and a
                // 10-entry destination stays 10, so the destination is too small and the result is
                // false.
                int effectiveSourceCount = MathUtil.min(sourceColors.length, (int) MathUtil.pow(2.0, bitsPerPixel));
                int effectiveWriteColorsCount = MathUtil.min(
                    desctinationColors.length,
                    (int) MathUtil.pow(2.0, writeBitsPerPixel));

                if (effectiveWriteColorsCount >= effectiveSourceCount) {
                    // Depths are equal here, so both caps are the same power of two and the loop
                    // bound equals effectiveSourceCount. Each source color i must be found by
                    // getColorIndex at index i. A single mismatch returns false, so two palettes
                    // holding the same colors in a different order do not count as the same.
                    for (i = 0; i < MathUtil.min(effectiveSourceCount, effectiveWriteColorsCount); i++) {
                        if (destinationPalette.getColorIndex(sourceColors[i]) != i) {
                            return false;
                        }
                    }
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Decides whether a plain row copy is allowed. For colorModel 1 it first requires palettes,
     * then defers to isSamePalette. For any other colorModel it is just equal depths, except
     * colorModel 2, which always gives false. Example: colorModel 0 with 8 and 8 gives true;
     * colorModel 2 with 8 and 8 gives false.
     */
    private static boolean needsPaletteConversion(Palette sourcePalette, Palette destinationPalette, int colorModel, int bitsPerPixel, int writeBitsPerPixel) {
        boolean result;

        if (colorModel == 1) {
            // The two null checks are independent. A 4-bit source with a 24-bit destination needs
            // only the source palette, and the reverse needs only the destination palette.
            if (bitsPerPixel <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }

            if (writeBitsPerPixel <= 8 && destinationPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }

            result = isSamePalette(sourcePalette, destinationPalette, bitsPerPixel, writeBitsPerPixel);
        } else {
            result = bitsPerPixel == writeBitsPerPixel && colorModel != 2;
        }

        return result;
    }
}
