/*
 * Builds a grid of cells over a detected quadrilateral and moves each cell's corners onto edges
 * found in the image. Cells are created column by column from left to right and, within a column,
 * from the last row back to row 0, so each new cell can take its first corner and two side points
 * from cells in the previous column and the next row that were already refined. For each cell, two
 * candidate lists sampled across its two inner edges are searched for the best segment, and the
 * intersections of those segments with each other and with the cell's own sides replace its
 * circumcenter, vertexB and vertexC. The finished grid is stored on the quad only after every cell
 * has been processed.
 */
package com.belvovio.metadata.internal.barcode.preprocessing;

import com.belvovio.metadata.internal.core.engine.barcode.internal.collections.BarcodeList;
import com.belvovio.metadata.internal.core.engine.barcode.internal.conversion.BitMath;
import com.belvovio.metadata.internal.core.engine.barcode.internal.detection.Quadrilateral;
import com.belvovio.metadata.internal.core.engine.barcode.internal.detection.SampleValidator;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.BitEncoder;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.Candidate;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.GeometryUtils;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.GridCell;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.Line;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.LineSegment;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.PointPair;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.ScanlineSampler;
import com.belvovio.metadata.internal.core.engine.barcode.internal.imaging.ThresholdCalculator;
import com.belvovio.metadata.internal.core.engine.barcode.internal.matrix.ByteMatrix;
import com.belvovio.metadata.internal.core.engine.barcode.internal.mesh.MeshInput;
import com.belvovio.metadata.internal.core.engine.barcode.internal.points.ColorComponents;
import com.belvovio.metadata.internal.core.engine.barcode.internal.points.Vector2;
import com.belvovio.metadata.internal.core.engine.barcode.internal.projection.ProjectionUtils;
import com.belvovio.metadata.internal.core.engine.barcode.internal.util.MathUtils;

class MeshBuilder {
    public static void buildMesh(MeshInput input) {
        // Block counts follow the region size, so a region 100 wide and 40 high gets 4 columns and
        // 2 rows.
        final int columnBlocks = blockCountFor(input.region.width);
        final int rowBlocks = blockCountFor(input.region.height);
        final GridCell[][] cells = new GridCell[columnBlocks][rowBlocks];
        // A single threshold is computed once from the quad's samples and reused for every cell's
        // validation and fill-ratio tests.
        byte threshold = ThresholdCalculator.calculate(input.image, input.quad.getSamples(), 30);
        for (int column = 0; column < columnBlocks; ++column) {
            // Rows run from high index to low so that cell [column][row + 1] already exists when
            // createNode reads it; reversing either loop would make createNode read empty grid
            // slots.
            for (int row = rowBlocks - 1; row >= 0; --row) {
                cells[column][row] = createNode(input.quad, cells, column, row, columnBlocks, rowBlocks);
                // These copies are taken before refinement, so the side lines built below use the
                // unrefined corners even after the circumcenter has been moved.
                final Vector2 vector2 = cells[column][row].vertexB.copy();
                final Vector2 vector3 = cells[column][row].circumcenter.copy();
                final Vector2 vector4 = cells[column][row].vertexC.copy();
                final Vector2 vector5 = cells[column][row].vertexA.copy();
                // The first search works on the edge from vertexC to the circumcenter, with
                // vertexA as the reference point. It counts as a border edge in the last column,
                // and its cell size is one row block's height, for example 100 / 4 = 25.
                final LineSegment findBestPair =
                        findBestPair(input.image, input.region.offset + input.region.extent,
                                new PointPair(vector4.copy(), vector3.copy()), vector5.copy(), threshold,
                                input.region.offset, column == columnBlocks - 1, input.region.height / rowBlocks);
                // A failed search or intersection skips the rest of this cell and leaves whatever
                // corners were already set; the cell itself stays in the grid.
                if (findBestPair == null) {
                    continue;
                }
                // The second search mirrors the first on the edge from vertexB to the
                // circumcenter; it counts as a border edge in row 0 and uses one column block's
                // width as its cell size.
                final LineSegment findBestPair2 =
                        findBestPair(input.image, input.region.offset + input.region.extent,
                                new PointPair(vector2.copy(), vector3.copy()), vector5.copy(), threshold,
                                input.region.offset, row == 0, input.region.width / columnBlocks);
                if (findBestPair2 == null) {
                    continue;
                }
                final Line intersect = GeometryUtils.intersect(findBestPair, findBestPair2);
                if (intersect == null) {
                    continue;
                }
                // The two chosen segments cross at the new circumcenter; each then also cuts one
                // side from vertexA, which gives the new vertexB and vertexC.
                intersect.intersection().assignTo(cells[column][row].circumcenter);
                final Line intersect2 = GeometryUtils.intersect(
                        new LineSegment(vector5.copy(), vector2.copy()), findBestPair2);
                if (intersect2 == null) {
                    continue;
                }
                intersect2.intersection().assignTo(cells[column][row].vertexB);
                final Line intersect3 = GeometryUtils.intersect(
                        new LineSegment(vector5.copy(), vector4.copy()), findBestPair);
                if (intersect3 == null) {
                    continue;
                }
                intersect3.intersection().assignTo(cells[column][row].vertexC);
            }
        }
        input.quad.grid = cells;
    }

    private static GridCell createNode(final Quadrilateral quad, final GridCell[][] grid, final int column,
                                       final int row, final int columnCount, final int rowCount) {
        final GridCell gridCell = new GridCell();
        // the first vertex comes from an already built neighbour, or from the quad origin
        if (column > 0 && row < rowCount - 1) {
            grid[column - 1][row + 1].circumcenter.assignTo(gridCell.vertexA);
        } else if (column > 0) {
            grid[column - 1][row].vertexC.assignTo(gridCell.vertexA);
        } else if (row < rowCount - 1) {
            grid[column][row + 1].vertexB.assignTo(gridCell.vertexA);
        } else {
            quad.origin.assignTo(gridCell.vertexA);
        }
        // vertexC is the circumcenter of the next-row cell; in the last row it is placed on the
        // quad edge from origin to columnEnd at fraction (column + 1) / columnCount, so with 4
        // columns, column 1 lands halfway.
        if (row < rowCount - 1) {
            grid[column][row + 1].circumcenter.assignTo(gridCell.vertexC);
        } else {
            final float x = quad.columnEnd.getX() - quad.origin.getX();
            final float y = quad.columnEnd.getY() - quad.origin.getY();
            final Vector2 point = quad.origin.copy();
            point.setX(point.getX() + x / columnCount * (column + 1));
            point.setY(point.getY() + y / columnCount * (column + 1));
            point.assignTo(gridCell.vertexC);
        }
        // vertexB is the circumcenter of the previous-column cell; in column 0 it lies on the edge
        // from origin to rowEnd at fraction (rowCount - row) / rowCount, so the last row gets
        // 1/rowCount and row 0 reaches rowEnd.
        if (column > 0) {
            grid[column - 1][row].circumcenter.assignTo(gridCell.vertexB);
        } else {
            final float x2 = quad.rowEnd.getX() - quad.origin.getX();
            final float y2 = quad.rowEnd.getY() - quad.origin.getY();
            final Vector2 point2 = quad.origin.copy();
            point2.setX(point2.getX() + x2 / rowCount * (rowCount - row));
            point2.setY(point2.getY() + y2 / rowCount * (rowCount - row));
            point2.assignTo(gridCell.vertexB);
        }
        // This derived point is only a starting guess from the three corners; buildMesh may later
        // replace it with an image-based intersection.
        circumcenter(gridCell.vertexA.copy(), gridCell.vertexB.copy(), gridCell.vertexC.copy())
                .assignTo(gridCell.circumcenter);
        return gridCell;
    }

    // number of mesh blocks along a side of the given length
    private static int blockCountFor(final int length) {
        // Thresholds are inclusive: 120 gives 6 blocks, 119 gives 4, 63 gives 2 and 31 gives a
        // single block.
        if (length >= 120) {
            return 6;
        }
        if (length >= 64) {
            return 4;
        }
        if (length >= 32) {
            return 2;
        }
        return 1;
    }

    private static LineSegment findBestPair(final ByteMatrix byteMatrix, final double reach,
                                            final PointPair pointPair, final Vector2 vector2, final byte threshold,
                                            final double offset, final boolean isBorder, final int cellSize) {
        final LineSegment lineSegment = new LineSegment(pointPair.first.copy(), pointPair.second.copy());
        // Each list holds filtered scanline points across the edge at one endpoint, ordered
        // starting from the end nearer the reference point.
        final BarcodeList collectCandidates =
                collectCandidates(byteMatrix, lineSegment, pointPair.first.copy(), reach, vector2.copy());
        final BarcodeList collectCandidates2 =
                collectCandidates(byteMatrix, lineSegment, pointPair.second.copy(), reach, vector2.copy());
        double bestRatio = 0.0;
        // Border edges look for the lowest fill ratio, so the best value starts at 1.0; inner
        // edges look for the highest, starting at 0.0.
        if (isBorder) {
            bestRatio = 1.0;
        }
        // Starts at Integer.MAX_VALUE, so the first validated pair whose ratio equals the starting
        // value still wins on distance.
        double bestDistance = 2.147483647E09;
        LineSegment lineSegment2 = null;
        // Both loops start at the same lookback k derived from offset, never below 1; if the first
        // list holds k or fewer items the loop never runs and null is returned, as it is when no
        // pair validates.
        int firstIndex = MathUtils
                .max(1, BitMath.convert(
                        Double.valueOf(MathUtils.roundValue(offset / 2.0 + 0.5)), 14));
        while (firstIndex < collectCandidates.size()) {
            int secondIndex = MathUtils
                    .max(1, BitMath.convert(
                            Double.valueOf(MathUtils.roundValue(offset / 2.0 + 0.5)), 14));
            while (secondIndex < collectCandidates2.size()) {
                // Validation checks the pair k positions back from the current indices, while
                // scoring uses the current items and the stored segment uses the items one
                // position back.
                if (SampleValidator.validate(byteMatrix,
                        new Candidate(
                                ((ColorComponents) collectCandidates.getItem(
                                                firstIndex - MathUtils
                                                        .max(1, BitMath.convert(Double.valueOf(MathUtils
                                                                .roundValue(offset / 2.0 + 0.5)), 14))))
                                        .getPoint(),
                                ((ColorComponents) collectCandidates2.getItem(secondIndex - MathUtils
                                        .max(1, BitMath.convert(
                                                Double.valueOf(MathUtils.roundValue(offset / 2.0 + 0.5)), 14))))
                                        .getPoint()),
                        threshold, offset, cellSize)) {
                    final double fillRatio =
                            fillRatio(byteMatrix,
                                    ((ColorComponents) collectCandidates.getItem(firstIndex)).getPoint(),
                                    ((ColorComponents) collectCandidates2.getItem(secondIndex)).getPoint(),
                                    threshold);
                    final double distance = GeometryUtils.distance(
                            pointPair.first.copy(),
                            ColorComponents.pointOf((ColorComponents) collectCandidates.getItem(firstIndex))
                                    .copy());
                    final double distance2 = GeometryUtils.distance(
                            pointPair.second.copy(),
                            ColorComponents.pointOf((ColorComponents) collectCandidates2.getItem(secondIndex))
                                    .copy());
                    // A better ratio wins outright, and an equal ratio falls back to the smaller
                    // sum of squared distances from the original endpoints; distances 3 and 4, for
                    // example, give 25.
                    if ((fillRatio > bestRatio && !isBorder) || (fillRatio < bestRatio && isBorder)
                            || (fillRatio == bestRatio
                            && distance * distance + distance2 * distance2 < bestDistance)) {
                        final double squaredDistance = distance * distance + distance2 * distance2;
                        bestRatio = fillRatio;
                        bestDistance = squaredDistance;
                        lineSegment2 =
                                new LineSegment((ColorComponents) collectCandidates.getItem(firstIndex - 1),
                                        (ColorComponents) collectCandidates2.getItem(secondIndex - 1));
                    }
                }
                ++secondIndex;
            }
            ++firstIndex;
        }
        return lineSegment2;
    }

    private static BarcodeList<ColorComponents> collectCandidates(final ByteMatrix byteMatrix,
                                                                  final LineSegment lineSegment,
                                                                  final Vector2 vector2, final double reach,
                                                                  final Vector2 vector3) {
        // Projects the endpoint onto the edge's line and takes two points on either side of it at
        // the given reach.
        final PointPair pairAround =
                GeometryUtils.pairAround(reach, GeometryUtils.project(lineSegment.toLine(), vector2.copy()),
                        vector2.copy());
        final Vector2 point = pairAround.first.copy();
        final Vector2 point2 = pairAround.second.copy();
        // swap the two ends when the second one is nearer to the reference point
        if (GeometryUtils.distance(pairAround.second.copy(), vector3.copy()) < GeometryUtils
                .distance(pairAround.first.copy(), vector3.copy())) {
            pairAround.second.assignTo(point);
            pairAround.first.assignTo(point2);
        }
        // The scanline's end points are first snapped with nodeAt, and the sampled points are then
        // filtered.
        return filterNear(byteMatrix,
                ScanlineSampler.lineBetween(
                        GeometryUtils.nodeAt(point.copy()).getPoint(),
                        GeometryUtils.nodeAt(point2.copy()).getPoint()));
    }

    private static Vector2 circumcenter(final Vector2 vector2, final Vector2 vector3,
                                        final Vector2 vector4) {
        // Combines edge A–C with the second point and edge A–B with the third point, intersects
        // the two results, and writes the meeting point into a fresh vector.
        final Vector2 copy = Vector2.ORIGIN.copy();
        final LineSegment edge = new LineSegment(vector2.copy(), vector3.copy());
        GeometryUtils.intersect(
                GeometryUtils.intersect(new LineSegment(vector2.copy(), vector4.copy()).toLine(), vector3.copy()),
                GeometryUtils.intersect(edge.toLine(), vector4.copy())).intersection().assignTo(copy);
        return copy;
    }

    private static BarcodeList<ColorComponents> filterNear(final ByteMatrix byteMatrix,
                                                           final BarcodeList<ColorComponents> list) {
        BarcodeList list2 = new BarcodeList<>();
        for (int i = 0; i < list.size(); ++i) {
            // A sample is kept only when it lies closer than 1.5 to the nearest node found for it,
            // so 1.2 passes and 1.5 is dropped; kept entries store the sample's point.
            if (GeometryUtils.distanceToNode(
                    ProjectionUtils.nearestNode(
                            byteMatrix, list.getItem(i).getPoint()).getPoint(),
                    list.getItem(i)) < 1.5) {
                list2.addItem(list.getItem(i).getPoint());
            }
        }
        return list2;
    }

    // share of zero bytes among the binarized samples between the two points
    private static double fillRatio(final ByteMatrix byteMatrix, final ColorComponents colorComponents,
                                    final ColorComponents colorComponents2, final byte threshold) {
        // Samples the line between the two points, passing (byte) -1 to the sampler, and binarizes
        // the samples with the shared threshold.
        final byte[] data = BitEncoder
                .encode(
                        ScanlineSampler
                                .sampleLine(byteMatrix, colorComponents.getPoint(), colorComponents2.getPoint(),
                                        (byte) -1), threshold).data;
        int zeroCount = 0;
        for (int i = 0; i < data.length; ++i) {
            if (0 == (data[i] & 0xFF)) {
                ++zeroCount;
            }
        }
        // With 10 samples of which 7 are zero the ratio is 0.7; an empty sample gives NaN, which
        // fails every comparison in findBestPair, so that pair is never chosen.
        return zeroCount / (double) data.length;
    }
}
