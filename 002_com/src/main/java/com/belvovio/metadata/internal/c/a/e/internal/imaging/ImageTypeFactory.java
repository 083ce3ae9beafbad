/*
 * Builds javax.imageio ImageTypeSpecifier values, each pairing a colour model with a one-pixel
 * sample model that serves as a layout template. The four-channel byte layouts use
 * linearBandOffsets with a profile or YCCK colour space. The 16-bit layouts reuse the colour
 * models and band offset arrays of Rgb48ColorModel and Rgba64ColorModel. The indexed builders take
 * their palettes from a generated grey ramp or from caller-supplied red, green and blue arrays,
 * which are padded or trimmed to a size the bit depth allows; the ImageTypeSpecifier constructor
 * and createIndexed throw IllegalArgumentException when the model and layout disagree.
 */
package com.belvovio.metadata.internal.c.a.e.internal.imaging;

import com.belvovio.metadata.internal.mime.internal.color.ProfileColorSpace;
import com.belvovio.metadata.internal.mime.internal.color.YcckColorSpace;
import com.belvovio.metadata.internal.mime.internal.io.StreamHolder;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeFactory {
    /**
     * Bands stored in natural order at byte offsets 0 to 3 within each four-byte pixel.
     */
    public static final int[] linearBandOffsets = {0, 1, 2, 3};

    public static ImageTypeSpecifier pairColorType(StreamHolder whitePoint, StreamHolder amp) {
        // Without alpha, the ImageTypeSpecifier constructor accepts the four-band sample model
        // only if the profile colour space has four components; otherwise it throws
        // IllegalArgumentException.
        ColorModel colorModel = new ComponentColorModel(new ProfileColorSpace(whitePoint, amp), false, false, ColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
        // A 1 by 1 size is enough because the specifier only uses the sample model as a template;
        // pixel stride and scanline stride are both 4.
        SampleModel sampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, linearBandOffsets);
        return new ImageTypeSpecifier(colorModel, sampleModel);
    }

    public static ImageTypeSpecifier componentColorType() {
        // Same layout as pairColorType, with the YCCK colour space in place of a profile.
        ColorSpace colorSpace = new YcckColorSpace();
        ColorModel colorModel = new ComponentColorModel(colorSpace, false, false, ColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
        SampleModel sampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, linearBandOffsets);
        return new ImageTypeSpecifier(colorModel, sampleModel);
    }

    public static byte[] grayscalePalette(int bits) {
        // One entry per level, spread linearly over 0 to 255: bits 2 gives four levels and the
        // entries 0, 85, 170, 255; bits 0 gives one level, and the division by levels - 1 then
        // throws ArithmeticException.
        int levels = 1 << bits;
        byte[] gray = new byte[levels];
        for (int i = 0; i < levels; i++)
            gray[i] = (byte) (255 * i / (levels - 1));
        return gray;
    }

    public static ImageTypeSpecifier grayIndexedType(int bitDepth) {
        byte[] gray = grayscalePalette(bitDepth);
        // Depths above 8 need 16-bit storage; createIndexed throws IllegalArgumentException unless
        // bitDepth is 1, 2, 4, 8 or 16.
        int dataType = bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        return ImageTypeSpecifier.createIndexed(gray, gray, gray, null, bitDepth, dataType);
    }

    public static ImageTypeSpecifier rgb48Type() {
        ColorModel colorModel = new Rgb48ColorModel();
        // Three interleaved unsigned 16-bit bands, which Rgb48ColorModel.isCompatibleSampleModel
        // accepts because it checks only the sample model class and a band count of 3.
        SampleModel sampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT,
                1, 1, 3, 3, Rgb48ColorModel.rgbBandOffsets);
        return new ImageTypeSpecifier(colorModel, sampleModel);
    }

    public static ImageTypeSpecifier rgba64Type() {
        ColorModel colorModel = new Rgba64ColorModel();
        // Four interleaved 16-bit bands, matching Rgba64ColorModel's check for a
        // PixelInterleavedSampleModel with four bands.
        SampleModel sampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT,
                1, 1, 4, 4, Rgba64ColorModel.rgbaBandOffsets);
        return new ImageTypeSpecifier(colorModel, sampleModel);
    }

    public static ImageTypeSpecifier argbType() {
        ColorModel colorModel = new ClutBase();
        // Reuses the 16-bit four-band layout of rgba64Type; the constructor throws
        // IllegalArgumentException unless ClutBase accepts this sample model.
        SampleModel sampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT,
                1, 1, 4, 4, Rgba64ColorModel.rgbaBandOffsets);
        return new ImageTypeSpecifier(colorModel, sampleModel);
    }

    public static ImageTypeSpecifier indexedPaletteType(int bitDepth, byte[] red, byte[] green, byte[] blue) {
        // Only these three depths are accepted on input, although the correction below can still
        // produce depth 2.
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8)
            throw new ArgumentOutOfRangeException("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);

        final int maxCount = 1 << bitDepth;
        // Shorter channel arrays are zero-padded to the full palette size; longer ones are kept
        // unchanged for now.
        byte[] red2 = (red.length < maxCount) ? Arrays.copyOf(red, maxCount) : red;
        byte[] green2 = (green.length < maxCount) ? Arrays.copyOf(green, maxCount) : green;
        byte[] blue2 = (blue.length < maxCount) ? Arrays.copyOf(blue, maxCount) : blue;

        // count exceeds maxCount only when at least one input array is longer than the palette
        // size for this depth.
        final int count = Math.max(Math.max(red2.length, green2.length), blue2.length);
        if (count > maxCount) {
            // More palette entries than the bit depth allows: take a matching
            // bit depth where one exists, otherwise cut the palette down

            switch (count) {
                case 2:
                    bitDepth = 1;
                    break;

                // Depth 1 with four entries becomes depth 2 instead of dropping two colours.
                case 4:
                    bitDepth = 2;
                    break;

                case 16:
                    bitDepth = 4;
                    break;

                // Depth 4 with 256-entry arrays becomes depth 8 and keeps every entry.
                case 256:
                    bitDepth = 8;
                    break;

                default:
                    // Any other oversized length keeps only the first maxCount entries of each
                    // original array: depth 4 with 20 entries keeps entries 0 to 15.
                    red2 = new byte[maxCount];
                    System.arraycopy(red, 0, red2, 0, Math.min(red.length, maxCount));
                    green2 = new byte[maxCount];
                    System.arraycopy(green, 0, green2, 0, Math.min(green.length, maxCount));
                    blue2 = new byte[maxCount];
                    System.arraycopy(blue, 0, blue2, 0, Math.min(blue.length, maxCount));
                    break;
            }
            // Brings all three arrays to exactly 1 << bitDepth entries and pads a channel shorter
            // than the longest: red of 256 and green of 10 at depth 4 both end up 256 long at
            // depth 8.
            red2 = Arrays.copyOf(red2, 1 << bitDepth);
            green2 = Arrays.copyOf(green2, 1 << bitDepth);
            blue2 = Arrays.copyOf(blue2, 1 << bitDepth);
        }
        // Whichever path was taken, the three arrays reach createIndexed with equal lengths of 1
        // << bitDepth.
        return ImageTypeSpecifier.createIndexed(red2, green2, blue2, null, bitDepth, DataBuffer.TYPE_BYTE);
    }
}
