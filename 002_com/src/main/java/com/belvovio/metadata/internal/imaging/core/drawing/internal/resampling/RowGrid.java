/*
 * Scales an ARGB image with a 7×7 Lanczos-style kernel of radius 3, built as the product of a
 * horizontal and a vertical weight and stretched by the scale factors. resample takes source rows
 * as rectangles: a whole-image request is read straight from the caller's array, while partial
 * requests are copied into a seven-row ring buffer kept in memory or, after an OutOfMemoryError,
 * in a stream. Each time a rectangle reaches the right edge of the image, emitRow filters the row
 * three lines behind the newest one, maps it to target coordinates and pushes the result to the
 * sampler from getSourceSampler. saveState and restoreState capture only the buffer's write cursor
 * and last row index.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.resampling;

import com.belvovio.metadata.internal.imaging.core.drawing.IntPixelSink;
import com.belvovio.metadata.internal.imaging.core.drawing.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.imaging.core.drawing.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.state.IStateful;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.buffers.ClutBase;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.buffers.ModelShape;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.memory.ArrayBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.conversion.ObjectConverter;

/**
 * Resampler that scales the image and filters it row by row.
 */
public class RowGrid extends ScalingAwareElement implements IStateful {
    // 7-pixel wide window
   private static final int BufferSize = 7;
    /**
     * Half-window radius: 7 >> 1 = 3, so each sample reads columns and rows x-3..x+3 and y-3..y+3,
     * and rows are emitted three lines after they are stored.
     */
    private static final int BufferSize2 = BufferSize >> 1;

    private final int sourceWidth;
    private final int sourceHeight;
    /**
     * 7×7 kernel indexed [column offset + 3][row offset + 3]; shared by every buffer this object
     * creates.
     */
    private final double[][] weights;

    /**
     * Ring buffer for partial-rectangle calls, created lazily on the first such call and kept
     * across calls until releaseManagedResources nulls it.
     */
    private RowBuffer buffer;

    public RowGrid(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, IntPixelSink sourceSampler, ImageOptions options) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, options);

        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        // Weights depend only on the scale, so they are computed once here rather than per sample.
        this.weights = computeWeights(getScaleX(), getScaleY());
    }

    @Override
    public final Object saveState() {
        // Stays null when no partial call has created a buffer yet, so callers get null rather
        // than an empty state.
        RowState retVal = null;

        if (this.buffer != null) {
            retVal = new RowState();
            this.buffer.saveState(retVal);
        }

        return retVal;
    }

    @Override
    public final void restoreState(Object state) {
        // Ignored silently when there is no buffer or the object did not come from saveState,
        // leaving the current cursor unchanged.
        if (this.buffer != null && ObjectConverter.isInstanceOf(state, RowState.class)) {
            this.buffer.restoreState((RowState) state);
        }
    }

    /**
     * Main resampling method.
     * @param rect Source rectangle
     * @param pixels Source pixels
     * @param start Inclusive start point
     * @param end Non-inclusive end point
     */
    @Override
    public void resample(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        int h = rect.getHeight();
        int w = rect.getWidth();
        int y = rect.getTop();

        // The rectangle covers the whole source, so all rows are already available and no ring
        // buffer or row lag is needed.
        if (w == this.sourceWidth && h == this.sourceHeight && rect.getLeft() == 0 && y == 0) { // whole source image at once
            MemoryRowBuffer fullRegionBuf = new MemoryRowBuffer(this.sourceWidth, this.sourceHeight, this.weights);

            try {
                // Uses the caller's array directly as the buffer; bindSource points the cursor
                // past its last row so computeSample finds every row at row × width.
                fullRegionBuf.bindSource(pixels);

                for (int i = 0; i < h; i++) {
                    this.emitRow(fullRegionBuf, i);
                }
            } finally {
                // Runs even if filtering throws, so the temporary buffer is always closed.
                fullRegionBuf.close();
            }
        } else {
            boolean fullRegion;

            if (this.buffer == null) {
                // Seven full source rows of ints, one per kernel row; for a 1000-pixel-wide image
                // that is 7000 pixels, or 28,000 bytes in the stream form.
                int bufferSize = (this.sourceWidth * BufferSize);

                this.buffer = new MemoryRowBuffer(this.sourceWidth, this.sourceHeight, this.weights);

                boolean ok = false;
                
                try {
                    this.buffer.allocate(bufferSize);
                    ok = true;
                } catch (OutOfMemoryError e) { // not enough memory: switch to the on-disk buffer
                    this.buffer.close();
                }

                if (!ok) {
                    this.buffer = new FileRowBuffer(this.sourceWidth, this.sourceHeight, this.weights);
                    this.buffer.allocate(bufferSize);
                }
            } else if (rect.getX() == 0 && y == 0) {
                // A rectangle at the origin starts a new pass over the image, so the ring is
                // rewound to slot 0 instead of being reallocated.
                this.buffer.reset();
            }

            int y1 = rect.getBottom();

            for (int i = 0; i < h; i++) {
                this.buffer.storeRow(pixels, i * w, w, y + i);

                // Filtering waits until the rectangle ends on a multiple of the source width, i.e.
                // the row is complete; with width 1000, a right edge of 1000 passes, 500 does not.
                if ((rect.getRight() % this.sourceWidth) == 0) {
                    // On the image's last row no further rows will arrive, so the lagging rows
                    // must be flushed now; with height 100 and last row 99 this emits rows 96 to
                    // 99.
                    if (fullRegion = (y1 == this.sourceHeight && i == (h - 1))) /* last line? */ {
                        // filter all the remaining lines left in this fragment
                        for (int j = 0; j <= BufferSize2; j++) {
                            this.emitRow(this.buffer, y + i + j - BufferSize2);
                        }
                    } else {
                        // Emits the row three above the one just stored, so the three rows below
                        // it that the window reads are already in the ring; early negative indices
                        // are skipped by emitRow.
                        this.emitRow(this.buffer, y + i - BufferSize2);
                    }
                }
            }
        }

        // Runs after both paths so caches filled while filtering are released once per call.
        this.getBufferFactory().purgeCaches();
    }

    @Override
    protected void releaseManagedResources() {
        if (this.buffer != null) {
            // Nulling the field makes the next partial call allocate a fresh buffer.
            this.buffer.close();
            this.buffer = null;
        }

        super.releaseManagedResources();
    }

    /**
     * Calculates weight matrix for 2D convolution (Lanczos-like filtering)
     * @param scaleX
     * @param scaleY 
     * @returns 2D weights
     */
    private static double[][] computeWeights(double scaleX, double scaleY) {
        double[][] w = new double[BufferSize][BufferSize];
        double wx, wy, x, y;
        // Radius 3 matches the window half-width, so the kernel's lobes end at the window edge.
        double sincRadius = BufferSize2;
        double PI = Math.PI;

        for (int i = -BufferSize2; i <= BufferSize2; i++) {
            // Tap offsets are scaled: at scale 0.5 an offset of 1 becomes x = 0.5, giving wy =
            // 3·sin(π/2)·sin(π/6)/(π²·0.25) ≈ 0.608; at scale 1 the off-center taps fall on sine
            // zeros and the kernel is almost an identity.
            x = i * scaleY;
            wy = sincRadius * Math.sin(x * PI) * Math.sin(x * PI / sincRadius) / (PI * PI * x * x);

            // At the center tap x = 0 the formula is 0/0 and yields NaN; 1 is the kernel's limit
            // there.
            if (DoubleHelper.isNaN(wy)) {
                wy = 1;
            }

            for (int j = -BufferSize2; j <= BufferSize2; j++) {
                y = j * scaleX;
                wx = sincRadius * Math.sin(y * PI) * Math.sin(y * PI / sincRadius) / (PI * PI * y * y);

                if (DoubleHelper.isNaN(wx)) {
                    wx = 1;
                }

                // The first index is the column offset and the second the row offset, which is the
                // order both computeSample methods use.
                w[j + BufferSize2][i + BufferSize2] = wx * wy;
            }
        }

        return w;
    }

    private void emitRow(RowBuffer buf, int idx) {
        // Negative indices come from the three-row lag before enough rows are stored.
        if (idx < 0) {
            return;
        }

        // The rectangle returned here is in target pixels: its coordinates are later multiplied by
        // the inverse scale to find source positions.
        Rectangle2 rect = this.mapToSourceRect(new Rectangle2(0, idx, this.sourceWidth, 1)); // target row rect rescaled to source row rect
        int w = rect.getWidth();
        int h = rect.getHeight();

        // A source row can map to no target pixels, for example when downscaling, and then nothing
        // is written.
        if (w <= 0 || h <= 0) {
            return;
        }

        int left = rect.getLeft();
        int top = rect.getTop();

        // Temporary buffer sized to the source rectangle
        ArrayBlock clut = ArrayAllocator.get(0).allocate(int.class, w, rect.getHeight());
        Rectangle2 r = new Rectangle2(rect.getX(), rect.getY(), clut.getWidth(), clut.getHeight());
        ClutBase clutBase = new ClutBase(r, (int[]) clut.getArray());

        // Block dimensions come from the allocator and may differ from the rectangle, so the loop
        // below tiles the rectangle with the block and clips the last tile.
        int bufStride = clutBase.getBounds().getWidth();
        int bufCount = w * rect.getHeight();
        int bufWidth = bufStride;
        int bufHeight = clutBase.getBounds().getHeight();
        int j = 0;
        int i = 0;
        int x = 0, k;
        double dx = this.getInverseScaleX();
        double dy = this.getInverseScaleY();
        IntPixelSink inner = this.getSourceSampler();

        // x counts target pixels written and stops at w × h; each pass fills one tile at offset
        // (i, j) inside the rectangle.
        while (x < bufCount) {
            // Clip the block at the rectangle's right and bottom edges
            if (left + i + bufWidth > rect.getRight()) {
                bufWidth -= left + i + bufWidth - rect.getRight();
            }
            if (top + j + bufHeight > rect.getBottom()) {
                bufHeight -= top + j + bufHeight - rect.getBottom();
            }

            int[] bufPixels = clutBase.getPixels();

            for (k = 0; k < bufHeight; k++) {
                for (int m = 0; m < bufWidth; m++) {                       
                    // Samples at the target pixel center mapped back to source space: with inverse
                    // scale 2, target column 3 maps to 2 × 3.5 = 7.0 before conversion to int.
                    bufPixels[m + k * bufStride] = buf.computeSample(
                        ObjectConverter.doubleToInt(dx * (m + left + i + 0.5)),
                        ObjectConverter.doubleToInt(dy * (k + top + j + 0.5)));
                }
            }

            r = new Rectangle2(left + i, top + j, bufWidth, bufHeight);
            // Each tile is handed on with its own target rectangle, as the start point and
            // exclusive end point.
            inner.resample(r, bufPixels, r.toPoint(), new Point2(r.getRight(), r.getBottom()));

            x += bufWidth * bufHeight;

            // Advance the buffer
            if (bufHeight > 1) {
                j += bufHeight;
            } else {
                if ((i += bufWidth) >= w) {
                    i = 0;
                    j++;
                    bufWidth = bufStride;
                }
            }
        }
    }

    /**
     * Ring of recent source rows. storeRow must be called with rows in order; computeSample then
     * reads backwards from the newest row.
     */
    private abstract static class RowBuffer extends TextFormatBase {
        protected final double[][] weights;
        protected final int width;
        protected final int height;

        protected RowBuffer(int width, int height, double[][] weights) {
            this.weights = weights;
            this.width = width;
            this.height = height;
        }

        public abstract void allocate(int bufferSize);

        public abstract void storeRow(int[] argb, int offset, int count, int row);

        public abstract void reset();

        public abstract int computeSample(int x, int y);

        public abstract void saveState(RowState state);

        public abstract void restoreState(RowState state);
    }

    private static class MemoryRowBuffer extends RowBuffer {
        /**
         * Rows are stored back to back and wrap to index 0; position is the next write index and
         * row is the index of the newest stored row.
         */
        private int[] pixels; // ring buffer of source rows
        private int position;
        private int row;

        public MemoryRowBuffer(int width, int height, double[][] weights) {
            super(width, height, weights);
        }

        public final void bindSource(int[] pixels) {
            this.pixels = pixels;
            // Treats the array as a full ring ending at its last row, e.g. 100 rows of width 10
            // give row 99 and position 1000.
            this.row = pixels.length / this.width - 1;
            this.position = this.pixels.length;
        }

        @Override
        public void allocate(int bufferSize) {
            this.pixels = new int[bufferSize];
        }

        @Override
        public void storeRow(int[] pixels, int offset, int count, int row) {
            // Wrapping before the copy, not after, keeps position equal to the end of the newest
            // row, which computeSample relies on.
            if (this.position == this.pixels.length) {
                this.position = 0;
            }

            System.arraycopy(pixels, offset, this.pixels, this.position, count);

            this.position += count;
            this.row = row;
        }

        @Override
        public void reset() {
            this.row = this.position = 0; // reuse the buffer instead of reallocating it
        }

        @Override
        public int computeSample(int x, int y) {
            // The window is clamped at the image borders, so edge samples use fewer taps and are
            // renormalised by sk below.
            int left = MathHelper.max(0, x - BufferSize2);
            int right = MathHelper.min(this.width - 1, x + BufferSize2);
            int top = MathHelper.max(0, y - BufferSize2);
            int bot = MathHelper.min(this.height - 1, y + BufferSize2);
            double k, sa = 0, sr = 0, sg = 0, sb = 0, sk = 0;
            byte a, r, g, b;

            int row = this.row;
            int length = this.pixels.length;
            // Starts one row below bot because the loop steps back a row before reading; with
            // position 1000, row 99, width 10 and bot 50, the first read is at 500.
            int bufColOffset = this.position - (row - bot) * this.width;
            int[] buf = this.pixels;
            int pixel;
            int j2 = -x + BufferSize2; // cache re-used offsets
            int h2 = -y + BufferSize2;

            for (int i = bot; i >= top; i--) {
                // Stepping back past index 0 wraps to the last row slot of the ring, mirroring how
                // storeRow wraps forward.
                if ((bufColOffset -= this.width) < 0) { // step back one row
                    bufColOffset = length - this.width; // or wrap around to the end
                }

                int i2 = i + h2;

                for (int j = left; j <= right; j++) {
                    // Index is (column − x + 3, row − y + 3), so the window center uses
                    // weights[3][3].
                    k = this.weights[j + j2][i2];
                    pixel = buf[j + bufColOffset];
                    a = (byte) ((pixel >> 24) & 0xff);
                    r = (byte) ((pixel >> 16) & 0xff);
                    g = (byte) ((pixel >> 8) & 0xff);
                    b = (byte) ((pixel) & 0xff);

                    // pixels having zero alpha are dropped from resampling so that
                    // they don't modify the output color
                    if ((a & 0xff) > 0) {
                        sa += k * (a & 0xff);
                        sr += k * (r & 0xff);
                        sg += k * (g & 0xff);
                        sb += k * (b & 0xff);

                        sk += k;
                    }
                }
            }

            // Guards against division by zero when no pixel contributed, e.g. all are fully
            // transparent; the sums are then zero and the result is 0.
            if (sk == 0) {
                sk = 1;
            }

            // Adding 0.5 rounds to nearest; the clamps below are needed because negative kernel
            // lobes can push results outside 0..255.
            int R = ObjectConverter.doubleToInt(sr / sk + 0.5);
            int G = ObjectConverter.doubleToInt(sg / sk + 0.5);
            int B = ObjectConverter.doubleToInt(sb / sk + 0.5);
            int A = ObjectConverter.doubleToInt(sa / sk + 0.5);

            if (R < 0) {
                R = 0;
            }
            if (G < 0) {
                G = 0;
            }
            if (B < 0) {
                B = 0;
            }
            if (A < 0) {
                A = 0;
            }
            if (R > 0xff) {
                R = 0xff;
            }
            if (G > 0xff) {
                G = 0xff;
            }
            if (B > 0xff) {
                B = 0xff;
            }
            if (A > 0xff) {
                A = 0xff;
            }

            return (A << 24)
                    | (R << 16)
                    | (G << 8)
                    | (B);
        }

        @Override
        public void saveState(RowState state) {
            // Only the cursor is saved, not the row contents.
            state.setRow(this.row);
            state.setPosition(this.position);
        }

        @Override
        public void restoreState(RowState state) {
            this.row = state.getRow();
            this.position = state.getPosition();
        }
    }

    private static class FileRowBuffer extends RowBuffer {
        /**
         * Stream holding four bytes per pixel in A, R, G, B order; position counts pixels, not
         * bytes.
         */
        private OffsetStream stream;
        private int position;
        private int row;

        public FileRowBuffer(int width, int height, double[][] weights) {
            super(width, height, weights);
        }

        @Override
        public void allocate(int bufferSize) {
            // Four bytes per pixel, so the seven-row ring of a 1000-pixel-wide image needs 28,000
            // bytes.
            this.stream = ModelShape.createStream(bufferSize * 4L);
        }

        @Override
        public void storeRow(int[] pixels, int offset, int count, int row) {
            // Wraps when position reaches the stream's pixel capacity, checked once per row before
            // writing.
            if (this.position == this.stream.getLength() / 4) {
                this.position = 0;
            }

            this.stream.seek(this.position * 4l, 0);

            byte[] bytes = new byte[4];

            for (int j = 0; j < count; j++) {
                int pixel = pixels[offset++];
                bytes[0] = (byte) (pixel >> 24);
                bytes[1] = (byte) ((pixel >> 16) & 0xff);
                bytes[2] = (byte) ((pixel >> 8) & 0xff);
                bytes[3] = (byte) ((pixel) & 0xff);

                this.stream.write(bytes);
                this.position++;
            }

            this.row = row;
        }

        @Override
        public void reset() {
            this.row = this.position = 0;
        }

        @Override
        public int computeSample(int x, int y) {
            int left = MathHelper.max(0, x - BufferSize2);
            int right = MathHelper.min(this.width - 1, x + BufferSize2);
            int top = MathHelper.max(0, y - BufferSize2);
            int bot = MathHelper.min(this.height - 1, y + BufferSize2);
            double a, sa = 0, r, sr = 0, g, sg = 0, b, sb = 0, sk = 0, k;

            // Same offset rule as the in-memory buffer, computed in long so the byte offset
            // multiplied by 4 below cannot overflow.
            long o = this.position - (long) (this.row - bot) * this.width;
            byte[] bytes = new byte[4];

            for (int i = bot; i >= top; i--) {
                if ((o -= this.width) < 0) {
                    o = this.stream.getLength() / 4 - this.width;
                }

                // Seeks once per row and then reads consecutive pixels, since columns left to
                // right are contiguous in the stream.
                this.stream.seek((o + left) * 4l, 0);

                int row = i;

                for (int j = left; j <= right; j++) {
                    int col = j;

                    // Same weight indexing as the in-memory buffer. Here every pixel in the window
                    // is summed, whatever its alpha.
                    k = this.weights[col - x + BufferSize2][row - y + BufferSize2];

                    this.stream.read(bytes);

                    a = (bytes[0] & 0xff);
                    r = (bytes[1] & 0xff);
                    g = (bytes[2] & 0xff);
                    b = (bytes[3] & 0xff);

                    sa += k * a;
                    sr += k * r;
                    sg += k * g;
                    sb += k * b;

                    sk += k;
                }
            }

            // Avoids division by zero; with zero weight sum and zero sums the result is 0.
            if (sk == 0) {
                sk = 1d;
            }

            int R = ObjectConverter.doubleToInt((sr / sk) + 0.5);
            int G = ObjectConverter.doubleToInt((sg / sk) + 0.5);
            int B = ObjectConverter.doubleToInt((sb / sk) + 0.5);
            int A = ObjectConverter.doubleToInt((sa / sk) + 0.5);

            if (R < 0) {
                R = 0;
            }
            if (G < 0) {
                G = 0;
            }
            if (B < 0) {
                B = 0;
            }
            if (A < 0) {
                A = 0;
            }
            if (R > 0xff) {
                R = 0xff;
            }
            if (G > 0xff) {
                G = 0xff;
            }
            if (B > 0xff) {
                B = 0xff;
            }
            if (A > 0xff) {
                A = 0xff;
            }

            return (A << 24)
                    | (R << 16)
                    | (G << 8)
                    | (B);
        }

        @Override
        public void saveState(RowState state) {
            state.setRow(this.row);
            state.setPosition(this.position);
        }

        @Override
        public void restoreState(RowState state) {
            this.row = state.getRow();
            this.position = state.getPosition();
        }

        @Override
        protected void releaseManagedResources() {
            // The stream holds the buffered rows, so it is disposed before the base class releases
            // its resources.
            this.stream.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * Snapshot passed between saveState and restoreState: the write position and newest row index
     * of a row buffer.
     */
    private static class RowState {
        private int position;
        private int row;

        public final int getPosition() {
            return position;
        }

        public final void setPosition(int position) {
            this.position = position;
        }

        public final int getRow() {
            return row;
        }

        public final void setRow(int row) {
            this.row = row;
        }
    }
}
