/*
 * Undoes a horizontal difference on 16-bit samples in place, replacing each sample with its sum,
 * modulo 65536, with the previous result. Bytes are read and written little-endian when the byte
 * order value is 0x4949 and big-endian otherwise. runningSum carries the last value between calls,
 * resetRowState sets it to 0, and accumulateSkippedRows advances it over samples without writing
 * them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

/// <summary>
/// Horizontal Difference predictor (bps=16)
/// </summary>
public class HorizontalDifference16Predictor extends RegionRasterConverter {
    private final boolean littleEndian;
    /**
     * Last reconstructed 16-bit value, which the next sample is added to.
     */
    private int runningSum;

    public HorizontalDifference16Predictor(int bitsPerPixel, int columns, int rows, Rectangle region, int byteOrder) {
        super(bitsPerPixel, columns, rows, region.Clone());

        // 18761 == 0x4949, the "II" (little-endian) byte order mark
        littleEndian = byteOrder == 18761;
    }

    @Override
    protected void transformRows(int[] processed, ByteStreamCollection rowPixels, int bytePosition, int bits, int rowsToFilter) {
        int then = runningSum;

        if (littleEndian) {
            for (int i = 0; i < rowsToFilter; i++, bytePosition += 2) {
                // The sum can exceed 16 bits: 0xFFF0 plus 0x0020 gives 0x10010, which the next
                // line masks to 0x0010.
                then = ((then & 0xFFFF)
                        + ((rowPixels.readByte(bytePosition) & 0xFF)
                        | ((rowPixels.readByte(bytePosition + 1) & 0xFF)) << 8)
                );

                then = then & 0xFFFF;
                // Little-endian: the low byte goes at the lower address.
                rowPixels.writeByte(bytePosition, (byte) ((then & 0xFFFF) & 0xFF));
                rowPixels.writeByte(bytePosition + 1, (byte) ((then & 0xFFFF) >> 8));
            }

        } else {
            for (int i = 0; i < rowsToFilter; i++, bytePosition += 2) {
                then = ((then & 0xFFFF)
                        + ((rowPixels.readByte(bytePosition + 1) & 0xFF)
                        | ((rowPixels.readByte(bytePosition) & 0xFF)) << 8)
                );

                then = then & 0xFFFF;
                // Big-endian: the low byte goes at the higher address.
                rowPixels.writeByte(bytePosition + 1, (byte) ((then & 0xFFFF) & 0xFF));
                rowPixels.writeByte(bytePosition, (byte) ((then & 0xFFFF) >> 8));
            }
        }

        processed[0] += rowsToFilter;
        // Stored so the following call continues the sum.
        runningSum = then;
    }

    @Override
    protected void resetRowState() {
        runningSum = 0;
    }

    @Override
    protected void accumulateSkippedRows(ByteStreamCollection rowPixels, int bytePosition, int bits, int rowsToSkip) {
        int then = runningSum;
        // Choosing the low-byte offset here lets one loop serve both byte orders.
        int lowByteOffset = littleEndian ? 0 : 1;

        for (int i = 0; i < rowsToSkip; i++, bytePosition += 2) {
            then = ((then & 0xFFFF)
                    + ((rowPixels.readByte(bytePosition + lowByteOffset) & 0xFF)
                    | ((rowPixels.readByte(bytePosition + 1 - lowByteOffset) & 0xFF)) << 8)
            );

            then = then & 0xFFFF;
        }

        runningSum = then;
    }
}
