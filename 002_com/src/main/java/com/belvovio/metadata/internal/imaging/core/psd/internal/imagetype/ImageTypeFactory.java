/*
 * Builds javax.imageio ImageTypeSpecifier values: grey and palette-indexed types from lookup
 * tables, 16-bit RGB and RGBA types using this package's color models, and 8-bit four-band types
 * over custom color spaces. Each non-indexed specifier pairs a model with a 1x1
 * PixelInterleavedSampleModel. That sample model fixes only the data type, band count and band
 * order; ImageTypeSpecifier derives full-size sample models from it.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.imagetype;

import com.belvovio.metadata.internal.c.a.psd.internal.stream.StreamWrapper;

import java.awt.image.ComponentColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

/**
 * 图像类型工厂类
 */
public class ImageTypeFactory {
    /**
     * Natural band order, used by the two color-space specifiers.
     */
    public static final int[] RGBA_BAND_OFFSETS = new int[]{0, 1, 2, 3};

    /**
     * 获取灰度调色板
     *
     * @param bitDepth 位深值
     * @return 返回调色板信息
     */
    public static byte[] grayscalePalette(int bitDepth) {
        // The table has 2^bitDepth entries spread evenly over 0-255; for example, bitDepth 2 gives
        // 0, 85, 170, 255. bitDepth must be at least 1, because 0 makes the divisor index - 1 zero
        // and throws ArithmeticException.
        int index = 1;
        index = index << bitDepth;
        byte[] numArray = new byte[index];
        for (int index2 = 0; index2 < index; ++index2) {
            int index1 = index2 * 255 / (index - 1);
            numArray[index2] = (byte) index1;
        }
        return numArray;
    }

    /**
     * 获取灰度说明符
     *
     * @param bitDepth 位深值
     * @return 返回图像类型规范
     */
    public static ImageTypeSpecifier grayscaleSpecifier(int bitDepth) {
        byte[] numArray = grayscalePalette(bitDepth);
        // One table serves red, green and blue, so every entry is a grey. Depths above 8 switch
        // the data type from TYPE_BYTE (0) to TYPE_USHORT (1).
        return ImageTypeSpecifier.createIndexed(numArray, numArray, numArray, null, bitDepth, bitDepth <= 8 ? 0 : 1);
    }

    /**
     * 获取48位的RGB说明符
     *
     * @return 返回图像类型规范
     */
    public static ImageTypeSpecifier rgb48Specifier() {
        // Data type 1 is TYPE_USHORT, and pixel and scanline strides of 3 describe three
        // interleaved shorts per pixel.
        return new ImageTypeSpecifier(new Rgb48ColorModel(), new PixelInterleavedSampleModel(1, 1, 1, 3, 3, Rgb48ColorModel.RGB_BAND_OFFSETS));
    }

    /**
     * 获取64位的RGBA说明符
     *
     * @return 返回图像类型规范
     */
    public static ImageTypeSpecifier rgba64Specifier() {
        return new ImageTypeSpecifier(new Rgba64ColorModel(), new PixelInterleavedSampleModel(1, 1, 1, 4, 4, Rgba64ColorModel.RGBA_BAND_OFFSETS));
    }

    public static ImageTypeSpecifier rgbaSpecifier() {
        return new ImageTypeSpecifier(new AlternateRgba64ColorModel(), new PixelInterleavedSampleModel(1, 1, 1, 4, 4, Rgba64ColorModel.RGBA_BAND_OFFSETS));
    }

    public static ImageTypeSpecifier colorSpaceSpecifier(StreamWrapper streamInput1, StreamWrapper streamInput2) {
        // An opaque byte model without alpha; the four-band sample model fits it only if the
        // profile color space has four components.
        return new ImageTypeSpecifier(new ComponentColorModel(new com.belvovio.metadata.internal.imaging.core.psd.internal.colorspace.ProfileColorSpace(streamInput1, streamInput2), false, false, 1, 0), new PixelInterleavedSampleModel(0, 1, 1, 4, 4, ImageTypeFactory.RGBA_BAND_OFFSETS));
    }

    public static ImageTypeSpecifier customColorSpecifier() {
        return new ImageTypeSpecifier(new ComponentColorModel(new com.belvovio.metadata.internal.imaging.core.psd.internal.colorspace.CustomColorSpace(), false, false, 1, 0), new PixelInterleavedSampleModel(0, 1, 1, 4, 4, ImageTypeFactory.RGBA_BAND_OFFSETS));
    }

    public static ImageTypeSpecifier indexedPaletteSpecifier(int bitDepth, byte[] redArray, byte[] greenArray, byte[] blueArray) {
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8)
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
        else {
            int length1 = 1 << bitDepth;
            byte[] numArray1 = redArray;
            byte[] numArray2 = greenArray;
            byte[] numArray3 = blueArray;
            // Shorter tables are zero-padded to 2^bitDepth entries; for example, bitDepth 4 pads a
            // 10-entry table to 16.
            if (numArray1.length < length1)
                numArray1 = Arrays.copyOf(numArray1, length1);
            if (numArray2.length < length1)
                numArray2 = Arrays.copyOf(numArray2, length1);
            if (numArray3.length < length1)
                numArray3 = Arrays.copyOf(numArray3, length1);
            int maxValue = Math.max(Math.max(numArray1.length, numArray2.length), numArray3.length);
            // A longer table raises bitDepth when its length is 4, 16 or 256; otherwise all three
            // tables are cut back to 2^bitDepth. For example, bitDepth 1 with tables of 4, 2 and 2
            // entries becomes depth 2, and the shorter tables are padded to 4 entries.
            if (maxValue > length1) {
                switch (maxValue) {
                    case 2:
                        bitDepth = 1;
                        break;
                    case 4:
                        bitDepth = 2;
                        break;
                    case 16:
                        bitDepth = 4;
                        break;
                    case 256:
                        bitDepth = 8;
                        break;
                    default:
                        numArray1 = new byte[length1];
                        System.arraycopy(redArray, 0, numArray1, 0, Math.min(redArray.length, length1));
                        numArray2 = new byte[length1];
                        System.arraycopy(greenArray, 0, numArray2, 0, Math.min(greenArray.length, length1));
                        numArray3 = new byte[length1];
                        System.arraycopy(blueArray, 0, numArray3, 0, Math.min(blueArray.length, length1));
                        break;
                }
                // Gives all three tables exactly 2^bitDepth entries, so createIndexed receives
                // tables of equal length.
                numArray1 = Arrays.copyOf(numArray1, 1 << bitDepth);
                numArray2 = Arrays.copyOf(numArray2, 1 << bitDepth);
                numArray3 = Arrays.copyOf(numArray3, 1 << bitDepth);
            }
            return ImageTypeSpecifier.createIndexed(numArray1, numArray2, numArray3, null, bitDepth, 0);
        }
    }
}
