/*
 * Resizes an ARGB pixel image by box averaging. computeWeights gives each target column a run of
 * source columns and each target row a run of source rows, and a run of zero repeats the previous
 * column or row. process takes either a full-height block, which processRows averages directly, or
 * partial blocks: accumulateRow adds their rows into per-column sums kept in a ScanState until
 * flushRows averages and emits the finished target rows. resample instead reads source rows
 * through a BitStream cache that is kept across calls. Finished rows go to the target listener as
 * one-row rectangles, and saveState and restoreState copy the accumulation state so partial
 * processing can be rewound.
 */
package com.belvovio.metadata.internal.image.core.psd.internal.resampling;

import com.belvovio.metadata.internal.image.core.psd.ChangeListener;
import com.belvovio.metadata.internal.image.core.psd.ChangeSource;
import com.belvovio.metadata.internal.image.core.psd.Element2;
import com.belvovio.metadata.internal.image.core.psd.Rectangle2;
import com.belvovio.metadata.internal.image.core.psd.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.image.core.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.image.core.psd.internal.state.Restorable;

/**
 * A utility class to help in resampling.
 * <p>
 * Averages blocks of source pixels into target rows and sends each finished row to the target listener.
 */
public class ScanlineResampler extends RowGrid implements Restorable {
    private final int sourceWidth;
    private final int sourceHeight;
    private final int targetWidth;
    private final int targetHeight;
    /**
     * Target row reused by flushRows for every emission; reset zeroes it, so zero-length rows
     * flushed in the same call re-emit whatever it still holds.
     */
    private final int[] rowBuffer;
    /**
     * Live partial-block accumulation: per-source-column sums plus the next target row, the source
     * row where that row's block ends, and the column reached so far.
     */
    private final ScanState state;
    /**
     * The single object saveState fills and returns; each call overwrites what an earlier call
     * returned.
     */
    private final ScanState snapshot;
    /**
     * Number of source columns averaged into each target column; zero means the target column
     * repeats its left neighbour.
     */
    private int[] columnWeights;
    /**
     * One entry per target row with its first source row and row count; zero length means the row
     * repeats the previous one.
     */
    private RowWeight[] rowWeights;
    private final ChangeListener target;
    /**
     * Created by the first resample call and reused afterwards, so its size comes from that first
     * call's rectangle.
     */
    private BitStream sourceCache;

    public ScanlineResampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ChangeListener target, MemoryScope memory) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, target, memory);

        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        // Only the dimensions are needed, so the weights exist before any buffer is built; every
        // processing path reads them.
        this.computeWeights(targetWidth, targetHeight, sourceWidth, sourceHeight);
        this.target = target;

        this.rowBuffer = new int[this.targetWidth];
        // Sized by source width because accumulation keeps one sum per source column, not per
        // target column.
        this.state = new ScanState(this.sourceWidth);
        this.snapshot = new ScanState(this.sourceWidth);
    }

    @Override
    public final Object saveState() {
        // Copies the sums and counters, so later processing cannot change the snapshot until
        // saveState is called again.
        snapshot.copyFrom(state);
        return snapshot;
    }

    @Override
    public final void restoreState(Object o) {
        // Any other object, including null, is ignored and the current state stays as it is.
        if (o instanceof ScanState) {
            state.copyFrom((ScanState) o);
        }
    }

    @Override
    public void process(Rectangle2 rect, int[] pixels, ChangeSource from, ChangeSource to) {
        int targetHeight = this.targetHeight;
        RowWeight[] rowWeights = this.rowWeights;

        // A partial source block is accumulated row by row; a full one is resampled at once.
        if (rect.getHeight() < sourceHeight) {
            // A block starting at source row 0 begins a new pass: accumulators and row buffer are
            // cleared and the counters rewound.
            if (from.getY() == 0) {
                this.reset();
                this.state.setRow(0);
                this.state.setColumn(0);
                // Offset is the exclusive end source row of the target row being built;
                // computeWeights keeps row 0's length at least 1, so the first flush waits for
                // real rows.
                this.state.setOffset(rowWeights[0].getLength());
            }
            // Index is relative to pixels, which holds only the rows from from.getY() onward, one
            // source row per sourceWidth entries.
            int index = 0;
            int sourceWidth = this.sourceWidth;
            for (int y = from.getY(); y < to.getY(); y++, index += sourceWidth) {
                // Example with row lengths 2, 0, 1: offset starts at 2, rows 0 and 1 accumulate,
                // and at y equal to 2 flushRows emits target rows 0 and 1, leaving row 2 with
                // offset 3.
                if (y >= this.state.getOffset()) {
                    this.flushRows();
                    // Once every target row is emitted the remaining source rows are dropped; this
                    // return also skips the memory check below.
                    if (targetHeight <= this.state.getRow())
                        return;
                    // flushRows moves past zero-length rows, so the row now current has a non-zero
                    // length and offset really advances.
                    this.state.setOffset(this.state.getOffset() + rowWeights[this.state.getRow()].getLength());
                }
                this.accumulateRow(pixels, index);
            }

            // Flush the last row at the end of the source
            if (to.getY() == sourceHeight) {
                // The last target row has no following source row to trigger its flush, so it is
                // emitted when the block reaches the source bottom.
                if (this.state.getRow() < this.targetHeight)
                    this.flushRows();
            }
        } else {
            // Here pixels is expected to hold the whole source image, row after row.
            this.processRows(pixels);
        }

        getMemory().collectIfLowMemory();
    }

    /**
     * Returns row unchanged when it is past the weight table; otherwise walks back to the nearest
     * row at or before it with a non-zero length, stopping at 0. Example: lengths 1, 0, 0 and row
     * 2 give 0.
     */
    private int findNonZeroRow(int row) {
        RowWeight[] rowWeights = this.rowWeights;
        if (rowWeights.length <= row)
            return row;

        // step back to the nearest row with a non-zero length
        for (; row > 0; row--) {
            if (rowWeights[row].getLength() != 0)
                break;
        }
        return row;
    }

    /**
     * Renders target rows from rect's top up to its bottom, pulling source pixels on demand
     * through the cached BitStream and emitting each row to the listener. Rows from the nearest
     * contributing row before top are computed into output but not emitted. A row with zero length
     * keeps the previous output values, so it repeats the row above, while a zero-length top row
     * is forced to read one source row.
     */
    public final void resample(Rectangle2 rect, Element2 source) {
        int width = rect.getWidth();
        int bottom = rect.getBottom();
        int top = rect.getTop();

        int[] weights = this.columnWeights; // column weights 
        RowWeight[] rowWeights = this.rowWeights; // row weights 

        // step back to the nearest contributing row
        int firstRow = this.findNonZeroRow(top);

        int outIndex = 0;
        // target
        int[] output = new int[this.targetWidth];

        // Currently loaded source
        if (this.sourceCache == null) {
            // Cache size, capped at half the source size when that is known
            int halfSize = BitStream.getSize(source) / 2;
            // Size comes from source width, rect height and getDivisor(), and is computed only on
            // the first call.
            int cacheSize = TypeUtils.toInt(MathUtil.roundUp((source.getWidth() * 4 * rect.getHeight()) / this.getDivisor()));

            // A non-positive half size means the stream size is not known, and the computed size
            // is kept.
            if (halfSize > 0)
                cacheSize = MathUtil.min(halfSize, cacheSize);

            this.sourceCache = new BitStream(source, cacheSize);
        }

        // -1 matches no row, so the first pass always loads a row.
        int cachedRow = -1;
        long cachedOffset = 0;
        BitStream cache = this.sourceCache;
        int[] cachedPixels = null;

        ChangeListener target = this.target;

        for (int y = firstRow; y < bottom; y++) {
            // Check row/col to determine if we've finished resampling
            if (rowWeights.length <= y) {
                // Send the current row and stop
                target.onChanged(new Rectangle2(0, y, width, 1), output, new ChangeSource(0, y), new ChangeSource(width, y + 1));
                // Past the weight table, output is sent once more as row y, still holding the last
                // computed row, and resampling ends.
                return;
            }

            int weightLength = rowWeights[y].getLength();

            // Normally a row with zero length is not output; but we will special case the top row. 
            int rowCount = (weightLength == 0) && (y == top) ? 1 : weightLength;

            // Index of the first source column for target column x; it grows by each column
            // weight.
            int sourceOffset = 0;
            int outputIndex = 0;
            for (int x = 0; x < width; x++) {
                // column weight 
                int colWeight = weights[x];

                int alphaSum = 0, redSum = 0, greenSum = 0, blueSum = 0;
                int transparent = 0;
                int r, c;

                {
                    int srcRow = rowWeights[y].getStart();

                    for (r = 1; r <= rowCount; r++) {
                        // A row is loaded only when it differs from the last one, so all columns
                        // reading the same source row share one load; rows past the source end
                        // repeat the last source row.
                        if (srcRow != cachedRow) {
                            // Clamp to the last source row
                            if (srcRow >= source.getHeight())
                                srcRow = source.getHeight() - 1;

                            cachedRow = srcRow;
                            // rowOffset gives the row's start index in the array that getBuffer
                            // returns; both are read again on each load.
                            cachedOffset = cache.rowOffset(cachedRow);
                            cachedPixels = cache.getBuffer();
                        }

                        long pos = cachedOffset + sourceOffset;

                        for (c = 1; c <= colWeight; c++) {
                            // Collect distributed pixel values:
                            int argb = cachedPixels[(int) pos];

                            // Transparent samples are counted so that colour can later be averaged
                            // over the opaque ones only; alpha still counts all samples.
                            int alpha = (argb >> 24) & 0xff;
                            if (alpha == 0)
                                transparent++;

                            alphaSum = alphaSum + ((byte) alpha & 0xff);

                            // transparent pixels do not contribute color
                            if (alpha > 0) {
                                redSum = redSum + ((byte) ((argb >> 16) & 0xff) & 0xff);
                                greenSum = greenSum + ((byte) ((argb >> 8) & 0xff) & 0xff);
                                blueSum = blueSum + ((byte) (argb & 0xff) & 0xff);
                            }

                            pos++;
                        }

                        srcRow++;
                    }
                }

                // Example: column weight 2 and 2 rows give count 4; alphas 255, 255, 0, 0 give
                // alpha 510/4 = 127, and colour is divided by the 2 opaque samples. If all 4 are
                // transparent, count stays 4 and the colour sums are zero. With rowCount 0 and a
                // positive weight neither branch writes, so the previous row's value stays.
                if (rowCount > 0 && colWeight > 0) {
                    int count = colWeight * rowCount; // average against rows and columns weights

                    int avg = (((byte) (alphaSum / count)) & 0xff) << 24;

                    // colors are averaged over the non-transparent pixels only
                    if (transparent > 0 && transparent < count)
                        count = count - transparent;

                    avg |= (((byte) (redSum / count)) & 0xff) << 16;
                    avg |= (((byte) (greenSum / count)) & 0xff) << 8;
                    avg |= ((byte) (blueSum / count)) & 0xff;
                    output[outputIndex] = avg;
                } else if (colWeight <= 0 && outputIndex > 0) {
                    // Same value as the last one 
                    output[outputIndex] = output[outputIndex - 1];
                }

                // Go to next column 
                sourceOffset += colWeight;

                // Move to next output 
                outputIndex++;
            }

            // Record this row being complete 
            if (y >= top) {
                // Rows before top only prime output and are not reported.
                target.onChanged(new Rectangle2(0, y, width, 1), output, new ChangeSource(0, y), new ChangeSource(width, y + 1));
            }
        }
    }

    /**
     * Averages a full source image held in pixels into all target rows in one pass. offset is the
     * index of the first source row of the current target row, and each column rescans its block
     * from there, moving down one stride per row.
     */
    private void processRows(int[] pixels) {
        int sourceWidth = this.sourceWidth;
        int targetWidth = this.targetWidth;
        int targetHeight = this.targetHeight;
        int stride = sourceWidth;
        int[] weights = this.columnWeights; // column weights 
        RowWeight[] rowWeights = this.rowWeights; // row weights 

        int pos = 0;
        int offset = 0;
        int[] output = new int[targetWidth]; // target 

        for (int y = 0; y < targetHeight; y++) {
            int length = rowWeights[y].getLength();

            int sourceOffset = 0;
            int outputIndex = 0;
            for (int x = 0; x < targetWidth; x++) {
                // column weight 
                int colWeight = weights[x];

                int alphaSum = 0, redSum = 0, greenSum = 0, blueSum = 0;
                // Every column restarts at the block's first row; after the last column, pos is
                // offset plus length rows.
                pos = offset;
                int transparent = 0;

                for (int r = 1; r <= length; r++) {
                    int p = pos + sourceOffset;
                    for (int c = 1; c <= colWeight; c++) {
                        int argb = pixels[p];
                        int alpha = (argb >> 24) & 0xff;
                        if (alpha == 0)
                            transparent++;

                        alphaSum = alphaSum + ((byte) alpha & 0xff);

                        // transparent pixels do not contribute color
                        if (alpha > 0) {
                            redSum = redSum + ((byte) ((argb >> 16) & 0xff) & 0xff);
                            greenSum = greenSum + ((byte) ((argb >> 8) & 0xff) & 0xff);
                            blueSum = blueSum + ((byte) (argb & 0xff) & 0xff);
                        }
                        p++;
                    }
                    pos = pos + stride;
                }

                if (length > 0 && colWeight > 0) {
                    int count = colWeight * length; // average against rows and columns weights 

                    int avg = (((byte) (alphaSum / count)) & 0xff) << 24;

                    if (transparent > 0 && transparent < count)
                        count = count - transparent;

                    avg |= (((byte) (redSum / count)) & 0xff) << 16;
                    avg |= (((byte) (greenSum / count)) & 0xff) << 8;
                    avg |= ((byte) (blueSum / count)) & 0xff;
                    output[outputIndex] = avg;
                } else if (colWeight <= 0 && outputIndex > 0) {
                    output[outputIndex] = output[outputIndex - 1];
                }

                sourceOffset += colWeight;
                outputIndex++;
            }

            this.target.onChanged(new Rectangle2(0, y, targetWidth, 1), output, new ChangeSource(0, y), new ChangeSource(targetWidth, y + 1));
            // The next block starts where this one ended; a zero-length row leaves offset
            // unchanged and keeps output as it was, so the previous row's averages are sent again.
            offset = pos;
        }
    }

    /**
     * Adds one source row starting at offset into the per-column sums, beginning at the saved
     * column. If pixels ends inside the row, the column reached is saved so the next call
     * continues the same row; a complete row resets it to 0.
     */
    private void accumulateRow(int[] pixels, int offset) {
        // accumulate values
        int sourceWidth = this.sourceWidth;
        int end = offset + sourceWidth;

        // only run for the pixels that actually exist;
        // a partial row keeps its column position for the next call
        boolean fullRow = true;
        if (end > pixels.length) {
            fullRow = false;
            end = pixels.length;
        }

        int column = this.state.getColumn();
        int[] alphaSum = this.state.alphaSum;
        int[] redSum = this.state.redSum;
        int[] greenSum = this.state.greenSum;
        int[] blueSum = this.state.blueSum;

        for (int p = offset; p < end; p++) {
            int argb = pixels[p];

            // Colour is added for every pixel here; flushRows skips a column's colour only when
            // its alpha total over all rows is zero.
            alphaSum[column] = alphaSum[column] + ((byte) ((argb >> 24)) & 0xff);

            redSum[column] = redSum[column] + ((byte) ((argb >> 16) & 0xff) & 0xff);
            greenSum[column] = greenSum[column] + ((byte) ((argb >> 8) & 0xff) & 0xff);
            blueSum[column] = blueSum[column] + ((byte) (argb & 0xff) & 0xff);

            // Wraps to column 0 if a continued row passes the row end.
            column = (column + 1) % sourceWidth;
        }

        this.state.setColumn(fullRow ? 0 : column);
    }

    /**
     * Averages the accumulated column sums of the current target row into rowBuffer, emits it, and
     * advances the row counter.
     */
    private void flushRows() {
        int targetWidth = this.targetWidth;

        int[] alphaSum = this.state.alphaSum;
        int[] redSum = this.state.redSum;
        int[] greenSum = this.state.greenSum;
        int[] blueSum = this.state.blueSum;
        int[] rowBuffer = this.rowBuffer;

        RowWeight[] rowWeights = this.rowWeights;

        // zero-length rows that follow are flushed as well
        for (int k = 0; k < 1; k = rowWeights[this.state.getRow()].getLength()) {
            // The for header sets k to the next row's length after each emission, so the loop runs
            // again while that row has zero length. Example: lengths 2, 0, 1 starting at row 0
            // emit rows 0 and 1 from the same buffer, then stop at row 2.
            int length = rowWeights[this.state.getRow()].getLength();

            // average the accumulated column sums into the row buffer
            int sourceOffset = 0;
            int outputIndex = 0;
            // A zero-length row skips averaging and re-emits rowBuffer unchanged, repeating the
            // previous row.
            if (length > 0) {
                for (int x = 0; x < targetWidth; x++) {
                    // column weight 
                    int colWeight = this.columnWeights[x];

                    int sumAlpha = 0, sumRed = 0, sumGreen = 0, sumBlue = 0;
                    int transparent = 0;

                    int p = sourceOffset;

                    for (int c = 1; c <= colWeight; c++) {
                        // Each entry is already summed over the block's rows, so a column counts
                        // as transparent only if its alpha was zero in every row.
                        int alpha = alphaSum[p];
                        if (alpha == 0)
                            transparent++;

                        sumAlpha += alpha;

                        if (alpha > 0) {
                            sumRed += redSum[p];
                            sumGreen += greenSum[p];
                            sumBlue += blueSum[p];
                        }
                        p++;
                    }

                    if (colWeight > 0) {
                        // Dividing by weight times length turns the multi-row sums into a
                        // per-pixel mean; for example, weight 3 and length 2 divide by 6.
                        int count = colWeight * length; // average against rows and columns weights
                        int avg = (((byte) (sumAlpha / count)) & 0xff) << 24;

                        if (transparent > 0 && transparent < count)
                            count = count - transparent;

                        avg |= (((byte) (sumRed / count)) & 0xff) << 16;
                        avg |= (((byte) (sumGreen / count)) & 0xff) << 8;
                        avg |= ((byte) (sumBlue / count)) & 0xff;
                        rowBuffer[outputIndex] = avg;
                    } else if (colWeight <= 0 && outputIndex > 0) {
                        rowBuffer[outputIndex] = rowBuffer[outputIndex - 1];
                    }

                    sourceOffset += colWeight;
                    outputIndex++;
                }
            }

            // The same rowBuffer array is passed every time and is cleared or overwritten
            // afterwards.
            this.target.onChanged(new Rectangle2(0, this.state.getRow(), targetWidth, 1), rowBuffer, new ChangeSource(0, this.state.getRow()), new ChangeSource(targetWidth, this.state.getRow() + 1));

            // Advance 
            this.state.setRow(this.state.getRow() + 1);
            // Stop when there are no more weighted rows
            if (rowWeights.length <= this.state.getRow()) {
                // At the end of the table the accumulators are left uncleared; a later pass clears
                // them when it starts at source row 0.
                return;
            }
        }

        // Clear the accumulators for the next row
        this.reset();
    }

    /**
     * Splits source width and height into runs, one per target column and row. Run k spans from
     * edge k (0 for the first) to edge k+1, where edge j is TypeUtils.toInt of j times the inverse
     * scale, so the runs follow each other without gaps. Example: source 8, target 4 gives a step
     * of 2.0 and runs of 2, 2, 2, 2.
     */
    private void computeWeights(int targetWidth, int targetHeight, int sourceWidth, int sourceHeight) {
        double columnFactor = targetWidth * 1.0 / sourceWidth;
        double rowFactor = targetHeight * 1.0 / sourceHeight;

        double to = 1.0 / columnFactor;
        double ro = 1.0 / rowFactor;

        // horizontal
        int[] counts = new int[targetWidth];
        int prev = 0;
        int edge = TypeUtils.toInt(to);
        for (int k = 0; k < targetWidth; k++) {
            // number of pixels in each output pixel
            counts[k] = edge - prev;
            prev = edge;
            edge = TypeUtils.toInt((double) (k + 2) * to);
        }

        // When enlarging, the first step can fall below one pixel. Column 0 is then given one
        // pixel so the first target column is never empty, and the last one-pixel column, if one
        // exists, gives up its pixel so the total stays the same.
        if (counts[0] == 0) {
            // Give the first column one pixel, taken from the last single-pixel column
            counts[0] = 1;
            for (int k = targetWidth - 1; k > 0; k--) {
                if (counts[k] == 1) {
                    counts[k] = 0;
                    break;
                }
            }
        }

        // vertical
        RowWeight[] rows = new RowWeight[targetHeight];
        prev = 0;
        edge = TypeUtils.toInt(ro);
        for (int k = 0; k < targetHeight; k++) {
            rows[k] = new RowWeight();
            rows[k].setLength(edge - prev);      // number of pixels in each output pixel
            prev = edge;
            edge = TypeUtils.toInt((double) (k + 2) * ro);
        }

        // Same correction as for columns, so process does not flush before any source row has been
        // accumulated.
        if (rows[0].getLength() == 0) {
            // Give the first row one pixel, taken from the last single-pixel row
            rows[0].setLength(1);
            for (int k = targetHeight - 1; k > 0; k--) {
                if (rows[k].getLength() == 1) {
                    rows[k].setLength(0);
                    break;
                }
            }
        }

        // Start row of each output row in the source
        int start = 0;
        // Start is the running sum of lengths, so each row reads the source rows right after its
        // predecessor; zero-length rows share the next row's start.
        for (int k = 0; k < rows.length; k++) {
            RowWeight row = rows[k];
            row.setStart(start);
            start += row.getLength();
        }

        this.columnWeights = counts;
        this.rowWeights = rows;
    }

    /**
     * Clears the sums and the row buffer but leaves row, offset and column to the callers.
     */
    private void reset() {
        state.clear();

        int[] rowBuffer = this.rowBuffer;
        for (int i = 0; i < targetWidth; i++) {
            rowBuffer[i] = 0;
        }
    }

    /**
     * Accumulation state for partial processing, also used as the saved snapshot.
     */
    private static class ScanState {
        public final int[] alphaSum;

        public final int[] redSum;

        public final int[] greenSum;

        public final int[] blueSum;
        private final int capacity;
        /**
         * Next target row to emit.
         */
        private int row;
        /**
         * Exclusive end source row of the current target row's block.
         */
        private int offset;
        /**
         * Next source column to add into, kept when a row is split across calls.
         */
        private int column;

        public ScanState(int capacity) {
            this.capacity = capacity;

            // Incremental values
            alphaSum = new int[capacity];
            redSum = new int[capacity];
            greenSum = new int[capacity];
            blueSum = new int[capacity];
        }

        public final int getRow() {
            return row;
        }

        public final void setRow(int value) {
            row = value;
        }

        public final int getOffset() {
            return offset;
        }

        public final void setOffset(int value) {
            offset = value;
        }

        public final int getColumn() {
            return column;
        }

        public final void setColumn(int value) {
            column = value;
        }

        public final void clear() {
            for (int i = 0; i < capacity; i++) {
                alphaSum[i] = 0;
                redSum[i] = 0;
                greenSum[i] = 0;
                blueSum[i] = 0;
            }
        }

        /**
         * Copies exactly capacity entries, so both states must share a capacity; both states in
         * this class use sourceWidth.
         */
        public final void copyFrom(ScanState other) {
            row = other.row;
            offset = other.offset;
            column = other.column;

            System.arraycopy(other.alphaSum, 0, this.alphaSum, 0, capacity);
            System.arraycopy(other.redSum, 0, this.redSum, 0, capacity);
            System.arraycopy(other.greenSum, 0, this.greenSum, 0, capacity);
            System.arraycopy(other.blueSum, 0, this.blueSum, 0, capacity);
        }
    }

    /**
     * First source row and number of source rows averaged into one target row.
     */
    private static class RowWeight {
        private int start;
        private int length;

        public final int getStart() {
            return start;
        }

        public final void setStart(int value) {
            start = value;
        }

        public final int getLength() {
            return length;
        }

        public final void setLength(int value) {
            length = value;
        }
    }
}
