/*
 * Turns 4-byte pixels, read as blue, green, red and an unused byte, into 4-byte CMYK pixels.
 * convertLine walks the requested rows and inverts the three colour channels. It takes the
 * smallest as the black component and removes it from cyan, magenta and yellow by rescaling. It
 * then writes c, m, y, k, each scaled to 0..255.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class CmykToCmykConverter extends LineConverter {

    public CmykToCmykConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                byte b = sourceData[sIndex++];
                byte g = sourceData[sIndex++];
                byte r = sourceData[sIndex++];
                // the fourth source byte is skipped
                sIndex++;

                // Cyan comes from red, magenta from green and yellow from blue; all three lie in
                // 0..1.
                double c = 1 - ((r & 0xff) / 255d);
                double m = 1 - ((g & 0xff) / 255d);
                double y = 1 - ((b & 0xff) / 255d);

                // Starting from 1.0 keeps k within 0..1; k ends as the smallest of c, m and y.
                double k = MathUtil.min(1.0, c);
                k = MathUtil.min(k, m);
                k = MathUtil.min(k, y);

                // For black input (0, 0, 0) k is 1 and the division below would be by zero, so the
                // colour components are set to 0 and the pixel becomes 0, 0, 0, 255.
                if (MathUtil.abs(k - 1.0) < 0.001) {
                    c = m = y = 0.0;
                } else {
                    // Dividing by 1 - k stretches what is left of each colour back to 0..1; r=255,
                    // g=128, b=0 gives k=0, so c, m, y stay 0, 127/255, 1.
                    c = (c - k) / (1.0 - k);
                    m = (m - k) / (1.0 - k);
                    y = (y - k) / (1.0 - k);
                }

                // Clamping to 0..255 and then casting truncates toward zero; the example above
                // becomes 0, 127, 255, 0.
                destinationData[dIndex++] = (byte) MathUtil.max(0.0, MathUtil.min(255.0, 255 * c));
                destinationData[dIndex++] = (byte) MathUtil.max(0.0, MathUtil.min(255.0, 255 * m));
                destinationData[dIndex++] = (byte) MathUtil.max(0.0, MathUtil.min(255.0, 255 * y));
                destinationData[dIndex++] = (byte) MathUtil.max(0.0, MathUtil.min(255.0, 255 * k));
            }
        }
    }
}
