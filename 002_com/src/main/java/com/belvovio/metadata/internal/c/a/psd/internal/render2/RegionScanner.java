/*
 * Converts a region into rectangles that cover its pixels, scanning row by row within the region's
 * rounded bounds. findRun locates each horizontal run of covered pixels. fillRects then either
 * starts a one-row rectangle for the run or grows a rectangle from the row above that has the same
 * left edge and width. getRegionRects scans twice: a counting pass with no output array, in which
 * nothing merges, sizes the array, and a filling pass merges rows and returns the count the array
 * is trimmed to. A region that covers its whole bounds, or whose path bounds fail the size check,
 * is not scanned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.paths.BezierPath;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.OutRef;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

final class RegionScanner {

    static class RegionReader {

        private final Rgb4BitPaletteConverter region;
        private byte[] buffer;

        public RegionReader(Rgb4BitPaletteConverter region) {
            this.region = region;
            this.buffer = null;
        }

        public int getX() {
            // Bounds are rounded to the nearest integer, so every scan covers x from getX() up to
            // getX()+getWidth()-1.
            return (int) Math.round(region.getBounds().getX());
        }

        public int getY() {
            return (int) Math.round(region.getBounds().getY());
        }

        public int getWidth() {
            return (int)Math.round(region.getBounds().getWidth());
        }

        public int getHeight() {
            return (int)Math.round(region.getBounds().getHeight());
        }

        private static boolean isAreaValid(BezierPath path) {
            // Starts from a copy so that computeIntBounds writes into a private rectangle rather
            // than the shared EMPTY.
            IntRect boundsInt = IntRect.EMPTY.copy();
            if (path.getVertexCount() == 0)
                return false;
            if (!path.computeIntBounds(new OutRef<IntRect>(boundsInt), null, null))
                return false;

            if (boundsInt.getWidth() == 0 || boundsInt.getHeight() == 0)
                return false;

            // The product of width, four and height must lie between 1 and 8*1024*1024 = 8388608:
            // 1024 by 2048 gives exactly 8388608 and passes, while one more row fails. A negative
            // width or height makes the product negative and fails.
            long size = (long) (boundsInt.getWidth() * 4) * boundsInt.getHeight();
            return 1 <= size && size <= 8 * 1024 * 1024; // 8Mb
        }

    }

    // Finds the next run of covered pixels in row y from x[0]; its start goes to x[0] and its length to w[0].
    private static Boolean findRun(RegionReader reader, int y, int[] x, int[] w) {
        // The value -1 marks that no run has been found yet; x[0] and w[0] stay -1 when false is
        // returned.
        int startX = x[0];
        x[0] = -1;
        w[0] = -1;

        int i = startX;
        for (i = startX; i < reader.getX() + reader.getWidth(); i++) {
            boolean m = reader.region.containsPixel(i, y);
            if (x[0] == -1) {
                // Starting from -1, adding i+1 sets x[0] to i, the first covered column.
                if (m)
                    x[0] += i + 1;
            } else if (!m) {
                // The run ends before the first uncovered column: covered columns 3, 4 and 5
                // followed by an uncovered 6 give x=3 and w=3.
                w[0] = i - x[0];
                return true;
            }
        }

        // A run still open at the right edge extends to that edge, because i then equals
        // getX()+getWidth().
        if (x[0] != -1) {
            w[0] = i - x[0];
            return true;
        }
        return false;
    }

    private static int fillRects(RegionReader reader, RectangleF[] rects, int size) {
        // Keys are "x:width:y", where y is the row just below a rectangle's current bottom, and
        // map to that rectangle's index, so a run on the next row with the same x and width finds
        // it. Only stored rectangles are keyed, so the counting pass with rects null never merges
        // and counts every run.
        Map<String, Integer> freeRects = new HashMap<String, Integer>();
        // Scratch rectangle; all four fields are overwritten before each use.
        IntRect rect = new IntRect(-4194304, 0, 8388608, 0);
        int count = 0;

        int[] x = new int[]{0};
        int[] w = new int[]{0};

        int endY = reader.getY() + reader.getHeight();
        for (int y = reader.getY(); y < endY; y++) {
            x[0] = reader.getX();
            while (findRun(reader, y, x, w)) {
                // Example: a run x=2, w=4 on row 5 is stored at index 0 as (2,5,4,1) under
                // "2:4:6". The same run on row 6 matches, the height becomes 2 and the key moves
                // to "2:4:7". A run of width 3 on row 7 starts a new rectangle.
                String nd = x[0] + ":" + w[0] + ":" + y;
                if (freeRects.containsKey(nd)) {
                    int idx = freeRects.get(nd);
                    if (rects != null && idx >= 0) {

                        rects[idx].setHeight(rects[idx].getHeight() + 1);
                        freeRects.remove(nd);
                        freeRects.put((int)rects[idx].getX() + ":" + (int) rects[idx].getWidth() + ":" + (int) (rects[idx].getY() + rects[idx].getHeight()), idx);
                    }
                } else {
                    rect.setX(x[0]);
                    rect.setY(y);
                    rect.setWidth(w[0]);
                    rect.setHeight(1);

                    // Beyond the array capacity given by size, a run is still counted but not
                    // stored.
                    if (rects != null && count < size) {
                        rects[count].setX(rect.getX());
                        rects[count].setY(rect.getY());
                        rects[count].setWidth(rect.getWidth());
                        rects[count].setHeight(rect.getHeight());
                        freeRects.put(rect.getX() + ":" + rect.getWidth() + ":" + (rect.getY() + rect.getHeight()), count);
                    }

                    ++count;
                }

                // Skips the column that ended the run, which findRun found uncovered, so the next
                // search starts beyond it.
                x[0] += w[0] + 1;
            }
        }

        return count;
    }

    static boolean countScans(Rgb4BitPaletteConverter region, int[] count) {
        if (region == null) {
            throw new InvalidValueException("count or region");
        }

        BezierPath path = new BezierPath();
        // Bounds are computed on the region's path appended into a new BezierPath.
        path.appendConnected(region.getPath());
        if (!RegionReader.isAreaValid(path)) {
            // Empty, degenerate or oversized path bounds give a count of zero without scanning.
            count[0] = 0;
            return true;
        }

        RegionReader reader = new RegionReader(region);
        count[0] = fillRects(reader, null, -1);

        return true;
    }

    private static boolean fillScans(Rgb4BitPaletteConverter region, RectangleF[] rects, int[] count) {
        if (region == null || rects == null || count == null) {
            throw new InvalidValueException("region or rects or count");
        }

        RegionReader reader = new RegionReader(region);
        // count[0] carries the array capacity in and the number of rectangles started out; because
        // rows merge here, the result can be below the counting pass result.
        count[0] = fillRects(reader, rects, count[0]);
        return true;
    }

    static RectangleF[] getRegionRects(Rgb4BitPaletteConverter region) {
        int[] count = new int[]{0};
        if (region == null) {
            return new RectangleF[0];
        }

        Rectangle2D bounds = region.getBounds2D();
        // A region that covers its whole bounds comes back as that single rectangle.
        if (region.contains(bounds)) {
            return new RectangleF[]{new RectangleF((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight())};
        }

        if (!RegionScanner.countScans(region, count)) {
            throw new RuntimeException("unknown error in gdiGetRegionScansCount");
        }

        if (count[0] == 0) {
            Rectangle2D bounds2 = region.getBounds2D();
            double w = bounds2.getWidth();
            double h = bounds2.getHeight();

            // When there are no scans, any negative origin is subtracted from the bounds width and
            // height, and the full bounds are returned only if at least 1 by 1 remains. For x=-3
            // and width 5, 2 remains and the bounds are returned; for x=-5 and width 4, -1 remains
            // and an empty array results.
            if (bounds2.getX() < 0) {
                w += bounds2.getX();
            }
            if (bounds2.getY() < 0) {
                h += bounds2.getY();
            }

            if (w >= 1 && h >= 1) {
                return new RectangleF[]{new RectangleF((float) bounds2.getX(), (float) bounds2.getY(), (float) bounds2.getWidth(), (float) bounds2.getHeight())};
            }
        }

        RectangleF[] rectsAll = new RectangleF[count[0]];
        // Each slot gets its own copy of EMPTY because fillRects changes the elements in place;
        // one shared instance would make every entry the same rectangle.
        for (int i = 0; i < rectsAll.length; i++) {
            rectsAll[i] = RectangleF.EMPTY.copy();
        }

        if (count[0] > 0 && !RegionScanner.fillScans(region, rectsAll, count)) {
            throw new RuntimeException("unknown error in gdiGetRegionScans");
        }

        RectangleF[] rects = rectsAll;
        // Trims the array to the merged count from the filling pass, which is at most the counting
        // pass result.
        if (count[0] < rectsAll.length) {
            rects = new RectangleF[count[0]];
            System.arraycopy(rectsAll, 0, rects, 0, count[0]);
        }

        return rects;
    }
}
