/*
 * Scales a packed ARGB image by averaging non-overlapping integer boxes of source pixels and hands
 * each finished destination row to the target sink. computeWeights first splits the source width
 * and height into one box size per destination column and row. When a call carries the whole
 * image, horizontalPass averages it directly. Otherwise strips must arrive top to bottom: each
 * source row is added into per-column channel sums, and emitRows writes a destination row once the
 * last source row of its box has been added. saveState and restoreState copy those running sums
 * and counters so a pass can be resumed.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.lang.Operators;

public class BoxResampler extends ResizeProcessor implements com.belvovio.metadata.internal.vendor.imaging.engine.internal.processing.MetafileRecord {
    private final ImageDataSink target;
    private final int srcWidth;
    private final int srcHeight;
    private final int dstWidth;
    private final int dstHeight;

    /**
     * Number of source columns averaged into each destination column; a zero entry makes that
     * column copy its left neighbour.
     */
    private int[] xWeights;
    private int[] yWeights;
    /**
     * One destination row built by emitRows; it is reused across rows, so a zero-height
     * destination row sends the previous row again.
     */
    private final int[] rowBuffer;
    /**
     * Running per-source-column totals for the band of source rows that feed the current
     * destination row.
     */
    private final ChannelSums sums;
    /**
     * The single object saveState hands out; each save overwrites it, so only the latest saved
     * state is kept.
     */
    private final ChannelSums snapshot;

    public BoxResampler(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ImageDataSink target, com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool pool) {
        super(srcWidth, srcHeight, dstWidth, dstHeight, target, pool);

        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;

        computeWeights(dstWidth, dstHeight, srcWidth, srcHeight);
        this.target = target;
        this.rowBuffer = new int[this.dstWidth];
        this.sums = new ChannelSums(this.srcWidth);
        this.snapshot = new ChannelSums(this.srcWidth);
    }

    @Override
    public final Object saveState() {
        // The caller gets the same snapshot instance every time, not a fresh copy.
        this.snapshot.copyFrom(this.sums);
        return this.snapshot;
    }

    @Override
    public final void restoreState(Object state) {
        // Any other state object is ignored and the current sums stay as they are.
        if (state instanceof ChannelSums) {
            this.sums.copyFrom((ChannelSums)state);
        }
    }

    @Override
    public void resample(Rectangle rectangle, int[] pixels, Point start, Point end) {
        int[] yw = this.yWeights;
        // A rectangle shorter than the source is treated as one strip of a streamed image; a
        // full-height one is averaged in a single pass.
        if (rectangle.getHeight() < this.srcHeight) {
            // A strip starting at source row 0 begins a new pass, so earlier sums and counters are
            // discarded.
            if (start.getY() == 0) {
                this.reset();
                this.sums.setOutRow(0);
                this.sums.setRingPos(0);
                this.sums.setLimit(yw[0]);
            }

            // offset is the start of source row y inside this strip's pixel array.
            for (int y = start.getY(), offset = 0; y < end.getY(); y++, offset += this.srcWidth) {
                // limit is the exclusive source row where the current box ends; with yw = 2, 3,
                // rows 0 and 1 are summed, at y = 2 row 0 is emitted and limit becomes 5.
                if (y >= this.sums.getLimit()) {
                    this.emitRows();
                    // Once every destination row is written, remaining source rows are not read.
                    if (this.dstHeight <= this.sums.getOutRow()) {
                        return;
                    }

                    this.sums.setLimit(this.sums.getLimit() + yw[this.sums.getOutRow()]);
                }

                this.accumulateRow(pixels, offset);
            }

            // The last box ends at the image bottom, which the loop never reaches as y < end, so
            // it is flushed here.
            if (end.getY() == this.srcHeight && this.sums.getOutRow() < this.dstHeight) {
                this.emitRows();
            }
        } else {
            this.horizontalPass(pixels);
        }

        this.getProgressTracker().advance();
    }

    private void horizontalPass(int[] pixels) {
        int width1 = this.dstWidth;
        int[] xw = this.xWeights;
        int[] yw = this.yWeights;
        int rowOffset = 0;
        int offset = rowOffset;
        // pixels1 is not cleared between rows, so a row with weightY 0 adds nothing and sends the
        // previous row's values again.
        int[] pixels1 = new int[width1];

        for (int y = 0; y < this.dstHeight; y++) {
            int weightY = yw[y];
            int srcX = 0;
            int outX = 0;
            for (int x = 0; x < width1; x++) {
                int weightX = xw[x];
                int alphaSum = 0;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                offset = rowOffset;
                // After this loop offset sits weightY rows below rowOffset, which becomes the next
                // row's start at the end of the row.
                for (int yy = 1; yy <= weightY; yy++) {
                    int currentIndex = offset + srcX;
                    for (int xx = 1; xx <= weightX; xx++) {
                        int color = pixels[currentIndex];
                        alphaSum += ((byte)(color >> 24 & 255) & 255);
                        redSum += ((byte)(color >> 16 & 255) & 255);
                        greenSum += ((byte)(color >> 8 & 255) & 255);
                        blueSum += ((byte)(color & 255) & 255);
                        currentIndex++;
                    }

                    offset += this.srcWidth;
                }

                // Each channel is the mean of its box; for a 2 by 3 box area is 6 and an alpha sum
                // of 1530 gives 255.
                if (weightY > 0 && weightX > 0) {
                        int area = weightX * weightY;
                        pixels1[outX] = (((byte) (alphaSum / area) & 255) << 24) | (((byte) (redSum / area) & 255) << 16) | (((byte) (greenSum / area) & 255) << 8) | ((byte) (blueSum / area) & 255);
                } else if (weightX <= 0 && outX > 0) {
                    pixels1[outX] = pixels1[outX - 1];
                }

                srcX += weightX;
                outX++;
            }

            this.target.resample(new Rectangle(0, y, width1, 1), pixels1, new Point(0, y), new Point(width1, y + 1));
            rowOffset = offset;
        }
    }

    private void accumulateRow(int[] pixels, int offset) {
        int width1 = this.srcWidth;
        int end = offset + width1;
        boolean reset = true;
        // A strip that ends mid-row adds only the pixels present; ringPos keeps the column reached
        // so the next call continues there instead of at 0.
        if (end > pixels.length) {
            end = pixels.length;
            reset = false;
        }

        int position = this.sums.getRingPos();
        int[] alpha = this.sums.alphaSums;
        int[] red = this.sums.redSums;
        int[] green = this.sums.greenSums;
        int[] blue = this.sums.blueSums;

        for (int i = offset; i < end; i++) {
            int color = pixels[i];
            alpha[position] += (byte)(color >> 24) & 255;
            red[position] += (byte)(color >> 16 & 255) & 255;
            green[position] += (byte)(color >> 8 & 255) & 255;
            blue[position] += (byte)(color & 255) & 255;
            // Wraps the column index so the sums stay srcWidth long.
            position = (position + 1) % width1;
        }

        this.sums.setRingPos(reset ? 0 : position);
    }

    private void emitRows() {
        int[] alpha = this.sums.alphaSums;
        int[] red = this.sums.redSums;
        int[] green = this.sums.greenSums;
        int[] blue = this.sums.blueSums;
        int[] line = this.rowBuffer;
        int[] xw = this.xWeights;
        int[] yw = this.yWeights;
        // Destination rows of zero height repeat the line written last
        for (int nextHeight = 0; nextHeight < 1; nextHeight = yw[this.sums.getOutRow()]) {
            int height = yw[this.sums.getOutRow()];
            int offset = 0;
            int outX = 0;
            // A zero-height destination row skips the averaging and sends the line left from the
            // previous row.
            if (height > 0) {
                for (int x = 0; x < dstWidth; x++) {
                    int width = xw[x];
                    int alphaSum = 0;
                    int redSum = 0;
                    int greenSum = 0;
                    int blueSum = 0;
                    int pos = offset;
                    for (int i = 1; i <= width; i++) {
                        alphaSum += alpha[pos];
                        redSum += red[pos];
                        greenSum += green[pos];
                        blueSum += blue[pos];
                        pos++;
                    }

                    if (width > 0) {
                        // Each column of sums already totals height rows, so dividing by width
                        // times height gives the box mean.
                        int area = width * height;
                        line[outX] = (((byte) (alphaSum / area) & 255) << 24) | (((byte) (redSum / area) & 255) << 16) | (((byte) (greenSum / area) & 255) << 8) | ((byte) (blueSum / area) & 255);
                    }
                    else if (outX > 0) {
                        line[outX] = line[outX - 1];
                    }

                    // offset moves to the first source column of the next box.
                    offset += width;
                    outX++;
                }
            }

            this.target.resample(new Rectangle(0, this.sums.getOutRow(), this.dstWidth, 1), line, new Point(0, this.sums.getOutRow()), new Point(this.dstWidth, this.sums.getOutRow() + 1));
            this.sums.setOutRow(this.sums.getOutRow() + 1);
            // Returning here once every destination row is sent leaves the sums as they are.
            if (yw.length <= this.sums.getOutRow()) {
                return;
            }
        }

        // Clears sums and the row buffer so the next box starts from zero.
        this.reset();
    }

    private void computeWeights(int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        // scaleX is source pixels per destination pixel, for example 2.5 when 10 columns shrink to
        // 4.
        double scaleX = 1 / ((dstWidth * 1d) / srcWidth);
        double scaleY = 1 / ((dstHeight * 1d) / srcHeight);
        int prevEdge = 0;
        int[] xw = new int[dstWidth];
        int nextEdge = Operators.castToInt(scaleX);
        for (int dstX = 0; dstX < dstWidth; dstX++) {
            // Each width is the gap between consecutive cast box edges; if castToInt truncates, a
            // scale of 2.5 gives edges 0, 2, 5, 7, 10 and widths 2, 3, 2, 3.
            xw[dstX] = nextEdge - prevEdge;
            prevEdge = nextEdge;
            nextEdge = Operators.castToInt((dstX + 2) * scaleX);
        }

        // When enlarging, the first width can be 0; with source 2, destination 4 and truncation
        // the widths 0, 1, 0, 1 become 1, 1, 0, 0, moving one unit so the total stays equal.
        if (xw[0] == 0) {
            xw[0] = 1;
            for (int dstX = dstWidth - 1; dstX > 0; dstX--) {
                if (xw[dstX] == 1) {
                    xw[dstX] = 0;
                    break;
                }
            }
        }

        prevEdge = 0;
        int[] yw = new int[dstHeight];
        nextEdge = Operators.castToInt(scaleY);
        for (int dstY = 0; dstY < dstHeight; dstY++) {
            yw[dstY] = nextEdge - prevEdge;
            prevEdge = nextEdge;
            nextEdge = Operators.castToInt((dstY + 2) * scaleY);
        }

        if (yw[0] == 0) {
            yw[0] = 1;
            for (int dstY = dstHeight - 1; dstY > 0; dstY--) {
                if (yw[dstY] == 1) {
                    yw[dstY] = 0;
                    break;
                }
            }
        }

        this.xWeights = xw;
        this.yWeights = yw;
    }

    private void reset() {
        this.sums.clear();
        for (int i = 0; i < dstWidth; i++) {
            this.rowBuffer[i] = 0;
        }
    }

    /**
     * Per-column channel totals plus the counters that track which destination row is next and
     * where the current box ends.
     */
    private static class ChannelSums {
        private final int size;

        public final int[] alphaSums;

        public final int[] redSums;

        public final int[] greenSums;

        public final int[] blueSums;

        /**
         * Index of the next destination row to emit.
         */
        private int outRow;

        public final int getOutRow() {
            return this.outRow;
        }

        public final void setOutRow(int outRow) {
            this.outRow = outRow;
        }

        /**
         * Exclusive source row index where the current destination row's box ends.
         */
        private int limit;

        public final int getLimit() {
            return this.limit;
        }

        public final void setLimit(int limit) {
            this.limit = limit;
        }

        /**
         * Column in the sums where the next pixel of a partly delivered row is added.
         */
        private int ringPos;

        public final int getRingPos() {
            return this.ringPos;
        }

        public final void setRingPos(int ringPos) {
            this.ringPos = ringPos;
        }

        public ChannelSums(int size) {
            this.size = size;
            this.alphaSums = new int[size];
            this.redSums = new int[size];
            this.greenSums = new int[size];
            this.blueSums = new int[size];
        }

        public final void clear() {
            int offset = 0;
            while (offset < this.size) {
                this.alphaSums[offset] = 0;
                this.redSums[offset] = 0;
                this.greenSums[offset] = 0;
                this.blueSums[offset] = 0;

                offset++;
            }
        }

        /**
         * Copies the counters and all four arrays; both objects need at least size entries, which
         * holds here as both are built with srcWidth.
         */
        public final void copyFrom(ChannelSums source) {
            this.outRow = source.outRow;
            this.limit = source.limit;
            this.ringPos = source.ringPos;
            System.arraycopy(source.alphaSums, 0, this.alphaSums, 0, this.size);
            System.arraycopy(source.redSums, 0, this.redSums, 0, this.size);
            System.arraycopy(source.greenSums, 0, this.greenSums, 0, this.size);
            System.arraycopy(source.blueSums, 0, this.blueSums, 0, this.size);
        }
    }
}
