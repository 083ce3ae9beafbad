/*
 * Undoes horizontal differencing of 16-bit samples: each two-byte sample is added to a running sum
 * kept modulo 65536 and replaced by that sum, in the file's byte order. convertRows rewrites the
 * data, while updateRowState advances the sum over samples without writing them. The sum lives in
 * a field across both until resetState zeroes it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;

public class HorizontalPredictor16 extends TiledRowConverter {
    /**
     * Last reconstructed sample, carried into the next call.
     */
    private int _runningSum;
    private final boolean _littleEndian;

    public HorizontalPredictor16(int width, int height, int bitsPerPixel, Rectangle2 tile, int imageFileByteOrder) {
        super(width, height, bitsPerPixel, tile.copy());
        // 0x4949 is the "II" (little-endian) byte order mark
        this._littleEndian = (imageFileByteOrder == 0x4949);
    }

    @Override
    protected void convertRows(int[] currentRow, ByteBuffer2 rowData, int byteOffset, int bit, int numRows) {
        // Works on a local copy and stores it back once the rows are done.
        int runningSum = this._runningSum;
        if (this._littleEndian) {
            for (int i = 0; i < numRows; i++) {
                // Masking after the add wraps the sum: 0xFFF0 plus 0x0020 stores 0x0010.
                runningSum = runningSum & 0xFFFF;
                // Little-endian: the low byte comes first.
                runningSum += (0xFF & rowData.getByte(byteOffset)) | ((0xFF & rowData.getByte(byteOffset + 1)) << 8);
                runningSum &= 0xFFFF;
                rowData.setByte(byteOffset, (byte) (runningSum & 0xFF));
                rowData.setByte(byteOffset + 1, (byte) (runningSum >> 8));
                byteOffset += 2;
            }
        } else {
            for (int i = 0; i < numRows; i++) {
                runningSum = runningSum & 0xFFFF;
                // Big-endian: the high byte comes first.
                runningSum += (0xFF & rowData.getByte(byteOffset + 1)) | ((0xFF & rowData.getByte(byteOffset)) << 8);
                runningSum &= 0xFFFF;
                rowData.setByte(byteOffset + 1, (byte) (runningSum & 0xFF));
                rowData.setByte(byteOffset, (byte) (runningSum >> 8));
                byteOffset += 2;
            }
        }
        // Reports the rows consumed through the shared array.
        currentRow[0] += numRows;
        this._runningSum = runningSum;
    }

    @Override
    protected void resetState() {
        this._runningSum = 0;
    }

    @Override
    protected void updateRowState(ByteBuffer2 rowData, int byteOffset, int bit, int numRows) {
        int runningSum = this._runningSum;
        for (int i = 0; i < numRows; i++) {
            runningSum = runningSum & 0xFFFF;
            // Same decoding as convertRows, but the data is left unchanged.
            runningSum += this._littleEndian
                    ? (0xFF & rowData.getByte(byteOffset)) | ((0xFF & rowData.getByte(byteOffset + 1)) << 8)
                    : (0xFF & rowData.getByte(byteOffset + 1)) | ((0xFF & rowData.getByte(byteOffset)) << 8);
            runningSum &= 0xFFFF;
            byteOffset += 2;
        }
        this._runningSum = runningSum;
    }
}
