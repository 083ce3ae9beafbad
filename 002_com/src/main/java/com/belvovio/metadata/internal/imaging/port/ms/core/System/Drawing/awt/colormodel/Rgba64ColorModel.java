/*
 * Color model for four interleaved unsigned 16-bit samples per pixel: red, green, blue, alpha.
 * Color samples are widened and narrowed through ColorDepthConverter. Alpha has its own encoding:
 * the 8-bit value times 32 is stored as quotient and remainder by 255 in the high and low bytes,
 * and decodeSamplePair reverses it. Alpha written by getDataElements therefore round-trips through
 * getAlpha(Object), while other stored alpha values reach the ColorDepthConverter path only when
 * they decode above 255.
 */
package com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.awt.colormodel;

import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.Imaging.ColorDepthConverter;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Color model for 64-bit pixels made of four 16-bit samples: red, green, blue and alpha.
 */
public class Rgba64ColorModel extends ColorModel
{
    /**
     * Subclasses choose premultiplication here, and the public constructor passes false.
     */
    protected Rgba64ColorModel(boolean alphaPremult) {
        super(64, new int[]{16, 16, 16, 16}, ColorSpace.getInstance(ColorSpace.CS_sRGB), true, alphaPremult, TRANSLUCENT, DataBuffer.TYPE_USHORT);
    }

    public Rgba64ColorModel() {
        this(false);
    }

    public static final int[] bandOffsetsRgba = new int[]{0, 1, 2, 3};

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h)
    {
        int oneBandStride = w;
        // Uses pixel stride 4 and scanline stride 4 * w. For example, w 3 gives rows of 12 shorts,
        // with the alpha of pixel x at index 4x + 3.
        return Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, 4, 4 * oneBandStride, bandOffsetsRgba), new DataBufferUShort(w * h * 4), null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster)
    {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm)
    {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 4;
    }

    @Override
    public int getRed(int rgb) {return 0;}
    @Override
    public int getGreen(int rgb) {return 0;}
    @Override
    public int getBlue(int rgb) {return 0;}
    @Override
    public int getAlpha(int rgb) {return 0xff;}
    @Override
    public int getAlpha(Object inData) {
        short[] pixel = (short[]) inData;
        return alphaFromShort(pixel[3]);
    }
    @Override
    public int getRed(Object inData) {
        short[] pixel = (short[]) inData;
        return ColorDepthConverter.toByte(pixel[0] & 0xffff) & 0xff;
    }

    @Override
    public int getGreen(Object inData) {
        short[] pixel = (short[]) inData;
        return ColorDepthConverter.toByte(pixel[1] & 0xffff) & 0xff;
    }

    @Override
    public int getBlue(Object inData) {
        short[] pixel = (short[]) inData;
        return ColorDepthConverter.toByte(pixel[2] & 0xffff) & 0xff;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel2) {
        short[] pixel = (pixel2 == null ? new short[4] : (short[]) pixel2);

        byte a = (byte) ((rgb >> 24) & 0xFF);
        byte r = (byte) ((rgb >> 16) & 0xFF);
        byte g = (byte) ((rgb >> 8) & 0xFF);
        byte b = (byte) (rgb & 0xFF);

        pixel[0] = encodeColorSample(r);
        pixel[1] = encodeColorSample(g);
        pixel[2] = encodeColorSample(b);
        pixel[3] = encodeAlphaSample(a);

        return pixel;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int x = raster.getMinX();
        int y = raster.getMinY();
        // Selects only the last band, which is index 3 in rasters from this model, and keeps the
        // parent's origin so coordinates match.
        int[] band = new int[]{raster.getNumBands() - 1};
        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, band);
    }

    /**
     * Converts a pair of sample bytes into an int value in [0..255] range
     */
    private int decodeSamplePair(byte high, byte low)
    {
        int max8 = 255;
        // For example, the stored value 0x1010 from alpha 128 gives high 16 and low 16, so raw is
        // 16*255 + 16 = 4096, and 4096 >> 5 = 128.
        int raw16bit = (high & 0xff) * max8 + (low & 0xff);

        int alpha8;
        // Shifted values above 255 cannot come from encodeAlphaSample. For example, 0xFFFF gives
        // raw 65280 and a shift result of 2040, so it is narrowed by ColorDepthConverter instead.
        if (raw16bit >> 5 > 255) {
            alpha8 = ColorDepthConverter.toByte(raw16bit) & 0xff;
        } else {
            alpha8 = raw16bit >> 5 & 0xff;
        }

        return alpha8;
    }

    private int alphaFromShort(short a)
    {
        // The 0xff masks undo the sign extension of negative shorts, so both halves fall in
        // 0..255.
        byte high = (byte) ((a >> 8) & 0xff);
        byte low = (byte) (a & 0xff);
        int decodedValue = decodeSamplePair(high, low);
        return decodedValue;
    }

    private short encodeAlphaSample(byte alphaByte)
    {
        // Stored as quotient and remainder by 255 so that decodeSamplePair restores the value
        int alpha16 = (alphaByte & 0xff) << 5;

        int highByte = alpha16 / 255 & 0xff;
        int lowByte = alpha16 % 255 & 0xff;

        return (short) ((highByte << 8) | lowByte);
    }

    private short encodeColorSample(byte value)
    {
        int _16bits = ColorDepthConverter.expandByteTo16Bit(value);
        return (short) (_16bits & 0xffff);
    }
}
