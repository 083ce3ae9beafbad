package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.RowRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.PackedPixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 * Encoder for the 1-bit monochrome image.
 */
public class Mono1Encoder extends PackedPixelReader {

    public Mono1Encoder(BitmapHeader header, DataStream dataStream, Palette palette) {
        super(header, dataStream, palette);
    }

    /**
     * Writes the ARGB pixels of a region into a byte buffer.
     *
     * @param command    The destination byte buffer.
     * @param srcPixels  The ARGB pixels to be written.
     * @param rows       The bounds of the region which indicates the rows to be processed.
     * @param rowRegions The row layout of the destination buffer.
     */
    @Override
    protected void decodeRow(byte[] command, int[] srcPixels, Rectangle2 rows, RowRegion rowRegions) {

        // Number of rows in the region to be decoded.
        final int rowCount = rows.getHeight();
        // Number of pixels in each row.
        final int pixelsInRow = rows.getWidth();

        // Each destination byte is ORed into, never cleared, so the buffer must start with zero
        // bits where pixels go.
        int pixelsDecoded;
        Palette p = getPalette();
        // Offset of the next pixel to decode.
        int currentSrcPixel;
        // Offset of the next byte in the byte array.
        int currentDstByteOffset;
        // The offset of the next bit in the byte to which bits will be written.
        int dstBitShift;
        // Get next rows.
        for (int i = 0; i < rowCount; i++) {
            // Set the index to the beginning of the row.
            currentSrcPixel = i * pixelsInRow;
            currentDstByteOffset = i * rowRegions.getByteLength();
            // Only the first byte of a row starts at the region's bit shift; every later byte
            // starts at bit 0.
            dstBitShift = rowRegions.getBitShift();
            // Get next values in this row.
            pixelsDecoded = 0;
            while (pixelsDecoded < pixelsInRow) {
                // Calc number of pixels whose bits can be written to this command.
                int pixelsToProcess = MathUtils.min(pixelsInRow - pixelsDecoded, (8 - dstBitShift));
                // Convert pixels to palette entry values.
                int tempByte = command[currentDstByteOffset];
                for (int bit = 0; bit < pixelsToProcess; bit++) {
                    // Only the low bit of the palette index is kept, and it is placed MSB-first:
                    // shift 0 writes bit 7.
                    byte val = (byte) (byte) ((p.getNearestColorIndex(srcPixels[currentSrcPixel++]) & 0x01) << (7 - dstBitShift));
                    tempByte = tempByte | (val & 0xFF);
                    dstBitShift++;
                }
                pixelsDecoded += pixelsToProcess;
                command[currentDstByteOffset++] = (byte) tempByte;
                // After a partial first byte the remaining pixels fill whole bytes from the top
                // bit.
                dstBitShift = 0;
            }
        }
    }
}
