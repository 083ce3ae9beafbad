package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.RowRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.PackedPixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 * Encoder for the 8-bit indexed image.
 */
public class Indexed8Encoder extends PackedPixelReader {

    public Indexed8Encoder(BitmapHeader header, DataStream dataStream, Palette palette) {
        super(header, dataStream, palette);
    }

    /**
     * Writes the ARGB pixels of a region into a byte buffer as palette indices.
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
        // Number of pixels in each rows.
        final int pixelsInRow = rows.getWidth();

        // The index of the next pixel to decode.
        int currentSrcPixel;
        // The index of the next byte into which the color is written.
        int currentDstByteOffset;
        // Decode the pixels; compression mode 1 is run-length encoded.
        if ((int) getHeader().getCompression() == 1) {
            // The RLE path ignores the command buffer and row region; its output goes through
            // setRowBuffer.
            encodeRle8(srcPixels, rowCount, pixelsInRow);
        } else {
            int pixelsDecoded;
            // Read all rows in the region.
            for (int i = 0; i < rowCount; i++) {
                // Set the current byte to the beginning of the row.
                currentDstByteOffset = i * rowRegions.getByteLength();
                // Set the current pixel index to the beginning of the row.
                currentSrcPixel = i * pixelsInRow;
                // Read all pixels in the row.
                pixelsDecoded = 0;
                while (pixelsDecoded < pixelsInRow) {
                    // Set the next byte to the color index.
                    int argb = srcPixels[currentSrcPixel++];
                    // The palette index is truncated to a byte, so indices above 255 wrap.
                    command[currentDstByteOffset++] = (byte) getPalette().getNearestColorIndex(argb);
                    pixelsDecoded++;
                }
            }
        }
    }

    /**
     * Emits BMP-style RLE8 as count/index pairs per row, each row ending with 0,0 and the whole
     * buffer with 0,1.
     */
    private void encodeRle8(int srcPixels[], int rows, int pixelsPerRow) {
        int currentSrcPixel = 0;
        ByteList encoded = new ByteList(pixelsPerRow);
        final int ClipBlockSize = 255;
        for (int i = 0; i < rows; i++) {
            // Read all pixels in the row.
            byte colorIndex = (byte) getPalette().getNearestColorIndex(srcPixels[currentSrcPixel++]);
            int runCount = 1;
            ByteList currentRow = new ByteList(pixelsPerRow);
            for (int pixelsDecoded = 1; pixelsDecoded < pixelsPerRow; pixelsDecoded++) {
                // Set the next byte to the color index.
                byte pixel = (byte) getPalette().getNearestColorIndex(srcPixels[currentSrcPixel++]);
                // Runs are capped at 255 so the count fits in one unsigned byte; a run of 300
                // becomes 255 then 45.
                if ((pixel == colorIndex) && (runCount < ClipBlockSize)) {
                    runCount++;
                } else {
                    currentRow.add((byte) runCount);
                    currentRow.add(colorIndex);
                    runCount = 1;
                    colorIndex = pixel;
                }
            }
            currentRow.add((byte) runCount);
            currentRow.add(colorIndex);
            currentRow.add((byte) 0x00); // end of line
            currentRow.add((byte) 0x00);
            // Rows are prepended, so the final order is the reverse of the source row order.
            encoded.insertAll(0, currentRow.toArray());
        }
        encoded.addAll(new byte[]{0, 1});
        setRowBuffer(encoded.toArray());
    }
}
