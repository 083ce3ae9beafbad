/*
 * Picks and builds the PixelConverterBase that turns rows of one pixel format into another.
 * createConverter first returns a ColorConvertingPixelConverter when transformMode is 2 and a
 * color converter is given. Next it returns a PackedRowCopy when both formats share a color type
 * and isDirectCopy, backed by arePalettesEquivalent, allows rows to be copied unchanged. Otherwise
 * it branches on the source color type, then on destination color type and bits per pixel, and
 * builds the matching converter with its own copy of the source rectangle. The color transform is
 * passed only in the color type 1 branch, which also holds most converters that take palettes and
 * the fallback index, and a pair with no matching case ends in NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;

/**
 * Creates a {@link PixelConverterBase}.
 */
public class PixelConverterFactory {

    /**
     * Creates a pixel converter that will convert data of the source format into data of the
     * destination format.
     *
     * @param width                 Width.
     * @param height                Height.
     * @param stride                Stride.
     * @param sourcePalette         The original color palette. Required for source bits per pixel &lt;= 8
     *                              when the palette is preserved.
     * @param srcFormat             Pixel format of the source.
     * @param srcRect               Source rectangle.
     * @param destPalette           The destination color palette. Required for destination bits per
     *                              pixel &lt;= 8 when the palette is preserved.
     * @param destFormat            Destination pixel format.
     * @param flags                 Flags.
     * @param transformMode         Palette transformation mode.
     * @param colorTransform        Color transformation.
     * @param colorConverter        A <code>ColorConverter</code> or null.
     * @param fallbackPixelColorIdx The color index that will be used as fallback color for pixels
     *                              that cannot be exactly mapped to the destination palette.
     * @return A <code>PixelConverterBase</code> that converts the source data into the destination format.
     * @throws ArgumentOutOfRangeException The <code>fallbackPixelColorIdx</code> value is out of range
     *                                     for a destination format of 8 bits per pixel or less.
     */
    public static PixelConverterBase createConverter(int width, int height, int stride, Palette sourcePalette, PixelFormat srcFormat, Rectangle srcRect, Palette destPalette, PixelFormat destFormat, int flags, int transformMode, ColorTransform colorTransform, ColorConverter colorConverter, int fallbackPixelColorIdx) {
        // srcBpp and dstBpp feed isDirectCopy and the color type 1 branch; the other branches read
        // the depths from the formats again.
        int srcBpp = srcFormat.getBitsPerPixel();
        int dstBpp = destFormat.getBitsPerPixel();

        // This test runs before the direct-copy test, so neither palettes nor color types are
        // looked at when a converter is supplied. With mode 2 and a null converter the code falls
        // through, and isDirectCopy then refuses a copy because it requires a mode other than 2.
        if (transformMode == 2 && colorConverter != null) {
            return new ColorConvertingPixelConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, colorConverter);
        }

        // straight copy: the rows of the source can be copied into the destination as they are
        if (srcFormat.getColorType() == destFormat.getColorType() && isDirectCopy(sourcePalette, destPalette, transformMode, srcBpp, dstBpp)) {
            // PackedRowCopy gets only the source format, since a matching color type and an
            // accepted depth mean the row bytes need no change. For example, two color type 1
            // formats at 24 bpp are copied under any mode but 2. Under mode 1,
            // arePalettesEquivalent accepts equal depths above 8 without reading the palettes.
            return new PackedRowCopy(width, height, stride, srcRect.copy(), flags, srcFormat);
        }

        // Color type 0 sources: the first two checks accept any source depth, the next three need
        // an 8-bit source, and after that only 16-bit sources go on.
        if (srcFormat.getColorType() == 0) {
            if (destFormat.getColorType() == 4)
                return new GrayToCmyk(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            if (destFormat.getColorType() == 0 && destFormat.getBitsPerPixel() == 16) {
                return new Gray8ToGrayAlpha(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            // A 16-bit source with destination color type 3 skips this check and is taken by the
            // Gray16ToRgbPadded case below.
            if (destFormat.getColorType() == 3 && srcFormat.getBitsPerPixel() == 8)
                return new Gray8ToRgbPadded(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);

            // 24 bpp
            if (destFormat.getBitsPerPixel() == 24 && destFormat.getColorType() == 1 && srcFormat.getBitsPerPixel() == 8)
                return new Gray8ToRgb(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);

            // 32 bpp
            if (destFormat.getBitsPerPixel() == 32 && destFormat.getColorType() == 1 && srcFormat.getBitsPerPixel() == 8)
                return new Gray8ToRgbSkip(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);

            // 32 bpp
            if (destFormat.getColorType() == 2 && destFormat.getBitsPerPixel() == 32 && srcFormat.getBitsPerPixel() == 8)
                return new Gray8ToRgba(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);

            // Any source that is not 16 bits per pixel is rejected here. For example, an 8-bit
            // source aimed at a color type 1, 16 bpp destination matches none of the checks above
            // and throws.
            if (srcFormat.getBitsPerPixel() != 16) {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
            }
            // For a 16-bit source, destination color type 3 is accepted at any destination depth.
            if (destFormat.getColorType() == 3) {
                return new Gray16ToRgbPadded(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            // 24 bpp
            if (destFormat.getBitsPerPixel() == 24 && destFormat.getColorType() == 1) {
                return new Gray16ToRgb(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            // 32 bpp
            if (destFormat.getBitsPerPixel() == 32 && destFormat.getColorType() == 1) {
                return new Gray16ToArgb(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            // 16 bpp
            if (destFormat.getBitsPerPixel() == 16 && destFormat.getColorType() == 1) {
                // GrayToRgb555 is reachable only from a 16-bit source, because 8-bit sources were
                // stopped by the depth check above.
                return new GrayToRgb555(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            // 32 bpp
            if (destFormat.getColorType() == 2 && destFormat.getBitsPerPixel() == 32) {
                return new Gray16ToRgba(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }

            // 24 bpp
            if (destFormat.getColorType() == 2 && destFormat.getBitsPerPixel() == 24) {
                return new Gray16ToRgbAlternate(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            // Color type 4 and color type 0 at 16 bpp were taken earlier. What remains must be 8
            // bits per pixel, and Gray16ToGray8 is then returned whatever the destination color
            // type is.
            if (destFormat.getBitsPerPixel() != 8) {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
            }
            return new Gray16ToGray8(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
        }
        else if (srcFormat.getColorType() == 3) {
            // Color type 3 sources are matched on destination depth and color type in order, and
            // the first match wins. The last depth check takes every 8-bit destination that color
            // type 0 did not claim.
            if (destFormat.getBitsPerPixel() == 24 && destFormat.getColorType() == 2) {
                return new RgbLookupConverter16(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getBitsPerPixel() == 32 && destFormat.getColorType() == 2) {
                return new YccToRgbaConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getBitsPerPixel() == 24 && destFormat.getColorType() == 1) {
                return new RgbLookupConverter13(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getBitsPerPixel() == 16 && destFormat.getColorType() == 1) {
                return new RgbTo16BitConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getBitsPerPixel() == 32 && destFormat.getColorType() == 1) {
                return new RgbaLookupConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 4) {
                return new YCbCrToCmykConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 0 && destFormat.getBitsPerPixel() == 8) {
                return new GrayConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 0 && destFormat.getBitsPerPixel() == 16) {
                return new GrayAlphaConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getBitsPerPixel() == 8) {
                return new PaletteDitherConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, destPalette, fallbackPixelColorIdx);
            }
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
        }
        else if (srcFormat.getColorType() == 4) {
            if (destFormat.getColorType() == 1 && destFormat.getBitsPerPixel() == 24) {
                return new CmykToRgbConverter3(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 1 && destFormat.getBitsPerPixel() == 16) {
                return new CmykToRgb555Converter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 1 && destFormat.getBitsPerPixel() == 32) {
                return new CmykToRgbaConverter2(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 2 && destFormat.getBitsPerPixel() == 32) {
                return new CmykToRgbaPackedConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 2 && destFormat.getBitsPerPixel() == 24) {
                return new CmykToRgbPackedConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 0 && destFormat.getBitsPerPixel() == 16) {
                return new CmykToRgbaConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 0 && destFormat.getBitsPerPixel() == 8) {
                return new CmykToGrayConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            else if (destFormat.getColorType() == 3) {
                return new CmykToYCbCrConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
        }
        else if (srcFormat.getColorType() == 0) {
            if ((destFormat.getColorType() == 1 || destFormat.getColorType() == 2) && destFormat.getBitsPerPixel() == 24) {
                return new Gray8ToRgb(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            if ((destFormat.getColorType() == 1 || destFormat.getColorType() == 2) && destFormat.getBitsPerPixel() == 32) {
                return new Gray8ToRgbSkip(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            if (destFormat.getColorType() == 3) {
                return new Gray8ToRgbPadded(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
        }
        else if (srcFormat.getColorType() == 5) {
            if (destFormat.getColorType() == 4) {
                return new CmykToRgba32Converter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }

            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
        }
        else if (srcFormat.getColorType() == 2) {
            // A color type 2 source is dispatched first on its own depth. Each inner case returns
            // or throws, so no case falls into the next. Depths other than 24 and 32 leave the
            // switch and throw below.
            switch (srcBpp) {
                case 24:
                    switch (destFormat.getColorType()) {
                        case 0:
                            switch (destFormat.getBitsPerPixel()) {
                                case 8:
                                    return new RgbToGrayConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                case 16:
                                    return new RgbToGrayAlphaConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                            }
                        case 1:
                            switch (destFormat.getBitsPerPixel()) {
                                case 16:
                                    return new Rgb888ToRgb555Converter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                case 24:
                                    return new BgrToRgbConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                case 32:
                                    return new Bgr24ToRgba32Converter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                            }
                        case 2:
                            if (destFormat.getBitsPerPixel() == 32)
                                return new Rgb24ToRgba32Converter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                        // Destination color types 3 and 4 are accepted at any destination depth
                        // here.
                        case 3:
                            return new RgbToYcbcrConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        case 4:
                            return new CmykToRgbConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                    }
                // The 32 bpp cases follow the 24 bpp layout. They also accept an 8 bpp color type
                // 1 destination, which the 24 bpp cases reject.
                case 32:
                    switch (destFormat.getColorType()) {
                        case 0:
                            switch (destFormat.getBitsPerPixel()) {
                                case 8:
                                    return new GrayscaleConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                case 16:
                                    return new GrayAlphaConverter2(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                            }

                        case 1:
                            switch (destFormat.getBitsPerPixel()) {
                                case 8:
                                    // This is the only case in the color type 2 branch that takes
                                    // the destination palette and the fallback index.
                                    return new IndexedPackingConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, destPalette, fallbackPixelColorIdx);
                                case 16:
                                    return new Rgb555Converter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                case 24:
                                    return new BgrConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                case 32:
                                    return new RgbaToBgraConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                            }

                        case 2:
                            if (destFormat.getBitsPerPixel() == 24)
                                return new RgbaToRgbConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                        case 3:
                            return new RgbToYccConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        case 4:
                            return new CmykToRgbConverter2(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                    }
                default:
                    break;
            }
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
        }
        else if (srcFormat.getColorType() == 1) {
            if (isDirectCopy(sourcePalette, destPalette, transformMode, srcBpp, dstBpp) && destFormat.getColorType() == 1) {
                return new PackedRowCopy(width, height, stride, srcRect.copy(), flags, srcFormat);
            }
            // the fallback index must fit into the destination palette
            if (transformMode != 2 && dstBpp <= 8 && fallbackPixelColorIdx >= (int) MathUtils.pow(2.0, dstBpp)) {
                throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destFormat, " format."}));
            }
            // 16 bpp
            if (srcBpp == 16) {
                // Destinations of 8 bpp or less take the indexed path whatever their color type.
                if (dstBpp <= 8) {
                    return new Rgb555ToIndexedConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, destPalette, fallbackPixelColorIdx);
                }

                if (dstBpp == 24) {
                    return new Rgb555ToBgrConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                }

                // Every other destination depth, including 16 and 32, ends here, and no
                // destination color type is checked.
                return new Rgb555ToBgraConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
            }
            // 24 bpp
            if (srcBpp == 24) {
                // Unlike the 16 bpp block, the first three checks demand destination color type 1.
                // A color type 1 destination at 24 bpp matches none of them and reaches the switch
                // default. That pair is served only by the direct copy near the top, which refuses
                // it under mode 2.
                if (dstBpp <= 8 && destFormat.getColorType() == 1) {
                    return new MonochromePacker(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, destPalette, fallbackPixelColorIdx);
                }


                if (dstBpp == 16 && destFormat.getColorType() == 1) {
                    return new RgbToRgb555Converter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                }

                if (dstBpp == 32 && destFormat.getColorType() == 1) {
                    return new PixelConverterBits24ToDst1Bits32Alt(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                }
                else {
                    switch (destFormat.getColorType()) {
                        // Any destination depth of color type 0 is accepted.
                        case 0:
                            return new RgbToGrayscaleConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        case 2:
                            if (destFormat.getBitsPerPixel() == 24) {
                                return new Bgr24ToRgb24Converter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                            }
                            else if (destFormat.getBitsPerPixel() == 32) {
                                return new PixelConverterBits24ToDst2Bits32Alt(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                            }
                            else {
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                            }
                        // Color types 3 and 4 are accepted at any destination depth.
                        case 3:
                            return new PixelConverterBits24ToDst3Alt(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        case 4:
                            return new RgbToCmykConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                    }
                }
            }
            // 32 bpp
            else if (srcBpp == 32) {
                // This mirrors the 24 bpp block. A color type 1 destination at 32 bpp is again
                // left to the direct copy. Color type 2 at 24 or 32 bpp reuses BgrConverter and
                // RgbaToBgraConverter, which also serve 32 bpp color type 2 sources.
                if (dstBpp <= 8 && destFormat.getColorType() == 1) {
                    return new PixelConverterBits32ToPaletteBits8(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, destPalette, fallbackPixelColorIdx);
                }


                if (dstBpp == 16 && destFormat.getColorType() == 1) {
                    return new PixelConverterBits32ToDst1Bits16Alt(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                }

                if (dstBpp == 24 && destFormat.getColorType() == 1) {
                    return new PixelConverterBits32ToDst1Bits24Alt(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                }
                else {
                    switch (destFormat.getColorType()) {
                        case 0:
                            return new PixelConverterBits32ToDst0Alt(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        case 2:
                            if (destFormat.getBitsPerPixel() == 24) {
                                return new BgrConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                            }
                            else if (destFormat.getBitsPerPixel() == 32) {
                                return new RgbaToBgraConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                            }
                            else {
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                            }
                        case 3:
                            return new PixelConverterBits32ToDst3Alt(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        case 4:
                            return new PixelConverterBits32ToDst4Alt(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags);
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                    }
                }
            }
            else if (srcBpp == dstBpp) {
                return new IndexedPaletteConverter(width, height, stride, sourcePalette, srcFormat, srcRect.copy(), flags, destPalette, transformMode, colorTransform, fallbackPixelColorIdx);
            }
            else if (srcBpp > dstBpp) {
                return new PackedIndexUnpacker(width, height, stride, sourcePalette, srcFormat, srcRect.copy(), flags, destPalette, destFormat, transformMode, colorTransform, fallbackPixelColorIdx);
            }
            else if (srcBpp <= 8 && dstBpp <= 8) {
                return new PaletteIndexConverter(width, height, stride, sourcePalette, srcFormat, srcRect.copy(), flags, destPalette, destFormat, transformMode, colorTransform, fallbackPixelColorIdx);
            }
            else if (dstBpp == 16) {
                switch (destFormat.getColorType()) {
                    case 0:
                        return new GrayPaletteConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, sourcePalette);
                    case 1:
                        return new Rgb555PaletteConverter(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, sourcePalette);
                    default:
                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                }
            }
            else if (dstBpp == 24) {
                switch (destFormat.getColorType()) {
                    case 1:
                        return new PaletteExpander(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, sourcePalette);
                    case 2:
                        return new PixelConverterDst24Type2(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, sourcePalette);
                    default:
                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                }
            }
            else {
                switch (destFormat.getColorType()) {
                    case 1:
                        return new PixelConverterDstType1(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, sourcePalette);
                    case 2:
                        return new LookupTableBuilder(width, height, stride, srcFormat, srcRect.copy(), destFormat, flags, sourcePalette);
                    default:
                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
                }
            }
        }
        // Reached only when the source color type is none of 0 to 5, because every branch above
        // ends in a return or a throw.
        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, destFormat}));
    }

    /**
     * Under transformMode 1 the palettes decide, and each side of 8 bits per pixel or less must
     * bring its palette or ArgumentNullException is thrown. Under any other mode only equal depths
     * qualify, and mode 2 never does. For example, 8 bpp to 8 bpp under a mode other than 1 or 2
     * copies without reading either palette.
     */
    private static boolean isDirectCopy(Palette sourcePalette, Palette destPalette, int transformMode, int srcBpp, int dstBpp) {
        boolean isDirectCopy = false;

        if (transformMode == 1) {
            if (srcBpp <= 8 && sourcePalette == null)
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            if (dstBpp <= 8 && destPalette == null)
                throw new ArgumentNullException("destinationColorPalette",
                        "The destination palette must exist for bits count <= 8.");

            // the palettes decide whether the data can be copied as it is
            isDirectCopy = arePalettesEquivalent(sourcePalette, destPalette, srcBpp, dstBpp);
        } else {
            isDirectCopy = (srcBpp == dstBpp && transformMode != 2);
        }

        return isDirectCopy;
    }

    /**
     * Determines whether indexed pixel data of <code>sourcePalette</code> with
     * <code>srcBpp</code> bits per pixel would be bitwise equivalent in the <code>destPalette</code>
     * if the pixel data had <code>dstBpp</code> bits per pixel.
     *
     * @param sourcePalette Source <code>Palette</code>.
     * @param destPalette   Destination <code>Palette</code>.
     * @param srcBpp        Source bits per pixel.
     * @param dstBpp        Destination bits per pixel.
     * @return A value indicating whether the pixel data would be equivalent.
     */
    private static boolean arePalettesEquivalent(Palette sourcePalette, Palette destPalette, int srcBpp, int dstBpp) {
        // Different depths are never equivalent. For equal depths above 8 the palettes are not
        // read, which is why isDirectCopy lets them be null there.
        boolean isEquivalent = srcBpp == dstBpp;

        if (isEquivalent && srcBpp <= 8) {
            // When ObjectUtils.equals reports the palettes equal, the entry-by-entry comparison is
            // skipped.
            isEquivalent = ObjectUtils.equals(sourcePalette, destPalette);

            if (!isEquivalent) {
                // Same bit depth but different palettes: compare the entries.
                isEquivalent = true;

                // Both palettes are non-null here when called from isDirectCopy, whose null checks
                // cover every depth of 8 bits or less.
                int[] srcPal = sourcePalette.getEntries();
                int[] dstPal = destPalette.getEntries();

                // The two limits are equal because the depths match, and only the first 2^bpp
                // entries of each palette can be addressed. At 4 bpp the limit is 16: a 20-entry
                // source palette counts 16 colors and a 10-entry destination counts 10, so the
                // next test fails.
                int srcMaxNP = (int) MathUtils.pow(2.0, srcBpp);
                int dstMaxNP = (int) MathUtils.pow(2.0, dstBpp);

                int srcColors = MathUtils.min(srcPal.length, srcMaxNP);
                int dstColors = MathUtils.min(dstPal.length, dstMaxNP);

                // Destination palette can't hold all entries.
                if (dstColors < srcColors)
                    isEquivalent = false;
                else {
                    // n equals srcColors here, since dstColors is at least as large, and
                    // destination entries past srcColors are never compared. Example: source
                    // entries A, B against destination A, B, C pass. Destination B, A fails at i =
                    // 0 if indexOfEntry reports 1 for A.
                    for (int i = 0, n = MathUtils.min(srcColors, dstColors); i < n; ++i) {
                        // Each source color must have the same index in the destination palette.
                        int dstIndex = destPalette.indexOfEntry(srcPal[i]);
                        // The first mismatch ends the loop, so later entries are not checked.
                        if (dstIndex != i) {
                            isEquivalent = false;
                            break;
                        }
                    }
                }
            }
        }

        return isEquivalent;
    }
}
