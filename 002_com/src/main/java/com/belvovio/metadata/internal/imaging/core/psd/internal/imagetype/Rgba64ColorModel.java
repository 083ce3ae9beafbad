/*
 * Color model for sRGB pixels held as four unsigned 16-bit samples (red, green, blue, alpha) in a
 * short array. Colour samples use ImageConverter's 8/16-bit conversions, but alpha has its own
 * encoding. An 8-bit alpha a is stored as (a*32/255) << 8 | (a*32 % 255). Reading it back computes
 * high*255 + low and shifts right by 5, which returns a. The model creates its own interleaved
 * raster and exposes the last band as its alpha raster.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.imagetype;

import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ImageConverter;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * 提供每通道16位的RGB和16位alpha值的颜色模型
 */
public class Rgba64ColorModel extends ColorModel {
    public static final int[] RGBA_BAND_OFFSETS = new int[]{0, 1, 2, 3};

    public Rgba64ColorModel() {
        this(false);
    }

    /**
     * Sets translucent (3) with TYPE_USHORT transfer; the public constructor passes premultiplied
     * false.
     */
    protected Rgba64ColorModel(boolean isAlphaPremultiplied) {
        super(64, new int[]{16, 16, 16, 16}, ColorSpace.getInstance(1000), true, isAlphaPremultiplied, 3, 1);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        // Four shorts per pixel, so width 3 and height 2 need 24 shorts.
        return Raster.createWritableRaster(new PixelInterleavedSampleModel(1, width, height, 4, 4 * width, Rgba64ColorModel.RGBA_BAND_OFFSETS), new DataBufferUShort(width * height * 4), null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 4;
    }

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
    public int getAlpha(Object inData) {
        short s = ((short[]) inData)[3];
        return this.alphaFromShort(s);
    }

    @Override
    public int getRed(Object inData) {
        short s = ((short[]) inData)[0];
        return ImageConverter.to8Bit(s & '\uffff') & 255;
    }

    @Override
    public int getGreen(Object inData) {
        short s = ((short[]) inData)[1];
        return ImageConverter.to8Bit(s & '\uffff') & 255;
    }

    @Override
    public int getBlue(Object inData) {
        short s = ((short[]) inData)[2];
        return ImageConverter.to8Bit(s & '\uffff') & 255;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        Object obj = null;
        short[] val2;
        if (pixel == null)
            val2 = new short[4];
        else
            val2 = ((short[]) pixel);
        obj = val2;
        byte b1 = (byte) (rgb >> 24 & 255);
        byte b2 = (byte) (rgb >> 16 & 255);
        byte b3 = (byte) (rgb >> 8 & 255);
        byte b4 = (byte) (rgb & 255);
        val2[0] = this.toShortSample(b2);
        val2[1] = this.toShortSample(b3);
        val2[2] = this.toShortSample(b4);
        // Alpha goes through toScaledShort rather than to16Bit, so the stored value never exceeds
        // 0x2000.
        val2[3] = this.toScaledShort(b1);
        return obj;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int val2 = raster.getMinX();
        int val3 = raster.getMinY();
        int num1 = raster.getNumBands() - 1;
        // The child raster shares the parent's data and keeps only the last band.
        return raster.createWritableChild(val2, val3, raster.getWidth(), raster.getHeight(), val2, val3, new int[]{num1});
    }

    private int combineAlpha(byte b1, byte b2) {
        // For example, stored 0x1919 gives 25*255 + 25 = 6400, and 6400 >> 5 = 200. A value not
        // written by toScaledShort can exceed 255 after the shift; for example, 0xFFFF gives 2040,
        // and ImageConverter.to8Bit narrows it instead.
        int num1 = ((int) b1 & 255) * 255 + ((int) b2 & 255);
        int num2 = 0;
        if (num1 >> 5 > 255) {
            int num3 = num1;
            num2 = ImageConverter.to8Bit(num3) & 255;
        } else
            num2 = num1 >> 5 & 255;
        return num2;
    }

    private int alphaFromShort(short s) {
        byte b1 = (byte) (s >> 8 & 255);
        byte b2 = (byte) (s & 255);
        return this.combineAlpha(b1, b2);
    }

    private short toScaledShort(byte b) {
        int num1 = (int) b & 255;
        // For example, 200 gives 6400 = 25*255 + 25, stored as 0x1919; 255 gives 0x2000.
        int num2 = num1 << 5;
        int num3 = num2 / 255 & 255;
        int num4 = num2 % 255 & 255;
        return (short) (num3 << 8 | num4);
    }

    private short toShortSample(byte b) {
        int num = ImageConverter.to16Bit(b) & '\uffff';
        return (short) (num);
    }
}
