package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Converter for 4 channel CMYK buffer
 * This goes from 4 channel CMYK to ARGB
 */
public class CmykBufferConverter extends PixelRowConverter {
    /**
     * Integer division, so 32 bits per pixel gives 4 bytes; the stride can exceed four channels
     * when extra bytes follow.
     */
    protected final int bytesPerPixel;
    private MemoryStream2 colorSpace;

    /**
     * Instantiates a new <see cref="CmykBufferConverter"/> instance.
     * @param colorSpace The color space profile if available, otherwise null.
     * @param bitsPerPixel The number of bits per pixel.
     * @param pixelWidth Width of the pixel.
     * @param pixelHeight Height of the pixel.
     * @param bounds The bounds to read.
     */
    public CmykBufferConverter(MemoryStream2 colorSpace, int bitsPerPixel, int pixelWidth, int pixelHeight, Rectangle2 bounds) {
        super(bitsPerPixel, pixelWidth, pixelHeight, bounds.Clone());
        bytesPerPixel = bitsPerPixel / 8;

        this.colorSpace = colorSpace;
    }
    @Override
    protected void convertRun(Object rowBuffer, int[] outputIndex, ByteStreamCollection data, int start, int end, int precedingUnchangedRun) {
        int[] argbBuffer = ValueConverter.toTypedObject(rowBuffer, int[].class);
        // With a profile, raw C, M, Y, K bytes are packed high to low for later conversion, not
        // turned into ARGB here.
        if (colorSpace != null) {
            for (int i = 0; i < precedingUnchangedRun; i++) {
                //For images with an associated color profile
                int c = (data.readByte(start) & 0xFF) << 24 |
                        (data.readByte(start + 1) & 0xFF) << 16 |
                        (data.readByte(start + 2) & 0xFF) << 8 |
                        (data.readByte(start + 3) & 0xFF);
                argbBuffer[outputIndex[0]++] = c;
                start += bytesPerPixel;
            }
        } else {
            for (int i = 0; i < precedingUnchangedRun; i++) {
                int c = data.readByte(start) & 0xFF;
                int m = data.readByte(start + 1) & 0xFF;
                int y = data.readByte(start + 2) & 0xFF;
                int k = data.readByte(start + 3) & 0xFF;

                // Naive opaque conversion without a profile; the products reach at most 65025, so
                // dividing by 255 keeps each channel within a byte: c=0, k=0 gives 255.
                c = (0xFF << 24) |
                        (((255 - c) * (255 - k) / 255) << 16) |
                        (((255 - m) * (255 - k) / 255) << 8) |
                        ((255 - y) * (255 - k) / 255);
                argbBuffer[outputIndex[0]++] = c;
                start += bytesPerPixel;
            }
        }
    }
}
