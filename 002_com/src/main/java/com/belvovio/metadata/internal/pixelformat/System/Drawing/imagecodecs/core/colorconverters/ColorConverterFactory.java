/*
 * Picks and constructs the pixel converter for one frame. The choice depends on the source and
 * destination color models' pixel format codes and bits per pixel, the palette conversion type,
 * and whether a custom pixel converter was supplied. createConverter is a single decision tree. It
 * uses a delegating converter when type 2 comes with a custom converter, and a direct copy when
 * the formats match and isDirectCopyAllowed agrees. Otherwise it branches on the source format
 * code, then on the destination format code and depth. Every converter built receives width,
 * height, stride, the buffer from sourceFrameContext and the option flags; some also get a palette
 * and zeroIndex2. Pairs the tree does not handle end in NotSupportedException, and the palette
 * checks can throw argument exceptions while the choice is still being made.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.common.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.common.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.imaging.common.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.ConversionContext;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelConverter;

/**
 * Has no fields and only static methods, so all use goes through createConverter.
 */
public class ColorConverterFactory {
    /**
     * Returns a newly built converter or throws; it never returns null, because each branch below
     * either assigns converter or throws. Both color models are read at once, and
     * sourceFrameContext is read whenever a converter is built. destinationPalette and zeroIndex2
     * reach only the palette checks and the converters that take them. conversionContext reaches
     * only the three generic palette converters near the end.
     */
    public static ColorConverter createConverter(int width, int height, int stride, ColorPalette sourcePalette, ColorModel2 sourceColorModel, FrameContext sourceFrameContext, ColorPalette destinationPalette, ColorModel2 destColorModel, int colorConversionOptions, int paletteConversionType, ConversionContext conversionContext, PixelConverter customPixelConverter, int zeroIndex2) {
        // Depths are read once and reused by isDirectCopyAllowed and by the format 1 branch near
        // the end, which dispatches on these locals instead of re-reading the models.
        int sourceBitsPerPixel = sourceColorModel.getBitsPerPixel();
        int destBitsPerPixel = destColorModel.getBitsPerPixel();
        // Declared without a value; the final return compiles only because every path below
        // assigns it or throws.
        ColorConverter converter;
        // Wins over every format check, so a custom converter is used even for pairs the tree
        // below would reject. Type 2 without a custom converter falls through, and because
        // isDirectCopyAllowed answers false for type 2, such a call never gets a direct copy and
        // is routed by format.
        if (paletteConversionType == 2 && customPixelConverter != null) {
            converter = new DelegatingColorConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, customPixelConverter);
        } else if (sourceColorModel.getPixelFormat() == destColorModel.getPixelFormat() && isDirectCopyAllowed(sourcePalette, destinationPalette, paletteConversionType, sourceBitsPerPixel, destBitsPerPixel)) {
            // Receives only the source model and buffer; the destination model and the palettes
            // are not passed to it.
            converter = new DirectCopyConverter(width, height, stride, sourceFrameContext.getBuffer(), colorConversionOptions, sourceColorModel);
        } else if (sourceColorModel.getPixelFormat() == 0) {
            if (destColorModel.getPixelFormat() == 4) {
                converter = new ScalingAwareElement(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 0 && destColorModel.getBitsPerPixel() == 16) {
                converter = new AxisElement(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 3 && sourceColorModel.getBitsPerPixel() == 8) {
                converter = new GrayToYccConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getBitsPerPixel() == 24 && (destColorModel.getPixelFormat() == 1 || destColorModel.getPixelFormat() == 2) && sourceColorModel.getBitsPerPixel() == 8) {
                converter = new GrayToRgbConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getBitsPerPixel() == 32 && destColorModel.getPixelFormat() == 1 && sourceColorModel.getBitsPerPixel() == 8) {
                converter = new GrayToRgbxConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 2 && destColorModel.getBitsPerPixel() == 32 && sourceColorModel.getBitsPerPixel() == 8) {
                converter = new GrayToRgbaConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (sourceColorModel.getBitsPerPixel() == 16) {
                if (destColorModel.getPixelFormat() == 3) {
                    converter = new LumaNeutralChromaConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                } else if (destColorModel.getBitsPerPixel() == 24 && destColorModel.getPixelFormat() == 1) {
                    converter = new Gray16ToRgbConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                } else if (destColorModel.getBitsPerPixel() == 32 && destColorModel.getPixelFormat() == 1) {
                    converter = new Gray16ToRgbxConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                } else if (destColorModel.getBitsPerPixel() == 16 && destColorModel.getPixelFormat() == 1) {
                    converter = new GrayToRgb555Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                } else if (destColorModel.getPixelFormat() == 2 && destColorModel.getBitsPerPixel() == 32) {
                    converter = new Gray16ToRgbaConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                } else if (destColorModel.getPixelFormat() == 2 && destColorModel.getBitsPerPixel() == 24) {
                    converter = new Gray16ToRgbLowByteConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                } else {
                    // Last resort for a 16 bit source: any 8 bit destination is accepted whatever
                    // its format code, for example format 1 or 5 at 8 bits. Format 4 never gets
                    // here because it was taken first.
                    if (destColorModel.getBitsPerPixel() != 8) {
                        throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                    }

                    converter = new Gray16ToGray8Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                }
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
            }
        } else if (sourceColorModel.getPixelFormat() == 3) {
            if (destColorModel.getBitsPerPixel() == 24 && destColorModel.getPixelFormat() == 2) {
                converter = new YCbCrToRgb24Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getBitsPerPixel() == 32 && destColorModel.getPixelFormat() == 2) {
                converter = new YCbCrToRgbaConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getBitsPerPixel() == 24 && destColorModel.getPixelFormat() == 1) {
                converter = new Bgr24ToRgb24Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getBitsPerPixel() == 16 && destColorModel.getPixelFormat() == 1) {
                converter = new Bgr24ToRgb16Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getBitsPerPixel() == 32 && destColorModel.getPixelFormat() == 1) {
                converter = new Bgr24ToRgb32Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 4) {
                converter = new YCbCrToCmykConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 0 && destColorModel.getBitsPerPixel() == 8) {
                converter = new Bgr24ToGray8Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 0 && destColorModel.getBitsPerPixel() == 16) {
                converter = new Bgr24ToGray16Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else {
                // Remaining destinations are accepted only at 8 bits, whatever their format code.
                // This is the only converter in the block that is given destinationPalette and
                // zeroIndex2.
                if (destColorModel.getBitsPerPixel() != 8) {
                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                }

                converter = new Bgr24ToIndexed8Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, destinationPalette, zeroIndex2);
            }
        } else if (sourceColorModel.getPixelFormat() == 4) {
            if (destColorModel.getPixelFormat() == 1 && destColorModel.getBitsPerPixel() == 24) {
                converter = new CmykToBgr24(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 1 && destColorModel.getBitsPerPixel() == 16) {
                converter = new CmykToRgb555(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 1 && destColorModel.getBitsPerPixel() == 32) {
                converter = new CmykToBgra32(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 2 && destColorModel.getBitsPerPixel() == 32) {
                converter = new StridedCmykToRgba32(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 2 && destColorModel.getBitsPerPixel() == 24) {
                converter = new CmykToRgb24(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 0 && destColorModel.getBitsPerPixel() == 16) {
                converter = new CmykToGrayscaleAlpha(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else if (destColorModel.getPixelFormat() == 0 && destColorModel.getBitsPerPixel() == 8) {
                converter = new CmykToGrayscale(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            } else {
                if (destColorModel.getPixelFormat() != 3) {
                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                }

                converter = new CmykToYCbCrConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            }
        } else if (sourceColorModel.getPixelFormat() == 0) {
            if ((destColorModel.getPixelFormat() != 1 && destColorModel.getPixelFormat() != 2) || destColorModel.getBitsPerPixel() != 24) {
                if ((destColorModel.getPixelFormat() != 1 && destColorModel.getPixelFormat() != 2) || destColorModel.getBitsPerPixel() != 32) {
                    if (destColorModel.getPixelFormat() != 3) {
                        throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                    }

                    converter = new GrayToYccConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                } else {
                    converter = new GrayToRgbxConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                }
            } else {
                converter = new GrayToRgbConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
            }
        } else if (sourceColorModel.getPixelFormat() == 5) {
            if (destColorModel.getPixelFormat() != 4) {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
            }

            converter = new YcckToCmykConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
        } else if (sourceColorModel.getPixelFormat() == 2) {
            switch (sourceColorModel.getBitsPerPixel()) {
                case 24:
                    switch (destColorModel.getPixelFormat()) {
                        case 0:
                            // A format 0 destination from a 24 bit source must be 8 or 16 bits
                            // deep; any other depth throws.
                            switch (destColorModel.getBitsPerPixel()) {
                                case 8:
                                    converter = new BgrToGray(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                case 16:
                                    converter = new BgrToGrayAlpha(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                            }

                            break;

                        case 1:
                            switch (destColorModel.getBitsPerPixel()) {
                                case 16:
                                    converter = new BgrToRgb555(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                case 24:
                                    converter = new BgrToRgbConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                case 32:
                                    converter = new BgrToRgbaConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                            }

                            break;

                        case 2:
                            // Same format on both sides reaches here only when a direct copy was
                            // refused, for example 24 to 32 bits, or 24 to 24 bits under type 2.
                            // Only the 32 bit destination is built.
                            if (destColorModel.getBitsPerPixel() == 32) {
                                converter = new BgrToBgra(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                            } else {
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                            }

                            break;

                        // Format 3 and format 4 destinations take no depth check here.
                        case 3:
                            converter = new BgrToYcbcr(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                            break;

                        case 4:
                            converter = new CmykToRgba(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                            break;

                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                    }

                    break;

                // The 32 bit source follows the 24 bit block, but format 1 destinations also
                // accept 8 bits. A format 2 destination must be 24 bits: a 32 to 32 bit pair of
                // the same format is a direct copy under types 0 and 1, and under type 2 it throws
                // here.
                case 32:
                    switch (destColorModel.getPixelFormat()) {
                        case 0:
                            switch (destColorModel.getBitsPerPixel()) {
                                case 8:
                                    converter = new Bgr32ToGray8Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                case 16:
                                    converter = new Bgr32ToGray16Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                            }

                            break;

                        case 1:
                            switch (destColorModel.getBitsPerPixel()) {
                                case 24:
                                    converter = new Bgr32ToRgb24Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                case 16:
                                    converter = new Bgr32ToRgb16Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                case 8:
                                    // The only converter in this block that is given
                                    // destinationPalette and zeroIndex2.
                                    converter = new Bgr32ToIndexed8Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, destinationPalette, zeroIndex2);
                                    break;

                                case 32:
                                    converter = new Bgr32ToRgb32Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                    break;

                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                            }

                            break;

                        case 2:
                            if (destColorModel.getBitsPerPixel() == 24) {
                                converter = new Bgr32ToBgr24Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                            } else {
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                            }

                            break;

                        case 3:
                            converter = new Bgr32ToIndexedConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                            break;

                        case 4:
                            converter = new Bgr32ToIndexed4Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                            break;

                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                    }

                    break;

                // Source format 2 at any depth other than 24 or 32, such as 8 or 16 bits, is not
                // supported.
                default:
                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
            }
        } else {
            // Any source format code not handled above, other than 1, is rejected here before any
            // palette check runs.
            if (sourceColorModel.getPixelFormat() != 1) {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
            }

            // isDirectCopyAllowed runs before the destination format test, so under type 1 its
            // null-palette checks can throw even when the destination format is not 1. Example: an
            // 8 bit to 8 bit pair under type 0 copies directly when the destination format is 1.
            // With destination format 2 the same pair falls to the converters below.
            if (isDirectCopyAllowed(sourcePalette, destinationPalette, paletteConversionType, sourceBitsPerPixel, destBitsPerPixel) && destColorModel.getPixelFormat() == 1) {
                converter = new DirectCopyConverter(width, height, stride, sourceFrameContext.getBuffer(), colorConversionOptions, sourceColorModel);
            } else {
                // zeroIndex2 must fit the destination's index range whenever the destination is 8
                // bits or fewer and the type is not 2, even if the converter chosen later never
                // takes zeroIndex2. With a 4 bit destination the limit is 2^4 = 16, so 15 passes
                // and 16 throws; with 8 bits, 256 throws.
                if (paletteConversionType != 2 && destBitsPerPixel <= 8 && zeroIndex2 >= (int) MathHelper.pow(2.0, destBitsPerPixel)) {
                    throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concat("Cannot use fallback index since the index value is out of range for the ", destColorModel, " format."));
                }

                // A 16 bit source is dispatched by destination depth only. Depths of 8 bits or
                // fewer get the packer, 24 bits gets one converter, and every other depth gets the
                // last one; the destination format code is not consulted.
                if (sourceBitsPerPixel == 16) {
                    if (destBitsPerPixel <= 8) {
                        converter = new PaletteIndexPacker(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, destinationPalette, zeroIndex2);
                    } else if (destBitsPerPixel == 24) {
                        converter = new Rgb555ToBgr(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                    } else {
                        converter = new Rgb555ToBgra(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                    }
                } else if (sourceBitsPerPixel == 24) {
                    // The three format 1 destination depths are tested first. Any other
                    // destination goes to the switch on format code, including format 1 at a depth
                    // not listed, as in a 24 to 24 bit pair under type 2. That switch has no case
                    // for format 1, so it throws.
                    if (destBitsPerPixel <= 8 && destColorModel.getPixelFormat() == 1) {
                        converter = new IndexedPaletteConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, destinationPalette, zeroIndex2);
                    } else if (destBitsPerPixel == 16 && destColorModel.getPixelFormat() == 1) {
                        converter = new Rgb555Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                    } else if (destBitsPerPixel == 32 && destColorModel.getPixelFormat() == 1) {
                        converter = new Rgb24ToRgb32Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                    } else {
                        switch (destColorModel.getPixelFormat()) {
                            case 0:
                                // A format 0 destination takes no depth check, unlike format 2
                                // below, which accepts only 24 or 32 bits.
                                converter = new BgrToLuminance(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                break;

                            case 2:
                                if (destColorModel.getBitsPerPixel() == 24) {
                                    converter = new BgrToBgrAlt(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                } else if (destColorModel.getBitsPerPixel() == 32) {
                                    converter = new BgrToBgra32Alt(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                } else {
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                                }

                                break;

                            case 3:
                                converter = new BgrToYCbCrConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                break;

                            case 4:
                                converter = new BgrToCmykConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                break;

                            default:
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                        }
                    }
                } else if (sourceBitsPerPixel == 32) {
                    // Same order as the 24 bit block: 8 bits or fewer, 16 bit and 24 bit format 1
                    // destinations first, then a switch on the destination format code where
                    // format 1 again has no case.
                    if (destBitsPerPixel <= 8 && destColorModel.getPixelFormat() == 1) {
                        converter = new Rgb32ToIndexed8Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, destinationPalette, zeroIndex2);
                    } else if (destBitsPerPixel == 16 && destColorModel.getPixelFormat() == 1) {
                        converter = new Rgb32ToRgb16Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                    } else if (destBitsPerPixel == 24 && destColorModel.getPixelFormat() == 1) {
                        converter = new Rgb32ToRgb24Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                    } else {
                        switch (destColorModel.getPixelFormat()) {
                            case 0:
                                converter = new Rgb32ToGray8Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                break;

                            case 2:
                                // Reuses the converters that the source format 2 block builds for
                                // 32 bit input going to format 1 at 24 and 32 bits.
                                if (destColorModel.getBitsPerPixel() == 24) {
                                    converter = new Bgr32ToRgb24Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                } else if (destColorModel.getBitsPerPixel() == 32) {
                                    converter = new Bgr32ToRgb32Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                } else {
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                                }

                                break;

                            case 3:
                                converter = new Rgb32ToIndexedAlt(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                break;

                            case 4:
                                converter = new Rgb32ToIndexed4Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions);
                                break;

                            default:
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                        }
                    }
                } else if (sourceBitsPerPixel == destBitsPerPixel) {
                    // These three generic converters are the only ones given both palettes,
                    // paletteConversionType and conversionContext.
                    converter = new IndexedGenericSameDepthConverter(width, height, stride, sourcePalette, sourceColorModel, sourceFrameContext.getBuffer(), colorConversionOptions, destinationPalette, paletteConversionType, conversionContext, zeroIndex2);
                } else if (sourceBitsPerPixel > destBitsPerPixel) {
                    converter = new IndexedGenericDownConverter(width, height, stride, sourcePalette, sourceColorModel, sourceFrameContext.getBuffer(), colorConversionOptions, destinationPalette, destColorModel, paletteConversionType, conversionContext, zeroIndex2);
                } else if (sourceBitsPerPixel <= 8 && destBitsPerPixel <= 8) {
                    converter = new IndexedGenericSmallConverter(width, height, stride, sourcePalette, sourceColorModel, sourceFrameContext.getBuffer(), colorConversionOptions, destinationPalette, destColorModel, paletteConversionType, conversionContext, zeroIndex2);
                } else if (destBitsPerPixel == 16) {
                    switch (destColorModel.getPixelFormat()) {
                        case 0:
                            converter = new IndexedToRgb16Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, sourcePalette);
                            break;

                        case 1:
                            converter = new IndexedToRgb16BgrConverter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, sourcePalette);
                            break;

                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                    }
                } else if (destBitsPerPixel == 24) {
                    switch (destColorModel.getPixelFormat()) {
                        case 1:
                            converter = new IndexedToRgb24Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, sourcePalette);
                            break;

                        case 2:
                            converter = new IndexedToBgr24Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, sourcePalette);
                            break;

                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                    }
                } else {
                    switch (destColorModel.getPixelFormat()) {
                        case 1:
                            converter = new IndexedToRgb32Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, sourcePalette);
                            break;

                        case 2:
                            converter = new IndexedToBgr32Converter(width, height, stride, sourceColorModel, sourceFrameContext.getBuffer(), destColorModel, colorConversionOptions, sourcePalette);
                            break;

                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destColorModel));
                    }
                }
            }
        }

        return converter;
    }

    /**
     * Decides whether frame bytes may be copied unchanged. Under type 1 it requires a palette on
     * each side of 8 bits or fewer, then compares the palettes. Under any other type it needs
     * equal depths and a type other than 2. Example: 24 to 24 bits under type 0 gives true, 8 to 4
     * bits gives false, and any pair under type 2 gives false.
     */
    private static boolean isDirectCopyAllowed(ColorPalette sourcePalette, ColorPalette destinationPalette, int paletteConversionType, int sourceBitsPerPixel, int destBitsPerPixel) {
        if (paletteConversionType == 1) {
            // Checked before the destination, so a call missing both palettes reports the source
            // one. A 16 bit source with no palette passes, since only depths up to 8 need one.
            if (sourceBitsPerPixel <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }

            if (destBitsPerPixel <= 8 && destinationPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }

            // Both null checks have passed at this point, which hasMatchingPalette relies on when
            // it reads entries from palettes of 8 bits or fewer.
            return hasMatchingPalette(sourcePalette, destinationPalette, sourceBitsPerPixel, destBitsPerPixel);
        } else {
            return sourceBitsPerPixel == destBitsPerPixel && paletteConversionType != 2;
        }
    }

    // Palettes match when every used source entry maps to the same index in the destination palette.
    private static boolean hasMatchingPalette(ColorPalette sourcePalette, ColorPalette destinationPalette, int sourceBitsPerPixel,
                                              int destBitsPerPixel) {
        // Starts from depth equality: different depths never match, and equal depths above 8 bits
        // match without any palette being read, even when both are null.
        boolean hasMatchingPalette = sourceBitsPerPixel == destBitsPerPixel;
        if (hasMatchingPalette && sourceBitsPerPixel <= 8) {
            // Palettes that ObjectUtils.areEqual reports equal are accepted without the per-entry
            // scan.
            hasMatchingPalette = ObjectUtils.areEqual(sourcePalette, destinationPalette);
            if (!hasMatchingPalette) {
                // Reset to true so that the code below only has to clear it, either for a short
                // destination or on the first failing entry.
                hasMatchingPalette = true;
                int[] sourcePaletteEntries = sourcePalette.getArgb32Entries();
                int[] destinationPaletteEntries = destinationPalette.getArgb32Entries();
                // Only the first 2^bits entries can be addressed by a pixel. With 4 bits
                // colorCount is 16, so a 20 entry source palette is checked only for its first 16
                // entries.
                int colorCount = (int)MathHelper.pow(2.0, sourceBitsPerPixel);
                int destinationColorCount = (int)MathHelper.pow(2.0, destBitsPerPixel);
                // length counts the source entries a pixel can reach, for example min(20, 16) =
                // 16. destLength does the same for the destination: a 10 entry palette at 4 bits
                // gives min(10, 16) = 10.
                int length = MathHelper.min(sourcePaletteEntries.length, colorCount);
                int destLength = MathHelper.min(destinationPaletteEntries.length, destinationColorCount);
                // A destination with fewer reachable entries cannot hold every source index. With
                // length 16 and destLength 10, source index 12 has no destination entry, so the
                // answer is false.
                if (destLength < length) {
                    hasMatchingPalette = false;
                } else {
                    // In this branch destLength is at least length, so count equals length.
                    int count = MathHelper.min(length, destLength);
                    for (int i = 0; i < count; i++) {
                        // Each source color must come back as its own index from the destination's
                        // nearest-color search. The first index that maps elsewhere ends the scan
                        // with false. Example: if source entry 3 resolves to destination index 5,
                        // copying the pixel value 3 unchanged is refused.
                        if (destinationPalette.getNearestColorIndex(sourcePaletteEntries[i]) != i) {
                            hasMatchingPalette = false;
                            break;
                        }
                    }
                }
            }
        }

        // True for equal depths above 8 bits, for palettes that compare equal, or when every
        // scanned entry maps back to its own index; false otherwise.
        return hasMatchingPalette;
    }
}
