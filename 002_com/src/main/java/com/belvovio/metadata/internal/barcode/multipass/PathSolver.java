/*
 * Locates a symbol inside a contour by trying each corner of a detected quad as the pivot. search
 * walks the corners in order, and tryBranch gates each corner on a match count before asking
 * SolverTables.findBest to read the format. buildResult turns the first success into a
 * RecognitionContext carrying range, origin, size, scale and offset. The token is checked before
 * quad detection and again before every branch, so a cancelled search stops between corners. The
 * first non-null branch wins, so corner order sets the preference.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.algorithms.Quad;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.matrices.BitMatrix;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.fitting.ContourShape;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.threading.CancellationToken;

/*
    locates a symbol by trying each detected corner candidate
 */
class PathSolver extends PatternMatcher {
    /**
     * Returns null when detection yields no corners or when every branch fails.
     */
    public static RecognitionContext search(final ContourShape contourShape, final BitMatrix bitMatrix, CancellationToken token) {
        token.checkCancelled(true);

        Quad quad;

        quad = RegionGeometry.detectQuads(contourShape, 6.0);

        for (int i = 0; i < quad.size(); i++) {
            RecognitionContext result;
            token.checkCancelled(true);
            result = tryBranch(contourShape, quad.get(i).clone(), quad, bitMatrix);


            if (result != null) {
                return result;
            }
        }

        return null;

    }

    /**
     * Yields null both when the match count falls outside 6..20 and when findBest finds no format,
     * so search cannot tell the two cases apart.
     */
    private static RecognitionContext tryBranch(ContourShape contourShape, PointF found,
                                                Quad quad, BitMatrix bitMatrix) {
        RecognitionContext Result = null;
        RegionGeometry.Quad foundQuad = RegionGeometry.pivotQuad(found.clone(), quad);
        int sized = computeMatchCount(contourShape, foundQuad.topLeft.clone(), foundQuad.topRight.clone(), bitMatrix, 11.0);
        // The range is inclusive: counts 6 and 20 go on to format reading, while 5 or 21 skip it.
        if ((sized >= 6) && (sized <= 20)) {
            RecognitionContext.Range QRSym = SolverTables.findBest(contourShape, foundQuad, bitMatrix);
            if (QRSym != null) {
                Result = buildResult(contourShape, QRSym, foundQuad);
            } else {
                return null;
            }

        }
        return Result;
    }


    /**
     * Rebuilds the corner quad from a fresh detection and derives all of the geometry from that
     * second quad rather than from the one passed in.
     */
    private static RecognitionContext buildResult(ContourShape contourShape, RecognitionContext.Range range, RegionGeometry.Quad regionGeometry) {
        RecognitionContext Result = new RecognitionContext(contourShape);
        Result.range = range;
        // Detection runs again at 7.0 instead of 6.0 and is re-pivoted on the earlier top-left
        // corner, so origin and extents come from this new quad.
        Quad quads = RegionGeometry.detectQuads(contourShape, 7.0);
        RegionGeometry.Quad newrGeometry = RegionGeometry.pivotQuad(regionGeometry.topLeft.clone(), quads);
        newrGeometry.topLeft.copyTo(Result.origin);
        RegionGeometry.Frame frame = RegionGeometry.frameBetween(contourShape, newrGeometry.topLeft.clone(), newrGeometry.topRight.clone());
        // range.start indexes both scale tables; when the range comes from toResult, it lies in
        // 0..31.
        double widthA = frame.extentA * QrTables.scaleA[range.start];
        double widthB = frame.extentB * QrTables.scaleB[range.start];

        PointF sizeuse = Geometry.pointAlongAxis(
                frame.axisA,
                widthA,
                newrGeometry.topLeft.clone(),
                newrGeometry.topRight.clone(),
                true).clone();

        // Size is the point along axis A, shifted one unit in x.
        Result.size = new PointF(sizeuse.getX() + 1, sizeuse.getY());

        Geometry.pointAlongAxis(
                frame.axisB,
                widthB,
                newrGeometry.topLeft.clone(),
                newrGeometry.bottomLeft.clone(),
                true).clone().
                copyTo(Result.scale);

        // The offset combines scale and size with its own previous value, so both must already be
        // set above, as they are here.
        Geometry.combine(
                Geometry.axisPoint(frame.axisA.getX(), Result.scale.clone()),
                Geometry.axisPoint(frame.axisB.getX(), Result.size.clone()),
                Result.offset.clone()).copyTo(Result.offset);
        return Result;
    }
}
