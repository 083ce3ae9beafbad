/*
 * Builds empty BufferedImage instances from an integer pixel format code. createImageWithOptions
 * first rejects sizes that are not positive, then compares the code against a fixed set of values.
 * Several codes lead to a custom color model whose own createCompatibleWritableRaster supplies the
 * raster, and two lead to palette-based images. Every other code becomes a standard BufferedImage
 * of the type that AbstractImage derives from the code. createImage makes the same call with
 * preferIntArgb set to false.
 */
package com.belvovio.metadata.internal.c.a.b.internal.imaging;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.color.tableReader;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.images.AbstractImage;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

public class BitmapFactory {
    public static final int[] bandOrder = {2, 1, 0, 3};

    public static BufferedImage createImage(int width, int height, int pixelFormat) {
        // Passing false means the code routed to createAlphaOrRgbImage yields a 4-byte ABGR image
        // rather than an int ARGB one.
        return createImageWithOptions(width, height, pixelFormat, false);
    }

    public static BufferedImage createImageWithOptions(int width, int height, int pixelFormat, boolean preferIntArgb) {
        // Both dimensions are checked before any format work, so width 0 with height 10 throws
        // ArgumentException even for a valid code.
        if (width > 0 && height > 0) {
            // imageType and bits are computed on every call but only the two indexed branches and
            // the final default use them.
            int imageType = AbstractImage.getFormatFromCode(pixelFormat);
            int bits = AbstractImage.extractHighByte(pixelFormat);
            // Pixel formats with a special layout get their own color model; the rest map to a plain image type.
            if (pixelFormat == 1060876) {
                return createRgb48Image(width, height);
            } else if (pixelFormat == 3424269) {
                return createRgba64Image(width, height);
            } else if (pixelFormat == 1851406) {
                return createAlternateRgbaImage(width, height);
            } else if (pixelFormat == 397319) {
                return createArgb1555Image(width, height);
            } else if (pixelFormat == 139273) {
                return createGrayImage(width, height);
            } else if (pixelFormat == 2498570) {
                return createAlphaOrRgbImage(width, height, preferIntArgb);
            } else if (pixelFormat == 925707) {
                return createAbgrPremultipliedImage(width, height);
            } else {
                // Any code not matched above is passed straight to the BufferedImage constructor
                // as the type from getFormatFromCode, which throws IllegalArgumentException if
                // that value is not a known BufferedImage type.
                return pixelFormat == 198659 ? createIndexedImage256(width, height, imageType, bits) : (pixelFormat == 197634 ? createIndexedImage16(width, height, imageType, bits) : new BufferedImage(width, height, imageType));
            }
        } else {
            throw new ArgumentException("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
        }
    }

    public static BufferedImage createIndexedImage16(int width, int height, int imageType, int bits) {
        // Reads 16 packed ARGB entries from tableReader.palette16 starting at index 0. Alpha comes
        // from each entry, there is no single transparent index (-1), and the transfer type is 0
        // (TYPE_BYTE).
        return new BufferedImage(width, height, imageType, new IndexColorModel(bits, 16, tableReader.palette16, 0, true, -1, 0));
    }

    public static BufferedImage createIndexedImage256(int width, int height, int imageType, int bits) {
        // Same as the 16-entry variant but with 256 entries taken from tableReader.palette256.
        return new BufferedImage(width, height, imageType, new IndexColorModel(bits, 256, tableReader.palette256, 0, true, -1, 0));
    }

    public static BufferedImage createArgb1555Image(int width, int height) {
        // The masks are 0x7C00, 0x03E0 and 0x001F for red, green and blue, and 0x8000 for alpha,
        // giving five bits per colour and one alpha bit in a 16-bit pixel.
        ColorModel model = new DirectColorModel(16, 31744, 992, 31, 32768);
        WritableRaster raster = model.createCompatibleWritableRaster(width, height);
        // The raster comes from the model itself so that its layout matches. Alpha is not
        // premultiplied and no properties are attached.
        return new BufferedImage(model, raster, false, null);
    }

    private static BufferedImage createGrayImage(int width, int height) {
        // Type 1 is BufferedImage.TYPE_INT_RGB.
        return new BufferedImage(width, height, 1);
    }

    private static BufferedImage createAlphaOrRgbImage(int width, int height, boolean preferIntArgb) {
        // Type 2 is TYPE_INT_ARGB and type 6 is TYPE_4BYTE_ABGR.
        return new BufferedImage(width, height, preferIntArgb ? 2 : 6);
    }

    private static BufferedImage createAbgrPremultipliedImage(int width, int height) {
        // Type 7 is TYPE_4BYTE_ABGR_PRE, with alpha premultiplied into the colour bytes.
        return new BufferedImage(width, height, 7);
    }

    public static BufferedImage createRgb48Image(int width, int height) {
        // The default Rgb48ColorModel uses ushort samples, so the raster holds three 16-bit values
        // per pixel.
        ColorModel model = new Rgb48ColorModel();
        WritableRaster raster = model.createCompatibleWritableRaster(width, height);
        return new BufferedImage(model, raster, false, null);
    }

    public static BufferedImage createRgba64Image(int width, int height) {
        ColorModel model = new Rgba64ColorModel();
        WritableRaster raster = model.createCompatibleWritableRaster(width, height);
        return new BufferedImage(model, raster, false, null);
    }

    public static BufferedImage createAlternateRgbaImage(int width, int height) {
        ColorModel model = new ClutBase();
        WritableRaster raster = model.createCompatibleWritableRaster(width, height);
        return new BufferedImage(model, raster, false, null);
    }
}
