package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Converter for CMYKA buffer whose colors are divided by the alpha value
 */
public class PremultipliedCmykaBufferConverter extends PixelRowConverter{
    /// <summary>
    /// The number of bytes per pixel
    /// </summary>
    protected final int bytesPerPixel;
    /**
     * When non-null, pixels are passed out as packed CMYK for profile-based conversion instead of
     * being converted here.
     */
    private final MemoryStream2 colorSpace;

    /**
     * Instantiates a new <see cref="PremultipliedCmykaBufferConverter"/> instance.
     * @param colorSpace The color space profile if available, otherwise null.
     * @param bitsPerPixel The number of bits per pixel.
     * @param pixelWidth Width of the pixel.
     * @param pixelHeight Height of the pixel.
     * @param bounds The bounds to read.
     */
    public PremultipliedCmykaBufferConverter(MemoryStream2 colorSpace, int bitsPerPixel, int pixelWidth, int pixelHeight, Rectangle2 bounds) {
        super(bitsPerPixel, pixelWidth, pixelHeight, bounds);

        // Integer division, so 40 bits gives 5 bytes; the fifth byte at offset 4 is alpha.
        bytesPerPixel = bitsPerPixel / 8;
        this.colorSpace = colorSpace;
    }

    @Override
    protected void convertRun(Object rowBuffer, int[] outputIndex, ByteStreamCollection data, int start, int end, int precedingUnchangedRun) {
        int[] argbBuffer = ValueConverter.toTypedObject(rowBuffer, int[].class);

        // With a profile, C, M, Y and K are packed high to low into one int; a zero alpha writes
        // 0xFF instead.
        if (colorSpace != null) {
            for (int i = 0; i < precedingUnchangedRun; i++) {
                if ((data.readByte(start + 4) & 0xFF) == 0) {
                    argbBuffer[outputIndex[0]++] = (int) 0xFF;
                } else {
                    int c = (data.readByte(start) & 0xFF) << 24 |
                            (data.readByte(start + 1) & 0xFF) << 16 |
                            (data.readByte(start + 2) & 0xFF) << 8 |
                            (data.readByte(start + 3) & 0xFF);
                    argbBuffer[outputIndex[0]++] = c;
                }
                start += bytesPerPixel;
            }
        } else {
            for (int i = 0; i < precedingUnchangedRun; i++) {
                int a = data.readByte(start + 4) & 0xFF;
                // Zero alpha writes a fully transparent black pixel, which also avoids dividing by
                // zero below.
                if (a == 0) {
                    argbBuffer[outputIndex[0]++] = 0;
                } else {
                    int c = data.readByte(start) & 0xFF;
                    int m = data.readByte(start + 1) & 0xFF;
                    int y = data.readByte(start + 2) & 0xFF;
                    int k = data.readByte(start + 3) & 0xFF;

                    // Colors are divided by alpha, so a low alpha can push a channel past 255; for
                    // example c=0, k=0, a=128 gives 65025/128 = 508.
                    int r = ((255 - c) * (255 - k)) / a;
                    int g = ((255 - m) * (255 - k)) / a;
                    int b = ((255 - y) * (255 - k)) / a;

                    // Clamps to one byte so a channel cannot spill into the neighbouring channel's
                    // bits.
                    if (r > 255) r = (int) (0xFF);
                    if (g > 255) g = (int) (0xFF);
                    if (b > 255) b = (int) (0xFF);

                    argbBuffer[outputIndex[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
                }
                start += bytesPerPixel;
            }
        }
    }
}
