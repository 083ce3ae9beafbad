/*
 * Turns a located candidate in a grayscale image into a grid of sample positions and then into a
 * bit matrix. A caller first builds the grid with one of two passes, and the layer count decides
 * which one runs: above four layers, computeFirstPass samples the grid outward from the center in
 * 16-index blocks and then re-fits every point that lies off the lines spaced 16 apart from the
 * center; otherwise computeSecondPass extends a central band across the symbol and fills the
 * remaining gaps ring by ring. binarizeMatrix then averages pixels around each grid point and
 * thresholds them. Grid steps work on copies of their input and report failure as null, which each
 * later step passes straight on.
 */
package com.belvovio.metadata.internal.aztec;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.c.a.b.internal.collections.PointList;
import com.belvovio.metadata.internal.contour.Candidate;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.grid.GridBounds;
import com.belvovio.metadata.internal.c.a.b.internal.imaging.ByteMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.imaging.PointGrid;
import com.belvovio.metadata.internal.c.a.b.internal.matrix.BitMatrix;

/**
 * Matrix builder class
 */
class MatrixBuilder {
    /**
     * Runs only when the layer count exceeds four. It builds the quadrant-sampled grid, then
     * replaces each point that lies off the center-aligned lines with a line intersection. It
     * returns null when the count is four or less or when either step fails.
     */
    public static PointGrid computeFirstPass(final ByteMatrix bits, final Candidate candidate, final DecodeParams decodeParams, boolean zxing) {
        if (decodeParams.getLayerCount() <= 4) return null;
        PointGrid grid = buildInitialGrid(bits, candidate, decodeParams.getMatrixSize(), zxing);
        grid = correctBlocks(bits, grid);

        return grid;
    }

    /**
     * Counterpart of computeFirstPass for four layers or fewer. Candidate type 0 selects the
     * 9-wide central band rather than the 13-wide one, and a null from any of the three steps
     * yields null.
     */
    public static PointGrid computeSecondPass(final ByteMatrix bits, final Candidate candidate, final DecodeParams decodeParams, boolean zxing) {
        if (decodeParams.getLayerCount() > 4) return null;
        PointGrid grid = AztecSymbolBuilder.buildSampleGrid(new PointGrid(decodeParams.getMatrixSize(), decodeParams.getMatrixSize()), bits, candidate, zxing);
        grid = refineCross(bits, grid, candidate.getType() == 0, zxing);
        grid = fillHoles(grid);

        return grid;
    }

    /**
     * Averages a neighborhood-sized square of pixels around each grid point and hands the averaged
     * matrix to AztecSymbolBuilder.orientSymbol. It then sets a bit wherever the oriented value
     * converts to 128 or less. Returns null if either the averaging or the orientation yields
     * null. The output has the grid's dimensions, so the oriented matrix must be at least that
     * large.
     */
    public static BitMatrix binarizeMatrix(final ByteMatrix bits, final PointGrid grid, final int neighborhood, boolean compact, Quad2[] quads) {
        ByteMatrix binaryMatrix = averageNeighborhood(bits, grid, neighborhood);
        if (binaryMatrix == null) return null;

        binaryMatrix = AztecSymbolBuilder.orientSymbol((binaryMatrix), compact, quads);
        if (binaryMatrix == null) return null;

        BitMatrix orientedMatrix = new BitMatrix(grid.width, grid.height);

        for (int i = 0; i < grid.width; ++i) {
            for (int j = 0; j < grid.height; ++j) {
                // Values of 128 or less become set bits; anything above stays clear.
                boolean v = ObjectConverter.convertToInt(Byte.valueOf(binaryMatrix.getValue(i, j)), 6) <= 128;
                orientedMatrix.set(i, j, v);
            }
        }

        return orientedMatrix;
    }

    /**
     * Samples a square window of side 2*(neighborhood/2)+1, centered on the rounded grid point and
     * clipped to the image, and stores the integer mean. An even neighborhood therefore widens to
     * the next odd size: 4 gives a 5x5 window. At image corner (0,0) with neighborhood 3, only the
     * 4 in-bounds pixels of the 3x3 window count. The finished matrix goes through
     * BitmapUtils.normalize before it is returned.
     */
    private static ByteMatrix averageNeighborhood(final ByteMatrix bits, PointGrid grid, int neighborhood) {
        int halfNeighborhood = neighborhood / 2;
        ByteMatrix binaryMatrix = new ByteMatrix(grid.width, grid.height);

        for (int i = 0; i < grid.width; ++i) {
            for (int j = 0; j < grid.height; ++j) {
                PointF point = grid.getPoint(i, j).copy();
                final PointI center = Geometry.roundPoint(point).copy();
                int sum = 0;
                int count = 0;

                for (int k = center.getX() - halfNeighborhood; k <= center.getX() + halfNeighborhood; ++k) {
                    for (int l = center.getY() - halfNeighborhood; l <= center.getY() + halfNeighborhood; ++l) {
                        if (k >= 0 && l >= 0 && k < bits.width && l < bits.height) {
                            ++count;
                            sum += ObjectConverter.convertToInt(bits.getValue(k, l), 6);
                        }
                    }
                }

                // A grid point whose whole window lies outside the image leaves nothing to
                // average, and the entire matrix is abandoned.
                if (count == 0) return null;
                binaryMatrix.setValue(i, j, (byte)(sum / count));
            }
        }

        return BitmapUtils.normalize(binaryMatrix);
    }

    /**
     * Completes a grid whose central band is already set, working outward in square rings around
     * the middle. Each empty point on a ring's four sides is estimated from lines through points
     * already known. The copy is updated in place, so points filled earlier in the pass take part
     * in later estimates. For height 19 the center is 9, and rings 1 to 9 reach indices 0 to 18.
     */
    private static PointGrid fillHoles(PointGrid grid) {

        if (grid == null) return null;

        PointGrid newGrid = new PointGrid(grid);
        int center = newGrid.height / 2;

        for (int distance = 1; distance <= newGrid.height / 2; ++distance) {
            for (int j = center - distance; j <= center + distance; ++j) {
                if (newGrid.getPoint(j, center - distance).isEmpty()) {
                    newGrid.setPoint(j, center - distance, findEdgeVector(newGrid, j, center - distance).copy());
                    // An estimate that is still empty means the point cannot be placed, so the
                    // whole grid is rejected.
                    if (newGrid.getPoint(j, center - distance).isEmpty()) return null;
                }
            }

            for (int k = center - distance; k <= center + distance; ++k) {
                if (newGrid.getPoint(k, center + distance).isEmpty()) {
                    newGrid.setPoint(k, center + distance, (findEdgeVector(newGrid, k, center + distance)).copy());
                    if (newGrid.getPoint(k, center + distance).isEmpty()) return null;
                }
            }

            for (int l = center - distance; l <= center + distance; ++l) {
                if (newGrid.getPoint(center - distance, l).isEmpty()) {
                    newGrid.setPoint(center - distance, l, findEdgeVector(newGrid, center - distance, l).copy());
                    if (newGrid.getPoint(center - distance, l).isEmpty()) return null;
                }
            }

            for (int l = center - distance; l <= center + distance; ++l) {
                if (newGrid.getPoint(center + distance, l).isEmpty()) {
                    newGrid.setPoint(center + distance, l, (findEdgeVector(newGrid, center + distance, l)).copy());
                    if (newGrid.getPoint(center + distance, l).isEmpty()) return null;
                }
            }
        }

        return newGrid;
    }

    /**
     * Estimates the point at (i, j) as the intersection of two fitted lines. One line runs through
     * every non-empty point that shares second index j, the other through every non-empty point
     * that shares first index i. Both scans run to grid.width, which equals the height for the
     * square grids built in this class. Returns PointF.defaultInstance when either fit yields null
     * or the lines do not intersect.
     */
    private static PointF findEdgeVector(PointGrid grid, int i, int j) {
        PointList<PointF> colPoints = new PointList<PointF>();

        for (int k = 0; k < grid.width; ++k) {
            if (!grid.getPoint(k, j).isEmpty()) colPoints.add(grid.getPoint(k, j).copy());
        }

        final Segment col = Geometry.fitLine(colPoints);
        PointList<PointF> rowPoints = new PointList<PointF>();
        for (int l = 0; l < grid.width; ++l) {
            if (!grid.getPoint(i, l).isEmpty()) rowPoints.add(grid.getPoint(i, l).copy());
        }

        final Segment row = Geometry.fitLine(rowPoints);
        if (row != null && col != null) {
            LineIntersection lineIntersection = Geometry.intersect(col, row);
            if (lineIntersection == null) return PointF.defaultInstance;
            else return lineIntersection.getPoint();
        } else return PointF.defaultInstance;
    }

    /**
     * Extends pointList in place by i predicted points at each end, so its size grows by 2*i. A
     * line fitted through the points is projected 10000 units both ways from the middle point to
     * get two far targets. After both extensions the original points keep their original order,
     * and each end has grown on the side it faces. With 9 points and i = 5 the list ends with 19
     * points.
     */
    private static void splitAndExtend(final ByteMatrix bits, PointList<PointF> pointList, int i, boolean zxing) {
        // Reverse if needed.
        boolean needReverse = false;

        Segment segment = Geometry.fitLine(pointList);
        final EdgePair pair = Geometry.projectEnds(10000d, segment, pointList.get(pointList.size() / 2).copy());
        // If the last point is nearer pair.second, the list runs toward second, so it is flipped
        // to make its tail face first.
        if (Geometry.distance(pair.first.copy(), pointList.get(pointList.size() - 1).copy()) >
                Geometry.distance(pair.second.copy(), pointList.get(pointList.size() - 1).copy())) {
            pointList.reverse();
            needReverse = true;
        }

        // Each call reads pointList.size() before growing the list, so each adds exactly i points.
        extendPoints(bits, pointList, pair.first.copy(), pointList.size() + i, zxing);
        pointList.reverse();
        extendPoints(bits, pointList, pair.second.copy(), pointList.size() + i, zxing);

        // Without the initial flip only one reversal has happened so far, so a second one restores
        // the original order.
        if (!needReverse) pointList.reverse();
    }

    /**
     * Appends points one at a time until the list holds newCount. Each step refits the line
     * through all points so far, including ones just added, and uses their mean spacing as the
     * step length: 9 points whose first and last are 80 pixels apart give 10. The prediction moves
     * that far from the last point toward p and is then replaced by the result of
     * AztecSymbolBuilder.sampleQuadPoint. Callers pass at least nine points, so the divisor i - 1
     * is never zero.
     */
    private static void extendPoints(final ByteMatrix bits, PointList<PointF> pointList, PointF p, int newCount, boolean zxing) {
        for (int i = pointList.size(); i < newCount; ++i) {
            Segment segment = Geometry.fitLine(pointList);
            double gridStep = Geometry.distance(pointList.get(i - 1).copy(), pointList.get(0).copy()) / (i - 1);
            // Predict the next point along the fitted line.
            final PointF newPoint = (Geometry.movePoint(segment.getAngle(), gridStep, pointList.get(i - 1).copy(), p.copy(), true)).copy();
            // Refine the predicted point against the image.
            AztecSymbolBuilder.sampleQuadPoint(
                    bits,
                    newPoint.copy(),
                    segment.getAngle(),
                    Geometry.perpendicularAngle(segment.getAngle()),
                    gridStep,
                    gridStep,
                    false,
                    zxing).copyTo(newPoint);
            pointList.add(newPoint.copy());
        }
    }

    /**
     * Rebuilds the central band of crossSize lines in each direction (9 for compact, 13 otherwise)
     * so that each line runs the full grid width. For every index in the band, the crossSize
     * existing points are extended by scaleFactor on both sides and written back from index 0.
     * Lines along the second index are done first, and the second loop reads band points that the
     * first loop has rewritten. For width 19 and compact, scaleFactor is 5 and each 9-point line
     * becomes 19 points.
     */
    private static PointGrid refineCross(final ByteMatrix bits, PointGrid grid, boolean compact, boolean zxing) {
        if (grid == null) return null;
        PointGrid newGrid = new PointGrid(grid);
        int crossSize = compact ? 9 : 13;
        int scaleFactor = (grid.width - crossSize) / 2;
        int center = newGrid.width / 2;

        for (int i = center - crossSize / 2; i <= center + crossSize / 2; ++i) {
            PointList<PointF> pointList = new PointList<PointF>();
            for (int j = center - crossSize / 2; j <= center + crossSize / 2; ++j) {
                pointList.add(newGrid.getPoint(i, j).copy());
            }

            splitAndExtend(bits, pointList, scaleFactor, zxing);
            // The extended list starts at its outer end, so writing from index 0 places the
            // original points back over the band, at indices 5 to 13 when the width is 19.
            for (int k = 0; k < pointList.size(); ++k) newGrid.setPoint(i, k, pointList.get(k).copy());
        }

        for (int i = center - crossSize / 2; i <= center + crossSize / 2; ++i) {
            PointList<PointF> pointList = new PointList<PointF>();
            for (int j = center - crossSize / 2; j <= center + crossSize / 2; ++j) {
                pointList.add(newGrid.getPoint(j, i).copy());
            }

            splitAndExtend(bits, pointList, scaleFactor, zxing);
            for (int k = 0; k < pointList.size(); ++k) newGrid.setPoint(k, i, pointList.get(k).copy());
        }

        return newGrid;
    }

    /**
     * Re-estimates every point that is not on a line spaced 16 apart from the center. The point
     * becomes the intersection of two segments, each joining the nearest center-aligned points on
     * either side of it along one index. Segments are taken from the unmodified input grid, so
     * corrections never feed into one another. Points on those lines keep their sampled positions.
     */
    private static PointGrid correctBlocks(final ByteMatrix bits, PointGrid grid) {
        if (grid == null) return null;
        int center = grid.width / 2;
        PointGrid newGrid = new PointGrid(grid);

        for (int i = 0; i < grid.width; ++i) {
            for (int j = 0; j < grid.height; ++j) {
                // With center 75, 75 % 16 = 11, so indices 11, 27, 43, 59, 75, 91 and so on are
                // skipped in either coordinate.
                if (center % 16 == i % 16 || center % 16 == j % 16) continue;
                Segment vertical = verticalBounds(grid, i, j, center);
                Segment horizontal = horizontalBounds(grid, i, j, center);
                LineIntersection lineIntersection = Geometry.intersect(vertical, horizontal);
                if (lineIntersection == null) return null;
                newGrid.setPoint(i, j, lineIntersection.getPoint().copy());
                // The check uses the point from the input grid, rounded to whole pixels, not the
                // new intersection; one outside the image fails the pass.
                if (!GridBounds.containsPoint(bits, Geometry.roundPoint(grid.getPoint(i, j).copy()).copy())) return null;
            }
        }

        return newGrid;
    }

    /**
     * Returns the segment at first index i between the center-aligned second indices, 16 apart,
     * that bracket j. When the pair would run past either edge, it slides 16 inward, so edge
     * points are extrapolated. With center 75 and j = 3, the search stops at -5, which shifts the
     * pair to 11 and 27.
     */
    private static Segment horizontalBounds(PointGrid grid, int i, int j, int size) {
        int limit = size;
        if (j < size)
            for (; limit > j; limit -= 16) ;
        else {
            for (; limit < j; limit += 16) ;
            limit -= 16;
        }

        int end = limit + 16;
        if (end >= grid.height) {
            end -= 16;
            limit -= 16;
        } else if (limit < 0) {
            limit += 16;
            end += 16;
        }

        return new Segment(grid.getPoint(i, limit).copy(), grid.getPoint(i, end).copy());
    }

    /**
     * Same search as horizontalBounds but along the first index, bounded by the width. With center
     * 75 and i = 80, the pair is 75 and 91.
     */
    private static Segment verticalBounds(PointGrid grid, int i, int j, int size) {
        int limit = size;
        if (i < size)
            for (; limit > i; limit -= 16) ;
        else {
            for (; limit < i; limit += 16) ;
            limit -= 16;
        }

        int end = limit + 16;
        if (end >= grid.width) {
            limit -= 16;
            end -= 16;
        } else if (limit < 0) {
            limit += 16;
            end += 16;
        }

        return new Segment(grid.getPoint(limit, j).copy(), grid.getPoint(end, j).copy());
    }

    /**
     * Seeds the grid center with the candidate's center, then fills the grid one quadrant at a
     * time. The far ends of both candidate axes, projected 10000 units from the center, give the
     * default sampling directions. Quadrants run in sequence on the grid returned by the previous
     * call, so points on shared axes are sampled more than once and averaged. A null from any call
     * carries through the rest.
     */
    private static PointGrid buildInitialGrid(final ByteMatrix bits, final Candidate candidate, int gridSize, boolean zxing) {
        PointGrid grid = new PointGrid(gridSize, gridSize);
        grid.setPoint(gridSize / 2, gridSize / 2, PointI.toFloatPoint(candidate.getCenter()).copy());

        PointF firstEdge = (Geometry.projectEnds(10000d, candidate.getFirstAxis(), PointI.toFloatPoint(candidate.getCenter()).copy())).first.copy();
        PointF secondEdge = (Geometry.projectEnds(10000d, candidate.getSecondAxis(), PointI.toFloatPoint(candidate.getCenter()).copy())).first.copy();
        grid = expandGrid(bits, grid, firstEdge.copy(), secondEdge.copy(), candidate, 1, 1, zxing); // East, South

        grid = expandGrid(bits, grid, firstEdge.copy(), secondEdge.copy(), candidate, 1, -1, zxing);  // East, North
        grid = expandGrid(bits, grid, firstEdge.copy(), secondEdge.copy(), candidate, -1, -1, zxing); // West, North
        grid = expandGrid(bits, grid, firstEdge.copy(), secondEdge.copy(), candidate, -1, 1, zxing); // West, South

        return grid;
    }

    /**
     * Samples one quadrant, chosen by the signs x and y, in blocks of 16 indices starting at the
     * center. Offset (a, b) maps to grid position (a*x + middle, b*y + middle). For each block it
     * calls AztecSymbolBuilder.sampleArc for up to 16 points along each index from the block's
     * corner, and returns null if either arc fails. Blocks go row by row, so the preceding block
     * on each axis is already sampled when its lines are needed for direction estimates.
     */
    private static PointGrid expandGrid(final ByteMatrix bits, PointGrid grid, PointF firstEdge, PointF secondEdge, final Candidate candidate, int x, int y, boolean zxing) {
        if (grid == null) return null;

        // Gives the number of blocks per side, the ceiling of (width + 1) / 32: width 151 gives
        // 152 / 32 = 4 remainder 24, so 5 blocks starting at offsets 0 to 64.
        int size = (grid.width + 1) / 32 + ((grid.width + 1) % 32 != 0 ? 1 : 0);
        int middle = grid.width / 2;
        PointGrid newGrid = new PointGrid(grid);

        // Mirroring through the center flips the first-axis end for negative x and the second-axis
        // end for positive y, so both edges point into this quadrant. The caller passes copies, so
        // its own points stay unchanged.
        if (x < 0) mirrorPoint(firstEdge.copy(), PointI.toFloatPoint(candidate.getCenter()).copy()).copyTo(firstEdge);
        if (y > 0) mirrorPoint(secondEdge.copy(), PointI.toFloatPoint(candidate.getCenter()).copy()).copyTo(secondEdge);

        for (int i = 1; i <= size; ++i) {
            for (int j = 1; j <= size; ++j) {
                int gridI1 = (i - 1) * 16;
                int gridJ1 = (j - 1) * 16;
                PointF startPosition = newGrid.getPoint(gridJ1 * x + middle, gridI1 * y + middle).copy();
                double movedLineDirection;

                // Direction along the first index comes from the 16 points just before this block
                // on the same line. Failing that, it comes from the matching line one block back
                // along the second index. For the very first block, it is the direction from the
                // center toward the first edge.
                if (j != 1) movedLineDirection = averageSegment(newGrid, gridJ1, gridI1, -16, 0, x, y, middle, true);
                else if (i != 1) movedLineDirection = averageSegment(newGrid, gridJ1, gridI1, 0, -16, x, y, middle, true);
                else movedLineDirection = (new Segment(PointI.toFloatPoint(candidate.getCenter()).copy(), firstEdge.copy())).getAngle();

                double constLineDirection;
                // Direction along the second index is chosen the same way with the roles swapped,
                // falling back to the center-to-second-edge direction.
                if (i != 1) constLineDirection = averageSegment(newGrid, gridJ1, gridI1, 0, -16, x, y, middle, false);
                else if (j != 1) constLineDirection = averageSegment(newGrid, gridJ1, gridI1, -16, 0, x, y, middle, false);
                else constLineDirection = (new Segment(PointI.toFloatPoint(candidate.getCenter()).copy(), secondEdge.copy())).getAngle();

                // Caps the sample count so the arc stops at the grid edge: with middle 75 and
                // gridJ1 64, only 11 points are taken, ending at offset 75.
                int sampleRate = MathUtil.min(16, middle - gridJ1);
                PointF endPosition = (Geometry.movePoint(movedLineDirection, 10000, startPosition.copy(), firstEdge.copy(), true)).copy();
                PointList<PointF> endPoint1 = AztecSymbolBuilder.sampleArc(bits, startPosition.copy(), endPosition.copy(), movedLineDirection, constLineDirection, candidate.getFirstStep(), candidate.getSecondStep(), sampleRate, zxing);
                if (endPoint1 == null) return null;

                for (int k = 0; k < endPoint1.size(); ++k) {
                    // Arc points land at offsets gridJ1+1 onward. A position already filled by an
                    // earlier quadrant or arc is replaced by the midpoint of the old and new
                    // estimates.
                    if (newGrid.getPoint((gridJ1 + k + 1) * x + middle, gridI1 * y + middle).isEmpty())
                        newGrid.setPoint((gridJ1 + k + 1) * x + middle, gridI1 * y + middle, endPoint1.get(k).copy());
                    else {
                        newGrid.setPoint((gridJ1 + k + 1) * x + middle, gridI1 * y + middle, Geometry.midpoint(endPoint1.get(k).copy(), newGrid.getPoint((gridJ1 + k + 1) * x + middle, gridI1 * y + middle).copy()).copy());
                    }
                }

                sampleRate = MathUtil.min(16, middle - gridI1);
                // endPosition is overwritten with the far target along the second direction,
                // toward the second edge. sampleArc receives the two step sizes in swapped order
                // for this axis.
                Geometry.movePoint(constLineDirection, 10000, startPosition.copy(), secondEdge.copy(), true).copyTo(endPosition);
                PointList<PointF> endPoint2 = AztecSymbolBuilder.sampleArc(bits, startPosition.copy(), endPosition.copy(), constLineDirection, movedLineDirection, candidate.getSecondStep(), candidate.getFirstStep(), sampleRate, zxing);
                if (endPoint2 == null) return null;

                for (int k = 0; k < endPoint2.size(); ++k) {
                    if (newGrid.getPoint(gridJ1 * x + middle, (gridI1 + k + 1) * y + middle).isEmpty())
                        newGrid.setPoint(gridJ1 * x + middle, (gridI1 + k + 1) * y + middle, endPoint2.get(k).copy());
                    else {
                        newGrid.setPoint(gridJ1 * x + middle, (gridI1 + k + 1) * y + middle, Geometry.midpoint((endPoint2.get(k)).copy(), newGrid.getPoint(gridJ1 * x + middle, (gridI1 + k + 1) * y + middle).copy()).copy());
                    }
                }
            }
        }

        return newGrid;
    }

    /**
     * Reflects p1 through p2, giving 2*p2 - p1: p1 (10, 0) reflected about p2 (4, 4) gives (-2,
     * 8).
     */
    private static PointF mirrorPoint(PointF p1, PointF p2) {
        PointF point = new PointF();
        point.setX((2f * p2.getX()) - p1.getX());
        point.setY((2f * p2.getY()) - p1.getY());

        return point;
    }

    /**
     * Fits a line through 16 grid points starting at offset (i + directionX, j + directionY) in
     * quadrant coordinates and returns its angle. When forward is true the points step along the
     * first index, otherwise along the second. These points come from blocks that expandGrid has
     * already sampled.
     */
    private static double averageSegment(final PointGrid grid, int i, int j, int directionX, int directionY, int offsetX, int offsetY, int middle, boolean forward) {
        PointList<PointF> pointList = new PointList<PointF>();
        int gridJBase = i + directionX;
        int gridIBase = j + directionY;

        if (forward) {
            for (int k = 0; k < 16; ++k) {
                pointList.add(grid.getPoint((gridJBase + k) * offsetX + middle, gridIBase * offsetY + middle).copy());
            }
        } else {
            for (int k = 0; k < 16; ++k) {
                pointList.add(grid.getPoint(gridJBase * offsetX + middle, (gridIBase + k) * offsetY + middle).copy());
            }
        }

        return Geometry.fitLine(pointList).getAngle();
    }
}
