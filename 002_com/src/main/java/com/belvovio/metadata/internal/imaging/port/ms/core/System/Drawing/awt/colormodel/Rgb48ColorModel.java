/*
 * Color model for pixels of three unsigned 16-bit samples (red, green, blue) in sRGB, always
 * opaque. Rasters it creates interleave the shorts per pixel. Reads narrow each sample to 8 bits
 * through ColorDepthConverter, and writes widen packed 8-bit RGB back to 16 bits. The packed-int
 * accessors return constants, so color data moves only through short arrays.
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

public class Rgb48ColorModel extends ColorModel {

    public Rgb48ColorModel() {
        // 16 bits per sample for the 3 color components (RGB), no bits for alpha.
        super(48, new int[] {16, 16, 16, 0}, ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, OPAQUE, DataBuffer.TYPE_USHORT);
    }

    public static final int[] bandOffsetsRgb = new int[] { 0, 1, 2 };

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // Uses pixel stride 3 and scanline stride 3 * w. For example, w 2 and h 2 allocate 12
        // shorts, and the green of pixel (1,1) sits at index 3*2 + 3 + 1 = 10.
        return Raster.createWritableRaster(
            new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, 3, 3 * w, bandOffsetsRgb),
            new DataBufferUShort(w * h * 3),
            null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Returns true for any raster, so the compatibility check in the BufferedImage constructor
        // always passes.
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 3;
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
    public int getAlpha(Object inData) {return 0xff;}

    @Override
    public int getRed(Object inData) {
        short[] pixel = (short[]) inData;
        // Masking with 0xffff reads the short as unsigned 0..65535 before narrowing, and the final
        // 0xff mask keeps the result in 0..255.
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
        // A caller's array is reused and must be a short[] of at least three entries. Alpha in
        // bits 24 to 31 is dropped; for example, 0x80FF8000 takes red from 0xFF, green from 0x80
        // and blue from 0x00.
        short[] pixel = (pixel2 == null ? new short[3] : (short[]) pixel2);

        byte r = (byte) ((rgb >> 16) & 0xFF);
        byte g = (byte) ((rgb >> 8) & 0xFF);
        byte b = (byte) (rgb & 0xFF);

        pixel[0] = toUnsigned16(r);
        pixel[1] = toUnsigned16(g);
        pixel[2] = toUnsigned16(b);

        return pixel;
    }

    private short toUnsigned16(byte b)
    {
        int val = ColorDepthConverter.expandByteTo16Bit(b);
        return (short) (val & 0xffff);
    }
}
