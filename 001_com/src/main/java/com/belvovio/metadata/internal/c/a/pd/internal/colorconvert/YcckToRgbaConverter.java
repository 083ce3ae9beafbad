/*
 * Converts four-byte pixels, read as y, cb, cr and a fourth byte, into four bytes. The first three
 * are inverted colour values computed in floating point and clamped to 0..255. The fourth is the
 * fourth source byte, copied unchanged. Source and destination both advance 4 bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class YcckToRgbaConverter extends BaseColorConverter {
    public YcckToRgbaConverter(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        DirectCopyConverter.initialize();

        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + (sourceLineSize * i);
            int destIx = destinationOffset + (i * destinationStride);
            int srcPosi = srcPos;

            for (int k = 0; k < width; k++) {
                byte y = sourceArray[srcPosi++];
                byte cb = sourceArray[srcPosi++];
                byte cr = sourceArray[srcPosi++];

                byte kChannel = sourceArray[srcPosi++];
                // The constants fold in the centring of Cb and Cr at 128: 179.456 is 1.402 * 128,
                // 135.45984 is (0.34414 + 0.71414) * 128, and 226.816 is 1.772 * 128. Each sum is
                // subtracted from 255, so y 255 with cb and cr of 128 gives about 0 for all three
                // channels, and y 0 gives 255.
                double invR = 255.0 - ((y & 0xff) + (cr & 0xff) * 1.402 - 179.456);
                double invG = 255.0 - ((y & 0xff) - 0.34414 * (cb & 0xff) - 0.71414 * (cr & 0xff) + 135.45984);
                double invB = 255.0 - ((y & 0xff) + 1.7718 * (cb & 0xff) - 226.816);

                // Clamping before the cast keeps each value within byte range, so small negative
                // or overshooting results become 0 or 255 rather than wrapping.
                destinationArray[destIx++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, invR));
                destinationArray[destIx++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, invG));
                destinationArray[destIx++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, invB));
                destinationArray[destIx++] = kChannel;
            }
        }
    }
}
