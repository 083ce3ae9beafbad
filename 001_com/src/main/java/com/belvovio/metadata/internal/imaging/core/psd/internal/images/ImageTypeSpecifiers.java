/*
 * Builds javax.imageio ImageTypeSpecifier instances for gray-ramp indexed, palette-indexed, 16-bit
 * RGB/RGBA/ARGB and four-byte custom color spaces. Each non-indexed specifier pairs a color model
 * with a 1x1 PixelInterleavedSampleModel whose strides and band offsets fix the sample layout.
 * createIndexedPalette makes the caller's palette arrays and bit depth agree before creating the
 * indexed specifier.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.images;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.channels.ColorChannel;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorspaces.DualChannelColorSpace;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorspaces.PixelCodec;

import java.awt.Transparency;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeSpecifiers {

    public static byte[] createGrayLevels(int bitDepth)
    {
        // num is 2 to the power bitDepth, and entries are spread evenly from 0 to 255: bitDepth 2
        // gives 0, 85, 170, 255. bitDepth 0 gives num 1, and the division by num - 1 throws
        // ArithmeticException.
        int num = 1 << bitDepth;
        byte[] grays = new byte[num];
        for (int i = 0; i < num; i++)
        {
            grays[i] = (byte) ((i * 0xff) / (num - 1));
        }
        return grays;
    }

    public static ImageTypeSpecifier createIndexedSpecifier(int bitDepth)
    {
        byte[] grays = createGrayLevels(bitDepth);
        // The same ramp serves as red, green and blue, so every index maps to a gray. Depths above
        // 8 need unsigned-short samples.
        return ImageTypeSpecifier.createIndexed(grays, grays, grays, null, bitDepth, bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    public static ImageTypeSpecifier createRgbSpecifier()
    {
        // The 1x1 size only fixes the layout: a pixel and scanline stride of 3 means three
        // interleaved unsigned-short samples per pixel, in band order 0, 1, 2.
        return new ImageTypeSpecifier(new Rgb48ColorModel(),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 3, 3, Rgb48ColorModel.RGB_BAND_OFFSETS));
    }

    public static ImageTypeSpecifier createRgbaSpecifier()
    {
        return new ImageTypeSpecifier(new RgbaColorModel(),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 4, 4, RgbaColorModel.BAND_OFFSETS));
    }

    public static ImageTypeSpecifier createArgbSpecifier()
    {
        return new ImageTypeSpecifier(new ArgbColorModel(),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 4, 4, RgbaColorModel.BAND_OFFSETS));
    }

    public static ImageTypeSpecifier createDualSpecifier(ColorChannel first, ColorChannel second)
    {
        // Four byte samples per pixel, opaque and not premultiplied, are interpreted by the
        // two-channel color space.
        return new ImageTypeSpecifier(
                new ComponentColorModel(new DualChannelColorSpace(first, second), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, RGBA_BAND_OFFSETS));
    }

    public static ImageTypeSpecifier createCustomSpecifier() {
        return new ImageTypeSpecifier(
                new ComponentColorModel(new PixelCodec(), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, RGBA_BAND_OFFSETS));
    }

    public static ImageTypeSpecifier createIndexedPalette(int bitDepth, byte[] reds, byte[] greens, byte[] blues)
    {
        // Only 1, 4 and 8 are accepted here, though the size adjustment below can still turn
        // bitDepth 1 into 2.
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8)
        {
            throw new ArgumentException2("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
        }

        int size = 1 << bitDepth;

        // pad to fixed size arrays:
        byte[] r = reds, g = greens, b = blues;
        // Arrays.copyOf pads with zeros, so a short channel gets black entries up to size. After
        // this step every array is at least size long.
        if (r.length < size) r = Arrays.copyOf(r, size);
        if (g.length < size) g = Arrays.copyOf(g, size);
        if (b.length < size) b = Arrays.copyOf(b, size);

        // check palette trimming:

        int paletteSize = Math.max(Math.max(r.length, g.length), b.length);

        // Reached only when some channel is longer than the bit depth allows. A length of 256, 16,
        // 4 or 2 raises the depth to fit the whole palette; for example, bitDepth 4 with 256 reds
        // becomes 8. Any other length, such as 20 entries at bitDepth 4, keeps the depth and cuts
        // each channel to 16 entries.
        if (paletteSize > size)
        {
            // pick the bit depth matching the palette size:
            switch (paletteSize)
            {
                case 256:
                    bitDepth = 8;
                    break;
                case 16:
                    bitDepth = 4;
                    break;
                case 4:
                    bitDepth = 2;
                    break;
                case 2:
                    bitDepth = 1;
                    break;
                default:
                    // otherwise trim the palette to the expected size:
                    r = new byte[size];
                    System.arraycopy(reds, 0, r, 0, Math.min(reds.length, size));
                    g = new byte[size];
                    System.arraycopy(greens, 0, g, 0, Math.min(greens.length, size));
                    b = new byte[size];
                    System.arraycopy(blues, 0, b, 0, Math.min(blues.length, size));
                    break;
            }
            // Brings all three channels to exactly 2 to the power of the final bitDepth, padding
            // short ones with zeros and cutting long ones.
            r = Arrays.copyOf(r, 1 << bitDepth);
            g = Arrays.copyOf(g, 1 << bitDepth);
            b = Arrays.copyOf(b, 1 << bitDepth);
        }

        int dataType = DataBuffer.TYPE_BYTE;
        return ImageTypeSpecifier.createIndexed(r, g, b, null, bitDepth, dataType);
    }

    public static final int[] RGBA_BAND_OFFSETS = new int[]{ 0, 1, 2, 3 };
}
