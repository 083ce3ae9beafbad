/*
 * Builds empty BufferedImages for a numeric pixel-format code, and tests whether an image has a
 * four-byte BGRA layout. createImageWithOptions checks the size first. It then compares the code
 * against a fixed set of values and sends each match to a dedicated builder: two builders use the
 * tables in Palettes and three use this package's 16-bit color models. Any other code becomes a
 * standard BufferedImage whose type comes from PixelFormatUtils. Images built on the custom color
 * models report TYPE_CUSTOM, so PixelConverter reads and writes them one pixel at a time through
 * their color model.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.images;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.palettes.Palettes;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixelformats.PixelFormatUtils;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class BufferedImageFactory
{
    /**
     * Band offsets for a ComponentSampleModel: entry i is the byte position of band i within a
     * pixel. Red (band 0) therefore sits at byte 2 and blue (band 2) at byte 0, giving the memory
     * order blue, green, red, alpha.
     */
    public static final int[] BGRA_BAND_OFFSETS = new int[] { 2, 1, 0, 3 };

    /// <summary>
    /// Creates the image with specified pixel format.
    /// </summary>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="pixelFormat">The pixel format.</param>
    /// <returns>New empty image with specified parameters.</returns>
    /// <exception cref="InvalidParameterException2">Width or height is less or equal to zero.</exception>
    public static BufferedImage createImage(int width, int height, int pixelFormat)
    {
        return createImageWithOptions(width, height, pixelFormat, false);
    }

    /**
     * hasTransparentColor matters only for the code routed to createAlphaImage; every other code
     * ignores it.
     */
    public static BufferedImage createImageWithOptions(int width, int height, int pixelFormat, boolean hasTransparentColor)
    {
        if (width <= 0 || height <= 0)
        {
            throw new InvalidParameterException2("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
        }

        // type and bits are looked up before any code comparison, so this lookup runs even for
        // codes that a dedicated builder handles. Only the two indexed builders and the final
        // fallback use these values.
        final int type = PixelFormatUtils.toBufferedImageType(pixelFormat);
        final int bits = PixelFormatUtils.getBitsPerPixel(pixelFormat);

        if (pixelFormat == 1060876)
        {
            return createRgb48Image(width, height);
        }

        if (pixelFormat == 3424269)
        {
            return createRgba64Image(width, height);
        }

        if (pixelFormat == 1851406)
        {
            return createArgb64Image(width, height);
        }

        if (pixelFormat == 397319)
        {
            return createRgb555Image(width, height);
        }

        if (pixelFormat == 139273)
        {
            return createIntRgbImage(width, height);
        }

        if (pixelFormat == 2498570)
        {
            return createAlphaImage(width, height, hasTransparentColor);
        }

        if (pixelFormat == 925707)
        {
            return createBinaryImage(width, height);
        }

        if (pixelFormat == 198659)
        {
            return createIndexed256Image(width, height, type, bits);
        }

        if (pixelFormat == 197634)
        {
            return createIndexed16Image(width, height, type, bits);
        }

        return new BufferedImage(width, height, type);
    }

    public static BufferedImage createIndexed16Image(int width, int height, int type, int bits)
    {
        // The palette is an int array and hasalpha is true, so each PALETTE_16 entry is read as
        // packed ARGB, including its alpha byte. trans -1 sets no extra transparent index. The bit
        // depth comes from the caller, while the table stays at 16 entries.
        IndexColorModel indexColorModel = new IndexColorModel(bits, 16, Palettes.PALETTE_16, 0, true, -1, DataBuffer.TYPE_BYTE);
        return new BufferedImage(width, height, type, indexColorModel);
    }

    public static BufferedImage createIndexed256Image(int width, int height, int type, int bits)
    {
        IndexColorModel indexColorModel = new IndexColorModel(bits, 256, Palettes.PALETTE_256, 0, true, -1, DataBuffer.TYPE_BYTE);
        return new BufferedImage(width, height, type, indexColorModel);
    }

    /// <summary>
    /// Creates a 16 bit <see cref="BufferedImage" /> using <see cref="DirectColorModel" />
    /// </summary>
    /// <param name="width">The width of the image</param>
    /// <param name="height">The height of the image</param>
    /// <returns>The image created</returns>
    public static BufferedImage createRgb555Image(int width, int height)
    {
        // DirectColorModel takes each component's position and width from its mask. 0x7C00 covers
        // bits 10 to 14 (five bits of red), 0x03E0 covers bits 5 to 9, 0x001F covers bits 0 to 4,
        // and 0x8000 gives alpha the single top bit.
        int colorRed = 0x7C00;
        int colorGreen = 0x03E0;
        int colorBlue = 0x001F;
        int colorAlpha = 0x8000;
        final ColorModel colorModel = new DirectColorModel(16, colorRed, colorGreen, colorBlue, colorAlpha);

        final WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);

        return new BufferedImage(colorModel, raster, false, null);
    }

    private static BufferedImage createIntRgbImage(int width, int height)
    {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createAlphaImage(int width, int height, boolean isTransparent)
    {
        // true gives TYPE_INT_ARGB and false gives TYPE_4BYTE_ABGR. PixelConverter reads the first
        // with a straight int copy and the second by reordering the bytes A, B, G, R.
        int type = isTransparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR;
        return new BufferedImage(width, height, type);
    }

    /// <summary>
    /// Returns flag that indicates whether specified <paramref name="image"/> has 4 channel 8 bit BGRA
    /// format.
    /// </summary>
    /// <param name="image">Image to check.</param>
    /// <returns><value>True</value> if image has BGRA-8888 format, otherwise - <value>false</value>.</returns>
    public static boolean isBgra8888Image(BufferedImage image)
    {
        // A BufferedImage whose layout matches no standard type reports TYPE_CUSTOM, so any other
        // type code is rejected at once.
        if (image.getType() != BufferedImage.TYPE_CUSTOM)
        {
            return false;
        }

        // These instanceof checks run before the casts below, so images with packed or indexed
        // models return false instead of throwing ClassCastException.
        if (!(image.getColorModel() instanceof ComponentColorModel))
        {
            return false;
        }

        if (!(image.getSampleModel() instanceof ComponentSampleModel))
        {
            return false;
        }

        final ComponentColorModel colorModel = (ComponentColorModel) image.getColorModel();
        final ComponentSampleModel sampleModel = (ComponentSampleModel) image.getSampleModel();

        // All five conditions must hold. An image with the same four byte components in RGBA order
        // (offsets 0, 1, 2, 3) still returns false.
        return (colorModel.getNumComponents() == 4)
                && Arrays.equals(colorModel.getComponentSize(), new int[] { 8, 8, 8, 8 })
                && (colorModel.getTransferType() == DataBuffer.TYPE_BYTE)
                && (sampleModel.getTransferType() == DataBuffer.TYPE_BYTE)
                && Arrays.equals(sampleModel.getBandOffsets(), BGRA_BAND_OFFSETS);
    }

    private static BufferedImage createBinaryImage(int width, int height)
    {
        // TYPE_4BYTE_ABGR_PRE is in PixelConverter's generic group, so this image's pixels pass
        // through its color model one at a time.
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage createRgb48Image(int width, int height)
    {
        // The raster comes from the color model itself, so it always has the interleaved 16-bit
        // layout that the model's getters expect.
        final ColorModel colorModel = new Rgb48ColorModel();
        final WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createRgba64Image(int width, int height)
    {
        final ColorModel colorModel = new RgbaColorModel();
        final WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createArgb64Image(int width, int height)
    {
        final ColorModel colorModel = new ArgbColorModel();
        final WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }
}
