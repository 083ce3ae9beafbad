/*
 * Reverses PNG row filtering in place on a buffer of rows, each made of one filter type byte
 * followed by rowBytes data bytes. decodeRows walks whole rows in order from a starting offset and
 * unfilters each one by its type byte. It copies the data bytes of rows from firstRow onward into
 * a new packed array and keeps the tail of the buffer in remainder. unfilterRow applies the same
 * per-row methods to the single row at offset stride. Each step adds a prediction built from bytes
 * already restored, so rows must be handled from top to bottom.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.filter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.CancellationToken;

public class PngRowDecoder {
    /**
     * Type byte value that makes decodeRows skip a row.
     */
    public static final byte END_MARKER = -1;
    private final int bytesPerPixel;
    private final int rowBytes;
    private final int stride;
    /**
     * Set by decodeRows; null until that has run.
     */
    private byte[] remainder;

    public PngRowDecoder(int rowBytes, int bitsPerSample, int samplesPerPixel) {
        // Whole bytes per sample times samples, or one byte per pixel when samples are under 8
        // bits: 16-bit samples with 3 per pixel give 6, and 4-bit samples with 1 per pixel give 1.
        this.bytesPerPixel = ((bitsPerSample >= 8 ? bitsPerSample / 8 : 1) * samplesPerPixel);
        this.rowBytes = rowBytes;
        // One type byte plus the data bytes; consecutive rows start this far apart.
        this.stride = (rowBytes + 1);
    }

    public byte[] getRemainder() {
        return this.remainder;
    }

    public final void unfilterRow(byte[] decoded, int y) {
        // Reads the type byte at offset stride and unfilters that row as row y, with the row at
        // offset 0 as the one above; type 0 leaves it untouched and unknown types throw.
        switch (decoded[stride]) {
            case 0:
                return;
            case 1:
                unfilterSub(decoded, this.stride, this.stride);
                return;
            case 2:
                unfilterUp(decoded, y, this.stride, this.stride);
                return;
            case 3:
                unfilterAverage(decoded, y, this.stride, this.stride);
                return;
            case 4:
                unfilterPaeth(decoded, y, this.stride, this.stride);
                return;
            default:
                throw new ArgumentException();
        }
    }

    public byte[] decodeRows(byte[] data, int firstRow, int initialOffset) {
        int stride = this.stride;
        int len = this.rowBytes;
        // Only whole rows are processed: 105 bytes, offset 5 and stride 10 give maxY 10. firstRow
        // must not exceed maxY, or the array size below is negative.
        int maxY = (data.length - initialOffset) / this.stride;
        byte[] res = new byte[len * (maxY - firstRow)];
        int j = 0;
        int i = initialOffset;
        CancellationToken token = Cancellation.getCurrentToken();
        // i always points at the current row's type byte; rows before firstRow are still
        // unfiltered because later rows read them as the row above.
        for (int y = 0; y < maxY; y++, i += stride) {
            // Checked at rows 0, 100, 200 and so on.
            if (y % 100 == 0 && token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            byte b = data[i];
            switch (b) {
                // j does not advance for a skipped row, so the following rows are packed up and
                // the end of res stays zero.
                case END_MARKER:
                    // Rows marked this way are neither unfiltered nor copied.
                    continue;
                case 0:
                    break;
                case 1:
                    unfilterSub(data, i, stride);
                    break;
                case 2:
                    unfilterUp(data, y, i, stride);
                    break;
                case 3:
                    unfilterAverage(data, y, i, stride);
                    break;
                case 4:
                    unfilterPaeth(data, y, i, stride);
                    break;
                default:
                    throw new ArgumentException("Invalid value: " + b);
            }

            if (y >= firstRow) {
                System.arraycopy(data, i + 1, res, j, len);
                j += len;
            }
        }
        // Bytes from the start of the row after the last full one are kept for later.
        int rem_len = (i + 1) - stride;
        // i is now initialOffset + maxY * stride, which is 105 in the example above, so the copy
        // starts at 96, just past the last full row's type byte, and remainder holds 9 bytes.
        remainder = new byte[data.length - rem_len];
        System.arraycopy(data, rem_len, remainder, 0, remainder.length);
        return res;
    }

    /**
     * In place, each data byte gains the floored mean of its restored left and up neighbours, with
     * a missing neighbour counting as 0, and the sum wraps mod 256; on row 0, filtered 10 with
     * left 100 becomes 60.
     */
    private void unfilterAverage(final byte[] src, final int y, final int rowStart, final int stride) {
        final int bbp = this.bytesPerPixel;
        if (y == 0) {
            for (int x = 1 + bbp; x < stride; ++x) {
                final byte left = src[rowStart + x - bbp];
                final int index = rowStart + x;
                src[index] += (byte)((left & 0xFF) >> 1);
            }
        }
        else {
            for (int x = 1; x <= bbp; ++x) {
                final byte up = src[rowStart - stride + x];
                final int index = rowStart + x;
                src[index] += (byte)((up & 0xFF) >> 1);
            }
            for (int x = 1 + bbp; x < stride; ++x) {
                final byte left = src[rowStart + x - bbp];
                final byte up = src[rowStart - stride + x];
                final int index = rowStart + x;
                src[index] += (byte)((left & 0xFF) + (up & 0xFF) >> 1);
            }
        }
    }

    private void unfilterSub(final byte[] src, final int rowStart, final int stride) {
        final int bbp = this.bytesPerPixel;
        // Each byte after the first pixel adds the restored byte one pixel to the left; the first
        // pixel's bytes need nothing because their left neighbour counts as 0.
        for (int x = 1 + bbp; x < stride; ++x) {
            final byte left = src[rowStart + x - bbp];
            final int index = rowStart + x;
            src[index] += (byte)(left & 0xFF);
        }
    }

    private void unfilterPaeth(final byte[] src, final int y, final int rowStart, final int stride) {
        final int bbp = this.bytesPerPixel;
        if (y == 0) {
            final int a = 0;
            final int b = 0;
            final int c = 0;
            final int index = rowStart;
            src[index] += (byte)PaethPredictor.predict(a, b, c);
            // On row 0 up and up-left are 0, so only left feeds the prediction, and the first
            // pixel's data bytes stay as they are.
            for (int x = 1 + bbp; x < stride; ++x) {
                final int left = src[rowStart + x - bbp];
                final int up = 0;
                final int upLeft = 0;
                final int current = rowStart + x;
                src[current] += (byte)PaethPredictor.predict(left & 0xFF, up, upLeft);
            }
        }
        else {
            // For the first pixel of later rows only the byte above is known, so left and up-left
            // are passed as 0.
            for (int x = 1; x <= bbp; ++x) {
                final int left = 0;
                final int up = src[rowStart - stride + x];
                final int upLeft = 0;
                final int index = rowStart + x;
                src[index] += (byte)PaethPredictor.predict(left, up & 0xFF, upLeft);
            }
            // Neighbours are read as signed bytes and masked to 0 to 255 only when passed to
            // PaethPredictor.
            for (int x = 1 + bbp; x < stride; ++x) {
                final int left = src[rowStart + x - bbp];
                final int up = src[rowStart - stride + x];
                final int upLeft = src[rowStart - stride + x - bbp];
                final int index = rowStart + x;
                src[index] += (byte)PaethPredictor.predict(left & 0xFF, up & 0xFF, upLeft & 0xFF);
            }
        }
    }

    private static void unfilterUp(final byte[] src, final int y, final int rowStart, final int stride) {
        // Row 0 has no row above, so nothing is added; later rows add the restored byte directly
        // above, at rowStart - stride.
        if (y == 0) {
            return;
        }
        for (int x = 1; x < stride; ++x) {
            final byte up = src[rowStart - stride + x];
            final int index = rowStart + x;
            src[index] += (byte)(up & 0xFF);
        }
    }
}
