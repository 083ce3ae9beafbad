/*
 * Breaks a Region into rectangles by scanning it row by row within its rounded integer bounds,
 * testing each pixel with the region's isSet and collecting horizontal runs of set pixels. When
 * the region covers its whole bounds, toRectangles returns that one box. Otherwise it makes two
 * passes through collectRuns: countScans counts every run without storing anything, then fillScans
 * writes rectangles into a preallocated array. The filling pass merges a run into the rectangle
 * directly above it when x and width match. Because only that pass merges, it can produce fewer
 * rectangles than were counted, and toRectangles trims the array to the filled length.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.core.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.imaging.internal.geometry.GeometryPath;
import com.belvovio.metadata.internal.core.lib.imaging.internal.lang.Ref;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

final class RegionScanner {
    static boolean countScans(Region region, int[] count) {
        // Only the region is checked; count must be a non-null array of at least one element, used
        // as an out parameter.
        if (region == null)
            throw new ArgumentException("count or region");
        GeometryPath path = new GeometryPath();
        path.appendShapeAuto(region.getShape());

        // A region whose path fails isScannable reports zero runs without any pixel tests, and
        // toRectangles then handles it from its bounds alone.
        if (!RegionSource.isScannable(path)) {
            count[0] = 0;
        } else {
            // A null target makes collectRuns count only; since nothing is stored, no run is ever
            // merged, so the result is the total number of runs over all rows.
            count[0] = collectRuns(new RegionSource(region), null, -1);
        }
        return true;
    }

    private static boolean fillScans(Region region, RectangleF[] rects, int[] count) {
        if (region == null || rects == null || count == null) {
            throw new ArgumentException("region or rects or count");
        }
        // count[0] is the capacity limit for collectRuns on entry and the number of rectangles
        // actually written on return.
        count[0] = collectRuns(new RegionSource(region), rects, count[0]);
        return true;
    }

    static RectangleF[] toRectangles(Region region) {
        int[] count = {0};
        if (region == null) {
            return new RectangleF[]{};
        }
        Rectangle2D bounds = region.getBounds2D();
        // A region that covers its whole bounding box is returned as that single box, skipping the
        // scan.
        if (region.contains(bounds)) {
            return new RectangleF[]{
                    new RectangleF((float) bounds.getX(), (float) bounds.getY(),
                            (float) bounds.getWidth(), (float) bounds.getHeight())
            };
        }

        if (!countScans(region, count)) {
            throw new RuntimeException("unknown error in gdiGetRegionScansCount");
        }

        if (count[0] == 0) {
            Rectangle2D rawBounds = region.getBounds2D();
            // Width and height are shortened by any negative offset, so x=-3 with width 5 leaves 2
            // and passes, while x=-5 with width 5 leaves 0 and falls through to an empty result.
            double x = rawBounds.getWidth();
            double y = rawBounds.getHeight();
            if (rawBounds.getX() < 0)
                x += rawBounds.getX();
            if (rawBounds.getY() < 0)
                y += rawBounds.getY();
            if (x >= 1 && y >= 1) {
                return new RectangleF[]{
                        new RectangleF((float) rawBounds.getX(), (float) rawBounds.getY(),
                                (float) rawBounds.getWidth(), (float) rawBounds.getHeight())
                };
            }
        }
        RectangleF[] rects = new RectangleF[count[0]];
        for (int i = 0; i < rects.length; i++)
            rects[i] = RectangleF.EMPTY.copy();
        // With a zero count fillScans is skipped and the empty array is returned.
        if (count[0] <= 0
                || fillScans(region, rects, count)) {
            RectangleF[] resultRects = rects;
            // keep only the rectangles that were actually filled
            if (count[0] < rects.length) {
                resultRects = new RectangleF[count[0]];
                System.arraycopy(rects, 0, resultRects, 0, count[0]);
            }
            return resultRects;
        }
        throw new RuntimeException("unknown error in gdiGetRegionScans");
    }

    private static Boolean findRun(RegionSource region, int row, int[] ptrX, int[] ptrW) {
        // Scanning starts where the caller left ptrX[0]; both out values are reset to -1, which
        // marks that no run has started yet.
        int x = ptrX[0];
        ptrX[0] = -1;
        ptrW[0] = -1;
        for (; x < region.getLeft() + region.getWidth(); ++x) {
            boolean pixelSet = region.region.isSet(x, row);
            // The first set pixel at column x turns -1 into x, since -1 + x + 1 = x, and the first
            // unset pixel after it ends the run, so set pixels 3, 4 and 5 followed by an unset 6
            // give x=3 and width=3.
            if (ptrX[0] == -1) {
                // looking for start of the run
                if (pixelSet)
                    ptrX[0] += x + 1;
            } else {
                // looking for end of the run
                if (!pixelSet) {
                    ptrW[0] = x - ptrX[0];
                    return true;
                }
            }
        }
        // A run still open at the right edge of the bounds ends there, its width measured up to
        // left + width.
        if (ptrX[0] != -1) {
            ptrW[0] = x - ptrX[0];
            return true;
        }
        // false means no set pixel remained in the row after the start position, which ends the
        // caller's loop for that row.
        return false;
    }

    private static int collectRuns(RegionSource region, RectangleF[] ptr, int maxRects) {
        // Keys are "x:width:row", where row is the row just below an open rectangle; a run with
        // the same key in that row continues that rectangle.
        Map<String, Integer> pending = new HashMap<>();
        // Placeholder values; every field is overwritten before currentRect is read.
        Rectangle2 currentRect = new Rectangle2(-(1 << 22), 0, (1 << 23), 0);
        int x = 0, w = 0;
        int rectsCount = 0;
        int[] ptrX = {0};
        int[] ptrW = {0};
        int ty = region.getTop();
        int rows = region.getTop() + region.getHeight();
        for (int row = ty; row < rows; ++row) {
            ptrX[0] = region.getLeft();
            while (findRun(region, row, ptrX, ptrW)) {
                x = ptrX[0];
                w = ptrW[0];
                String key = (x + ":" + w + ":" + row);
                // For example, a run x=3, width=3 at row 5 stores key "3:3:6"; a matching run at
                // row 6 finds it, raises the height to 2 and is re-keyed as "3:3:7".
                if (pending.containsKey(key)) {
                    int ind = pending.get(key);
                    if (ptr != null && ind >= 0) {
                        // extend rectangle found in previous rows down
                        // by simply increasing its height
                        ptr[ind].setHeight(ptr[ind].getHeight() + 1);
                        // and updating pending, so that different rectangle
                        // in the same place is being added when applicable
                        pending.remove(key);
                        pending.put((int) ptr[ind].getX() + ":" + (int) ptr[ind].getWidth() + ":" + (int) (ptr[ind].getY() + ptr[ind].getHeight()), ind);
                    }
                } else {
                    currentRect.setX(x);
                    currentRect.setY(row);
                    currentRect.setWidth(w);
                    currentRect.setHeight(1);
                    // New rectangles are stored only when there is a target array and room left in
                    // it, yet rectsCount grows either way, so the return value also counts runs
                    // beyond maxRects.
                    if (ptr != null && rectsCount < maxRects) {
                        ptr[rectsCount].setX(currentRect.getX());
                        ptr[rectsCount].setY(currentRect.getY());
                        ptr[rectsCount].setWidth(currentRect.getWidth());
                        ptr[rectsCount].setHeight(currentRect.getHeight());
                        pending.put(
                                currentRect.getX()
                                        + ":" + currentRect.getWidth()
                                        + ":" + (currentRect.getY() + currentRect.getHeight()),
                                rectsCount);
                    }
                    rectsCount++;
                }
                // Skips the run and the unset pixel after it, so a run at 3 with width 3 resumes
                // the search at column 7.
                ptrX[0] += ptrW[0] + 1;
            }
        }
        return rectsCount;
    }

    /**
     * Wraps a Region for collectRuns; each edge getter rounds the region's current bounds on every
     * call instead of storing them.
     */
    static class RegionSource {
        private final Region region;
        private byte[] pixelCache;

        public RegionSource(Region region) {
            this.region = region;
            this.pixelCache = null;
        }

        public int getLeft() {
            return (int) Math.round(region.getBounds().getX());
        }

        public int getTop() {
            return (int) Math.round(region.getBounds().getY());
        }

        public int getWidth() {
            return (int) Math.round(region.getBounds().getWidth());
        }

        public int getHeight() {
            return (int) Math.round(region.getBounds().getHeight());
        }

        // A path can be scanned only if it has points and non-empty integer bounds of limited area.
        private static boolean isScannable(GeometryPath path) {
            Rectangle2 bounds = Rectangle2.EMPTY.copy();
            if (path.getVertexCount() == 0) {
                return false;
            }
            if (!path.computeIntBounds(new Ref<>(bounds), null, null)) {
                return false;
            }
            if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
                return false;
            }
            // The area is multiplied by four before the limit check, so bounds of 1024 by 2048
            // give exactly 1 << 23 and are still accepted, while any larger area is refused.
            long area = (long) (bounds.getWidth() * 4) * bounds.getHeight();
            return area >= 1 && area <= (1L << 23);
        }
    }
}
