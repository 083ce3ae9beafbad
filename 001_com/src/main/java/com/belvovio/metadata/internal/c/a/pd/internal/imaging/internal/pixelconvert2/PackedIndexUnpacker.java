package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;

/**
 * Used when several source pixels combine into one destination byte. It ORs the per-byte table
 * results into pendingByte and writes the byte once all its slots are filled.
 */
public class PackedIndexUnpacker extends PaletteIndexConverter {
    /**
     * pendingByte persists across lines and calls until flushed, so a partial byte carries over
     * unless it is written out.
     */
    private byte pendingByte;

    public PackedIndexUnpacker(int width, int height, int srcLineSize, Palette srcPalette, PixelFormat srcPixelFormat, Rectangle bounds, int destLineSize, Palette destPalette, PixelFormat destPixelFormat, int method, ColorTransform defaultColorTransform, int defaultColorIndex) {
        super(width, height, srcLineSize, srcPalette, srcPixelFormat, bounds.copy(), destLineSize, destPalette, destPixelFormat, method, defaultColorTransform, defaultColorIndex);

    }

    ///// <inheritdoc/>
    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int srcX, int width, int height, byte[] destData, int destOffset, int destStride) {
        int srcByteCount = (((srcX + (width * this.srcComponentCount)) - 1) / 8) - (srcX / 8) + 1;
        // Source bytes that go into one destination byte; 8-bit to 4-bit gives 2.
        int pixelsInByte = this.srcComponentCount / this.destComponentCount;
        int bitsInByte = pixelsInByte * 8;
        // Bit distance between slots inside the destination byte; 4 when there are 2 slots.
        int shift = 8 / pixelsInByte;
        // position of the first source byte inside the packed destination byte
        int firstPixel = (srcX % bitsInByte) / 8;
        // Only a span that reaches the last byte of the bounds flushes a partly filled byte on its
        // final line. Other spans leave that final line's byte pending for the next call.
        boolean lastLine = (srcX + (width * srcComponentCount) - 1) / 8 == ((this.bounds.getRight() * this.srcComponentCount) - 1) / 8; // check if the line reaches the last byte of the bounds

        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            // create offsets to process the current line
            int startOffset = srcOffset + (lineIndex * this.srcLineSize);
            int endEndOffset = startOffset + srcByteCount;
            int destOffsetCurrent = (lineIndex * destStride) + destOffset;
            int currentPixel = firstPixel;

            // read all bytes from the source
            for (int currSrcIndex = startOffset; currSrcIndex < endEndOffset; currSrcIndex++) {
                int srcVal = 0XFF & srcData[currSrcIndex];

                // Table entries are packed at the high end, so shifting right by shift *
                // currentPixel moves the pixel into slot currentPixel.
                byte val = (byte) ((this.lookupTable[srcVal] & 0xFF) >> (shift * currentPixel));

                this.pendingByte |= val & 0xFF;

                currentPixel++;
                // finished decoding current byte
                if (currentPixel == pixelsInByte) {
                    currentPixel = 0;
                    destData[destOffsetCurrent++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }

            // write the remaining pending bits at the end of the data, or at the end of a line
            // that is followed by another line of this span
            if ((lastLine || lineIndex < height - 1) && currentPixel > 0) {
                destData[destOffsetCurrent] = this.pendingByte;
                this.pendingByte = 0;
            }
        }
    }


}
