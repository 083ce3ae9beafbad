/*
 * Copies packed pixel rows to the destination unchanged when no color change is needed.
 * buildTables records whether source and destination rows have equal length, and convertLine
 * copies the whole block in one call when that holds and the span covers full rows; otherwise it
 * copies row by row.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.imaging.core.shared.ms.System.ArrayCopy;

public final class PackedCopyConverter extends ColorConverter {

    private boolean isPassThrough;

    @Override
    protected void buildTables() {
        this.isPassThrough = destLineSize == lineSize;
    }

    @Override
    protected void convertLine(byte[] src, int srcOff, int bitOffset, int width, int height, byte[] dst, int destOff, int dstPitch) {
        // inclusive last bit
        int lastBit = bitOffset + width * destBitsPerPixel - 1;
        // Example: bitOffset 3, width 10 and 4 bits per pixel give lastBit 42, so bytes 0 through
        // 5 are touched and destByteWidth below is 6.
        int destFirstByte = bitOffset / 8;
        int destLastByte = lastBit / 8;

        boolean canMemcopy = isPassThrough && height > 1 && destFirstByte == 0 && destLastByte == destLastByteIndex;
        if (canMemcopy) {
            ArrayCopy.copy(src, srcOff, dst, destOff, dstPitch * height);
        } else {
            int destByteWidth = destLastByte - destFirstByte + 1;
            int sourceIndex = srcOff;
            for (int y = 0; y < height; y++) {
                int writeIndex = destOff + (dstPitch * y);
                ArrayCopy.copy(src, sourceIndex, dst, writeIndex, destByteWidth);
                sourceIndex += lineSize;
            }
        }
    }
}
