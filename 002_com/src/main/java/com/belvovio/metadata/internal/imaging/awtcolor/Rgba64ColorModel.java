/*
 * Colour model for sRGB pixels of four 16-bit samples: red, green, blue and alpha. Colour samples
 * pass through ColorMath to and from 8 bits, while alpha has its own encoding. getDataElements
 * writes alpha with encodeAlpha, and getAlpha reads it back with readAlpha and combineAlphaBytes,
 * restoring every 8-bit alpha exactly.
 */
package com.belvovio.metadata.internal.imaging.awtcolor;

import com.belvovio.metadata.internal.core.imaging.awt.internal.color.ColorMath;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgba64ColorModel extends ColorModel {

    public static final int[] rgbaBandOffsets = {0, 1, 2, 3};

    public Rgba64ColorModel() {
        this(false);
    }

    /**
     * Only this protected constructor lets a subclass choose premultiplied alpha.
     */
    protected Rgba64ColorModel(boolean alphaPremultiplied) {
        super(64, new int[]{16, 16, 16, 16}, ColorSpace.getInstance(ColorSpace.CS_sRGB), true, alphaPremultiplied, TRANSLUCENT, DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        // Pixel stride 4, row stride 4 * width, alpha at offset 3: in a 3x1 raster the last
        // pixel's alpha is at index 11.
        PixelInterleavedSampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, width, height, 4, 4 * width, rgbaBandOffsets);
        return Raster.createWritableRaster(sm, new DataBufferUShort(width * height * 4), null);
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
    public int getRed(int pixelValue) {
        return 0;
    }

    @Override
    public int getGreen(int pixelValue) {
        return 0;
    }

    @Override
    public int getBlue(int pixelValue) {
        return 0;
    }

    @Override
    public int getAlpha(int pixelValue) {
        return 0xff;
    }

    @Override
    public int getAlpha(Object inData) {
        short[] pixel = (short[]) inData;
        return readAlpha(pixel[3]);
    }

    @Override
    public int getRed(Object inData) {
        short[] pixel = (short[]) inData;

        return ColorMath.to8Bit(pixel[0] & 0xffff) & 0xff;
    }

    @Override
    public int getGreen(Object inData) {
        short[] pixel = (short[]) inData;

        return ColorMath.to8Bit(pixel[1] & 0xffff) & 0xff;
    }

    @Override
    public int getBlue(Object inData) {
        short[] pixel = (short[]) inData;

        return ColorMath.to8Bit(pixel[2] & 0xffff) & 0xff;
    }

    @Override
    public Object getDataElements(int rgb, Object obj) {
        short[] pixel = null;
        if (obj == null) {
            pixel = new short[4];
        } else {
            pixel = (short[]) obj;
        }

        byte alpha = (byte) ((rgb >> 24) & 0xff);
        byte red = (byte) ((rgb >> 16) & 0xff);
        byte green = (byte) ((rgb >> 8) & 0xff);
        byte blue = (byte) (rgb & 0xff);

        pixel[0] = encodeColor(red);
        pixel[1] = encodeColor(green);
        pixel[2] = encodeColor(blue);
        pixel[3] = encodeAlpha(alpha);

        return pixel;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster wr) {
        int x = wr.getMinX();
        int y = wr.getMinY();

        // A one-band child over the same data and origin; for rasters this model creates, that
        // band is 3, the alpha.
        int[] bandIndex = {wr.getNumBands() - 1}; // last band index
        return wr.createWritableChild(x, y, wr.getWidth(), wr.getHeight(), x, y, bandIndex);
    }

    private int combineAlphaBytes(byte msb, byte lsb) {
        int result = 0;
        // The high byte counts 255, not 256, to undo encodeAlpha: sample 0x1010 gives 16 * 255 +
        // 16 = 4096, and 4096 >> 5 = 128. Encoded values never exceed 8160, so the ColorMath
        // branch runs only for other samples, e.g. 0xFFFF giving 2040.
        int fullAlphaValue = ((msb & 0xff) * 255) + (lsb & 0xff);
        int alphaByteValue = fullAlphaValue >> 5;
        if (alphaByteValue > 0xff) {
            result = ColorMath.to8Bit(fullAlphaValue) & 0xff;
        } else {
            result = alphaByteValue & 0xff;
        }

        return result;
    }

    private int readAlpha(short sample) {
        byte hight = (byte) ((sample >> 8) & 0xff);
        byte low = (byte) (sample & 0xff);

        return combineAlphaBytes(hight, low);
    }

    private short encodeAlpha(byte alpha) {
        // Scales alpha by 32 and stores the quotient and remainder by 255 in the high and low
        // byte: 128 gives 4096 = 16 * 255 + 16, sample 0x1010; 255 gives 8160 = 32 * 255, sample
        // 0x2000.
        int a = (alpha & 0xff) << 5;
        int sampleValue = ((a / 255) & 0xff) << 8 | (a % 255) & 0xff;

        return (short) sampleValue;
    }

    private short encodeColor(byte color) {
        short colorValue = (short) (ColorMath.to16Bit(color) & 0xffff);
        return colorValue;
    }
}
