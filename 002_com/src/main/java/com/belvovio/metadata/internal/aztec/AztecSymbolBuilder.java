/*
 * Turns a located candidate into decoded mode parameters: it rectifies the candidate's
 * quadrilateral, builds a square grid of module sample points around the candidate centre,
 * binarizes those points, checks the alternating concentric rings, and Reed-Solomon decodes the
 * ring just outside them into layer and data block counts. Grid building walks out from the centre
 * along two axes with sampleArc, finds the diagonal corner of each ring with sampleEdgePoints, and
 * fills four quadrants with sampleLine runs, each point snapped to nearby run changes by
 * refineCornerPoint. A failed step yields null, and each later stage passes that null on. Results
 * return through one-element arrays such as boundingRect and the rotation score. orientSymbol is a
 * separate entry that rotates or transposes a module matrix until its corner modules match a
 * stored pattern.
 */
package com.belvovio.metadata.internal.aztec;

import com.belvovio.metadata.internal.grid.GridBounds;
import com.belvovio.metadata.internal.core.api.barcode.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.contour.Candidate;
import com.belvovio.metadata.internal.contour.QuadrilateralFitter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.core.api.barcode.internal.grid.BoolMatrix;
import com.belvovio.metadata.internal.core.api.barcode.internal.matrix.BitMatrix;
import com.belvovio.metadata.internal.core.api.barcode.internal.matrix.PointGrid;
import com.belvovio.metadata.internal.core.api.barcode.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.core.api.barcode.internal.reedsolomon.GaloisField;
import com.belvovio.metadata.internal.core.api.barcode.internal.reedsolomon.ReedSolomonDecoder;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.ValueConverter;
import com.belvovio.metadata.internal.core.api.barcode.internal.threading.CancellationToken;

import java.util.List;

class AztecSymbolBuilder {
    /**
     * Returns decoded mode parameters for one candidate, or null. The grid side is 11 for mode 0
     * and 15 otherwise. rectifyQuad may replace the direction matrix, the candidate and the
     * homography through one-element arrays, and these are read back before use. The grid is built
     * first with quadFit false and rebuilt with quadFit true only if that fails to decode.
     * boundingRect[0] is set from each grid before it is decoded, and stays an empty Quad2 if
     * rectification returns null.
     */
    public static DecodeParams encodeSymbol(BitMatrix image, BitMatrix direction, Candidate candidate, Quad2[] boundingRect, CancellationToken cancellationToken) {
        boundingRect[0] = new Quad2();
        int dim;
        PerspectiveWarp.Homography unwarpMatrix = null;
        dim = candidate.getMode() == 0 ? 2 * 5 + 1 : 2 * 7 + 1;
        BitMatrix[] testDirCopy = {direction};
        Candidate[] candidateCopy = {candidate};
        PerspectiveWarp.Homography[] unwarpMatrixCopy = {unwarpMatrix};
        BitMatrix orig = QuadrilateralFitter.rectifyQuad(image, testDirCopy, dim, candidateCopy, unwarpMatrixCopy, cancellationToken);
        direction = testDirCopy[0];
        candidate = candidateCopy[0];
        unwarpMatrix = unwarpMatrixCopy[0];
        if (orig == null) {
            return null;
        }
        cancellationToken.checkCancelled(true);
        PointGrid position = new PointGrid(dim, dim);
        // Sampling runs on the direction matrix returned by rectifyQuad, while decodeFromMatrix
        // binarizes orig.
        PointGrid sampleGrid = buildSampleGrid(position, direction, candidate, false);
        boundingRect[0] = QuadrilateralFitter.extractCorners(sampleGrid, unwarpMatrix);
        cancellationToken.checkCancelled(true);
        DecodeParams matrix = decodeFromMatrix(orig, sampleGrid, candidate, boundingRect);
        if (matrix != null) {
            return matrix;
        }
        cancellationToken.checkCancelled(true);
        // The second pass differs only in quadFit, which makes pickBetterPoint average the old and
        // refined points instead of taking the refined one.
        position = new PointGrid(dim, dim);
        sampleGrid = buildSampleGrid(position, direction, candidate, true);
        boundingRect[0] = QuadrilateralFitter.extractCorners(sampleGrid, unwarpMatrix);
        cancellationToken.checkCancelled(true);
        DecodeParams matrix2 = decodeFromMatrix(orig, sampleGrid, candidate, boundingRect);
        return matrix2;
    }

    /**
     * Fills one quadrant of the grid. For ring i (1 up to apa.size()), it samples two runs of i+1
     * points: one from horizLeft[i-1] to the corner apa[i-1], and one from horizRight[i-1] to the
     * same corner. Each point is refined and must stay inside img, or the quadrant returns null. A
     * null grid or corner list also returns null, so one failed quadrant makes every later
     * quadrant in buildSampleGrid fail too.
     */
    private static PointGrid sampleSymbolGrid(BitMatrix img, Candidate candidate, PointGrid pointGridInitMap, PointList<PointF> horizLeft, PointList<PointF> horizRight, PointList<PointF> apa, int d, int step, boolean quadFit) {
        if (pointGridInitMap != null && apa != null) {
            PointGrid pointGridInitMap2 = new PointGrid(pointGridInitMap);
            // sideSize is the centre index, e.g. 5 for an 11-wide grid.
            int sideSize = (pointGridInitMap2.width / 2);
            for (int i = 1; i <= apa.size(); i++) {
                PointList<PointF> horizFirst = sampleLine(img, horizLeft.get(i - 1).copy(), apa.get(i - 1).copy(), i + 1);
                if (horizFirst == null) {
                    return null;
                }
                for (int j = 0; j < horizFirst.size(); j++) {
                    horizFirst.set(j, sampleQuadPoint(img, horizFirst.get(j).copy(), candidate.left(), candidate.top(), candidate.right(), candidate.bottom(), false, quadFit).copy());
                    if (!GridBounds.containsPoint(img, Geometry.toPoint(horizFirst.get(j).copy()).copy())) {
                        return null;
                    }
                    // The first index moves with the ring number times d, and the second with the
                    // run position times step. For example, sideSize 5, d 1, step -1 and i 2 put
                    // the three points at (7,5), (7,4) and (7,3).
                    pointGridInitMap2.set(sideSize + (i * d), sideSize + (j * step), horizFirst.get(j).copy());
                }
                PointList<PointF> vertFirst = sampleLine(img, horizRight.get(i - 1).copy(), apa.get(i - 1).copy(), i + 1);
                if (vertFirst == null) {
                    return null;
                }
                for (int j2 = 0; j2 < vertFirst.size(); j2++) {
                    vertFirst.set(j2, sampleQuadPoint(img, vertFirst.get(j2).copy(), candidate.left(), candidate.top(), candidate.right(), candidate.bottom(), false, quadFit).copy());
                    if (!GridBounds.containsPoint(img, Geometry.toPoint(vertFirst.get(j2).copy()).copy())) {
                        return null;
                    }
                    // This is the mirror run: the two indices swap roles, so the second arm fills
                    // cells whose second index is fixed at sideSize + i*step.
                    pointGridInitMap2.set(sideSize + (j2 * d), sideSize + (i * step), vertFirst.get(j2).copy());
                }
            }
            return pointGridInitMap2;
        }
        return null;
    }

    /**
     * Binarizes with 0 first. On failure it repeats with a value taken from the candidate; for
     * example, right 10 and bottom 14 give round(24/4) = 6. Returns null if either grid is missing
     * or both attempts fail.
     */
    private static DecodeParams decodeFromMatrix(BitMatrix img, PointGrid pointGridInitMap, Candidate direction, Quad2[] apa) {
        if (pointGridInitMap == null) {
            return null;
        }
        BoolMatrix bits = MatrixBuilder.binarizeMatrix(img, pointGridInitMap, 0, direction.getMode() == 0, apa);
        DecodeParams matrix = decodeModeMessage(readRingBits(bits), direction.getMode() == 0);
        if (matrix != null) {
            return matrix;
        }
        int n2 = ObjectConverter.toInt(Double.valueOf(MathUtil.round((direction.right() + direction.bottom()) / 4.0f)), 14);
        BoolMatrix bits2 = MatrixBuilder.binarizeMatrix(img, pointGridInitMap, n2, direction.getMode() == 0, apa);
        DecodeParams matrix2 = decodeModeMessage(readRingBits(bits2), direction.getMode() == 0);
        return matrix2;
    }

    // Reads the mode message bits clockwise around the outer ring, skipping the middle module on 15-wide cores.
    private static PointList<Boolean> readRingBits(BoolMatrix box) {
        // A centre that fails the ring check stops reading here, and decodeModeMessage then
        // returns null.
        if (!checkBullseye(box)) {
            return null;
        }
        PointList<Boolean> list = new PointList<>();
        boolean z = false;
        if (box.getColumns() == 15) {
            z = true;
        }
        int j = box.getColumns() / 2;
        // Indices 0, 1 and the last two on each side are skipped. An 11-wide box yields 7 bits per
        // side (2..8), 28 in all. A 15-wide box yields 2..12 minus the middle, 10 per side, 40 in
        // all, which matches the 7 or 10 four-bit codewords decodeModeMessage reads. The loops
        // over rows assume the box is square.
        for (int i2 = 2; i2 <= box.getColumns() - 3; i2++) {
            if (!z || i2 != j) {
                list.add((Boolean) box.get(0, i2));
            }
        }
        for (int j2 = 2; j2 <= box.getRows() - 3; j2++) {
            if (!z || j2 != j) {
                list.add((Boolean) box.get(j2, box.getColumns() - 1));
            }
        }
        for (int j3 = box.getColumns() - 3; j3 >= 2; j3--) {
            if (!z || j3 != j) {
                list.add((Boolean) box.get(box.getRows() - 1, j3));
            }
        }
        for (int j4 = box.getRows() - 3; j4 >= 2; j4--) {
            if (!z || j4 != j) {
                list.add((Boolean) box.get(j4, 0));
            }
        }
        return list;
    }

    /**
     * Compares the corner triples with both pattern tables and picks the rotation with the fewest
     * mismatches. It then rotates img and the corner quad in apa[0] to match. If both tables give
     * more than 6 mismatches, it returns null. The alternate table wins only with strictly fewer
     * mismatches, and in that case the result is also transposed.
     */
    public static BitMatrix orientSymbol(BitMatrix img, boolean compact, Quad2[] apa) {
        boolean p1 = compact;
        PointList sampledRing = sampleFinderRings(img, p1);
        int bestErrors = Integer.MAX_VALUE;
        int[] score = {Integer.MAX_VALUE};
        int rot = findBestRotation(sampledRing, AztecLayerTable.sequencePatterns, score);
        bestErrors = score[0];
        int score2 = Integer.MAX_VALUE;
        int[] score3 = {Integer.MAX_VALUE};
        int rot2 = findBestRotation(sampledRing, AztecLayerTable.alternatePatterns, score3);
        int score22 = score3[0];
        if (bestErrors > 6 && score22 > 6) {
            return null;
        }
        boolean flipped = false;
        if (score22 < bestErrors) {
            rot = rot2;
            flipped = true;
        }
        // The corner order shifts by the rotation index; for example, rot 1 makes the old B the
        // new A, and rot 3 makes the old D the new A.
        if (rot == 1) {
            Quad2 nQuad = new Quad2(apa[0].cornerB.copy(), apa[0].cornerC.copy(), apa[0].cornerD.copy(), apa[0].cornerA.copy());
            apa[0] = nQuad;
            img = rotateClockwise(img);
        }
        if (rot == 2) {
            Quad2 nQuad2 = new Quad2(apa[0].cornerC.copy(), apa[0].cornerD.copy(), apa[0].cornerA.copy(), apa[0].cornerB.copy());
            apa[0] = nQuad2;
            img = rotateHalfTurn(img);
        }
        if (rot == 3) {
            Quad2 nQuad3 = new Quad2(apa[0].cornerD.copy(), apa[0].cornerA.copy(), apa[0].cornerB.copy(), apa[0].cornerC.copy());
            apa[0] = nQuad3;
            img = rotateCounterClockwise(img);
        }
        // Transposing after the rotation keeps A and C in place and exchanges B and D.
        if (flipped) {
            Quad2 nQuad4 = new Quad2(apa[0].cornerA.copy(), apa[0].cornerD.copy(), apa[0].cornerC.copy(), apa[0].cornerB.copy());
            apa[0] = nQuad4;
            img = transposeMatrix(img);
        }
        return img;
    }

    // Reads the three modules at each corner of the orientation ring.
    private static PointList<PointList<Byte>> sampleFinderRings(BitMatrix img, boolean compact) {
        boolean p1 = compact;
        // k is the centre index and cols the distance from it to the ring being read. For example,
        // size 11 with compact gives k 5 and corners at indices 0 and 10.
        int k = img.size / 2;
        int cols = p1 ? 5 : 7;
        PointList<PointList<Byte>> result = new PointList<>();
        PointList<Byte> topRightCorner = new PointList<>();
        // Each triple runs neighbour, corner, neighbour in the same turning sense at all four
        // corners, and the corners follow that same sense. Shifting the list by one corner
        // therefore equals a quarter turn of the matrix.
        topRightCorner.add(Byte.valueOf(img.get(k + cols - 1, k - cols)));
        topRightCorner.add(Byte.valueOf(img.get(k + cols, k - cols)));
        topRightCorner.add(Byte.valueOf(img.get(k + cols, (k - cols) + 1)));
        result.add(topRightCorner);
        PointList<Byte> bottomRightCorner = new PointList<>();
        bottomRightCorner.add(Byte.valueOf(img.get(k + cols, (k + cols) - 1)));
        bottomRightCorner.add(Byte.valueOf(img.get(k + cols, k + cols)));
        bottomRightCorner.add(Byte.valueOf(img.get((k + cols) - 1, k + cols)));
        result.add(bottomRightCorner);
        PointList<Byte> bottomLeftCorner = new PointList<>();
        bottomLeftCorner.add(Byte.valueOf(img.get(k - cols + 1, k + cols)));
        bottomLeftCorner.add(Byte.valueOf(img.get(k - cols, k + cols)));
        bottomLeftCorner.add(Byte.valueOf(img.get(k - cols, (k + cols) - 1)));
        result.add(bottomLeftCorner);
        PointList<Byte> topLeftCorner = new PointList<>();
        topLeftCorner.add(Byte.valueOf(img.get(k - cols, (k - cols) + 1)));
        topLeftCorner.add(Byte.valueOf(img.get(k - cols, k - cols)));
        topLeftCorner.add(Byte.valueOf(img.get((k - cols) + 1, k - cols)));
        result.add(topLeftCorner);
        return result;
    }

    // Returns the rotation with the fewest mismatches against the pattern; the count is kept in apa[0].
    private static int findBestRotation(PointList<PointList<Byte>> digitized, PointList<PointList<Byte>> pattern, int[] apa) {
        // Shift i compares sample corner j with pattern corner (j+i) mod n; with four corners,
        // shift 1 matches sample corner 3 against pattern corner 0. apa[0] must be preset by the
        // caller. Only a strictly smaller count replaces it, so ties keep the earlier shift, and 0
        // is returned if no shift beats the preset.
        int k = 0;
        for (int i = 0; i < digitized.size(); i++) {
            int errors = 0;
            for (int j = 0; j < pattern.size(); j++) {
                for (int q = 0; q < pattern.get(j).size(); q++) {
                    int k2 = 6;
                    if (ObjectConverter.toInt(pattern.get((j + i) % pattern.size()).get(q), k2) != ObjectConverter.toInt(digitized.get(j).get(q), k2)) {
                        errors++;
                    }
                }
            }
            if (errors < apa[0]) {
                apa[0] = errors;
                k = i;
            }
        }
        return k;
    }

    private static BitMatrix transposeMatrix(BitMatrix m) {
        // Uses size for both sides, so the input is treated as square; cell (i,k) takes the value
        // at (k,i).
        BitMatrix mTransposed = new BitMatrix(m.size, m.size);
        for (int i = 0; i < m.size; i++) {
            for (int k = 0; k < m.size; k++) {
                mTransposed.set(i, k, m.get(k, i));
            }
        }
        return mTransposed;
    }

    private static BitMatrix rotateClockwise(BitMatrix m) {
        BitMatrix mRotated = new BitMatrix(m.size, m.size);
        for (int i = 0; i < m.size; i++) {
            for (int k = 0; k < m.size; k++) {
                // Cell (k,i) takes (i, size-1-k); at size 11, the value at (0,10) lands at (0,0).
                mRotated.set(k, i, m.get(i, (m.size - k) - 1));
            }
        }
        return mRotated;
    }

    private static BitMatrix rotateHalfTurn(BitMatrix m) {
        BitMatrix mRotated = new BitMatrix(m.size, m.size);
        for (int i = 0; i < m.size; i++) {
            for (int k = 0; k < m.size; k++) {
                // Each cell takes the cell mirrored through the centre; at size 11, (0,0) takes
                // (10,10).
                mRotated.set(i, k, m.get((m.size - i) - 1, (m.size - k) - 1));
            }
        }
        return mRotated;
    }

    private static BitMatrix rotateCounterClockwise(BitMatrix m) {
        BitMatrix mRotated = new BitMatrix(m.size, m.size);
        for (int i = 0; i < m.size; i++) {
            for (int k = 0; k < m.size; k++) {
                // Cell (k,i) takes (size-1-i, k), the exact inverse of the mapping in
                // rotateClockwise; at size 11, (10,0) lands at (0,0).
                mRotated.set(k, i, m.get((m.size - i) - 1, k));
            }
        }
        return mRotated;
    }

    /**
     * For each index, intersects the line through horizRight[i] using the candidate's left value
     * with the line through horizLeft[i] using its top value. This gives the diagonal corner of
     * ring i+1, which is then refined with run merging on. Returns null if either list is null or
     * any pair of lines does not intersect. horizLeft must be at least as long as horizRight.
     */
    private static PointList<PointF> sampleEdgePoints(BitMatrix img, PointList<PointF> horizLeft, PointList<PointF> horizRight, Candidate candidate, boolean refine) {
        if (horizLeft == null || horizRight == null) {
            return null;
        }
        PointList<PointF> list = new PointList<>();
        for (int i = 0; i < horizRight.size(); i++) {
            Segment edge1 = Geometry.lineFrom(candidate.left(), horizRight.get(i).copy());
            Segment edge2 = Geometry.lineFrom(candidate.top(), horizLeft.get(i).copy());
            if (Geometry.intersect(edge1, edge2) == null) {
                return null;
            }
            PointF point = Geometry.intersect(edge1, edge2).getValue().copy();
            sampleCornerPoint(img, point.copy(), candidate, true, refine).copyTo(point);
            list.add(point.copy());
        }
        return list;
    }

    /**
     * Returns iters points evenly spaced from fromPoint to toPoint, endpoints included; iters 3 on
     * a 10-unit segment adds one point 5 along. Only interior points are bounds-checked, and any
     * point outside img returns null.
     */
    public static PointList<PointF> sampleLine(BitMatrix img, PointF fromPoint, PointF toPoint, int iters) {
        PointList<PointF> list = new PointList<>();
        double distance = Geometry.distance(fromPoint.copy(), toPoint.copy()) / (iters - 1);
        double angle = new Segment(fromPoint.copy(), toPoint.copy()).angle();
        list.add(fromPoint.copy());
        for (int i = 1; i < iters - 1; i++) {
            PointF point = Geometry.pointAlong(angle, distance * i, fromPoint.copy(), toPoint.copy(), true).copy();
            if (!GridBounds.containsPoint(img, Geometry.toPoint(point.copy()).copy())) {
                return null;
            }
            list.add(point.copy());
        }
        list.add(toPoint.copy());
        return list;
    }

    /**
     * Takes iters steps from center toward endPoint, each of length p in direction u. Each new
     * point is snapped with sampleQuadPoint, and the next step starts from the snapped point.
     * Returns the iters points after center, or null as soon as one leaves img.
     */
    public static PointList<PointF> sampleArc(BitMatrix img, PointF center, PointF endPoint, double u, double v, double p, double q, int iters, boolean quadFit) {
        PointF currPoint = center.copy();
        PointList<PointF> list = new PointList<>();
        for (int i = 0; i < iters; i++) {
            Geometry.pointAlong(u, p, currPoint.copy(), endPoint.copy(), false).copyTo(currPoint);
            sampleQuadPoint(img, currPoint.copy(), u, v, p, q, false, quadFit).copyTo(currPoint);
            if (!GridBounds.containsPoint(img, Geometry.toPoint(currPoint.copy()).copy())) {
                return null;
            }
            list.add(currPoint.copy());
        }
        return list;
    }

    public static PointF sampleCornerPoint(BitMatrix img, PointF center, Candidate candidate, boolean alt, boolean quadFit) {
        return sampleQuadPoint(img, center.copy(), candidate.left(), candidate.top(), candidate.right(), candidate.bottom(), alt, quadFit);
    }

    /**
     * Refines twice: first with length p across direction u, then from that result with length q
     * across direction v. The top-axis walks in buildSampleGrid pass the pairs swapped, so the
     * order of the passes follows the caller's argument order.
     */
    public static PointF sampleQuadPoint(BitMatrix img, PointF initEstimate, double u, double v, double p, double q, boolean alt, boolean quadFit) {
        PointF retPt = new PointF();
        refineCornerPoint(img, p, u, initEstimate.copy(), alt, quadFit).copyTo(retPt);
        refineCornerPoint(img, q, v, retPt.copy(), alt, quadFit).copyTo(retPt);
        return retPt;
    }

    /**
     * Places the candidate centre in the middle cell and walks dim modules out along each half of
     * both axes; dim is 5 for mode 0 and 7 otherwise, half of the 11 or 15 grid. It then fills
     * four quadrants in turn, each building on the grid returned by the one before. The 10000-long
     * cross lines only supply the target each walk heads toward. A failure at any step yields
     * null.
     */
    public static PointGrid buildSampleGrid(PointGrid pointGridInitMap, BitMatrix img, Candidate candidate, boolean quadFit) {
        PointGrid pointGridInitMap4 = new PointGrid(pointGridInitMap);
        pointGridInitMap4.set(pointGridInitMap4.width / 2, pointGridInitMap4.height / 2, PointI.toPointF(candidate.center()).copy());
        int dim = candidate.getMode() == 0 ? 5 : 7;
        EdgePair centerline1 = Geometry.crossLine(10000.0d, candidate.left(), PointI.toPointF(candidate.center()).copy());
        EdgePair centerline2 = Geometry.crossLine(10000.0d, candidate.top(), PointI.toPointF(candidate.center()).copy());
        PointList<PointF> l1 = sampleArc(img, PointI.toPointF(candidate.center()).copy(), centerline1.start.copy(), candidate.left(), candidate.top(), candidate.right(), candidate.bottom(), dim, quadFit);
        PointList<PointF> t1 = sampleArc(img, PointI.toPointF(candidate.center()).copy(), centerline2.start.copy(), candidate.top(), candidate.left(), candidate.bottom(), candidate.right(), dim, quadFit);
        // The quadrant signs (d, step) run (1,-1), (1,1), (-1,1), (-1,-1), pairing each half of
        // the left axis with each half of the top axis.
        PointGrid initMap_lt = sampleSymbolGrid(img, candidate, pointGridInitMap4, l1, t1, sampleEdgePoints(img, l1, t1, candidate, quadFit), 1, -1, quadFit);
        PointList<PointF> t2 = sampleArc(img, PointI.toPointF(candidate.center()).copy(), centerline2.end.copy(), candidate.top(), candidate.left(), candidate.bottom(), candidate.right(), dim, quadFit);
        PointGrid initMap_lt2 = sampleSymbolGrid(img, candidate, initMap_lt, l1, t2, sampleEdgePoints(img, l1, t2, candidate, quadFit), +1, +1, quadFit);
        PointList<PointF> l2 = sampleArc(img, PointI.toPointF(candidate.center()).copy(), centerline1.end.copy(), candidate.left(), candidate.top(), candidate.right(), candidate.bottom(), dim, quadFit);
        PointGrid initMap_lr = sampleSymbolGrid(img, candidate, initMap_lt2, l2, t2, sampleEdgePoints(img, l2, t2, candidate, quadFit), -1, +1, quadFit);
        PointList<PointF> t3 = sampleArc(img, PointI.toPointF(candidate.center()).copy(), centerline2.start.copy(), candidate.top(), candidate.left(), candidate.bottom(), candidate.right(), dim, quadFit);
        PointGrid initMap_rb = sampleSymbolGrid(img, candidate, initMap_lr, l2, t3, sampleEdgePoints(img, l2, t3, candidate, quadFit), -1, -1, quadFit);
        return initMap_rb;
    }

    /**
     * Searches from pt toward each end of a cross line of length 0.7*u in direction v for the
     * first run change. With two hits it uses their midpoint. With one hit it uses the point
     * (u+1)/2 from that hit toward pt; for example, u 10 gives 5.5. With no hits it returns pt.
     * pickBetterPoint then decides between pt and this estimate.
     */
    private static PointF refineCornerPoint(BitMatrix img, double u, double v, PointF pt, boolean alt, boolean quadFit) {
        EdgePair line = Geometry.crossLine(u * 0.7d, v, pt.copy());
        PointI ds = measureEdgeTransition(img, pt.copy(), line.start.copy(), alt).copy();
        PointI de = measureEdgeTransition(img, pt.copy(), line.end.copy(), alt).copy();
        if (ds.isEmpty() && de.isEmpty()) {
            return pt;
        }
        PointF averagePoin;
        if (PointI.notEqualPoints(ds, PointI.defaultInstance) && PointI.notEqualPoints(de, PointI.defaultInstance)) {
            averagePoin = new PointF();
            Geometry.midpointOf(ds.copy(), de.copy()).copyTo(averagePoin);
        } else if (PointI.notEqualPoints(ds, PointI.defaultInstance)) {
            averagePoin = new PointF();
            Geometry.pointAlong(v, (u + 1) / 2, PointI.toPointF(ds).copy(), pt.copy(), true).copyTo(averagePoin);
        } else {
            averagePoin = new PointF();
            Geometry.pointAlong(v, (u + 1) / 2, PointI.toPointF(de).copy(), pt.copy(), true).copyTo(averagePoin);
        }
        return pickBetterPoint(pt.copy(), averagePoin.copy(), quadFit);
    }

    private static PointI measureEdgeTransition(BitMatrix img, PointF pt0, PointF pt1, boolean alt) {
        // Rasterizes pt0 to pt1 into runs of equal values; when alt is set, runs are first merged
        // with parameter 2. The start of the second run is the first change along the line, and it
        // is mapped back to a pixel. A single run returns the default point.
        List<ByteOps.Point2> linePoints = ByteOps.toRuns(LineRasterizer.scan(img, Geometry.toPoint(pt0.copy()).copy(), Geometry.toPoint(pt1.copy()).copy(), (byte) -1).values);
        if (alt) {
            linePoints = ByteOps.mergeRuns(linePoints, 2, false);
        }
        PointI ptD = PointI.defaultInstance.copy();
        if (linePoints.size() > 1) {
            ptD = LineRasterizer.pointAt(Geometry.toPoint(pt0), Geometry.toPoint(pt1), linePoints.get(1).position);
        }
        return ptD;
    }

    /**
     * Equal points return ptA. Otherwise it returns ptB, or the midpoint of the two when alt (the
     * caller's quadFit) is set.
     */
    private static PointF pickBetterPoint(PointF ptA, PointF ptB, boolean alt) {
        if (PointF.areEqual(ptA, ptB)) {
            return ptA;
        }
        if (!alt) {
            return ptB;
        }
        return Geometry.averagePoint(ptA.copy(), ptB.copy());
    }

    // Counts modules that break the alternating dark/light rings around the centre.
    private static boolean checkBullseye(BoolMatrix box) {
        // A null box fails. The centre must be true. Ring i, for i from 1 up to rows/2 - 1, is
        // expected true when i is even and false when odd. Each ring is checked at its four
        // corners and along its four sides, 8i modules in all. The outermost ring, which
        // readRingBits reads, is not checked.
        if (box == null) {
            return false;
        }
        float bullseyeErrorTolerance = 0.15f;
        int bullseyeErrorPoints = 0;
        int mid = box.getRows() / 2;
        if (!box.get(mid, mid)) {
            bullseyeErrorPoints++;
        }
        int i2 = 1;
        while (i2 < box.getRows() / 2) {
            int xDist2 = i2;
            if (i2 % 2 == 0 && !box.get(mid - xDist2, mid - xDist2) || i2 % 2 == 1 && box.get(mid - xDist2, mid - xDist2)) {
                bullseyeErrorPoints++;
            }
            if (xDist2 % 2 == 0 && !box.get(mid - xDist2, mid + xDist2) || i2 % 2 == 1 && box.get(mid - xDist2, mid + xDist2)) {
                bullseyeErrorPoints++;
            }
            if (xDist2 % 2 == 0 && !box.get(mid + xDist2, mid - xDist2) || i2 % 2 == 1 && box.get(mid + xDist2, mid - xDist2)) {
                bullseyeErrorPoints++;
            }
            if (xDist2 % 2 == 0 && !box.get(mid + xDist2, mid + xDist2) || i2 % 2 == 1 && box.get(mid + xDist2, mid + xDist2)) {
                bullseyeErrorPoints++;
            }
            int j = mid - xDist2 + 1;
            while (j < mid + xDist2) {
                if (xDist2 % 2 == 0 && !box.get(j, mid - xDist2) || i2 % 2 == 1 && box.get(j, mid - xDist2)) {
                    bullseyeErrorPoints++;
                }
                if (xDist2 % 2 == 0 && !box.get(j, mid + xDist2) || i2 % 2 == 1 && box.get(j, mid + xDist2)) {
                    bullseyeErrorPoints++;
                }
                if (xDist2 % 2 == 0 && !box.get(mid - xDist2, j) || i2 % 2 == 1 && box.get(mid - xDist2, j)) {
                    bullseyeErrorPoints++;
                }
                if (xDist2 % 2 == 0 && !box.get(mid + xDist2, j) || i2 % 2 == 1 && box.get(mid + xDist2, j)) {
                    bullseyeErrorPoints++;
                }
                j++;
            }
            i2++;
        }
        // The tolerance is 15% of (rows-1)*(cols-1): up to 15 errors pass at 11x11, and up to 29
        // at 15x15.
        if (bullseyeErrorPoints > (box.getRows() - 1) * (box.getColumns() - 1) * bullseyeErrorTolerance) {
            return false;
        }
        return true;
    }

    /**
     * Full symbols use 10 codewords with 4 data words, leaving 6 check words. Compact symbols use
     * 7 codewords with 2 data words and 5 check words. bits must hold at least 4*layers values, 28
     * or 40, as readRingBits supplies.
     */
    private static DecodeParams decodeModeMessage(PointList<Boolean> bits, boolean mode) {
        boolean compact = mode;
        if (bits == null) {
            return null;
        }
        int layers = 4 + 6;
        int d = 4;
        if (compact) {
            layers = 1 + 6;
            d = 1 + 1;
        }
        // Packs the ring bits into 4-bit codewords, most significant bit first.
        int[] codeWord = new int[layers];
        for (int key = 0; key < layers; key++) {
            for (int val = 0; val < 4; val++) {
                if (bits.get((key * 4) + val).booleanValue()) {
                    int[] iArr = codeWord;
                    // For example, bits 1,0,1,1 give 8+2+1 = 11.
                    iArr[key] = iArr[key] + (8 >> val);
                }
            }
        }
        int errorWords = layers - d;
        GaloisField gf = GaloisField.getInstance();
        ReedSolomonDecoder rsde = new ReedSolomonDecoder(gf);
        int[] decodeWord = rsde.decode(codeWord, errorWords);
        if (decodeWord == null && compact) {
            // Retry with every codeword XORed with 0b1010.
            for (int j = 0; j < codeWord.length; j++) {
                codeWord[j] = codeWord[j] ^ 10;
            }
            int[] decodeWord2 = rsde.decode(codeWord, errorWords);
            if (decodeWord2 == null) {
                return null;
            }
            // On success the result is tagged 2, with the first two decoded words packed high
            // nibble first (3 and 5 give 53) and no layer or block counts. The XOR has already
            // changed codeWord in place.
            int modeWord = (decodeWord2[0] << 4) + decodeWord2[1];
            return new DecodeParams(2, 0, 0, modeWord);
        }
        if (decodeWord == null) {
            return null;
        }
        // The string holds every decoded word, check words included, but only the leading data
        // bits are parsed below.
        StringResult str = new StringResult();
        for (int i2 = 0; i2 < layers; i2++) {
            for (int i3 = 0; i3 < 4; i3++) {
                str.append((decodeWord[i2] & (8 >> i3)) != 0 ? '1' : '0');
            }
        }
        String strModeMessage = str.toString();
        int nLayers2 = 0;
        int dataBlocks = 0;
        if (!compact) {
            // For full symbols, it parses 5 bits from offset 0 and 11 from offset 5, which
            // together are the 16 bits of the four data words; each field is stored as its value
            // minus one.
            String strMid = StringUtils.mid(strModeMessage, 0, 5);
            nLayers2 = ValueConverter.parseWithRadix(strMid, 2) + 1;
            String strMid2 = StringUtils.mid(strModeMessage, 5, 11);
            dataBlocks = ValueConverter.parseWithRadix(strMid2, 2) + 1;
        }
        if (compact) {
            // For compact symbols, it parses 2 bits and then 6 bits, the 8 data bits; for example,
            // 01000011 gives 2 layers and 4 data blocks.
            String strMid3 = StringUtils.mid(strModeMessage, 0, 2);
            nLayers2 = ValueConverter.parseWithRadix(strMid3, 2) + 1;
            String strMid4 = StringUtils.mid(strModeMessage, 2, 6);
            dataBlocks = ValueConverter.parseWithRadix(strMid4, 2) + 1;
        }
        if (nLayers2 <= 0 || dataBlocks <= 0) {
            return null;
        }
        // Tag 0 marks compact and tag 1 marks full; the mode word is 0 on this path.
        return new DecodeParams(compact ? 0 : 1, nLayers2, dataBlocks, 0);
    }
}
