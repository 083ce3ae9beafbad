/*
 * Applies PNG-style row prediction to a stream of raster bytes. The constructor accepts only 1 to
 * 4 colors and 1, 2, 4 or 8 bits per component. applyPredictor then derives the bytes per pixel
 * and the row length, reads the input one row at a time, and filters each byte against its left
 * neighbour, the byte above, or both. Each output row is a one-byte filter tag followed by the
 * filtered bytes. currentRow and previousRow are instance state that the filter methods read, so
 * those methods only make sense during applyPredictor.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.core.ported.lib.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.ported.lib.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.ported.lib.internal.lang.MathHelper;
import com.belvovio.metadata.internal.core.ported.lib.internal.streams.MemoryStreamFactory;
import com.belvovio.metadata.internal.core.ported.lib.system.io.Stream2;

class PredictorEncoder {
    /**
     * rowBytes, bytesPerPixel and both row buffers are recomputed or reallocated at the start of
     * every applyPredictor call.
     */
    private int rowBytes;
    private final int colors;
    private final int width;
    private final int bitsPerComponent;
    private int bytesPerPixel;
    private byte[] currentRow;
    private byte[] previousRow;
    private final int predictor;
    private int activePredictor;

    public PredictorEncoder(int predictor, int colors, int width, int bitsPerComponent) {
        validateParameters(colors, bitsPerComponent);
        this.colors = colors;
        this.width = width;
        this.bitsPerComponent = bitsPerComponent;
        this.predictor = predictor;
    }

    public final Stream2 applyPredictor(Stream2 input) {
        // The size passed in is the input length plus one tag byte per row, taking colors × width
        // as the row length; that equals rowBytes only at 8 bits per component.
        Stream2 output = MemoryStreamFactory.create(ObjectConverter.toLong(input.getLength() + MathHelper.ceiling((double) input.getLength() / (this.colors * this.width))), false);
        // Rewinding means the whole input is encoded, whatever its position was before the call.
        input.setPosition(0L);
        output.setPosition(0L);
        // A pixel under 8 bits still takes a whole byte, and rows are packed to whole bytes; with
        // 3 colors at 8 bits that gives 3 bytes per pixel.
        this.bytesPerPixel = (this.colors * this.bitsPerComponent + 7) / 8;
        // Rows are rounded up to whole bytes: 3 colors at 8 bits over 100 pixels gives 300 bytes,
        // and 1 color at 1 bit over 10 pixels gives (10 + 7) / 8 = 2 bytes.
        this.rowBytes = (this.colors * this.bitsPerComponent * this.width + 7) / 8;
        this.currentRow = new byte[this.rowBytes];
        // A fresh, zeroed previousRow means the first row's Up, Average and Paeth filters see
        // zeros above.
        this.previousRow = new byte[this.rowBytes];
        // Filtered bytes go to a separate buffer because the filters read raw left neighbours from
        // currentRow; writing results back in place would corrupt them.
        byte[] filteredRow = new byte[this.rowBytes];
        while (true) {
            // A short final read is handled by processing only the bytes read; a read of 0 or less
            // ends the loop and returns the output.
            int read = input.read(this.currentRow, 0, this.rowBytes);
            if (read <= 0) {
                return output;
            }
            // Predictor 15 chooses the filter per row.
            this.activePredictor = this.predictor == 15 ? findBestPredictor() : this.predictor;
            for (int i = 0; i < read; i++) {
                filteredRow[i] = filter(this.activePredictor, this.currentRow[i] & 255, i);
            }
            // The copy must follow filtering, so the next row compares against this row's raw
            // bytes, not its filtered ones.
            System.arraycopy(this.currentRow, 0, this.previousRow, 0, read);
            // The tag tells a decoder which filter undid this row, which is what lets predictor 15
            // change filters from row to row.
            output.writeByte(toPredictorCode(this.activePredictor));
            output.write(filteredRow, 0, read);
        }
    }

    /**
     * Maps PDF predictor numbers 10–14 to PNG filter type bytes 0–4 (None, Sub, Up, Average,
     * Paeth).
     */
    private static byte toPredictorCode(int predictorType) {
        switch (predictorType) {
            case 10:
                return (byte) 0;
            case 11:
                return (byte) 1;
            case 12:
                return (byte) 2;
            case 13:
                return (byte) 3;
            case 14:
                return (byte) 4;
            default:
                throw new ArgumentException("Unsupported predictor type");
        }
    }

    // Picks the filter whose output has the lowest mean byte value for the current row.
    private int findBestPredictor() {
        int best = 1;
        double bestScore = Double.POSITIVE_INFINITY;
        byte[] trial = new byte[this.rowBytes];
        for (int candidate = 10; candidate != 15; candidate++) {
            if (this.rowBytes >= 0) {
                // Candidates are scored on a copy; filter still reads neighbours from currentRow,
                // so the raw row stays intact for the real pass.
                System.arraycopy(this.currentRow, 0, trial, 0, this.rowBytes);
            }
            for (int index = 0; index < this.rowBytes; index++) {
                trial[index] = filter(candidate, trial[index] & 255, index);
            }
            double sum = 0.0d;
            for (int index = 0; index < this.rowBytes; index++) {
                // Bytes are counted unsigned, so a residual of -1 scores 255 rather than less than
                // 0.
                sum += trial[index] & 255;
            }
            double mean = sum / this.rowBytes;
            if (mean < bestScore) {
                best = candidate;
                bestScore = mean;
            }
        }
        return best;
    }

    /**
     * Codes 1 and 13 both select Average, and 10 passes the byte through unchanged.
     */
    private byte filter(int predictorType, int value, int index) {
        switch (predictorType) {
            case 1:
            case 13:
                return filterAverage(value, index);
            case 10:
                return (byte) value;
            case 11:
                return filterSub(value, index);
            case 12:
                return filterUp(value, index);
            case 14:
                return filterPaeth(value, index);
            default:
                throw new ArgumentException3("Please report exception.");
        }
    }

    private byte filterSub(int value, int index) {
        // For the first bytesPerPixel bytes the left value is 0; with value 10 and left 20, the
        // result is -10, stored as byte 246 unsigned.
        return (byte) ((value - (index - this.bytesPerPixel >= 0 ? this.currentRow[index - this.bytesPerPixel] & 255 : 0)) % 256);
    }

    private byte filterUp(int value, int index) {
        // Subtracts the raw byte above; on the first row previousRow is all zeros, so the byte is
        // kept as is.
        return (byte) ((value - (this.previousRow[index] & 255)) % 256);
    }

    private byte filterAverage(int value, int index) {
        // The neighbour average uses integer division: value 100 with left 30 and up 41 gives 71 /
        // 2 = 35, so the result is 65.
        return ObjectConverter.toByte(MathHelper.floor((double) value - ((index - this.bytesPerPixel >= 0 ? this.currentRow[index - this.bytesPerPixel] & 255 : 0) + (this.previousRow[index] & 255)) / 2) % 256.0d);
    }

    private byte filterPaeth(int value, int index) {
        int left = index - this.bytesPerPixel >= 0 ? this.currentRow[index - this.bytesPerPixel] & 255 : 0;
        int upperLeft = index - this.bytesPerPixel >= 0 ? this.previousRow[index - this.bytesPerPixel] & 255 : 0;
        return (byte) ((value - paeth(left, this.previousRow[index] & 255, upperLeft)) % 256);
    }

    /**
     * Ties go to left, then up. Example: left 10, up 20, upper-left 15 gives an estimate of 15 and
     * distances 5, 5 and 0, so upper-left is chosen.
     */
    private static int paeth(int left, int up, int upperLeft) {
        int estimate = (left + up) - upperLeft;
        int distLeft = MathHelper.abs(estimate - left);
        int distUp = MathHelper.abs(estimate - up);
        int distUpperLeft = MathHelper.abs(estimate - upperLeft);
        return (distLeft <= distUp && distLeft <= distUpperLeft) ? left : distUp <= distUpperLeft ? up : upperLeft;
    }

    /**
     * Checked in the constructor, so an invalid instance can never be built.
     */
    private static void validateParameters(int colors, int bitsPerComponent) {
        if (colors > 4 || colors < 1) {
            throw new ArgumentException("Invalid color.");
        }
        switch (bitsPerComponent) {
            case 1:
            case 2:
            case 4:
            case 8:
                return;
            default:
                throw new ArgumentException("Invalid bpp.");
        }
    }
}
