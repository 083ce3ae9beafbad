/*
 * Filters packed ARGB pixels with a precomputed 7 by 7 windowed-sinc kernel of radius 3 and passes
 * the results to the sink. When resample receives the whole image, it wraps the caller's array in
 * a MemoryBuffer and filters every row. Strips are instead pushed into a seven-row ring buffer,
 * kept in memory or, if that allocation runs out of memory, in a stream. Each complete source row
 * is filtered three rows after it arrives, so the rows below it are already buffered. filterRow
 * maps a source row to destination pixels, asks the buffer for a kernel-weighted average around
 * each one and sends the pixels on in blocks.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.codec2.StreamFactory;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.codec2.PixelBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.buffers.BufferAllocators;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.RasterBlock;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.lang.Operators;

public class LanczosResampler extends ResizeProcessor implements com.belvovio.metadata.internal.vendor.imaging.engine.internal.processing.MetafileRecord {
    private final int srcWidth;
    private final int srcHeight;
    /**
     * Kernel weights indexed as [x + radius][y + radius], so both indices run from 0 to 6.
     */
    private final double[][] kernel;
    /**
     * Ring buffer for streamed strips; it is null until the first strip and again after release.
     */
    private KernelFilter buffer;
    /**
     * The kernel reaches three pixels on each side, so 2 * radius + 1 = 7 rows must be held at
     * once.
     */
    private static final int radius = 3;

    public LanczosResampler(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ImageDataSink target, com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool pool) {
        super(srcWidth, srcHeight, dstWidth, dstHeight, target, pool);

        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.kernel = lanczosKernel(this.getScaleX(), this.getScaleY());
    }

    @Override
    public final Object saveState() {
        // Only the ring position and last row number are saved, not the buffered pixels; null is
        // returned when no strip has been buffered yet.
        SavedState savedState = null;
        if (this.buffer != null) {
            savedState = new SavedState();
            this.buffer.saveState(savedState);
        }

        return savedState;
    }

    @Override
    public final void restoreState(Object state) {
        if (this.buffer != null && Operators.isInstance(state, SavedState.class)) {
            SavedState savedState = (SavedState)state;
            this.buffer.restoreState(savedState);
        }
    }

    @Override
    public void resample(Rectangle rectangle, int[] pixels, Point start, Point end) {
        KernelFilter source;
        int height = rectangle.getHeight();
        int width = rectangle.getWidth();
        int top = rectangle.getTop();

        // The whole source arrived in one call, so no ring buffer is needed.
        if (width == this.srcWidth && height == this.srcHeight && rectangle.getLeft() == 0 && top == 0) {
            source = new MemoryBuffer(this.srcWidth, this.srcHeight, this.kernel);
            try {
                ((MemoryBuffer)source).attach(pixels);
                for (int i = 0; i < height; i++) {
                    this.filterRow(source, i);
                }
            } finally {
                source.close();
            }
        } else {
            if (this.buffer == null) {
                // Seven rows, matching the kernel height.
                int maxLines = 7;
                int bufferSize = maxLines * this.srcWidth;

                this.buffer = new MemoryBuffer(this.srcWidth, this.srcHeight, this.kernel);

                boolean bufferAllocated = false;
                try
                {
                    this.buffer.allocate(bufferSize);
                    bufferAllocated = true;
                }
                catch (OutOfMemoryError ignored) {
                    // The half-built memory buffer is closed before the stream fallback replaces
                    // it.
                    this.buffer.close();
                }

                // Fall back to a stream-backed ring buffer when memory is short
                if (!bufferAllocated)
                {
                    this.buffer = new StreamBuffer(this.srcWidth, this.srcHeight, this.kernel);
                    // If this allocation also fails, the error reaches the caller.
                    this.buffer.allocate(bufferSize);
                }
            }

            int bottom = rectangle.getBottom();
            for (int i = 0; i < height; i++) {
                this.buffer.pushRow(pixels, i * width, width, top + i);
                // A strip narrower than the image only appends part of a row; filtering waits
                // until the piece ending at the right edge makes the row complete.
                if (rectangle.getRight() % this.srcWidth == 0) {
                    boolean isLastRow = bottom == this.srcHeight && i == height - 1;
                    if (isLastRow) {
                        // At the image's last row the three rows still lagging plus this one are
                        // filtered; for a 10-row image, rows 6 to 9.
                        for (int y = 0; y <= 3; y++) {
                            this.filterRow(this.buffer, (top + i) + y - 3);
                        }
                    } else {
                        // Filtering lags three rows behind, so pushing row 5 filters row 2, whose
                        // neighbours up to row 5 are now buffered.
                        this.filterRow(this.buffer, (top + i) - 3);
                    }
                }
            }
        }

        this.getProgressTracker().advance();
    }

    @Override
    protected void releaseManagedResources() {
        if (this.buffer != null) {
            this.buffer.close();
            // Clearing the field means a later strip allocates a new buffer.
            this.buffer = null;
        }

        super.releaseManagedResources();
    }

    /**
     * Builds a separable weight table: each entry multiplies a vertical and a horizontal
     * windowed-sinc value at offsets scaled by the given factors.
     */
    private static double[][] lanczosKernel(double scaleX, double scaleY) {
        double[][] window = new double[2 * radius + 1][2 * radius + 1];

        for (int y = -radius; y <= radius; y++) {
            double t = y * scaleY;
            // At t = 0 the formula is 0 / 0, which is why NaN is replaced by 1.
            double v = radius * Math.sin(Math.PI * t) * Math.sin(Math.PI * t / radius) / (Math.PI * Math.PI * t * t);
            // 0/0 at the kernel centre
            if (DoubleUtils.isNaN(v)) {
                v = 1;
            }

            for (int x = -radius; x <= radius; x++) {
                t = x * scaleX;
                double h = radius * Math.sin(Math.PI * t) * Math.sin(Math.PI * t / radius) / (Math.PI * Math.PI * t * t);
                if (DoubleUtils.isNaN(h)) {
                    h = 1;
                }

                window[x + radius][y + radius] = h * v;
            }
        }

        return window;
    }

    private void filterRow(KernelFilter source, int row) {
        // The three-row lag yields negative row numbers for the first rows pushed; those are
        // skipped.
        if (row < 0) {
            return;
        }

        // An empty mapping means this source row produces no destination pixels.
        Rectangle rectangle = mapToDestination(new Rectangle(0, row, this.srcWidth, 1));
        int width = rectangle.getWidth();
        if (width <= 0 || rectangle.getHeight() <= 0) {
            return;
        }

        int offsetLeft = rectangle.getLeft();
        int offsetTop = rectangle.getTop();

        // The block size follows the allocated raster, which is clipped below where it overruns
        // the mapped rectangle.
        RasterBlock raster = BufferAllocators.get(0).allocate(Integer.TYPE, width, rectangle.getHeight());
        Rectangle bounds = new Rectangle(rectangle.getX(), rectangle.getY(), raster.getWidth(), raster.getHeight());
        PixelBlock buffer = new PixelBlock(bounds, (int[])(raster.getData()));
        int bufferWidth = buffer.getBounds().getWidth();
        int bufferSize = 0;
        int totalSize = width * rectangle.getHeight();
        int blockWidth = bufferWidth;
        int blockHeight = buffer.getBounds().getHeight();
        int blockX = 0;
        int blockY = 0;
        double scaleX = getInverseScaleX();
        double scaleY = getInverseScaleY();
        ImageDataSink sink = getSink();

        // Tiles the destination rectangle with blocks until width times height pixels have been
        // sent.
        while (bufferSize < totalSize) {
            int check = offsetLeft + blockX + blockWidth;
            if (check > rectangle.getRight()) {
                blockWidth -= check - rectangle.getRight();
            }

            check = offsetTop + blockY + blockHeight;
            if (check > rectangle.getBottom()) {
                blockHeight -= check - rectangle.getBottom();
            }

            int[] block = buffer.getPixels();
            for (int y = 0; y < blockHeight; y++) {
                for (int x = 0; x < blockWidth; x++) {
                    // Each destination pixel samples at its centre in source space; with an
                    // inverse scale of 2, destination x 3 maps to 2 * 3.5 = 7.
                    int sampleX = Operators.castToInt(scaleX * (x + offsetLeft + blockX + 0.5));
                    int sampleY = Operators.castToInt(scaleY * (y + offsetTop + blockY + 0.5));
                    block[x + y * bufferWidth] = source.sample(sampleX, sampleY);
                }
            }
            Rectangle target = new Rectangle(offsetLeft + blockX, offsetTop + blockY, blockWidth, blockHeight);
            // Each finished block goes straight to the sink with its own bounds.
            sink.resample(target, block, target.getLocation(), new Point(target.getRight(), target.getBottom()));

            bufferSize += blockWidth * blockHeight;

            // Multi-row blocks step downward; single-row blocks step across and wrap to the next
            // row at the right edge.
            if (blockHeight > 1) {
                blockY += blockHeight;
                continue;
            }

            blockX += blockWidth;
            if (blockX >= width) {
                blockX = 0;
                blockY++;
                blockWidth = bufferWidth;
            }
        }
    }

    /**
     * Buffers source rows and returns kernel-weighted averages; allocate must run before pushRow,
     * and sample may only touch rows still held in the ring.
     */
    private abstract static class KernelFilter extends DisposableObject {
        protected final double[][] kernel;
        protected final int srcWidth;
        protected final int srcHeight;

        protected KernelFilter(int srcWidth, int srcHeight, double[][] kernel) {
            this.kernel = kernel;
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
        }

        public abstract void allocate(int bufferSize);

        public abstract void pushRow(int[] pixels, int offset, int width, int position);

        public abstract int sample(int x, int y);

        public abstract void saveState(SavedState state);

        public abstract void restoreState(SavedState state);
    }

    private static class StreamBuffer extends KernelFilter {
        /**
         * Four bytes per pixel, in alpha, red, green, blue order.
         */
        private StreamContainer stream;
        /**
         * Next write slot, counted in pixels.
         */
        private int position;
        /**
         * Source row number of the most recently pushed row.
         */
        private int row;

        public StreamBuffer(int srcWidth, int srcHeight, double[][] kernel) {
            super(srcWidth, srcHeight, kernel);
        }

        @Override
        public void allocate(int bufferSize) {
            this.stream = StreamFactory.createStream(bufferSize * 4L);
        }

        @Override
        public void pushRow(int[] pixels, int offset, int width, int position) {
            // The write position wraps to 0 once it reaches the stream length in pixels.
            if (this.position == this.stream.getLength() / 4) {
                this.position = 0;
            }

            // Moves to the byte offset of the write slot.
            this.stream.seek(this.position * 4L, 0);

            int index = 0;
            byte[] pixel = new byte[4];
            while (index < width) {
                int color = pixels[offset++];
                pixel[0] = (byte)(color >> 24);
                pixel[1] = (byte)(color >> 16 & 255);
                pixel[2] = (byte)(color >> 8 & 255);
                pixel[3] = (byte)(color & 255);

                this.stream.write(pixel);
                this.position++;

                index++;
            }

            this.row = position;
        }

        @Override
        public int sample(int x, int y) {
            int left = MathUtils.max(0, x - radius);
            int right = MathUtils.min(this.srcWidth - 1, x + radius);
            int top = MathUtils.max(0, y - radius);
            int bottom = MathUtils.min(this.srcHeight - 1, y + radius);
            // pos points just past source row bottom; with srcWidth 3, position 21 and row 6,
            // bottom 5 gives 18, and the first step back lands on 15, the start of row 5.
            long pos = this.position - (this.row - bottom) * (long)(this.srcWidth);
            int srcX;
            int srcY;
            double alpha = 0;
            double red = 0;
            double green = 0;
            double blue = 0;
            double total = 0;
            for (srcY = bottom; srcY >= top; srcY--) {
                pos -= this.srcWidth;
                // Going below zero wraps to the last row slot, which works because the ring holds
                // a whole number of rows.
                if (pos < 0) {
                    pos = this.stream.getLength() / 4 - this.srcWidth;
                }

                this.stream.seek((pos + left) * 4, 0);

                byte[] pixel = new byte[4];
                byte a;
                byte r;
                byte g;
                byte b;
                for (srcX = left; srcX <= right; srcX++) {
                    // srcX and srcY stay within three of x and y, so both kernel indices stay
                    // between 0 and 6.
                    double weight = this.kernel[srcX - x + radius][srcY - y + radius];
                    this.stream.read(pixel);
                    a = pixel[0];
                    r = pixel[1];
                    g = pixel[2];
                    b = pixel[3];

                    alpha += weight * (a & 255);
                    red += weight * (r & 255);
                    green += weight * (g & 255);
                    blue += weight * (b & 255);
                    total += weight;
                }
            }

            // A zero weight total is replaced by 1 to avoid dividing by zero.
            if (total == 0) {
                total = 1;
            }

            // Adding 0.5 before the cast rounds; negative kernel lobes can push results outside 0
            // to 255, which the checks below clamp.
            int rr = Operators.castToInt(red / total + 0.5);
            int rg = Operators.castToInt(green / total + 0.5);
            int rb = Operators.castToInt(blue / total + 0.5);
            int ra = Operators.castToInt(alpha / total + 0.5);
            if (rr < 0) {
                rr = 0;
            }

            if (rg < 0) {
                rg = 0;
            }

            if (rb < 0) {
                rb = 0;
            }

            if (ra < 0) {
                ra = 0;
            }

            if (rr > 255) {
                rr = 255;
            }

            if (rg > 255) {
                rg = 255;
            }

            if (rb > 255)
            {
                rb = 255;
            }

            if (ra > 255) {
                ra = 255;
            }

            return ra << 24 | rr << 16 | rg << 8 | rb;
        }

        @Override
        public void saveState(SavedState state) {
            // Only counters are stored; the stream contents stay where they are.
            state.setRow(this.row);
            state.setPosition(this.position);
        }

        @Override
        public void restoreState(SavedState state) {
            this.row = state.getRow();
            this.position = state.getPosition();
        }

        @Override
        protected void releaseManagedResources() {
            this.stream.dispose();

            super.releaseManagedResources();
        }
    }

    private static class MemoryBuffer extends KernelFilter {
        /**
         * Either the caller's full image after attach or the seven-row ring after allocate.
         */
        private int[] pixels;

        private int position;

        private int row;

        public MemoryBuffer(int srcWidth, int srcHeight, double[][] kernel) {
            super(srcWidth, srcHeight, kernel);
        }

        public final void attach(int[] pixels) {
            this.pixels = pixels;
            // With the whole image attached, the last row counts as the latest pushed.
            this.row = (this.pixels.length / this.srcWidth) - 1;
            this.position = this.pixels.length;
        }

        @Override
        public void allocate(int bufferSize) {
            this.pixels = new int[bufferSize];
        }

        @Override
        public void pushRow(int[] pixels, int offset, int width, int position) {
            // The write slot wraps to the start of the ring once the end is reached.
            if (this.position == this.pixels.length) {
                this.position = 0;
            }

            System.arraycopy(pixels, offset, this.pixels, this.position, width);
            this.position += width;
            this.row = position;
        }

        @Override
        public int sample(int x, int y) {
            int left = MathUtils.max(0, x - radius);
            int right = MathUtils.min(this.srcWidth - 1, x + radius);
            int top = MathUtils.max(0, y - radius);
            int bottom = MathUtils.min(this.srcHeight - 1, y + radius);
            // Same row arithmetic as the stream version, measured in array indices.
            int pos = this.position - (this.row - bottom) * this.srcWidth;
            int srcX;
            int srcY;
            double alpha = 0;
            double red = 0;
            double green = 0;
            double blue = 0;
            double total = 0;
            int unused = 0;

            int[] src = this.pixels;
            int dy = -y + radius;
            int dx = -x + radius;
            for (srcY = bottom; srcY >= top; srcY--) {
                pos -= this.srcWidth;
                if (pos < 0) {
                    pos = src.length - this.srcWidth;
                }

                int ky = srcY + dy;
                for (srcX = left; srcX <= right; srcX++) {
                    double weight = this.kernel[srcX + dx][ky];
                    int pixel = this.pixels[srcX + pos];
                    byte a = (byte)(pixel >> 24 & 255);
                    byte r = (byte)(pixel >> 16 & 255);
                    byte g = (byte)(pixel >> 8 & 255);
                    byte b = (byte)(pixel & 255);

                    // Fully transparent pixels do not contribute
                    if ((a & 255) > 0) {
                        alpha += weight * (a & 255);
                        red += weight * (r & 255);
                        green += weight * (g & 255);
                        blue += weight * (b & 255);
                        total += weight;
                    }
                    else {
                        unused++;
                    }
                }
            }

            // If every pixel in the window is transparent, all sums are 0 and the result is 0.
            if (total == 0) {
                total = 1;
            }

            int rr = Operators.castToInt(red / total + 0.5);
            int rg = Operators.castToInt(green / total + 0.5);
            int rb = Operators.castToInt(blue / total + 0.5);
            int ra = Operators.castToInt(alpha / total + 0.5);
            if (rr < 0) {
                rr = 0;
            }

            if (rg < 0) {
                rg = 0;
            }

            if (rb < 0) {
                rb = 0;
            }

            if (ra < 0) {
                ra = 0;
            }

            if (rr > 255) {
                rr = 255;
            }

            if (rg > 255) {
                rg = 255;
            }

            if (rb > 255) {
                rb = 255;
            }

            if (ra > 255) {
                ra = 255;
            }

            return ra << 24 | rr << 16 | rg << 8 | rb;
        }

        @Override
        public void saveState(SavedState state) {
            state.setRow(this.row);
            state.setPosition(this.position);
        }

        @Override
        public void restoreState(SavedState state) {
            this.row = state.getRow();
            this.position = state.getPosition();
        }
    }

    /**
     * Ring position and row number of a KernelFilter, as taken by saveState.
     */
    private static class SavedState {
        private int position;

        public final int getPosition() {
            return this.position;
        }

        public final void setPosition(int position) {
            this.position = position;
        }

        private int row;

        public final int getRow() {
            return this.row;
        }

        public final void setRow(int row) {
            this.row = row;
        }
    }
}
