/*
 * Complements every byte of each row in place, turning 0x0F into 0xF0, with width / 8 bytes per
 * row.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;

public class InvertBytePredictor extends TiledRowConverter {
    private final int _bytesPerRow;

    public InvertBytePredictor(int width, int height, int bo, Rectangle2 tile) {
        super(width, height, bo, tile.copy());
        // Integer division drops any partial byte: width 20 gives 2 bytes per row.
        this._bytesPerRow = width / 8;
    }

    @Override
    protected void convertRows(int[] currentRow, ByteBuffer2 rowData, int byteOffset, int bit, int numRows) {
        for (int i = 0; i < numRows; i++) {
            for (int k = 0; k < _bytesPerRow; k++) {
                rowData.setByte(byteOffset + k, (byte)(0xFF - (0xFF & rowData.getByte(byteOffset + k))));
            }
            byteOffset += _bytesPerRow;
        }
        currentRow[0] += numRows;
    }
}
