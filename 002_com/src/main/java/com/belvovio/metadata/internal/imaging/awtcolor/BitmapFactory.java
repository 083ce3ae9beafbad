/*
 * Creates empty BufferedImages of a given size for a numeric image format code.
 * createBufferedImageOfType checks the size, asks BaseImage for the AWT image type and channel
 * bits, then routes nine exact codes to dedicated builders and any other code to a plain
 * BufferedImage of the mapped type. The 16-bit builders take their raster from a custom
 * ColorModel, the indexed ones wrap shared RowGrid palettes, and isBgra recognises byte images
 * stored as blue, green, red, alpha.
 */
package com.belvovio.metadata.internal.imaging.awtcolor;

import com.belvovio.metadata.internal.core.imaging.awt.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.awt.internal.imageformat.BaseImage;
import com.belvovio.metadata.internal.core.imaging.awt.internal.palette.RowGrid;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class BitmapFactory {

    /**
     * Passes alpha false, so the ARGB branch yields TYPE_4BYTE_ABGR rather than TYPE_INT_ARGB.
     */
    public static BufferedImage createBufferedImage(int width, int height, int imageFormat) {
        return createBufferedImageOfType(width, height, imageFormat, false);
    }

    public static BufferedImage createBufferedImageOfType(int width, int height, int imageFormat, boolean alpha) {
        if (width <= 0 || height <= 0)
            throw new ArgumentException("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");

        // Zero or negative sizes have already thrown. The type and bit count are used only by the
        // two indexed builders and the final fallback.
        int imageType = BaseImage.toImageType(imageFormat);
        int sampleSize = BaseImage.getChannelBits(imageFormat);

        if (imageFormat == 1060876)
            return createRgb48Image(width, height);
        else if (imageFormat == 3424269)
            return createRgba64Image(width, height);
        else if (imageFormat == 1851406)
            return createRgba64OpaqueImage(width, height);
        else if (imageFormat == 397319)
            return createRgb16Image(width, height);
        else if (imageFormat == 139273)
            return createIntRgbImage(width, height);
        else if (imageFormat == 2498570)
            return createArgbImage(width, height, alpha);
        else if (imageFormat == 925707)
            return createArgbPreImage(width, height);
        else if (imageFormat == 198659)
            return createIndexed256Image(width, height, imageType, sampleSize);
        else if (imageFormat == 197634)
            return createIndexed16Image(width, height, imageType, sampleSize);

        return new BufferedImage(width, height, imageType);
    }

    /**
     * Band i sits at byte offset bgraBandOffsets[i]: red at 2, green at 1, blue at 0, alpha at 3,
     * so each pixel's bytes read B, G, R, A.
     */
    public static final int[] bgraBandOffsets = new int[]{2, 1, 0, 3};

    public static BufferedImage createIndexed16Image(int width, int height, int imageType, int sampleSize) {
        // 0xFFFFFFFF is -1 as an int, so no index is transparent. With hasalpha true, each entry's
        // alpha comes from the high byte of its palette int, and transfer type 0 is
        // DataBuffer.TYPE_BYTE.
        IndexColorModel cm = new IndexColorModel(sampleSize, 16, RowGrid.palette16, 0, true, 0xFFFFFFFF, 0);

        return new BufferedImage(width, height, imageType, cm);
    }

    public static BufferedImage createIndexed256Image(int width, int height, int imageType, int sampleSize) {
        IndexColorModel cm = new IndexColorModel(sampleSize, 256, RowGrid.palette256, 0, true, 0xFFFFFFFF, 0);

        return new BufferedImage(width, height, imageType, cm);
    }

    // 16-bit colour: 5-5-5 RGB with a 1-bit alpha
    public static BufferedImage createRgb16Image(int width, int height) {
        // In hex: red 0x7C00 (bits 10 to 14), green 0x03E0 (bits 5 to 9), blue 0x001F (bits 0 to
        // 4), alpha 0x8000 (bit 15).
        int bitMaskRed = 31744;
        int bitMaskGreen = 992;
        int bitMaskBlue = 31;
        int bitMaskAlpha = 32768;

        ColorModel cm = new DirectColorModel(16, bitMaskRed, bitMaskGreen, bitMaskBlue, bitMaskAlpha);
        // Taking the raster from the model keeps its packed 16-bit layout consistent with these
        // masks.
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    private static BufferedImage createIntRgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createArgbImage(int width, int height, boolean alpha) {
        // Both types carry alpha; true packs a pixel into one int, false into four bytes.
        int imageType = alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR;
        return new BufferedImage(width, height, imageType);
    }

    public static boolean isBgra(BufferedImage bimg) {
        // Predefined types report their own constant, so only TYPE_CUSTOM images reach the layout
        // checks.
        if (bimg.getType() == BufferedImage.TYPE_CUSTOM && bimg.getColorModel() instanceof ComponentColorModel && bimg.getSampleModel() instanceof ComponentSampleModel) {
            ComponentColorModel cm = (ComponentColorModel) bimg.getColorModel();
            if (cm.getNumComponents() == 4
                    && Arrays.equals(cm.getComponentSize(), new int[]{8, 8, 8, 8})
                    && cm.getTransferType() == DataBuffer.TYPE_BYTE) {

                ComponentSampleModel sm = (ComponentSampleModel) bimg.getSampleModel();
                // The final test is byte order: offsets {0, 1, 2, 3} (R, G, B, A) fail, while {2,
                // 1, 0, 3} succeed.
                if (sm.getTransferType() == DataBuffer.TYPE_BYTE
                        && Arrays.equals(sm.getBandOffsets(), bgraBandOffsets)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static BufferedImage createArgbPreImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage createRgb48Image(int width, int height) {
        // The model builds its own interleaved ushort raster: three 16-bit samples per pixel, no
        // alpha.
        ColorModel cm = new Rgb48ColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    public static BufferedImage createRgba64Image(int width, int height) {
        ColorModel cm = new Rgba64ColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    public static BufferedImage createRgba64OpaqueImage(int width, int height) {
        ColorModel cm = new Rgba64OpaqueColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }
}
