/*
 * Builds and refines the grid of sampling points used to read a QR symbol from an image.
 * createMatrix lays out a square template: buildVersionTemplate gives one cell per pair of
 * alignment coordinates, addQuietZone adds a border ring and scaleModules converts module
 * coordinates to pixel centres. buildMatrix maps that grid onto the detected quadrilateral with a
 * perspective transform and then calls applyMaskAndCorrections. That step predicts each interior
 * point from lines fitted through points already placed to its left and above, and snaps it to a
 * traced stroke outline when one lies close enough. It then fills the last row and column from
 * fitted lines and can re-estimate cells near the corners.
 */
package com.belvovio.metadata.internal.strokes;

import com.belvovio.metadata.internal.imaging.codec.core.internal.modules.BitMatrix;
import com.belvovio.metadata.internal.imaging.codec.core.internal.modules.ModuleCell;
import com.belvovio.metadata.internal.imaging.codec.core.internal.modules.ModuleGrid;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.imaging.codec.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;
import com.belvovio.metadata.internal.imaging.codec.core.internal.holders.Holder;
import com.belvovio.metadata.internal.imaging.codec.core.internal.collections.PointList;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.Quad;
import com.belvovio.metadata.internal.imaging.codec.core.internal.geometry.Segment;
import com.belvovio.metadata.internal.grid.Detector;

public class QrMatrixBuilder {
    /**
     * The version indexes the table at version - 1, and the first negative entry is treated as the
     * end of that version's coordinate list.
     */
    protected static PointList<Integer> alignmentPositions(int version) {
        PointList<Integer> result = new PointList<Integer>();
        int length = QrTables.ALIGNMENT_PATTERNS[version - 1].length;
        for (int i = 0; i < length; i++) {
            int position = QrTables.ALIGNMENT_PATTERNS[version - 1][i];
            if (position < 0) {
                break;
            }
            result.add(position);
        }
        return result;
    }


    /**
     * Version 1 gets a 2x2 grid of locked cells at module coordinates 6 and 14 on both axes:
     * (6,6), (14,6), (6,14) and (14,14).
     */
    protected static ModuleGrid finderPatternTemplate() {
        PointList<Integer> version1Centers = new PointList<Integer>();
        version1Centers.add(6);
        version1Centers.add(14);
        ModuleGrid result = new ModuleGrid(version1Centers.size(), version1Centers.size());
        for (int r = 0; r < version1Centers.size(); r++) {
            for (int c = 0; c < version1Centers.size(); c++) {
                result.set(c, r, new ModuleCell(new PointI(version1Centers.get(c), version1Centers.get(r)), true));
            }
        }
        return result;
    }


    /**
     * The test checks whether a cell's grid position falls in the top-left, top-right or
     * bottom-left 7x7 corner zone; the bottom-right corner has none. For width 25, rightX is 17,
     * so a cell with x from 18 to 24 and y below 7 counts as top-right.
     */
    protected static boolean isInFinderZone(ModuleCell cell, int width, int height) {
        int rightX = width - 7 - 1;
        int rightY = height - 7 - 1;
        PointI pos = cell.gridPosition.copy();
        if (pos.getX() < 7 && pos.getY() < 7) {
            return true;
        }
        if (rightX < pos.getX() && pos.getY() < 7) {
            return true;
        }
        if (pos.getX() < 7 && rightY < pos.getY()) {
            return true;
        }
        return false;
    }

    /**
     * Cells that land in a corner zone are locked, so drawFinderPatternsScaled keeps their
     * line-based prediction and skips outline tracing. With coordinates 6 and 18 in a 25-module
     * symbol, (6,6), (18,6) and (6,18) are locked and (18,18) is not.
     */
    protected static ModuleGrid buildVersionTemplate(int version) {
        if (1 > version || 40 < version) {
            throw new ArgumentException("Version must be from 1 to 40");
        }

        if (1 == version) {
            return finderPatternTemplate();
        }

        int size = QrTables.MODULE_COUNTS[version - 1];

        PointList<Integer> centers = alignmentPositions(version);

        ModuleGrid result = new ModuleGrid(centers.size(), centers.size());

        for (int r = 0; r < centers.size(); r++) {
            for (int c = 0; c < centers.size(); c++) {
                result.set(c, r, new ModuleCell(new PointI(centers.get(c), centers.get(r)), false));
                if (isInFinderZone(result.get(c, r), size, size)) {
                    result.get(c, r).locked = true;
                }

            }
        }
        return result;
    }

    /**
     * The grid is wrapped in a one-cell locked border whose cells sit on the outer edge of the
     * module area. Top and bottom cells keep the x of their inner neighbour with y 0 or
     * moduleCountY - 1. Left and right cells keep the y with x 0 or moduleCountX - 1, and the four
     * corners take the extreme points.
     */
    protected static ModuleGrid addQuietZone(ModuleGrid grid, int moduleCountX, int moduleCountY) {
        ModuleGrid result = new ModuleGrid(grid.width + 2, grid.height + 2);

        // The interior is copied first because the border loops below read positions from the
        // neighbouring interior cells.
        for (int r = 1; r < result.height - 1; r++) {
            for (int c = 1; c < result.width - 1; c++) {
                result.set(c, r, new ModuleCell(grid.get(c - 1, r - 1)));
            }
        }

        result.set(0, 0, new ModuleCell(new PointI(0, 0), true));
        result.set(result.width - 1, 0, new ModuleCell(new PointI(moduleCountX - 1, 0), true));
        result.set(0, result.height - 1, new ModuleCell(new PointI(0, moduleCountY - 1), true));
        result.set(result.width - 1, result.height - 1,
                new ModuleCell(new PointI(moduleCountX - 1, moduleCountY - 1), true));
        // These loops stop one short of each end, so the corner cells set just above are not
        // overwritten.
        for (int c = 1; c < result.width - 1; c++) {
            result.set(c, 0, new ModuleCell(new PointI(result.get(c, 1).gridPosition.getX(), 0), true));
            result.set(c, result.height - 1,
                    new ModuleCell(new PointI(result.get(c, result.height - 2).gridPosition.getX(), moduleCountY - 1), true));
        }

        for (int r = 1; r < result.height - 1; r++) {
            result.set(0, r, new ModuleCell(new PointI(0, result.get(1, r).gridPosition.getY()), true));
            result.set(result.width - 1, r, new ModuleCell(
                    new PointI(moduleCountX - 1, result.get(result.width - 2, r).gridPosition.getY()), true));
        }

        return result;
    }


    /**
     * Module coordinates become pixel centres: with module size 4, coordinate 6 maps to 2 + 6 * 4
     * = 26.
     */
    protected static void scaleModules(ModuleGrid grid, double moduleSizeX, double moduleSizeY) {
        double startX = moduleSizeX / 2;
        double startY = moduleSizeY / 2;

        for (int r = 0; r < grid.height; r++) {
            for (int c = 0; c < grid.width; c++) {
                PointI gridPos = grid.get(c, r).gridPosition.copy();
                new PointF((float) (startX + gridPos.getX() * moduleSizeX),
                        (float) (startY + gridPos.getY() * moduleSizeY)).copyTo(grid.get(c, r).position);
            }

        }
    }


    /**
     * The result lies in an unrotated square of modules x moduleSize pixels plus its border;
     * buildMatrix then maps it into the image.
     */
    public static ModuleGrid createMatrix(int version, double moduleSize) {
        int size = QrTables.MODULE_COUNTS[version - 1];
        ModuleGrid template = buildVersionTemplate(version);

        ModuleGrid grid = addQuietZone(template, size, size);
        scaleModules(grid, moduleSize, moduleSize);

        return grid;
    }

    /**
     * A cell's position is predicted as the intersection of a row line and a column line fitted
     * through neighbouring cells. The result is null when the cell is outside the grid or when
     * either line or their intersection is missing.
     */
    protected static LineIntersection getDiagonalSegment(ModuleGrid grid, int column, int row) {
        if (0 > row || grid.height <= row || 0 > column || grid.width <= column) {
            return null;
        }

        // Past column 2, the row line is fitted through the cells to the left in the same row,
        // columns 1 to column - 1. Closer to the left edge there are too few of those, so the
        // whole previous row is fitted instead. That line is then re-aimed from its end through
        // the cell just left of this one.
        int row_ = column > 2 ? row : row - 1;
        int startColumn = column > 2 ? 1 : 1;
        int endColumn = column > 2 ? column - 1 : grid.width - 2;
        PointList<PointF> horz = new PointList<PointF>();
        for (int c = startColumn; c <= endColumn; c++) {
            horz.add(grid.get(c, row_).position.copy());
        }
        Segment horzLine = Geometry.fitLine(horz);
        if (column <= 2) {
            horzLine = Geometry.lineThrough(horzLine.getEnd(), grid.get(column - 1, row).position.copy());
        }
        // The column line follows the same rule vertically. Once row exceeds 2, it uses the cells
        // above in the same column. Otherwise it fits the whole previous column and re-aims it
        // through the cell just above.
        int column_ = row > 2 ? column : column - 1;
        int endRow = row > 2 ? row - 1 : grid.height - 2;
        int startRow = row > 2 ? 1 : 1;
        PointList<PointF> vert = new PointList<PointF>();
        for (int r = startRow; r <= endRow; r++) {
            vert.add(grid.get(column_, r).position.copy());
        }
        Segment vertLine = Geometry.fitLine(vert);
        if (row <= 2) {
            vertLine = Geometry.lineThrough(vertLine.getEnd(), grid.get(column, row - 1).position.copy());
        }
        if (null == vertLine || null == horzLine) {
            return null;
        }
        return Geometry.intersect(vertLine, horzLine);
    }

    /**
     * A traced point may move at most 2.8 module sizes from its prediction; with a 10-pixel module
     * that is 28 pixels.
     */
    public static void drawFinderPatterns(ModuleGrid grid, BitMatrix bitMatrix, double moduleSize) {
        drawFinderPatternsScaled(grid, bitMatrix, moduleSize, moduleSize * 2.8d);
    }

    public static void drawFinderPatternsScaled(ModuleGrid grid, BitMatrix bitMatrix, double moduleSize, double scaling) {
        // Row-major order matters because getDiagonalSegment reads cells to the left and above,
        // which this loop has already moved, so each correction feeds later predictions.
        for (int r = 1; r < grid.height - 1; r++) {
            for (int c = 1; c < grid.width - 1; c++) {
                ModuleCell cell = grid.get(c, r);
                LineIntersection inters = getDiagonalSegment(grid, c, r);
                if (null != inters) {
                    inters.getPoint().copyTo(cell.position);
                }
                // Unlocked cells try the inner outline first and fall back to the outer one. A
                // traced point is accepted only within the scaling distance of the predicted
                // position, and an accepted cell is marked both adjusted and traced.
                if (!cell.locked) {
                    inters = StrokeTracer.traceInnerOutline(grid.get(c, r), bitMatrix, moduleSize);
                    if (null != inters && Geometry
                            .distance(cell.position.copy(), inters.getPoint().copy()) <= scaling) {
                        inters.getPoint().copyTo(cell.position);
                        cell.adjusted = true;
                        cell.traced = true;
                    } else {
                        inters = StrokeTracer.traceOuterOutline(grid.get(c, r), bitMatrix, moduleSize);
                        if (null != inters && Geometry
                                .distance(cell.position.copy(), inters.getPoint().copy()) <= scaling) {
                            inters.getPoint().copyTo(cell.position);
                            cell.adjusted = true;
                            cell.traced = true;
                        }
                    }
                }
            }
        }
        // Neither loop reaches the last row or the last column, so those are filled afterwards
        // from fitted lines. Row 0 and column 0 are not changed here.
        processTopRow(grid);
        processBottomRow(grid);
    }


    /**
     * Each cell of the last row, height - 1, is placed where its column line meets a line running
     * from the end of the fitted row height - 2 through cell (0, height - 1).
     */
    private static void processTopRow(ModuleGrid grid) {
        Segment horz = getRowSegment(grid, grid.height - 2);
        Segment orth = Geometry.lineThrough(horz.getEnd(), grid.get(0, grid.height - 1).position.copy());

        for (int c = 1; c < grid.width; c++) {
            Segment vert = getColumnSegment(grid, c);

            LineIntersection inters = Geometry.intersect(vert, orth);
            if (inters != null) {
                inters.getPoint().copyTo(grid.get(c, grid.height - 1).position);
            }
        }
    }

    /**
     * For grids 5 or more cells wide, the line is fitted through columns 2 to width - 2, leaving
     * out column 0 and column 1; a width of 10 uses columns 2 to 8. Narrower grids use the segment
     * from column 0 to column width - 2 directly.
     */
    public static Segment getRowSegment(ModuleGrid grid, int row) {
        if (grid.width < 5) {
            return new Segment(grid.get(0, row).position, grid.get(grid.width - 2, row).position);

        }

        PointList<PointF> points = new PointList<PointF>();
        for (int c = 2; c < grid.width - 1; c++) {
            points.add(grid.get(c, row).position.copy());
        }

        return Geometry.fitLine(points);
    }


    /**
     * This works like getRowSegment on a column: rows 2 to height - 2 are fitted when the height
     * is at least 5, otherwise the segment runs from row 0 to row height - 2.
     */
    public static Segment getColumnSegment(ModuleGrid grid, int column) {
        if (grid.height < 5) {
            return new Segment(grid.get(column, 0).position.copy(), grid.get(column, grid.height - 2).position.copy());
        }

        PointList<PointF> points = new PointList<PointF>();
        for (int r = 2; r < grid.height - 1; r++) {
            points.add(grid.get(column, r).position.copy());
        }

        return Geometry.fitLine(points);
    }

    /**
     * Each cell of the last column, width - 1, is placed where its row line meets a line from the
     * end of column width - 2 through cell (width - 1, 0).
     */
    private static void processBottomRow(ModuleGrid grid) {
        Segment vert = getColumnSegment(grid, grid.width - 2);
        Segment orth = Geometry.lineThrough(vert.getEnd(), grid.get(grid.width - 1, 0).position.copy());

        for (int r = 1; r < grid.height; r++) {
            Segment horz = getRowSegment(grid, r);

            LineIntersection inters = Geometry.intersect(orth, horz);
            if (inters != null) {
                inters.getPoint().copyTo(grid.get(grid.width - 1, r).position);
            }
        }
    }

    /**
     * Cells near the corners are re-estimated from stroke measurements when Detector reports no
     * edge (null) or useCorners is set. Cell (1,1) can be changed by both blocks: the first
     * replaces its y and marks it traced, and the second replaces its x and marks it adjusted.
     */
    public static void applyEdgeCorrections(ModuleGrid grid, BitMatrix bitMatrix, int version, double moduleSize,
                                            boolean useCorners) {
        int leftColumn = 1;
        int topRow = 1;
        int rightColumn = grid.width - 2;
        int outRow = 1;
        int tesRow = 1;
        int outColumn = 1;
        int rightRow = grid.height - 2;
        boolean shouldCorrect = true;

        // The first block sets a new y for cells (1,1) and (width - 2, 1).
        if (null == Detector.hasLeftEdge(grid, leftColumn, topRow) || useCorners) {
            ModuleCell leftTop = grid.get(leftColumn, topRow);
            Holder<Double> height = StrokeTracer.estimateLeftHeight(leftTop, version, bitMatrix, moduleSize,
                    shouldCorrect);
            if (null != height) {

                leftTop.position = new PointF(leftTop.position.getX(), (float) height.value.doubleValue());
                leftTop.traced = true;
            }

            ModuleCell rightTop = grid.get(rightColumn, topRow);
            height = StrokeTracer.estimateRightHeight(rightTop, version, bitMatrix, moduleSize, shouldCorrect);
            if (null != height) {

                rightTop.position = new PointF(rightTop.position.getX(), (float) height.value.doubleValue());
                rightTop.traced = true;
            }
        }

        // The second block sets a new x for cells (1,1) and (1, height - 2).
        if (null == Detector.hasTopEdge(grid, outRow, tesRow) || useCorners) {
            ModuleCell topLeft = grid.get(outColumn, topRow);
            Holder<Double> width = StrokeTracer.estimateTopWidth(topLeft, version, bitMatrix, moduleSize, shouldCorrect);
            if (null != width) {

                topLeft.position = new PointF((float) width.value.doubleValue(), topLeft.position.getY());
                topLeft.adjusted = true;
            }

            ModuleCell bottomLeft = grid.get(outColumn, rightRow);
            width = StrokeTracer.estimateBottomWidth(bottomLeft, version, bitMatrix, moduleSize, shouldCorrect);
            if (null != width) {

                bottomLeft.position = new PointF((float) width.value.doubleValue(), bottomLeft.position.getY());
                bottomLeft.adjusted = true;
            }
        }
    }


    /**
     * maskEdges 0 skips edge corrections, and 2 runs them whatever the edge detection says. Any
     * other nonzero value runs them only where no edge is found. maskModules 1 calls correctLeft
     * and 2 calls correctTop; other values do nothing.
     */
    public static void applyMaskAndCorrections(ModuleGrid grid, BitMatrix bitMatrix, int version, double moduleSize,
                                               int maskEdges, int maskModules) {
        drawFinderPatterns(grid, bitMatrix, moduleSize);

        if (0 != maskEdges) {
            applyEdgeCorrections(grid, bitMatrix, version, moduleSize, maskEdges == 2);
        }
        if (0 != maskModules) {
            if (1 == maskModules) {
                Detector.correctLeft(grid);
            }
            if (2 == maskModules) {
                Detector.correctTop(grid);
            }
        }
    }


    /**
     * With 25 modules per side and moduleSize 4, the target square is 100x100. The module size
     * passed to the corrections is instead the quad's top edge length divided by 25, so a
     * 250-pixel edge gives 10.
     */
    public static ModuleGrid buildMatrix(Quad quad, BitMatrix bitMatrix, int version, int moduleSize) {

        ModuleGrid grid = createMatrix(version, (double) moduleSize);
        int modulesPerSide = QrTables.MODULE_COUNTS[version - 1];
        Size target = new Size(modulesPerSide * moduleSize, modulesPerSide * moduleSize);

        Quad dest =
                new Quad(new PointF(0, 0), new PointF(target.getWidth() - 1, 0),
                        new PointF(target.getWidth() - 1, target.getHeight() - 1),
                        new PointF(0, target.getHeight() - 1));

        // map module-space coordinates onto the detected quad
        PerspectiveWarp.Homography h = new PerspectiveWarp.Homography(dest, quad);
        for (int c = 0; c < grid.width; c++) {
            for (int r = 0; r < grid.height; r++) {
                ModuleCell cell = grid.getOrNull(c, r);
                if (cell != null) {
                    // Cells whose position equals PointF.defaultInstance are skipped and keep that
                    // position.
                    if (!PointF.areEqual(cell.position, PointF.defaultInstance)) {

                        h.transformPoint(cell.position.copy()).copyTo(grid.get(c, r).position);
                    }
                }
            }
        }

        // The fixed arguments 1 and 2 run edge corrections only where Detector finds no edge, then
        // apply correctTop.
        applyMaskAndCorrections(grid, bitMatrix, version,
                Geometry.distance(quad.topLeft.copy(), quad.topRight.copy()) / modulesPerSide, 1, 2);

        return grid;
    }
}
