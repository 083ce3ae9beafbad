/*
 * Converts three-byte pixels to three output bytes using 16.16 fixed-point lookup tables built
 * once per instance. Each output byte is the sum of three table reads shifted right by 16, with no
 * floating-point math per pixel. The first output byte weights the input bytes by 0.299, 0.587 and
 * 0.114; the other two carry an offset of 128.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class BgrToYcbcr extends ColorConverter
{
    /**
     * Table k covers indices k * 256 to k * 256 + 255 and is indexed by a channel value. It is
     * filled in the constructor and only read afterwards.
     */
    private final int[] yCbCrTable = new int[2048]; // 8 tables of 256 fixed-point products

    private static int toFixedPoint(double v)
    {
        return (int)(v * 65536 + 0.5);
    }

    public BgrToYcbcr(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness)
    {
        super(outputBitsPerPixel,  inputLineSize,  writeMarkerPosition,  sourceColorModel,  frame.getFrameInfo(),  targetColorModel, endianness);

        for (int i = 0; i <= 255; i++)
        {
            int posX = i;

            yCbCrTable[posX + 0] = toFixedPoint(0.29900) * i;
            yCbCrTable[posX + 256] = toFixedPoint(0.58700) * i;
            yCbCrTable[posX + 512] = toFixedPoint(0.11400) * i + 32768;
            yCbCrTable[posX + 768] = -toFixedPoint(0.16874) * i;
            yCbCrTable[posX + 1024] = -toFixedPoint(0.33126) * i;
            // The 128 << 16 term supplies the offset of 128, and 32767 rounds. With all channels
            // 0, the second and third output bytes come out as 128.
            yCbCrTable[posX + 1280] = toFixedPoint(0.50000) * i + (128 << 16) + 32768 - 1;
            yCbCrTable[posX + 1536] = -toFixedPoint(0.41869) * i;
            yCbCrTable[posX + 1792] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertRows(byte[] input, int inputOffset, int x, int width, int rows, byte[] result, int strideOffset, int stride)
    {
        for (int y = 0; y < rows; y++)
        {
            int inputIdx = inputOffset + _inputLineSize * y;
            int resultOffset = (y * stride) + strideOffset;

            int idx = inputIdx;
            for (int i = 0; i < width; i++)
            {
                int b = input[idx++] & 0xFF; // & 0xFF for unsigned.
                int g = input[idx++] & 0xFF;
                int r = input[idx++] & 0xFF;

                // For three bytes of 255, the weights 19595, 38470 and 7471 sum to 65536. The
                // total 16711680 + 32768, shifted right by 16, gives 255.
                result[resultOffset++] = (byte)((yCbCrTable[b + 0] + yCbCrTable[g + 256] + yCbCrTable[r + 512]) >> 16);
                result[resultOffset++] = (byte)((yCbCrTable[b + 768] + yCbCrTable[g + 1024] + yCbCrTable[r + 1280]) >> 16);
                result[resultOffset++] = (byte)((yCbCrTable[b + 1280] + yCbCrTable[g + 1536] + yCbCrTable[r + 1792]) >> 16);
            }
        }
    }
}
