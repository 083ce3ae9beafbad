package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.RowRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.PackedPixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class Rgb24Encoder extends PackedPixelReader {

    public Rgb24Encoder(BitmapHeader header, DataStream dataStream) {
        super(header, dataStream, null);
    }

    /**
     * Writes the ARGB pixels of a region into a byte buffer.
     *
     * @param command       The destination byte buffer.
     * @param srcPixels         The ARGB pixels to be written.
     * @param rows          The bounds of the region which indicates the rows to be processed.
     * @param rowRegions        The row layout of the destination buffer.
     */
    @Override
    protected void decodeRow(byte[] command, int[] srcPixels, Rectangle2 rows, RowRegion rowRegions) {

        // Number of rows in the region to be decoded.
        final int rowCount = rows.getHeight();
        // Number of pixels in each row.
        final int pixelsInRow = rows.getWidth();

        int value;
        // Offset in the pixel array.
        int srcPixelPos = 0;
        // Offset of the next byte in the byte array.
        int dstCommandPos;
        // Read all rows from the bitmap.
        for (int i = 0; i < rowCount; i++) {
            // Rows start at multiples of the stride, so any row padding beyond 3 bytes per pixel
            // is left untouched.
            dstCommandPos = i * rowRegions.getByteLength();
            // Read all values in this row.
            for (int pixelsDecoded = 0; pixelsDecoded < pixelsInRow; pixelsDecoded++) {
                // Write the RGB value to the byte array.
                value = srcPixels[srcPixelPos++];
                // Bytes are written in B, G, R order from the low byte up; the alpha byte is
                // dropped.
                command[dstCommandPos++] = (byte) (value & 0xFF);
                command[dstCommandPos++] = (byte) ((value >> 8) & 0xFF);
                command[dstCommandPos++] = (byte) ((value >> 16) & 0xFF);
            }
        }
    }
}
