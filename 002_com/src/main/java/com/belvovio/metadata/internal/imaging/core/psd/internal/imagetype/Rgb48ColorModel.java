/*
 * Color model for opaque sRGB pixels held as three unsigned 16-bit samples in a short array,
 * converted to and from 8-bit values through ImageConverter. Only the short[] accessors carry
 * colour; the packed-int ones return fixed values. The model builds its own interleaved raster and
 * accepts any raster as compatible.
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
 * 48位的颜色模型提供RGB值
 */
public class Rgb48ColorModel extends ColorModel {
    public static final int[] RGB_BAND_OFFSETS = new int[]{0, 1, 2};

    /**
     * 初始化实例
     */
    public Rgb48ColorModel() {
        // Sets 48 bits per pixel, sRGB (1000), no alpha, opaque (1) and TYPE_USHORT transfer (1).
        super(48, new int[]{16, 16, 16, 0}, ColorSpace.getInstance(1000), false, false, 1, 1);
    }

    /**
     * 创建兼容的WriteRaster
     *
     * @param width  图片宽值
     * @param height 图片高值
     * @return 返回WritableRaster
     */
    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        // Pixel (x, y) starts at short 3 * (y * width + x); for example, width 4 puts (1, 2) at
        // 27.
        return Raster.createWritableRaster(new PixelInterleavedSampleModel(1, width, height, 3, 3 * width, Rgb48ColorModel.RGB_BAND_OFFSETS), new DataBufferUShort(width * height * 3), null);
    }

    /**
     * 颜色模型是否兼容数据栅格
     *
     * @param raster 数据栅格
     * @return 返回兼容true/不兼容false
     */
    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 3;
    }

    /**
     * The packed-int accessors ignore the pixel and return 0 for each colour and 255 for alpha.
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
    public int getAlpha(Object inData) {
        return 255;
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
        // A non-null pixel must be a short[] of at least three elements, and it is filled in
        // place.
        if (pixel == null)
            val2 = new short[3];
        else
            val2 = ((short[]) pixel);
        obj = val2;
        // The alpha byte in bits 24-31 is dropped; for example, 0x80FF4000 gives red 0xFF, green
        // 0x40 and blue 0x00 before widening.
        byte b1 = (byte) (rgb >> 16 & 255);
        byte b2 = (byte) (rgb >> 8 & 255);
        byte b3 = (byte) (rgb & 255);
        val2[0] = this.scaleToShort(b1);
        val2[1] = this.scaleToShort(b2);
        val2[2] = this.scaleToShort(b3);
        return obj;
    }

    private short scaleToShort(byte b) {
        int num = ImageConverter.to16Bit(b) & '\uffff';
        return (short) (num);
    }
}
