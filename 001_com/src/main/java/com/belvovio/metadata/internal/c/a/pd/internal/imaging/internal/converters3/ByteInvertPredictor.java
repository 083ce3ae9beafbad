/*
 * Undoes an inversion in place by replacing each byte v with 255 - v. It covers bitsPerPixel/8
 * bytes per step for rowsToFilter consecutive steps, then adds rowsToFilter to processed[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

public class ByteInvertPredictor extends RegionRasterConverter {
    private final int bytesPerRow;

    public ByteInvertPredictor(int bitsPerPixel, int columns, int rows, Rectangle region) {
        super(bitsPerPixel, columns, rows, region.Clone());
        // Integer division: 24 bits gives 3 bytes, and a bitsPerPixel below 8 gives 0, so the
        // inner loop then changes nothing.
        bytesPerRow = bitsPerPixel / 8;
    }

    @Override
    protected void transformRows(int[] processed, ByteStreamCollection rowPixels, int bytePosition, int bits, int rowsToFilter) {
        for (int i = 0; i < rowsToFilter; i++) {
            for (int j = 0; j < bytesPerRow; j++) {
                // Masking with 0xFF first turns a negative Java byte into 0..255; for example 0x30
                // (48) becomes 207 (0xCF).
                rowPixels.writeByte(bytePosition + j, (byte) (255 - (rowPixels.readByte(bytePosition + j) & 0xFF)));
            }

            bytePosition += bytesPerRow;
        }

        processed[0] += rowsToFilter;
    }
}
