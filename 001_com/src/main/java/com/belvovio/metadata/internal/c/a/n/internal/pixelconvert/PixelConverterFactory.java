/*
 * Picks the pixel converter that turns rows of one color format into another and returns it to the
 * caller. createConverter first lets a supplied color transform handle everything in mode 2. It
 * then tries a plain byte copy when both formats share a color type and canCopyDirectly agrees.
 * Otherwise it walks nested tests on the source color type, the target color type and the bit
 * depths, and each leaf builds one concrete converter. canCopyDirectly defers to isPaletteIdentity
 * in mode 1 to compare palettes entry by entry, and any combination no leaf covers ends in a
 * NotImplementedException naming both formats.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.color.ColorMapper;
import com.belvovio.metadata.internal.c.a.n.internal.color.ColorTransform;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * Provides methods for creating {@link PixelConverter} objects based on the source and destination color formats.
 *
 *
 * @hidden
 */
public class PixelConverterFactory {
    /**
     * Creates a pixel converter which converts a source image with the specified parameters to
     * a destination image with the specified parameters.
     *
     * @param sourceWidth           Width of the source image.
     * @param sourceHeight          Height of the source image.
     * @param sourcePixelBitOffset  Bit offset of the source image's first pixel of each row.
     * @param sourceColorPalette    Color palette of the source image.
     * @param sourceFormat          Color format of the source image.
     * @param destinationSink       Sink which will receive the converted pixels.
     * @param destinationColorPalette Color palette of the destination image.
     * @param targetFormat          Color format of the destination image.
     * @param targetSize            Target size passed on to the created converter.
     * @param pixelConverionMode    Pixel conversion mode: 2 uses the color converter when one is given,
     *                              1 compares the source and destination palettes.
     * @param grayscaleConverter    Grayscale converter.
     * @param colorConverter        Converter used for pixel conversion mode 2.
     * @param fallbackIndex         Fallback palette index; it must fit the destination format
     *                              when that format has at most 8 bits per pixel.
     */
    public static PixelConverter createConverter(int sourceWidth, int sourceHeight, int sourcePixelBitOffset,
                                                 ColorConverter sourceColorPalette, ColorFormat sourceFormat,
                                                 ByteSink destinationSink, ColorConverter destinationColorPalette,
                                                 ColorFormat targetFormat, int targetSize,
                                                 int pixelConverionMode, ColorMapper grayscaleConverter, ColorTransform colorConverter, int fallbackIndex) {
        // Both depths are read once because canCopyDirectly, the fallback index check and the
        // color type 1 branch all compare them; the other color type branches call bitsPerPixel()
        // on the formats again instead.
        int sourceBitsPerPixel = sourceFormat.bitsPerPixel();
        int destinationBitsPerPixel = targetFormat.bitsPerPixel();
        // Has no initial value, so the compiler's definite-assignment check at the return forces
        // every branch below to either assign it or throw; a new branch that does neither will not
        // compile.
        PixelConverter pixelConverter;

        // Dispatch on the source color type, then on the target color type and bit depth.
        if (pixelConverionMode == 2 && colorConverter != null) {
            // Mode 2 with a transform wins over every later test, even when the formats match and
            // a byte copy would do; ColorConverterPixelConverter hands each row straight to the
            // transform's convert method. Mode 2 with a null transform is not rejected here but
            // falls through to the tests below, where canCopyDirectly returns false for mode 2.
            pixelConverter = new ColorConverterPixelConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                    sourceFormat, destinationSink.lineSize(),
                    targetFormat, targetSize,
                    colorConverter);
        } else if (sourceFormat.colorType() == targetFormat.colorType() &&
                canCopyDirectly(sourceColorPalette, destinationColorPalette,
                        pixelConverionMode, sourceBitsPerPixel, destinationBitsPerPixel)) {
            // The source format is passed as the only format, so DirectCopyPixelConverter treats
            // both images as that format and copies bytes unchanged. Because the &&
            // short-circuits, canCopyDirectly and its palette null checks run only when the two
            // color types are equal.
            pixelConverter = new DirectCopyPixelConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                    destinationSink.lineSize(), targetSize,
                    sourceFormat);
        } else if (sourceFormat.colorType() == 0) {
            // Within source color type 0, the first two target tests ignore the source depth and
            // the next four require an 8-bit source; a 16-bit source that misses all of them is
            // handled by the nested block further down.
            if (targetFormat.colorType() == 4) {
                // Any target of color type 4 is taken here, whatever either bit depth is.
                pixelConverter = new CmykToRgba(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 0 &&
                    targetFormat.bitsPerPixel() == 16) {
                // Only a 16-bit target of color type 0 reaches this converter, and because the
                // source depth is not tested, a 16-bit source with such a target also lands here
                // whenever the direct-copy test failed, for example in mode 2 with no transform.
                pixelConverter = new GrayToGrayAlpha(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 3 &&
                    sourceFormat.bitsPerPixel() == 8) {
                // A source depth other than 8 with a color type 3 target skips this case and,
                // unless the source is 16-bit, ends in the throw at the end of this block.
                pixelConverter = new GrayToYuv(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.bitsPerPixel() == 24 &&
                    targetFormat.colorType() == 1 &&
                    sourceFormat.bitsPerPixel() == 8) {
                // The 24-bit and 32-bit color type 1 targets get separate converters and a 32-bit
                // color type 2 target gets a third; a 24-bit color type 2 target has no case, so
                // an 8-bit source with that target misses every test and throws.
                pixelConverter = new GrayToRgb(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.bitsPerPixel() == 32 &&
                    targetFormat.colorType() == 1 &&
                    sourceFormat.bitsPerPixel() == 8) {
                pixelConverter = new GrayToRgbSkip(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 2 &&
                    targetFormat.bitsPerPixel() == 32 &&
                    sourceFormat.bitsPerPixel() == 8) {
                // Needs all three conditions; an 8-bit source with a 32-bit color type 2 target is
                // the only pairing that gets here.
                pixelConverter = new GrayToRgbaDirect(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (sourceFormat.bitsPerPixel() == 16) {
                // Only 16-bit sources of color type 0 get here, and the target tests run in order
                // so the first match wins. Example: a 16-bit source with an 8-bit color type 0
                // target, once the direct-copy test has returned false, misses each earlier test
                // and is taken by the 8-bit case near the end.
                if (targetFormat.colorType() == 3) {
                    // Any color type 3 target is accepted here regardless of its depth.
                    pixelConverter = new RgbToGrayAlphaConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                            sourceFormat, destinationSink.lineSize(),
                            targetFormat, targetSize);
                } else if (targetFormat.bitsPerPixel() == 24 &&
                        targetFormat.colorType() == 1) {
                    // The next three tests split color type 1 targets by depth, 24, 32 and 16
                    // bits, each to its own converter.
                    pixelConverter = new RgbToGrayConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                            sourceFormat, destinationSink.lineSize(),
                            targetFormat, targetSize);
                } else if (targetFormat.bitsPerPixel() == 32 &&
                        targetFormat.colorType() == 1) {
                    pixelConverter = new RgbToGray2(sourceWidth, sourceHeight, sourcePixelBitOffset,
                            sourceFormat, destinationSink.lineSize(),
                            targetFormat, targetSize);
                } else if (targetFormat.bitsPerPixel() == 16 &&
                        targetFormat.colorType() == 1) {
                    // Rgb16PixelConverter reads only the first byte of each 2-byte source pixel,
                    // scales it from 0..255 to 0..31 and stores that one value in all three 5-bit
                    // fields, writing the low byte first.
                    pixelConverter = new Rgb16PixelConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                            sourceFormat, destinationSink.lineSize(),
                            targetFormat, targetSize);
                } else if (targetFormat.colorType() == 2 &&
                        targetFormat.bitsPerPixel() == 32) {
                    // Color type 2 targets are split by depth: 32 bits to RgbToRgba here, 24 bits
                    // to RgbToBgr next.
                    pixelConverter = new RgbToRgba(sourceWidth, sourceHeight, sourcePixelBitOffset,
                            sourceFormat, destinationSink.lineSize(),
                            targetFormat, targetSize);
                } else if (targetFormat.colorType() == 2 &&
                        targetFormat.bitsPerPixel() == 24) {
                    pixelConverter = new RgbToBgr(sourceWidth, sourceHeight, sourcePixelBitOffset,
                            sourceFormat, destinationSink.lineSize(),
                            targetFormat, targetSize);
                } else if (targetFormat.bitsPerPixel() == 8) {
                    // Every 8-bit target except color type 3, which the first test of this block
                    // took, lands here.
                    pixelConverter = new Rgb24ToRgb555Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                            sourceFormat, destinationSink.lineSize(),
                            targetFormat, targetSize);
                } else {
                    // Reached by a 16-bit source whose target matches none of the cases above, for
                    // example a 24-bit target of color type 0.
                    throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                        StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, targetFormat}));
                }
            } else {
                // Sources of color type 0 with a depth other than 8 or 16 end here once the
                // depth-free tests for color type 4 and for 16-bit color type 0 targets have
                // missed, as does an 8-bit source with a 24-bit color type 2 target.
                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, targetFormat}));
            }
        } else if (sourceFormat.colorType() == 3) {
            // For source color type 3 only the target is examined; the source depth is not tested
            // in this block, so each target that gets past the direct-copy test maps to one
            // converter whatever the source depth.
            if (targetFormat.bitsPerPixel() == 24
                    && targetFormat.colorType() == 2) {
                // Color type 2 and color type 1 targets at 24 bits get different converters,
                // BgrToRgb2 here and BgrToRgb two tests below.
                pixelConverter = new BgrToRgb2(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.bitsPerPixel() == 32
                    && targetFormat.colorType() == 2) {
                pixelConverter = new RgbToBgra(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.bitsPerPixel() == 24 &&
                    targetFormat.colorType() == 1) {
                pixelConverter = new BgrToRgb(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.bitsPerPixel() == 16 &&
                    targetFormat.colorType() == 1) {
                // A 16-bit color type 1 target uses RgbTo565; 32 bits of the same type uses
                // RgbToRgb32 next.
                pixelConverter = new RgbTo565(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.bitsPerPixel() == 32 &&
                    targetFormat.colorType() == 1) {
                pixelConverter = new RgbToRgb32(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 4) {
                // Any color type 4 target is taken here at any depth.
                pixelConverter = new RgbToCmyk(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 0 &&
                    targetFormat.bitsPerPixel() == 8) {
                // Color type 0 targets are accepted only at 8 and 16 bits; other depths of that
                // type fall through to the final throw.
                pixelConverter = new RgbToGray(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 0 &&
                    targetFormat.bitsPerPixel() == 16) {
                pixelConverter = new RgbToGrayAlpha(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.bitsPerPixel() == 8) {
                // Catches each remaining 8-bit target, so only color types other than 0 arrive
                // here at 8 bits. This is the one converter in this block that receives the
                // destination palette and fallbackIndex, and the range check on fallbackIndex
                // lives only in the color type 1 branch, so it is not applied on this path.
                pixelConverter = new RgbToIndexed8(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize,
                        destinationColorPalette, fallbackIndex);
            } else {
                // Example: a 24-bit color type 0 target, or a 48-bit color type 1 target, ends
                // here.
                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, targetFormat}));
            }
        } else if (sourceFormat.colorType() == 4) {
            // For source color type 4, color type 1 and 2 targets are split by depth, color type 0
            // by 8 or 16 bits, and any color type 3 target takes CmykToRgb.
            if (targetFormat.colorType() == 1 &&
                    targetFormat.bitsPerPixel() == 24) {
                pixelConverter = new CmykToRgbConverter2(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 1 &&
                    targetFormat.bitsPerPixel() == 16) {
                pixelConverter = new CmykTo565(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 1 &&
                    targetFormat.bitsPerPixel() == 32) {
                // Both 32-bit cases exist: color type 1 goes to CmykToBgraConverter and color type
                // 2 to CmykToRgbaConverter.
                pixelConverter = new CmykToBgraConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 2
                    && targetFormat.bitsPerPixel() == 32) {
                pixelConverter = new CmykToRgbaConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 2
                    && targetFormat.bitsPerPixel() == 24) {
                pixelConverter = new CmykToRgbConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 0 &&
                    targetFormat.bitsPerPixel() == 16) {
                pixelConverter = new CmykToGrayAlpha(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 0 &&
                    targetFormat.bitsPerPixel() == 8) {
                pixelConverter = new CmykToGray(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 3) {
                // Any color type 3 target at any depth goes to CmykToRgb.
                pixelConverter = new CmykToRgb(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else {
                // Also reached by a color type 4 target whose direct-copy test failed, for
                // instance with differing depths, since no case in this block accepts color type
                // 4.
                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, targetFormat}));
            }
        } else if (sourceFormat.colorType() == 0) {
            // Color type 1 and color type 2 targets share one converter per depth here: GrayToRgb
            // for 24 bits and GrayToRgbSkip for 32 bits.
            if ((targetFormat.colorType() == 1 ||
                    targetFormat.colorType() == 2) &&
                    targetFormat.bitsPerPixel() == 24) {
                pixelConverter = new GrayToRgb(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if ((targetFormat.colorType() == 1 ||
                    targetFormat.colorType() == 2) &&
                    targetFormat.bitsPerPixel() == 32) {
                pixelConverter = new GrayToRgbSkip(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else if (targetFormat.colorType() == 3) {
                // Any color type 3 target at any depth goes to GrayToYuv in this block.
                pixelConverter = new GrayToYuv(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else {
                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, targetFormat}));
            }
        } else if (sourceFormat.colorType() == 5) {
            // Color type 5 sources have one supported target, color type 4 at any depth; any other
            // target, including a color type 5 target that failed the direct-copy test, throws.
            if (targetFormat.colorType() == 4) {
                pixelConverter = new YcckToCmyk(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        sourceFormat, destinationSink.lineSize(),
                        targetFormat, targetSize);
            } else {
                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, targetFormat}));
            }
        } else if (sourceFormat.colorType() == 2) {

            // Source color type 2 is split first on source depth: only 24 and 32 bits are handled,
            // and any other depth throws at the default of this switch.
            switch (sourceFormat.bitsPerPixel()) {
                case 24:
                    // For a 24-bit source the target color type picks the group; within types 1
                    // and 0 the target depth then picks the converter, while types 4 and 3 accept
                    // any depth.
                    switch (targetFormat.colorType()) {
                        case 1:
                            // 16, 24 and 32-bit color type 1 targets each get their own converter;
                            // any other depth, such as 8, throws.
                            switch (targetFormat.bitsPerPixel()) {
                                case 16:
                                    pixelConverter = new Argb24ToRgb16Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                case 24:
                                    pixelConverter = new Rgb24ToRgb24Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                case 32:
                                    pixelConverter = new Argb24ToRgb32Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                default:
                                    throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                        StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                            targetFormat}));
                            }
                            // Each break after an inner switch stops execution falling into the
                            // next color type case, where the converter just built would be
                            // overwritten or an exception thrown.
                            break;
                        case 0:
                            // Color type 0 targets are handled only at 8 and 16 bits for this
                            // source.
                            switch (targetFormat.bitsPerPixel()) {
                                case 8:
                                    pixelConverter = new Argb24ToGray8Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                case 16:
                                    pixelConverter = new Argb24ToGray16Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                default:
                                    throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                        StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                            targetFormat}));
                            }
                            break;
                        case 2:
                            // Only a 32-bit color type 2 target is handled; a 24-bit one means
                            // identical formats, which the direct copy takes in any mode other
                            // than 2, and otherwise throws here.
                            if (targetFormat.bitsPerPixel() == 32) {
                                pixelConverter = new Argb24ToArgb32Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                        sourceFormat, destinationSink.lineSize(),
                                        targetFormat, targetSize);
                            } else {
                                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                        targetFormat}));
                            }
                            break;
                        case 4:
                            // Color type 4 targets take Argb24ToCmykConverter and color type 3
                            // targets take Argb24ToYccConverter, both at any depth.
                            pixelConverter = new Argb24ToCmykConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                            break;
                        case 3:
                            pixelConverter = new Argb24ToYccConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                            break;
                        default:
                            throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                    targetFormat}));
                    }
                    break;
                case 32:
                    // For a 32-bit source the grouping matches the 24-bit one, except that an
                    // 8-bit color type 1 target is also supported and receives the destination
                    // palette and fallbackIndex.
                    switch (targetFormat.colorType()) {
                        case 1:
                            switch (targetFormat.bitsPerPixel()) {
                                case 8:
                                    // The range check on fallbackIndex sits only in the color type
                                    // 1 source branch, so this path builds the converter without
                                    // it.
                                    pixelConverter = new Argb32ToIndexed8Converter(sourceWidth, sourceHeight,
                                            sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize,
                                            destinationColorPalette, fallbackIndex);
                                    break;
                                case 16:
                                    pixelConverter = new Argb32ToRgb16Converter(sourceWidth, sourceHeight,
                                            sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                case 24:
                                    pixelConverter = new Argb32ToRgb24Converter(sourceWidth, sourceHeight,
                                            sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                case 32:
                                    // A 32-bit color type 1 target uses Argb32ToRgba32Converter,
                                    // the same class the color type 1 source path uses for 32-bit
                                    // color type 2 targets.
                                    pixelConverter = new Argb32ToRgba32Converter(sourceWidth, sourceHeight,
                                            sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                default:
                                    throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                        StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                            targetFormat}));
                            }
                            break;
                        case 0:
                            switch (targetFormat.bitsPerPixel()) {
                                case 8:
                                    pixelConverter = new Argb32ToGray8Converter(sourceWidth, sourceHeight,
                                            sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                case 16:
                                    pixelConverter = new Argb32ToGray16Converter(sourceWidth, sourceHeight,
                                            sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                default:
                                    throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                        StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                            targetFormat}));
                            }
                            break;
                        case 2:
                            // Color type 2 targets accept only 24 bits here; 32 bits of the same
                            // type means identical formats, which the direct copy handles outside
                            // mode 2, and otherwise throws.
                            if (targetFormat.bitsPerPixel() == 24) {
                                pixelConverter = new Argb32ToBgr24Converter(sourceWidth, sourceHeight,
                                        sourcePixelBitOffset,
                                        sourceFormat, destinationSink.lineSize(),
                                        targetFormat, targetSize);
                            } else {
                                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                        targetFormat}));
                            }
                            break;
                        case 4:
                            pixelConverter = new Argb32ToCmykConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                            break;
                        case 3:
                            // Color type 3 targets of any depth go to YccToRgbConverter.
                            pixelConverter = new YccToRgbConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                            break;
                        default:
                            throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                    targetFormat}));
                    }
                    break;
                default:
                    // Reached by a color type 2 source whose depth is neither 24 nor 32, for
                    // example 16 bits.
                    throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                        StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, targetFormat}));
            }
        } else if (sourceFormat.colorType() == 1) {
            // canCopyDirectly is evaluated before the target type test, so in mode 1 its palette
            // null checks run, and may throw, even for targets of another color type.
            if (canCopyDirectly(sourceColorPalette, destinationColorPalette,
                    pixelConverionMode, sourceBitsPerPixel, destinationBitsPerPixel)
                    && targetFormat.colorType() == 1) {
                pixelConverter = new DirectCopyPixelConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                        destinationSink.lineSize(), targetSize,
                        sourceFormat);
            } else {
                // The fallback index is checked only outside mode 2 and only against the 2^bits
                // entries a destination of 8 bits or fewer can address: for a 4-bit destination
                // 2^4 = 16, so index 15 passes and 16 throws; deeper destinations skip the check.
                if ((pixelConverionMode != 2) && (destinationBitsPerPixel <= 8) &&
                        (fallbackIndex >= (int) MathUtils.pow(2.0, destinationBitsPerPixel))) {
                    throw new ArgumentOutOfRangeException("fallbackIndex",
                        StringUtils.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", targetFormat, " format."}));
                }

                // From here the source depth selects the family: 16, 24 and 32 bits have dedicated
                // groups, and any other source depth is compared with the destination depth.
                if (sourceBitsPerPixel == 16) {
                    if (destinationBitsPerPixel <= 8) {
                        // A 16-bit source with any destination of 8 bits or fewer maps through the
                        // destination palette with the fallback index; the target color type is
                        // not consulted anywhere in this 16-bit group.
                        pixelConverter = new Rgb555PaletteConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                sourceFormat, destinationSink.lineSize(), targetFormat, targetSize,
                                destinationColorPalette, fallbackIndex);
                    } else {
                        // Only 24 bits is singled out; any other destination depth above 8,
                        // including 16 and 32, gets Rgb555ToBgra32Converter.
                        if (destinationBitsPerPixel == 24) {
                            pixelConverter = new Rgb555ToBgr24Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                        } else {
                            pixelConverter = new Rgb555ToBgra32Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                        }
                    }
                } else {
                    if (sourceBitsPerPixel == 24) {
                        // For a 24-bit source the three color type 1 cases come first, by
                        // destination depth, and anything else is routed by target color type in
                        // the switch below.
                        if (destinationBitsPerPixel <= 8 &&
                                targetFormat.colorType() == 1) {
                            // IndexedBitPacker gets the destination palette and a fallbackIndex
                            // already range-checked above, for any color type 1 target of 8 bits
                            // or fewer.
                            pixelConverter = new IndexedBitPacker(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize,
                                    destinationColorPalette, fallbackIndex);
                        } else if (destinationBitsPerPixel == 16 &&
                                targetFormat.colorType() == 1) {
                            pixelConverter = new Rgb555Packer(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                        } else if (destinationBitsPerPixel == 32 &&
                                targetFormat.colorType() == 1) {
                            pixelConverter = new Rgb24ToRgb32Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                        } else {
                            // A color type 1 target at a depth not tested above, such as 24 bits
                            // when the direct-copy test failed in mode 2, reaches this switch and
                            // ends at its default.
                            switch (targetFormat.colorType()) {
                                case 2:
                                    // Color type 2 targets are split by depth: 24 bits to
                                    // Rgb24ToArgb24Converter, 32 bits to BgrToRgba, anything else
                                    // throws.
                                    if (targetFormat.bitsPerPixel() == 24) {
                                        pixelConverter = new Rgb24ToArgb24Converter(sourceWidth, sourceHeight,
                                                sourcePixelBitOffset, sourceFormat,
                                                destinationSink.lineSize(), targetFormat, targetSize);
                                    } else if (targetFormat.bitsPerPixel() == 32) {
                                        pixelConverter = new BgrToRgba(sourceWidth, sourceHeight,
                                                sourcePixelBitOffset, sourceFormat,
                                                destinationSink.lineSize(), targetFormat, targetSize);
                                    } else {
                                        throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                            StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                                targetFormat}));
                                    }
                                    break;
                                case 4:
                                    pixelConverter = new Rgb24ToCmykConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(), targetFormat, targetSize);
                                    break;
                                case 3:
                                    pixelConverter = new RgbToYcc(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(), targetFormat, targetSize);
                                    break;
                                case 0:
                                    pixelConverter = new Rgb24ToGrayConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(), targetFormat, targetSize);
                                    break;
                                default:
                                    throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                        StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                            targetFormat}));
                            }
                        }
                    } else if (sourceBitsPerPixel == 32) {
                        // The 32-bit source group mirrors the 24-bit one: color type 1 targets at
                        // 8 bits or fewer, 16 and 24 bits first, while a 32-bit color type 1
                        // target has no case in the switch below and ends at its default.
                        if (destinationBitsPerPixel <= 8 &&
                                targetFormat.colorType() == 1) {
                            // Like the 24-bit group, this indexed converter receives the
                            // destination palette and the range-checked fallbackIndex.
                            pixelConverter = new Argb32ToIndexedConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize,
                                    destinationColorPalette, fallbackIndex);
                        } else if (destinationBitsPerPixel == 16 &&
                                targetFormat.colorType() == 1) {
                            pixelConverter = new Argb32ToRgb16Converter2(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                        } else if (destinationBitsPerPixel == 24 &&
                                targetFormat.colorType() == 1) {
                            pixelConverter = new Argb32ToRgb24Converter2(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                    sourceFormat, destinationSink.lineSize(),
                                    targetFormat, targetSize);
                        } else {
                            // Color types 2, 4, 3 and 0 are accepted here; color type 2 only at 24
                            // or 32 bits.
                            switch (targetFormat.colorType()) {
                                case 2:
                                    if (targetFormat.bitsPerPixel() == 24) {
                                        pixelConverter = new Argb32ToRgb24Converter(sourceWidth, sourceHeight,
                                                sourcePixelBitOffset, sourceFormat,
                                                destinationSink.lineSize(), targetFormat, targetSize);
                                    } else if (targetFormat.bitsPerPixel() == 32) {
                                        pixelConverter = new Argb32ToRgba32Converter(sourceWidth, sourceHeight,
                                                sourcePixelBitOffset, sourceFormat,
                                                destinationSink.lineSize(), targetFormat, targetSize);
                                    } else {
                                        throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                            StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                                targetFormat}));
                                    }
                                    break;
                                case 4:
                                    pixelConverter = new Argb32ToCmykConverter2(sourceWidth, sourceHeight,
                                            sourcePixelBitOffset, sourceFormat,
                                            destinationSink.lineSize(), targetFormat, targetSize);
                                    break;
                                case 3:
                                    pixelConverter = new Argb32ToYccConverter(sourceWidth, sourceHeight,
                                            sourcePixelBitOffset, sourceFormat,
                                            destinationSink.lineSize(), targetFormat, targetSize);
                                    break;
                                case 0:
                                    pixelConverter = new Argb32ToGrayConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                            sourceFormat, destinationSink.lineSize(),
                                            targetFormat, targetSize);
                                    break;
                                default:
                                    throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                        StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                            targetFormat}));
                            }
                        }
                    } else if (sourceBitsPerPixel == destinationBitsPerPixel) {
                        // Source depths other than 16, 24 and 32 are ordered by comparison with
                        // the destination, equal depths first; e.g. 8 bits to 8 bits lands here,
                        // and GrayscaleConverter receives both palettes, the mode and
                        // grayscaleConverter but only the source format.
                        pixelConverter = new GrayscaleConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                sourceColorPalette, sourceFormat, destinationSink.lineSize(),
                                targetSize, destinationColorPalette,
                                pixelConverionMode, grayscaleConverter, fallbackIndex);
                    } else if (sourceBitsPerPixel > destinationBitsPerPixel) {
                        // Narrowing, such as 8 bits to 4 bits, goes to RemainderPixelPacker;
                        // because equal depths were taken first, only strictly narrower
                        // destinations arrive.
                        pixelConverter = new RemainderPixelPacker(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                sourceColorPalette, sourceFormat, destinationSink.lineSize(),
                                targetSize, destinationColorPalette, targetFormat,
                                pixelConverionMode, grayscaleConverter, fallbackIndex);
                    } else if (sourceBitsPerPixel <= 8 && destinationBitsPerPixel <= 8) {
                        // With both depths at most 8 and the destination wider, for example 1 bit
                        // to 4 bits, PixelPacker is the only choice left, since equal and
                        // narrowing pairs were taken above.
                        pixelConverter = new PixelPacker(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                sourceColorPalette, sourceFormat, destinationSink.lineSize(),
                                targetSize, destinationColorPalette, targetFormat,
                                pixelConverionMode, grayscaleConverter, fallbackIndex);
                    } else if (destinationBitsPerPixel == 16) {
                        // Widening to 16 bits is split by target color type 0 or 1, and both
                        // converters get the source palette rather than the destination one.
                        switch (targetFormat.colorType()) {
                            case 0:
                                pixelConverter = new IndexRemapper(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                        sourceFormat, destinationSink.lineSize(),
                                        targetFormat, targetSize, sourceColorPalette);
                                break;
                            case 1:
                                pixelConverter = new Rgb555Converter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                        sourceFormat, destinationSink.lineSize(),
                                        targetFormat, targetSize, sourceColorPalette);
                                break;
                            default:
                                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                        targetFormat}));
                        }
                    } else if (destinationBitsPerPixel == 24) {
                        // Widening to 24 bits: color type 1 uses BgrConverter and color type 2
                        // uses RgbConverter; other color types throw.
                        switch (targetFormat.colorType()) {
                            case 1:
                                pixelConverter = new BgrConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                        sourceFormat, destinationSink.lineSize(),
                                        targetFormat, targetSize, sourceColorPalette);
                                break;
                            case 2:
                                pixelConverter = new RgbConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                        sourceFormat, destinationSink.lineSize(),
                                        targetFormat, targetSize, sourceColorPalette);
                                break;
                            default:
                                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                        targetFormat}));
                        }
                    } else {
                        // Any other wider destination depth, such as 8 bits to 32, lands here and
                        // is split between BgraConverter and RgbaConverter by target color type.
                        switch (targetFormat.colorType()) {
                            case 1:
                                pixelConverter = new BgraConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                        sourceFormat, destinationSink.lineSize(),
                                        targetFormat, targetSize, sourceColorPalette);
                                break;
                            case 2:
                                pixelConverter = new RgbaConverter(sourceWidth, sourceHeight, sourcePixelBitOffset,
                                        sourceFormat, destinationSink.lineSize(),
                                        targetFormat, targetSize, sourceColorPalette);
                                break;
                            default:
                                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                                    StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat,
                                        targetFormat}));
                        }
                    }
                }
            }
        } else {
            // Source color types outside the six tested above, such as 6 or a negative value, end
            // here.
            throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException(
                StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, targetFormat}));
        }

        // Not null on return, since each path above either constructs a converter or throws.
        return pixelConverter;
    }

    /**
     * Decides whether pixels may be copied byte for byte. In mode 1 it demands a palette on each
     * side of 8 bits or fewer, then asks isPaletteIdentity; in any other mode it needs equal
     * depths and a mode other than 2, so mode 2 never copies directly, even without a transform.
     * Example: mode 0, 24 to 24 bits gives true; 24 to 32 bits gives false.
     */
    private static boolean canCopyDirectly(ColorConverter sourceColorPalette, ColorConverter destinationColorPalette, int pixelConverionMode, int sourceBitsPerPixel, int destinationBitsPerPixel) {

        boolean canCopyDirectly;
        if (pixelConverionMode == 1) {
            // The source is checked first, so when both palettes are missing the error names the
            // source.
            if (sourceBitsPerPixel <= 8 && sourceColorPalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            } else if (destinationBitsPerPixel <= 8 && destinationColorPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            } else {
                // Sides deeper than 8 bits pass the null checks without a palette, and
                // isPaletteIdentity reads palettes only when both depths are equal and at most 8.
                canCopyDirectly = isPaletteIdentity(sourceColorPalette, destinationColorPalette, sourceBitsPerPixel, destinationBitsPerPixel);
            }
        } else {
            canCopyDirectly = sourceBitsPerPixel == destinationBitsPerPixel && pixelConverionMode != 2;
        }

        return canCopyDirectly;
    }

    /**
     * Reports whether both images can share pixel values unchanged: depths must match, and at 8
     * bits or fewer the destination palette must hold each usable source color at the same index.
     */
    private static boolean isPaletteIdentity(ColorConverter sourceColorPalette, ColorConverter destinationColorPalette, int sourceBitsPerPixel, int destinationBitsPerPixel) {

        boolean identical = sourceBitsPerPixel == destinationBitsPerPixel;
        // Above 8 bits equal depth alone decides the result and the palettes are never read.
        if (identical && sourceBitsPerPixel <= 8) {
            // Palettes that ObjectUtils.equals reports equal skip the entry-by-entry scan below.
            identical = ObjectUtils.equals(sourceColorPalette, destinationColorPalette);
            if (!identical) {
                // Starts from a match and lets the scan below disprove it.
                identical = true;
                int[] sourceColors = sourceColorPalette.getColors();
                int[] destinationColors = destinationColorPalette.getColors();
                // Each count is the number of indices the depth can address, e.g. 2^4 = 16 for 4
                // bits; since the depths are equal here both values are the same.
                int sourceBitCount = (int) MathUtils.pow(2.0, sourceBitsPerPixel);
                int destinationBitCount = (int) MathUtils.pow(2.0, destinationBitsPerPixel);

                // Entries beyond the addressable range are ignored: a 300-entry palette at 8 bits
                // counts as 256 colors.
                int sourceColorCount = MathUtils.min(sourceColors.length, sourceBitCount);
                int destinationColorCount = MathUtils.min(destinationColors.length, destinationBitCount);

                // A destination with fewer usable entries than the source cannot hold each source
                // color at its own index, so the result is false at once; e.g. 16 source entries
                // against 12 destination entries.
                if (destinationColorCount >= sourceColorCount) {
                    // Given the test above this equals sourceColorCount, so each usable source
                    // entry is checked.
                    int colorCount = MathUtils.min(sourceColorCount, destinationColorCount);
                    for (int i = 0; i < colorCount; i++) {
                        // Each source color must be found by indexOf at exactly its own index, and
                        // the first color that is not ends the scan with false. Example: source
                        // {A, B} against destination {A, B, C} passes; against {B, A} it fails at
                        // index 0, because A is found at 1.
                        if (destinationColorPalette.indexOf(sourceColors[i]) != i) {
                            identical = false;
                            break;
                        }
                    }
                } else {
                    // The shorter destination palette makes the images differ no matter what the
                    // entries hold.
                    identical = false;
                }
            }
        }
        return identical;
    }
}
