/*
 * Packs three-byte pixels into 16-bit values made of three 5-bit fields, written low byte first,
 * row by row under the ColorConverter driver.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class Rgb555Converter extends ColorConverter {
    public Rgb555Converter(int dataWidth, int dataHeight, int sourceLineSize,
                           ColorModel2 sourceFormat, FrameContext frameContext,
                           ColorModel2 destinationFormat, int padding) {
        super(dataWidth, dataHeight, sourceLineSize,
                sourceFormat, frameContext.getFrameInfo(),
                destinationFormat, padding);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int lineStride,
                               int lineWidth, int numOfLines,
                               byte[] result, int resultOffset, int lineStrideResult) {
        for (int y = 0; y < numOfLines; y++) {
            int sourceLineOffset = sourceOffset + sourceLineSize * y;
            int resultLineOffset = resultOffset + y * lineStrideResult;
            for (int x = 0; x < lineWidth; x++) {
                // Source pixels are always three bytes apart while each result pixel takes two
                // bytes, so result rows need at least 2 × lineWidth bytes.
                int iMinus1 = sourceLineOffset + x * 3;
                int r32 = source[iMinus1++] & 0xFF;
                int nValue = source[iMinus1++] & 0xFF;
                int nValue2 = source[iMinus1] & 0xFF;
                // scale each 8-bit channel down to 5 bits
                r32 = 0x1F & (int) (r32 / 8.225806451612904D + 0.5D);
                nValue = 0x1F & (int) (nValue / 8.225806451612904D + 0.5D);
                nValue2 = 0x1F & (int) (nValue2 / 8.225806451612904D + 0.5D);
                // The first byte fills bits 0–4, the second bits 5–9 and the third bits 10–14,
                // leaving bit 15 zero; three bytes of 255 give 0x7FFF.
                r32 = ((r32 | (nValue << 5) | (nValue2 << 10)) & 0xFFFF);
                // The low byte goes first, so 0x7FFF is written as 0xFF followed by 0x7F.
                result[resultLineOffset++] = (byte) (r32 & 0xFF);
                result[resultLineOffset++] = (byte) ((r32 & 0xFF00) >> 8);
            }
        }
    }
}
