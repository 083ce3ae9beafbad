/*
 * Converts a Shape into rectangles by drawing it into a one-bit image and merging horizontal pixel
 * spans, row by row, into runs that grow downward while their columns repeat exactly. The
 * constructor sizes the image to the shape's integer bounds and shrinks it when their area would
 * exceed the int range. It then rasterizes at once: scanLine finds the spans in each row, and
 * mergeSpans matches them against the pending list of open runs, moving finished runs to runs.
 * collectRects sorts the finished runs and maps them back to the shape's coordinates. It must be
 * called before dispose, which clears all state.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ShapeRasterizer {
    private Shape shape;
    private Rectangle bounds;
    private BufferedImage image;
    /**
     * Finished runs, kept in the order they were closed until collectRects sorts them.
     */
    private List<Run> runs;
    /**
     * Runs still open after the latest row, kept in increasing x order so that mergeSpans can walk
     * them left to right alongside the row's spans.
     */
    private List<Run> pending;
    /**
     * Factor from shape units to image pixels; it stays 1 unless the bounds are too large.
     */
    private float scale;

    public ShapeRasterizer(Shape shapeToRasterize) {
        this.runs = new ArrayList<>(100);
        this.pending = new ArrayList<>(100);
        this.scale = 1.0F;
        this.shape = shapeToRasterize;
        this.bounds = shape.getBounds();
        double area = bounds.getWidth() * bounds.getHeight();
        // The limit is the largest int value, and scale brings the scaled area down to about that
        // limit, so bounds of 100000 by 100000 (area 1e10) give a scale of about 0.463.
        if (area > 2.147483647E9D) {
            scale = (float) Math.sqrt(2.147483647E9D / area);
        }
        // TYPE_BYTE_BINARY stores one bit per pixel, so a filled pixel reads back as nonzero and
        // an empty one as 0.
        image = new BufferedImage((int) (bounds.width * scale), (int) (bounds.height * scale),
                BufferedImage.TYPE_BYTE_BINARY);
        try {
            rasterize();
        } catch (OutOfMemoryError x) {
            dispose();
            throw x;
        }
    }

    public static RectangleF[] toRectangles(Region region) {
        if (region == null) {
            return new RectangleF[]{};
        }
        Rectangle2D bounds = region.getBounds2D();
        // Empty bounds give no rectangles at all, before any image is created.
        if (bounds.isEmpty())
            return new RectangleF[]{};
        if (region.contains(bounds))
            return new RectangleF[]{
                    new RectangleF((float) bounds.getX(), (float) bounds.getY(),
                            (float) bounds.getWidth(), (float) bounds.getHeight())
            };
        ShapeRasterizer rasterizer = new ShapeRasterizer(region);
        try {
            return rasterizer.collectRects();
        } finally {
            // Releases the image and the lists even when collectRects throws.
            rasterizer.dispose();
        }
    }

    public RectangleF[] collectRects() {
        Collections.sort(runs, new Comparator() {
            public int compareRuns(ShapeRasterizer.Run r1, ShapeRasterizer.Run r2) {
                // The y difference is weighted by 10 so that it always outranks the x difference,
                // which gives top-to-bottom, then left-to-right order.
                return sign(r1.y - r2.y) * 10 + sign(r1.x - r2.x);
            }

            private int sign(int i) {
                if (i < 0) return -1;
                else if (i > 0) return 1;
                return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareRuns((Run) o1, (Run) o2);
            }
        });

        int count = runs.size();
        RectangleF[] array = new RectangleF[count];
        int ox = bounds.x;
        int oy = bounds.y;
        for (int i = 0; i < count; i++) {
            ShapeRasterizer.Run r = runs.get(i);
            // Dividing by scale maps image pixels back to shape units, and the bounds origin is
            // added back; x and y are clamped at 0, so with scale 0.5 a run at pixel x 4 lands at
            // 18 in bounds starting at 10, but at 0 in bounds starting at -20, since -20 + 8 =
            // -12.
            array[i] = new RectangleF(
                    Math.max(0, ox + r.x / scale),
                    Math.max(0, oy + r.y / scale),
                    r.width / scale,
                    r.coverage / scale
            );
        }
        return array;
    }

    public void dispose() {
        // Once these fields are cleared, collectRects and rasterize would fail on them, so the
        // object cannot be used afterwards.
        image = null;
        if (runs != null)
            runs.clear();
        runs = null;
        pending = null;
        bounds = null;
        shape = null;
    }

    private void rasterize() {
        try {
            Graphics2D surface = image.createGraphics();
            try {
                // The translation is applied before the scale, so the top-left corner of the
                // bounds maps to pixel (0, 0) and the rest is shrunk by scale.
                AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
                transform.translate(-bounds.x, -bounds.y);
                surface.setTransform(transform);
                // Any color that sets the bit in the binary image works; white does so.
                surface.setColor(Color.WHITE);
                surface.fill(shape);
            } finally {
                surface.dispose();
            }

            WritableRaster rasterData = image.getRaster();
            int imageHeight = image.getHeight();
            int imageWidth = image.getWidth();
            int[] pixels = new int[imageWidth];
            for (int y = 0; y < imageHeight; y++) {
                rasterData.getPixels(0, y, imageWidth, 1, pixels);
                scanLine(pixels, y);
            }

            // Runs still open after the last row are closed here, so every run ends up in runs.
            runs.addAll(pending);
        } finally {
            // pending is cleared even when rasterizing fails.
            pending.clear();
        }
    }

    private void scanLine(int[] scan, int y) {
        List<Span> spans = new ArrayList<Span>();
        for (int x = 0; x < scan.length; x++) {
            // A span covers a maximal group of nonzero pixels and has an inclusive end; after x =
            // x2, the loop increment steps past the zero pixel at x2.
            if (scan[x] != 0) {
                boolean endFound = false;
                for (int x2 = x + 1; x2 < scan.length; x2++) {
                    if (scan[x2] == 0) {
                        endFound = true;
                        spans.add(new Span(x, x2 - 1));
                        x = x2;
                        break;
                    }
                }
                // A span that reaches the end of the row closes there and stops the scan, since no
                // pixels remain.
                if (!endFound) {
                    spans.add(new Span(x, scan.length - 1));
                    break;
                }
            }
        }

        // An empty row closes every open run, so a shape with a gap between rows starts fresh runs
        // below the gap.
        if (spans.isEmpty()) {
            runs.addAll(pending);
            pending.clear();
        } else {
            mergeSpans(spans, y);
            spans.clear();
        }
    }

    // Matches the spans of row y against the open runs: equal spans extend a run,
    // other spans close the runs they touch and open new ones.
    private void mergeSpans(List<Span> spans, int y) {
        // pendingFilled is the index in pending just past the last run matched or created, so the
        // next span only looks at runs to its right.
        int pendingFilled = 0;
        int previousPending = 0;
        boolean lines = false;
        int count = spans.size();
        int si = 0;
        for (; si < count; si++) {
            Span span = spans.get(si);
            for (int ri = pendingFilled; ri < pending.size(); ri++) {
                Run run = pending.get(ri);
                // The span lies wholly left of this run, so a new one-row run is inserted before
                // it, which keeps pending sorted by x.
                if (span.end < run.x) {
                    pending.add(ri, new Run(span.start, y, span.getLength(), 1));
                    pendingFilled = ri + 1;
                    break;
                }

                int runEnd = run.x + run.width - 1;
                // The run lies wholly left of the span, and later spans start further right, so no
                // span in this row can reach it; it is closed, and the index is stepped back to
                // revisit the slot it leaves.
                if (span.start > runEnd) {
                    runs.add(run);
                    pending.remove(ri);
                    ri--;
                    continue;
                }

                // Identical columns extend the run one row down; a run over columns 2..4 meeting
                // span 2..4 grows its coverage from 1 to 2.
                if (span.start == run.x && span.end == runEnd) {
                    run.coverage++;
                    pendingFilled = ri + 1;
                    break;
                }

                // The span starts inside the run or sticks out to the right of it. The run is
                // closed, along with every following open run that starts at or before the span's
                // end, and the span takes its slot as a new run. So run 2..4 meeting span 2..6 is
                // closed, and 2..6 opens at this row.
                if (span.start >= run.x || span.end > runEnd) {
                    runs.add(run);
                    for (int i = ri + 1; i < pending.size(); ) {
                        Run run2 = pending.get(i);
                        if (run2.x > span.end)
                            break;
                        runs.add(run2);
                        pending.remove(i);
                    }
                    pending.set(ri, new Run(span.start, y, span.getLength(), 1));
                    pendingFilled = ri + 1;
                    break;
                }

                // Remaining case: the span starts left of the run and ends within it; the run is
                // closed and replaced.
                runs.add(run);
                pending.set(ri, new Run(span.start, y, span.getLength(), 1));
                pendingFilled = ri + 1;
                break;
            }

            // No progress means pending ran out for this span, as happens for the first span when
            // pending is empty, so this span and all after it become new runs.
            if (pendingFilled == previousPending) {
                lines = true;
                break;
            } else
                previousPending = pendingFilled;
        }

        if (lines || si == count) {
            // Open runs past the last matched one found no span in this row and are closed, taken
            // from the end of the list.
            while (pendingFilled < pending.size()) {
                runs.add(pending.get(pending.size() - 1));
                pending.remove(pending.size() - 1);
            }

            for (; si < count; si++) {
                Span s = spans.get(si);
                pending.add(new Run(s.start, y, s.getLength(), 1));
            }
        }
    }

    /**
     * A rectangle in image pixels: x and y give its top-left pixel, width is in pixels, and
     * coverage is the number of rows it spans.
     */
    static final class Run {
        int x;
        int y;
        int width;
        int coverage;

        public Run(int x, int y, int width, int coverage) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.coverage = coverage;
        }
    }

    /**
     * A horizontal group of set pixels from start to end, both inclusive, so the span 2..4 has
     * length 3.
     */
    static class Span {
        int start;
        final int end;

        Span(int start, int end) {
            this.start = start;
            this.end = end;
        }

        int getLength() {
            return (this.end - this.start) + 1;
        }
    }
}
