/*
 * Converts rows of 4-byte pixels (read as blue, green, red, then an ignored fourth byte) into
 * 4-byte CMYK-style pixels. The LineConverter base calls convertLine with the row range to
 * process. For each pixel it inverts each colour channel and takes the smallest inverted value as
 * a shared component. It then divides that component out of the other three and writes all four
 * scaled to 0..255.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class BgrToCmykConverter extends LineConverter {

    public BgrToCmykConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        int channelCount = destinationColorModel.channelCount();
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                double b = sourceData[sIndex++] & 0xff;
                double g = sourceData[sIndex++] & 0xff;
                double r = sourceData[sIndex++] & 0xff;
                sIndex++;

                // Each inverted channel lies in 0..1; white (255, 255, 255) gives 0 for all three.
                double k = 1 - b / 255;
                double c = 1 - g / 255;
                double y = 1 - r / 255;
                // m starts at 1, so the three min calls leave it equal to the smallest inverted
                // channel.
                double m = 1.0;

                m = MathUtil.min(m, k);
                m = MathUtil.min(m, c);
                m = MathUtil.min(m, y);

                // When all inverted channels are close to 1, 1 - m would be close to zero, so the
                // other three components are zeroed instead of divided.
                if (MathUtil.abs(m - 1.0) < 0.001) {
                    k = c = y = 0;
                } else {
                    k = (k - m) / (1 - m);
                    c = (c - m) / (1 - m);
                    y = (y - m) / (1 - m);
                }

                // Output order is k, c, y, m, each clamped to 0..255 before the cast; b=0, g=128,
                // r=255 gives k=1, c=127/255, y=0, m=0 and so bytes 255, 127, 0, 0.
                destinationData[dIndex++] = (byte) MathUtil.max(0.0, MathUtil.min(255d, 255 * k));
                destinationData[dIndex++] = (byte) MathUtil.max(0.0, MathUtil.min(255d, 255 * c));
                destinationData[dIndex++] = (byte) MathUtil.max(0.0, MathUtil.min(255d, 255 * y));
                destinationData[dIndex++] = (byte) MathUtil.max(0.0, MathUtil.min(255d, 255 * m));
            }
        }
    }
}
