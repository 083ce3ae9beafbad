/*
 * Colour model for pixels of three unsigned 16-bit sRGB samples with no alpha. It creates its own
 * interleaved ushort rasters, and its short[] accessors convert between these samples and 8-bit
 * channel values through ColorMath; the packed-int getters return constants.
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

public class Rgb48ColorModel extends ColorModel {

    public static final int[] rgbBandOffsets = {0, 1, 2};

    public Rgb48ColorModel() {
        super(48, new int[]{16, 16, 16, 0}, ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, OPAQUE, DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        // Pixel stride 3 and row stride 3 * width: a 2x2 raster uses 12 shorts, and pixel (1, 0)
        // occupies indices 3 to 5.
        PixelInterleavedSampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, width, height, 3, 3 * width, rgbBandOffsets);
        return Raster.createWritableRaster(sm, new DataBufferUShort(width * height * 3), null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 3;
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
        return 0xff;
    }

    @Override
    public int getRed(Object inData) {
        short[] pixel = (short[]) inData;

        // Expects a short[] of at least three samples; the mask makes 0xFFFF arrive as 65535
        // rather than -1 before the 8-bit reduction.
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
        // A supplied array is filled in place and returned; null gets a new one.
        if (obj == null) {
            pixel = new short[3];
        } else {
            pixel = (short[]) obj;
        }

        // The top byte of rgb is dropped: 0x80FF0010 gives red 0xFF, green 0x00, blue 0x10 before
        // widening.
        byte red = (byte) ((rgb >> 16) & 0xff);
        byte green = (byte) ((rgb >> 8) & 0xff);
        byte blue = (byte) (rgb & 0xff);

        pixel[0] = toSample16(red);
        pixel[1] = toSample16(green);
        pixel[2] = toSample16(blue);

        return pixel;
    }

    private short toSample16(byte val) {
        return (short) (ColorMath.to16Bit(val) & 0xffff);
    }
}
