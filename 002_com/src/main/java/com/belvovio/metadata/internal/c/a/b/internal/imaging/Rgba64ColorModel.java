/*
 * A ColorModel for translucent four-band sRGB pixels held as unsigned 16-bit samples in R, G, B, A
 * order. Colour channels are widened from 8 bits with ImageInputFactory.convert8To16 and narrowed
 * with convert16To8. Alpha uses its own packAlpha and unpackAlpha pair, which scales by 32 and
 * splits the result into multiples of 255 and a remainder. The protected constructor lets a
 * subclass choose premultiplied alpha.
 */
package com.belvovio.metadata.internal.c.a.b.internal.imaging;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgba64ColorModel extends ColorModel {
    public static final int[] BAND_INDICES_RGBA = {0, 1, 2, 3};

    public Rgba64ColorModel() {
        this(false);
    }

    protected Rgba64ColorModel(boolean premultiplied) {
        // The model has 64 bits per pixel and four 16-bit components including alpha. Transparency
        // 3 is TRANSLUCENT and transfer type 1 is TYPE_USHORT.
        super(64, new int[]{16, 16, 16, 16}, ColorSpace.getInstance(1000), true, premultiplied, 3, 1);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        // Uses an interleaved ushort layout with four samples per pixel, so a 3 by 2 image needs
        // 24 elements and its rows are 12 elements apart.
        return Raster.createWritableRaster(new PixelInterleavedSampleModel(1, width, height, 4, 4 * width, BAND_INDICES_RGBA), new DataBufferUShort(width * height * 4), null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Accepts any raster, so BufferedImage's constructor check always passes.
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sampleModel) {
        return sampleModel instanceof PixelInterleavedSampleModel && sampleModel.getNumBands() == 4;
    }

    /**
     * The int-pixel getters ignore the pixel and report black with full opacity; colour reads must
     * pass a short[] to the Object overloads.
     */
    @Override
    public int getRed(int pixel) {
        return 0;
    }

    @Override
    public int getGreen(int pixel) {
        return 0;
    }

    @Override
    public int getBlue(int pixel) {
        return 0;
    }

    @Override
    public int getAlpha(int pixel) {
        return 255;
    }

    @Override
    public int getAlpha(Object data) {
        // The data must be a short[], otherwise ClassCastException is thrown. Alpha is decoded
        // with unpackAlpha rather than convert16To8 because it is stored in the packAlpha
        // encoding.
        return this.unpackAlpha(((short[]) data)[3]);
    }

    @Override
    public int getRed(Object data) {
        // Masking with 0xFFFF yields the unsigned sample before narrowing, and the returned byte
        // is masked again to the range 0 to 255.
        return ImageInputFactory.convert16To8(((short[]) data)[0] & '\uffff') & 255;
    }

    @Override
    public int getGreen(Object data) {
        return ImageInputFactory.convert16To8(((short[]) data)[1] & '\uffff') & 255;
    }

    @Override
    public int getBlue(Object data) {
        return ImageInputFactory.convert16To8(((short[]) data)[2] & '\uffff') & 255;
    }

    @Override
    public Object getDataElements(int argb, Object pixel) {
        short[] elements;
        if (pixel == null) {
            elements = new short[4];
        } else {
            elements = (short[]) pixel;
        }

        // Alpha is taken from the top byte, so 0x80FF0000 gives alpha 128 and red 255.
        byte alpha = (byte) (argb >> 24 & 255);
        byte red = (byte) (argb >> 16 & 255);
        byte green = (byte) (argb >> 8 & 255);
        byte blue = (byte) (argb & 255);
        elements[0] = this.packComponent(red);
        elements[1] = this.packComponent(green);
        elements[2] = this.packComponent(blue);
        elements[3] = this.packAlpha(alpha);
        return elements;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int minX = raster.getMinX();
        int minY = raster.getMinY();
        int[] bands = new int[]{raster.getNumBands() - 1};
        // The child shares the parent's data and coordinates but exposes only the last band, which
        // is alpha in this model's layout.
        return raster.createWritableChild(minX, minY, raster.getWidth(), raster.getHeight(), minX, minY, bands);
    }

    // Reverses packAlpha: the high byte counts multiples of 255, the low byte holds the remainder.
    private int unpackShort(byte high, byte low) {
        int value = (high & 255) * 255 + (low & 255);
        int result;
        // Any value from packAlpha is at most 255 << 5 = 8160, so shifting right by 5 restores the
        // byte exactly. Larger values, such as high 0xFF and low 0xFF giving 65280, fall back to
        // convert16To8.
        if (value >> 5 > 255) {
            result = ImageInputFactory.convert16To8(value) & 255;
        } else {
            result = value >> 5 & 255;
        }

        return result;
    }

    private int unpackAlpha(short value) {
        byte high = (byte) (value >> 8 & 255);
        byte low = (byte) (value & 255);
        return this.unpackShort(high, low);
    }

    private short packAlpha(byte alpha) {
        // Alpha 100 scales to 3200, which splits into high 12 and low 140 (12 * 255 + 140). Alpha
        // 255 gives 8160 and is stored as 0x2000.
        int scaled = (alpha & 255) << 5;
        byte high = (byte) (scaled / 255 & 255);
        byte low = (byte) (scaled % 255 & 255);
        return (short) (high << 8 | low & 255);
    }

    private short packComponent(byte value) {
        int packed = ImageInputFactory.convert8To16(value) & '\uffff';
        return (short) packed;
    }
}
