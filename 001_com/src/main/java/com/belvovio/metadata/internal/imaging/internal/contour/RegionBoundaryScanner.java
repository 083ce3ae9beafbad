/*
 * Scans rectangular image regions for candidate edge and object points and appends them to
 * caller-supplied lists. For each region, scanRegions loads its ARGB pixels and derives a
 * brightness threshold. It then trims the top-left and top-right quarter corners where other
 * containers overlap, and runs several samplers over those corners and over the region's middle
 * rows. The samplers compare the low byte of each pixel against the average brightness scaled by
 * maxEdgeLevel percent, walking columns or rows to collect points. collectBorderPoints works on
 * its own, adding points along one vertical line per region, and nothing is kept between calls.
 */
package com.belvovio.metadata.internal.imaging.internal.contour;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.DrawingPointGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Disposable;

import java.util.Iterator;

public final class RegionBoundaryScanner {

    /**
     * containers may include the regions themselves; the helpers skip any container equal to the
     * current region. edgePoints receives corner and boundary points, and scanPoints receives the
     * grid samples.
     */
    public static void scanRegions(Rectangle[] regions, ImageSource image, ObjectList<Rectangle> containers,
                                   ObjectList<Point> edgePoints, ObjectList<Point> scanPoints, int maxEdgeLevel) {
        final double oneQuarterFactor = 0.25;

        // Values below 1 are raised to 1; the level is later used as a percentage of the average
        // brightness.
        if (maxEdgeLevel < 1) {
            maxEdgeLevel = 1;
        }

        for (Rectangle r : regions) {
            Point topLeft = Point.getEmpty();
            Point topRight = Point.getEmpty();

            // Quarter of height and width, converted with doubleToInt; e.g. a 200x80 region gives
            // rcx 50 and rcy 20.
            int rcy = ValueConverter.doubleToInt(r.getHeight() * oneQuarterFactor);
            int rcx = ValueConverter.doubleToInt(r.getWidth() * oneQuarterFactor);

            int[] pixels = image.loadArgb32Pixels(r);
            int avgBrightness = EdgeSegmentFilter.computeThreshold(pixels);

            // e.g. an average of 200 at level 40 gives 80. This scaled value goes only to
            // extractMasks; the other samplers receive the unscaled average and apply the same
            // formula themselves.
            int threshold = ValueConverter.doubleToInt((avgBrightness * maxEdgeLevel) / 100D);

            int rcyLeft = rcy;
            int rcyRight = rcy;
            int[][] leftRegionHolder = {null};
            int[][] middleRegionHolder = {null};
            int[][] rightRegionHolder = {null};
            // extractMasks fills the three one-element holders; the left and right masks are later
            // read as per-column density tables while tracing scan lines.
            EdgeSegmentFilter.extractMasks(image, r, oneQuarterFactor, threshold,
                    leftRegionHolder, middleRegionHolder, rightRegionHolder);
            int[] leftRegion = leftRegionHolder[0];
            int[] rightRegion = rightRegionHolder[0];

            int[] rrcyLeft = {rcyLeft};
            int[] rrcyRight = {rcyRight};

            // Both corner heights start at rcy; findOverlapRows lowers each one to the first row
            // where another container covers that side's edge column.
            findOverlapRows(containers, r, rcy, rrcyLeft, rrcyRight);

            rcyLeft = rrcyLeft[0];
            rcyRight = rrcyRight[0];

            // lc is the top-left corner and rc the top-right corner, which starts one column left
            // of r.getRight() - rcx; mc is the full-width top band used to find overlapping
            // containers.
            Rectangle lc = new Rectangle(r.getX(), r.getY(), rcx, rcyLeft);
            Rectangle rc = new Rectangle(r.getRight() - rcx - 1, r.getY(), rcx, rcyRight);
            Rectangle mc = new Rectangle(r.getX(), r.getY(), r.getWidth(), rcy);

            ObjectList<Rectangle> rightContainers = new ObjectList<Rectangle>();
            ObjectList<Rectangle> leftContainers = new ObjectList<Rectangle>();

            splitRegionSegments(leftContainers, rightContainers, containers, r, rcx, rcy, mc, oneQuarterFactor);

            // Each side's own corner rectangle is appended after the overlap pieces, so it is
            // scanned even when no container overlaps.
            rightContainers.addItem(rc.Clone());
            leftContainers.addItem(lc.Clone());
            sampleRegionEdges(leftContainers, rightContainers, edgePoints, r, pixels, leftRegion, rightRegion, 30,
                    avgBrightness, maxEdgeLevel);

            // The holders start empty; a side whose boundary column is never recorded stays empty,
            // and addEdgeSegments then skips it.
            Point[] trrc = {topLeft};
            Point[] rtlc = {topRight};
            findBoundaryPoints(r, rcx, rcyLeft, rcyRight, pixels, maxEdgeLevel, avgBrightness, trrc, rtlc);

            addEdgeSegments(trrc[0], rtlc[0], r, edgePoints);
            // Grid samples go to scanPoints rather than edgePoints.
            sampleGridPoints(scanPoints, maxEdgeLevel, avgBrightness, r, pixels);

        }

    }

    public static void collectBorderPoints(ImageSource image, Rectangle[] regions, ObjectList<Point> edgePoints) {
        final double oneQuarterFactor = 0.25;

        for (Rectangle border : regions) {

            // For a region at 0,0 sized 300x200: k 20, rwq 75, rwh 37, rcy 50, rcx 150, so c is
            // (113, 20, 75, 50) with centre (150, 45), and the line ends at (150, 190).
            int k = border.getHeight() / 10;

            int w = border.getWidth();
            int rwq = ValueConverter.doubleToInt(w * oneQuarterFactor);
            int rwh = rwq / 2;
            int rcy = ValueConverter.doubleToInt(border.getHeight() * oneQuarterFactor);

            int rcx = border.getX() + w / 2;

            // Because rwh is rwq / 2, the centre of c lands on rcx, the same x as lopp, so the
            // line is vertical.
            Rectangle c = new Rectangle(rcx - rwh, border.getY() + k, rwq, rcy);

            Point lopp = new Point(border.getX() + w / 2, border.getBottom() - k / 2);
            Point rc1 = new Point(c.getX() + c.getWidth() / 2, c.getY() + c.getHeight() / 2);

            // The last two arguments, w / 30 and w, are both derived from the region width.
            edgePoints.addRange(DrawingPointGenerator.createLinePoints(rc1.getX(), rc1.getY(),
                    lopp.getX(), lopp.getY(), w / 30, w));

        }
    }

    /**
     * Each non-empty boundary point is moved a further quarter of its distance toward the nearer
     * side of r, and the outline of the rectangle between r's top corner and that point is added;
     * e.g. r.x 100 and topLeft.x 140 give dx 10, b2.x 130 and a rectangle 30 wide.
     */
    private static void addEdgeSegments(Point topLeft, Point topRight, Rectangle r, ObjectList<Point> edgePoints) {
        if (Point.op_Inequality(topLeft, Point.getEmpty())) {
            int dx = (topLeft.getX() - r.getX()) / 4;
            Point b2 = new Point(topLeft.getX() - dx, topLeft.getY());
            Rectangle tl = new Rectangle(r.getX(), r.getY(), b2.getX() - r.getX(), b2.getY() - r.getY());
            edgePoints.addRange(SystemArray.flatten(DrawingPointGenerator.createRectPoints(tl)));
        }
        if (Point.op_Inequality(topRight, Point.getEmpty())) {
            // Mirror case: e.g. right 400 and topRight.x 360 give dx 10, a rectangle starting at x
            // 370 and 30 wide.
            int dx = (r.getRight() - topRight.getX()) / 4;
            Point b2 = new Point(topRight.getX() + dx, topRight.getY());
            Rectangle tr = new Rectangle(b2.getX(), r.getY(), r.getRight() - b2.getX(), b2.getY() - r.getY());
            edgePoints.addRange(SystemArray.flatten(DrawingPointGenerator.createRectPoints(tr)));
        }
    }

    /**
     * Moves inward one column at a time from both sides of r, up to rcx columns, looking in the
     * top rcyLeft rows (left side) or rcyRight rows (right side) for a pixel whose low byte
     * reaches the scaled threshold; the incoming threshold is the region's average brightness.
     */
    private static void findBoundaryPoints(Rectangle r, int rcx, int rcyLeft, int rcyRight, int[] pixels, int maxEdgeLevel, int threshold,
                                           Point[] trrc, Point[] rtlc) {
        int rx = r.getX();
        int ry = r.getY();
        int widthPixels = r.getWidth();
        int rx2 = r.getRight();

        threshold = ValueConverter.doubleToInt((threshold * maxEdgeLevel) / 100D);

        boolean bb1 = false;
        boolean bb2 = false;
        for (int i = 0; i < rcx; i++) {
            int indbX = rx + i;
            int indfX = rx2 - 1 - i;
            int indbY;
            int indfY;
            if (!bb1) {
                for (indbY = 0; indbY < rcyLeft; indbY++) {
                    // Row-major index into r's pixel block: column offset i plus row times width.
                    int pixel = pixels[indbX - rx + (indbY * widthPixels)] & 0xFF;
                    if (pixel >= threshold) {
                        bb1 = true;
                        break;
                    }
                }
            }

            if (!bb2) {
                for (indfY = 0; indfY < rcyRight; indfY++) {
                    int pixel = pixels[indfX - rx + (indfY * widthPixels)] & 0xFF;
                    if (pixel >= threshold) {
                        bb2 = true;
                        break;
                    }
                }
            }

            // the last column still free of bright pixels marks the boundary
            if (!bb1) {
                // If the very first column already holds a bright pixel, nothing is recorded and
                // the holder keeps its initial empty value; otherwise the recorded point belongs
                // to the column just before the first bright one.
                trrc[0] = new Point(indbX, ry + rcyLeft);
            }

            if (!bb2) {
                rtlc[0] = new Point(indfX, ry + rcyRight);
            }

            if (bb1 && bb2) {
                break;
            }
        }
    }

    /**
     * For each row offset below rcy, tests r's leftmost and rightmost columns against every other
     * container. The first matching row offset is written to that side's holder, and that side
     * stops searching. Without a match the holder keeps its value; e.g. a container covering r's
     * left edge from row 5 down gives rrcyLeft 5, while an overlap at row 0 gives a zero-height
     * corner.
     */
    private static void findOverlapRows(ObjectList<Rectangle> containers, Rectangle r, int rcy, int[] rrcyLeft, int[] rrcyRight) {
        boolean rightFound = false;
        boolean leftFound = false;
        int y = r.getY();
        int x = r.getX();
        int endX = r.getRight() - 1;
        for (int i = 0; i < rcy; i++) {
            Point l = new Point(x, y + i);
            Point r2 = new Point(endX, y + i);

            if (!rightFound) {
                Iterator<Rectangle> iterator = containers.iterator();
                try {
                    while (iterator.hasNext()) {
                        Rectangle r1 = iterator.next();
                        if (!Rectangle.op_Equality(r1, r) && r1.contains(r2)) {
                            rightFound = true;
                            rrcyRight[0] = i;
                            break;
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable, the same pattern
                    // used for every container iteration in this class.
                    if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            if (!leftFound) {
                Iterator<Rectangle> iterator = containers.iterator();
                try {
                    while (iterator.hasNext()) {
                        Rectangle r1 = iterator.next();
                        if (!Rectangle.op_Equality(r1, r) && r1.contains(l)) {
                            leftFound = true;
                            rrcyLeft[0] = i;
                            break;
                        }
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Despite the names, r_rc is r's top-left corner and l_rc its top-right corner. For each other
     * container that touches the top band mc, r's corners are clipped against that container's own
     * top-left and top-right quarter corners, and the pieces are gathered per side.
     */
    private static void splitRegionSegments(ObjectList<Rectangle> leftRegionContainers,
                                            ObjectList<Rectangle> rightRegionContainers,
                                            ObjectList<Rectangle> containers,
                                            Rectangle r, int rcx, int rcy, Rectangle mc, double scale) {
        int rx = r.getX();
        int ry = r.getY();

        Rectangle r_rc = new Rectangle(rx, ry, rcx, rcy);
        Rectangle l_rc = new Rectangle(r.getRight() - rcx - 1, ry, rcx, rcy);
        int lrcy = r_rc.getY();
        int rrcy = l_rc.getY();

        int lrcxc = r_rc.getX() + r_rc.getWidth() / 2;
        int rrcxc = l_rc.getX() + l_rc.getWidth() / 2;

        ObjectList<Rectangle> rightTemp = new ObjectList<Rectangle>();
        ObjectList<Rectangle> leftTemp = new ObjectList<Rectangle>();

        boolean rightStop = false;
        boolean leftStop = false;
        Iterator<Rectangle> iterator = containers.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle c = iterator.next();

                if (Rectangle.op_Equality(c, r)) {
                    continue;
                }

                // Checked after the self-skip but before the overlap test, so once both sides
                // stop, the remaining containers are ignored.
                if (leftStop && rightStop) {
                    break;
                }

                if (c.intersectsWith(mc)) {
                    int cx = c.getX();
                    int cy = c.getY();

                    int rccy = ValueConverter.doubleToInt(c.getHeight() * scale);
                    int rccx = ValueConverter.doubleToInt(c.getWidth() * scale);
                    Rectangle c_rc = new Rectangle(c.getRight() - rccx - 1, cy, rccx, rccy);
                    Rectangle c_lc = new Rectangle(cx, cy, rccx, rccy);

                    if (!leftStop) {
                        // && binds tighter than ||: the left side stops either when the container
                        // starts left of r and its right corner begins right of r's left-corner
                        // centre, or when r's top lies below that corner's bottom.
                        if (rx > cx && lrcxc < c_rc.getX() || lrcy > c_rc.getBottom()) {
                            leftStop = true;
                        } else {
                            if (r_rc.intersectsWith(c_rc)) {
                                Rectangle col = r_rc.Clone();
                                col.intersect(c_rc);
                                leftTemp.addItem(col);
                            }
                            if (r_rc.intersectsWith(c_lc)) {
                                Rectangle col = r_rc.Clone();
                                col.intersect(c_lc);
                                leftTemp.addItem(col);
                            }
                        }
                    }

                    if (!rightStop) {
                        // Mirror test: the container starts right of r and its left corner ends
                        // left of r's right-corner centre, or r's top lies below that corner's
                        // bottom.
                        if (rx < cx && rrcxc > c_lc.getRight() || rrcy > c_lc.getBottom()) {
                            rightStop = true;
                            continue;
                        } else {
                            if (l_rc.intersectsWith(c_rc)) {
                                Rectangle col = l_rc.Clone();
                                col.intersect(c_rc);
                                rightTemp.addItem(col);
                            }
                            if (l_rc.intersectsWith(c_lc)) {
                                Rectangle col = l_rc.Clone();
                                col.intersect(c_lc);
                                rightTemp.addItem(col);
                            }
                        }
                    }
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A stopped side discards every piece it gathered, including pieces from containers seen
        // before it stopped.
        if (leftStop) {
            leftTemp.clear();
        }

        if (rightStop) {
            rightTemp.clear();
        }

        leftRegionContainers.addRange(leftTemp);
        rightRegionContainers.addRange(rightTemp);
    }

    /**
     * Splits the height into eighths and scans four bands of bhe rows, starting one eighth above
     * the middle; e.g. height 80 gives bhe 10 and bands at row offsets 30, 40, 50 and 60, covering
     * rows 30 to 69. The bands call addScanPoints with one, two, two and three starting x offsets
     * (0, bwe, 2*bwe), each passing midX and ywe, which is half the width minus one.
     */
    private static void sampleGridPoints(ObjectList<Point> edgePoints, int maxEdgeLevel, int threshold, Rectangle r, int[] pixels) {
        threshold = ValueConverter.doubleToInt((threshold * maxEdgeLevel) / 100D);

        int bhe = r.getHeight() / 8;

        int startY = r.getHeight() / 2 - bhe;
        int stopY = startY + bhe;

        int bwe = r.getWidth() / 8;
        int midX = r.getX() + r.getWidth() / 2;
        int ywe = r.getWidth() / 2 - 1;
        for (int y = r.getY() + startY; y < r.getY() + stopY; y++) {
            EdgeSegmentFilter.addScanPoints(edgePoints, r, pixels, (int) threshold, (0), midX, ywe, y);
        }

        // Each band starts where the previous one stopped.
        startY += bhe;
        stopY = startY + bhe;
        for (int y = r.getY() + startY; y < r.getY() + stopY; y++) {
            int x = 0;
            EdgeSegmentFilter.addScanPoints(edgePoints, r, pixels, (int) threshold, (x), midX, ywe, y);
            x += bwe;
            EdgeSegmentFilter.addScanPoints(edgePoints, r, pixels, (int) threshold, (x), midX, ywe, y);
        }

        startY += bhe;
        stopY = startY + bhe;
        for (int y = r.getY() + startY; y < r.getY() + stopY; y++) {
            int x = 0;
            EdgeSegmentFilter.addScanPoints(edgePoints, r, pixels, (int) threshold, (x), midX, ywe, y);
            x += bwe;
            EdgeSegmentFilter.addScanPoints(edgePoints, r, pixels, (int) threshold, (x), midX, ywe, y);
        }

        startY += bhe;
        stopY = startY + bhe;
        for (int y = r.getY() + startY; y < r.getY() + stopY; y++) {
            int x = 0;
            EdgeSegmentFilter.addScanPoints(edgePoints, r, pixels, (int) threshold, (x), midX, ywe, y);
            x += bwe;
            EdgeSegmentFilter.addScanPoints(edgePoints, r, pixels, (int) threshold, (x), midX, ywe, y);
            x += bwe;
            EdgeSegmentFilter.addScanPoints(edgePoints, r, pixels, (int) threshold, (x), midX, ywe, y);
        }
    }

    /**
     * Each left container starts six scan lines: at its horizontal centre and at its left column,
     * each from the top over the full height and from mid-height over half the height, plus two
     * from mid-height a quarter width either side of the centre. Right containers get the mirrored
     * set, measured from the right edge.
     */
    private static void sampleRegionEdges(ObjectList<Rectangle> leftRegionContainers,
                                          ObjectList<Rectangle> rightRegionContainers,
                                          ObjectList<Point> edgePoints,
                                          Rectangle r, int[] pixels, int[] leftRegion, int[] rightRegion,
                                          int minDensity, int threshold, int maxBrightPercent) {
        // Same percentage scaling as the other samplers; minDensity arrives as 30 from
        // scanRegions.
        threshold = ValueConverter.doubleToInt((threshold * maxBrightPercent) / 100D);

        int rh;
        int amhv;
        int rs;
        int rms;

        // scan sides of left containers for objects
        Iterator<Rectangle> iterator = leftRegionContainers.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle lc = iterator.next();
                rh = lc.getHeight();
                amhv = lc.getWidth();
                rs = lc.getLeft();
                rms = rs + amhv / 2;
                int rph = lc.getY();

                // left-center line
                Point ls = new Point(rms, rph);
                traceScanLine(ls, edgePoints, r, rh, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // left-down line
                Point ldl = new Point(rms, rph + rh / 2);
                traceScanLine(ldl, edgePoints, r, rh / 2, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // left line
                ls = new Point(rs, rph);
                traceScanLine(ls, edgePoints, r, rh, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // left line
                Point ll = new Point(rs, rph + rh / 2);
                traceScanLine(ll, edgePoints, r, rh / 2, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // left down point
                ls = new Point(rms - amhv / 4, rph + rh / 2);
                traceScanLine(ls, edgePoints, r, rh / 2, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // right down point
                ls = new Point(rms + amhv / 4, rph + rh / 2);
                traceScanLine(ls, edgePoints, r, rh / 2, pixels,
                        leftRegion, rightRegion, minDensity, threshold);


            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // scan sides of right containers for objects
        Iterator<Rectangle> iterator1 = rightRegionContainers.iterator();
        try {
            while (iterator1.hasNext()) {
                Rectangle lc = iterator1.next();
                rh = lc.getHeight();
                amhv = lc.getWidth();
                // getRight() is exclusive, so the edge scans use rs - 1 as the last column inside.
                // With odd widths this centre sits one column right of the left-side formula; e.g.
                // left 10 and width 5 give 12 there and 13 here.
                rs = lc.getRight();
                rms = rs - amhv / 2;
                int rph = lc.getY();

                // center line
                Point ls = new Point(rms, rph);
                traceScanLine(ls, edgePoints, r, rh, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // center-down line
                Point ldl = new Point(rms, rph + rh / 2);
                traceScanLine(ldl, edgePoints, r, rh / 2, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // right line
                ls = new Point(rs - 1, rph);
                traceScanLine(ls, edgePoints, r, rh, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // right line
                Point ll = new Point(rs - 1, rph + rh / 2);
                traceScanLine(ll, edgePoints, r, rh / 2, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // left down point
                ls = new Point(rs - amhv / 2 - amhv / 4, rph + rh / 2);
                traceScanLine(ls, edgePoints, r, rh / 2, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

                // right down point
                ls = new Point(rs - amhv / 2 + amhv / 4, rph + rh / 2);
                traceScanLine(ls, edgePoints, r, rh / 2, pixels,
                        leftRegion, rightRegion, minDensity, threshold);

            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

    }

    // Walks left and right from the start point while the column density holds,
    // collecting dark pixels downward from the start row in each column.
    private static void traceScanLine(Point start, ObjectList<Point> edgePoints, Rectangle r, int length, int[] pixels,
                                      int[] leftRegion, int[] rightRegion, int minDensity, int threshold) {
        // Each step widens the offset by one. A side ends when it passes r's edge or meets a
        // column whose density entry is below minDensity. Within a live column, points are added
        // downward from the start row for at most length rows, and only while the pixel's low byte
        // stays below the threshold, so the first bright pixel ends that column.
        int x = start.getX();
        int y = start.getY();
        int offset = 0;
        boolean leftDone = false;
        boolean rightDone = false;
        int rx = r.getX();
        int ry = r.getY();
        int width = r.getWidth();
        int right = r.getRight();
        int left = r.getLeft();
        // At offset 0 both sides visit the start column, so that column's run of points is added
        // twice.
        while (!leftDone || !rightDone) {
            if (x + offset >= right) {
                rightDone = true;
            }
            if (x - offset < left) {
                leftDone = true;
            }
            if (leftDone && rightDone) {
                break;
            }
            if (!rightDone) {
                // Density is looked up by column offset from r's left edge.
                if (rightRegion[x - rx + offset] >= minDensity) {
                    for (int k = 0; k < length && (pixels[(y - ry + k) * width + (x - rx + offset)] & 0xff) < threshold; k++) {
                        edgePoints.addItem(new Point(x + offset, y + k));
                    }
                } else {
                    rightDone = true;
                }
            }
            if (!leftDone) {
                // The left side also reads rightRegion, at the mirrored column offset.
                if (rightRegion[x - rx - offset] >= minDensity) {
                    for (int k = 0; k < length && (pixels[(y - ry + k) * width + (x - rx - offset)] & 0xff) < threshold; k++) {
                        edgePoints.addItem(new Point(x - offset, y + k));
                    }
                } else {
                    leftDone = true;
                }
            }
            offset++;
        }
    }

    /**
     * Only static methods are offered; the private constructor prevents instances.
     */
    private RegionBoundaryScanner() {
    }
}
