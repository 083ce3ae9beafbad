package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.RowRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.PackedPixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class Rgb555Encoder extends PackedPixelReader {

    public Rgb555Encoder(BitmapHeader header, DataStream dataStream) {
        super(header, dataStream, null);
    }

    /**
     * Writes the ARGB pixels of a region into a byte buffer.
     *
     * @param commandBuffer The destination byte buffer.
     * @param pixels        The ARGB pixels to be written.
     * @param rows          The bounds of the region which indicates the rows to be processed.
     * @param region        The row layout of the destination buffer.
     */
    @Override
    protected void decodeRow(byte[] commandBuffer, int[] pixels, Rectangle2 rows, RowRegion region) {

        final int rowCount = rows.getHeight();
        final int pixelsInRow = rows.getWidth();

        int value;
        // Offset in the pixel array.
        int pixelsIndex = 0;
        // Offset of the next byte in the command buffer to write to.
        int currentDstByteOffset;
        // Read all rows from the bitmap.
        for (int i = 0; i < rowCount; i++) {
            // Each row starts at its own stride offset, so padding bytes between rows are skipped
            // and left unchanged.
            currentDstByteOffset = i * region.getByteLength();
            // Read all values in this row.
            for (int pixelsDecoded = 0; pixelsDecoded < pixelsInRow; pixelsDecoded++) {
                // Write the RGB value to the command buffer.
                value = pixels[pixelsIndex++];
                // Each 8-bit channel is scaled to 0..31 with rounding: 255/8.2258 + 0.5 gives 31,
                // and 128 gives 16; blue goes to bits 0-4, green to 5-9, red to 10-14.
                int dstVal = 0x1F & (int) (((value) & 0xFF) / 8.225806451612904d + 0.5d);
                dstVal = dstVal | ((0x1F & (int) (((value >> 8) & 0xFF) / 8.225806451612904d + 0.5d)) << 5);
                dstVal = dstVal | ((0x1F & (int) (((value >> 16) & 0xFF) / 8.225806451612904d + 0.5d)) << 10);
                // Little-endian two bytes per pixel; bit 15 stays 0 and alpha is dropped.
                commandBuffer[currentDstByteOffset++] = (byte) (dstVal & 0xFF);
                commandBuffer[currentDstByteOffset++] = (byte) ((dstVal & 0xFF00) >> 8);
            }
        }
    }
}
