/*
 * Traces contour points from two images taken out of the header key, and finds edge segments in a
 * Canny-filtered grayscale copy of the main image, then passes both point sets to a line linker.
 * The entry point calls computeContours to get boundary and reference points for each header
 * image. It then runs Canny detection and segment filtering on a copy of the source, and loads the
 * merged points into the linker. Point extraction builds seed points from an edge map, snaps each
 * seed onto a pixel that differs from a given grey value, and grows boundary points outward ring
 * by ring. The growth uses horizontal, vertical and diagonal run-length tests against that same
 * value. All pixel work reads a flat ARGB buffer indexed as y * width + x, and the class keeps no
 * state between calls.
 */
package com.belvovio.metadata.internal.imaging.internal.contour;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.edges.CannyEdgeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.edges.CannyFilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.containers.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.edges.EdgeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.edges.EdgePoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.PointHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reporting.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.lines.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.dxf.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;

import java.util.Iterator;

/**
 * Static-only helper; the private constructor stops anyone from creating an instance.
 */
public final class ContourTracer {
    private ContourTracer() {
    }

    /**
     * greyThreshold is the pixel value that stops every run scan, maxSize is the starting gap for
     * the retry in computeContours, kernelSizePercent is the refinement percentage and minLength
     * goes to the segment filter. The two header images are closed here, but the caller's image is
     * never closed.
     */
    public static void trace(ImageSource image, LineLinker linker, DxfHeaderKey dxfHeaderKey, int maxSize, int kernelSizePercent, int greyThreshold, int minLength, byte cannyLowThreshold, byte cannyHighThreshold, ProgressTracker progressTracker) {
        // Progress starts at stage 6 and then moves through one relative step per phase, ending
        // with Finalization.
        ProgressReporter.report(progressTracker, 6);
        // Entry 1 of the header key supplies the first image and entry 0 the second; each is
        // closed in its own finally block, in the reverse order it was opened.
        ImageSource it = dxfHeaderKey.get(1).getImage();
        try {
            ProgressReporter.report(progressTracker, ProgressStage.RelativeProgress);
            ImageSource it2 = dxfHeaderKey.get(0).getImage();
            try {
                ProgressReporter.report(progressTracker, ProgressStage.RelativeProgress);
                // One-element arrays act as out-parameters, so computeContours can return four
                // point sets at once.
                Point2[][] boundaryPoints1 = {null};
                Point2[][] boundaryPoints2 = {null};
                Point2[][] referencePoints1 = {null};
                Point2[][] referencePoints2 = {null};
                // Arguments are passed by position: greyThreshold becomes the pixel stop value,
                // maxSize the gap and kernelSizePercent the scan percentage.
                computeContours(it, it2, greyThreshold, maxSize, kernelSizePercent, boundaryPoints1, boundaryPoints2, referencePoints1, referencePoints2);
                // The linker takes the boundary points of the first image and the reference points
                // of the second.
                Point2[] boundaryPoints11 = boundaryPoints1[0];
                Point2[] referencePoints22 = referencePoints2[0];
                ProgressReporter.report(progressTracker, ProgressStage.RelativeProgress);
                ObjectList objectList = new ObjectList();
                ImageInfo imageInfo = new ImageInfo();
                try {
                    ColorProfile colorProfile = new ColorProfile();
                    imageInfo.setSource(colorProfile);
                    // A blank image the size of the source is built with a fresh color profile; it
                    // is closed before imageInfo, inside the nested finally blocks.
                    ImageSource bitmap = (ImageSource) Image2.create(imageInfo, image.getWidth(), image.getHeight());
                    try {
                        // Copying the ARGB pixels first means the grayscale and Canny passes
                        // change only this copy, not the caller's image.
                        bitmap.saveArgb32Pixels(image.getBounds(), image.loadArgb32Pixels(image.getBounds()));
                        bitmap.grayscale();
                        ProgressReporter.report(progressTracker, ProgressStage.RelativeProgress);
                        // Canny uses the same bitmap as source and target over the full bounds, so
                        // the grayscale pixels are overwritten with the edge result.
                        new CannyEdgeFilter(new CannyFilterOptions(cannyLowThreshold, cannyHighThreshold, 3)).process(bitmap, bitmap, image.getBounds());
                        ProgressReporter.report(progressTracker, ProgressStage.RelativeProgress);
                        ObjectList objectList2 = new ObjectList();
                        objectList2.addItem(Rectangle2.inflate(bitmap.getBounds(), -2, -2));
                        // The segment filter appends its results to objectList. That list is
                        // created outside both try blocks, so it is still readable after the
                        // bitmap and imageInfo are closed.
                        EdgeSegmentFilter.filter(bitmap, objectList2, minLength, objectList);
                    } finally {
                        bitmap.close();
                    }
                } finally {
                    imageInfo.close();
                }
                ProgressReporter.report(progressTracker, ProgressStage.Finalization);
                // Boundary points are appended after the filtered segment points, so the linker's
                // point array lists segment points first.
                objectList.addRange(SystemArray.asList(boundaryPoints11));
                linker.setPoints((Point2[]) objectList.toArray(new Point2[0]));
                linker.setExtraPoints(referencePoints22);
                // The linker's region becomes its only region only when it is neither the whole
                // image nor empty; otherwise the linker's regions are left as they were.
                if (Rectangle2.op_Inequality(linker.getRegion(), image.getBounds()) && Rectangle2.op_Inequality(linker.getRegion(), Rectangle2.getEmpty())) {
                    Rectangle2[] rectangles = new Rectangle2[1];
                    rectangles[0] = linker.getRegion();
                    linker.setRegions(rectangles);
                }
            } finally {
                it2.close();
            }
        } finally {
            it.close();
        }
    }

    // Retries with half the percentage while either image yields fewer than four points.
    private static void computeContours(ImageSource image1, ImageSource image2, int cannyThreshold, int boundaryGap, int scanPercent, Point2[][] region1, Point2[][] region2, Point2[][] outer1, Point2[][] outer2) {
        // The first image gets its seeds from collectPoints and the second from collectPointsAlt.
        // In both calls the gap value lands in the extractors' scanPercent parameter.
        region1[0] = extractEdge(image1, cannyThreshold, boundaryGap);
        region2[0] = extractEdgeAlt(image2, cannyThreshold, boundaryGap);
        // The assignment inside the condition runs only when one set is short, because &&
        // short-circuits. Example: starting from 8, the gap goes to 4, then 2, and recursion stops
        // once halving gives 1.
        if ((region1[0].length < 4 || region2[0].length < 4) && (boundaryGap = boundaryGap / 2) > 1) {
            computeContours(image1, image2, cannyThreshold, boundaryGap, scanPercent, region1, region2, outer1, outer2);
        }
        // Refinement runs at every level after any recursion returns, using that level's gap
        // value, which may already be halved. So the outermost call's results are the ones left in
        // outer1 and outer2.
        outer1[0] = refineEdge(region1[0], image1, scanPercent, cannyThreshold, boundaryGap);
        outer2[0] = refineEdge(region2[0], image2, scanPercent, cannyThreshold, boundaryGap);
    }

    /**
     * Loads the pixels, maps edges into a stack, turns them into seed points, snaps the seeds onto
     * non-matching pixels, and then traces boundary points from them.
     */
    private static Point2[] extractEdge(ImageSource image, int cannyThreshold, int scanPercent) {
        int[] buffer = image.loadArgb32Pixels(image.getBounds());
        ObjectList<Point2> points = collectPoints(EdgeMapper.mapEdges(image, buffer, cannyThreshold));
        relocatePoints(points, buffer, image.getWidth(), image.getHeight(), cannyThreshold);
        return traceBoundary(points, buffer, image.getWidth(), image.getHeight(), cannyThreshold, scanPercent);
    }

    /**
     * Same pipeline as extractEdge, except that seeds come from collectPointsAlt, which spreads
     * extra points horizontally.
     */
    private static Point2[] extractEdgeAlt(ImageSource image, int cannyThreshold, int scanPercent) {
        int[] buffer = image.loadArgb32Pixels(image.getBounds());
        ObjectList<Point2> points = collectPointsAlt(EdgeMapper.mapEdges(image, buffer, cannyThreshold));
        relocatePoints(points, buffer, image.getWidth(), image.getHeight(), cannyThreshold);
        return traceBoundary(points, buffer, image.getWidth(), image.getHeight(), cannyThreshold, scanPercent);
    }

    /**
     * For each input point, every pixel in a box around it is kept if it differs from the grey
     * value and passes isEdgePixel. Here kernelSizePercent is the percentage used for the run
     * tests.
     */
    private static Point2[] refineEdge(Point2[] pts, ImageSource image, double scanPercent, int cannyThreshold, int kernelSizePercent) {
        int[] buffer = image.loadArgb32Pixels(image.getBounds());
        int width = image.getWidth();
        // The box padding is the average of half the width share and half the height share.
        // Example: width 200, height 100, scanPercent 10 gives (10 + 5) / 2 = 7.
        int pad = (ValueConverter.doubleToInt((((width * (scanPercent / 100.0))) / 2.0)) + ValueConverter.doubleToInt((((image.getHeight() * (scanPercent / 100.0))) / 2.0))) / 2;
        int x0 = 0;
        int x1 = 0;
        int y0 = 0;
        int y1 = 0;
        ObjectList candidates = new ObjectList();
        for (Point2 pt : pts) {
            int[] xOut = {x0};
            int[] xOut2 = {x1};
            int[] yOut = {y0};
            int[] yOut2 = {y1};
            // ringBounds returns the box limits through one-element arrays; the loops below treat
            // both limits as inclusive.
            PointHelper.ringBounds(pt, width, image.getHeight(), pad, xOut, xOut2, yOut, yOut2);
            x0 = xOut[0];
            x1 = xOut2[0];
            y0 = yOut[0];
            y1 = yOut2[0];
            for (int py = y0; py <= y1; py++) {
                for (int px = x0; px <= x1; px++) {
                    // Boxes around nearby points overlap, and a pixel is added once for each box
                    // it passes in, because nothing removes duplicates.
                    if (buffer[(py * width) + px] != cannyThreshold && isEdgePixel(image, cannyThreshold, kernelSizePercent, px, py, buffer)) {
                        candidates.addItem(new Point2(px, py));
                    }
                }
            }
        }
        return (Point2[]) candidates.toArray(new Point2[0]);
    }

    /**
     * The tests short-circuit in a fixed order: horizontal, then vertical, then the four
     * diagonals. A failure skips the later scans.
     */
    private static boolean isEdgePixel(ImageSource image, int cannyThreshold, int scanPercent, int px, int py, int[] buffer) {
        boolean result = hasHorizontalEdge(new Point2(px, py), buffer, image.getWidth(), cannyThreshold, scanPercent);
        if (result) {
            result = hasVerticalEdge(new Point2(px, py), buffer, image.getWidth(), image.getHeight(), cannyThreshold, scanPercent);
            if (result) {
                result = hasDiagonalNeighbors(new Point2(px, py), buffer, image.getWidth(), image.getHeight(), cannyThreshold, scanPercent);
            }
        }
        return result;
    }

    /**
     * Drains the edge stack into a list, splits it at the endpoint's X into low and high halves,
     * makes both halves denser, and then builds new points between each low point and its nearest
     * high point.
     */
    private static ObjectList<Point2> collectPoints(ObjectStack<EdgePoint> objectStack) {
        ObjectList raw = new ObjectList();
        Iterator<EdgePoint> it = objectStack.iterator();
        try {
            while (it.hasNext()) {
                raw.addItem(it.next().getPoint());
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // splitByX fills the two halves through one-element out-arrays, using the endpoint's X as
        // the dividing line.
        Point2 endpoint = PointHelper.findEndpoint(raw);
        ObjectList[] loBuf = {null};
        ObjectList[] hiBuf = {null};
        PointHelper.splitByX(raw, endpoint.getX(), loBuf, hiBuf);
        ObjectList low = loBuf[0];
        ObjectList high = hiBuf[0];
        ObjectList merged = new ObjectList();
        merged.addItem(new Point2(endpoint.getX(), endpoint.getY()));
        // One midpoint pass turns n points into 2n - 1. A second pass runs when the result is
        // still under 10: 3 points become 5, then 9.
        insertMidpoints(low);
        if (low.size() < 10) {
            insertMidpoints(low);
        }
        insertMidpoints(high);
        if (high.size() < 10) {
            insertMidpoints(high);
        }
        // For each low point, three points are placed on the line to its nearest high point.
        // Example: (0,0) to (8,4) gives the midpoint (4,2), the quarter point (2,1) and the
        // three-quarter point (6,3).
        Iterator<Point2> lowIt = low.iterator();
        try {
            while (lowIt.hasNext()) {
                Point2 point = lowIt.next();
                Point2 neighbor = PointHelper.nearestPoint(point, high);
                // Integer division truncates toward zero, so odd sums round down for positive
                // coordinates.
                int midX = (neighbor.getX() + point.getX()) / 2;
                int quarterX = (point.getX() + midX) / 2;
                int threeQuarterX = (midX + neighbor.getX()) / 2;
                int midY = (neighbor.getY() + point.getY()) / 2;
                int quarterY = (point.getY() + midY) / 2;
                int threeQuarterY = (midY + neighbor.getY()) / 2;
                Point2 m = new Point2(midX, midY);
                Point2 q1 = new Point2(quarterX, quarterY);
                Point2 q3 = new Point2(threeQuarterX, threeQuarterY);
                merged.addItem(m);
                merged.addItem(q1);
                merged.addItem(q3);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(lowIt, Disposable.class)) {
                ((Disposable) lowIt).dispose();
            }
        }
        return merged;
    }

    // Sorts by Y and inserts the midpoint between each pair of neighbouring points.
    private static void insertMidpoints(ObjectList<Point2> list) {
        // A null list or one with fewer than two entries is left untouched.
        if (list == null || list.size() < 2) {
            return;
        }
        list.sort(new Comparer2<Point2>() {
            @Override
            public int compare(Point2 o1, Point2 o2) {
                return IntFormatter.compare(o1.getY(), o2.getY());
            }
        });
        // Stepping by 2 skips the point just inserted. Example: Y values 0, 10, 20 become 0, 5,
        // 10, 15, 20.
        int i = 1;
        while (i < list.size()) {
            int midY = (list.get_Item(i).getY() + list.get_Item(i - 1).getY()) / 2;
            int midX = (list.get_Item(i).getX() + list.get_Item(i - 1).getX()) / 2;
            list.insertItem(i, new Point2(midX, midY));
            i += 2;
        }
    }

    /**
     * Same splitting and densifying as collectPoints. The difference is that each low point adds
     * five points on the midpoint row: the midpoint itself and four X positions between it and the
     * two ends.
     */
    private static ObjectList<Point2> collectPointsAlt(ObjectStack<EdgePoint> objectStack) {
        ObjectList raw = new ObjectList();
        Iterator<EdgePoint> it = objectStack.iterator();
        try {
            while (it.hasNext()) {
                raw.addItem(it.next().getPoint());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        Point2 endpoint = PointHelper.findEndpoint(raw);
        ObjectList[] loBuf = {null};
        ObjectList[] hiBuf = {null};
        PointHelper.splitByX(raw, endpoint.getX(), loBuf, hiBuf);
        ObjectList low = loBuf[0];
        ObjectList high = hiBuf[0];
        ObjectList merged = new ObjectList();
        merged.addItem(new Point2(endpoint.getX(), endpoint.getY()));
        insertMidpoints(low);
        if (low.size() < 10) {
            insertMidpoints(low);
        }
        insertMidpoints(high);
        if (high.size() < 10) {
            insertMidpoints(high);
        }
        Iterator<Point2> lowIt = low.iterator();
        try {
            while (lowIt.hasNext()) {
                Point2 point = lowIt.next();
                Point2 neighbor = PointHelper.nearestPoint(point, high);
                int midX = (neighbor.getX() + point.getX()) / 2;
                int midY = (neighbor.getY() + point.getY()) / 2;
                // Example: point X 0, neighbour X 16: the midpoint is 8, and the added X values
                // are 8, 2, 4, 14 and 12, all at midY.
                int lSpan = midX - point.getX();
                int rSpan = neighbor.getX() - midX;
                int olq = point.getX() + lSpan / 4;
                int ol = point.getX() + lSpan / 2;
                int orq = neighbor.getX() - rSpan / 4;
                int or = neighbor.getX() - rSpan / 2;
                merged.addItem(new Point2(midX, midY));
                merged.addItem(new Point2(olq, midY));
                merged.addItem(new Point2(ol, midY));
                merged.addItem(new Point2(orq, midY));
                merged.addItem(new Point2(or, midY));
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(lowIt, Disposable.class)) {
                ((Disposable) lowIt).dispose();
            }
        }
        return merged;
    }

    /**
     * Replaces each entry in place with its snapped position, so the list keeps its order and
     * size.
     */
    private static void relocatePoints(ObjectList<Point2> objectList, int[] buffer, int width, int height, int cannyThreshold) {
        for (int i = 0; i < objectList.size(); i++) {
            objectList.set_Item(i, snapToEdge(objectList.get_Item(i), buffer, width, height, cannyThreshold));
        }
    }

    // Searches growing rings around the point for the first pixel that differs from the given value.
    private static Point2 snapToEdge(Point2 pt, int[] buffer, int width, int height, int cannyThreshold) {
        // A point that already differs from the grey value is returned as it is.
        if (buffer[(pt.getY() * width) + pt.getX()] != cannyThreshold) {
            return pt;
        }
        boolean active = true;
        int radius = 1;
        int x0 = 0;
        int x1 = 0;
        int y0 = 0;
        int y1 = 0;
        while (active) {
            int[] xOut = {x0};
            int[] xOut2 = {x1};
            int[] yOut = {y0};
            int[] yOut2 = {y1};
            // The whole box is scanned row by row, inner pixels included, so the first match is
            // the topmost, then leftmost, non-matching pixel within the current radius.
            PointHelper.ringBounds(pt, width, height, radius, xOut, xOut2, yOut, yOut2);
            x0 = xOut[0];
            x1 = xOut2[0];
            y0 = yOut[0];
            y1 = yOut2[0];
            for (int py = y0; py <= y1; py++) {
                for (int px = x0; px <= x1; px++) {
                    if (buffer[(py * width) + px] != cannyThreshold) {
                        return new Point2(px, py);
                    }
                }
            }
            radius++;
            // The search continues while any side of the ring still lies inside the image. If
            // nothing is found, the original point is returned.
            active = ((pt.getX() + radius < width) || (pt.getX() - radius >= 0) || (pt.getY() + radius < height) || (pt.getY() - radius >= 0));
        }
        return pt;
    }

    /**
     * Grows boundary points from every seed into one shared list. It then removes duplicates and
     * keeps each point's first position, at quadratic cost because containsItem is linear.
     */
    private static Point2[] traceBoundary(ObjectList<Point2> objectList, int[] buffer, int width, int height, int cannyThreshold, int scanPercent) {
        ObjectList collected = new ObjectList();
        for (int i = 0; i < objectList.size(); i++) {
            traceBoundaryFrom(objectList.get_Item(i), buffer, width, height, cannyThreshold, collected, scanPercent);
        }
        ObjectList filtered = new ObjectList();
        Iterator<Point2> it = collected.iterator();
        try {
            while (it.hasNext()) {
                Point2 item = it.next();
                if (!filtered.containsItem(item)) {
                    filtered.addItem(item);
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return (Point2[]) filtered.toArray(new Point2[0]);
    }

    // Widens the search ring until new points are found or the ring comes back empty.
    private static void traceBoundaryFrom(Point2 start, int[] buffer, int width, int height, int cannyThreshold, ObjectList<Point2> objectList7, int scanThresholdPercent) {
        // A null list is replaced with a new list created inside this call.
        if (objectList7 == null) {
            objectList7 = new ObjectList();
        }
        ObjectList staging = new ObjectList();
        // scanDepth grows by one ring at a time and is passed to ringPoints together with the
        // percentage.
        int scanDepth = 0;
        while (true) {
            ObjectList ring = PointHelper.ringPoints(start, width, height, scanDepth, scanThresholdPercent);
            Iterator<Point2> it = ring.iterator();
            try {
                while (it.hasNext()) {
                    Point2 pivot = it.next();
                    int[] spanStartBuf = {0};
                    int[] spanWidthBuf = {0};
                    int spanStart = 0;
                    int spanWidth = 0;
                    ObjectList scanPoints = null;
                    // A pivot counts only when its horizontal run is wide enough on both sides;
                    // scanSpans then finds the candidate points inside that run.
                    boolean found = measureHorizontalRun(pivot, buffer, width, cannyThreshold, scanThresholdPercent, spanStartBuf, spanWidthBuf);
                    spanStart = spanStartBuf[0];
                    spanWidth = spanWidthBuf[0];
                    if (found) {
                        scanPoints = scanSpans(buffer, width, height, cannyThreshold, spanStart, spanWidth, pivot, scanThresholdPercent);
                    }
                    if (scanPoints != null && !scanPoints.isEmpty()) {
                        // center is the middle of the pivot's horizontal run, on the pivot's row.
                        Point2 center = new Point2(spanStart + (spanWidth / 2), pivot.getY());
                        ObjectList visited = new ObjectList();
                        boolean queued = false;
                        // Each pass takes the nearest unvisited candidate to the pivot and to the
                        // center. Known points are marked visited, and new ones go to staging. The
                        // loop stops after the first pass that stages a point, so each pivot adds
                        // at most two points.
                        while (visited.size() < scanPoints.size()) {
                            queued = false;
                            Point2 big = PointHelper.nextNeighbor(pivot, scanPoints, visited);
                            if (objectList7.containsItem(big) || staging.containsItem(big)) {
                                visited.addItem(big);
                            } else {
                                staging.addItem(big);
                                queued = true;
                            }
                            Point2 small = PointHelper.nextNeighbor(center, scanPoints, visited);
                            if (objectList7.containsItem(small) || staging.containsItem(small)) {
                                visited.addItem(small);
                            } else {
                                staging.addItem(small);
                                queued = true;
                            }
                            if (queued) {
                                break;
                            }
                        }
                    }
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // An empty staging list with a non-empty ring means the search moves one ring outward.
            // Otherwise whatever was staged is committed, and an empty ring ends the search with
            // nothing added.
            if (staging.isEmpty() && !ring.isEmpty()) {
                scanDepth++;
            } else {
                objectList7.addRange(staging);
                return;
            }
        }
    }

    /**
     * Walks each column of the horizontal run, finds the vertical middle of that column's run, and
     * keeps the middles that pass addSpanPoint.
     */
    private static ObjectList<Point2> scanSpans(int[] buffer, int width, int height, int cannyThreshold, int spanStart, int spanWidth, Point2 pivot, int scanThresholdPercent) {
        ObjectList out = new ObjectList();
        ObjectList collected = new ObjectList();
        ObjectList centers = new ObjectList();
        // Example: width 200 and 5 percent give 10, so minHalf is 5.
        int minHalf = ValueConverter.doubleToInt(((width * scanThresholdPercent) / 100.0)) / 2;
        for (int i = spanStart; i < spanStart + spanWidth; i++) {
            Point2 probe = new Point2(i, pivot.getY());
            int[] heightStartBuf = {0};
            int[] heightSpanBuf = {0};
            int heightStart = 0;
            int heightSpan = 0;
            boolean found = measureVerticalRun(probe, buffer, width, height, cannyThreshold, scanThresholdPercent, heightStartBuf, heightSpanBuf);
            heightStart = heightStartBuf[0];
            heightSpan = heightSpanBuf[0];
            if (found) {
                // The center keeps the probe's X and takes the middle of its vertical run as Y.
                centers.addItem(new Point2(probe.getX(), heightStart + (heightSpan / 2)));
            }
        }
        Iterator<Point2> it = centers.iterator();
        try {
            while (it.hasNext()) {
                Point2 c = it.next();
                addSpanPoint(buffer, width, height, cannyThreshold, c.getX(), c.getY(), minHalf, scanThresholdPercent, collected);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (!collected.isEmpty()) {
            out.addRange(collected);
        }
        return out;
    }

    /**
     * Adds the point only when its own horizontal run reaches at least minHalf pixels on both
     * sides. For percentages above 2 it must also pass the diagonal test.
     */
    private static void addSpanPoint(int[] buffer, int width, int height, int cannyThreshold, int px, int py, int minHalf, int scanThresholdPercent, ObjectList<Point2> objectList) {
        Point2 candidate = new Point2(px, py);
        int[] spanStartBuf = {0};
        int[] spanWidthBuf = {0};
        int spanStart = 0;
        int spanWidth = 0;
        boolean found = measureHorizontalRun(candidate, buffer, width, cannyThreshold, scanThresholdPercent, spanStartBuf, spanWidthBuf);
        spanStart = spanStartBuf[0];
        spanWidth = spanWidthBuf[0];
        if (found) {
            // The run end spanStart + spanWidth is exclusive. Example: run 38..58, minHalf 5, px
            // 50 gives 12 and 9, so the point is balanced.
            boolean balanced = (px - spanStart >= minHalf) && (((spanStart + spanWidth) - px) >= minHalf);
            if (balanced) {
                // The diagonal test uses half the percentage with integer division, so 5 becomes
                // 2. Percentages of 2 or less skip it.
                if (scanThresholdPercent > 2) {
                    if (hasDiagonalNeighbors(candidate, buffer, width, height, cannyThreshold, scanThresholdPercent / 2)) {
                        objectList.addItem(candidate);
                    }
                } else {
                    objectList.addItem(candidate);
                }
            }
        }
    }

    /**
     * Counts matching-free pixels outward from the point on its row, stopping each side at the
     * first grey-value pixel or the border. The outputs stay -1 unless both sides are long enough.
     */
    private static boolean measureHorizontalRun(Point2 pt, int[] buffer, int width, int cannyThreshold, int scanThresholdPercent, int[] startOut, int[] spanOut) {
        startOut[0] = -1;
        spanOut[0] = -1;
        int left = 0;
        int right = 0;
        boolean leftActive = true;
        boolean rightActive = true;
        // The minimum reach truncates to an int. A percentage that gives 0 lets every point pass.
        int minReach = ValueConverter.doubleToInt(((width * scanThresholdPercent) / 100.0));
        int bx = pt.getX();
        int by = pt.getY();
        int step = 1;
        // The point's own pixel is never checked; step 1 starts at its immediate neighbours.
        while ((bx + step < width || bx - step >= 0) && (leftActive || rightActive)) {
            if (leftActive) {
                if (bx - step < 0) {
                    leftActive = false;
                } else if (buffer[(by * width) + (bx - step)] == cannyThreshold) {
                    leftActive = false;
                } else {
                    left++;
                }
            }
            if (rightActive) {
                if (bx + step >= width) {
                    rightActive = false;
                } else if (buffer[(by * width) + (bx + step)] == cannyThreshold) {
                    rightActive = false;
                } else {
                    right++;
                }
            }
            step++;
        }
        boolean ok = (left >= minReach) && (right >= minReach);
        if (ok) {
            // Example: x 50 with left 12 and right 8 gives start 38 and span 21, covering columns
            // 38 to 58.
            startOut[0] = pt.getX() - left;
            spanOut[0] = (1 + left) + right;
        }
        return ok;
    }

    /**
     * Vertical mirror of measureHorizontalRun, using height for the minimum reach and stepping
     * through whole rows of the buffer.
     */
    private static boolean measureVerticalRun(Point2 pt, int[] buffer, int width, int height, int cannyThreshold, int scanThresholdPercent, int[] startOut, int[] spanOut) {
        startOut[0] = -1;
        spanOut[0] = -1;
        int top = 0;
        int bot = 0;
        boolean topActive = true;
        boolean botActive = true;
        int minReach = ValueConverter.doubleToInt(((height * scanThresholdPercent) / 100.0));
        int by = pt.getY();
        int bx = pt.getX();
        int step = 1;
        while ((by + step < height || by - step >= 0) && (topActive || botActive)) {
            if (topActive) {
                if (by - step < 0) {
                    topActive = false;
                } else if (buffer[((by - step) * width) + bx] == cannyThreshold) {
                    topActive = false;
                } else {
                    top++;
                }
            }
            if (botActive) {
                if (by + step >= height) {
                    botActive = false;
                } else if (buffer[((by + step) * width) + bx] == cannyThreshold) {
                    botActive = false;
                } else {
                    bot++;
                }
            }
            step++;
        }
        boolean ok = (top >= minReach) && (bot >= minReach);
        if (ok) {
            startOut[0] = pt.getY() - top;
            spanOut[0] = (1 + top) + bot;
        }
        return ok;
    }

    // True when all four diagonal runs reach the required length.
    private static boolean hasDiagonalNeighbors(Point2 pt, int[] buffer, int width, int height, int cannyThreshold, int scanThresholdPercent) {
        // The required length is the larger of the height and width shares. Example: height 100,
        // width 200, 5 percent gives max(5, 10) = 10. The counter ne tracks up-left, nw up-right,
        // swc down-left and sw down-right.
        int medh = MathUtils.max(ValueConverter.doubleToInt(((height * scanThresholdPercent) / 100.0)), ValueConverter.doubleToInt(((width * scanThresholdPercent) / 100.0)));
        int ne = 0;
        int nw = 0;
        int swc = 0;
        int sw = 0;
        boolean neActive = true;
        boolean nwActive = true;
        boolean swActive = true;
        boolean swcActive = true;
        int by = pt.getY();
        int bx = pt.getX();
        int step = 1;
        // Each diagonal stops at its first grey-value pixel or when either coordinate leaves the
        // image.
        while ((by + step < height || by - step >= 0 || bx + step < width || bx - step >= 0) && (neActive || nwActive || swActive || swcActive)) {
            if (neActive) {
                if (by - step < 0 || bx - step < 0) {
                    neActive = false;
                } else if (buffer[((by - step) * width) + (bx - step)] == cannyThreshold) {
                    neActive = false;
                } else {
                    ne++;
                }
            }
            if (nwActive) {
                if (by - step < 0 || bx + step >= width) {
                    nwActive = false;
                } else if (buffer[((by - step) * width) + (bx + step)] == cannyThreshold) {
                    nwActive = false;
                } else {
                    nw++;
                }
            }
            if (swActive) {
                if (by + step >= height || bx - step < 0) {
                    swActive = false;
                } else if (buffer[((by + step) * width) + (bx - step)] == cannyThreshold) {
                    swActive = false;
                } else {
                    swc++;
                }
            }
            if (swcActive) {
                if (by + step >= height || bx + step >= width) {
                    swcActive = false;
                } else if (buffer[((by + step) * width) + (bx + step)] == cannyThreshold) {
                    swcActive = false;
                } else {
                    sw++;
                }
            }
            step++;
        }
        boolean ok = (ne >= medh) && (sw >= medh) && (swc >= medh) && (nw >= medh);
        return ok;
    }

    /**
     * Unlike measureHorizontalRun, each side stops after maxStep pixels and nothing is reported
     * back except pass or fail.
     */
    private static boolean hasHorizontalEdge(Point2 pt, int[] buffer, int width, int cannyThreshold, int scanThresholdPercent) {
        int left = 0;
        int right = 0;
        boolean leftActive = true;
        boolean rightActive = true;
        int bx = pt.getX();
        int by = pt.getY();
        int step = 1;
        // A maxStep of 0 skips the loop, and both sides pass because 0 >= 0.
        int maxStep = ValueConverter.doubleToInt(((width * scanThresholdPercent) / 100.0));
        while ((bx + step < width || bx - step >= 0) && step <= maxStep && (leftActive || rightActive)) {
            if (leftActive) {
                if (bx - step < 0) {
                    leftActive = false;
                } else if (buffer[(by * width) + (bx - step)] == cannyThreshold) {
                    leftActive = false;
                } else {
                    left++;
                }
            }
            if (rightActive) {
                if (bx + step >= width) {
                    rightActive = false;
                } else if (buffer[(by * width) + (bx + step)] == cannyThreshold) {
                    rightActive = false;
                } else {
                    right++;
                }
            }
            step++;
        }
        // The left side also passes when its run reaches column 0, even if it is shorter than
        // maxStep.
        boolean result = (left >= maxStep || (bx - left <= 0)) && (right >= maxStep || (bx + right >= width));
        return result;
    }

    /**
     * Vertical mirror of hasHorizontalEdge, bounded by the height share.
     */
    private static boolean hasVerticalEdge(Point2 pt, int[] buffer, int width, int height, int cannyThreshold, int scanThresholdPercent) {
        int top = 0;
        int bot = 0;
        boolean topActive = true;
        boolean botActive = true;
        int by = pt.getY();
        int bx = pt.getX();
        int step = 1;
        int maxStep = ValueConverter.doubleToInt(((height * scanThresholdPercent) / 100.0));
        while ((by + step < height || by - step >= 0) && step <= maxStep && (topActive || botActive)) {
            if (topActive) {
                if (by - step < 0) {
                    topActive = false;
                } else if (buffer[((by - step) * width) + bx] == cannyThreshold) {
                    topActive = false;
                } else {
                    top++;
                }
            }
            if (botActive) {
                if (by + step >= height) {
                    botActive = false;
                } else if (buffer[((by + step) * width) + bx] == cannyThreshold) {
                    botActive = false;
                } else {
                    bot++;
                }
            }
            step++;
        }
        // The top side also passes when its run reaches row 0, even if it is shorter than maxStep.
        boolean result = (top >= maxStep || (by - top <= 0)) && (bot >= maxStep || (by + bot >= height));
        return result;
    }
}
