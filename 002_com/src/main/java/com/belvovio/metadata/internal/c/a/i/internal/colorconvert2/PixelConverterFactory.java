/*
 * Chooses and builds the PixelConverter that turns rows of one pixel format into another, going by
 * the color type and bit depth of the source and destination ColorModel2. create tests a fixed
 * cascade of conditions and the first one that matches wins, so the order of the branches decides
 * which converter handles overlapping cases. A supplied TableReader with conversion type 2 comes
 * first. Next comes a plain copy, when canCopyDirectly and arePalettesEqual find the formats
 * equivalent. Otherwise the source color type selects a block of destination tests. Palettes, the
 * entry factory and the replacement index go only to the converters that accept them, and any
 * combination that no branch covers raises NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colors.ColorMapping;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colors.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 * Has no state; its members are all static.
 */
public class PixelConverterFactory {
    /**
     * Only constructs the converter and reads or writes no pixels. Width, height, stride, the
     * source buffer and the destination offset go unchanged to whichever converter is chosen. An
     * unsupported pair of models ends in NotSupportedException naming both models. An indexed
     * destination that cannot hold replacementColorIndex ends in ArgumentException2.
     */
    public static PixelConverter create(int width, int height, int stride, ColorPalette sourceColorPalette, ColorModel2 sourceColorModel, ArrayEntry source, ColorPalette destinationPalette, ColorModel2 destinationModel, int destinationOffset, int conversionType, ColorMapping entryFactory, TableReader colorConverter, int replacementColorIndex) {
        PixelConverter colorConvertingPixelConverter;
        // Read once because canCopyDirectly and the color type 1 branch compare these depths
        // several times.
        int sourceBitsPerPixel = sourceColorModel.getBitDepth();
        int destinationBitsPerPixel = destinationModel.getBitDepth();
        // This test runs before every other one, so with conversion type 2 and a converter
        // supplied, even identical formats go through the table instead of a plain copy. With
        // conversion type 2 and a null converter, control falls through to the later branches,
        // where canCopyDirectly answers false for that type.
        if (conversionType == 2 && colorConverter != null) {
            colorConvertingPixelConverter = new ColorConvertingPixelConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, colorConverter);
        } else if (sourceColorModel.getColorType() == destinationModel.getColorType() && canCopyDirectly(sourceColorPalette, destinationPalette, conversionType, sourceBitsPerPixel, destinationBitsPerPixel)) {
            // Gets no destination model or palette; the source model is the only format it
            // receives.
            colorConvertingPixelConverter = new DirectCopyRowConverter(width, height, stride, source.getBuffer(), destinationOffset, sourceColorModel);
        } else if (sourceColorModel.getColorType() == 0) {
            if (destinationModel.getColorType() == 4) {
                colorConvertingPixelConverter = new RgbToCmykRowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 0 && destinationModel.getBitDepth() == 16) {
                colorConvertingPixelConverter = new GrayToGrayAlphaRowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 3 && sourceColorModel.getBitDepth() == 8) {
                colorConvertingPixelConverter = new Gray8ToYuvConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getBitDepth() == 24 && (destinationModel.getColorType() == 1 || destinationModel.getColorType() == 2) && sourceColorModel.getBitDepth() == 8) {
                colorConvertingPixelConverter = new GrayToRgb24RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getBitDepth() == 32 && destinationModel.getColorType() == 1 && sourceColorModel.getBitDepth() == 8) {
                colorConvertingPixelConverter = new GrayToRgbx32RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 2 && destinationModel.getBitDepth() == 32 && sourceColorModel.getBitDepth() == 8) {
                colorConvertingPixelConverter = new Gray8ToRgba32Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (sourceColorModel.getBitDepth() == 16) {
                if (destinationModel.getColorType() == 3) {
                    // For a 16-bit source, a color type 3 destination is taken at any depth.
                    colorConvertingPixelConverter = new GrayToYuv444RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                } else if (destinationModel.getBitDepth() == 24 && destinationModel.getColorType() == 1) {
                    colorConvertingPixelConverter = new GrayAlphaToRgb24RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                } else if (destinationModel.getBitDepth() == 32 && destinationModel.getColorType() == 1) {
                    colorConvertingPixelConverter = new GrayToOpaqueRgba32RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                } else if (destinationModel.getBitDepth() == 16 && destinationModel.getColorType() == 1) {
                    colorConvertingPixelConverter = new Gray8ToRgb555RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                } else if (destinationModel.getColorType() == 2 && destinationModel.getBitDepth() == 32) {
                    colorConvertingPixelConverter = new Gray16ToRgba32RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                } else if (destinationModel.getColorType() == 2 && destinationModel.getBitDepth() == 24) {
                    colorConvertingPixelConverter = new Gray16ToRgb24RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                } else if (destinationModel.getBitDepth() == 8) {
                    colorConvertingPixelConverter = new Sixteen16ToEight8RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                } else {
                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                }
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
            }
        } else if (sourceColorModel.getColorType() == 3) {
            if (destinationModel.getBitDepth() == 24 && destinationModel.getColorType() == 2) {
                colorConvertingPixelConverter = new YCbCrToRgbConverter16(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getBitDepth() == 32 && destinationModel.getColorType() == 2) {
                colorConvertingPixelConverter = new YCbCrToArgbConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getBitDepth() == 24 && destinationModel.getColorType() == 1) {
                colorConvertingPixelConverter = new YCbCrToRgbConverter8(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getBitDepth() == 16 && destinationModel.getColorType() == 1) {
                colorConvertingPixelConverter = new YCbCrToRgb555Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getBitDepth() == 32 && destinationModel.getColorType() == 1) {
                colorConvertingPixelConverter = new YCbCrToArgbRowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 4) {
                colorConvertingPixelConverter = new YCbCrToCmykConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 0 && destinationModel.getBitDepth() == 8) {
                colorConvertingPixelConverter = new YCbCrToGray8Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 0 && destinationModel.getBitDepth() == 16) {
                colorConvertingPixelConverter = new YCbCrToGray16Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getBitDepth() == 8) {
                colorConvertingPixelConverter = new YCbCrToIndexedConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, destinationPalette, replacementColorIndex);
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
            }
        } else if (sourceColorModel.getColorType() == 4) {
            if (destinationModel.getColorType() == 1 && destinationModel.getBitDepth() == 24) {
                colorConvertingPixelConverter = new CmykToRgb24Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 1 && destinationModel.getBitDepth() == 16) {
                colorConvertingPixelConverter = new CmykToRgb16Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 1 && destinationModel.getBitDepth() == 32) {
                colorConvertingPixelConverter = new CmykToRgba32Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 2 && destinationModel.getBitDepth() == 32) {
                colorConvertingPixelConverter = new CmykToArgb32Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 2 && destinationModel.getBitDepth() == 24) {
                colorConvertingPixelConverter = new CmykToBgr24Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 0 && destinationModel.getBitDepth() == 16) {
                colorConvertingPixelConverter = new CmykToGray16Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 0 && destinationModel.getBitDepth() == 8) {
                colorConvertingPixelConverter = new CmykToGray8Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 3) {
                colorConvertingPixelConverter = new CmykToIndexedConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
            }
        } else if (sourceColorModel.getColorType() == 0) {
            if ((destinationModel.getColorType() == 1 || destinationModel.getColorType() == 2) && destinationModel.getBitDepth() == 24) {
                colorConvertingPixelConverter = new GrayToRgb24RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if ((destinationModel.getColorType() == 1 || destinationModel.getColorType() == 2) && destinationModel.getBitDepth() == 32) {
                colorConvertingPixelConverter = new GrayToRgbx32RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else if (destinationModel.getColorType() == 3) {
                colorConvertingPixelConverter = new Gray8ToYuvConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
            }
        } else if (sourceColorModel.getColorType() == 5) {
            if (destinationModel.getColorType() == 4) {
                colorConvertingPixelConverter = new YcckToCmykConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
            } else {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
            }
        } else if (sourceColorModel.getColorType() == 2) {
            switch (sourceColorModel.getBitDepth()) {
                case 24:
                    // In each inner switch, every case either assigns a converter and breaks or
                    // throws, so no case falls through into the next.
                    switch (destinationModel.getColorType()) {
                        case 0:
                            switch (destinationModel.getBitDepth()) {
                                case 8:
                                    colorConvertingPixelConverter = new Bgr24ToGray8Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                case 16:
                                    colorConvertingPixelConverter = new Bgr24ToGrayAlphaConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                            }
                            break;
                        case 1:
                            switch (destinationModel.getBitDepth()) {
                                case 16:
                                    colorConvertingPixelConverter = new Bgr24ToRgb555Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                case 24:
                                    colorConvertingPixelConverter = new Rgb24ToBgr24Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                case 32:
                                    colorConvertingPixelConverter = new Bgr24ToRgba32Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                            }
                            break;
                        case 2:
                            // A 24-bit source into color type 2 is accepted here only at 32 bits.
                            // A 24-bit destination of that type was already taken as a direct copy
                            // if canCopyDirectly allowed it; otherwise it throws here.
                            if (destinationModel.getBitDepth() == 32) {
                                colorConvertingPixelConverter = new Rgb24ToRgba32Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                            } else {
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                            }
                            break;
                        // Destination color types 3 and 4 take any destination depth from a 24-bit
                        // source.
                        case 3:
                            colorConvertingPixelConverter = new RgbToYccConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                            break;
                        case 4:
                            colorConvertingPixelConverter = new Bgr24ToCmykConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                            break;
                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                    }
                    break;
                case 32:
                    switch (destinationModel.getColorType()) {
                        case 0:
                            switch (destinationModel.getBitDepth()) {
                                case 8:
                                    colorConvertingPixelConverter = new Rgba32ToGray8Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                case 16:
                                    colorConvertingPixelConverter = new Rgba32ToGrayAlphaConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                            }
                            break;
                        case 1:
                            switch (destinationModel.getBitDepth()) {
                                // The only branch in the color type 2 block that receives the
                                // destination palette and replacement index, used for an 8-bit
                                // color type 1 destination.
                                case 8:
                                    colorConvertingPixelConverter = new Rgb24PalettePacker(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, destinationPalette, replacementColorIndex);
                                    break;
                                case 16:
                                    colorConvertingPixelConverter = new Rgb24ToRgb16Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                case 24:
                                    colorConvertingPixelConverter = new Rgba32ToBgr24Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                case 32:
                                    colorConvertingPixelConverter = new Rgba32ToBgra32Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                default:
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                            }
                            break;
                        case 2:
                            // Mirrors the 24-bit case: a 32-bit source into color type 2 is
                            // accepted here only at 24 bits, because 32 to 32 is either a direct
                            // copy or a throw.
                            if (destinationModel.getBitDepth() == 24) {
                                colorConvertingPixelConverter = new Rgba32ToBgr24StridedConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                            } else {
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                            }
                            break;
                        case 3:
                            colorConvertingPixelConverter = new Rgba32ToYcbcrConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                            break;
                        case 4:
                            colorConvertingPixelConverter = new Rgba32ToCmykConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                            break;
                        default:
                            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                    }
                    break;
                default:
                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
            }
        } else if (sourceColorModel.getColorType() == 1) {
            // canCopyDirectly runs before the destination color type test. Under conversion type
            // 1, its missing-palette exceptions can therefore be thrown here even when the
            // destination is not color type 1.
            if (canCopyDirectly(sourceColorPalette, destinationPalette, conversionType, sourceBitsPerPixel, destinationBitsPerPixel) && destinationModel.getColorType() == 1) {
                colorConvertingPixelConverter = new DirectCopyRowConverter(width, height, stride, source.getBuffer(), destinationOffset, sourceColorModel);
            } else if (!(conversionType != 2 && destinationBitsPerPixel <= 8 && replacementColorIndex >= (int) MathHelper.pow(2.0d, destinationBitsPerPixel))) {
                // 16-bit source: destinations of up to 8 bits get the palette and replacement
                // index, and 24 bits has its own converter. Every other depth, 16 and 32 included,
                // takes the last branch; the destination color type is not tested here.
                if (sourceBitsPerPixel == 16) {
                    if (destinationBitsPerPixel <= 8) {
                        colorConvertingPixelConverter = new Rgb555ToIndexedConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, destinationPalette, replacementColorIndex);
                    } else if (destinationBitsPerPixel == 24) {
                        colorConvertingPixelConverter = new Rgb555ToBgr24Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                    } else {
                        colorConvertingPixelConverter = new Rgb555ToBgra32Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                    }
                } else if (sourceBitsPerPixel == 24) {
                    // 24-bit source: the first three tests cover color type 1 destinations by
                    // depth. Any other combination is settled by the destination color type in the
                    // switch below.
                    if (destinationBitsPerPixel <= 8 && destinationModel.getColorType() == 1) {
                        colorConvertingPixelConverter = new Rgb24ToPackedBitsConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, destinationPalette, replacementColorIndex);
                    } else if (destinationBitsPerPixel == 16 && destinationModel.getColorType() == 1) {
                        colorConvertingPixelConverter = new RgbToRgb555Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                    } else if (destinationBitsPerPixel == 32 && destinationModel.getColorType() == 1) {
                        colorConvertingPixelConverter = new Rgb24ToRgba32StridedConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                    } else {
                        switch (destinationModel.getColorType()) {
                            // A color type 0 destination is accepted here at any depth.
                            case 0:
                                colorConvertingPixelConverter = new RgbToGrayscaleConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                break;
                            // Each inner branch breaks or throws, so case 2 never falls into case
                            // 3.
                            case 2:
                                if (destinationModel.getBitDepth() == 24) {
                                    colorConvertingPixelConverter = new Bgr24ToRgb24Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                } else if (destinationModel.getBitDepth() == 32) {
                                    colorConvertingPixelConverter = new Bgr24ToRgba32StridedConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                } else {
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                                }
                            case 3:
                                colorConvertingPixelConverter = new BgrToYccConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                break;
                            case 4:
                                colorConvertingPixelConverter = new RgbToCmykConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                break;
                            default:
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                        }
                    }
                } else if (sourceBitsPerPixel == 32) {
                    // Destinations of up to 8 bits get the palette and replacement index, whose
                    // range was checked above.
                    if (destinationBitsPerPixel <= 8 && destinationModel.getColorType() == 1) {
                        colorConvertingPixelConverter = new Rgba32PalettePacker(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, destinationPalette, replacementColorIndex);
                    } else if (destinationBitsPerPixel == 16 && destinationModel.getColorType() == 1) {
                        colorConvertingPixelConverter = new Rgba32ToRgb16Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                    } else if (destinationBitsPerPixel == 24 && destinationModel.getColorType() == 1) {
                        colorConvertingPixelConverter = new Rgba32ToRgb24Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                    } else {
                        switch (destinationModel.getColorType()) {
                            case 0:
                                colorConvertingPixelConverter = new Rgba32ToGrayscaleConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                break;
                            case 2:
                                if (destinationModel.getBitDepth() == 24) {
                                    colorConvertingPixelConverter = new Rgba32ToBgr24Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                } else if (destinationModel.getBitDepth() == 32) {
                                    colorConvertingPixelConverter = new Rgba32ToBgra32Converter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                    break;
                                } else {
                                    throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                                }
                            case 3:
                                colorConvertingPixelConverter = new RgbToYcbcrConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                break;
                            case 4:
                                colorConvertingPixelConverter = new Rgbx32ToCmykConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
                                break;
                            default:
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                        }
                    }
                } else if (sourceBitsPerPixel == destinationBitsPerPixel) {
                    colorConvertingPixelConverter = new PaletteRemapConverter(width, height, stride, sourceColorPalette, sourceColorModel, source.getBuffer(), destinationOffset, destinationPalette, conversionType, entryFactory, replacementColorIndex);
                } else if (sourceBitsPerPixel > destinationBitsPerPixel) {
                    colorConvertingPixelConverter = new IndexedDownscaleConverter(width, height, stride, sourceColorPalette, sourceColorModel, source.getBuffer(), destinationOffset, destinationPalette, destinationModel, conversionType, entryFactory, replacementColorIndex);
                } else if (sourceBitsPerPixel > 8 || destinationBitsPerPixel > 8) {
                    if (destinationBitsPerPixel == 16) {
                        switch (destinationModel.getColorType()) {
                            case 0:
                                colorConvertingPixelConverter = new GrayPaletteBuilder(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, sourceColorPalette);
                                break;
                            case 1:
                                colorConvertingPixelConverter = new IndexedToRgb555RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, sourceColorPalette);
                                break;
                            default:
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                        }
                    } else if (destinationBitsPerPixel == 24) {
                        switch (destinationModel.getColorType()) {
                            case 1:
                                colorConvertingPixelConverter = new IndexedToBgr24RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, sourceColorPalette);
                                break;
                            case 2:
                                colorConvertingPixelConverter = new IndexedToRgb24RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, sourceColorPalette);
                                break;
                            default:
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                        }
                    } else {
                        switch (destinationModel.getColorType()) {
                            case 1:
                                colorConvertingPixelConverter = new IndexedToBgra32RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, sourceColorPalette);
                                break;
                            case 2:
                                colorConvertingPixelConverter = new IndexedToArgb32RowConverter(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset, sourceColorPalette);
                                break;
                            default:
                                throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
                        }
                    }
                } else {
                    colorConvertingPixelConverter = new PackedIndexedConverter(width, height, stride, sourceColorPalette, sourceColorModel, source.getBuffer(), destinationOffset, destinationPalette, destinationModel, conversionType, entryFactory, replacementColorIndex);
                }
            } else {
                // Raised when the range check above finds that replacementColorIndex does not fit
                // the destination depth.
                throw new ArgumentException2("fallbackIndex", StringHelper.concatObjects("Cannot use fallback index since the index value is out of range for the ", destinationModel, " format."));
            }
        } else {
            throw new NotSupportedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationModel));
        }
        // Every path that reaches this line has assigned a converter; all the others have thrown.
        return colorConvertingPixelConverter;
    }

    /**
     * Decides whether rows can be copied unchanged. Under conversion type 1, a palette must be
     * present on each side of 8 bits or less, and the answer comes from arePalettesEqual. Under
     * any other type, the answer is only whether the depths are equal and the type is not 2, so
     * conversion type 2 never copies.
     */
    private static boolean canCopyDirectly(ColorPalette sourceColorPalette, ColorPalette destinationPalette, int conversionType, int sourceBitsPerPixel, int destinationBitsPerPixel) {
        boolean result;
        if (conversionType == 1) {
            // Example: a 4-bit source with a null source palette throws before the destination is
            // looked at.
            if (sourceBitsPerPixel <= 8 && sourceColorPalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            } else if (destinationBitsPerPixel > 8 || destinationPalette != null) {
                result = arePalettesEqual(sourceColorPalette, destinationPalette, sourceBitsPerPixel, destinationBitsPerPixel);
            } else {
                // Reached only when the destination is 8 bits or less and has no palette.
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }
        } else {
            // Palettes are not read for other conversion types, so two 8-bit models count as
            // copyable even if their palettes differ.
            result = sourceBitsPerPixel == destinationBitsPerPixel && conversionType != 2;
        }
        return result;
    }

    /**
     * Returns false for any depth mismatch, and true for equal depths above 8 without reading a
     * palette. For equal depths of 8 or less it first tries AnnotationTypeMatcher.matches, and
     * only if that fails compares the entries one index at a time.
     */
    private static boolean arePalettesEqual(ColorPalette sourceColorPalette, ColorPalette destinationPalette, int sourceBitsPerPixel, int destinationBitsPerPixel) {
        boolean equals = sourceBitsPerPixel == destinationBitsPerPixel;
        if (equals && sourceBitsPerPixel <= 8) {
            equals = AnnotationTypeMatcher.matches(sourceColorPalette, destinationPalette);
            if (!equals) {
                // Palettes still match if every used source color sits at the same index in the destination.
                int index;
                equals = true;
                int[] sourceColorEntries = sourceColorPalette.getEntries();
                int[] destinationColorEntries = destinationPalette.getEntries();
                // Both counts are 2 to the depth. The depths are equal here, so the counts match
                // (e.g. 256 for 8 bits), and they cap how many entries take part.
                int sourceCount = (int) MathHelper.pow(2.0d, sourceBitsPerPixel);
                int destinationCount = (int) MathHelper.pow(2.0d, destinationBitsPerPixel);
                int sourceColorCount = MathHelper.min(sourceColorEntries.length, sourceCount);
                int destinationColorCount = MathHelper.min(destinationColorEntries.length, destinationCount);
                // Example at 8 bits: a source with 200 entries against a destination with 150
                // fails at once, while 200 against 256 goes on to the loop.
                if (destinationColorCount < sourceColorCount) {
                    return false;
                }
                // After the check above this always equals sourceColorCount, so destination
                // entries beyond that count are never examined.
                int mappingCount = MathHelper.min(sourceColorCount, destinationColorCount);
                // Example: source entries A, B against destination A, B, C pass; against
                // destination B, A, indexOf gives 1 for A at index 0, so the palettes are unequal.
                for (index = 0; index < mappingCount; index++) {
                    if (destinationPalette.indexOf(sourceColorEntries[index]) != index) {
                        return false;
                    }
                }
            }
        }
        return equals;
    }
}
