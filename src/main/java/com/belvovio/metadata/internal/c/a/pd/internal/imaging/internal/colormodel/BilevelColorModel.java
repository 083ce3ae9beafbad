/*
 * ColorModel for one-bit black-and-white pixels read from byte arrays. Any nonzero sample reads as
 * 255 on red, green and blue, zero reads as 0, and alpha is always 255. getDataElements thresholds
 * the plain average of an RGB int's three channels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

public class BilevelColorModel extends ColorModel {
    private static final byte BLACK_VALUE = 0;
    private static final byte WHITE_VALUE = 1;
    private static final int MIN_VALUE = 0;
    private static final int MAX_8BIT = 0xff;
    private static final int HALF_THRESHOLD = 127;

    public BilevelColorModel() {
        // Declares 1 bit per pixel with no alpha and no premultiplication.
        super(1, new int[]{1, 1, 1, 1}, ColorSpace.getInstance(1000), false, false, 1, 0);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Accepts any raster without inspecting it.
        return true;
    }

    @Override
    public int getRed(int pixel) {
        return toBilevelSample(pixel);
    }

    @Override
    public int getGreen(int pixel) {
        return toBilevelSample(pixel);
    }

    @Override
    public int getBlue(int pixel) {
        return toBilevelSample(pixel);
    }

    @Override
    public int getAlpha(int pixel) {
        return MAX_8BIT;
    };

    @Override
    public int getAlpha(Object inData) {
        return MAX_8BIT;
    };

    @Override
    public int getRed(Object inData) {
        return toBilevelSampleFromData(inData);
    }

    @Override
    public int getGreen(Object inData) {
        return toBilevelSampleFromData(inData);
    }

    @Override
    public int getBlue(Object inData) {
        return toBilevelSampleFromData(inData);
    }

    private int toBilevelSample(int sample) {
        // Only zero maps to black, so 1 and negative byte values alike give 255.
        return sample == 0 ? MIN_VALUE : MAX_8BIT;
    }

    private int toBilevelSampleFromData(Object inData) {
        // Reads element 0 of a byte[] only; other array types throw ClassCastException.
        return toBilevelSample(((byte[]) inData)[0]);
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        // A supplied array is reused and must be a byte[] of at least one element.
        byte[] result = pixel == null ? new byte[1] : (byte[]) pixel;
        float intensity = averageIntensity(rgb);
        // Averages above 127 store 1 (white), the rest 0. For example, 0x808080 averages 128 and
        // becomes white, while 0xFF0000 averages 85 and becomes black.
        result[0] = intensity > HALF_THRESHOLD ? WHITE_VALUE : BLACK_VALUE;
        return result;
    }

    private float averageIntensity(int rgb) {
        // The alpha byte is ignored. Float division keeps fractions, so (128+127+127)/3 is about
        // 127.33, which counts as white.
        return (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + ((rgb >> 0) & 0xff)) / (float) 3;
    }
}
