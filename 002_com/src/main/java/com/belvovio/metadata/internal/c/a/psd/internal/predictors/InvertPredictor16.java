/*
 * Inverts 16-bit samples in place, replacing each with 0xFFFF minus its value, and reads and
 * writes both bytes in the file's byte order. Rows are width / 8 bytes long and hold half that
 * many samples, and byteOffset moves a full row per pass.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;

public class InvertPredictor16 extends TiledRowConverter {

    private final int _bytesPerRow;
    private final boolean _littleEndian;
    private final int _samplesPerRow;

    public InvertPredictor16(int width, int height, int bitsPerPixel, Rectangle2 tile, int imageFileByteOrder) {
        super(width, height, bitsPerPixel, tile.copy());
        // Width 64 gives 8 bytes and 4 samples per row.
        this._bytesPerRow = width / 8;
        // 0x4949 is the "II" (little-endian) byte order mark
        this._littleEndian = (imageFileByteOrder == 0x4949);
        // An odd byte count leaves the last byte unchanged while byteOffset still moves past it: 3
        // bytes give one sample.
        this._samplesPerRow = this._bytesPerRow / 2;
    }

    @Override
    protected void convertRows(int[] currentRow, ByteBuffer2 rowData, int byteOffset, int bit, int numRows) {
        if (this._littleEndian) {
            for (int i = 0; i < numRows; i++) {
                for (int k = 0; k < this._samplesPerRow; k++) {
                    // Little-endian: the second byte is the high byte.
                    int src = (0xFF & rowData.getByte(byteOffset + k * 2 + 1)) << 8
                            | (0xFF & rowData.getByte(byteOffset + k * 2));

                    // 0x1234 becomes 0xEDCB.
                    int dest = (0xFFFF - (src & 0xFFFF)) & 0xFFFF;
                    rowData.setByte(byteOffset + k * 2 + 1, (byte)(dest >> 8));
                    rowData.setByte(byteOffset + k * 2, (byte)(dest & 0xFF));
                }
                byteOffset += _bytesPerRow;
            }
        } else {
            for (int i = 0; i < numRows; i++) {
                for (int k = 0; k < this._samplesPerRow; k++) {
                    // Big-endian: the first byte is the high byte.
                    int src = (0xFF & rowData.getByte(byteOffset + k * 2)) << 8
                            | (0xFF & rowData.getByte(byteOffset + k * 2 + 1));

                    int dest = (0xFFFF - (src & 0xFFFF)) & 0xFFFF;
                    rowData.setByte(byteOffset + k * 2, (byte)(dest >> 8));
                    rowData.setByte(byteOffset + k * 2 + 1, (byte)(dest & 0xFF));
                }
                byteOffset += _bytesPerRow;
            }
        }
        // Reports the rows consumed through the shared array.
        currentRow[0] += numRows;
    }
}
