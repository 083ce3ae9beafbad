/*
 * Maps packed three-byte pixels to palette indices and packs several indices into each output
 * byte, high bits first. Each pixel's bytes are assembled into an opaque ARGB int and matched
 * against the palette. The resulting index is limited to maxIndex and shifted into its position
 * within packedByte. The byte is flushed when it fills or the row ends.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

public class IndexedPaletteConverter extends MarkerHandler {
    /**
     * Accumulates the indices for the output byte in progress and is zeroed after every flush.
     * Because the last pixel of each row forces a flush, it is zero between rows and between calls
     * whenever lineWidth is positive.
     */
    private byte packedByte;

    public IndexedPaletteConverter(int dataWidth, int dataHeight, int sourceLineSize,
                                   ColorModel2 sourceFormat, FrameContext frameContext,
                                   ColorModel2 destinationFormat, int bitesPerPixel,
                                   ColorPalette palette, int padding) {
        super(dataWidth, dataHeight, sourceLineSize,
                sourceFormat, frameContext.getFrameInfo(),
                destinationFormat, bitesPerPixel,
                palette, padding);
    }

    @Override
    protected void convertPacked(byte[] source, int sourceOffset, int lineStride,
                                 int lineWidth, int numOfLines,
                                 byte[] result, int resultOffset, int lineStrideResult,
                                 int startShift) {
        for (int y = 0; y < numOfLines; y++) {
            int lineOffset = sourceOffset + sourceLineSize * y;
            int lineResultOffset = resultOffset + y * lineStrideResult;
            int shift = startShift;
            for (int offset = lineOffset, x = 0; x < lineWidth; x++, offset += srcPixelStep) {
                int iMinus1 = offset;
                int iMinus2 = offset + 1;
                int iMinus3 = offset + 2;
                // pack the three source bytes into an opaque ARGB value
                int srcColor = 0xFF000000 | (source[iMinus3] & 0xFF) << 16
                        | (source[iMinus2] & 0xFF) << 8 | source[iMinus1] & 0xFF;

                int color = palette.getNearestColorIndex(srcColor);

                // Indices above maxIndex are replaced with fallbackIndex before shifting.
                // Otherwise, any bits of an index that reach past destBitsPerPixel would be ORed
                // into neighbouring pixel positions.
                if (color > maxIndex) {
                    color = fallbackIndex;
                }
                // For example, with a startShift of 4 and a destBitsPerPixel of 4, the first index
                // fills the high nibble and shift drops to 0. The second index fills the low
                // nibble, and shift becomes -4, which triggers the flush.
                byte pixelColor = (byte) (color << shift);
                packedByte |= (byte) (pixelColor & 0xFF);
                shift -= destBitsPerPixel;
                // flush the packed byte when it is full or the line ends
                if (shift < 0 || x + 1 == lineWidth) {
                    shift = resetShift;
                    result[lineResultOffset++] = packedByte;
                    packedByte = 0;
                }
            }
        }
    }
}
