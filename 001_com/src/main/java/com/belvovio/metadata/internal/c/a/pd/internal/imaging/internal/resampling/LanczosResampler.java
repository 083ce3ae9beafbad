/*
 * Resizes an ARGB raster with a 7 by 7 Lanczos kernel of radius 3 whose taps are scaled by the
 * resize factors. For each output pixel, filterRow maps the pixel centre back into the source
 * through the inverse scales, and KernelBuffer.sampleAt takes a normalised weighted sum of the
 * source pixels around that point. A call covering the whole image wraps its pixels directly.
 * Otherwise rows arrive in bands and are copied into a ring of seven source rows, kept in memory
 * or in a temporary stream if memory runs out, and each row is filtered three rows late, once the
 * rows below it are buffered. saveState and restoreState carry the ring's write position and
 * newest row between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.Array2D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FilterSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TempStreamManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.holders.RasterProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class LanczosResampler extends ResizeProcessor implements RasterProcessor {

    /**
     * Window half-width in source pixels; the kernel and the ring span 2 * 3 + 1 = 7 columns and
     * rows.
     */
    private static final int KERNEL_RADIUS = 3;
    private final int srcWidth;
    private final int srcHeight;
    /**
     * Kernel weights indexed by [column offset + 3][row offset + 3].
     */
    private final double[][] kernel;
    /**
     * Ring for band input, created on the first partial call and kept until resources are
     * released.
     */
    private KernelBuffer buffer;

    public LanczosResampler(int srcWidth, int srcHeight, int destWidth, int destHeight, PixelProcessor sink, MemoryScope memoryStream) {
        super(srcWidth, srcHeight, destWidth, destHeight, sink, memoryStream);
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.kernel = buildLanczosKernel(this.getScaleX(), this.getScaleY());
    }

    /**
     * Returns null until a band has been buffered; the state holds only the ring's write position
     * and newest row, not the buffered pixels.
     */
    @Override
    public final Object saveState() {
        BufferState result = null;
        if (buffer != null) {
            result = new BufferState();
            buffer.saveState(result);
        }
        return result;
    }

    /**
     * Ignored unless a ring exists and the state is a BufferState.
     */
    @Override
    public final void restoreState(Object state) {
        if (this.buffer != null && TypeCast.isInstanceOf(state, BufferState.class)) {
            this.buffer.restoreState((BufferState) state);
        }
    }

    @Override
    public void process(Rectangle2 bounds, int[] pixels, Point2 point1, Point2 point2) {
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        int top = bounds.getTop();
        // whole image at once - filter directly over the given pixels
        if ((width == this.srcWidth && height == this.srcHeight) && (bounds.getLeft() == 0 && top == 0)) {
            // The caller's array already holds every row, so it is used in place; attachPixels
            // sets the write position to the array end so sampleAt's ring arithmetic addresses
            // rows directly.
            MemoryKernelBuffer buf = new MemoryKernelBuffer(this.srcWidth, this.srcHeight, this.kernel);
            try {
                buf.attachPixels(pixels);
                for (int y = 0; y < height; y++) {
                    this.filterRow(buf, y);
                }
            } finally {
                buf.close();
            }
        } else {
            if (this.buffer == null) {
                // Room for the kernel's seven source rows, counted in pixels.
                int bufferSize = 7 * this.srcWidth; //KernelSize * Width ;
                this.buffer = new MemoryKernelBuffer(this.srcWidth, this.srcHeight, this.kernel);
                boolean allocated = false;
                try {
                    // attempt to allocate in memory
                    buffer.allocate(bufferSize);
                    allocated = true;
                } catch (OutOfMemoryError ex) {
                    // dispose temp and attempt to allocate file
                    buffer.close();
                }
                // If the in-memory array cannot be allocated, the same ring is kept in a temporary
                // stream at 4 bytes per pixel.
                if (!allocated) {
                    buffer = new FileKernelBuffer(this.srcWidth, this.srcHeight, this.kernel);
                    buffer.allocate(bufferSize);
                }
            }
            int rectBottom = bounds.getBottom();
            for (int y = 0; y < height; y++) {
                // Band rows are width ints apart in pixels, and each is tagged with its absolute
                // source row top + y.
                buffer.pushRows(pixels, y * width, width, top + y);
                // Rows are filtered only when the band's right edge is a multiple of the source
                // width, as when it reaches the image's right edge.
                if (bounds.getRight() % srcWidth == 0) {
                    // Filtering lags three rows so that the kernel's lower rows are already in the
                    // ring; at the image's last row the remaining four rows are filtered together.
                    // Example with 10 rows in bands of 5: the first band filters rows 0 and 1,
                    // since negative rows are skipped, and the second band filters 2 to 5 and then
                    // 6 to 9 at its last row.
                    if (rectBottom == this.srcHeight && y == height - 1) {
                        // handle end-of-image scenario
                        for (int i = 0; i <= KERNEL_RADIUS; i++) {
                            this.filterRow(buffer, top + y + i - KERNEL_RADIUS);
                        }
                    } else {
                        this.filterRow(buffer, top + y - KERNEL_RADIUS);
                    }
                }
            }
        }
        this.getContext().flush();
    }

    /**
     * Closes the ring and drops it, so a later band call builds a new one.
     */
    @Override
    protected void releaseManagedResources() {
        if (buffer != null) {
            buffer.close();
            buffer = null;
        }
        super.releaseManagedResources();
    }
    
    /**
     * Builds result[x + 3][y + 3] = L(x * xscale) * L(y * yscale), where L(t) = 3 sin(pi t) sin(pi
     * t / 3) / (pi^2 t^2) is the radius-3 Lanczos window. At t = 0 the formula is 0 / 0 and gives
     * NaN, which is replaced by its limit 1. At other whole-number t the weight is essentially
     * zero.
     */
    private static double[][] buildLanczosKernel(double xscale, double yscale) {
        double[][] result = new double[KERNEL_RADIUS * 2 + 1][KERNEL_RADIUS * 2 + 1];
        for (int y = -KERNEL_RADIUS; y <= KERNEL_RADIUS; y++) {
            double r = y * yscale;
            double ry = KERNEL_RADIUS * Math.sin(Math.PI * r) * Math.sin(Math.PI * r / KERNEL_RADIUS) / (Math.PI * Math.PI * r * r);
            if (DoubleFormatter.isNaN(ry)) {
                ry = 1;
            }

            for (int x = -KERNEL_RADIUS; x <= KERNEL_RADIUS; x++) {
                double rr = x * xscale;
                double rx = KERNEL_RADIUS * Math.sin(Math.PI * rr) * Math.sin(Math.PI * rr / KERNEL_RADIUS) / (Math.PI * Math.PI * rr * rr);

                if (DoubleFormatter.isNaN(rx)) {
                    rx = 1;
                }

                result[x + KERNEL_RADIUS][y + KERNEL_RADIUS] = rx * ry;
            }
        }
        return result;
    }

    /**
     * Fills the region that alignRegion returns for row dy, in tiles of the allocated segment
     * size. Each tile pixel's centre (coordinate + 0.5) is multiplied by the inverse scale,
     * converted to a source position and sampled from destBuffer, and then each tile is sent to
     * the next processor.
     */
    private void filterRow(KernelBuffer destBuffer, int dy) {
        // Negative rows come from the three-row lag at the image top and produce nothing.
        if (dy < 0) return;
        // Filling an entire row
        Rectangle2 rowRect = this.alignRegion(new Rectangle2(0, dy, this.srcWidth, 1));
        int regWidth = rowRect.getWidth(); // Stride
        // An empty region produces nothing.
        if (regWidth <= 0 || rowRect.getHeight() <= 0)
            return;
        int regX = rowRect.getLeft();
        int regY = rowRect.getTop();

        int capacity = regWidth * rowRect.getHeight();
        // A scratch segment is allocated on each call; its width is the stride used when filling
        // pixels.
        Array2D data2D = AllocatorFactory.get(0).createArray(int.class, regWidth, rowRect.getHeight());
        Rectangle2 segmentRect = new Rectangle2(rowRect.getX(), rowRect.getY(), data2D.getWidth(), data2D.getHeight());
        FilterSegment segment = new FilterSegment(segmentRect, (int[])data2D.getData());
        int processed = 0;
        int rw = segment.getRegion().getWidth(); // Stride
        int rh = segment.getRegion().getHeight();
        int offsetX = 0;
        int offsetY = 0;
        int tw = rw;
        int th = rh;
        double invSX = getInverseScaleX();
        double invSY = getInverseScaleY();
        PixelProcessor sink = this.getNextProcessor();
        // The first tile is the whole segment; a tile that would pass the region's right or bottom
        // edge is trimmed back to it.
        while (processed < capacity) {
            if (regX + offsetX + tw > rowRect.getRight()) {
                tw -= regX + offsetX + tw - rowRect.getRight();
            }
            if (regY + offsetY + th > rowRect.getBottom()) {
                th -= regY + offsetY + th - rowRect.getBottom();
            }
            int[] pixels = segment.getPixels();
            // process data buffer
            for (int y1 = 0; y1 < th; y1++) {
                for (int x1 = 0; x1 < tw; x1++) {
                    // For example, with an inverse scale of 2, output column 3 has centre 3.5 and
                    // maps to source column 7.
                    pixels[x1 + y1 * rw] = destBuffer.sampleAt(TypeCast.doubleToInt(invSX * (x1 + regX + offsetX + 0.5)), TypeCast.doubleToInt(invSY * (y1 + regY + offsetY + 0.5)));
                }
            }

            Rectangle2 processedRect = new Rectangle2(regX + offsetX, regY + offsetY, tw, th);
            sink.process(processedRect, pixels, processedRect.getLocation(), new Point2(processedRect.getRight(), processedRect.getBottom()));

            processed += tw * th;
            // A multi-row tile moves down by its height; a single-row tile steps right and wraps
            // to the next row at the region width. The loop ends once the processed pixel count
            // reaches the region area.
            if (th > 1) {
                offsetY += th;
                continue;
            }

            offsetX += tw;
            if (offsetX >= regWidth) {
                offsetX = 0;
                offsetY++;
                tw = rw;
            }
        }
    }
    
    /**
     * Snapshot of a ring: its write position and the newest row pushed.
     */
    private static class BufferState {
        private int position;
        private int row;
        public final int getPosition() {
            return this.position;
        }
        public final void setPosition(int value) {
            this.position = value;
        }
        public final int getRow() {
            return this.row;
        }
        public final void setRow(int value) {
            this.row = value;
        }
    }

    /**
     * Holds source rows for sampleAt. Both implementations keep a ring whose length is a whole
     * number of rows, the position just after the newest row, and that row's index, so sampleAt
     * can reach only rows still in the ring.
     */
    private abstract static class KernelBuffer extends DisposableBase {
        protected final double[][] kernel;
        protected final int width;
        protected final int height;

        protected KernelBuffer(int width, int height, double[][] kernel) {
            this.kernel = kernel;
            this.width = width;
            this.height = height;
        }

        /**
         * Size is counted in pixels.
         */
        public abstract void allocate(int size);

        /**
         * Copies count pixels from data, starting at startIndex, as source row row.
         */
        public abstract void pushRows(int[] data, int startIndex, int count, int row);

        /**
         * Returns the packed ARGB value filtered around source position (x, y).
         */
        public abstract int sampleAt(int x, int y);

        public abstract void saveState(BufferState state);

        public abstract void restoreState(BufferState state);
    }

    /**
     * Ring kept in a temporary stream, each pixel stored as four big-endian bytes A, R, G, B; its
     * capacity in pixels is the stream length divided by 4.
     */
    private static class FileKernelBuffer extends KernelBuffer {

        private DataStream stream;
        private int writePosition;
        private int row;

        public FileKernelBuffer(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        @Override
        public void allocate(int size) {
            this.stream = TempStreamManager.createStream(size * 4L);
        }

        @Override
        public void pushRows(int[] data, int startIndex, int count, int row) {
            // A full ring wraps back to its start before the next row is written.
            if (this.writePosition == this.stream.getLength() / 4) this.writePosition = 0;
            this.stream.seek(this.writePosition * 4L, 0);

            byte[] intBuffer = new byte[4];
            for (int i = 0; i < count; i++)
            {
                int argb = data[startIndex++];
                intBuffer[0] = (byte)(argb >> 24);
                intBuffer[1] = (byte)((argb >> 16) & 0xff);
                intBuffer[2] = (byte)((argb >> 8) & 0xff);
                intBuffer[3] = (byte)(argb & 0xff);
                this.stream.write(intBuffer);
                this.writePosition++;
            }
            this.row = row;
        }

        @Override
        public int sampleAt(int x, int y) {
            int left = MathUtils.max(0, x - KERNEL_RADIUS);
            int right = MathUtils.min(this.width - 1, x + KERNEL_RADIUS);
            int top = MathUtils.max(0, y - KERNEL_RADIUS);
            int bottom = MathUtils.min(this.height - 1, y + KERNEL_RADIUS);
            // Pixel index just past row bottom: the newest row ends at writePosition, and each
            // older row lies width pixels earlier. Example with width 4 and a 28-pixel ring after
            // rows 0 to 8 are pushed: row 8 ends at 8, so the loop reads row 8 at 4 and row 7 at
            // 0.
            long dy = this.writePosition - (long) (this.row - bottom) * this.width;
            double r = 0.0D;
            double g = 0.0D;
            double b = 0.0D;
            double a = 0.0D;
            double weights = 0.0D;
            for (int cy = bottom; cy >= top; cy--) {
                dy -= this.width;
                // Stepping before the start wraps to the ring's last row slot; in the example, row
                // 6 is read at 24.
                if (dy < 0) dy = this.stream.getLength() / 4 - this.width;
                this.stream.seek((dy + left) * 4L, 0);
                byte[] intBuffer = new byte[4];
                for (int cx = left; cx <= right; cx++) {
                    // Taps clipped off at the image edges are dropped, and dividing by the summed
                    // weights below renormalises the rest.
                    double weight = this.kernel[cx - x + KERNEL_RADIUS][cy - y + KERNEL_RADIUS];
                    this.stream.read(intBuffer);
                    byte alpha = intBuffer[0];
                    byte red = intBuffer[1];
                    byte green = intBuffer[2];
                    byte blue = intBuffer[3];
                    a += weight * (int)(alpha & 0xff);
                    r += weight * (int)(red & 0xff);
                    g += weight * (int)(green & 0xff);
                    b += weight * (int)(blue & 0xff);
                    weights += weight;
                }
            }
            // All-zero weights would divide by zero; 1 leaves the sums unchanged.
            if (weights == 0.0D) weights = 1.0D;
            int red = TypeCast.doubleToInt(r / weights + 0.5D);
            int green = TypeCast.doubleToInt(g / weights + 0.5D);
            int blue = TypeCast.doubleToInt(b / weights + 0.5D);
            int alpha = TypeCast.doubleToInt(a / weights + 0.5D);
            // Negative kernel lobes can push a channel outside 0 to 255, so each one is clamped
            // after rounding with + 0.5.
            if (red < 0) red = 0;
            if (green < 0) green = 0;
            if (blue < 0) blue = 0;
            if (alpha < 0) alpha = 0;
            if (red > 255) red = 255;
            if (green > 255) green = 255;
            if (blue > 255) blue = 255;
            if (alpha > 255) alpha = 255;
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        @Override
        public void saveState(BufferState state) {
            state.setRow(this.row);
            state.setPosition(this.writePosition);
        }

        @Override
        public void restoreState(BufferState state) {
            this.row = state.getRow();
            this.writePosition = state.getPosition();
        }

        @Override
        protected void releaseManagedResources() {
            this.stream.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * The same ring held in an int array; for whole-image calls the caller's array is the ring
     * itself.
     */
    private static class MemoryKernelBuffer extends KernelBuffer {

        private int[] pixels;
        private int writePosition;
        private int row;

        public MemoryKernelBuffer(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        /**
         * Treats pixels as a full image: the newest row is the last one and the write position is
         * the array end, so sampleAt's offsets become absolute indices.
         */
        public final void attachPixels(int[] pixels) {
            this.pixels = pixels;
            this.row = (pixels.length / width) - 1;
            this.writePosition = this.pixels.length;
        }

        @Override
        public void allocate(int size) {
            this.pixels = new int[size];
        }

        @Override
        public void pushRows(int[] data, int offset, int count, int row) {
            // A full ring wraps back to its start before the next row is copied.
            if (this.writePosition == this.pixels.length) this.writePosition = 0;
            for (int i = 0; i < count; i++) this.pixels[this.writePosition++] = data[offset++];
            this.row = row;
        }

        @Override
        public int sampleAt(int x, int y) {
            int left = MathUtils.max(0, x - 3);
            int right = MathUtils.min(this.width - 1, x + 3);
            int top = MathUtils.max(0, y - 3);
            int bottom = MathUtils.min(this.height - 1, y + 3);
            // Index just past row bottom, counted back from the newest row as in the stream
            // version.
            int offset = this.writePosition - ((this.row - bottom) * this.width);
            double r = 0.0d, g = 0.0d, b = 0.0d, a = 0.0d;
            double weights = 0.0d;
            for (int cy = bottom, cx; cy >= top; cy--) {
                offset -= this.width;
                // Stepping before the start wraps to the last row slot; this works because the
                // array length is a whole number of rows.
                if (offset < 0) offset = this.pixels.length - this.width;
                for (cx = left; cx <= right; cx++) {
                    double weight = kernel[cx - x + 3][cy - y + 3];
                    int c = this.pixels[cx + offset];
                    byte alpha = (byte)(c >> 24);
                    byte red = (byte)((c >> 16) & 0xff);
                    byte green = (byte)((c >> 8) & 0xff);
                    byte blue = (byte)(c & 0xff);
                    a += weight * (int)(alpha & 0xff);
                    r += weight * (int)(red & 0xff);
                    g += weight * (int)(green & 0xff);
                    b += weight * (int)(blue & 0xff);
                    weights += weight;
                }
            }

            if (weights == 0.0d) weights = 1.0d; // avoid division by zero
            int red = TypeCast.doubleToInt(r / weights + 0.5D);
            int green = TypeCast.doubleToInt(g / weights + 0.5D);
            int blue = TypeCast.doubleToInt(b / weights + 0.5D);
            int alpha = TypeCast.doubleToInt(a / weights + 0.5D);
            if (red < 0) red = 0;
            if (green < 0) green = 0;
            if (blue < 0) blue = 0;
            if (alpha < 0) alpha = 0;
            if (red > 0xff) red = 0xff;
            if (green > 0xff) green = 0xff;
            if (blue > 0xff) blue = 0xff;
            if (alpha > 0xff) alpha = 0xff;
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        @Override
        public void saveState(BufferState state) {
            state.setRow(this.row);
            state.setPosition(this.writePosition);
        }

        @Override
        public void restoreState(BufferState state) {
            this.row = state.getRow();
            this.writePosition = state.getPosition();
        }
    }
}
