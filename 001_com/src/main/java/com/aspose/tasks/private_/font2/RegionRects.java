/*
 * Breaks a region into axis-aligned rectangles that cover its visible pixels. A region that
 * contains its own bounding box gives that box alone. Otherwise scanRects runs twice: first with
 * no storage, to count, then to fill an array of that size. Each pixel row is split into runs of
 * visible pixels by nextRun, and a run with the same start and width as a rectangle ending at that
 * row extends the rectangle downwards.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.private_.path.MarkedPath;
import com.aspose.tasks.private_.system.Holder;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
final class RegionRects {
    // Finds the next run of covered pixels on scan line y starting at xStart;
    // on success xStart holds the first pixel of the run and xEnd its length.
    private static Boolean nextRun(RegionBounds regionBounds, int y, Holder<Integer> xStart, Holder<Integer> xEnd) {
        boolean active;
        xEnd.value = -1;
        int x = xStart.value;
        xStart.value = -1;
        for (; x < regionBounds.getX3() + regionBounds.getWidth2(); x++) {
            active = regionBounds.region.isVisible(x, y);
            if (xStart.value == -1) {
                if (active) {
                    // xStart starts at -1, so adding x + 1 leaves it equal to x; e.g. x = 7 gives
                    // 7.
                    xStart.value += x + 1;
                }
            } else {
                if (active) {
                    continue;
                }
                xEnd.value = x - xStart.value;
                active = true;
                return active;
            }
        }
        // A run that reaches the right edge of the bounds ends there.
        if (xStart.value != -1) {
            xEnd.value = x - xStart.value;
            active = true;
        }
        active = xStart.value != -1;
        return active;
    }


    // Runs that continue a rectangle from the previous scan line grow that rectangle downwards;
    // the map is keyed by "x:width:nextY".
    private static int scanRects(RegionBounds regionBounds, Bounds[] rectStorage, int rectsCount) {
        // In the counting pass no keys are stored, so every run counts as a new rectangle; the
        // filling pass merges runs and returns a count no larger, which toRects uses to trim the
        // array.
        int rectIndex;

        Map<String, Integer> recMap = new HashMap<>();
        Rectangle2 currentRect = new Rectangle2(-4194304, 0, 8388608, 0);
        int resultCount = 0;

        Holder<Integer> xStart = new Holder<Integer>(0);
        Holder<Integer> xEnd = new Holder<Integer>(0);
        String key;
        for (int y = regionBounds.getY3(); y < regionBounds.getY3() + regionBounds.getHeight2(); y++) {
            xStart.value = regionBounds.getX3();
            while (nextRun(regionBounds, y, xStart, xEnd)) {
                key = xStart.value + ":" + xEnd.value + ":" + y;
                // Example: a rectangle at x=2, width 3, row 0 is keyed "2:3:1"; the same run on
                // row 1 matches, grows its height to 2 and is keyed again as "2:3:2".
                if (recMap.containsKey(key)) {
                    rectIndex = recMap.get(key);
                    if (rectStorage != null && rectIndex >= 0) {
                        rectStorage[rectIndex].setHeight(rectStorage[rectIndex].getHeight() + 1.0F);
                        recMap.remove(key);
                        recMap.put((int) rectStorage[rectIndex].getX() + ":" + (int) rectStorage[rectIndex].getWidth() + ":"
                                + (int) (rectStorage[rectIndex].getY() + rectStorage[rectIndex].getHeight()), rectIndex);
                    }
                } else {
                    currentRect.setX(xStart.value);
                    currentRect.setY(y);
                    currentRect.setWidth(xEnd.value);
                    currentRect.setHeight(1);
                    if (rectStorage != null && resultCount < rectsCount) {
                        rectIndex = resultCount;
                        rectStorage[rectIndex].setX(currentRect.getX());
                        rectStorage[rectIndex].setY(currentRect.getY());
                        rectStorage[rectIndex].setWidth(currentRect.getWidth());
                        rectStorage[rectIndex].setHeight(currentRect.getHeight());
                        recMap.put(currentRect.getX() + ":" + currentRect.getWidth() +
                                ":" + (currentRect.getY() + currentRect.getHeight()), rectIndex);
                    }
                    ++resultCount;
                }
                // Skips the invisible pixel that ended the run, e.g. a run 2–4 of length 3 resumes
                // the search at 6.
                xStart.value += xEnd.value + 1;
            }
        }
        return resultCount;
    }

    /**
     * count.value must be non-null on entry; it stays 0 when the path has no points, zero-area
     * bounds or too many pixels, and true is still returned.
     */
    private static boolean countScans(RegionShape region, Holder<Integer> count) {
        if (region == null || count.value == null) {
            throw new ArgumentException("count or region");
        }

        count.value = 0;
        MarkedPath markedPath = new MarkedPath();
        markedPath.resetToShape(region.getShape());
        if (!RegionBounds.isValidBitmap(markedPath)) return true;
        RegionBounds regionBounds = new RegionBounds(region.getRegionShape());
        count.value = scanRects(regionBounds, null, -1);
        return true;
    }

    /**
     * On entry count.value is the array's capacity; on exit it is the number of rectangles
     * written.
     */
    private static boolean fillScans(RegionShape region, Bounds[] scans, Holder<Integer> count) {
        if (region == null || scans == null || count == null) {
            throw new ArgumentException("region or rects or count");
        }

        RegionBounds regionBounds = new RegionBounds(region.getRegionShape());
        count.value = scanRects(regionBounds, scans, count.value);
        return true;
    }

    protected static Bounds[] toRects(RegionShape region) {
        Bounds[] rectStorage;
        Holder<Integer> scanCount = new Holder<Integer>(0);
        if (region == null) {
            return new Bounds[0];
        }
        Rectangle2D bounds = region.getBounds2D();
        if (region.contains(bounds)) {
            return new Bounds[]{new Bounds((float) bounds.getX(), (float) bounds.getY(),
                    (float) bounds.getWidth(), (float) bounds.getHeight())};
        }
        if (!countScans(region, scanCount)) {
            throw new RuntimeException("unknown error in gdiGetRegionScansCount");
        }

        // With no scans, the bounding box is used if its visible extent is at least 1 in each
        // direction, e.g. x = -5 with width 10 leaves 5; otherwise an empty array results.
        if (scanCount.value == 0) {
            Rectangle2D creg = region.getBounds2D();
            double x = creg.getWidth(), y = creg.getHeight();
            if (creg.getX() < 0) {
                x += creg.getX();
            }
            if (creg.getY() < 0) {
                y += creg.getY();
            }
            if (x >= 1 && y >= 1) {
                return new Bounds[]{new Bounds((float) creg.getX(), (float) creg.getY(),
                        (float) creg.getWidth(), (float) creg.getHeight())};
            }
        }
        rectStorage = new Bounds[scanCount.value];

        for (int i = 0; i < rectStorage.length; ++i) {
            // Each slot gets its own copy because scanRects changes the entries through setters.
            rectStorage[i] = Bounds.EMPTY.copy();
        }
        if (scanCount.value <= 0 || fillScans(region, rectStorage, scanCount)) {
            Bounds[] rects = rectStorage;
            if (scanCount.value < rectStorage.length) {
                rects = new Bounds[scanCount.value];
                for (int i = 0; i < scanCount.value; ++i) {
                    rects[i] = rectStorage[i];
                }
            }
            return rects;
        }
        throw new RuntimeException("unknown error in gdiGetRegionScans");

    }

    /**
     * Gives the region's bounds rounded to whole pixels, recomputed on every call, as the scan
     * window; Math.round takes 2.5 to 3.
     */
    static class RegionBounds {

        private static int maxBytes = 262144;
        private final RegionShape region;
        private byte[] buffer;

        public RegionBounds(RegionShape region) {
            this.region = region;
            this.buffer = null;
        }

        public int getX3() {
            return (int) Math.round(region.getBounds().getX());
        }

        public int getY3() {
            return (int) Math.round(region.getBounds().getY());
        }

        public int getWidth2() {
            return (int) Math.round(region.getBounds().getWidth());
        }

        public int getHeight2() {
            return (int) Math.round(region.getBounds().getHeight());
        }

        /**
         * Four bytes per pixel must fit within 262144 << 5 = 8388608, so 2048×1024 passes exactly
         * at the limit and 2048×1025 fails.
         */
        private static boolean isValidBitmap(MarkedPath path) {
            Rectangle2 bounds = Rectangle2.EMPTY.copy();
            byte[] checkBuffer = null;
            if (path.getPointCount() == 0) return false;
            Holder<Rectangle2> boundsRect = new Holder<Rectangle2>(bounds);
            if (!path.computeIntBounds(boundsRect, null, null)) return false;
            if (bounds.getWidth() == 0 || bounds.getHeight() == 0) return false;
            long increaseSize = 4 * bounds.getWidth() * bounds.getHeight();
            if (increaseSize < 1) {
                return false;
            }
            if (increaseSize <= RegionBounds.maxBytes << 5) {
                checkBuffer = new byte[(int) increaseSize];
                return (!(checkBuffer.length == 0));
            }
            return false;
        }
    }
}
