/*
 * Converts four-byte pixels into three bytes each using weighted sums from yccTable, dropping the
 * fourth source byte. The constructor fills eight 256-entry blocks with 16-bit fixed-point
 * products. For each output byte, convertRows adds one entry per source byte from three of the
 * blocks and shifts the sum right by 16.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class Bgr32ToIndexedConverter extends ColorConverter
{
    // Fixed-point YCbCr coefficient tables, 256 entries per coefficient.
    private final int[] yccTable = new int[256 * 8];

    public Bgr32ToIndexedConverter(int width, int height, int sourceBpp, ColorModel2 sourcePalette,FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp)
    {
        super(width, height, sourceBpp, sourcePalette, sourcePalette2.getFormat(), destPalette, destBpp);

        // Blocks 0 to 2 hold the 0.299, 0.587 and 0.114 weights. The 128 << 8 added in block 2 is
        // 32768, the rounding half, so the first output sum is rounded once.
        int i = 0;
        do
        {
            yccTable[i + 0 * 256] = toFixed16(+0.299) * i;
            yccTable[i + 1 * 256] = toFixed16(+0.587) * i;
            yccTable[i + 2 * 256] = toFixed16(+0.114) * i + (128 << 8);
            yccTable[i + 3 * 256] = -toFixed16(+0.16874) * i;
            yccTable[i + 4 * 256] = -toFixed16(+0.33126) * i;
            // Block 5 adds 128 << 16 to center its sums at 128. For white (255 in all three
            // bytes), the weights 11059, 21709 and 32768 cancel in the second output, leaving
            // (8388608 + 32767) >> 16 = 128.
            yccTable[i + 5 * 256] = toFixed16(+0.5) * i + (128 << 16) + (128 << 8) - 1;
            yccTable[i + 6 * 256] = -toFixed16(+0.41869) * i;
            yccTable[i + 7 * 256] = -toFixed16(+0.08131) * i;
        } while (++i <= 255);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStartBitOffset, int copyLengthInBytes, int rowsToCopy, byte[] destination, int destinationOffset, int destStride)
    {
        int sourceIndex;
        int destIndex;

        for (int y = 0; y < rowsToCopy; y++)
        {
            sourceIndex = sourceOffset + sourceStride * y;
            destIndex = y * destStride + destinationOffset;

            for (int x = 0; x < copyLengthInBytes; x++)
            {
                byte r = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte b = source[sourceIndex++];
                ++sourceIndex; // just skip alpha

                // For white, the weights 19595, 38470 and 7471 add up to 65536, so (65536*255 +
                // 32768) >> 16 gives 255.
                destination[destIndex++] = (byte)((
                    yccTable[(r & 0xFF) + 0 * 256] + yccTable[(g & 0xFF) + 1 * 256] + yccTable[(b & 0xFF) + 2 * 256])
                    >> 16); // Y
                destination[destIndex++] = (byte)((
                    yccTable[(r & 0xFF) + 3 * 256] + yccTable[(g & 0xFF) + 4 * 256] + yccTable[(b & 0xFF) + 5 * 256])
                    >> 16); // Cb
                destination[destIndex++] = (byte)((
                    yccTable[(r & 0xFF) + 5 * 256] + yccTable[(g & 0xFF) + 6 * 256] + yccTable[(b & 0xFF) + 7 * 256])
                    >> 16); // Cr
            }
        }
    }

    private static int toFixed16(double value)
    {
        // Scales by 65536 and adds 0.5, rounding positive values to nearest.
        return (int)((value * (1 << 16)) + 0.5);
    }
}
