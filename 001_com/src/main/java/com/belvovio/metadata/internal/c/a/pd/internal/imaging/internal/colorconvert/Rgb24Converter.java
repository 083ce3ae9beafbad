package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;

/**
 * RGB24 color space converter for 24-bit RGB images.
 */
public class Rgb24Converter extends ColorConverter {
    /**
     * Creates RGB24 converter.
     *
     * @param delegate Processor for converted data
     */
    public Rgb24Converter(BytePixelProcessor delegate) {
        this.delegate = delegate;
        this.pixelFormat = PixelFormat2.getRgb24BppPng();
    }

    /**
     * Direct copy RGB to RGB.
     */
    @Override
    protected void convertRow(byte[] srcRgb, byte[] dstRgb) {
        // Only srcRgb.length bytes are copied, so dstRgb must be at least that long.
        System.arraycopy(srcRgb, 0, dstRgb, 0, srcRgb.length);
    }

    /**
     * Converts pixels to RGB24 bytes.
     */
    @Override
    protected byte[] toBytes(int[] argbPixels) {
        // Bytes are written in R, G, B order and alpha is dropped.
        byte[] result = new byte[argbPixels.length * 3];
        int dstIdx = 0;
        
        for (int pixel : argbPixels) {
            result[dstIdx++] = (byte) ((pixel >> 16) & 0xFF);  // R
            result[dstIdx++] = (byte) ((pixel >> 8) & 0xFF);   // G
            result[dstIdx++] = (byte) (pixel & 0xFF);          // B
        }
        
        return result;
    }
}
