package com.belvovio.metadata.internal.imaging.internal.contour;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;
import java.util.List;

/**
 * Brightness here is always the low (blue) byte of an ARGB value.
 */
public final class EdgeSegmentFilter {
    /**
     * Finds the maximum value of the lowest (blue) byte in the passed buffer.
     * The method considers input buffer (darkPixels parameter) to contain ARGB color values.
     * @param darkPixels Buffer containing ARGB values.
     * @return Maximum brightness value.
     */
    public static int minimum(int[] darkPixels) {
        // Starts at 0, so an empty buffer yields 0.
        int darkness = 0;

        for (int color : darkPixels) {
            darkness = MathUtils.max(darkness, color & 0xFF);
            // 255 is the byte maximum; no later pixel can raise it.
            if (darkness == 255) {
                break;
            }
        }

        return darkness;
    }

    /**
     * Calculates the proportionality of pixel counts for each column over columns.
     * @remarks The method get a pixel row counts for each columns of the <paramref name="regionBounds"/> for computing probability of edge location for a column.
     * @param image The image.
     * @param regionBounds The region bounds.
     * @param portionOfHeight Which part of image to consider.
     * @param minBrightness The minimal brightness of a significant pixel.
     * @param percents Scaled percents of particular bright pixels calculated for image columns.
     */
    public static void calculatePixelCountPercentsForEachColumn(ImageSource image, Rectangle2 regionBounds, double portionOfHeight, int minBrightness, int[][] indexes, int[][] endIndexes, int[][] percents) {
        //Get the problem area from the input buffer
        columnCounts(image, regionBounds.Clone(), minBrightness, portionOfHeight, indexes, endIndexes);

        int total = 0;
        int number = 0;

        //Count columns in which we found nonzero pixels
        for (int i = 0; i < indexes[0].length; i++) {
            // Only columns with at least one bright pixel count toward the average.
            if (indexes[0][i] > 0) {
                //Get the number of address of columns contain nozero pixels
                number++;
                //Get the summary number of all problem pixels on the whole image surface area
                total += indexes[0][i];
            }
        }

        double probabilityOfForegroundInsideColumn;

        //Calculate the average pixel count over the nonempty columns
        if (number != 0) {
            probabilityOfForegroundInsideColumn = (double) total / number;
        }
        else {
            // With no bright column, NaN flows into every percent value passed to doubleToInt.
            probabilityOfForegroundInsideColumn = Double.NaN;
        }

        percents[0] = new int[indexes[0].length];
        for (int i = 0; i < percents[0].length; i++) {
            // Percent below the average. For example, average 8 and column count 6 give
            // (8-6)/8*100 = 25. An empty column gives 100, and a column above average goes
            // negative.
            percents[0][i] = ValueConverter.doubleToInt((probabilityOfForegroundInsideColumn - indexes[0][i]) / probabilityOfForegroundInsideColumn * 100.0);
        }
    }

    public static void columnCounts(ImageSource image, Rectangle2 bounds, int brightness, double partOfHeight, int[][] indexes, int[][] endIndexes) {
        // Only the top partOfHeight share of the bounds is read. For example, height 200 with 0.25
        // reads 50 rows starting at bounds.Y.
        Rectangle2 rect = new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), ValueConverter.doubleToInt(bounds.getHeight() * partOfHeight));
        int w = rect.getWidth();
        int h = rect.getHeight();

        // New arrays on every call, one slot per column, returned through the single-element
        // holders.
        indexes[0] = new int[w];
        endIndexes[0] = new int[w];

        int[] pixels = image.loadArgb32Pixels(rect);

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int curBr = pixels[y * w + x] & 0xFF;
                // Strictly brighter than the threshold; equal pixels are not counted.
                if (curBr > brightness) {
                    //Count the bright pixels of each column and sum their brightness.
                    indexes[0][x]++;
                    endIndexes[0][x] += curBr;
                }
            }
        }
    }

    /**
     * Traces contour edges on image.
     * @param bandEdges Buffer to store segment edges.
     * @param region Region bounds.
     * @param excess Pixels of the region.
     * @param minSegSize Maximal brightness of a traced pixel.
     * @param beginRow Initial step away from the center column.
     * @param beginCol Center column to trace from.
     * @param endCol Step at which tracing stops.
     * @param endRow Row to trace along.
     */
    public static void traceEdges(List<Point2> bandEdges, Rectangle2 region, int[] excess, int minSegSize, int beginRow, int beginCol, int endCol, int endRow) {
        // Traces without the neighbor check.
        traceEdgesInto(GenericList.fromJava(bandEdges), region, excess, minSegSize, beginRow, beginCol, endCol, endRow, false);
    }

    /**
     * Traces contour edges on image.
     * @param bandEdges Buffer to store segment edges.
     * @param region Region bounds.
     * @param excess Pixels of the region.
     * @param minSegSize Maximal brightness of a traced pixel.
     * @param beginRow Initial step away from the center column.
     * @param beginCol Center column to trace from.
     * @param endCol Step at which tracing stops.
     * @param endRow Row to trace along.
     */
    public static void traceEdgesInto(GenericList<Point2> bandEdges, Rectangle2 region, int[] excess, int minSegSize, int beginRow, int beginCol, int endCol, int endRow, boolean checkNeighbors) {
        // A null buffer gets a local list, so the traced points do not reach the caller.
        if (bandEdges == null) {
            bandEdges = new GenericList<Point2>();
        }

        int height = region.getHeight();
        int width = region.getWidth();
        int by = region.getY();
        int bx = region.getX();
        boolean onLeftDone = false;
        boolean onRightDone = false;
        // Neighbor search radius is 2 percent of the region height; for example, 150 rows give 3.
        int neighborRadius = ValueConverter.doubleToInt(height * 0.02);
        GenericList<Point2> onLeftPoints = new GenericList<Point2>();
        GenericList<Point2> onRightPoints = new GenericList<Point2>();

        while (!onLeftDone || !onRightDone) {
            // beginRow is the step away from beginCol. It is advanced before use, so the first
            // probe is one step out. The stop test is equality, so it must start below endCol.
            beginRow++;

            // Reaching the limit discards the points of any side still open. A side keeps its
            // points only if it met a bright pixel first.
            if (beginRow == endCol) {
                if (!onLeftDone) {
                    onLeftPoints.clear();
                }
                if (!onRightDone) {
                    onRightPoints.clear();
                }
                onLeftDone = true;
                onRightDone = true;
                continue;
            }

            if (!onLeftDone) {
                int curX = beginCol - beginRow;
                // excess is indexed relative to the region origin, so curX and endRow must lie
                // inside the region.
                int dark = excess[(endRow - by) * width + (curX - bx)] & 0xFF;
                boolean neighborIsLight = false;

                if (checkNeighbors) {
                    neighborIsLight = hasBrightNeighbor(curX, endRow, region.Clone(), excess, minSegSize, neighborRadius);
                }

                // A side stops at the first pixel brighter than minSegSize, or one with a bright
                // vertical neighbor. That pixel itself is not recorded.
                if (dark > minSegSize || neighborIsLight) {
                    onLeftDone = true;
                }
                else {
                    onLeftPoints.addItem(new Point2(curX, endRow));
                }
            }

            if (!onRightDone) {
                int curX = beginCol + beginRow;
                int dark = excess[(endRow - by) * width + (curX - bx)] & 0xFF;
                boolean neighborIsLight = false;

                if (checkNeighbors) {
                    neighborIsLight = hasBrightNeighbor(curX, endRow, region.Clone(), excess, minSegSize, neighborRadius);
                }

                if (dark > minSegSize || neighborIsLight) {
                    onRightDone = true;
                }
                else {
                    onRightPoints.addItem(new Point2(curX, endRow));
                }
            }
        }

        // Left points come first, ordered outward from beginCol, then right points.
        bandEdges.addRange(onLeftPoints);
        bandEdges.addRange(onRightPoints);
    }

    /**
     * Collects the locations of the pixels of each region whose brightness reaches
     * the given percentage of the region's maximal brightness.
     * @param image The image.
     * @param asList The region bounds.
     * @param minSegmentSize Percentage of the maximal brightness.
     * @param foundEdges Receives the found locations.
     */
    public static void collectRegionEdges(ImageSource image, GenericList<Rectangle2> asList, int minSegmentSize, GenericList<Point2> foundEdges) {
        if (minSegmentSize < 1) {
            // Use at least one percent
            minSegmentSize = 1;
        }

        Iterator<Rectangle2> iterator = asList.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 bounds = iterator.next();
                int[] pixels = image.loadArgb32Pixels(bounds);
                int minDark = minimum(pixels);
                // Threshold is minSegmentSize percent of the region's brightest blue value; for
                // example, 200 at 40 percent gives 80. A region whose maximum is 0 gets threshold
                // 0 and yields every pixel.
                Point2[] items = collectPoints(pixels, ValueConverter.doubleToInt(minDark * minSegmentSize / 100.0), bounds);
                foundEdges.addRange(items);
            }
        } finally {
            // Release the iterator if it holds resources
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private EdgeSegmentFilter() {
    }

    /**
     * Checks up to metric2 rows above and below row metric1 in column x, clamped to the region.
     * Returns true at the first pixel brighter than beginBrightness; a metric2 of 0 always gives
     * false.
     */
    private static boolean hasBrightNeighbor(int x, int metric1, Rectangle2 region, int[] buffer, int beginBrightness, int metric2) {
        boolean neighborHasBrightPixel = false;
        int beginRow = region.getY();
        int beginCol = region.getX();
        int bandWidth = region.getWidth();
        int absBeginRow = region.getTop();
        int absEndRow = region.getBottom();
        int endBrightness = beginBrightness;

        for (int step = 1; step <= metric2; step++) {
            int curRow = metric1 - step;
            int newRow = metric1 + step;

            if (curRow < absBeginRow) {
                curRow = absBeginRow;
            }

            // getBottom is one past the last row, hence the minus one.
            if (newRow > absEndRow - 1) {
                newRow = absEndRow - 1;
            }

            int currentIndex = (curRow - beginRow) * bandWidth + (x - beginCol);
            int newIndex = (newRow - beginRow) * bandWidth + (x - beginCol);
            int br = buffer[currentIndex] & 0xFF;
            int br2 = buffer[newIndex] & 0xFF;
            if (br > endBrightness || br2 > endBrightness) {
                neighborHasBrightPixel = true;
                break;
            }
        }

        return neighborHasBrightPixel;
    }

    /**
     * Pixels equal to the threshold are included. Locations are returned in absolute coordinates
     * by adding the bounds origin.
     */
    private static Point2[] collectPoints(int[] pixels, int foregndColor, Rectangle2 bounds) {
        GenericList<Point2> regionEdges = new GenericList<Point2>();

        int left = bounds.getX();
        int top = bounds.getY();
        int width = bounds.getWidth();
        int height = bounds.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[(y * width) + x] & 0xFF;
                if (p >= foregndColor) {
                    regionEdges.addItem(new Point2(x + left, y + top));
                }
            }
        }

        return (Point2[]) regionEdges.toArray(new Point2[0]);
    }
}
