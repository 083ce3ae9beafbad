/*
 * Shrinks an ARGB raster by box averaging: each destination pixel is the mean of the block of
 * source pixels it covers, and computeWeights fixes the block size for every column and row once.
 * When a call carries the whole image height, downsampleRows averages it in one pass. Otherwise
 * source rows arrive in bands: accumulateRow adds each row into per-column channel sums in a
 * ChannelAccumulator, and emitRow turns those sums into a destination row once enough source rows
 * have been seen. Band state lives in the accumulator across calls, so bands are read top to
 * bottom starting at y = 0. Finished rows go to the sink one row at a time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.holders.RasterProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class BoxResampler extends ResizeProcessor implements RasterProcessor {
    
    /**
     * Receives each finished destination row as a one-row rectangle.
     */
    private final PixelProcessor sink;
    private final int destHeight2;
    private final int destWidth2;
    private final int srcWidth;
    private final int srcHeight;
    /**
     * Holds the destination row that emitRow builds; its values carry over to any following
     * zero-height rows, and clearAccumulator zeroes it.
     */
    private final int[] rowBuffer;
    /**
     * Running per-source-column channel sums plus the read and write positions used by band
     * processing; accumulatorCopy is the single object that saveState fills and returns.
     */
    private final ChannelAccumulator accumulator;
    private final ChannelAccumulator accumulatorCopy;
    /**
     * Number of source columns covered by each destination column, in order; an entry may be zero.
     */
    private int[] xWeights;
    /**
     * Number of source rows averaged into each destination row, in order; an entry may be zero.
     */
    private int[] yWeights;

    /**
     * The accumulator holds one sum per source column and the row buffer one pixel per destination
     * column; both are reused for every band.
     */
    public BoxResampler(int srcWidth, int srcHeight, int destWidth, int destHeight, PixelProcessor sink, MemoryScope memoryScope) {
        super(srcWidth, srcHeight, destWidth, destHeight, sink, memoryScope);
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.destWidth2 = destWidth;
        this.destHeight2 = destHeight;
        this.computeWeights(destWidth, destHeight, srcWidth, srcHeight);
        this.sink = sink;
        this.rowBuffer = new int[this.destWidth2];
        this.accumulator = new ChannelAccumulator(this.srcWidth);
        this.accumulatorCopy = new ChannelAccumulator(this.srcWidth);
    }

    /**
     * Copies the live sums into the one preallocated copy and returns it, so each call overwrites
     * whatever an earlier call returned.
     */
    @Override
    public final Object saveState() {
        this.accumulatorCopy.copyFrom(this.accumulator);
        return this.accumulatorCopy;
    }

    /**
     * Anything other than a ChannelAccumulator is ignored and the current state stays untouched.
     */
    @Override
    public final void restoreState(Object state) {
        if (state instanceof ChannelAccumulator) {
            this.accumulator.copyFrom((ChannelAccumulator) state);
        }
    }

    /**
     * Bounds shorter than the source height are treated as one band of full-width source rows
     * packed srcWidth ints apart, with point1.y and point2.y as its first and end source rows; a
     * full-height call is averaged directly.
     */
    @Override
    public void process(Rectangle2 bounds, int[] pixels, Point2 point1, Point2 point2) {
        int[] weights = this.yWeights;
        if (bounds.getHeight() < this.srcHeight) {
            // A band starting at row 0 begins a new image: sums and row buffer are zeroed, and the
            // first destination row is due after weights[0] source rows.
            if (point1.getY() == 0) {
                this.clearAccumulator();
                this.accumulator.setReadPos(0);
                this.accumulator.setWritePos(0);
                this.accumulator.setRowsAccumulated(weights[0]);
            }
            int offset = 0;
            int y = point1.getY();
            while (y < point2.getY()) {
                // rowsAccumulated is the source row at which the current destination row is
                // complete, a running total of yWeights; reaching it emits that row before this
                // source row is added to the fresh sums. Example with 8 source rows and weights 2,
                // 2, 2, 2: rows 0 and 1 are summed, row 2 emits destination row 0 and moves the
                // boundary to 4, and row 6 emits row 2 and moves it to 8.
                if (y >= this.accumulator.getRowsAccumulated()) {
                    // Once the last destination row has gone out, the method returns at once and
                    // skips the context flush at the end.
                    this.emitRow();
                    // stop once every destination row has been emitted
                    if (this.destHeight2 <= this.accumulator.getReadPos()) return;
                    // After emitRow, readPos names the next row with a non-zero height, because
                    // emitRow already sent any zero-height rows, so that row's weight extends the
                    // boundary.
                    this.accumulator.setRowsAccumulated(this.accumulator.getRowsAccumulated() + weights[this.accumulator.getReadPos()]);
                }
                this.accumulateRow(pixels, offset);
                y++;
                // Consecutive source rows are taken to be exactly srcWidth ints apart in pixels.
                offset += this.srcWidth;
            }
            // flush remaining rows
            if (point2.getY() == this.srcHeight && this.accumulator.getReadPos() < this.destHeight2) {
                // No later source row exists to trigger the last destination row, so it is sent
                // when the band ends at the image bottom; in the 8-row example this sends row 3
                // after rows 6 and 7 are summed.
                this.emitRow();
            }
        } else {
            // Full-height input is averaged without the accumulator, so band state is neither used
            // nor changed.
            this.downsampleRows(pixels);
        }
        // Runs on both paths, after all rows for this call have been handed to the sink.
        this.getContext().flush();
    }

    /**
     * Walks the whole source image block by block. For destination row y it averages a wy[y] by
     * wx[x] block that starts at the running source column sx and at srcRowOffset, then moves
     * srcRowOffset down by wy[y] rows.
     */
    private void downsampleRows(int[] pixels) {
        int destWidth = this.destWidth2;
        int[] wx = this.xWeights;
        int[] wy = this.yWeights;
        int srcOffset = 0;
        int srcRowOffset = srcOffset;
        // Reused for every destination row, so a row with zero vertical span writes nothing and
        // resends the previous row's pixels.
        int[] argbdata = new int[destWidth];
        for (int y = 0; y < this.destHeight2; y++) {
            int vspan = wy[y]; // vertical pixels count for current pixel
            int sx = 0; // initialize position of first pixel to average in the source row
            int dstpos = 0; // initialize position in the destination buffer
            // For every pixel in the destination bitmap
            for (int x = 0; x < destWidth; x++) {
                int hspan = wx[x]; // horizontal pixels count for current pixel
                int sum_a = 0;
                int sum_r = 0;
                int sum_g = 0;
                int sum_b = 0;
                // initialize position for first average spanned pixel
                srcOffset = srcRowOffset;
                // For every pixel in the area being averaged
                for (int vcount = 1; vcount <= vspan; vcount++) {
                    // initialize start position for the first horizontal span pixel
                    int pos = srcOffset + sx;
                    // get the average of all pixels the destination pixel covers
                    for (int hcount = 1; hcount <= hspan; hcount++) {
                        // get source pixel color values
                        int argb = pixels[pos];
                        // Each channel is taken as an unsigned value from 0 to 255; the byte cast
                        // followed by & 0xff leaves the masked value unchanged.
                        sum_a += ((byte) ((argb >> 24) & 0xff)) & 0xff;
                        sum_r += ((byte) ((argb >> 16) & 0xff)) & 0xff;
                        sum_g += ((byte) ((argb >> 8) & 0xff)) & 0xff;
                        sum_b += ((byte) (argb & 0xff)) & 0xff;
                        pos++;
                    }
                    // move offset to next line
                    srcOffset += this.srcWidth;
                }
                // check possible division by zero
                if (vspan > 0 && hspan > 0) {
                    // The integer division truncates: four pixels with red values 10, 11, 11 and
                    // 11 sum to 43 and give red 10.
                    int product = hspan * vspan;
                    // set a pixel in the destination image
                    argbdata[dstpos] =
                        (((byte) (sum_a / product) & 0xff) << 24) |
                        (((byte) (sum_r / product) & 0xff) << 16) |
                        (((byte) (sum_g / product) & 0xff) << 8) |
                        ((byte) (sum_b / product) & 0xff);
                } else if (hspan <= 0) {
                    // A zero-width column repeats the pixel to its left; computeWeights keeps the
                    // first width at least one.
                    if (dstpos > 0)
                        argbdata[dstpos] = argbdata[dstpos - 1];
                }
                // set next position for averaging
                sx += hspan;
                dstpos++;
            }
            // move to position of first average pixel in next line
            srcRowOffset = srcOffset;
            // The same array is refilled for the next destination row after this call returns.
            sink.process(new Rectangle2(0, y, destWidth, 1), argbdata, new Point2(0, y), new Point2(destWidth, y + 1));
        }
    }
    
    /**
     * Adds one source row, starting at index i of pixels, into the per-column sums from writePos
     * onward. A row cut short by the end of pixels adds only the pixels present and stores the
     * next column in writePos, so the following call continues that row; a complete row resets
     * writePos to 0.
     */
    private void accumulateRow(int[] pixels, int i) {
        int srcWidth = this.srcWidth;
        int h = i + srcWidth;
        boolean clearOffset = true;
        if (h > pixels.length) {
            h = pixels.length;
            clearOffset = false;
        }
        int ix = this.accumulator.getWritePos();
        int[] alpha = this.accumulator.alpha;
        int[] red = this.accumulator.red;
        int[] green = this.accumulator.green;
        int[] blue = this.accumulator.blue;
        for (int j = i; j < h; j++) {
            int argb = pixels[j];
            alpha[ix] += (int) ((byte) (argb >> 24)) & 0xff;
            red[ix] += ((byte) ((argb >> 16) & 0xff)) & 0xff;
            green[ix] += ((byte) ((argb >> 8) & 0xff)) & 0xff;
            blue[ix] += ((byte) (argb & 0xff)) & 0xff;
            // Wrapping at srcWidth keeps ix inside the per-column arrays when a continued row
            // starts partway along.
            ix = (ix + 1) % srcWidth;
        }
        this.accumulator.setWritePos(clearOffset ? 0 : ix);
    }

    /**
     * Builds destination row readPos from the column sums: each pixel adds hspan adjacent column
     * sums, each already totalling span source rows, and divides by span * hspan. After sending
     * the row it advances readPos and resends the same buffer for each following zero-height row,
     * so those rows duplicate it. Sums are cleared only when a row with non-zero height follows;
     * after the last row they are left as they are.
     */
    private void emitRow() {
        int span;
        int[] alpha = this.accumulator.alpha;
        int[] red = this.accumulator.red;
        int[] green = this.accumulator.green;
        int[] blue = this.accumulator.blue;
        int[] argbdata = this.rowBuffer;
        int[] weights = this.yWeights;
        do {
            span = weights[this.accumulator.getReadPos()];
            if (span > 0) {
                int sx = 0, dstpos = 0;
                for (int x = 0; x < this.destWidth2; x++) {
                    int hspan = this.xWeights[x];
                    int sum_a = 0;
                    int sum_r = 0;
                    int sum_g = 0;
                    int sum_b = 0;
                    int ix = sx;
                    for (int i = 1; i <= hspan; i++) {
                        sum_a += alpha[ix];
                        sum_r += red[ix];
                        sum_g += green[ix];
                        sum_b += blue[ix];
                        ix++;
                    }
                    // check possible division by zero
                    if (hspan > 0) {
                        // Example: a 2 by 2 block whose two alpha column sums are 510 each gives
                        // 1020 / 4 = 255.
                        int divisor = span * hspan;
                        // Set a pixel in the destination image
                        int a = sum_a / divisor;
                        int r = sum_r / divisor;
                        int g = sum_g / divisor;
                        int b = sum_b / divisor;
                        argbdata[dstpos] =
                            (((byte) a & 0xff) << 24) |
                            (((byte) r & 0xff) << 16) |
                            (((byte) g & 0xff) << 8) |
                            ((byte) b & 0xff);
                    } else if (dstpos > 0) {
                        // A zero-width column copies its left neighbour; column 0 always has width
                        // at least one.
                        argbdata[dstpos] = argbdata[dstpos - 1];
                    }
                    sx += hspan;
                    dstpos++;
                }
            }
            // The shared row buffer is sent as destination row readPos.
            sink.process(new Rectangle2(0, this.accumulator.getReadPos(), this.destWidth2, 1), argbdata, new Point2(0, this.accumulator.getReadPos()), new Point2(this.destWidth2, this.accumulator.getReadPos() + 1));
            this.accumulator.setReadPos(this.accumulator.getReadPos() + 1);
            // Past the last destination row nothing remains to emit, and the sums are kept.
            if (weights.length <= this.accumulator.getReadPos()) {
                return;
            }
            // keep emitting while the next destination row spans no source rows
        } while (weights[this.accumulator.getReadPos()] < 1);
        // Zeroes the sums so the next destination row starts from nothing; the row buffer is
        // zeroed too.
        this.clearAccumulator();
    }

    /**
     * Splits the source width into destWidth runs and the source height into destHeight runs.
     * Entry i is the converted bound at (i + 1) times the inverse scale minus the converted bound
     * at i times it. For 8 source columns and 4 destination columns the inverse scale is 2.0, the
     * bounds are 2, 4, 6 and 8, and every entry is 2. When enlarging, some entries can be zero.
     */
    private void computeWeights(int destWidth, int destHeight, int srcWidth, int srcHeight) {
        double invXScale = 1.0 / ((double) destWidth * 1.0 / srcWidth);
        double invYScale = 1.0 / ((double) destHeight * 1.0 / srcHeight);
        int[] xw = new int[destWidth];
        // initialize left and right bounds
        int leftBound = 0;
        int rightBound = TypeCast.doubleToInt(invXScale);
        // number of source pixels covered by each destination column
        for (int x = 0; x < destWidth; x++) {
            xw[x] = rightBound - leftBound;
            leftBound = rightBound;
            rightBound = TypeCast.doubleToInt(invXScale * (x + 2));
        }
        // the first span must cover at least one pixel; take it from the last span of width one
        if (xw[0] == 0) {
            // Index 0 has no neighbour to copy, so it gets width one, taken from the last entry
            // equal to one so that the total stays the same; if no later entry is one, the total
            // grows by one.
            xw[0] = 1;
            for (int i = destWidth - 1; i > 0; i--) {
                if (xw[i] == 1) {
                    xw[i] = 0;
                    break;
                }
            }
        }
        int[] yw = new int[destHeight];
        leftBound = 0;
        rightBound = TypeCast.doubleToInt(invYScale);
        for (int y = 0; y < destHeight; y++) {
            yw[y] = rightBound - leftBound;
            leftBound = rightBound;
            rightBound = TypeCast.doubleToInt(invYScale * (y + 2));
        }
        // Same rule for rows: destination row 0 has no earlier row to repeat.
        if (yw[0] == 0) {
            yw[0] = 1;
            for (int i = destHeight - 1; i > 0; i--) {
                if (yw[i] == 1) {
                    yw[i] = 0;
                    break;
                }
            }
        }
        this.xWeights = xw;
        this.yWeights = yw;
    }

    private void clearAccumulator() {
        accumulator.clear();
        for (int i = 0; i < this.destWidth2; i++) {
            rowBuffer[i] = 0;
        }
    }
    
    /**
     * Per-column channel sums for band processing, plus the positions that tie them to destination
     * rows; its capacity is the source width, whatever the constructor parameter is called.
     */
    private static class ChannelAccumulator {
        /**
         * readPos is the next destination row to emit, rowsAccumulated is the source row at which
         * that row is complete, and writePos is the sum slot where the next accumulateRow call
         * starts.
         */
        private int readPos;
        private int rowsAccumulated;
        private int writePos;
        private final int capacity;        
        public final int[] alpha, red, green, blue;
        
        public final int getReadPos() {
            return this.readPos;
        }
        public final void setReadPos(int value) {
            this.readPos = value;
        }
        public final int getRowsAccumulated() {
            return this.rowsAccumulated;
        }
        public final void setRowsAccumulated(int value) {
            this.rowsAccumulated = value;
        }
        public final int getWritePos() {
            return this.writePos;
        }
        public final void setWritePos(int value) {
            this.writePos = value;
        }

        public ChannelAccumulator(int height) {
            this.capacity = height;
            this.alpha = new int[height];
            this.red = new int[height];
            this.green = new int[height];
            this.blue = new int[height];
        }

        public final void clear() {
            for (int i = 0; i < this.capacity; i++) {
                alpha[i] = 0;
                red[i] = 0;
                green[i] = 0;
                blue[i] = 0;
            }
        }

        /**
         * Copies positions and sums over the full capacity; both accumulators here are built from
         * srcWidth, so the sizes match.
         */
        public final void copyFrom(ChannelAccumulator other) {
            this.readPos = other.readPos;
            this.rowsAccumulated = other.rowsAccumulated;
            this.writePos = other.writePos;            
            System.arraycopy(other.alpha, 0, this.alpha, 0, this.capacity);
            System.arraycopy(other.red, 0, this.red, 0, this.capacity);
            System.arraycopy(other.green, 0, this.green, 0, this.capacity);
            System.arraycopy(other.blue, 0, this.blue, 0, this.capacity);
        }
    }
}
