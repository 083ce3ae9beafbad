/*
 * Colour model for opaque sRGB pixels stored as three unsigned 16-bit samples.
 * createCompatibleWritableRaster lays the samples out interleaved. The Object-based getters read a
 * short[] pixel, mask each sample to its unsigned value and narrow it to 8 bits with
 * BufferedImageConverter, while getDataElements widens the 8-bit channels of a packed RGB int back
 * to 16 bits. The packed-int getters decode nothing, so colour has to be read through the
 * array-based methods.
 */
package com.belvovio.metadata.internal.c.a.e.internal.imaging;

import com.belvovio.metadata.internal.mime.internal.conversion.BufferedImageConverter;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgb48ColorModel extends ColorModel {
    /**
     * Red, green and blue at sample offsets 0, 1 and 2 of each three-sample pixel;
     * ImageTypeFactory.rgb48Type uses the same array.
     */
    public static final int[] rgbBandOffsets = {0, 1, 2};

    public Rgb48ColorModel() {
        // 48 bits per pixel, no alpha and not premultiplied, with samples transferred as unsigned
        // shorts.
        super(3 * 16,
                new int[]{16, 16, 16, 0},
                ColorSpace.getInstance(java.awt.color.ColorSpace.CS_sRGB),
                false,
                false,
                Transparency.OPAQUE,
                DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        int numBands = 3;
        // Pixel stride 3 and scanline stride 3 * w with no padding, so a 2 by 2 raster needs 12
        // shorts and the red sample of pixel (1, 1) sits at index 1 * 6 + 1 * 3 = 9.
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, numBands, numBands * w, rgbBandOffsets),
                new DataBufferUShort(numBands * w * h),
                null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Accepts any raster without inspecting it, so the BufferedImage constructor never rejects
        // a raster paired with this model.
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return (sm instanceof PixelInterleavedSampleModel) && (sm.getNumBands() == 3);
    }

    @Override
    public int getRed(int pixel) {
        // Packed int pixels are not decoded: the colour getters return 0 for any input, and alpha
        // is always 255.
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
        return 0xFF;
    }

    @Override
    public int getAlpha(Object inData) {
        return 0xFF;
    }

    @Override
    public int getRed(Object inData) {
        // inData must be a short[] holding at least three samples, otherwise a ClassCastException
        // or ArrayIndexOutOfBoundsException follows; the 0xFFFF mask turns the signed short into
        // its unsigned value before scaling.
        final short[] values = (short[]) inData;
        return BufferedImageConverter.scaleTo8Bit(values[0] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getGreen(Object inData) {
        final short[] values = (short[]) inData;
        return BufferedImageConverter.scaleTo8Bit(values[1] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getBlue(Object inData) {
        final short[] values = (short[]) inData;
        return BufferedImageConverter.scaleTo8Bit(values[2] & 0xFFFF) & 0xFF;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        // Reuses the caller's array when one is given, which must then be a short[] with room for
        // three samples; otherwise allocates a new one.
        short[] values = null;
        if (pixel == null) {
            values = new short[3];
        } else {
            values = (short[]) pixel;
        }

        // The top byte of rgb is ignored because the model has no alpha; 0x00FF8000 gives r 0xFF,
        // g 0x80 and b 0x00 before widening.
        final byte r = (byte)((rgb >> 16) & 0xFF);
        final byte g = (byte)((rgb >>  8) & 0xFF);
        final byte b = (byte)((rgb >>  0) & 0xFF);

        values[0] = scaleToShort(r);
        values[1] = scaleToShort(g);
        values[2] = scaleToShort(b);

        return values;
    }

    private short scaleToShort(final byte value) {
        // Masks the widened value to 16 bits before narrowing it to a short.
        return (short)(BufferedImageConverter.scaleTo16Bit(value) & 0xFFFF);
    }
}
