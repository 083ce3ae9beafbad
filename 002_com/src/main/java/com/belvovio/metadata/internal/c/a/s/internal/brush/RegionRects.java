/*
 * Splits a region into axis-aligned rectangles by testing integer pixel positions row by row.
 * toRects is the entry point, and a region that fills its own bounds becomes a single rectangle.
 * For any other region, countScans runs fillRects without an output array to count the row runs.
 * toRects then allocates that many slots, and fillScans runs fillRects again to write rectangles,
 * merging runs stacked directly below one another with equal start and width; the array is trimmed
 * to the merged count. RegionScanner supplies rounded scan bounds and per-pixel tests, and its
 * isSupported size check decides whether a region is scanned at all.
 */
package com.belvovio.metadata.internal.c.a.s.internal.brush;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.ValueHolder;
import com.belvovio.metadata.internal.geometry.path.ContourPath;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

final class RegionRects {
    // Finds the next run of set pixels in the row, beginning at start.value; stores its start and length.
    private static Boolean findRun(RegionRects.RegionScanner scanner, int row, ValueHolder<Integer> start, ValueHolder<Integer> length) {
        boolean isSet = false;
        int x = start.value;
        // Both outputs are reset to -1; if no set pixel exists from x onward, start stays -1 and
        // the method returns false.
        start.value = -1;
        length.value = -1;

        boolean found;
        for(found = false; x < scanner.getLeft() + scanner.getWidth(); ++x) {
            isSet = scanner.region.isSet(x, row);
            if (start.value == -1) {
                if (isSet) {
                    // Because start is -1 here, adding x + 1 leaves exactly x: a first set pixel
                    // at x = 3 gives start 3.
                    start.value += x + 1;
                }
            } else if (!isSet) {
                // The first unset pixel after the run ends it: set pixels at 3, 4 and 5 with a gap
                // at 6 give length 6 - 3 = 3.
                found = true;
                length.value = x - (Integer)start.value;
                break;
            }
        }

        // Also covers a run that reaches the right edge: with left 0, width 10 and a run from 7, x
        // ends at 10 and the length is 3.
        if (start.value != -1) {
            found = true;
            length.value = x - start.value;
        }

        return found;
    }

    // Collects row runs as rectangles; a run matching one that ended on the previous row extends that rectangle.
    private static int fillRects(RegionRects.RegionScanner scanner, RectF[] rects, int capacity) {
        // Keys are "x:width:nextRow", where nextRow is the row just below a stored rectangle.
        // Entries are added only when rects is given, so in counting mode every run counts as a
        // new rectangle.
        Map runs = new HashMap();
        // The initial values are never read, because all four fields are set before the rectangle
        // is copied into rects.
        Rectangle2 run = new Rectangle2(-4194304, 0, 8388608, 0);
        ValueHolder start = new ValueHolder(0);
        ValueHolder length = new ValueHolder(0);
        int count = 0;

        for(int row = scanner.getTop(); row < scanner.getTop() + scanner.getHeight(); ++row) {
            // Each search resumes one past the end of the last run, skipping the unset pixel that
            // ended it.
            for(start.value = scanner.getLeft(); findRun(scanner, row, start, length); start.value = (Integer)start.value + ((Integer)length.value + 1)) {
                // Example: rectangle (3, 0, 3, 1) from row 0 is stored under "3:3:1". A run of
                // length 3 at x = 3 on row 1 matches it, grows it to height 2 and re-keys it as
                // "3:3:2". A run of any other length starts a new rectangle.
                String key = start.value + ":" + length.value + ":" + row;
                if (runs.containsKey(key)) {
                    Integer index = (Integer)runs.get(key);
                    if (rects != null && index >= 0) {
                        rects[index].setHeight(rects[index].getHeight() + 1.0F);
                        runs.remove(key);
                        runs.put((int)rects[index].getX() + ":" + (int)rects[index].getWidth() + ":" + (int)(rects[index].getY() + rects[index].getHeight()), index);
                    }
                } else {
                    run.setX((Integer)start.value);
                    run.setY(row);
                    run.setWidth((Integer)length.value);
                    run.setHeight(1);
                    // A run found once capacity is reached is counted but not stored, so the
                    // returned count can exceed capacity.
                    if (rects != null && count < capacity) {
                        rects[count].setX(run.getX());
                        rects[count].setY(run.getY());
                        rects[count].setWidth(run.getWidth());
                        rects[count].setHeight(run.getHeight());
                        runs.put(run.getX() + ":" + run.getWidth() + ":" + (run.getY() + run.getHeight()), count);
                    }

                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Sets count to the number of row runs, or to 0 when the path fails isSupported, and returns
     * true; a null region or count.value throws instead.
     */
    private static boolean countScans(PathData region, ValueHolder<Integer> count) {
        if (region != null && count.value != null) {
            ContourPath path = new ContourPath();
            path.connectShape(region.getShape());
            if (!RegionRects.RegionScanner.isSupported(path)) {
                count.value = 0;
            } else {
                count.value = fillRects(new RegionRects.RegionScanner(region.getClippedPath()), null, -1);
            }

            return true;
        } else {
            throw new ArgumentException("count or region");
        }
    }

    private static boolean fillScans(PathData region, RectF[] rects, ValueHolder<Integer> count) {
        if (region != null && rects != null && count != null) {
            // count.value goes in as the capacity and comes back as the merged rectangle count,
            // which is at most the run count from countScans.
            count.value = fillRects(new RegionRects.RegionScanner(region.getClippedPath()), rects, count.value);
            return true;
        } else {
            throw new ArgumentException("region or rects or count");
        }
    }

    protected static RectF[] toRects(PathData region) {
        ValueHolder count = new ValueHolder(0);
        if (region == null) {
            return new RectF[0];
        } else {
            Rectangle2D bounds = region.getBounds2D();
            if (region.contains(bounds)) {
                return new RectF[]{new RectF((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getWidth(), (float)bounds.getHeight())};
            } else if (!countScans(region, count)) {
                throw new RuntimeException("unknown error in gdiGetRegionScansCount");
            } else {
                // A zero count means the path was unsupported or had no set pixels. The bounds are
                // then returned as one rectangle only if the part at non-negative coordinates is
                // at least 1 by 1: x = -2 with width 10 leaves 8, but x = -5 with width 5.5 leaves
                // 0.5, giving an empty array.
                if ((Integer)count.value == 0) {
                    bounds = region.getBounds2D();
                    double width = bounds.getWidth();
                    double height = bounds.getHeight();
                    if (bounds.getX() < 0.0D) {
                        width += bounds.getX();
                    }

                    if (bounds.getY() < 0.0D) {
                        height += bounds.getY();
                    }

                    if (width >= 1.0D && height >= 1.0D) {
                        return new RectF[]{new RectF((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getWidth(), (float)bounds.getHeight())};
                    }
                }

                RectF[] rects = new RectF[(Integer)count.value];
                int i = 0;

                while(true) {
                    if (i >= rects.length) {
                        if ((Integer)count.value > 0 && !fillScans(region, rects, count)) {
                            throw new RuntimeException("unknown error in gdiGetRegionScans");
                        }

                        RectF[] result = rects;
                        // Merging can shrink the count: three identical runs on consecutive rows
                        // become one rectangle, leaving a one-element result.
                        if ((Integer)count.value < rects.length) {
                            result = new RectF[(Integer)count.value];
                            System.arraycopy(rects, 0, result, 0, (Integer)count.value);
                        }

                        return result;
                    }

                    // Each slot gets its own copy because fillRects changes the elements through
                    // setters.
                    rects[i] = RectF.EMPTY.copy();
                    ++i;
                }
            }
        }
    }

    static class RegionScanner {
        /**
         * limit << 5 is 8,388,608, the largest byte size isSupported accepts at 4 bytes per pixel:
         * 2048 by 1024 pixels is allowed, 2048 by 2048 is not.
         */
        private static int limit = 262144;
        private final PathData region;
        private byte[] buffer;

        public RegionScanner(PathData region) {
            this.region = region;
            this.buffer = null;
        }

        /**
         * Each bounds component is rounded separately: x 0.5 with width 2.4 gives left 1 and width
         * 2, so the scan ends at 3.
         */
        public int getLeft() {
            return (int)Math.round(this.region.getBounds().getX());
        }

        public int getTop() {
            return (int)Math.round(this.region.getBounds().getY());
        }

        public int getWidth() {
            return (int)Math.round(this.region.getBounds().getWidth());
        }

        public int getHeight() {
            return (int)Math.round(this.region.getBounds().getHeight());
        }

        // Only paths with non-empty integer bounds whose 4-byte-per-pixel size stays within the limit are scanned.
        private static boolean isSupported(ContourPath path) {
            Rectangle2 bounds = Rectangle2.EMPTY.copy();
            byte[] pixels = null;
            if (path.getVertexCount() == 0) {
                return false;
            } else if (!path.computeIntBounds(new ValueHolder(bounds), null, null)) {
                return false;
            } else if (bounds.getWidth() != 0 && bounds.getHeight() != 0) {
                long size = bounds.getWidth() * 4 * bounds.getHeight();
                if (size >= 1L && size <= limit << 5) {
                    // Since size is at least 1 here, the buffer is never empty and the check
                    // returns true.
                    pixels = new byte[(int)size];
                    return pixels.length != 0;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
