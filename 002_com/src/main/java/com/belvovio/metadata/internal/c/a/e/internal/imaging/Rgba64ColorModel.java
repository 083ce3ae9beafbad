/*
 * Colour model for sRGB pixels with alpha, stored as four unsigned 16-bit samples. Colour samples
 * take the same path as in the three-channel model: getDataElements widens them from 8 bits with
 * BufferedImageConverter and the Object getters narrow them back. Alpha has its own pair of
 * helpers: encodeChannel stores an 8-bit alpha as a quotient and remainder, and decodeChannel16
 * restores it, so an alpha written by getDataElements is read back unchanged by getAlpha(Object).
 * getAlphaRaster exposes the last band as a child raster over the same data.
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

public class Rgba64ColorModel extends ColorModel {
    /**
     * Red, green, blue and alpha at sample offsets 0 to 3 of each four-sample pixel;
     * ImageTypeFactory also uses this array for its 16-bit four-band layouts.
     */
    public static final int[] rgbaBandOffsets = {0, 1, 2, 3};

    public Rgba64ColorModel() {
        this(false);
    }

    /**
     * Lets subclasses mark the alpha as premultiplied; the public constructor passes false.
     */
    protected Rgba64ColorModel(boolean isAlphaPremultiplied) {
        super(4 * 16,
                new int[]{16, 16, 16, 16},
                ColorSpace.getInstance(java.awt.color.ColorSpace.CS_sRGB),
                true,
                isAlphaPremultiplied,
                Transparency.TRANSLUCENT,
                DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // Pixel stride 4 and scanline stride 4 * w, so a 3 by 1 raster needs 12 shorts and the
        // alpha of pixel (2, 0) sits at index 2 * 4 + 3 = 11.
        int numBands = 4;
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, numBands, numBands * w, rgbaBandOffsets),
                new DataBufferUShort(numBands * w * h),
                null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Accepts any raster without inspecting it, unlike isCompatibleSampleModel, which requires
        // four interleaved bands.
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return (sm instanceof PixelInterleavedSampleModel) && (sm.getNumBands() == 4);
    }

    @Override
    public int getRed(int pixel) {
        // Packed int pixels are not decoded: the colour getters return 0 and alpha is 255 for any
        // input.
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
        final short[] values = (short[]) inData;
        // Alpha is decoded from the quotient and remainder form rather than by plain 16-to-8-bit
        // scaling, matching how getDataElements stored it.
        return decodeAlphaShort(values[3]);
    }

    @Override
    public int getRed(Object inData) {
        final short[] values = (short[]) inData;
        // The 0xFFFF mask yields the unsigned sample before scaling; inData must be a short[] or
        // the cast throws ClassCastException.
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
    public Object getDataElements(int rgba, Object pixel) {
        short[] values = null;
        if (pixel == null) {
            values = new short[4];
        } else {
            values = (short[]) pixel;
        }

        // Alpha comes from the top byte: 0x64FF0000 gives a 100, r 0xFF, g 0 and b 0.
        final byte a = (byte)((rgba >> 24) & 0xFF);
        final byte r = (byte)((rgba >> 16) & 0xFF);
        final byte g = (byte)((rgba >>  8) & 0xFF);
        final byte b = (byte)((rgba >>  0) & 0xFF);

        values[0] = encodeShort(r);
        values[1] = encodeShort(g);
        values[2] = encodeShort(b);
        // Alpha is stored with encodeChannel rather than scaleTo16Bit so that decodeAlphaShort can
        // recover it exactly: an alpha of 100 becomes 3200, stored as high byte 12 and low byte
        // 140.
        values[3] = encodeChannel(a);

        return values;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int x = raster.getMinX();
        int y = raster.getMinY();
        // Selects only the last band, which is index 3 for this model's four-band rasters.
        int[] bandOffset = {raster.getNumBands() - 1};

        // The child keeps the parent's origin and shares its data buffer, so writes through the
        // returned raster change the image's alpha samples.
        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, bandOffset);
    }

    // Reverses encodeChannel: high byte is the quotient and low byte the remainder of a division by 255
    private int decodeChannel16(final byte high, final byte low) {
        // Rebuilds the shifted value; anything below 8192 decodes by shifting back, while larger
        // values, which encodeChannel never writes, fall back to scaleTo8Bit.
        int value = (high & 0xFF) * 255 + (low & 0xFF);
        int c = 0;

        if ((value >> 5) > 255)
            c = BufferedImageConverter.scaleTo8Bit(value);
        else
            c = value >> 5;
        return c & 0xFF;
    }

    private int decodeAlphaShort(final short alpha) {
        final byte high = (byte)((alpha >> 8) & 0xFF);
        final byte low = (byte)(alpha& 0xFF);
        return decodeChannel16(high, low);
    }

    private short encodeChannel(final byte c) {
        // Shifting by 5 gives 0 to 8160; 255 becomes 8160, which is 32 * 255 + 0, so the stored
        // short is 0x2000.
        final int value = (c & 0xFF) << 5;
        return (short)((((value / 255) & 0xFF) << 8) | (value % 255 & 0xFF));
    }

    private short encodeShort(final byte value) {
        // Masks the widened colour value to 16 bits before narrowing it to a short.
        return (short)(BufferedImageConverter.scaleTo16Bit(value) & 0xFFFF);
    }
}
