package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.RowRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.PackedPixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class Argb32Encoder extends PackedPixelReader {

    public Argb32Encoder(BitmapHeader header, DataStream dataStream) {
        super(header, dataStream, null);
    }

    /**
     * Writes the ARGB pixels of a region into a byte buffer.
     *
     * @param commands   The destination byte buffer.
     * @param pixelsSrc     The ARGB pixels to be written.
     * @param rows       The bounds of the region which indicates the rows to be processed.
     * @param rowRegions The row layout of the destination buffer.
     */
    @Override
    protected void decodeRow(byte[] commands, int[] pixelsSrc, Rectangle2 rows, RowRegion rowRegions) {

        int numberOfPixelsToConvert; // Total number of pixels in this region.
        int value;
        int srcPixelPos;      // Offset in the pixel array.
        int dstCommandPos;         // Offset of the next byte in the byte array.

        // Get the total number of pixels we have to output.
        numberOfPixelsToConvert = rows.getWidth() * rows.getHeight();
        // Reset offsets.
        srcPixelPos = 0;
        // The output is written as one contiguous run with no per-row stride, so this layout
        // assumes rows have no padding, which holds at 4 bytes per pixel.
        dstCommandPos = 0;
        // Read all the pixels.
        for (; srcPixelPos < numberOfPixelsToConvert; srcPixelPos++) {
            value = pixelsSrc[srcPixelPos];
            // Set the target byte array to the converted pixel.
            commands[dstCommandPos++] = (byte) (value & 0xFF);
            commands[dstCommandPos++] = (byte) ((value >> 8) & 0xFF);
            commands[dstCommandPos++] = (byte) ((value >> 16) & 0xFF);
            // Bytes come out as B, G, R, A; the sign-extended shift is harmless because the cast
            // keeps only the low 8 bits.
            commands[dstCommandPos++] = (byte) (value >> 24);
        }
    }
}
