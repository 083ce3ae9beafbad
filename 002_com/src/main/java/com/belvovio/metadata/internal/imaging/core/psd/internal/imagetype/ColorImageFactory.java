/*
 * Builds empty BufferedImage objects from a packed pixel-format code, and checks whether an image
 * has one particular byte layout. createImageWithAlpha rejects bad sizes, then matches the code
 * against a fixed set of values. Each match goes to a dedicated builder. Any other code becomes a
 * standard BufferedImage type through ImageBase.toColorDepth. The 16-bit-per-channel builders wrap
 * the raster their own color model creates, while the others use JDK image types or RowGrid
 * palettes. Every method is static and keeps no state.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.imagetype;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.ImageBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.palette.RowGrid;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 *
 * 按像素格式创建图片对象
 */
public class ColorImageFactory {
    /**
     * Band offsets for byte pixels stored blue, green, red, alpha: red is read from byte 2, green
     * from byte 1, blue from byte 0 and alpha from byte 3 of each pixel.
     */
    public static final int[] BGRA_BAND_OFFSETS = new int[]{2, 1, 0, 3};


    /**
     * 创建一个图片对象
     * @param width 图片宽
     * @param height 图片高
     * @param format 图片格式
     */
    public static BufferedImage createImage(int width, int height, int format) {
        // With supportAlpha false, the shared 32-bit case gives a 4-byte ABGR image.
        return createImageWithAlpha(width, height, format, false);
    }


    /**
     * 创建一个图片对象
     * @param width 图片宽
     * @param height 图片高
     * @param format 图片格式
     */
    public static BufferedImage createImageWithAlpha(int width, int height, int format, boolean supportAlpha) {
        if (width > 0 && height > 0) {
            // Both values are derived for every code, although only the indexed builders and the
            // fallback use them.
            int colorDepth = ImageBase.toColorDepth(format);
            int colorMode = ImageBase.getHighByte(format);
            if (format == 1060876) {
                return ColorImageFactory.createRgb48Image(width, height);
            } else if (format == 3424269) {
                return ColorImageFactory.createRgba64Image(width, height);
            } else if (format == 1851406) {
                return ColorImageFactory.createAlternateImage(width, height);
            } else if (format == 397319) {
                return ColorImageFactory.createArgb1555Image(width, height);
            } else if (format == 139273) {
                return ColorImageFactory.createIntRgbImage(width, height);
            } else if (format == 2498570) {
                return ColorImageFactory.createArgbOrAbgrImage(width, height, supportAlpha);
            } else if (format == 925707) {
                return ColorImageFactory.createAbgrPremultipliedImage(width, height);
            } else if (format == 198659) {
                return ColorImageFactory.createIndexed256Image(width, height, colorDepth, colorMode);
            } else {
                // An unmatched code uses colorDepth as a BufferedImage type constant, so a derived
                // value that is not a valid type makes the JDK constructor throw
                // IllegalArgumentException.
                return format == 197634 ? ColorImageFactory.createIndexed16Image(width, height, colorDepth, colorMode) : new BufferedImage(width, height, colorDepth);
            }
        } else {
            throw new InvalidValueException("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
        }
    }


    /**
     * 创建一个16色索引的图片
     */
    public static BufferedImage createIndexed16Image(int width, int height, int colorDepth, int colorMode) {
        // The BufferedImage constructor that takes an IndexColorModel accepts only
        // TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED, so colorDepth must resolve to one of them.
        // colorMode gives the palette's bits per pixel, the entries are packed ARGB ints, and -1
        // marks no entry transparent.
        return new BufferedImage(width, height, colorDepth, new IndexColorModel(colorMode, 16, RowGrid.PALETTE_16, 0, true, -1, 0));
    }


    /**
     * 创建一个256色索引的图片
     */
    public static BufferedImage createIndexed256Image(int width, int height, int colorDepth, int colorMode) {
        return new BufferedImage(width, height, colorDepth, new IndexColorModel(colorMode, 256, RowGrid.PALETTE_256, 0, true, -1, 0));
    }


    /**
     * Packs one pixel into 16 bits: alpha in the top bit (0x8000), red in bits 10-14 (0x7C00),
     * green in bits 5-9 (0x03E0) and blue in bits 0-4 (0x001F). The raster comes from the model,
     * so its layout matches these masks.
     */
    public static BufferedImage createArgb1555Image(int width, int height) {
        int num1 = 32768;
        int num2 = 31744;
        int num3 = 992;
        int num4 = 31;
        ColorModel colorModel = new DirectColorModel(16, num2, num3, num4, num1);
        WritableRaster writableRaster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, writableRaster, false, null);
    }

    private static BufferedImage createIntRgbImage(int width, int height) {
        // Type 1 is TYPE_INT_RGB.
        return new BufferedImage(width, height, 1);
    }

    private static BufferedImage createArgbOrAbgrImage(int width, int height, boolean supportAlpha) {
        // supportAlpha true gives TYPE_INT_ARGB (2); false gives TYPE_4BYTE_ABGR (6).
        return new BufferedImage(width, height, supportAlpha ? 2 : 6);
    }

    /**
     * Returns true only for a TYPE_CUSTOM (0) image whose color model and sample model both use
     * byte transfer, with four 8-bit components in BGRA_BAND_OFFSETS order. The type test comes
     * first, so standard JDK types return false before any cast.
     */
    public static boolean isRgba8Image(BufferedImage bufferedImage) {
        if (bufferedImage.getType() == 0 && bufferedImage.getColorModel() instanceof ComponentColorModel && bufferedImage.getSampleModel() instanceof ComponentSampleModel) {
            ComponentColorModel colorModel = (ComponentColorModel) bufferedImage.getColorModel();
            ComponentSampleModel sampleModel = (ComponentSampleModel) bufferedImage.getSampleModel();
            return colorModel.getNumComponents() == 4 && Arrays.equals(colorModel.getComponentSize(), new int[]{8, 8, 8, 8}) && colorModel.getTransferType() == 0 && sampleModel.getTransferType() == 0 && Arrays.equals(sampleModel.getBandOffsets(), ColorImageFactory.BGRA_BAND_OFFSETS);
        } else {
            return false;
        }
    }

    private static BufferedImage createAbgrPremultipliedImage(int width, int height) {
        // Type 7 is TYPE_4BYTE_ABGR_PRE, with alpha already multiplied into the colours.
        return new BufferedImage(width, height, 7);
    }

    /**
     * The BufferedImage constructor accepts this raster because Rgb48ColorModel reports every
     * raster as compatible.
     */
    public static BufferedImage createRgb48Image(int width, int height) {
        ColorModel colorModel = new Rgb48ColorModel();
        WritableRaster writableRaster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, writableRaster, false, null);
    }

    public static BufferedImage createRgba64Image(int width, int height) {
        ColorModel colorModel = new Rgba64ColorModel();
        WritableRaster writableRaster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, writableRaster, false, null);
    }

    public static BufferedImage createAlternateImage(int width, int height) {
        ColorModel colorModel = new AlternateRgba64ColorModel();
        WritableRaster writableRaster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, writableRaster, false, null);
    }
}
