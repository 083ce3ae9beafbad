/*
 * Builds empty BufferedImage instances from a numeric pixel-format code. createImageOfType is the
 * single dispatch point: it validates the size, resolves an AWT image type and a bit depth through
 * Bitmap, then compares the code against a fixed set of values. Each matching value goes to a
 * builder that sets up its own colour model, raster or palette. Codes that match none fall through
 * to a plain BufferedImage of the resolved type. isBgraPixelLayout is a separate check that
 * recognises custom byte images whose bands sit in memory as blue, green, red, alpha.
 */
package com.belvovio.metadata.internal.c.a.e.internal.imaging;

import com.belvovio.metadata.internal.mime.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.mime.internal.palettes.PaletteTables;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class BitmapFactory {
    /**
     * Band offsets for an interleaved four-byte pixel: the first colour band sits at byte 2, the
     * second at byte 1, the third at byte 0 and alpha at byte 3, so memory order is blue, green,
     * red, alpha; isBgraPixelLayout compares against exactly this array.
     */
    public static final int[] bgraBandOffsets = {2, 1, 0, 3};

    /**
     * Passes the flag as false, so the alpha format code yields TYPE_4BYTE_ABGR rather than
     * TYPE_INT_ARGB.
     */
    public static BufferedImage createImage(int width, int height, int pixelFormat) {
        return createImageOfType(width, height, pixelFormat, false);
    }

    public static BufferedImage createImageOfType(int width, int height, int argbSize, boolean isGIF) {
        // Zero or negative sizes are rejected before any format lookup, so every builder below can
        // assume a positive width and height.
        if (width <= 0 || height <= 0)
            throw new ArgumentException("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");

        // Both values are resolved up front but are only used by the two indexed builders and the
        // fallback at the end.
        int imageType = Bitmap.getImageType(argbSize);
        int bitsPerPixel = Bitmap.getBitsPerPixel(argbSize);
        // Each code is matched exactly and returns at once; since the values are distinct, the
        // order of these checks does not change the result.
        if (argbSize == 1060876)
            return createRgb48Image(width, height);
        if (argbSize == 3424269)
            return createRgba64Image(width, height);
        if (argbSize == 1851406)
            return createArgbImage(width, height);
        if (argbSize == 397319)
            return createRgb555Image(width, height);
        if (argbSize == 139273)
            return createRgbImage(width, height);
        // The flag picks an int-packed ARGB layout when true and a byte-interleaved ABGR layout
        // when false.
        if (argbSize == 2498570)
            return createAlphaImage(width, height, isGIF);
        if (argbSize == 925707)
            return createPremultipliedImage(width, height);
        // For both indexed codes the resolved imageType must be TYPE_BYTE_BINARY or
        // TYPE_BYTE_INDEXED, because the BufferedImage constructor taking an IndexColorModel
        // throws IllegalArgumentException for any other type.
        if (argbSize == 198659)
            return createIndexed256Image(width, height, imageType, bitsPerPixel);
        if (argbSize == 197634)
            return createIndexed16Image(width, height, imageType, bitsPerPixel);

        // Fallback for every other code; the constructor throws IllegalArgumentException if
        // imageType is TYPE_CUSTOM or not a predefined type.
        return new BufferedImage(width, height, imageType);
    }

    public static BufferedImage createIndexed16Image(int width, int height, int imageType, int bitsPerPixel) {
        // Takes 16 palette entries from PaletteTables starting at entry 0; hasalpha true lets each
        // entry carry its own alpha, and a transparent index of -1 marks no entry as transparent.
        IndexColorModel colorModel = new IndexColorModel(bitsPerPixel, 16, PaletteTables.palette16, 0, true, -1, DataBuffer.TYPE_BYTE);
        return new BufferedImage(width, height, imageType, colorModel);
    }

    public static BufferedImage createIndexed256Image(int width, int height, int imageType, int bitsPerPixel) {
        // Same construction as the 16-colour case but with 256 entries, so the palette must supply
        // at least 256 of them.
        IndexColorModel colorModel = new IndexColorModel(bitsPerPixel, 256, PaletteTables.palette256, 0, true, -1, DataBuffer.TYPE_BYTE);
        return new BufferedImage(width, height, imageType, colorModel);
    }

    public static BufferedImage createRgb555Image(int width, int height) {
        int bits = 16;
        int aMask = 0x8000; //most significant bit: 1000_0000_0000_0000
        int rMask = 0x7C00; //                         0111_1100_0000_0000
        int gMask = 0x03E0; //                         0000_0011_1110_0000
        int bMask = 0x001F; //                         0000_0000_0001_1111 least significant bit
        // The top bit is alpha and each colour gets five bits, so 0xFFFF decodes to opaque white
        // with red, green and blue all 31, and 0x7C00 to fully transparent full red.
        ColorModel cm = new DirectColorModel(bits, rMask, gMask, bMask, aMask);
        // The raster comes from the colour model so its sample model matches the masks; false
        // marks the data as not premultiplied.
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    private static BufferedImage createRgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createAlphaImage(int width, int height, boolean isGif87A) {
        return new BufferedImage(width, height, isGif87A ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR);
    }

    public static boolean isBgraPixelLayout(BufferedImage image) {
        // Predefined types are never reported, even TYPE_4BYTE_ABGR, because only custom images
        // pass this first test.
        if (image.getType() != BufferedImage.TYPE_CUSTOM) return false;
        ColorModel cm = image.getColorModel();
        if (!(cm instanceof ComponentColorModel)) return false;
        SampleModel sm = image.getSampleModel();
        if (!(sm instanceof ComponentSampleModel)) return false;
        ComponentColorModel ccm = (ComponentColorModel) cm;
        ComponentSampleModel csm = (ComponentSampleModel) sm;

        // Requires exactly four 8-bit components stored as bytes with band offsets 2, 1, 0, 3; an
        // image with offsets 0, 1, 2, 3 or with 16-bit samples returns false.
        return (ccm.getNumComponents() == 4
                && Arrays.equals(ccm.getComponentSize(), new int[]{8, 8, 8, 8})
                && ccm.getTransferType() == DataBuffer.TYPE_BYTE
                && csm.getTransferType() == DataBuffer.TYPE_BYTE
                && Arrays.equals(csm.getBandOffsets(), bgraBandOffsets));
    }

    private static BufferedImage createPremultipliedImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage createRgb48Image(int width, int height) {
        // The colour model supplies the raster itself: three unsigned 16-bit samples per pixel,
        // interleaved.
        ColorModel colorModel = new Rgb48ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createRgba64Image(int width, int height) {
        ColorModel colorModel = new Rgba64ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createArgbImage(int width, int height) {
        // The raster is created by the ClutBase model, so its layout is whatever that model's
        // createCompatibleWritableRaster returns.
        ColorModel colorModel = new ClutBase();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }
}
