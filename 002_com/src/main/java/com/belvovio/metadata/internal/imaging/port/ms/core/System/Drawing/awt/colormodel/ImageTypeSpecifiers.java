/*
 * Builds javax.imageio ImageTypeSpecifier descriptions for indexed palettes, grayscale,
 * 16-bit-per-sample RGB and RGBA, and byte layouts on custom color spaces. Each specifier pairs a
 * color model with a 1x1 interleaved sample model, which ImageTypeSpecifier uses as a template for
 * images of real size. createIndexedType normalizes caller palettes so every table has exactly 1
 * << bitDepth entries, the length ImageTypeSpecifier.createIndexed requires.
 */
package com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colormodel;

import com.belvovio.metadata.internal.imaging.port.ms.System.ArgumentOutOfRangeException;

import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeSpecifiers
{
    /**
     * Offsets 0 to 3 place the four byte samples of a pixel in array order; both byte layouts
     * below share this array.
     */
    public static final int[] bandOffsetsRgba = new int[]{0, 1, 2, 3};
    public static byte[] buildGrayPalette(int bitDepth)
    {
        // Spreads num levels evenly over 0..255. For example, bitDepth 2 gives num 4 and entries
        // 0, 85, 170 and 255, with 255 stored as byte -1.
        int num = 1 << bitDepth;
        byte[] buffer = new byte[num];
        for (int i = 0; i < num; i++)
        {
            buffer[i] = (byte)(i * 255 / (num - 1));
        }
        return buffer;
    }

    public static ImageTypeSpecifier createGrayIndexedType(int bitDepth)
    {
        byte[] gray = buildGrayPalette(bitDepth);
        // The data type is DataBuffer.TYPE_BYTE (0) up to 8 bits and TYPE_USHORT (1) above that,
        // so 16-bit gray stores its indices as shorts with a 65536-entry table.
        return ImageTypeSpecifier.createIndexed(gray, gray, gray, null, bitDepth, bitDepth <= 8 ? 0 : 1);
    }

    public static ImageTypeSpecifier createRgb48Type()
    {
        // A pixel stride and scanline stride of 3 describe one pixel of three interleaved shorts,
        // and offsets 0, 1, 2 match the raster Rgb48ColorModel creates.
        return new ImageTypeSpecifier(
            new com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colormodel.Rgb48ColorModel(),
            new PixelInterleavedSampleModel(
                DataBuffer.TYPE_USHORT, 1, 1,
                3,
                3,
                com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colormodel.Rgb48ColorModel.bandOffsetsRgb));
    }

    public static ImageTypeSpecifier createRgba64Type()
    {
        return new ImageTypeSpecifier(
            new com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colormodel.Rgba64ColorModel(),
            new PixelInterleavedSampleModel(
                DataBuffer.TYPE_USHORT, 1, 1,
                4,
                4,
                com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colormodel.Rgba64ColorModel.bandOffsetsRgba));
    }

    public static ImageTypeSpecifier createRgba64PremultipliedType()
    {
        // The premultiplied variant reuses the straight model's four-band offsets, so both share
        // one sample layout.
        return new ImageTypeSpecifier(
            new com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colormodel.Rgba64PremultipliedColorModel(),
            new PixelInterleavedSampleModel(
                DataBuffer.TYPE_USHORT, 1, 1,
                4,
                4,
                com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colormodel.Rgba64ColorModel.bandOffsetsRgba));
    }

    public static ImageTypeSpecifier createFromSources(
        com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.sources.ChannelSource colorSource,
        com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.sources.ChannelSource alphaSource)
    {
        // The model declares no alpha and is opaque; the four interleaved byte bands at offsets 0
        // to 3 are interpreted through the two-source color space.
        return new ImageTypeSpecifier(
            new ComponentColorModel(
                new com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colorspace.TwoSourceColorSpace(
                    colorSource, alphaSource
                ),
                false, false,
                ComponentColorModel.OPAQUE, DataBuffer.TYPE_BYTE),
            new PixelInterleavedSampleModel(
                DataBuffer.TYPE_BYTE, 1, 1,
                4,
                4,
                bandOffsetsRgba)
        );
    }

    public static ImageTypeSpecifier createGrayType()
    {
        return new ImageTypeSpecifier(
            new ComponentColorModel(
                new com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colorspace.GrayColorSpace(),
                false, false,
                ComponentColorModel.OPAQUE, DataBuffer.TYPE_BYTE),
            new PixelInterleavedSampleModel(
                DataBuffer.TYPE_BYTE, 1, 1,
                4,
                4,
                bandOffsetsRgba)
        );
    }

    public static ImageTypeSpecifier createIndexedType(int bitDepth, byte[] red, byte[] green, byte[] blue)
    {
        // Only 1, 4 and 8 are accepted on entry, although the size check below can still move
        // bitDepth to 2.
        if(bitDepth != 1 && bitDepth != 4 && bitDepth != 8)
        {
            throw new ArgumentOutOfRangeException("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
        }
        int desiredPaletteSize = 1 << bitDepth;
        byte[] newRed = red;
        byte[] newGreen = green;
        byte[] newBlue = blue;
        // Pad each color component that is shorter than the bit depth requires
        if (newRed.length < desiredPaletteSize)
        {
            // copyOf returns a new zero-filled array, so the caller's palettes are left untouched.
            // For example, 10 entries at bitDepth 4 grow to 16, with entries 10 to 15 black.
            newRed = Arrays.copyOf(newRed, desiredPaletteSize);
        }
        if (newGreen.length < desiredPaletteSize)
        {
            newGreen = Arrays.copyOf(newGreen, desiredPaletteSize);
        }
        if (newBlue.length < desiredPaletteSize)
        {
            newBlue = Arrays.copyOf(newBlue, desiredPaletteSize);
        }
        // After padding, every table is at least the desired size, so the longest one decides
        // whether any table is too long.
        int actualPaletteSize = Math.max(Math.max(newRed.length, newGreen.length), newBlue.length);
        if (actualPaletteSize > desiredPaletteSize)
        {
            // A larger palette of a standard size selects the matching bit depth; other sizes are cut to the desired size
            switch (actualPaletteSize)
            {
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
                    // This branch copies from the original arrays. For example, bitDepth 4 with
                    // 20-entry tables keeps entries 0 to 15 and leaves bitDepth at 4.
                    newRed = new byte[desiredPaletteSize];
                    System.arraycopy(red, 0, newRed, 0, Math.min(red.length, desiredPaletteSize));

                    newGreen = new byte[desiredPaletteSize];
                    System.arraycopy(green, 0, newGreen, 0, Math.min(green.length, desiredPaletteSize));

                    newBlue = new byte[desiredPaletteSize];
                    System.arraycopy(blue, 0, newBlue, 0, Math.min(blue.length, desiredPaletteSize));
                    break;
            }
            // The final resize to 1 << bitDepth evens out the tables. For example, after a switch
            // to bitDepth 8 with red at 256 entries and green padded to 16, green grows to 256
            // with zero entries.
            newRed = Arrays.copyOf(newRed, 1 << bitDepth);
            newGreen = Arrays.copyOf(newGreen, 1 << bitDepth);
            newBlue = Arrays.copyOf(newBlue, 1 << bitDepth);
        }

        return ImageTypeSpecifier.createIndexed(newRed, newGreen, newBlue, null, bitDepth, DataBuffer.TYPE_BYTE);
    }
}
