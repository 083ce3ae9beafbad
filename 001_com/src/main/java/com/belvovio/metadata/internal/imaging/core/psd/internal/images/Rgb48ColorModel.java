/*
 * Describes opaque sRGB pixels made of three 16-bit unsigned samples stored interleaved in
 * unsigned shorts. Colors are read through the Object overloads, which take a short[] pixel and
 * narrow each sample with PsdUtils.to8Bit. getDataElements widens a packed 8-bit RGB value back
 * with PsdUtils.to16Bit. ColorModel.getRGB(Object) and PixelConverter's generic write path both go
 * through these overloads.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.images;

import com.belvovio.metadata.internal.imaging.core.psd.internal.colors.PsdUtils;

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

    public Rgb48ColorModel() {
        super(48, new int[] { 16, 16, 16, 0 }, ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // Each pixel takes three consecutive shorts and each row takes 3 * w. Sample (x, y, band)
        // is therefore at (y * w + x) * 3 + band; with w = 10, the red sample of pixel (2, 1) is
        // at index 36.
        return Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, 3, 3 * w, RGB_BAND_OFFSETS), new DataBufferUShort(w * h * 3), null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return (sm instanceof PixelInterleavedSampleModel) && sm.getNumBands() == 3;
    }

    @Override
    public int getRed(int pixel) {
        // The int overloads return fixed values; pixel colors come only from the Object overloads
        // below.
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
        short red = ((short[]) inData)[0];
        // Masking with 0xffff turns the signed short into its unsigned value (0 to 65535) before
        // conversion. The final mask keeps the result in 0 to 255.
        return PsdUtils.to8Bit(red & 0xffff) & 0xff;
    }

    @Override
    public int getGreen(Object inData) {
        short green = ((short[]) inData)[1];
        return PsdUtils.to8Bit(green & 0xffff) & 0xff;
    }

    @Override
    public int getBlue(Object inData) {
        short blue = ((short[]) inData)[2];
        return PsdUtils.to8Bit(blue & 0xffff) & 0xff;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        short[] out = null;
        if (pixel == null) {
            out = new short[3];
        } else {
            out = (short[]) pixel;
        }
        byte r = (byte) ((rgb >> 16) & 0xff);
        byte g = (byte) ((rgb >> 8) & 0xff);
        byte b = (byte) (rgb & 0xff);
        out[0] = scaleTo16Bit(r);
        out[1] = scaleTo16Bit(g);
        out[2] = scaleTo16Bit(b);
        return out;
    }

    private short scaleTo16Bit(byte value) {
        return (short)(PsdUtils.to16Bit(value) & 0xffff);
    }

    public static final int[] RGB_BAND_OFFSETS = new int[] { 0, 1, 2 };
}
