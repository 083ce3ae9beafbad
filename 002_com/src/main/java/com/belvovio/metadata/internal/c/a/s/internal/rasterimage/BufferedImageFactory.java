/*
 * Creates java.awt BufferedImage instances for an engine pixel-format code. createImageOfType
 * rejects non-positive sizes and then asks PixelFormatInfo for the standard BufferedImage type and
 * bit depth. It then compares the code against a fixed set of values. Those formats get a
 * dedicated color model or palette, and any other code falls back to the looked-up standard type.
 * The custom-model builders take their raster from the color model itself, so the sample layout
 * matches the model. hasBgraLayout is a separate check on an image that already exists.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rasterimage;

import com.belvovio.metadata.internal.imaging.engine.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.palette.PaletteTables;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformat.PixelFormatInfo;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class BufferedImageFactory {

    public static BufferedImage createImage(int width, int height, int pixelFormat) {
        return createImageOfType(width, height, pixelFormat, false);
    }

    public static BufferedImage createImageOfType(int width, int height, int pixelFormat, boolean premultiplied) {
        // The size check runs before any lookup. A width or height of 0 or less throws
        // ArgumentException, and the message carries both values, for example "width[0] or
        // height[5]".
        if (width <= 0 || height <= 0) {
            throw new ArgumentException("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
        }

        // Both values are looked up for every code, but only the two indexed branches and the
        // final fallback use them. The dedicated builders ignore them.
        int bufferedType = PixelFormatInfo.toBufferedImageType(pixelFormat);
        int indexedBits = PixelFormatInfo.getBitsPerPixel(pixelFormat);

        // Pixel formats that need a dedicated image layout
        if (pixelFormat == 1060876) {
            return createRgb16Image(width, height);
        }
        if (pixelFormat == 3424269) {
            return createRgba16Image(width, height);
        }
        if (pixelFormat == 1851406) {
            return createCustomRgbaImage(width, height);
        }
        if (pixelFormat == 397319) {
            return create16BitRgbImage(width, height);
        }
        if (pixelFormat == 139273) {
            return createRgbImage(width, height);
        }
        if (pixelFormat == 2498570) {
            return createRgbOrArgbImage(width, height, premultiplied);
        }
        if (pixelFormat == 925707) {
            return createByteGrayImage(width, height);
        }
        if (pixelFormat == 198659) {
            return createIndexed8Image(width, height, bufferedType, indexedBits);
        }
        if (pixelFormat == 197634) {
            return createIndexed4Image(width, height, bufferedType, indexedBits);
        }
        // Codes not matched above get the default color model of the standard type that
        // PixelFormatInfo returned.
        return new BufferedImage(width, height, bufferedType);
    }

    public static BufferedImage createIndexed4Image(int width, int height, int bufferedType, int indexedBits) {
        byte[] bitmask = PaletteTables.PALETTE_16;
        // Because hasAlpha is true, IndexColorModel reads the palette as interleaved 4-byte
        // entries starting at offset 0, so PALETTE_16 must hold at least 64 bytes. The value -1
        // means there is no transparent index. This BufferedImage constructor accepts only
        // TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED as the type.
        return new BufferedImage(width, height, bufferedType, new IndexColorModel(indexedBits, 16, bitmask, 0, true, -1));
    }

    public static BufferedImage createIndexed8Image(int width, int height, int bufferedType, int indexedBits) {
        byte[] bitmask = PaletteTables.PALETTE_256;
        // This is the same layout as the 4-bit case, with 256 entries, so the palette needs at
        // least 1024 bytes.
        return new BufferedImage(width, height, bufferedType, new IndexColorModel(indexedBits, 256, bitmask, 0, true, -1));
    }

    public static BufferedImage create16BitRgbImage(int width, int height) {
        int cr = 0x7C00;
        int cg = 0x03E0;
        int cb = 0x001F;
        int ca = 0x8000;
        // Each 16-bit pixel packs red in bits 10-14, green in bits 5-9, blue in bits 0-4 and a
        // one-bit alpha in bit 15. For example, 0x801F is opaque full blue.
        DirectColorModel cm = new DirectColorModel(16, cr, cg, cb, ca);
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    private static BufferedImage createRgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createRgbOrArgbImage(int width, int height, boolean premultiplied) {
        // The flag chooses between int-packed TYPE_INT_ARGB storage and byte-interleaved
        // TYPE_4BYTE_ABGR storage.
        return new BufferedImage(width, height, premultiplied ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR);
    }

    /**
     * Sample band 0 sits at byte 2 of each pixel, band 1 at byte 1, band 2 at byte 0 and band 3 at
     * byte 3. hasBgraLayout compares against this array, so changing its contents changes what
     * that check accepts.
     */
    public static final int[] bgraBandOffsets = new int[] {2, 1, 0, 3}; // BGRA byte order

    public static boolean hasBgraLayout(BufferedImage image) {
        // Predefined image types fail this first test and return false. A TYPE_CUSTOM image passes
        // only with four 8-bit components, byte transfer in both the color and sample models, and
        // band offsets exactly {2, 1, 0, 3}.
        if (image.getType() == BufferedImage.TYPE_CUSTOM && image.getColorModel() instanceof ComponentColorModel
                && image.getSampleModel() instanceof ComponentSampleModel) {
            ComponentColorModel cm = (ComponentColorModel) image.getColorModel();
            ComponentSampleModel sm = (ComponentSampleModel) image.getSampleModel();
            int numComponents = cm.getNumComponents();
            return numComponents == 4 && Arrays.equals(cm.getComponentSize(), new int[] {8, 8, 8, 8}) && cm.getTransferType() == DataBuffer.TYPE_BYTE && sm.getTransferType() == DataBuffer.TYPE_BYTE
                    && Arrays.equals(sm.getBandOffsets(), bgraBandOffsets);
        }
        return false;
    }

    private static BufferedImage createByteGrayImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage createRgb16Image(int width, int height) {
        // The raster comes from the model's own createCompatibleWritableRaster, and the image is
        // built as not premultiplied and with no properties. The RGBA16 and TableReader builders
        // below follow the same pattern.
        ColorModel cm = new Rgb16ColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    public static BufferedImage createRgba16Image(int width, int height) {
        ColorModel cm = new Rgba16ColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    public static BufferedImage createCustomRgbaImage(int width, int height) {
        ColorModel cm = new TableReader();
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }
}
