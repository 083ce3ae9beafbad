package com.belvovio.metadata.internal.c.a.i.internal.pngfilter2;

import com.belvovio.metadata.internal.codec.graphics.imaging.coreexceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.codec.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.codec.graphics.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.codec.graphics.imaging.multithreading.InterruptState;

/**
 * Removes the PNG row filters from inflated image data.
 */
public class PngFilterDecoder {

    private final int stride;
    private final int bytesPerPixel;
    private final int rowLength;
    private byte[] remainder;

    /**
     * Construct a new PNG filter decoder.
     *
     * @param width the width in bytes
     * @param bitDepth the bitdepth (per pixel channel)
     * @param noOfChannels the number of channels
     */
    public PngFilterDecoder(int width, int bitDepth, int noOfChannels) {
        // Depths below 8 count as one byte per pixel channel. Examples: 16-bit with 4 channels
        // gives 8; 1-bit with 1 channel gives 1.
        bytesPerPixel = (bitDepth >= 8 ? bitDepth >> 3 : 1) * noOfChannels;
        rowLength = width;
        // Each stored row carries one leading filter byte.
        stride = width + 1;
    }

    /**
     * Returns the remainder kept by the last call of {@link #unfilter(byte[], int, int)}
     *
     * @return the remainder
     */
    public byte[] getRemainder() {
        return remainder;
    }

    /**
     * Unfilters in place the row that starts at offset {@code stride} of the data.
     *
     * @param inflated Inflated image data (including filter prefix)
     * @param rowNumber Row number of the row to unfilter
     */
    public final void unfilterFirstRow(byte[] inflated, int rowNumber) {
        // apply the appropriate filter to the row
        byte filterType = inflated[stride];

        // Filter 0 leaves the row as is. Filter bytes of 128 and above are negative as byte and
        // fall to the default branch.
        if ((filterType & 0xFF) != 0) {
            switch (filterType) {
                case 1:
                    // The row at offset stride is unfiltered against the row at offset 0.
                    unfilterSub(inflated, stride, stride);
                    break;
                case 2:
                    unfilterUp(inflated, rowNumber, stride, stride);
                    break;
                case 3:
                    unfilterAverage(inflated, rowNumber, stride, stride);
                    break;
                case 4:
                    unfilterPaeth(inflated, rowNumber, stride, stride);
                    break;
                default:
                    // Filter unknown
                    throw new RecordException();
            }
        }
    }

    /**
     * Removes the filters from all complete rows of the data and returns the raw
     * rows from {@code firstRow} on. The data of the last row and any incomplete
     * trailing bytes are kept as the remainder.
     *
     * @param inflated filtered data
     * @param firstRow number of the first row to return
     * @param numPreTrailer number of bytes of prefix data
     * @return unfiltered pixel data
     */
    public byte[] unfilter(byte[] inflated, int firstRow, int numPreTrailer)
    {
        byte[] result;
        int stride = this.stride;
        int rowLength = this.rowLength;
        int curPos = numPreTrailer;
        // Counts only complete rows. Incomplete trailing bytes are not unfiltered.
        int inputRows = (inflated.length - numPreTrailer) / this.stride;
        // rows before firstRow are unfiltered but not returned
        int rawDataRows =  inputRows - firstRow;
        result = new byte[rawDataRows * rowLength];
        int resultPos = 0;
        int filteredRowNo = 0    ;

        CancellationToken token = InterruptState.current();
        // Rows must be processed in order and in place. Each filter reads the row above at curPos
        // - stride, which must already be unfiltered.
        while (filteredRowNo < inputRows) {
            if (filteredRowNo % 100 == 0 && token.isInterrupted()) throw new OperationInterruptedException2("The operation has been interrupted.");

            // apply the appropriate filter to the row
            byte filterType = inflated[curPos];
            unfilterRow:
            {
                switch (filterType) {
                    case 0:
                        break;
                    case 1:
                        unfilterSub(inflated, curPos, stride);
                        break;
                    case 2:
                        unfilterUp(inflated, filteredRowNo, curPos, stride);
                        break;
                    case 3:
                        unfilterAverage(inflated, filteredRowNo, curPos, stride);
                        break;
                    case 4:
                        unfilterPaeth(inflated, filteredRowNo, curPos, stride);
                        break;
                    // Filter byte 0xFF. resultPos does not advance, so later rows are placed
                    // earlier in result.
                    case -1: // the row is neither unfiltered nor copied
                        break unfilterRow;
                    default:
                        // Filter unknown
                        throw new RecordException("Invalid value: " + filterType);
                }

                // rowNumber passed to the filters is the row's index within this buffer, so row 0
                // here never reads a row above.
                if (filteredRowNo >= firstRow) {
                    System.arraycopy(inflated, curPos + 1, result, resultPos, rowLength);
                    resultPos += rowLength;
                }
            }
            filteredRowNo++;
            curPos += stride;
        }
        // keep a copy of the part of the
        // pre-inflate buffer occupied by the trailer
        int saveFrom = curPos - stride + 1;
        remainder = new byte[inflated.length - saveFrom];
        System.arraycopy(inflated, saveFrom, remainder, 0, remainder.length);
        return result;
    }

    /**
     * Unfilters one row using the <em>Average</em> filter method.
     *
     * @param row the row data (some prefix may be present)
     * @param rowNumber the row number; row 0 has no row above it
     * @param rowPtr the offset of the data in the row to be unfiltered
     * @param length the number of bytes to be processed
     */
    private void unfilterAverage(byte[] row, int rowNumber, int rowPtr, int length) {
        int x;

        if (rowNumber == 0) {
            // On row 0 the first pixel's bytes stay unchanged, since left and up are both 0.
            for (x = 1 + bytesPerPixel; x < length; x++) {
                int left = row[rowPtr + x - bytesPerPixel];
                row[rowPtr + x] += (left & 255) >> 1;
            }
        } else {
            for (x = 1; x <= bytesPerPixel; x++) {
                int up = row[rowPtr - length + x];
                row[rowPtr + x] += (up & 255) >> 1;
            }

            for (x = 1 + bytesPerPixel; x < length; x++) {
                int left = row[rowPtr + x - bytesPerPixel];
                int up = row[rowPtr - length + x];
                // + binds before >>, so this adds (left + up) / 2. The compound assignment wraps
                // the result to a byte.
                row[rowPtr + x] += (left & 255) + (up & 255) >> 1;
            }
        }
    }

    /**
     * Unfilters one row using the <em>Paeth</em> filter method.
     *
     * @param row the row data (some prefix may be present)
     * @param rowNumber the row number; row 0 has no row above it
     * @param rowPtr the offset of the data in the row to be unfiltered
     * @param length the number of bytes to be processed
     */
    private void unfilterPaeth(byte[] row, int rowNumber, int rowPtr, int length) {
        int x;
        if (rowNumber == 0) {
            row[rowPtr] += PaethPredictor.predict(0, 0, 0);
            for (x = 1 + bytesPerPixel; x < length; x++) {
                int left = row[rowPtr + x - bytesPerPixel];
                // With no row above, predict(left,0,0) equals left.
                row[rowPtr + x] += PaethPredictor.predict(left & 255, 0, 0);
            }
        } else {
            for (x = 1; x <= bytesPerPixel; x++) {
                int up = row[rowPtr - length + x];
                // With no left neighbour, predict(0,up,0) equals up.
                row[rowPtr + x] += PaethPredictor.predict(0, up & 255, 0);
            }

            for (x = 1 + bytesPerPixel; x < length; x++) {
                int left = row[rowPtr + x - bytesPerPixel];
                int up = row[rowPtr - length + x];
                int upleft = row[rowPtr - length + x - bytesPerPixel];
                row[rowPtr + x] += PaethPredictor.predict(left & 255, up & 255, upleft & 255);
            }
        }
    }

    /**
     * Unfilters one row using the <em>Sub</em> filter method.
     *
     * @param row the row data (some prefix may be present)
     * @param rowPtr the offset of the data in the row to be unfiltered
     * @param length the number of bytes to be processed
     */
    private void unfilterSub(byte[] row, int rowPtr, int length) {
        int x;
        // Left to right, each byte adds its already restored left neighbour. x starts past the
        // filter byte and the first pixel.
        for (x = 1 + bytesPerPixel; x < length; x++) {
            byte val = row[rowPtr + x - bytesPerPixel];
            row[rowPtr + x] += val & 255;
        }
    }

    /**
     * Unfilters one row using the <em>Up</em> filter method.
     *
     * @param row the row data (some prefix may be present)
     * @param rowNumber the row number; row 0 has no row above it
     * @param rowPtr the offset of the data in the row to be unfiltered
     * @param length the number of bytes to be processed
     */
    private static void unfilterUp(byte[] row, int rowNumber, int rowPtr, int length) {
        int x;
        // Row 0 is left as stored, matching the encoder, which writes row 0 raw.
        if (rowNumber == 0) {
            return;
        }
        for (x = 1; x < length; x++) {
            // rowPtr - length is the previous row's filter byte, so length must equal the stride.
            byte upnbr = row[(rowPtr - length) + x];
            row[rowPtr + x] += (upnbr & 255);
        }
    }
}
