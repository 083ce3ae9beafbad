package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.convert.TypeConverter;

/**
 * Converts CMYK pixel data to four-byte pixels. The fourth byte is taken from the
 * source when it has five bytes per pixel, otherwise it is 255.
 */
public class CmykToArgbConverter extends ColorConverter {

    /**
     * Writes four bytes per pixel. The source step follows destFormat's byte count, so a 5-byte
     * format also advances 5 bytes per source pixel.
     */
    @Override
    protected void convertLine(byte[] src, int _srcOffset, int bitOffset, int width, int height, byte[] dst, int _destOff, int dstPitch) {
        boolean hasAlpha = destFormat.getBytesPerPixel() == 5;
        for (int y = 0; y < height; y++) {
            int srcOff = _srcOffset + lineSize * y;
            int destIndex = _destOff + (dstPitch * y);
            for (int x = 0; x < width; x++) {
                int sindex = srcOff + x * destFormat.getBytesPerPixel();

                // The 0-255 value is the percentage measure of each component.
                // We must normalize this value to the 0-1 range and calculate
                // the remainder (or complement).  For example, 255 would be
                // mapped to 0 (1.0 - 1.0 = 0.0).
                double c = 1.0 - (src[sindex++] & 0xff) / 255.0;
                double m = 1.0 - (src[sindex++] & 0xff) / 255.0;
                double y2 = 1.0 - (src[sindex++] & 0xff) / 255.0;
                double k = 1.0 - (src[sindex++] & 0xff) / 255.0;

                dst[destIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - c) * (1.0 - k), 0.0, 255.0), 14);
                dst[destIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - m) * (1.0 - k), 0.0, 255.0), 14);
                dst[destIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - y2) * (1.0 - k), 0.0, 255.0), 14);
                // sindex now points at the fifth source byte, which is read only when the format
                // has five bytes per pixel.
                dst[destIndex++] = hasAlpha ? src[sindex] : (byte) 255;
            }
        }
    }

    /**
     * Bounds the value before toByte so that results outside 0 to 255 never wrap around.
     */
    private static double clamp(double a, double min, double max) {
        return a < min ? min : a > max ? max : a;
    }
}
