/*
 * Resamples an image by weighting each output pixel with a separable windowed-sinc kernel built
 * from the scale factors. resample takes one of two paths. When the call covers the whole frame,
 * it filters the caller's buffer directly. Otherwise it streams incoming tiles into a seven-row
 * ring, kept in an array or, when memory is short, in a stream, and emits each output row once the
 * three rows below it have arrived. ditherRow maps a row through the base transform, samples the
 * ring at inverse-scaled positions and writes the result to the source destination in tiles. The
 * ring is created on first use, kept across calls and released on dispose.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelDestination;

import java.awt.Color;

/**
 * A resampler that filters pixels through a 7x7 windowed-sinc kernel of radius 3.
 */
class ErrorDiffusionDitherer extends Resampler {
    /**
     * Scaled output dimensions; the buffers also clip their sampling windows to them.
     */
    private final int width;
    private final int height;
    /**
     * Ring for the tiled path, created on the first partial-frame call and reused afterwards; its
     * row bookkeeping assumes rows are written top to bottom.
     */
    private DitherBuffer diffuser;
    /**
     * Weights indexed [x + 3][y + 3], built once because the scale factors are fixed at
     * construction.
     */
    private final double[][] kernel;
    private static final int DITHER_RADIUS = 3;

    public ErrorDiffusionDitherer(int scaledWidth, int scaledHeight, int sourceWidth, int sourceHeight, PixelDestination source) {
        super(scaledWidth, scaledHeight, sourceWidth, sourceHeight, source);
        this.width = scaledWidth;
        this.height = scaledHeight;
        this.kernel = buildKernel(this.getScaleX(), this.getScaleY());
    }

    @Override
    public void resample(Rectangle2 targetRect, int[] buffer, Point2 step, Point2 sourceRect) {
        // Whole-frame path: the caller's buffer already holds every row, so it is wrapped as is
        // and no ring is allocated.
        if (targetRect.getWidth() == this.width && targetRect.getHeight() == this.height && targetRect.getLeft() == 0 & targetRect.getTop() == 0) {
            ArrayDitherBuffer arrBuff = new ArrayDitherBuffer(this.width, this.height, this.kernel);
            arrBuff.setBuffer(buffer);
            for (int y = 0; y < targetRect.getHeight(); ++y) {
                this.ditherRow(arrBuff, y);
            }
        } else {
            if (this.diffuser == null) {
                // Seven rows of width pixels: the output row plus three above and three below, the
                // full kernel height; width 100 gives 700 pixels.
                int size = (DITHER_RADIUS * 2 + 1) * width;
                this.diffuser = new ArrayDitherBuffer(this.width, this.height, this.kernel);
                try {
                    this.diffuser.allocate(size);
                } catch (OutOfMemoryError ex) //fall back to a stream-backed buffer when memory is short
                {
                    // Same size in pixels; the stream backend stores four bytes for each one.
                    this.diffuser = new StreamDitherBuffer(this.width, this.height, this.kernel);
                    this.diffuser.allocate(size);
                }
            }
            for (int y = 0; y < targetRect.getHeight(); ++y) {
                // Appends each tile row to the ring and records its absolute image row.
                this.diffuser.write(buffer, y * targetRect.getWidth(), targetRect.getWidth(), targetRect.getTop() + y);
                // Output is triggered only by tiles whose right edge lands on a multiple of the
                // image width.
                if (targetRect.getRight() % this.width == 0) {
                    // No more input follows the final image row, so the four pending rows are
                    // flushed; with height 50 and last row 49 this emits rows 46 to 49.
                    if (targetRect.getBottom() == this.height && y == targetRect.getHeight() - 1) {
                        //flush the remaining rows
                        for (int k = 0; k <= DITHER_RADIUS; ++k) {
                            this.ditherRow(this.diffuser, targetRect.getTop() + y + k - DITHER_RADIUS);
                        }
                    } else {
                        // Output lags input by three rows so the kernel's lower half is already
                        // stored: writing row 10 emits row 7, whose window spans rows 4 to 10.
                        this.ditherRow(this.diffuser, targetRect.getTop() + y - DITHER_RADIUS);
                    }
                }
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Only the ring is kept; the whole-frame wrapper holds the caller's array and is never
        // stored.
        if (this.diffuser != null) {
            this.diffuser.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Each axis factor is 3·sin(πt)·sin(πt/3)/(π²t²) with t = offset × scale, and the 2-D weight
     * is their product; scale 0.5 and offset 1 give t = 0.5 and a factor of about 0.608.
     */
    private static double[][] buildKernel(double sx, double sy) {
        double[][] kernel = new double[DITHER_RADIUS * 2 + 1][DITHER_RADIUS * 2 + 1];
        for (int y = -3; y <= 3; ++y) {
            double yscale = y * sy;
            double yval = DITHER_RADIUS * MathUtils.sin(Math.PI * yscale) * MathUtils.sin(Math.PI * yscale / DITHER_RADIUS) / (Math.PI *
                    Math.PI * yscale * yscale);
            // At t = 0 the formula is 0/0 and yields NaN; its limit is 1, so the centre weight
            // becomes 1.
            if (DoubleFormatter.isNaN(yval)) {
                yval = 1;
            }

            for (int x = -3; x <= 3; ++x) {
                double xscale = x * sx;
                double xval = DITHER_RADIUS * MathUtils.sin(Math.PI * xscale) * MathUtils.sin(Math.PI * xscale / DITHER_RADIUS) / (Math.PI
                        * Math.PI * xscale * xscale);
                if (DoubleFormatter.isNaN(xval)) {
                    xval = 1;
                }

                kernel[x + DITHER_RADIUS][y + DITHER_RADIUS] = xval * yval;
            }
        }

        return kernel;
    }

    private void ditherRow(DitherBuffer buffer, int y) {
        // Negative rows come from the three-row lag near the top of the image and are skipped.
        if (y < 0) {
            return;
        }

        Rectangle2 rect = this.transformRectangle(new Rectangle2(0, y, this.width, 1));
        // Nothing to write when the transformed row is empty.
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) {
            return;
        }

        int left = rect.getLeft();
        int top = rect.getTop();
        // Pixels are produced one tile at a time; stride stays at the full tile width even after
        // tw is clipped, so rows inside the tile buffer stay aligned.
        TileIterator iterator = ColorUtils.allocatePixelBuffer(rect.copy());
        int stride = iterator.getRectangle().getWidth();
        int tw = iterator.getRectangle().getWidth();
        int th = iterator.getRectangle().getHeight();
        int tx = 0;
        int ty = 0;
        int pos = 0;
        int len = rect.getWidth() * rect.getHeight();
        double isx = this.getInverseScaleX();
        double isy = this.getInverseScaleY();
        PixelDestination source = this.getSource();
        while (pos < len) {
            // Clip the tile to the rectangle's right and bottom edges.
            int ox = left + tx + tw;
            if (ox > rect.getRight()) {
                tw -= ox - rect.getRight();
            }

            int oy = top + ty + th;
            if (oy > rect.getBottom()) {
                th -= oy - rect.getBottom();
            }

            for (int iy = 0; iy < th; ++iy) {
                for (int ix = 0; ix < tw; ++ix) {
                    // Samples at pixel centres (+0.5), mapped back by the inverse scale and
                    // truncated to integer buffer coordinates.
                    Color col = buffer.sampleColor((int) (isx * (ix + left + tx + 0.5)), (int) (isy * (iy + top + ty + 0.5)));
                    iterator.getBuffer()[ix + iy * stride] = ColorUtils.colorToArgb(col);
                }
            }

            Rectangle2 chunk = new Rectangle2(left + tx, top + ty, tw, th);
            source.write(chunk.copy(), iterator.getBuffer(), chunk.getLocation().copy(), new Point2(chunk.getRight(), chunk.getBottom
                    ()));
            pos += tw * th;
            // Tiles taller than one row step downward; single-row tiles step across and wrap to
            // the next row, restoring the full width that clipping may have reduced.
            if (th > 1) {
                ty += th;
            } else {
                tx += tw;
                if (tx >= rect.getWidth()) {
                    tx = 0;
                    ty += 1;
                    tw = iterator.getRectangle().getWidth();
                }
            }
        }
    }

    /**
     * Ring of whole rows of packed ARGB ints: wp is the next write index and ydiff the image row
     * written last, so row ydiff ends at wp.
     */
    private static class ArrayDitherBuffer extends DitherBuffer {
        private int[] buffer;
        private int wp;
        private int ydiff;

        public ArrayDitherBuffer(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        public void setBuffer(int[] buffer) {
            this.buffer = buffer;
            // For a full frame, the last row index and an end-of-array write position let sampling
            // address every row directly.
            this.ydiff = buffer.length / this.width - 1;
            this.wp = this.buffer.length;
        }

        @Override
        public void allocate(int length) {
            this.buffer = ArrayHelper.createIntArray(length);
        }

        @Override
        public void write(int[] data, int sp, int length, int ywp) {
            // When full, writing restarts at slot 0 and overwrites the oldest row.
            if (this.wp == this.buffer.length) {
                this.wp = 0;
            }

            int i = 0;
            while (i < length) {
                int pixel = data[sp++];
                this.buffer[this.wp++] = pixel;
                ++i;
            }

            this.ydiff = ywp;
        }

        @Override
        public Color sampleColor(int x, int y) {
            // Clamp the window to the image; the sums are later divided by the total weight, so
            // windows cut off at the edges still average correctly.
            int left = MathUtils.max(0, x - DITHER_RADIUS);
            int right = MathUtils.min(this.width - 1, x + DITHER_RADIUS);
            int top = MathUtils.max(0, y - DITHER_RADIUS);
            int bottom = MathUtils.min(this.height - 1, y + DITHER_RADIUS);
            // Starts at the end of row bottom and moves up one width per row. Width 100, ring 700,
            // rows 0 to 9 written (wp 300, ydiff 9), y 6: rows 9, 8 and 7 sit at 200, 100 and 0,
            // row 6 wraps to 600, then rows 5, 4 and 3 follow at 500, 400 and 300.
            int offset = this.wp - (this.ydiff - bottom) * this.width;
            double a = 0;
            double r = 0;
            double g = 0;
            double b = 0;
            double factor = 0;
            for (int ky = bottom; ky >= top; --ky) {
                offset -= this.width;
                if (offset < 0) {
                    offset = this.buffer.length - this.width;
                }

                for (int kx = left; kx <= right; ++kx) {
                    double kvalue = this.kernel[kx - x + DITHER_RADIUS][ky - y + DITHER_RADIUS];
                    int pixel = this.buffer[kx + offset];
                    byte aa = (byte) (pixel >> 24);
                    byte rr = (byte) ((pixel >> 16) & 0xFF);
                    byte gg = (byte) ((pixel >> 8) & 0xFF);
                    byte bb = (byte) (pixel & 0xFF);
                    a += kvalue * (aa & 0xFF);
                    r += kvalue * (rr & 0xFF);
                    g += kvalue * (gg & 0xFF);
                    b += kvalue * (bb & 0xFF);
                    factor += kvalue;
                }
            }

            // Normalise by the weight sum, round to nearest, then clamp to 0..255, since negative
            // kernel lobes can push the sums outside the byte range.
            r /= factor;
            g /= factor;
            b /= factor;
            a /= factor;
            int nR = (int) (r + 0.5);
            int nG = (int) (g + 0.5);
            int nB = (int) (b + 0.5);
            int nA = (int) (a + 0.5);
            if (nR < 0) {
                nR = 0;
            }

            if (nG < 0) {
                nG = 0;
            }

            if (nB < 0) {
                nB = 0;
            }

            if (nA < 0) {
                nA = 0;
            }

            if (nR > 0xFF) {
                nR = 0xFF;
            }

            if (nG > 0xFF) {
                nG = 0xFF;
            }

            if (nB > 0xFF) {
                nB = 0xFF;
            }

            if (nA > 0xFF) {
                nA = 0xFF;
            }

            return ColorUtils.colorFromArgb(nA, nR, nG, nB);
        }
    }

    /**
     * Same ring layout held in a cached stream, four bytes per pixel in A, R, G, B order; wp and
     * lengths count pixels, so byte positions are wp × 4.
     */
    private static class StreamDitherBuffer extends DitherBuffer {
        private OffsetStream stream;
        private int wp;
        private int ydiff;

        public StreamDitherBuffer(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        @Override
        public void allocate(int length) {
            this.stream = StreamCache.allocate(length * 4);
        }

        @Override
        public void write(int[] data, int sp, int length, int ywp) {
            // Wrap once the stream's capacity in pixels is reached.
            if (this.wp == this.stream.getLength() / 4) {
                this.wp = 0;
            }

            this.stream.seek(this.wp * 4, 0);
            byte[] bytes = new byte[4];
            int i = 0;
            while (i < length) {
                int pixel = data[sp++];
                bytes[0] = (byte) (pixel >> 24);
                bytes[1] = (byte) ((pixel >> 16) & 0xFF);
                bytes[2] = (byte) ((pixel >> 8) & 0xFF);
                bytes[3] = (byte) (pixel & 0xFF);
                this.stream.write(bytes);
                ++this.wp;
                ++i;
            }

            this.ydiff = ywp;
        }

        @Override
        public Color sampleColor(int x, int y) {
            int left = MathUtils.max(0, x - DITHER_RADIUS);
            int right = MathUtils.min(this.width - 1, x + DITHER_RADIUS);
            int top = MathUtils.max(0, y - DITHER_RADIUS);
            int bottom = MathUtils.min(this.height - 1, y + DITHER_RADIUS);
            // Declared long so the byte position derived from it is computed in long arithmetic.
            long offset = this.wp - (this.ydiff - bottom) * this.width;
            double a = 0;
            double r = 0;
            double g = 0;
            double b = 0;
            double factor = 0;
            for (int ky = bottom; ky >= top; --ky) {
                offset -= this.width;
                if (offset < 0) {
                    offset = this.stream.getLength() / 4 - this.width;
                }

                // One seek per row, then sequential reads cover the window's columns from left to
                // right.
                this.stream.seek((offset + left) * 4, 0);
                byte[] bytes = new byte[4];
                for (int kx = left; kx <= right; ++kx) {
                    double kvalue = this.kernel[kx - x + DITHER_RADIUS][ky - y + DITHER_RADIUS];
                    this.stream.read(bytes);
                    byte aa = bytes[0];
                    byte rr = bytes[1];
                    byte gg = bytes[2];
                    byte bb = bytes[3];
                    a += kvalue * (aa & 0xFF);
                    r += kvalue * (rr & 0xFF);
                    g += kvalue * (gg & 0xFF);
                    b += kvalue * (bb & 0xFF);
                    factor += kvalue;
                }
            }

            // Same normalise, round and clamp steps as the array backend.
            r /= factor;
            g /= factor;
            b /= factor;
            a /= factor;
            int nR = (int) (r + 0.5);
            int nG = (int) (g + 0.5);
            int nB = (int) (b + 0.5);
            int nA = (int) (a + 0.5);
            if (nR < 0) {
                nR = 0;
            }

            if (nG < 0) {
                nG = 0;
            }

            if (nB < 0) {
                nB = 0;
            }

            if (nA < 0) {
                nA = 0;
            }

            if (nR > 0xFF) {
                nR = 0xFF;
            }

            if (nG > 0xFF) {
                nG = 0xFF;
            }

            if (nB > 0xFF) {
                nB = 0xFF;
            }

            if (nA > 0xFF) {
                nA = 0xFF;
            }

            return ColorUtils.colorFromArgb(nA, nR, nG, nB);
        }

        @Override
        protected void releaseManagedResources() {
            // Releases the cached stream that backs the ring.
            this.stream.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * Storage backend for both paths: allocate sizes the storage in pixels, write appends a row
     * segment and records its image row, and sampleColor returns the kernel-weighted colour
     * centred on (x, y).
     */
    private abstract static class DitherBuffer extends DisposableBase {
        protected final double[][] kernel;
        protected final int width;
        protected final int height;

        protected DitherBuffer(int width, int height, double[][] kernel) {
            this.kernel = kernel;
            this.width = width;
            this.height = height;
        }

        public abstract void allocate(int length);

        public abstract void write(int[] data, int voffset, int vlength, int yOffset);

        public abstract Color sampleColor(int x, int y);
    }
}
