package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelencoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.RowRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.PackedPixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 * Encoder for the 4-bit indexed image.
 */
public class Indexed4Encoder extends PackedPixelReader {

    public Indexed4Encoder(BitmapHeader header, DataStream dataStream, Palette palette) {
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

        final int rowsInRegion = rows.getHeight();
        final int pixelsPerRow = rows.getWidth();

        // Compression mode 2 is run-length encoded.
        if (getHeader().getCompression() == 2L) {
            // The RLE path builds its own row buffer through setRowBuffer and does not write into
            // the command array.
            encodeRle4(command, srcPixels, rowRegions, rowsInRegion, pixelsPerRow);
            return;
        }

        // Offset of the next byte in the byte buffer.
        int currentByte;
        // The offset of the next bit in the byte to which bits will be written.
        int currentBit;
        // The offset of the next pixel to be read.
        int currentPixel;
        // Number of pixels decoded in this row.
        int pixelsDecoded;
        // Number of pixels that can be processed in this operation.
        int pixelsToProcess;
        // The next value to put into the byte buffer.
        byte bufferValue;
        // Bits per pixel.
        final int rowHeight = 4;

        Palette p = getPalette();
        // Get next rows.
        for (int i = 0; i < rowsInRegion; i++) {
            currentPixel = i * pixelsPerRow;
            currentByte = i * rowRegions.getByteLength();
            // For a region starting mid-byte, the bit shift can be 4, leaving room for one nibble
            // in the first byte.
            currentBit = rowRegions.getBitShift();
            // Get next values in this row.
            pixelsDecoded = 0;
            while (pixelsDecoded < pixelsPerRow) {
                // Calc number of pixels whose bits can be written to this command.
                pixelsToProcess = MathUtils.min(pixelsPerRow - pixelsDecoded, (8 - currentBit) / rowHeight);
                // Convert pixels to palette entry values.
                bufferValue = command[currentByte];
                for (int bit = 0; bit < pixelsToProcess; bit++) {
                    int argb = srcPixels[currentPixel++];
                    // The index is cut to 4 bits; the first pixel goes to the high nibble (shift
                    // 4), the second to the low nibble (shift 0).
                    byte val = (byte) (byte) ((p.getNearestColorIndex(argb) & 0x0F) << (8 - rowHeight - currentBit));
                    bufferValue = (byte) ((bufferValue & 0xFF) | (val & 0xFF));
                    currentBit += rowHeight;
                }
                pixelsDecoded += pixelsToProcess;
                command[currentByte++] = bufferValue;
                currentBit = 0;
            }
        }
    }

    /**
     * Emits BMP-style RLE4: each count/color pair covers pixels two at a time, and each row ends
     * with 0,0; the end-of-bitmap marker is 0,1.
     */
    private void encodeRle4(byte command[], int srcPixels[], RowRegion rowRegions, final int rowsInRegion, final int pixelsPerRow) {
        final int rowHeight = 4;
        ByteList encoded = new ByteList();
        int encodedLength = 0;
        for (int i = 0; i < rowsInRegion; i++) {
            // The offset of the next pixel to be read.
            int currentPixel = i * pixelsPerRow;
            // Offset of the next byte in the byte buffer.
            int currentByte = i * rowRegions.getByteLength();
            // The offset of the next bit in the byte to which bits will be written.
            int currentBit = rowRegions.getBitShift();
            // Length of the current run and its color byte.
            int runCount = 0;
            byte runColor = 0;

            int remainingPixels = pixelsPerRow;

            ByteList currentRow = new ByteList();

            final int ClipBlockSize = 127;

            int encodedPixelCount = 0;
            while (remainingPixels > 0) {
                // Calc number of pixels whose bits can be written to this command.
                int pixelsToProcess = MathUtils.min(remainingPixels, (8 - currentBit) / rowHeight);
                // Convert pixels to palette entry values.
                byte pixel = command[currentByte];
                for (int bit = 0; bit < pixelsToProcess; bit++) {
                    pixel = (byte) ((pixel & 0xFF) | (((getPalette().getNearestColorIndex(srcPixels[currentPixel++]) & 0x0F) << (8 - rowHeight - currentBit)) & 0xFF));
                    currentBit += rowHeight;
                }

                // The first byte of each row seeds the run color, so the first comparison always
                // extends the run.
                if (remainingPixels == pixelsPerRow) {
                    runColor = (byte) pixel;
                }

                remainingPixels -= pixelsToProcess;
                // Counts step by the nibbles filled in this byte, so a half-filled last byte counts
                // one pixel. The cap of 127 is checked before adding, so a run can reach 128, which
                // still fits in an unsigned byte.
                if ((pixel == runColor) && (runCount < ClipBlockSize)) {
                    runCount += currentBit / rowHeight;
                } else {
                    currentRow.addAll(new byte[]{(byte) runCount, (byte) runColor});
                    encodedPixelCount += runCount;
                    encodedLength += 2;
                    runCount = currentBit / rowHeight;
                    runColor = (byte) pixel;
                }

                currentBit = 0;
            }

            // encodedLength is accumulated but not used in what is written.
            encodedLength += 4;
            // If the flushed runs don't account for the whole row, the pending run is written
            // before the end-of-line marker; otherwise only the marker is added.
            if (encodedPixelCount != pixelsPerRow) {
                currentRow.addAll(new byte[]{(byte) runCount, (byte) runColor, 0, 0});
            } else {
                currentRow.addAll(new byte[]{0, 0});
            }

            // Each row is inserted at the front, so rows come out in reverse order of processing,
            // which gives bottom-up order for top-down input.
            encoded.insertAll(0, currentRow.toArray());
        }
        encoded.addAll(new byte[]{0, 1});
        setRowBuffer(encoded.toArray());
    }
}
