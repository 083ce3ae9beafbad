/*
 * Builds ImageTypeSpecifier objects describing pixel layouts: a grey palette, 48- and 64-bit
 * ushort RGB(A), four-byte layouts over a profile-based or YCCK colour space, and RGB palettes.
 * Each specifier pairs a colour model with a 1x1 interleaved sample model that only records band
 * count and offsets. createIndexedType reconciles a declared bit depth with palette arrays of
 * other lengths. It pads short arrays with zeros, and for long ones it either raises the depth or
 * truncates.
 */
package com.belvovio.metadata.internal.imaging.awtcolor;

import com.belvovio.metadata.internal.core.imaging.awt.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.streams2.internal.colorprofile.ColorProfileHolder;
import com.belvovio.metadata.internal.core.imaging.awt.internal.colorspace.ProfileColorSpace;
import com.belvovio.metadata.internal.core.imaging.awt.internal.colorspace.YcckColorSpace;

import java.awt.Transparency;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeFactory {

    public static final int[] rgbaBandOffsets = new int[]{0, 1, 2, 3};

    /**
     * Spreads 2^bitDepth levels evenly over 0..255 with integer division, e.g. bitDepth 2 gives 0,
     * 85, 170, 255. bitDepth 0 makes count - 1 zero and throws ArithmeticException; 255 is stored
     * as the signed byte -1.
     */
    public static byte[] createGrayLevels(int bitDepth) {
        int count = 1 << bitDepth;
        byte[] levels = new byte[count];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = (byte) (i * 255 / (count - 1));
        }
        return levels;
    }

    public static ImageTypeSpecifier createGrayscaleIndexedType(int bitDepth) {
        byte[] levels = createGrayLevels(bitDepth);
        // gray-scale palette without an alpha table
        ImageTypeSpecifier imageTypeSpecifier = ImageTypeSpecifier.createIndexed(levels, levels, levels, null, bitDepth,
                bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
        return imageTypeSpecifier;
    }

    public static ImageTypeSpecifier createRgb48Type() {
        ColorModel cm = new Rgb48ColorModel();
        // Width 1 with pixel and row stride 3 describes one pixel of three ushort samples at
        // offsets 0, 1, 2.
        SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 3, 3, Rgb48ColorModel.rgbBandOffsets);
        return new ImageTypeSpecifier(cm, sm);
    }

    public static ImageTypeSpecifier createRgba64Type() {
        ColorModel cm = new Rgba64ColorModel();
        SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba64ColorModel.rgbaBandOffsets);
        return new ImageTypeSpecifier(cm, sm);
    }

    public static ImageTypeSpecifier createRgba64OpaqueType() {
        ColorModel cm = new Rgba64OpaqueColorModel();
        SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba64ColorModel.rgbaBandOffsets);
        return new ImageTypeSpecifier(cm, sm);
    }

    public static ImageTypeSpecifier createCustomComponentType(ColorProfileHolder profile, ColorProfileHolder srgb) {
        ProfileColorSpace cs = new ProfileColorSpace(profile, srgb);
        // The four-band sample model below fits only if the profile colour space has four
        // components, since without alpha ComponentColorModel has one component per colour-space
        // component.
        ColorModel cm = new ComponentColorModel(cs, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, rgbaBandOffsets);
        return new ImageTypeSpecifier(cm, sm);
    }

    public static ImageTypeSpecifier createDefaultComponentType() {
        ColorModel cm = new ComponentColorModel(new YcckColorSpace(), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, rgbaBandOffsets);
        return new ImageTypeSpecifier(cm, sm);
    }

    public static ImageTypeSpecifier createIndexedType(int bitDepth, byte[] r, byte[] g, byte[] b) {
        // Only 1, 4 and 8 pass here; depth 2 can still result below when a 4-entry palette comes
        // with depth 1.
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8)
            throw new ArgumentException2("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);

        int estimatedBitDepth1 = 1 << bitDepth;
        byte[] rr = r;
        byte[] gg = g;
        byte[] bb = b;

        // Short arrays are zero-padded, so missing entries are black: depth 4 with 3 red values
        // gives 16 red entries, 13 of them zero. The caller's arrays are never changed.
        if (rr.length < estimatedBitDepth1)
            rr = Arrays.copyOf(rr, estimatedBitDepth1);
        if (gg.length < estimatedBitDepth1)
            gg = Arrays.copyOf(gg, estimatedBitDepth1);
        if (bb.length < estimatedBitDepth1)
            bb = Arrays.copyOf(bb, estimatedBitDepth1);

        // a palette longer than the bit depth allows: adjust the bit depth or truncate the palette
        int maxLength = Math.max(Math.max(rr.length, gg.length), bb.length);
        // Lengths 2, 4, 16 and 256 pick the matching depth, e.g. depth 4 with 256 entries becomes
        // depth 8. Any other length, say 20 at depth 4, keeps the depth and the first 16 entries
        // of each original array.
        if (maxLength > estimatedBitDepth1) {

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
                    rr = new byte[estimatedBitDepth1];
                    System.arraycopy(r, 0, rr, 0, Math.min(r.length, estimatedBitDepth1));
                    gg = new byte[estimatedBitDepth1];
                    System.arraycopy(g, 0, gg, 0, Math.min(g.length, estimatedBitDepth1));
                    bb = new byte[estimatedBitDepth1];
                    System.arraycopy(b, 0, bb, 0, Math.min(b.length, estimatedBitDepth1));
                    break;
            }
            // Brings all three arrays to exactly 2^bitDepth entries, since they can still differ,
            // e.g. one of 256 and two padded to 16 all end at 256.
            rr = Arrays.copyOf(rr, 1 << bitDepth);
            gg = Arrays.copyOf(gg, 1 << bitDepth);
            bb = Arrays.copyOf(bb, 1 << bitDepth);
        }

        return ImageTypeSpecifier.createIndexed(rr, gg, bb, null, bitDepth, DataBuffer.TYPE_BYTE);
    }
}
