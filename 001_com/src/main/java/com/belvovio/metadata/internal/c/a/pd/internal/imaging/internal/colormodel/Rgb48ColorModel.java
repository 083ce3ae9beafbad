/*
 * ColorModel for opaque sRGB pixels held as three unsigned 16-bit samples, interleaved R, G, B in
 * ushort storage. The Object-based getters read a short[] pixel, mask each sample to unsigned and
 * reduce it to 8 bits through CodecSupport.reduceToByte. getDataElements goes the other way and
 * scales each 8-bit channel of a packed int up through CodecSupport.scaleUp. A 48-bit pixel does
 * not fit in an int: the int-based getters return 0 for each color and 0xff for alpha, whatever
 * the argument.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;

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
    public static final int NUM_COMPONENTS = 3;
    public static final int[] BAND_OFFSETS = new int[]{0, 1, 2};

    public Rgb48ColorModel() {
        // Declares 48 bits per pixel and three 16-bit components, with no alpha and opaque
        // transparency.
        super(48, new int[]{16, 16, 16, 0}, ColorSpace.getInstance(ColorSpace.CS_sRGB),
                false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        // The scanline stride is 3*width and the buffer holds width*height*3 shorts. For a 4x2
        // raster that is 24 shorts, and pixel (1,1) starts at element 15.
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, width, height, NUM_COMPONENTS, NUM_COMPONENTS * width, BAND_OFFSETS),
                new DataBufferUShort(width * height * NUM_COMPONENTS), null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Accepts any raster without inspecting it.
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        // Requires a pixel-interleaved model with exactly three bands; the transfer type is not
        // checked.
        if (!(sm instanceof PixelInterleavedSampleModel)) {
            return false;
        }
        return sm.getNumBands() == NUM_COMPONENTS;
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
        return 0xff;
    }

    @Override
    public int getAlpha(Object inData) {
        return 0xff;
    }

    @Override
    public int getRed(Object inData) {
        // The & 0xffff turns the signed short into 0..65535 before reduction, and the final & 0xff
        // keeps the result in 0..255.
        return CodecSupport.reduceToByte(((short[]) inData)[0] & 0xffff) & 0xff;
    }

    @Override
    public int getGreen(Object inData) {
        return CodecSupport.reduceToByte(((short[]) inData)[1] & 0xffff) & 0xff;
    }

    @Override
    public int getBlue(Object inData) {
        return CodecSupport.reduceToByte(((short[]) inData)[2] & 0xffff) & 0xff;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        // The top byte of rgb (alpha) is ignored.
        byte red = (byte) ((rgb >> 16) & 0xff);
        byte green = (byte) ((rgb >> 8) & 0xff);
        byte blue = (byte) (rgb & 0xff);
        // A supplied array is filled in place and must be a short[] of at least three elements, or
        // a cast or index exception follows.
        short[] data = pixel == null ? new short[NUM_COMPONENTS] : (short[]) pixel;
        data[0] = toSample16(red);
        data[1] = toSample16(green);
        data[2] = toSample16(blue);
        return data;
    }

    private short toSample16(byte value) {
        return (short) (CodecSupport.scaleUp(value) & 0xffff);
    }
}
