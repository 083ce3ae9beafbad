/*
 * Builds javax.imageio ImageTypeSpecifiers for several pixel layouts. These cover grayscale
 * palettes from an even 0-255 ramp, optionally with one fully transparent index, and
 * 16-bit-per-sample RGB and RGBA from this package's color models. They also cover four-byte
 * component layouts over the CmykTransform and ColorRangeSpace color spaces, and RGB palettes
 * whose tables are resized to fit a bit depth. Each method is static and keeps no state. The
 * fixed-layout specifiers use 1x1 sample models that describe only the band arrangement.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.ColorRangeSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.CmykTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;

import java.awt.Transparency;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeSpecifiers {
    public static final int DEFAULT_BIT_DEPTH = 4;
    /**
     * Band i of a four-byte pixel reads byte i, so bytes are kept in component order.
     */
    public static final int[] BAND_OFFSETS_RGBA = {0, 1, 2, 3};

    /**
     * Produces 2^bitDepth gray levels spread evenly from 0 to 255, rounding down. For bitDepth 2,
     * maxValue is 3, giving 0, 85, 170, 255. A bitDepth of 0 makes maxValue 0 and the division
     * throws ArithmeticException.
     */
    public static byte[] createGrayRamp(int bitDepth) {
        int colorCount = 1 << bitDepth;
        byte[] gray = new byte[colorCount];
        int maxValue = colorCount - 1;
        for (int i = 0; i < gray.length; i++) {
            gray[i] = (byte) (255 * i / maxValue);
        }
        return gray;
    }

    public static ImageTypeSpecifier createGrayIndexed(int bitDepth) {
        byte[] gray = createGrayRamp(bitDepth);
        // The same ramp serves as red, green and blue. Depths above 8 select ushort storage, since
        // byte storage cannot hold them; createIndexed itself limits which depths are accepted.
        return ImageTypeSpecifier.createIndexed(gray, gray, gray, null, bitDepth, bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    public static ImageTypeSpecifier createIndexedWithTransparentIndex(int bitDepth, int transparent) {
        byte[] transparencyArray = new byte[1 << bitDepth];
        // Every entry starts fully opaque; only the chosen index is cleared to zero alpha below.
        Arrays.fill(transparencyArray, 0, transparencyArray.length, (byte) 0xFF);
        // transparent must lie in 0..2^bitDepth-1, or this store throws
        // ArrayIndexOutOfBoundsException.
        transparencyArray[transparent] = 0;

        byte[] gray = createGrayRamp(bitDepth);
        return ImageTypeSpecifier.createIndexed(gray, gray, gray, transparencyArray, bitDepth, bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    public static ImageTypeSpecifier createRgb48Specifier() {
        // Pixel and scanline stride are both 3 ushort elements, because the model holds one pixel
        // per row.
        return new ImageTypeSpecifier(new Rgb48ColorModel(), new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, Rgb48ColorModel.NUM_COMPONENTS, Rgb48ColorModel.NUM_COMPONENTS, Rgb48ColorModel.BAND_OFFSETS));
    }

    public static ImageTypeSpecifier createRgba64Specifier() {
        return new ImageTypeSpecifier(new Rgba64ColorModel(), new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, Rgba64ColorModel.NUM_COMPONENTS, Rgba64ColorModel.NUM_COMPONENTS, Rgba64ColorModel.BAND_OFFSETS));
    }

    public static ImageTypeSpecifier createRgbaPremultipliedSpecifier() {
        // Uses the Rgba64 constants, so the premultiplied layout is four ushort bands at offsets
        // 0-3.
        return new ImageTypeSpecifier(new RgbaPremultipliedColorModel(), new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, Rgba64ColorModel.NUM_COMPONENTS, Rgba64ColorModel.NUM_COMPONENTS, Rgba64ColorModel.BAND_OFFSETS));
    }

    public static ImageTypeSpecifier createGraySpecifier() {
        // The pair is accepted only if the color space has four components. ImageTypeSpecifier
        // rejects a color model whose component count differs from the sample model's four bands.
        return new ImageTypeSpecifier(new ComponentColorModel(new CmykTransform(), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE), new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, BAND_OFFSETS_RGBA));
    }

    public static ImageTypeSpecifier createColorRangeSpecifier(ByteStream lower, ByteStream upper) {
        // Same four-byte layout, over a color space built from the lower and upper streams.
        return new ImageTypeSpecifier(new ComponentColorModel(new ColorRangeSpace(lower, upper), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE), new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, BAND_OFFSETS_RGBA));
    }

    public static ImageTypeSpecifier createIndexedSpecifier(int bitDepth, byte[] r, byte[] g, byte[] b) {
        // Only depths 1, 4 and 8 pass this check; any other depth throws
        // ArgumentOutOfRangeException.
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8) {
            throw new ArgumentOutOfRangeException("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
        }
        int expectedSize = 1 << bitDepth;
        byte[] red = r;
        byte[] green = g;
        byte[] blue = b;
        // Arrays.copyOf pads with zero bytes, so missing palette entries become black. Tables
        // already long enough are kept as the caller's arrays.
        if (red.length < expectedSize) {
            red = Arrays.copyOf(red, expectedSize);
        }
        if (green.length < expectedSize) {
            green = Arrays.copyOf(green, expectedSize);
        }
        if (blue.length < expectedSize) {
            blue = Arrays.copyOf(blue, expectedSize);
        }

        // A table longer than 2^bitDepth triggers the resize logic. For bitDepth 4 with 256-entry
        // tables, bandSize 256 exceeds 16 and the depth becomes 8.
        int bandSize = Math.max(Math.max(red.length, green.length), blue.length);
        if (bandSize > expectedSize) {
            int correctBitDepth;
            switch (bandSize) {
                case 2:
                    correctBitDepth = 1;
                    break;
                case 4:
                    correctBitDepth = 2;
                    break;
                case 16:
                    correctBitDepth = 4;
                    break;
                case 256:
                    correctBitDepth = 8;
                    break;
                default:
                    correctBitDepth = -1;
                    break;
            }
            if (correctBitDepth != -1) {
                // The depth grows to fit the longest table; the copies below then pad the shorter,
                // earlier-padded tables to the new size. Lengths 2 and 4 apply only when the
                // starting depth is 1, so a depth of 2 can result here.
                bitDepth = correctBitDepth;
            } else {
                // truncate the original palettes to the expected size
                byte[] red8 = new byte[expectedSize];
                // Copies from the caller's original tables. For bitDepth 4 and 20-entry tables,
                // each keeps its first 16 entries.
                System.arraycopy(r, 0, red8, 0, Math.min(r.length, expectedSize));
                byte[] green8 = new byte[expectedSize];
                System.arraycopy(g, 0, green8, 0, Math.min(g.length, expectedSize));
                byte[] blue8 = new byte[expectedSize];
                System.arraycopy(b, 0, blue8, 0, Math.min(b.length, expectedSize));
                red = red8;
                green = green8;
                blue = blue8;
            }
            // Every table leaves with exactly 1 << bitDepth entries, the length createIndexed
            // needs at this depth.
            red = Arrays.copyOf(red, 1 << bitDepth);
            green = Arrays.copyOf(green, 1 << bitDepth);
            blue = Arrays.copyOf(blue, 1 << bitDepth);
        }
        return ImageTypeSpecifier.createIndexed(red, green, blue, null, bitDepth, DataBuffer.TYPE_BYTE);
    }
}
