/*
 * Builds BufferedImages for numeric pixel-format codes. createImageWithFormat checks the size,
 * then matches the code against a fixed set of values and calls the matching builder. A code that
 * matches none of them falls back to the stock constructor. Builders either use a standard
 * BufferedImage type, an IndexColorModel with a fixed palette, or a custom ColorModel paired with
 * the raster that model creates. isRgba8888Image recognises the byte layout that
 * createRgba8888Image produces, and both read the shared BAND_OFFSETS_BGRA array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.NibbleTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform3.ChannelRotationOp;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class BufferedImageFactory {
    /**
     * Band offsets for a four-byte interleaved pixel. Band 0 reads byte 2, band 1 byte 1, band 2
     * byte 0 and band 3 byte 3, so memory holds the sRGB bands in the order third, second, first,
     * alpha. createRgba8888Image builds with this array and isRgba8888Image compares against it,
     * so changing it changes both.
     */
    public static final int[] BAND_OFFSETS_BGRA = {2, 1, 0, 3};

    /**
     * Passes preferArgb as false, so the ARGB format code yields a TYPE_4BYTE_ABGR image rather
     * than TYPE_INT_ARGB.
     */
    public static BufferedImage createImage(int width, int height, int format) {
        return createImageWithFormat(width, height, format, false);
    }

    /**
     * Width or height of zero or less throws ArgumentException before any format handling; the
     * message reports both values.
     */
    public static BufferedImage createImageWithFormat(int width, int height, int format, boolean preferArgb) {
        if (width <= 0 || height <= 0) {
            throw new ArgumentException("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
        }
        BufferedImage bufferedImage = null;
        // Both values are derived from the format code for every call. Only the two indexed
        // builders and the final fallback use them.
        int imageType = ImageBase.toImageType(format);
        int nibbleMask = ImageBase.extractByteField(format);
        // Each branch compares the whole code for equality, so a code that differs in any bit from
        // these values reaches the fallback.
        if (format == 1060876) {
            bufferedImage = createRgb48Image(width, height);
        } else if (format == 3424269) {
            bufferedImage = createRgba64Image(width, height);
        } else if (format == 1851406) {
            bufferedImage = createRgbaPremultipliedImage(width, height);
        } else if (format == 397319) {
            bufferedImage = createRgb555Image(width, height);
        } else if (format == 139273) {
            bufferedImage = createIntRgbImage(width, height);
        } else if (format == 2498570) {
            bufferedImage = createArgbImage(width, height, preferArgb);
        } else if (format == 925707) {
            bufferedImage = createPremultipliedAbgrImage(width, height);
        } else if (format == 198659) {
            bufferedImage = createIndexed256Image(width, height, imageType, nibbleMask);
        } else if (format == 197634) {
            bufferedImage = createIndexed16Image(width, height, imageType, nibbleMask);
        } else {
            // The stock constructor accepts only the predefined image types and throws
            // IllegalArgumentException for any other derived type.
            bufferedImage = new BufferedImage(width, height, imageType);
        }
        return bufferedImage;
    }

    public static BufferedImage createIndexed16Image(int width, int height, int imageType, int nibbleMask) {
        // With hasAlpha true, IndexColorModel reads the palette as interleaved RGBA, four bytes
        // per entry. nibbleMask becomes the bits per pixel, and -1 marks no transparent index.
        // This constructor form accepts only byte-binary or byte-indexed image types.
        return new BufferedImage(width, height, imageType, new IndexColorModel(nibbleMask, 16, NibbleTables.PALETTE_16, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    public static BufferedImage createIndexed256Image(int width, int height, int imageType, int nibbleMask) {
        // Same construction as the 16-entry palette, but with a 256-entry table.
        return new BufferedImage(width, height, imageType, new IndexColorModel(nibbleMask, 256, NibbleTables.PALETTE_256, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    public static BufferedImage createRgb555Image(int width, int height) {
        final int alphaMask = 0x8000;
        final int redMask = 0x7c00;
        final int greenMask = 0x03e0;
        final int blueMask = 0x001f;
        // 16 bits per pixel, laid out 1-5-5-5: bit 15 is alpha, bits 10-14 red, 5-9 green, 0-4
        // blue. For example, 0x7C00 is full red with alpha clear.
        ColorModel rgb555 = new DirectColorModel(16, redMask, greenMask, blueMask, alphaMask);
        // The raster comes from the color model itself, so its sample layout matches the masks
        // above.
        WritableRaster rgb555a = rgb555.createCompatibleWritableRaster(width, height);
        return new BufferedImage(rgb555, rgb555a, false, null);
    }

    private static BufferedImage createIntRgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createArgbImage(int width, int height, boolean preferArgb) {
        // TYPE_INT_ARGB packs each pixel into one int; TYPE_4BYTE_ABGR stores four separate bytes
        // per pixel.
        return new BufferedImage(width, height, preferArgb ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR);
    }

    /**
     * Returns true only for a TYPE_CUSTOM image with component color and sample models, four 8-bit
     * byte components and band offsets exactly {2,1,0,3}. A standard TYPE_4BYTE_ABGR image reports
     * its own type, so the first check rejects it.
     */
    public static boolean isRgba8888Image(BufferedImage bufferedImage) {
        if (bufferedImage.getType() != BufferedImage.TYPE_CUSTOM) {
            return false;
        }
        if (!(bufferedImage.getColorModel() instanceof ComponentColorModel) || !(bufferedImage.getSampleModel() instanceof ComponentSampleModel)) {
            return false;
        }
        ComponentColorModel colorModel = (ComponentColorModel) bufferedImage.getColorModel();
        ComponentSampleModel sampleModel = (ComponentSampleModel) bufferedImage.getSampleModel();
        return colorModel.getNumComponents() == 4
                && Arrays.equals(colorModel.getComponentSize(), new int[]{8, 8, 8, 8})
                && colorModel.getTransferType() == DataBuffer.TYPE_BYTE
                && sampleModel.getTransferType() == DataBuffer.TYPE_BYTE
                && Arrays.equals(sampleModel.getBandOffsets(), BAND_OFFSETS_BGRA);
    }

    public static BufferedImage createRgba8888Image(int width, int height) {
        ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        int[] nbits = {8, 8, 8, 8};
        int[] bandOffsets = BAND_OFFSETS_BGRA;
        // sRGB with a non-premultiplied alpha band at 8 bits per component, stored as bytes.
        ComponentColorModel colorModel = new ComponentColorModel(colorSpace, nbits, true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        // Scanline stride is width*4 and pixel stride is 4. For width 10, pixel (3,1) starts at
        // byte 40+12=52 and its first band is at byte 54. A null location puts the raster origin
        // at (0,0).
        WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height, width * 4, 4, bandOffsets, null);
        return new ChannelRotationOp(colorModel, raster);
    }

    private static BufferedImage createPremultipliedAbgrImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage createRgb48Image(int width, int height) {
        ColorModel colorModel = new Rgb48ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        // Each custom-model builder lets its model create the raster. It passes false for raster
        // premultiplication and no properties.
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createRgba64Image(int width, int height) {
        ColorModel colorModel = new Rgba64ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createRgbaPremultipliedImage(int width, int height) {
        ColorModel colorModel = new RgbaPremultipliedColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }
}
