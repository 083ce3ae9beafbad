/*
 * Builds javax.imageio ImageTypeSpecifier values that describe pixel layouts: gray palettes,
 * 16-bit-per-sample RGB and RGBA layouts from this package's color models, four-band byte layouts
 * over CMYK or a stream-built color space, and indexed PNG palettes. Where a sample model is
 * supplied directly it is one pixel square, so it describes only the layout and not the image
 * size. createIndexedPngSpecifier pads or trims the palette channels so that every channel ends up
 * 2 to the power of the final bit depth long before the specifier is built.
 */
package com.belvovio.metadata.internal.c.a.b.internal.imaging;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.colorspace.CmykColorSpace;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.io.ByteArrayStream;

import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypes {
    /**
     * Band offsets 0 to 3 for the four-band byte sample models built below.
     */
    public static final int[] bandOrderRgba = {0, 1, 2, 3};

    public static byte[] createGrayRamp(int bitDepth) {
        // bitDepth must be at least 1 because size - 1 is the divisor. For example, bitDepth 2
        // gives size 4 and the ramp {0, 85, 170, 255}, with values above 127 stored as negative
        // bytes.
        int size = 1 << bitDepth;
        byte[] ramp = new byte[size];

        for (int i = 0; i < size; ++i) {
            ramp[i] = (byte) (i * 255 / (size - 1));
        }

        return ramp;
    }

    public static ImageTypeSpecifier createGrayIndexed(int bitDepth) {
        byte[] ramp = createGrayRamp(bitDepth);
        // The same ramp feeds red, green and blue, which makes the palette gray. The data type is
        // 0 (TYPE_BYTE) up to 8 bits and 1 (TYPE_USHORT) above that.
        return ImageTypeSpecifier.createIndexed(ramp, ramp, ramp, null, bitDepth, bitDepth <= 8 ? 0 : 1);
    }

    public static ImageTypeSpecifier createGrayDepth(int transferType) {
        // The model here is the three-band Rgb48ColorModel. transferType must be 1 or 2, because
        // its createCompatibleSampleModel rejects any other value.
        ColorModel model = new Rgb48ColorModel(transferType);
        return new ImageTypeSpecifier(model, model.createCompatibleSampleModel(1, 1));
    }

    public static ImageTypeSpecifier createRgba64Specifier() {
        // Ushort data with pixel stride 4 and scanline stride 4 for the single pixel, bands in R,
        // G, B, A order.
        return new ImageTypeSpecifier(new Rgba64ColorModel(), new PixelInterleavedSampleModel(1, 1, 1, 4, 4, Rgba64ColorModel.BAND_INDICES_RGBA));
    }

    public static ImageTypeSpecifier createArgb64Specifier() {
        return new ImageTypeSpecifier(new ClutBase(), new PixelInterleavedSampleModel(1, 1, 1, 4, 4, Rgba64ColorModel.BAND_INDICES_RGBA));
    }

    public static ImageTypeSpecifier createComponentWithRange(ByteArrayStream firstStream, ByteArrayStream secondStream) {
        // The ComponentColorModel has no alpha, is opaque and uses byte data, over four
        // interleaved byte bands at offsets 0 to 3.
        return new ImageTypeSpecifier(new ComponentColorModel(new ColorSpace2(firstStream, secondStream), false, false, 1, 0), new PixelInterleavedSampleModel(0, 1, 1, 4, 4, bandOrderRgba));
    }

    public static ImageTypeSpecifier createComponentSpecifier() {
        return new ImageTypeSpecifier(new ComponentColorModel(new CmykColorSpace(), false, false, 1, 0), new PixelInterleavedSampleModel(0, 1, 1, 4, 4, bandOrderRgba));
    }

    public static ImageTypeSpecifier createIndexedPngSpecifier(int bitDepth, byte[] red, byte[] green, byte[] blue) {
        // Only 1, 4 and 8 are accepted on entry, although a longer palette further down can still
        // move the depth to 2.
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8) {
            throw new ImageFormatException("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
        } else {
            byte[] paddedRed = red;
            byte[] paddedGreen = green;
            byte[] paddedBlue = blue;
            int paletteSize = 1 << bitDepth;
            // Each short channel is zero-padded to 2^bitDepth entries. For example, 10 red entries
            // at depth 4 become 16, and the last six are zero.
            if (red.length < paletteSize) {
                paddedRed = Arrays.copyOf(red, paletteSize);
            }

            if (green.length < paletteSize) {
                paddedGreen = Arrays.copyOf(green, paletteSize);
            }

            if (blue.length < paletteSize) {
                paddedBlue = Arrays.copyOf(blue, paletteSize);
            }

            int maxLength = Math.max(Math.max(paddedRed.length, paddedGreen.length), paddedBlue.length);
            // This branch is reached only when some channel is longer than the palette size. At
            // depth 4, a 256-entry red channel switches the depth to 8 and the shorter channels
            // are then padded to 256. A 20-entry channel hits the default case, which keeps depth
            // 4 and only the first 16 entries of each channel.
            if (maxLength > paletteSize) {
                // A longer palette either raises the bit depth or gets cut down to the palette size.
                switch (maxLength) {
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
                        paddedRed = new byte[paletteSize];
                        System.arraycopy(red, 0, paddedRed, 0, Math.min(red.length, paletteSize));
                        paddedGreen = new byte[paletteSize];
                        System.arraycopy(green, 0, paddedGreen, 0, Math.min(green.length, paletteSize));
                        paddedBlue = new byte[paletteSize];
                        System.arraycopy(blue, 0, paddedBlue, 0, Math.min(blue.length, paletteSize));
                }
                // Brings each channel to 2^bitDepth for the final depth, so all three channels end
                // up the same length.
                paddedRed = Arrays.copyOf(paddedRed, 1 << bitDepth);
                paddedGreen = Arrays.copyOf(paddedGreen, 1 << bitDepth);
                paddedBlue = Arrays.copyOf(paddedBlue, 1 << bitDepth);
            }

            // Uses data type 0 (TYPE_BYTE) and no alpha array.
            return ImageTypeSpecifier.createIndexed(paddedRed, paddedGreen, paddedBlue, null, bitDepth, 0);
        }
    }
}
