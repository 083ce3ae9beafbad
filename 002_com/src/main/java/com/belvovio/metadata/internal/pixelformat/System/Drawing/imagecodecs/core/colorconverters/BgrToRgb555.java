/*
 * Packs three-byte pixels into 16-bit words, reducing each byte to five bits and writing each word
 * low byte first.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class BgrToRgb555 extends ColorConverter
{
    public BgrToRgb555(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness)
    {
        super(outputBitsPerPixel,  inputLineSize,  writeMarkerPosition,  sourceColorModel,  frame.getFrameInfo(),  targetColorModel, endianness);
    }

    @Override
    protected void convertRows(byte[] input, int inputOffset, int x, int width, int rows, byte[] result, int strideOffset, int stride)
    {
        for (int y = 0; y < rows; y++)
        {
            int inputIdx = inputOffset + _inputLineSize * y;
            int resultOffset = (y * stride) + strideOffset;

            for (int i = 0; i < width; i++)
            {
                // Each pixel's first byte sits at inputIdx + 3 * i. The bytes are read
                // sign-extended here and masked with 0xFF only when they are scaled.
                int idx = i * 3;
                int b = input[inputIdx + idx++];
                int g = input[inputIdx + idx++];
                int r = input[inputIdx + idx];


                // 8-bit channels are reduced to 5 bits (factor 255 / 31).
                int red5 = 0x1F & (int)((r & 0xFF) / 8.225806451612904 + 0.5);
                int green5 = 0x1F & (int)((g & 0xFF) / 8.225806451612904 + 0.5);
                int blue5 = 0x1F & (int)((b & 0xFF) / 8.225806451612904 + 0.5);
                // The third input byte lands in bits 0-4, the second in bits 5-9 and the first in
                // bits 10-14, with bit 15 left zero. For input (0, 128, 255) the fields are 0, 16
                // and 31, giving the word 0x021F.
                int pixel = red5 |
                    (green5 << 5) |
                    (blue5 << 10);

                // Low byte first: 0x021F is stored as 0x1F, then 0x02.
                result[resultOffset++] = (byte)(pixel & 0xFF);
                result[resultOffset++] = (byte)((pixel & 0xFF00) >>> 8);

            }
        }
    }
}
