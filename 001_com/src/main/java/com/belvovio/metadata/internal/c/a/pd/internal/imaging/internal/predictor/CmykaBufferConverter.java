package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Converter for CMYKA buffer
 */
public class CmykaBufferConverter extends PixelRowConverter {
    /**
     * Integer division of bits per pixel; the fifth byte at offset 4 holds alpha.
     */
    private final int bytesPerPixel;
    private MemoryStream2 colorSpace = null;

    /**
     * Instantiates a new <see cref="CmykaBufferConverter"/> instance.
     * @param colorSpace The color space profile if available, otherwise null.
     * @param bitsPerPixel The number of bits per pixel.
     * @param pixelWidth Width of the pixel.
     * @param pixelHeight Height of the pixel.
     * @param bounds The bounds to read.
     */
    public CmykaBufferConverter(MemoryStream2 colorSpace, int bitsPerPixel, int pixelWidth, int pixelHeight, Rectangle2 bounds) {
        super(bitsPerPixel, pixelWidth, pixelHeight, bounds.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;

        this.colorSpace = colorSpace;
    }

    @Override
    protected void convertRun(Object rowBuffer, int[] outputIndex, ByteStreamCollection data, int start, int end, int precedingUnchangedRun) {
        int[] argbBuffer = ValueConverter.toTypedObject(rowBuffer, int[].class);
        // A profile cannot be applied to CMYKA here, so every run throws NotSupportedException
        // rather than ignoring the profile.
        if (colorSpace != null) {
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        } else {
            for (int i = 0; i < precedingUnchangedRun; i++) {
                int c = data.readByte(start) & 0xFF;
                int m = data.readByte(start + 1) & 0xFF;
                int y = data.readByte(start + 2) & 0xFF;
                int k = data.readByte(start + 3) & 0xFF;

                //The result keeps the alpha value
                int color = ((data.readByte(start + 4) & 0xFF) << 24) | ((((255 - c) * (255 - k)) / 255) << 16) |
                            ((((255 - m) * (255 - k)) / 255) << 8) |
                            (((255 - y) * (255 - k)) / 255);
                argbBuffer[outputIndex[0]++] = color;
                start += bytesPerPixel;
            }
        }
    }
}
