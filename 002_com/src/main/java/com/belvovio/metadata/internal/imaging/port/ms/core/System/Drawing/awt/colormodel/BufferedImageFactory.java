/*
 * Builds AWT BufferedImage instances for a numeric pixel format code. createImageForFormat rejects
 * non-positive sizes, asks Dimensions for a fallback image type and bit depth, then compares the
 * code against a fixed set of values. Each value in that set goes to one builder: custom
 * 16-bit-per-sample color models, a 5-5-5 direct model, standard ARGB types, or indexed models
 * with palettes from PixelFormats. Any other code gets a plain BufferedImage of the type
 * Dimensions returned. The 48- and 64-bit builders take their raster from the color model itself,
 * so the sample layout lives in those model classes.
 */
package com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colormodel;

import com.belvovio.metadata.internal.imaging.port.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.port.ms.System.Drawing.Dimensions;
import com.belvovio.metadata.internal.imaging.port.ms.System.Drawing.Imaging.PixelFormats;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

public class BufferedImageFactory {

    /**
     * Passes withAlpha as false, so the ARGB format code yields TYPE_4BYTE_ABGR rather than
     * TYPE_INT_ARGB.
     */
    public static BufferedImage createBufferedImage(int width, int height, int pixelFormat) {
        return createImageForFormat(width, height, pixelFormat, false);
    }

    public static BufferedImage createImageForFormat(int width, int height, int pixelFormat, boolean withAlpha) {
        if (width <= 0 || height <= 0)
            throw new ArgumentException("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");

        // Both values are computed for every code, but only the indexed builders and the final
        // fallback use them.
        int bufferedImageType = Dimensions.toBufferedImageType(pixelFormat);
        int bitDepth = Dimensions.getBitsPerPixel(pixelFormat);

        if (pixelFormat == 1060876) {
            return createRgb48Image(width, height);
        } else if (pixelFormat == 3424269) {
            return createRgba64Image(width, height);
        } else if (pixelFormat == 1851406) {
            return createRgba64PremultipliedImage(width, height);
        } else if (pixelFormat == 397319) {
            return createRgb555Image(width, height);
        } else if (pixelFormat == 139273) {
            return createRgbImage(width, height);
        } else if (pixelFormat == 2498570) {
            return createArgbImage(width, height, withAlpha);
        } else if (pixelFormat == 925707) {
            return createPremultipliedArgbImage(width, height);
        } else if (pixelFormat == 198659){
            return createIndexed256Image(width, height, bufferedImageType, bitDepth);
        } else if (pixelFormat == 197634){
            return createIndexed16Image(width, height, bufferedImageType, bitDepth);
        } else {
            return new BufferedImage(width, height, bufferedImageType);
        }
    }

    public static final int[] bandOrderBgra = new int[]{2, 1, 0, 3};

    public static BufferedImage createIndexed16Image(int width, int height, int bufferedImageType, int bitDepth) {
        // Because hasalpha is true, the int palette is read as packed ARGB, and a trans value of
        // -1 marks no transparent index. With TYPE_BYTE data, BufferedImage accepts this model
        // only when bufferedImageType is TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED.
        IndexColorModel indexColorModel = new IndexColorModel(bitDepth, 16, PixelFormats.palette16, 0, true, -1, DataBuffer.TYPE_BYTE);

        return new BufferedImage(width, height, bufferedImageType, indexColorModel);
    }

    public static BufferedImage createIndexed256Image(int width, int height, int bufferedImageType, int bitDepth) {
        IndexColorModel indexColorModel = new IndexColorModel(bitDepth, 256, PixelFormats.palette256,  0, true, -1, DataBuffer.TYPE_BYTE);

        return new BufferedImage(width, height, bufferedImageType, indexColorModel);
    }

    public static BufferedImage createRgb555Image(int width, int height) {
        // The masks give 5 bits each to red (bits 10-14), green (5-9) and blue (0-4), with bit 15
        // as a one-bit alpha. For example, 0x7FFF is white with alpha 0, and 0xFFFF is the same
        // white, opaque.
        ColorModel colorModel = new DirectColorModel(16, 0x7c00, 0x3e0, 31, 0x8000);
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    private static BufferedImage createRgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createArgbImage(int width, int height, boolean withAlpha) {
        // When withAlpha is true the image packs ARGB into ints; otherwise each pixel is four
        // interleaved bytes in ABGR order, which also carry alpha.
        return new BufferedImage(width, height, withAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR);
    }

    private static BufferedImage createPremultipliedArgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
    }

    public static BufferedImage createRgb48Image(int width, int height) {
        ColorModel colorModel = new Rgb48ColorModel();
        // The raster comes from Rgb48ColorModel's override, so its three-short interleaved layout
        // matches what that model reads.
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createRgba64Image(int width, int height) {
        ColorModel colorModel = new Rgba64ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createRgba64PremultipliedImage(int width, int height) {
        ColorModel colorModel = new Rgba64PremultipliedColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }
}
