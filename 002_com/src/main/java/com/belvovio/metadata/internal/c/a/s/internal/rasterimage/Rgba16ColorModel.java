/*
 * Defines a ColorModel for four interleaved 16-bit samples per pixel, stored in USHORT rasters.
 * Color channels read from short arrays are reduced to 8 bits with ColorMath and written back with
 * ColorMath widening. Alpha instead uses its own pair of routines, scaleAlphaToShort and toAlpha8,
 * which round-trip every 8-bit value. getAlphaRaster exposes the last band as a child raster.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rasterimage;

import com.belvovio.metadata.internal.imageio.codec.ColorMath;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgba16ColorModel extends ColorModel {
    public static final int[] bandOffsets4 = new int[]{0, 1, 2, 3};

    public Rgba16ColorModel() {
        this(false);
    }

    protected Rgba16ColorModel(boolean premultiplied) {
        // ColorSpace 1000 is CS_sRGB, transparency 3 is Transparency.TRANSLUCENT and transfer type
        // 1 is DataBuffer.TYPE_USHORT. The public constructor passes premultiplied as false.
        super(64, new int[]{16, 16, 16, 16},
                ColorSpace.getInstance(1000),
                true,
                premultiplied,
                3, 1);
    }

    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // Type 1 is USHORT. There are four samples per pixel and w * 4 per row, so a 3x2 raster
        // holds 24 samples.
        SampleModel sampleModel = new PixelInterleavedSampleModel(1, w, h, 4, w * 4, bandOffsets4);
        return Raster.createWritableRaster(sampleModel, new DataBufferUShort(w * h * 4), null);
    }

    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    public boolean isCompatibleSampleModel(SampleModel sm) {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 4;
    }

    public int getRed(int pixel) {
        return  0;
    }

    public int getGreen(int pixel) {
        return  0;
    }

    public int getBlue(int pixel) {
        return  0;
    }

    public int getAlpha(int pixel) {
        return 0xff;
    }

    public int getAlpha(Object inData) {
        // inData must be a short array with at least four entries; anything else throws
        // ClassCastException or an index error.
        short[] pixel = (short[])inData;
        return toAlpha8(pixel[3]);
    }

    public int getRed(Object inData) {
        short[] pixel = (short[])inData;
        return ColorMath.downscaleTo8Bit(pixel[0] & 0xFFFF) & 0xFF;
    }

    public int getGreen(Object inData) {
        short[] pixel = (short[])inData;
        return ColorMath.downscaleTo8Bit(pixel[1] & 0xFFFF) & 0xFF;
    }

    public int getBlue(Object inData) {
        short[] pixel = (short[])inData;
        return ColorMath.downscaleTo8Bit(pixel[2] & 0xFFFF) & 0xFF;
    }

    public Object getDataElements(int rgba, Object obj) {
        short[] pixel;
        if ( obj == null ) {
            pixel = new short[4];
        } else {
            pixel = (short[])obj;
        }

        byte a = (byte)((rgba)>>24 & 0xFF);
        byte r = (byte)((rgba)>>16 & 0xFF);
        byte g = (byte)((rgba)>>8  & 0xFF);
        byte b = (byte)(rgba & 0xFF);

        pixel[0] = scaleChannelToShort(r);
        pixel[1] = scaleChannelToShort(g);
        pixel[2] = scaleChannelToShort(b);
        pixel[3] = scaleAlphaToShort(a);

        return pixel;
    }

    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int x = raster.getMinX();
        int y = raster.getMinY();
        int[] bandIndexes = new int[]{raster.getNumBands()-1};
        // The child raster covers the same area and coordinates but holds only the last band, for
        // example band 3 of four. It shares the parent's data buffer.
        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, bandIndexes);
    }

    private int decodeSample(byte aH, byte aL) {
        // This inverts scaleAlphaToShort, which stores a8 << 5 as a quotient and remainder by 255
        // in the high and low bytes. For a8 = 200, the word is 6400, stored as 0x1919 (25 * 255 +
        // 25). Decoding gives 6400 >> 5 = 200. Since 255 encodes to 8160 and decodes to 255,
        // round-tripped values never take the ColorMath branch.
        int word = ((aH & 0x00FF) * 255 + (aL & 0x00FF));
        int cap = 0x00;
        return word >> 0x05 > 0xFF ? cap | ColorMath.downscaleTo8Bit(word) & 0xFF : cap | word >> 0x05 & 0xFF;
    }

    private int toAlpha8(short s) {
        return decodeSample((byte)((s>>8) & 0xFF), (byte)(s & 0xFF));
    }

    private short scaleAlphaToShort(byte a8) {
        int cap = 0x0000;
        // The largest input, 255, gives 8160, which is split into high byte 32 and low byte 0, or
        // 0x2000.
        int word = (a8 & 0xFF) << 0x05;
        return (short)(cap | (word / 255 & 0xFF) << 0x8 | word % 255 & 0xFF);
    }

    private short scaleChannelToShort(byte channel) {
        return (short)(ColorMath.upscaleTo16Bit(channel) & 0xFFFF);
    }
}
