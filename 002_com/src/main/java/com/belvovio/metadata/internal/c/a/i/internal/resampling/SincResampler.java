/*
 * Resamples long pixels with a 7 by 7 windowed-sinc kernel, either over a whole image in one call
 * or over rows that arrive in pieces. In the piecewise case each row is written into a ring of the
 * last seven rows, held in a long array or, if that allocation fails, in a temporary stream; each
 * time a full row lands, the source row three above it is resampled, because its window reaches
 * three rows down. Each output pixel is a normalised kernel sum around the source pixel under its
 * centre, and blocks of results go to the downstream formatter. The ring's write cursor can be
 * saved and restored through IStateful.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.streams2.CellAddressFormatter;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.buffers.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.i.internal.buffers.ArrayBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.memory.ModelShape;
import com.belvovio.metadata.internal.c.a.i.internal.state.IStateful;

public class SincResampler extends ResamplerBase implements CellAddressFormatter, IStateful {
    /**
     * Snapshot of a ring buffer's write position and last written row number, handed out by
     * saveState and back in by restoreState.
     */
    private static class BufferState {
        private int offset;
        private int row;

        public final int getOffset() {
            return offset;
        }

        public final void setOffset(int value) {
            offset = value;
        }

        public final int getRow() {
            return row;
        }

        public final void setRow(int value) {
            row = value;
        }
    }

    /**
     * Common contract of the two rings: allocate sizes the store, writeRow appends one row, and
     * sampleAt computes one filtered pixel from the rows held; kernel, width and height are the
     * image-wide values passed in by the resampler.
     */
    private static abstract class RowBuffer extends TextFormatBase {
        protected final double[][] kernel;
        protected final int width;
        protected final int height;

        protected RowBuffer(int width, int height, double[][] kernel) {
            this.kernel = kernel;
            this.width = width;
            this.height = height;
        }

        public abstract void allocate(int capacity);

        public abstract void writeRow(long[] addr, int offset, int width, int rowNo);

        public abstract long sampleAt(int x, int y);

        public abstract void saveState(BufferState state);

        public abstract void restoreState(BufferState state);
    }

    // Ring buffer of rows kept in a temporary stream, used when memory runs out.
    private static class DiskRowBuffer extends RowBuffer {
        /**
         * position counts pixels, not bytes, and row is the image row number of the last row
         * written.
         */
        private OffsetStream stream;
        private int position;
        private int row;

        public DiskRowBuffer(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        @Override
        public void allocate(int capacity) {
            // Capacity is in pixels, so the stream is requested at eight bytes per pixel; with
            // width 1000 the seven-row ring asks for 56,000 bytes.
            stream = ModelShape.createTempStream(capacity * 8L);
        }

        @Override
        public void writeRow(long[] addr, int offset, int width, int rowNo) {
            // When the ring is full, writing restarts at pixel 0 and overwrites the oldest row.
            if (position == stream.getLength() / 8)
                position = 0;

            stream.seek(position * 8L, 0);
            byte[] buffer = new byte[8];
            for (int x = 0; x < width; x++) {
                long pixel = addr[offset++];

                // 16-bit channels written big-endian; the top channel goes last
                buffer[6] = (byte)((pixel >> 56) & 0xFF);
                buffer[7] = (byte)((pixel >> 48) & 0xFF);
                buffer[0] = (byte)((pixel >> 40) & 0xFF);
                buffer[1] = (byte)((pixel >> 32) & 0xFF);
                buffer[2] = (byte)((pixel >> 24) & 0xFF);
                buffer[3] = (byte)((pixel >> 16) & 0xFF);
                buffer[4] = (byte)((pixel >> 8) & 0xFF);
                buffer[5] = (byte)(pixel & 0xFF);

                stream.write(buffer);
                position++;
            }
            row = rowNo;
        }

        @Override
        public long sampleAt(int x, int y) {
            // Clip the window to the image, so near an edge fewer taps are used and the weight sum
            // ds shrinks with them.
            int x0 = MathHelper.max(0, x - 3);
            int x1 = MathHelper.min(width - 1, x + 3);

            int y0 = MathHelper.max(0, y - 3);
            int y1 = MathHelper.min(height - 1, y + 3);

            // position is just past the row numbered row, so stepping back (row - y1) rows, plus
            // one more inside the loop, reaches the start of row y1; rows are read bottom-up and a
            // negative offset wraps to the last slot of the ring.
            long offset = position - (row - y1) * (long)width;

            double a = 0d;
            double r = 0d;
            double g = 0d;
            double b = 0d;
            double ds = 0d;
            for (int i = y1; i >= y0; i--) {
                offset -= width;
                if (offset < 0)
                    offset = stream.getLength() / 8 - width;

                stream.seek((offset + x0) * 8, 0);

                byte[] buffer = new byte[8];
                for (int j = x0; j <= x1; j++) {
                    // The kernel is indexed by the distance from the centre plus 3, so taps from
                    // x-3 to x+3 map to indices 0 to 6.
                    double coeff = kernel[j - x + 3][i - y + 3];

                    stream.read(buffer);
                    int pa = (buffer[6] & 0xFF) << 8 | (buffer[7] & 0xFF);
                    int pb = (buffer[0] & 0xFF) << 8 | (buffer[1] & 0xFF);
                    int pg = (buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF);
                    int pr = (buffer[4] & 0xFF) << 8 | (buffer[5] & 0xFF);
                    // Every pixel in the window is weighted here, whatever its top channel; the
                    // bits 47 to 32 channel accumulates in r and bits 15 to 0 in b.
                    a += coeff * pa;
                    r += coeff * pb;
                    g += coeff * pg;
                    b += coeff * pr;

                    ds += coeff;
                }
            }
            // Dividing by ds renormalises a clipped window; the clamps to 0..0xFFFF are needed
            // because the kernel has negative lobes, e.g. a tap with f = 1.5 has a one-dimensional
            // weight of about -0.135, so a sum can leave the channel range.
            long c1 = (long)ObjectConverter.doubleToInt(0.5d + r / ds);
            long c2 = (long)ObjectConverter.doubleToInt(0.5d + g / ds);
            long c3 = (long)ObjectConverter.doubleToInt(0.5d + b / ds);
            long c0 = (long)ObjectConverter.doubleToInt(0.5d + a / ds);
            c1 = c1 >= 0 ? c1 : 0;
            c2 = c2 >= 0 ? c2 : 0;
            c3 = c3 >= 0 ? c3 : 0;
            c0 = c0 >= 0 ? c0 : 0;
            c1 = c1 > 0xFFFF ? 0xFFFF : c1;
            c2 = c2 > 0xFFFF ? 0xFFFF : c2;
            c3 = c3 > 0xFFFF ? 0xFFFF : c3;
            c0 = c0 > 0xFFFF ? 0xFFFF : c0;
            // Each channel returns to the bit position it was read from, so the result has the
            // same layout as the input pixels.
            return c1 << 32 | c0 << 48 | c2 << 16 | c3;
        }

        @Override
        public void saveState(BufferState state) {
            // Only the ring cursor is saved, not pixel data, so restoring sets where the next row
            // is written and which row sampleAt treats as newest.
            state.setRow(row);
            state.setOffset(position);
        }

        @Override
        public void restoreState(BufferState state) {
            row = state.getRow();
            position = state.getOffset();
        }

        @Override
        protected void releaseManagedResources() {
            // The temporary stream is disposed before the base class cleans up.
            stream.dispose();
            super.releaseManagedResources();
        }
    }

    private static class MemoryRowBuffer extends RowBuffer {
        private long[] data;
        private int position;
        private int row;

        public MemoryRowBuffer(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        /**
         * attach wraps a complete image instead of a ring: with row set to the last row and
         * position to the end, sampleAt's ring arithmetic becomes plain row addressing, e.g.
         * height 10, width 4 and y1 = 5 give 40 - 4*4 - 4 = 20, the start of row 5.
         */
        public final void attach(long[] buffer) {
            data = buffer;
            row = (data.length / width) - 1;
            position = data.length;
        }

        @Override
        public void allocate(int capacity) {
            data = new long[capacity];
        }

        @Override
        public void writeRow(long[] addr, int offset, int width, int rowNo) {
            // Same wrap-around as the stream ring, but the row goes in as a single array copy.
            if (position == data.length)
                position = 0;

            System.arraycopy(addr, offset, data, position, width);
            position += width;
            row = rowNo;
        }

        @Override
        public long sampleAt(int x, int y) {
            int x0 = MathHelper.max(0, x - 3);
            int x1 = MathHelper.min(width - 1, x + 3);

            int y0 = MathHelper.max(0, y - 3);
            int y1 = MathHelper.min(height - 1, y + 3);

            int offset = position - (row - y1) * width;

            double a = 0d;
            double r = 0d;
            double g = 0d;
            double b = 0d;
            double ds = 0d;

            long[] src = data;
            double[][] kernel = this.kernel;
            // Precomputed so that j + kx and i + ky equal the kernel indices j - x + 3 and i - y +
            // 3.
            int ky = -y + 3;
            int kx = -x + 3;

            byte[] buffer = new byte[8];

            for (int i = y1; i >= y0; i--) {
                offset -= width;
                if (offset < 0)
                    offset = src.length - width;

                int k = i + ky;
                for (int j = x0; j <= x1; j++) {
                    double coeff = kernel[j + kx][k];

                    long pixel = src[j + offset];
                    // The byte round-trip follows the stream layout, so both rings split a pixel
                    // into the same four 16-bit channels: bits 63 to 48 (pa), 47 to 32, 31 to 16
                    // and 15 to 0.
                    buffer[6] = (byte)((pixel >> 56) & 0xFF);
                    buffer[7] = (byte)((pixel >> 48) & 0xFF);
                    buffer[0] = (byte)((pixel >> 40) & 0xFF);
                    buffer[1] = (byte)((pixel >> 32) & 0xFF);
                    buffer[2] = (byte)((pixel >> 24) & 0xFF);
                    buffer[3] = (byte)((pixel >> 16) & 0xFF);
                    buffer[4] = (byte)((pixel >> 8) & 0xFF);
                    buffer[5] = (byte)(pixel & 0xFF);

                    int pa = (buffer[6] & 0xFF) << 8 | (buffer[7] & 0xFF);
                    int pb = (buffer[4] & 0xFF) << 8 | (buffer[5] & 0xFF);
                    int pg = (buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF);
                    int pr = (buffer[0] & 0xFF) << 8 | (buffer[1] & 0xFF);
                    // fully transparent pixels do not contribute
                    if (pa > 0) {
                        a += coeff * pa;
                        r += coeff * pr;
                        g += coeff * pg;
                        b += coeff * pb;
                        ds += coeff;
                    }

                }
            }
            long c1 = (long)ObjectConverter.doubleToInt(0.5d + r / ds);
            long c2 = (long)ObjectConverter.doubleToInt(0.5d + g / ds);
            long c3 = (long)ObjectConverter.doubleToInt(0.5d + b / ds);
            long c0 = (long)ObjectConverter.doubleToInt(0.5d + a / ds);
            c1 = c1 >= 0 ? c1 : 0;
            c2 = c2 >= 0 ? c2 : 0;
            c3 = c3 >= 0 ? c3 : 0;
            c0 = c0 >= 0 ? c0 : 0;
            c0 = c0 > 0xFFFF ? 0xFFFF : c0;
            c1 = c1 > 0xFFFF ? 0xFFFF : c1;
            c2 = c2 > 0xFFFF ? 0xFFFF : c2;
            c3 = c3 > 0xFFFF ? 0xFFFF : c3;
            return c1 << 32 | c0 << 48 | c2 << 16 | c3;
        }

        @Override
        public void saveState(BufferState state) {
            state.setRow(row);
            state.setOffset(position);
        }

        @Override
        public void restoreState(BufferState state) {
            row = state.getRow();
            position = state.getOffset();
        }
    }

    /**
     * Source image size and kernel, fixed at construction; buffer is the ring created by the first
     * piecewise call and kept for later calls.
     */
    private final int width;
    private final int height;
    private final double[][] kernel;
    private RowBuffer buffer;

    public SincResampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
                         CellAddressFormatter subsampler, ImageOptions bufferFactory) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, subsampler, bufferFactory);
        width = sourceWidth;
        height = sourceHeight;

        // Built once from the forward scale factors, since the weights depend only on the scale
        // and the tap distance.
        kernel = buildKernel(getScaleX(), getScaleY());
    }

    // 7x7 Lanczos (a = 3) weights, separable in x and y
    private static double[][] buildKernel(double kernelScaleX, double kernelScaleY) {
        double[][] kernel = new double[7][7];
        for (int y = -3; y <= 3; y++) {
            double fy = (double) y * kernelScaleY;
            // Each factor is 3 sin(pi f) sin(pi f / 3) / (pi^2 f^2), with f the tap distance times
            // the scale; at f = 0 this is 0/0, so the NaN check puts in the limit 1. With scale
            // 0.5 and distance 1, f = 0.5 and the factor is 3 * 1 * 0.5 / (pi^2 * 0.25), about
            // 0.61.
            double dy = 3.0d * MathHelper.sin(Math.PI * fy) * MathHelper.sin(Math.PI * fy / 3.0d) / (Math.PI * Math.PI * fy * fy);
            if (DoubleHelper.isNaN(dy))
                dy = 1.0d;

            for (int x = -3; x <= 3; x++) {
                double fx = (double) x * kernelScaleX;
                double dx = 3.0d * MathHelper.sin(Math.PI * fx) * MathHelper.sin(Math.PI * fx / 3.0d) / (Math.PI * Math.PI * fx * fx);
                if (DoubleHelper.isNaN(dx))
                    dx = 1.0d;

                kernel[x + 3][y + 3] = dx * dy;
            }
        }
        return kernel;
    }

    @Override
    public final Object saveState() {
        // Returns null while no ring exists, as in whole-image mode; restoreState likewise ignores
        // a null or foreign value.
        BufferState state = null;
        if (buffer != null) {
            state = new BufferState();
            buffer.saveState(state);
        }

        return state;
    }

    @Override
    public final void restoreState(Object val) {
        if (buffer != null && ObjectConverter.isInstanceOf(val, BufferState.class))
            buffer.restoreState((BufferState) val);
    }

    @Override
    public void resample(Rectangle2 sourceRect, int[] addr, Point2 loc, Point2 rb) {
        throw new NotSupportedException2();
    }

    @Override
    public final void resample(Rectangle2 sourceRect, long[] addr, Point2 loc, Point2 rb) {
        // Any rectangle other than the full image at the origin is treated as a piece of a
        // row-by-row stream.
        if (sourceRect.getWidth() != width || sourceRect.getHeight() != height || sourceRect.getLeft() != 0 || sourceRect.getTop() != 0) {
            // Rows arrive piecewise: keep the last 7 rows, in memory if possible, else in a temp stream.
            if (buffer == null) {
                // Seven rows cover the kernel's reach of three rows on each side of the row being
                // sampled.
                int capacity = 7 * width;
                buffer = new MemoryRowBuffer(width, height, kernel);
                boolean hot = false;
                // An OutOfMemoryError from the array allocation is caught and the stream-backed
                // ring is built instead.
                try {
                    buffer.allocate(capacity);
                    hot = true;
                } catch (OutOfMemoryError e) {
                }

                if (!hot) {
                    buffer = new DiskRowBuffer(width, height, kernel);
                    buffer.allocate(capacity);
                }
            }

            for (int i = 0; i < sourceRect.getHeight(); i++) {
                // Row i of addr starts at i times the piece width, and its absolute row number is
                // passed so sampleAt can find rows relative to the newest one.
                buffer.writeRow(addr, i * sourceRect.getWidth(), sourceRect.getWidth(), sourceRect.getTop() + i);

                // Rows are processed only when a piece ends at the image's right edge, and three
                // rows late, since sampling source row r needs rows up to r+3; rows 0 to 2 give
                // negative numbers that processRow ignores.
                if (sourceRect.getRight() % width == 0) {
                    // After the last image row nothing more arrives, so the held rows are flushed:
                    // for height 10, writing row 9 processes rows 6, 7, 8 and 9.
                    boolean complete = sourceRect.getBottom() == height && i == sourceRect.getHeight() - 1;
                    if (complete) {
                        for (int j = 0; j <= 3; j++) {
                            processRow(buffer, sourceRect.getTop() + i + j - 3);
                        }
                    } else
                        processRow(buffer, sourceRect.getTop() + i - 3);
                }
            }
        } else {
            // The whole image is at hand; sample it directly.
            MemoryRowBuffer buf = new MemoryRowBuffer(width, height, kernel);
            try {
                buf.attach(addr);
                for (int i = 0; i < sourceRect.getHeight(); i++) {
                    processRow(buf, i);
                }

            } finally {
                // Closed in finally so the wrapper is closed even if sampling throws.
                buf.close();
            }
        }
        getBufferFactory().purgeCaches();
    }

    @Override
    protected void releaseManagedResources() {
        // The ring, with its temporary stream if one was made, is disposed with the resampler.
        if (buffer != null)
            buffer.dispose();

        super.releaseManagedResources();
    }

    private void processRow(RowBuffer buffer, int row) {
        // Negative rows come from the three-row delay and the final flush, and produce no output.
        if (row < 0)
            return;

        // Maps one full source row to the output rectangle it produces; when that rectangle is
        // empty the row yields no output.
        Rectangle2 bounds = mapToSourceRect(new Rectangle2(0, row, width, 1)).copy();
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0)
            return;

        int left = bounds.getLeft();
        int top = bounds.getTop();
        ArrayBlock block = ArrayAllocator.forType(0).allocate(long.class, bounds.getWidth(), bounds.getHeight());
        Rectangle2 blockBounds = new Rectangle2(bounds.getX(), bounds.getY(), block.getWidth(), block.getHeight());
        int stride = blockBounds.getWidth();

        int complete = 0;
        int totalCount = bounds.getWidth() * bounds.getHeight();
        int blockWidth = blockBounds.getWidth();
        int blockHeight = blockBounds.getHeight();
        int x = 0;
        int y = 0;
        double scaleX = getInverseScaleX();
        double scaleY = getInverseScaleY();
        CellAddressFormatter subsampler = (CellAddressFormatter) getSourceSampler();
        while (complete < totalCount) {
            int blkRgt = left + x + blockWidth;
            if (blkRgt > bounds.getRight())
                blockWidth = blockWidth - (blkRgt - bounds.getRight());

            int blkBtm = top + y + blockHeight;
            if (blkBtm > bounds.getBottom())
                blockHeight = blockHeight - (blkBtm - bounds.getBottom());

            long[] addr = (long[]) block.getArray();
            for (int j = 0; j < blockHeight; j++) {
                for (int i = 0; i < blockWidth; i++) {
                    // Each output pixel is filtered around the source pixel under its centre, so
                    // the ring must still hold rows ty-3 to ty+3 when this runs.
                    int tx = ObjectConverter.doubleToInt(scaleX * (i + left + x + 0.5d));
                    int ty = ObjectConverter.doubleToInt(scaleY * (j + top + y + 0.5d));

                    addr[i + j * stride] = buffer.sampleAt(tx, ty);
                }
            }

            Rectangle2 blkBounds1 = new Rectangle2(left + x, top + y, blockWidth, blockHeight);
            subsampler.resample(blkBounds1, (long[]) block.getArray(), blkBounds1.toPoint(), new Point2(blkBounds1.getRight(), blkBounds1.getBottom()));
            complete += (blockWidth * blockHeight);
            // Multi-row blocks advance downward; single-row blocks move across and wrap to the
            // next row with the full block width restored.
            if (blockHeight > 1) {
                y += blockHeight;
            } else {
                x += blockWidth;
                if (x >= bounds.getWidth()) {
                    x = 0;
                    y += 1;
                    blockWidth = blockBounds.getWidth();
                }
            }
        }
    }
}
