/*
 * Decodes images or only their size through ImageIO, reports screen resolution and size with fixed
 * fallbacks when no display is available, turns on fractional font metrics, iterates bitmap pixels
 * row by row, and breaks a shape into rectangles. The two nested scanners share one algorithm:
 * they cut each row into horizontal spans, and a merge step keeps a list of open regions ordered
 * by x. A region's row count grows while the next row has exactly the same span, and the region is
 * closed otherwise. ScaledShapeScanner, the one shapeToRegions uses, fills the shape into a 1-bit
 * image, while ShapeScanner hit-tests integer points. Each scanner does all its work in its
 * constructor, so toRegions must be called before release.
 */
package com.belvovio.metadata.internal.imaging.awt.internal.raster;

import com.belvovio.metadata.internal.imaging.awt.core.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.imaging.awt.core.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.awt.core.internal.drawing.Region;
import com.belvovio.metadata.internal.imaging.awt.core.internal.drawing.Size;
import com.belvovio.metadata.internal.imaging.awt.core.internal.image.Image;
import com.belvovio.metadata.internal.imaging.awt.core.internal.conversion.ImageConverter;
import com.belvovio.metadata.internal.imaging.awt.core.internal.display.ScreenDefaults;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.imageio.ImageIO;

/**
 * AWT implementation of {@link ImageProcessor}.
 */
final class AwtImageProcessor implements ImageProcessor {

    @Override
    public Image readImage(InputStream stream) throws IOException {
        // ImageIO.read returns null when no registered reader recognizes the stream; that null is
        // handed to the converter unchecked.
        return ImageConverter.fromBufferedImage(ImageIO.read(stream));
    }

    /**
     * Decodes the whole image only to learn its size; the results go into element 0 of the
     * caller's arrays, which act as out-parameters and so need length at least 1.
     */
    @Override
    public void readDimensions(InputStream stream, float[] width, float[] height) throws IOException {
        final BufferedImage image = ImageIO.read(stream);
        // Null means no ImageIO reader accepted the data, and it is reported as an IOException
        // instead of being returned.
        if (image == null) {
            throw new IOException("Unknown format!");
        }
        width[0] = image.getWidth();
        height[0] = image.getHeight();
    }

    /**
     * AWT gives one screen resolution value, so dpiX and dpiY return the same number; 0 signals a
     * headless environment or a toolkit failure.
     */
    @Override
    public int dpiX() {
        try {
            if (GraphicsEnvironment.isHeadless() || Toolkit.getDefaultToolkit() == null) {
                return 0;
            }
            return Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (final AWTError | HeadlessException e) {
            return 0;
        }
    }

    /**
     * Mirrors dpiX and returns the identical value.
     */
    @Override
    public int dpiY() {
        try {
            if (GraphicsEnvironment.isHeadless() || Toolkit.getDefaultToolkit() == null) {
                return 0;
            }
            return Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (final AWTError | HeadlessException e) {
            return 0;
        }
    }

    /**
     * Keeps ScreenDefaults.defaultWidth unless both the static headless flag and the local
     * environment instance report a display; a failing toolkit call also keeps the default.
     */
    @Override
    public float screenWidth() {
        float w = ScreenDefaults.defaultWidth;
        if (!GraphicsEnvironment.isHeadless() && Toolkit.getDefaultToolkit() != null && !GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
            try {
                w = Toolkit.getDefaultToolkit().getScreenSize().width;
            } catch (final AWTError | HeadlessException ignored) {
            }
        }
        return w;
    }

    /**
     * Same checks as screenWidth, falling back to ScreenDefaults.defaultHeight.
     */
    @Override
    public float screenHeight() {
        float h = ScreenDefaults.defaultHeight;
        if (!GraphicsEnvironment.isHeadless() && Toolkit.getDefaultToolkit() != null && !GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
            try {
                h = Toolkit.getDefaultToolkit().getScreenSize().height;
            } catch (AWTError | HeadlessException ignored) {
            }
        }
        return h;
    }

    /**
     * Unlike screenWidth and screenHeight, falls back to a fixed 1024 by 768, skips the
     * isHeadlessInstance check and also swallows SecurityException.
     */
    @Override
    public Size screenSize() {
        Size screenSize = new Size(1024, 768);
        try {
            if (!GraphicsEnvironment.isHeadless() && Toolkit.getDefaultToolkit() != null) {
                screenSize = Size.fromDimension(Toolkit.getDefaultToolkit().getScreenSize());
            }
        } catch (final AWTError | SecurityException | HeadlessException ignored) {
        }
        return screenSize;
    }

    /**
     * The hint is set on the context's own Graphics2D, so it applies to text measured or drawn
     * through that context afterwards.
     */
    @Override
    public void enableFractionalMetrics(GraphicsContext bitmap) {
        bitmap.getGraphics2D().setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * The region is passed to the scanner as an AWT Shape and rasterized inside the constructor.
     * toRegions must run before release, because release drops the lists it reads; the finally
     * frees the canvas and lists even if toRegions throws.
     */
    @Override
    public RectangleF[] shapeToRegions(Region shape) {
        final ScaledShapeScanner scanner = new ScaledShapeScanner(shape);
        try {
            return scanner.toRegions();
        } finally {
            scanner.release();
        }
    }

    /**
     * Rows come from the bitmap's native BufferedImage as packed ARGB ints, the default model of
     * getRGB. The row count is taken from bitmap.getHeight(), while next() checks bounds against
     * the native image's height.
     */
    @Override
    public Iterable<int[]> pixelRows(final Bitmap bitmap) {
        final BufferedImage image = bitmap.getNativeImage();
        final int height = bitmap.getHeight();
        return new Iterable<int[]>() {

            @Override
            public Iterator<int[]> iterator() {
                return new Iterator<int[]>(){
                    // One buffer per iterator, refilled on every next(); getRGB returns this same
                    // array, so a caller that keeps a row must copy it before asking for the next.
                    final int[] buffer = new int[image.getWidth()];
                    // Starts before the first row; only hasNext moves it forward.
                    int row = -1;
                    @Override
                    public boolean hasNext() {
                        // Advances the row as a side effect, so each next() must follow exactly
                        // one hasNext(): two hasNext calls skip a row, and next() with no
                        // hasNext() first sees row -1 and throws.
                        return ++row < height;
                    }
                    @Override
                    public int[] next() {
                        if (row < 0 || row >= image.getHeight()) {
                            throw new NoSuchElementException("Invalid y position: " + row);
                        }
                        // Reads buffer.length pixels of one row, starting at column 0, into buffer
                        // at offset 0 with the scan size equal to the width.
                        return image.getRGB(0, row, buffer.length, 1, buffer, 0, buffer.length);
                    }
                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    /**
     * Splits a shape into rectangles by hit-testing every point of its bounds
     * and merging equal spans of consecutive rows.
     */
    static class ShapeScanner {

        /**
         * Closed regions, which can no longer grow; their order does not matter until toRegions
         * sorts them.
         */
        private List<ShapeRegion> regions = new ArrayList<ShapeScanner.ShapeRegion>();

        /**
         * Open regions reaching the last scanned row, ordered by x and not overlapping; each one's
         * coverage counts the consecutive rows whose span matched it exactly.
         */
        private List<ShapeRegion> pending = new ArrayList<ShapeScanner.ShapeRegion>();

        private Shape shape;

        private Rectangle bounds;

        /**
         * Scans the whole shape at once; if memory runs out, the partial lists are dropped before
         * the error is rethrown.
         */
        public ShapeScanner(Shape shape) {
            this.shape = shape;
            this.bounds = shape.getBounds();

            try {
                rasterize();
            } catch (OutOfMemoryError ex) {
                release();
                throw ex;
            }
        }

        /**
         * Sorts closed regions top to bottom, then left to right, and turns each into a rectangle
         * in the shape's own coordinates, using coverage as the height. Example: region x 2, y 0,
         * width 3, coverage 2 becomes RectangleF(2, 0, 3, 2).
         */
        public RectangleF[] toRegions() {
            Collections.sort(this.regions, new Comparator() {

                public int compareRegions(final ShapeRegion a, final ShapeRegion b) {
                    // The y term dominates, because the x term is only -1, 0 or 1 against ±10; for
                    // a at (9, 1) and b at (0, 2) the result is -10 + 1 = -9, so a sorts first.
                    return sign(a.y - b.y) * 10 + sign(a.x - b.x);
                }

                private int sign(int value) {
                    return value < 0 ? -1 : value > 0 ? 1 : 0;
                }

                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareRegions((ShapeRegion) obj1, (ShapeRegion) obj2);
                }
            });

            final int count = regions.size();
            RectangleF[] result = new RectangleF[count];
            for (int i = 0; i < count; i++) {
                final ShapeRegion region = regions.get(i);
                result[i] = new RectangleF(region.x, region.y, region.width, region.coverage);
            }
            return result;
        }

        /**
         * Drops the lists, shape and bounds; toRegions fails after this because it reads them.
         */
        public void release() {
            if (regions != null) {
                regions.clear();
            }

            regions = null;
            pending = null;
            bounds = null;
            shape = null;
        }

        /**
         * Scans every row of the bounds, then closes the regions still open after the last row;
         * pending is cleared in the finally even if a row throws.
         */
        private void rasterize() {
            try {
                final int endY = bounds.y + bounds.height;
                for (int y = bounds.y; y < endY; y++) {
                    scanRow(y);
                }

                regions.addAll(pending);
            } finally {
                pending.clear();
            }
        }

        /**
         * Collects this row's runs of contained points as inclusive spans, left to right. Example:
         * with bounds x 0 to 7 and points 2 to 4 inside, x 2 starts a run and x 5 is the first
         * point outside, giving span (2, 4); the scan resumes at x 6.
         */
        private void scanRow(int y) {
            final List<ShapeSpan> spans = new ArrayList<ShapeScanner.ShapeSpan>();
            final Point point = new Point(0, y);
            final int endX = bounds.x + bounds.width;
            for (int x = bounds.x; x < endX; x++) {
                point.move(x, y);
                // Only the integer point itself is tested, so a column counts as inside when the
                // shape contains that corner point.
                if (shape.contains(point)) {
                    boolean end = false;
                    for (int x1 = x + 1; x1 < endX; x1++) {
                        point.move(x1, y);
                        if (!shape.contains(point)) {
                            spans.add(new ShapeSpan(x, x1 - 1));
                            x = x1; // no need to process already known range
                            end = true;
                            break;
                        }
                    }

                    // The run reaches the right edge of the bounds, so it ends at endX - 1 and the
                    // rest of the row needs no scanning.
                    if (!end) {
                        spans.add(new ShapeSpan(x, endX - 1));
                        break;
                    }
                }
            }

            // A row with no spans continues no open region, so all of them are closed.
            if (spans.isEmpty()) {
                regions.addAll(pending);
                pending.clear();
            } else {
                mergeSpans(spans, y);
                spans.clear();
            }
        }

        /**
         * Walks the row's spans and the pending regions together, both ordered by x; plast marks
         * where the next span starts looking. A region not continued exactly is closed, and a span
         * that extends no region opens a new one-row region, so afterwards pending holds exactly
         * this row's spans. Example: a region at x 2, width 3 opened on row 0; row 1 span (2, 4)
         * matches and coverage becomes 2; row 2 span (3, 6) differs, so the region closes as two
         * rows and (3, 6) opens a new region.
         */
        private void mergeSpans(final List<ShapeSpan> spans, int y) {
            boolean finished = false;
            int spi = 0, pi = 0, plast = 0;
            final int count = spans.size();
            for (; spi < count; ++spi, plast = pi) {
                final ShapeSpan span = spans.get(spi);
                for (pi = plast; pi < pending.size(); pi++) {
                    final ShapeRegion region = pending.get(pi);

                    // The span lies wholly left of this region, so it opens a new region inserted
                    // before it; pi then moves past the insert, which lets the next span compare
                    // with the same region again.
                    if (span.end < region.x) {
                        pending.add(pi, new ShapeRegion(span.start, y, span.length(), 1));
                        ++pi;
                        break;
                    } else {
                        final int regionEnd = region.x + region.width - 1;
                        // The region lies wholly left of the span and, since spans ascend, no
                        // later span can reach it; it is closed and removed, and --pi cancels the
                        // loop's increment so the next region at that index is checked.
                        if (span.start > regionEnd) {
                            regions.add(region);
                            pending.remove(pi);
                            --pi;
                        } else if (span.start == region.x && span.end == regionEnd) {
                            // An identical span extends the region by one row.
                            region.coverage += 1;
                            ++pi;
                            break;
                        } else if (span.start >= region.x || span.end > regionEnd) {
                            // Any other overlap with this pending region: the region is finished,
                            // every later pending region starting at or before the span's end is
                            // finished too, and the span takes this region's slot as a new one-row
                            // region, and the next span starts at the following pending region.
                            regions.add(region);
                            for (int i = pi + 1; i < pending.size(); ++i) {
                                ShapeRegion nextRegion = pending.get(i);
                                // Regions are ordered by x, so none after the first one starting
                                // right of the span can overlap it.
                                if (nextRegion.x > span.end) {
                                    break;
                                }
                                regions.add(nextRegion);
                                pending.remove(i);
                                // Removal shifts the list left, so --i keeps the next region at
                                // index i.
                                --i;
                            }

                            pending.set(pi, new ShapeRegion(span.start, y, span.length(), 1));
                            ++pi;
                            break;
                        } else {
                            // Remaining case: the span starts left of the region and ends inside
                            // it; later pending regions start past this region's end and so past
                            // the span, so only this region is closed and replaced.
                            regions.add(region);
                            pending.set(pi, new ShapeRegion(span.start, y, span.length(), 1));
                            ++pi;
                            break;
                        }
                    }
                }

                // pi did not move, so pending had no region left from plast on, or all were
                // closed; this span and the rest can match no open region.
                if (pi == plast) {
                    finished = true;
                    break;
                }
            }

            // Reached both when pending ran out and when every span was placed. Pending regions
            // from pi on were continued by no span and are closed, taken from the end so each
            // removal moves no elements; the unplaced spans are then appended as new regions.
            if (finished || spi == count) {
                for (; pi < pending.size(); ) {
                    final int idx = pending.size() - 1;
                    regions.add(pending.get(idx));
                    pending.remove(idx);
                }

                for (; spi < count; ++spi) {
                    ShapeSpan span = spans.get(spi);
                    pending.add(new ShapeRegion(span.start, y, span.length(), 1));
                }
            }
        }

        /**
         * A rectangle being built: x and y are the column and row of its first span, width is that
         * span's length, and coverage is the number of consecutive rows, used as the height.
         */
        static final class ShapeRegion {

            public ShapeRegion(int x, int y, int width, int coverage) {
                this.x = x;
                this.y = y;
                this.width = width;
                this.coverage = coverage;
            }

            int x;

            int y;

            int width;

            int coverage;
        }

        /**
         * Inclusive run of columns in one row; length() counts both ends, so span (2, 4) has
         * length 3.
         */
        static class ShapeSpan {

            ShapeSpan(int start, int end) {
                this.start = start;
                this.end = end;
            }

            int length() {
                return end - start + 1;
            }

            int start;

            final int end;
        }
    }

    /**
     * Splits a shape into rectangles by filling it into a binary image, scaled down
     * when its area exceeds Integer.MAX_VALUE pixels, and merging equal spans of
     * consecutive rows.
     */
    static class ScaledShapeScanner {

        /**
         * Factor from shape units to canvas pixels; it stays 1 unless the bounds area exceeds
         * Integer.MAX_VALUE.
         */
        private float scale = 1.0f;

        /**
         * 1-bit canvas that the shape is filled into, with the bounds origin placed at (0, 0).
         */
        private BufferedImage canvas;

        private List<ScaledRegion> regions = new ArrayList<ScaledShapeScanner.ScaledRegion>();

        private List<ScaledRegion> pending = new ArrayList<ScaledShapeScanner.ScaledRegion>();

        private Shape shape;

        private Rectangle bounds;

        public ScaledShapeScanner(Shape shape) {
            this.shape = shape;
            this.bounds = shape.getBounds();

            // Computed in double, so a large width times height cannot overflow. Example: bounds
            // of 100000 by 100000 give an area of 1e10, so scale = sqrt(2147483647 / 1e10) ≈
            // 0.4634 and the canvas becomes 46340 by 46340, about Integer.MAX_VALUE pixels.
            double area = this.bounds.getWidth() * this.bounds.getHeight();
            double maxAllowedArea = Integer.MAX_VALUE;
            if (area > maxAllowedArea) {
                this.scale = (float) Math.sqrt(maxAllowedArea / area);
            }

            // The canvas size is truncated toward zero and kept at least one pixel on each side,
            // since BufferedImage throws on a zero size.
            canvas = new BufferedImage(Math.max(1, (int) (bounds.width * scale)), Math.max(1, (int) (bounds.height * scale)), BufferedImage.TYPE_BYTE_BINARY);
            try {
                rasterize();
            } catch (OutOfMemoryError ex) {
                release();
                throw ex;
            }
        }

        /**
         * Maps canvas regions back to shape units: positions, width and height (coverage) are
         * divided by scale, and positions are offset by the bounds origin. x and y are then
         * clamped at 0 without shrinking width or height. Example: bounds x 10, scale 0.5, region
         * x 4, width 6 gives x 18 and width 12.
         */
        public RectangleF[] toRegions() {
            Collections.sort(this.regions, new Comparator() {

                public int compareRegions(final ScaledRegion a, final ScaledRegion b) {
                    return sign(a.y - b.y) * 10 + sign(a.x - b.x);
                }

                private int sign(int value) {
                    return value < 0 ? -1 : value > 0 ? 1 : 0;
                }

                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareRegions((ScaledRegion) obj1, (ScaledRegion) obj2);
                }
            });

            final int count = regions.size();
            RectangleF[] result = new RectangleF[count];
            int baseX = bounds.x;
            int baseY = bounds.y;

            for (int i = 0; i < count; i++) {
                final ScaledRegion region = regions.get(i);
                result[i] = new RectangleF(Math.max(0, baseX + region.x / scale), Math.max(0, baseY + region.y / scale), region.width / scale, region.coverage / scale);
            }
            return result;
        }

        /**
         * Also drops the canvas; toRegions fails after this because it reads regions and bounds.
         */
        public void release() {
            canvas = null;
            if (regions != null) {
                regions.clear();
            }

            regions = null;
            pending = null;
            bounds = null;
            shape = null;
        }

        private void rasterize() {
            try {
                Graphics2D g = canvas.createGraphics();
                try {
                    // translate is applied after the scale in the matrix, so a shape point p lands
                    // at scale × (p − bounds origin); with bounds x 10 and scale 1, shape x 10
                    // lands on column 0.
                    AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
                    transform.translate(-bounds.x, -bounds.y);
                    g.setTransform(transform);
                    // On a TYPE_BYTE_BINARY image white is stored as sample 1, and the untouched
                    // background stays 0, which is the value scanRow treats as outside.
                    g.setColor(Color.WHITE);
                    g.fill(shape);

                } finally {
                    g.dispose();
                }

                WritableRaster raster = canvas.getRaster();
                final int height = canvas.getHeight();
                final int width = canvas.getWidth();
                // One array is reused for every row; getPixels overwrites all of its width samples
                // on each call.
                int[] scanline = new int[width];
                for (int y = 0; y < height; y++) {
                    raster.getPixels(0, y, width, 1, scanline);
                    scanRow(scanline, y);
                }

                regions.addAll(pending);
            } finally {
                pending.clear();
            }
        }

        /**
         * Same run search as ShapeScanner.scanRow, but on canvas samples: a nonzero sample is
         * inside, and columns run from 0 to the canvas width.
         */
        private void scanRow(int[] scanline, int y) {
            final List<ScaledSpan> spans = new ArrayList<ScaledShapeScanner.ScaledSpan>();
            final int count = scanline.length;
            for (int x = 0; x < count; x++) {
                if (scanline[x] != 0) {
                    boolean end = false;
                    for (int x1 = x + 1; x1 < count; x1++) {
                        if (scanline[x1] == 0) {
                            spans.add(new ScaledSpan(x, x1 - 1));
                            x = x1; // no need to process already known range
                            end = true;
                            break;
                        }
                    }

                    if (!end) {
                        spans.add(new ScaledSpan(x, count - 1));
                        break;
                    }
                }
            }

            if (spans.isEmpty()) {
                regions.addAll(pending);
                pending.clear();
            } else {
                mergeSpans(spans, y);
                spans.clear();
            }
        }

        /**
         * Same merge as ShapeScanner.mergeSpans, done in canvas coordinates.
         */
        private void mergeSpans(final List<ScaledSpan> spans, int y) {
            boolean finished = false;
            int spi = 0, pi = 0, plast = 0;
            final int count = spans.size();
            for (; spi < count; ++spi, plast = pi) {
                final ScaledSpan span = spans.get(spi);
                for (pi = plast; pi < pending.size(); pi++) {
                    final ScaledRegion region = pending.get(pi);

                    if (span.end < region.x) {
                        pending.add(pi, new ScaledRegion(span.start, y, span.length(), 1));
                        ++pi;
                        break;
                    } else {
                        final int regionEnd = region.x + region.width - 1;
                        if (span.start > regionEnd) {
                            regions.add(region);
                            pending.remove(pi);
                            --pi;
                        } else if (span.start == region.x && span.end == regionEnd) {
                            region.coverage += 1;
                            ++pi;
                            break;
                        } else if (span.start >= region.x || span.end > regionEnd) {
                            // Here the span starts inside the region or runs past its end.
                            regions.add(region);
                            for (int i = pi + 1; i < pending.size(); ++i) {
                                ScaledRegion nextRegion = pending.get(i);
                                if (nextRegion.x > span.end) {
                                    break;
                                }
                                regions.add(nextRegion);
                                pending.remove(i);
                                --i;
                            }

                            pending.set(pi, new ScaledRegion(span.start, y, span.length(), 1));
                            // the next span starts at the following pending region
                            ++pi;
                            break;
                        } else {
                            regions.add(region);
                            pending.set(pi, new ScaledRegion(span.start, y, span.length(), 1));
                            ++pi;
                            break;
                        }
                    }
                }

                if (pi == plast) {
                    finished = true;
                    break;
                }
            }

            if (finished || spi == count) {
                for (; pi < pending.size(); ) {
                    final int idx = pending.size() - 1;
                    regions.add(pending.get(idx));
                    pending.remove(idx);
                }

                for (; spi < count; ++spi) {
                    ScaledSpan span = spans.get(spi);
                    pending.add(new ScaledRegion(span.start, y, span.length(), 1));
                }
            }
        }

        /**
         * Canvas-space counterpart of ShapeRegion; toRegions divides its fields by scale to return
         * to shape units.
         */
        static final class ScaledRegion {

            public ScaledRegion(int x, int y, int width, int coverage) {
                this.x = x;
                this.y = y;
                this.width = width;
                this.coverage = coverage;
            }

            int x;

            int y;

            int width;

            int coverage;
        }

        /**
         * Inclusive run of canvas columns; the length is 1 when start equals end.
         */
        static class ScaledSpan {

            ScaledSpan(int start, int end) {
                this.start = start;
                this.end = end;
            }

            int length() {
                return end - start + 1;
            }

            int start;

            final int end;
        }
    }
}
