/*
 * Chooses and builds the PixelConverter that turns pixel rows of one PixelFormat into another.
 * createConverter tests cases in a fixed order. Mode 2 with a non-null colorConverter yields
 * ColorConvertingConverter. Next, equal color types that isCompatibleFormat accepts yield a
 * CopyConverter. Otherwise a branch per source color type picks a converter from the destination
 * color type and bit count. isCompatibleFormat and arePalettesMatching decide whether a plain copy
 * is possible, and in mode 1 they require palettes on any side of 8 bits or less. Nothing is kept
 * between calls: each call builds a new converter or throws NotSupportedException for a pair it
 * does not handle.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.graphics.raster.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.graphics.raster.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.graphics.raster.engine.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.graphics.raster.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.graphics.raster.engine.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.graphics.raster.engine.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.graphics.raster.engine.internal.colors.LookupTable;
import com.belvovio.metadata.internal.graphics.raster.engine.internal.colors.Palette;

public class ImageConverterFactory {
    // Picks the pixel converter matching the color types and bit counts of both formats.
    public static PixelConverter createConverter(int width, int height, int stride, Palette sourcePalette, PixelFormat sourceFormat, Rectangle2 rectangle, Palette palette, PixelFormat destinationFormat, int options, int conversionMode, LookupTable lookupTable, ColorConverter colorConverter, int fallbackIndex) {
        PixelConverter converter;
        // Bit counts are read once here for the copy test, the fallback range check and the source
        // color type 1 branch; the other branches call getBitCount directly.
        int sourceBitCount = sourceFormat.getBitCount();
        int destinationBitCount = destinationFormat.getBitCount();
        // Mode 2 with a color converter takes priority over every other rule, even when both
        // formats are identical. Mode 2 without one falls through, and isCompatibleFormat returns
        // false for mode 2, so no copy is chosen in that case.
        if (conversionMode == 2 && colorConverter != null) {
            converter = new ColorConvertingConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, colorConverter);
        } else if (sourceFormat.getColorType() == destinationFormat.getColorType() && isCompatibleFormat(sourcePalette, palette, conversionMode, sourceBitCount, destinationBitCount)) {
            converter = new CopyConverter(width, height, stride, rectangle.getBounds(), options, sourceFormat);
        } else if (sourceFormat.getColorType() == 0) {
            if (destinationFormat.getColorType() == 4) {
                converter = new IndexedToFourChannelConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 0 && destinationFormat.getBitCount() == 16) {
                converter = new IndexedToRgb16Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 3 && sourceFormat.getBitCount() == 8) {
                converter = new GrayToYuv(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getBitCount() == 24 && (destinationFormat.getColorType() == 1 || destinationFormat.getColorType() == 2) && sourceFormat.getBitCount() == 8) {
                converter = new IndexedToRgb24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getBitCount() == 32 && destinationFormat.getColorType() == 1 && sourceFormat.getBitCount() == 8) {
                converter = new IndexedToRgb32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 2 && destinationFormat.getBitCount() == 32 && sourceFormat.getBitCount() == 8) {
                converter = new GrayToArgb(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (sourceFormat.getBitCount() == 16) {
                if (destinationFormat.getColorType() == 3) {
                    converter = new Rgb16ToPaletteConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else if (destinationFormat.getBitCount() == 24 && destinationFormat.getColorType() == 1) {
                    converter = new Rgb16ToRgb24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else if (destinationFormat.getBitCount() == 32 && destinationFormat.getColorType() == 1) {
                    converter = new Rgb16ToRgb32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else if (destinationFormat.getBitCount() == 16 && destinationFormat.getColorType() == 1) {
                    converter = new Rgb16ToRgb16Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else if (destinationFormat.getColorType() == 2 && destinationFormat.getBitCount() == 32) {
                    converter = new Rgb16ToBgr32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else if (destinationFormat.getColorType() == 2 && destinationFormat.getBitCount() == 24) {
                    converter = new Rgb16ToBgr24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else if (destinationFormat.getBitCount() == 8) {
                    converter = new Rgb16ToGrayscaleConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else {
                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                }
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorType() == 3) {
            if (destinationFormat.getBitCount() == 24 && destinationFormat.getColorType() == 2) {
                converter = new YcbcrToRgbLookup(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getBitCount() == 32 && destinationFormat.getColorType() == 2) {
                converter = new YcbcrToRgbaLookup(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getBitCount() == 24 && destinationFormat.getColorType() == 1) {
                converter = new YuvToRgb(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getBitCount() == 16 && destinationFormat.getColorType() == 1) {
                converter = new YuvToRgb555(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getBitCount() == 32 && destinationFormat.getColorType() == 1) {
                converter = new YcbcrToBgraLookup(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 4) {
                converter = new YcbcrToCmyk(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 0 && destinationFormat.getBitCount() == 8) {
                converter = new TakeFirstChannel(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 0 && destinationFormat.getBitCount() == 16) {
                converter = new GrayToAlphaOpaque(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getBitCount() == 8) {
                converter = new ToPalettePacked(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, palette, fallbackIndex);
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorType() == 4) {
            if (destinationFormat.getColorType() == 1 && destinationFormat.getBitCount() == 24) {
                converter = new CmykToBgr(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 1 && destinationFormat.getBitCount() == 16) {
                converter = new CmykToRgb565(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 1 && destinationFormat.getBitCount() == 32) {
                converter = new CmykToRgb32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 2 && destinationFormat.getBitCount() == 32) {
                converter = new CmykToRgba32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 2 && destinationFormat.getBitCount() == 24) {
                converter = new CmykToBgr24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 0 && destinationFormat.getBitCount() == 16) {
                converter = new CmykToGray16Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 0 && destinationFormat.getBitCount() == 8) {
                converter = new CmykToGray(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 3) {
                converter = new CmykToRgb(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorType() == 0) {
            if ((destinationFormat.getColorType() == 1 || destinationFormat.getColorType() == 2) && destinationFormat.getBitCount() == 24) {
                converter = new IndexedToRgb24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if ((destinationFormat.getColorType() == 1 || destinationFormat.getColorType() == 2) && destinationFormat.getBitCount() == 32) {
                converter = new IndexedToRgb32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else if (destinationFormat.getColorType() == 3) {
                converter = new GrayToYuv(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorType() == 5) {
            if (destinationFormat.getColorType() == 4) {
                converter = new CmykToRgb2(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorType() == 2) {
            switch (sourceFormat.getBitCount()) {
                case 24:
                    switch (destinationFormat.getColorType()) {
                        case 0:
                            switch (destinationFormat.getBitCount()) {
                                case 8:
                                    converter = new BgrToGrayConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                case 16:
                                    converter = new BgrToGrayAlphaConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        case 1:
                            switch (destinationFormat.getBitCount()) {
                                case 16:
                                    converter = new BgrToRgb555Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                case 24:
                                    converter = new BgrSwapConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                case 32:
                                    converter = new BgrToRgbaConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        // A break inside the if leaves the whole switch, and the else throws, so
                        // no case falls through into the next color type. A 24-bit destination of
                        // the same color type is not listed, so unless it was copied at the top it
                        // throws.
                        case 2:
                            if (destinationFormat.getBitCount() == 32) {
                                converter = new RgbToRgbaConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                break;
                            } else {
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                        // Destination color types 3 and 4 are matched here without looking at the
                        // destination bit count.
                        case 3:
                            converter = new RgbToYCbCrConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        case 4:
                            converter = new CmykToBgraConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                    }
                    break;
                // The 32-bit source has its own table. It differs from the 24-bit one in that
                // color type 1 also accepts an 8-bit destination, and color type 2 accepts only 24
                // bits.
                case 32:
                    switch (destinationFormat.getColorType()) {
                        case 0:
                            switch (destinationFormat.getBitCount()) {
                                case 8:
                                    converter = new ToGrayscale(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                case 16:
                                    converter = new ToGrayscaleAlpha(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        case 1:
                            switch (destinationFormat.getBitCount()) {
                                // This 8-bit destination is the only case in the color type 2
                                // branch that receives the destination palette and fallbackIndex.
                                case 8:
                                    converter = new ToBilevelPacked(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, palette, fallbackIndex);
                                    break;
                                case 16:
                                    converter = new ToRgb555(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                case 24:
                                    converter = new Rgba32ToRgb24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                case 32:
                                    converter = new SwapChannelsKeepAlpha(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                    break;
                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        // A 32-bit destination of the same color type is not listed here. Unless
                        // it was copied at the top, for example in mode 2 without a color
                        // converter, it throws.
                        case 2:
                            if (destinationFormat.getBitCount() == 24) {
                                converter = new DropAlpha(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                break;
                            } else {
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                        case 3:
                            converter = new ToLumaLookup(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        case 4:
                            converter = new ToCmyk(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                    }
                    break;
                default:
                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorType() != 1) {
            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
        } else if (isCompatibleFormat(sourcePalette, palette, conversionMode, sourceBitCount, destinationBitCount) && destinationFormat.getColorType() == 1) {
            converter = new CopyConverter(width, height, stride, rectangle.getBounds(), options, sourceFormat);
        } else {
            // The fallback index must fit the destination before any of the conversions below are
            // chosen. For a destination of 8 bits or less it must be below 2^bits: at 4 bits the
            // limit is 16, so fallbackIndex 16 throws ArgumentOutOfRangeException. Mode 2 skips
            // the check, and destinations wider than 8 bits are never checked.
            if (conversionMode != 2 && destinationBitCount <= 8 && fallbackIndex >= ((int) MathHelper.pow(2.0d, destinationBitCount))) {
                throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concatObjects(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destinationFormat, " format."}));
            } else if (sourceBitCount == 16) {
                if (destinationBitCount <= 8) {
                    converter = new Rgb555IndexedConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, palette, fallbackIndex);
                } else if (destinationBitCount == 24) {
                    converter = new Rgb555To24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else {
                    converter = new Rgb555To32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                }
            } else if (sourceBitCount == 24) {
                // A destination of 8 bits or less is mapped through the palette only when its
                // color type is 1. Other narrow destinations fall to the color type switch below,
                // where color type 0 is accepted at any bit count.
                if (destinationBitCount <= 8 && destinationFormat.getColorType() == 1) {
                    converter = new RgbToIndexedConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, palette, fallbackIndex);
                } else if (destinationBitCount == 16 && destinationFormat.getColorType() == 1) {
                    converter = new RgbToRgb555Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else if (destinationBitCount == 32 && destinationFormat.getColorType() == 1) {
                    converter = new RgbToRgb32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else {
                    switch (destinationFormat.getColorType()) {
                        case 0:
                            converter = new RgbToGrayscaleConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        case 2:
                            if (destinationFormat.getBitCount() == 24) {
                                converter = new RgbToBgr24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                break;
                            } else if (destinationFormat.getBitCount() == 32) {
                                converter = new RgbToBgra32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                break;
                            } else {
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                        case 3:
                            converter = new RgbToYuvConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        case 4:
                            converter = new CmykToRgbaConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                    }
                }
            } else if (sourceBitCount == 32) {
                if (destinationBitCount <= 8 && destinationFormat.getColorType() == 1) {
                    converter = new Rgb32ToIndexedConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, palette, fallbackIndex);
                } else if (destinationBitCount == 16 && destinationFormat.getColorType() == 1) {
                    converter = new Rgb32ToRgb16Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else if (destinationBitCount == 24 && destinationFormat.getColorType() == 1) {
                    converter = new Rgb32ToRgb24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                } else {
                    switch (destinationFormat.getColorType()) {
                        case 0:
                            converter = new Rgb32ToGrayscaleConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        case 2:
                            if (destinationFormat.getBitCount() == 24) {
                                converter = new Rgba32ToRgb24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                break;
                            } else if (destinationFormat.getBitCount() == 32) {
                                converter = new SwapChannelsKeepAlpha(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                                break;
                            } else {
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                        case 3:
                            converter = new Rgb32ToYuvConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        case 4:
                            converter = new Rgb32ToCmykConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
                            break;
                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                    }
                }
            } else if (sourceBitCount == destinationBitCount) {
                converter = new PaletteIndexPacker(width, height, stride, sourcePalette, sourceFormat, rectangle.getBounds(), options, palette, conversionMode, lookupTable, fallbackIndex);
            } else if (sourceBitCount > destinationBitCount) {
                converter = new IndexedPixelPacker(width, height, stride, sourcePalette, sourceFormat, rectangle.getBounds(), options, palette, destinationFormat, conversionMode, lookupTable, fallbackIndex);
            } else if (sourceBitCount <= 8 && destinationBitCount <= 8) {
                converter = new IndexedPixelExpander(width, height, stride, sourcePalette, sourceFormat, rectangle.getBounds(), options, palette, destinationFormat, conversionMode, lookupTable, fallbackIndex);
            } else if (destinationBitCount == 16) {
                switch (destinationFormat.getColorType()) {
                    case 0:
                        converter = new PaletteTo16Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, sourcePalette);
                        break;
                    case 1:
                        converter = new RgbTo16Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, sourcePalette);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                }
            } else if (destinationBitCount == 24) {
                switch (destinationFormat.getColorType()) {
                    case 1:
                        converter = new RgbTo24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, sourcePalette);
                        break;
                    case 2:
                        converter = new BgrTo24Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, sourcePalette);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                }
            } else {
                switch (destinationFormat.getColorType()) {
                    case 1:
                        converter = new RgbTo32Converter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, sourcePalette);
                        break;
                    case 2:
                        converter = new PaletteBgraConverter(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options, sourcePalette);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                }
            }
        }
        // Every path above either assigns a newly built converter or throws, so the returned value
        // is never null.
        return converter;
    }

    /**
     * Decides whether pixels can be copied unchanged. Outside mode 1 the only rule is equal bit
     * counts with a mode other than 2, so mode 2 always gives false. In mode 1 each side of 8 bits
     * or less must have a palette; the source is checked before the destination, and only then are
     * the palettes compared.
     */
    private static boolean isCompatibleFormat(Palette sourcePalette, Palette destinationPalette, int conversionMode, int sourceBitCount, int destinationBitCount) {
        if (conversionMode != 1) {
            return sourceBitCount == destinationBitCount && conversionMode != 2;
        } else if (sourceBitCount <= 8 && sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
        } else if (destinationBitCount > 8 || destinationPalette != null) {
            return arePalettesMatching(sourcePalette, destinationPalette, sourceBitCount, destinationBitCount);
        } else {
            throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
        }
    }

    // Indexed palettes match when every used source entry sits at the same index in the destination palette.
    private static boolean arePalettesMatching(Palette sourcePalette, Palette destinationPalette, int sourceBitCount, int destinationBitCount) {
        // The bit counts must match. For widths above 8 bits that alone decides the result and the
        // palettes are never read.
        boolean matching = sourceBitCount == destinationBitCount;
        if (matching && sourceBitCount <= 8) {
            // This path needs equal bit counts of 8 or less, so the null checks in
            // isCompatibleFormat guarantee both palettes exist here. If ObjectEquality.areEqual
            // reports them equal, the result is true without the index scan.
            boolean areEqual = ObjectEquality.areEqual(sourcePalette, destinationPalette);
            matching = areEqual;
            if (!areEqual) {
                boolean allIndicesMatch = true;
                int[] sourceEntries = sourcePalette.getEntries();
                int[] destinationEntries = destinationPalette.getEntries();
                // Only as many entries as an index of this width can address are counted: 2^bits,
                // so 256 for 8 bits and 16 for 4 bits. Entries past that count are ignored.
                int sourceMaxColors = (int) MathHelper.pow(2.0d, sourceBitCount);
                int destinationMaxColors = (int) MathHelper.pow(2.0d, destinationBitCount);
                int sourceCount = MathHelper.min(sourceEntries.length, sourceMaxColors);
                int destinationCount = MathHelper.min(destinationEntries.length, destinationMaxColors);
                // Example: with 4-bit palettes where the source has 20 entries and the destination
                // 10, the counts are 16 and 10. The destination is too short, so the palettes do
                // not match.
                if (destinationCount >= sourceCount) {
                    // destinationCount is at least sourceCount on this path, so the scan covers
                    // every usable source entry.
                    int count = MathHelper.min(sourceCount, destinationCount);
                    int index = 0;
                    while (true) {
                        if (index >= count) {
                            break;
                        } else if (destinationPalette.indexOf(sourceEntries[index]) != index) {
                            allIndicesMatch = false;
                            break;
                        } else {
                            index++;
                        }
                    }
                } else {
                    allIndicesMatch = false;
                }
                matching = allIndicesMatch;
            }
        }
        // The result is true when the bit counts are equal and wider than 8 bits, when the
        // palettes compare equal, or when every usable source entry passes the index check.
        return matching;
    }
}
