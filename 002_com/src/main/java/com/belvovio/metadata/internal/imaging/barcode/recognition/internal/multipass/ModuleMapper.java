/*
 * Locates the row and column grid of a square 2D code inside a bitmap and samples one value per
 * cell. traceRegion and buildMask take thin strips from the image, find dark and light runs along
 * them, and merge or split those runs against row and column profiles to get cell intervals.
 * isValidPath checks the intervals, and when they fail, evenly spaced profile peaks from
 * suppressPeaks are tried instead. buildGrid turns row and column intervals into cell rectangles
 * that ColorMetric.fillCells samples. renderTile instead lays an ideal module grid from
 * QrMatrixBuilder over an image resampled at 7 pixels per module. All members are static and share
 * no state, since each call builds its own lists and arrays.
 */
package com.belvovio.metadata.internal.imaging.barcode.recognition.internal.multipass;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.grid.ColorMetric;
import com.belvovio.metadata.internal.grid.Detector;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.matrix.BitMatrix;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.matrix.CellGrid;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.matrix.ModuleGrid;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.ranges.Segment;
import com.belvovio.metadata.internal.strokes.QrMatrixBuilder;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.warp.Frame;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.Histogram;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.warp.Line;

import java.util.ArrayList;
import java.util.List;

class ModuleMapper {
    /**
     * Returns one value per cell for a version by format grid, where mo is the module size in
     * pixels of the resampled image.
     */
    public static BitMatrix traceRegion(Frame frame, BitMatrix image, int version, int format, int mo, boolean useEquilibration) {
        // Binarizing before any strip is cut means every run and profile below comes from the same
        // two-level image.
        BitMatrix bitMatrix = BitmapUtils.binarize(ImageOps.resampleImage(frame, image, version, format, mo, useEquilibration), 0.05f, mo * 8);
        BitMatrix cropTop = cropTop(bitMatrix, mo);
        // cropBottom takes a strip along the left edge and rotates it, so its runs measure rows,
        // while cropTop's runs measure columns.
        BitMatrix cropBottom = cropBottom(bitMatrix, mo);
        List<ByteOps.Point2> topRuns = findRuns(cropTop, mo / 2);
        List<ByteOps.Point2> bottomRuns = findRuns(cropBottom, mo / 2);
        int[] rowProfile = Histogram.rowProfile(bitMatrix);
        int[] columnProfile = Histogram.columnProfile(bitMatrix);
        // Column runs are paired with the column profile and row runs with the row profile, so
        // long runs are split at peaks along the same axis.
        PointList<ByteOps.Point2> columnRuns = mergeRuns(topRuns, columnProfile, mo);
        PointList<Segment> rowIntervals = toIntervals(mergeRuns(bottomRuns, rowProfile, mo), mo);
        PointList<Segment> columnIntervals = toIntervals(columnRuns, mo);
        PointList<Segment> rows = rowIntervals;
        PointList<Segment> columns = columnIntervals;
        if (!isValidPath(rows, columns, version, format, mo)) {
            // The fallback ignores the strips and places one interval per module step along each
            // full profile.
            int[] rowPeaks = suppressPeaks(rowProfile, mo, mo / 2);
            int[] columnPeaks = suppressPeaks(columnProfile, mo, mo / 2);
            rows = toRuns(rowPeaks, mo);
            columns = toRuns(columnPeaks, mo);
            // Fall back to the run-based intervals when the peak-based ones are not better
            if (!isValidPath(rows, columns, version, format, mo)) {
                rows = rowIntervals;
                columns = columnIntervals;
            }
        }
        // The grid is version cells wide and format cells tall, with row intervals indexed by y
        // and column intervals by x.
        return ColorMetric.fillCells(buildGrid(version, format, rows, columns), bitMatrix, 1);
    }

    /**
     * Measures the grid from two bands inside the image rather than from its edges, and returns
     * the cell rectangles without sampling them, or null.
     */
    public static CellGrid buildMask(BitMatrix bitMatrix, int version, int format, int mo) {
        // The bands start five and a half modules in from the top and left edges and are two
        // modules thick.
        BitMatrix cropLeft = cropLeft(bitMatrix, mo);
        BitMatrix cropRight = cropRight(bitMatrix, mo);
        List<ByteOps.Point2> leftRuns = findRuns(cropLeft, (mo / 2) + 1);
        List<ByteOps.Point2> rightRuns = findRuns(cropRight, (mo / 2) + 1);
        int[] rowProfile = Histogram.rowProfile(bitMatrix);
        int[] columnProfile = Histogram.columnProfile(bitMatrix);
        PointList<ByteOps.Point2> columnRuns = mergeRuns(leftRuns, columnProfile, mo);
        PointList<Segment> rowIntervals = toIntervals(mergeRuns(rightRuns, rowProfile, mo), mo);
        PointList<Segment> columnIntervals = toIntervals(columnRuns, mo);
        // Unlike traceRegion, the peak-based intervals replace the run-based ones without being
        // checked again.
        if (!isValidPath(rowIntervals, columnIntervals, version, format, mo)) {
            int[] rowPeaks = suppressPeaks(rowProfile, mo, mo / 2);
            int[] columnPeaks = suppressPeaks(columnProfile, mo, mo / 2);
            PointList<Segment> runs = toRuns(rowPeaks, mo);
            PointList<Segment> runs2 = toRuns(columnPeaks, mo);
            rowIntervals = runs;
            columnIntervals = runs2;
        }
        // One surplus trailing interval is dropped so an extra partial cell at the far edge cannot
        // push the count past the expected size.
        if (rowIntervals.size() == version + 1) {
            rowIntervals.removeAt(rowIntervals.size() - 1);
        }
        if (columnIntervals.size() == format + 1) {
            columnIntervals.removeAt(columnIntervals.size() - 1);
        }
        // An invalid grid only yields null when version is at most the third entry of
        // QrTables.moduleCounts. Larger grids are built even when the check fails.
        if (!isValidPath(rowIntervals, columnIntervals, version, format, mo) && version <= QrTables.moduleCounts[2]) {
            return null;
        }
        return buildGrid(version, format, rowIntervals, columnIntervals);
    }

    /**
     * Skips the strip-based runs and uses only peak spacing. The grid is measured on bitMatrix2
     * and sampled from bitMatrix, so both must share one coordinate system.
     */
    public static BitMatrix refineTrace(BitMatrix bitMatrix, BitMatrix bitMatrix2, int version, int format, int mo) {
        int[] rowProfile = Histogram.rowProfile(bitMatrix2);
        return ColorMetric.fillCells(buildGrid(version, format, toRuns(suppressPeaks(rowProfile, mo, mo / 2), mo), toRuns(suppressPeaks(Histogram.columnProfile(bitMatrix2), mo, mo / 2), mo)), bitMatrix, 1);
    }

    public static BitMatrix renderTile(Quad quad, Quad.Mode mode, BitMatrix image) {
        Frame frame = new Frame(quad.topLeft, quad.topRight, quad.bottomRight, quad.bottomLeft);
        // mode.kind counts from 1, so kind 1 reads the first entry of the module-count table.
        int version = QrTables.moduleCounts[mode.kind - 1];

        // The frame is adjusted before resampling, and the resampled image uses exactly 7 pixels
        // per module so the ideal matrix built at 7.0 lines up with it.
        Frame scaledFrame = scaleFrame(frame, image, mode.kind, 7);
        BitMatrix image2 = ImageOps.resampleImage(scaledFrame, image, version, version, 7, true);

        ModuleGrid moduleGrid = QrMatrixBuilder.createMatrix(mode.kind, 7.0d);
        QrMatrixBuilder.applyMaskAndCorrections(moduleGrid, image2, mode.kind, 7.0d, 1, 2);

        // The ideal module layout is scaled from 7 pixels per module to the resampled image's size
        // before each cell is sampled.
        return ColorMetric.fillCells(ColorMetric.scaleTo(Detector.toCells(moduleGrid), 7.0d, new Size(image2.width, image2.height)), image2, 1);
    }

    /**
     * Builds a module grid from the frame and fits lines through the end points of its
     * second-to-last row and column, using the frame's top and bottom angles. It returns a copy of
     * the frame, so the caller's frame is not modified here.
     */
    private static Frame scaleFrame(Frame frame, BitMatrix image, int version, int mo) {
        ModuleGrid buildMatrix = QrMatrixBuilder.buildMatrix(frame, image, version, mo);

        Line rowSegment = QrMatrixBuilder.getRowSegment(buildMatrix, buildMatrix.height - 2);
        Line columnSegment = QrMatrixBuilder.getColumnSegment(buildMatrix, buildMatrix.width - 2);

        Line fitLine = Geometry.fitLine(rowSegment.endPoint(), frame.topAngle);
        Line fitLine2 = Geometry.fitLine(columnSegment.endPoint(), frame.bottomAngle);

        Frame frame2 = new Frame(frame);
        Geometry.extend(fitLine, fitLine2).flip().shift(frame2.shift);

        return frame2;
    }

    // Marks one peak per module step; the strongest nearby position is used only when it clearly stands out
    private static int[] suppressPeaks(int[] profile, int moduleSize, int half) {
        int[] out = new int[profile.length];
        // Index 0 is always marked, so any run list built from this output starts at position 0.
        out[0] = 255;
        int center2 = moduleSize - 1;
        // Window centres start at moduleSize - 1 and advance by one module step. The loop stops
        // once a full window of half on each side would pass the end of the profile.
        while (center2 + half < profile.length) {
            int maxV = Integer.MAX_VALUE;
            int bestIdx = -1;
            int bestVal = 0;
            for (int i = -half; i <= half; i++) {
                int u = center2 + i;
                if (u >= 0 && profile.length > u) {
                    int v = profile[center2 + i];
                    // With <=, ties for the highest value go to the later index in the window. The
                    // variable maxV actually tracks the window minimum.
                    if (bestVal <= v) {
                        bestVal = v;
                        bestIdx = u;
                    }
                    if (v < maxV) {
                        maxV = v;
                    }
                }
            }
            if (bestIdx >= 0) {
                // For example, with moduleSize 8 and half 4, the first window covers 3 to 11
                // around 7. If its minimum is 10 and its maximum is 30 at index 9, then 20 < 30,
                // so 9 is marked and the next centre is 17. If the maximum were only 18, index 7
                // would be marked and the next centre would be 15.
                if (maxV * 2 < bestVal) {
                    center2 = bestIdx;
                    out[center2] = 255;
                } else {
                    out[center2] = 255;
                }
                center2 += moduleSize;
            } else {
                return out;
            }
        }
        return out;
    }

    /**
     * Each nonzero entry opens a segment that runs up to the next nonzero entry, or to the end of
     * the array for the last one.
     */
    private static PointList<Segment> toRuns(int[] values, int moduleSize) {
        PointList<Segment> runs = new PointList<>();
        Segment last = null;
        for (int i = 0; i < values.length; i++) {
            if (0 != values[i]) {
                if (null != last) {
                    last.length = i - last.start;
                }
                last = new Segment(i, 0);
                runs.add(last);
            }
        }
        if (null != last) {
            last.length = values.length - last.start;
        }
        int half = moduleSize / 2;
        if (0 < runs.size()) {
            Segment first = runs.get(0);
            // A first mark more than half a module from 0 gets a covering segment inserted before
            // it.
            if (half < first.start) {
                runs.insert(0, new Segment(0, first.start + 1));
            }
        }
        for (int i2 = 0; i2 < runs.size(); i2++) {
            Segment seg = runs.get(i2);
            // Lengths are capped at moduleSize + 1. For example, marks at 0, 7 and 15 in a 20-long
            // array with moduleSize 8 give (0,7), (7,8) and (15,5), and none reaches the cap of 9.
            if (moduleSize + 1 < seg.length) {
                seg.length = moduleSize + 1;
            }
        }
        return runs;
    }

    private static CellGrid buildGrid(int width, int height, PointList<Segment> xs, PointList<Segment> ys) {
        CellGrid g = new CellGrid(width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Cells beyond the supplied interval counts are left as created, so short lists
                // give a partly filled grid rather than an exception.
                if (xs.size() > y && ys.size() > x) {
                    Segment row = xs.get(y);
                    Segment column = ys.get(x);
                    g.set(x, y, new IntRect(column.start, row.start, column.length, row.length));
                }
            }
        }
        return g;
    }

    private static BitMatrix cropLeft(BitMatrix image, int moduleSize) {
        // With moduleSize 8, the band spans rows 44 to 59, and its edges are then searched around
        // row 7 of that band with a range of 5 to 12 rows.
        return cropToRange(ImageOps.cropImage(image, new IntRect(0, (moduleSize * 5) + (moduleSize / 2), image.width, moduleSize * 2)), moduleSize, moduleSize - 1, moduleSize + (moduleSize / 2), (moduleSize / 2) + 1);
    }

    private static BitMatrix cropRight(BitMatrix image, int moduleSize) {
        return cropToRange(ImageOps.rotateRight(ImageOps.cropImage(image, new IntRect((moduleSize * 5) + ((int) (((double) moduleSize) / 2.0d)), 0, moduleSize * 2, image.height))), moduleSize, moduleSize - 1, moduleSize + ((int) (((double) moduleSize) / 2.0d)), (moduleSize / 2) + 1);
    }

    // Crops the rows between the strongest profile peaks on both sides of start, or a module around start if that range is implausible
    private static BitMatrix cropToRange(BitMatrix image, int moduleSize, int start, int maxRange, int minRange) {
        int[] rowProfile = Histogram.rowProfile(image);
        int center = start;
        for (int i6 = start; 0 <= i6; i6--) {
            if (rowProfile[center] < rowProfile[i6]) {
                center = i6;
            }
        }
        // The crop begins one row after the backward peak and ends at the forward peak, so its
        // height is the distance between the two peaks.
        int center2 = center + 1;
        int center3 = start;
        for (int i7 = start; i7 < rowProfile.length; i7++) {
            if (rowProfile[center3] < rowProfile[i7]) {
                center3 = i7;
            }
        }
        int center_range = (center3 - center2) + 1;
        // For example, in cropTop with moduleSize 8 (start 5, range 5 to 9): peaks at 1 and 9 crop
        // rows 2 to 9. If the forward peak were at 5, the range would be 4, so the crop falls back
        // to rows 1 to 9.
        if (maxRange < center_range || center_range < minRange) {
            center2 = start - (moduleSize / 2);
            center_range = ((start + (moduleSize / 2)) - center2) + 1;
        }
        return ImageOps.cropImage(image, new IntRect(0, center2, image.width, center_range));
    }

    /**
     * Classifies each column of the strip as dark or light and returns runs of equal class. Short
     * runs at either end are folded into their neighbour.
     */
    private static List<ByteOps.Point2> findRuns(BitMatrix image, int minLen) {
        new ArrayList<>().add(new ByteOps.Point2((byte) 0, image.width, 0));
        byte[] counts = new byte[image.width];
        byte[] d = image.data;
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                // Only pixels equal to 0 count as dark.
                if (0 == (d[(image.width * y) + x] & 255)) {
                    counts[x] = (byte)(counts[x] + 1);
                }
            }
        }
        int half = image.height / 2;
        for (int x2 = 0; x2 < counts.length; x2++) {
            // A column is dark, coded 0, when at least half of its pixels are dark; otherwise it
            // is coded -1.
            if (half <= (counts[x2] & 255)) {
                counts[x2] = (byte)(0);
            } else {
                counts[x2] = (byte)(-1);
            }
        }
        List<ByteOps.Point2> ranges = ByteOps.collectRuns(ByteOps.toIntArray(counts), minLen, false);
        if (0 < ranges.size()) {
            // For example, with minLen 4, a leading run (0,3) followed by (3,9) becomes one run
            // starting at 0 with length 12. The trailing check then looks at whatever list
            // remains.
            if (ranges.get(0).length <= minLen && 1 < ranges.size()) {
                ranges.get(1).length += ranges.get(0).length;
                ranges.get(1).start = ranges.get(0).start;
                ranges.remove(0);
            }
            if (ranges.get(ranges.size() - 1).length <= minLen && 1 < ranges.size()) {
                ByteOps.Point2 t = ranges.get(ranges.size() - 2);
                t.length += ranges.get(ranges.size() - 1).length;
                ranges.remove(ranges.size() - 1);
            }
        }
        return ranges;
    }

    /**
     * Cuts one long run into pieces at module-spaced peaks of values inside that run. Each piece
     * keeps the run's value.
     */
    private static PointList<ByteOps.Point2> splitRun(ByteOps.Point2 run, int[] values, int moduleSize) {
        PointList<ByteOps.Point2> result = new PointList<>();
        int[] copy = new int[run.length];
        // Peaks are searched in a copy of just this run's slice, so positions are local and are
        // shifted back by run.start at the end.
        System.arraycopy(values, run.start, copy, 0, run.length);
        int[] suppressed = suppressPeaks(copy, moduleSize, moduleSize / 2);
        ByteOps.Point2 last = null;
        for (int i = 0; i < suppressed.length; i++) {
            if (0 != suppressed[i]) {
                if (null != last) {
                    last.length = i - last.start;
                }
                last = new ByteOps.Point2(run.value, 0, i);
                result.add(last);
            }
        }
        if (null != last) {
            last.length = suppressed.length - last.start;
        }
        for (int i2 = 0; i2 < result.size(); i2++) {
            ByteOps.Point2 r = result.get(i2);
            r.start += run.start;
        }
        return result;
    }

    private static PointList<ByteOps.Point2> mergeRuns(List<ByteOps.Point2> runs, int[] values, int moduleSize) {
        // A run is long when it is at least one and a half modules plus one pixel, for example 13
        // pixels for moduleSize 8.
        int minRunSize = moduleSize + (moduleSize / 2) + 1;
        PointList<ByteOps.Point2> input = new PointList<>();
        for (int i = 0; i < runs.size(); i++) {
            input.add(new ByteOps.Point2(runs.get(i)));
        }
        int i2 = 0;
        while (i2 < input.size() - 1) {
            ByteOps.Point2 prev = input.get(i2);
            ByteOps.Point2 next = input.get(i2 + 1);
            // Only neighbours that are both long are joined, and the index stays put so a chain of
            // long runs folds into one before splitting.
            if (minRunSize <= prev.length && minRunSize <= next.length) {
                prev.length += next.length;
                input.removeAt(i2 + 1);
            } else {
                i2++;
            }
        }
        PointList<ByteOps.Point2> output = new PointList<>();
        for (int i3 = 0; i3 < input.size(); i3++) {
            ByteOps.Point2 run = input.get(i3);
            // Short runs pass through unchanged, while long ones are replaced by their split
            // pieces.
            if (run.length < minRunSize) {
                output.add(run);
            } else {
                output.addAll(splitRun(run, values, moduleSize));
            }
        }
        return output;
    }

    private static PointList<Segment> toIntervals(List<ByteOps.Point2> runs, int moduleSize) {
        PointList<Segment> intervals = new PointList<>();
        for (int i = 0; i < runs.size(); i++) {
            ByteOps.Point2 run = runs.get(i);
            // Lengths are capped at one pixel more than a module, as in toRuns.
            intervals.add(new Segment(run.start, MathUtil.min(run.length, moduleSize + 1)));
        }
        return intervals;
    }

    /**
     * Accepts intervals only when there are format rows and version columns, and every length lies
     * strictly between half a module and one and a half modules. For moduleSize 8, that means
     * lengths from 5 to 11.
     */
    private static boolean isValidPath(PointList<Segment> rowIntervals, PointList<Segment> columnIntervals, int version, int format, int moduleSize) {
        int maxLen = 0;
        int minLen = Integer.MAX_VALUE;
        boolean valid = true;
        if (rowIntervals.size() != format) {
            valid = false;
        }
        if (columnIntervals.size() != version) {
            valid = false;
        }
        for (int i = 0; i < rowIntervals.size(); i++) {
            maxLen = MathUtil.max(maxLen, rowIntervals.get(i).length);
            minLen = MathUtil.min(minLen, rowIntervals.get(i).length);
        }
        for (int i2 = 0; i2 < columnIntervals.size(); i2++) {
            maxLen = MathUtil.max(maxLen, columnIntervals.get(i2).length);
            minLen = MathUtil.min(minLen, columnIntervals.get(i2).length);
        }
        if (minLen <= moduleSize / 2) {
            valid = false;
        }
        // An overlong interval fails at once. A wrong count or a short interval still lets both
        // loops finish before returning false.
        if (moduleSize + (moduleSize / 2) <= maxLen) {
            return false;
        }
        return valid;
    }

    private static BitMatrix cropTop(BitMatrix src, int moduleSize) {
        // Takes the top one and a half modules of the image and narrows it around row moduleSize /
        // 2 + 1, allowing 5 to 9 rows when moduleSize is 8.
        return cropToRange(ImageOps.cropImage(src, new IntRect(0, 0, src.width, moduleSize + (moduleSize / 2)).copy()), moduleSize, (moduleSize / 2) + 1, moduleSize + 1, (moduleSize / 2) + 1);
    }

    private static BitMatrix cropBottom(BitMatrix src, int moduleSize) {
        // Takes the leftmost one and a half modules and rotates it, so the same row search in
        // cropToRange finds the strip's vertical extent.
        return cropToRange(ImageOps.rotateRight(ImageOps.cropImage(src, new IntRect(0, 0, moduleSize + (moduleSize / 2), src.height).copy())), moduleSize, (moduleSize / 2) + 1, moduleSize + 1, (moduleSize / 2) + 1);
    }
}
