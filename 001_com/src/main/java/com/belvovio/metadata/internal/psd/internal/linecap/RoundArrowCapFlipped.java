/*
 * Start-of-stroke counterpart of the round arrow cap. Corners come from the flipped points, and
 * each side of the flipped cap geometry is searched backward from outerEnd or innerEnd. The start
 * contour is trimmed at the positions found. finish joins through the start-side line methods, and
 * draw emits the same four corners in a different order.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class RoundArrowCapFlipped extends CurvedCapBase {

    public RoundArrowCapFlipped(float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
    }

    @Override
    public void prepare() {
        // The corners must be computed before the searches, because outerEnd and innerEnd are
        // their starting points.
        computeOffsets(flippedStartPoint, flippedEndPoint);
        startCurve = findCurveFrom(outerEnd, flippedCapGeometry.getLeft().backwardSegments());
        endCurve = findCurveFrom(innerEnd, flippedCapGeometry.getRight().backwardSegments());
        trimStart(outline.getStartContour().getLeft(), startCurve.getPosition());
        trimStart(outline.getStartContour().getRight(), endCurve.getPosition());
    }

    @Override
    public void finish() {
        // startLineTo serves the left curve and startClosingLineTo the right, each only if an
        // intersection exists.
        if (startCurve.getIntersection() != null) {
            outline.startLineTo(startCurve.getIntersection().getX(), startCurve.getIntersection().getY());
        }
        if (endCurve.getIntersection() != null) {
            outline.startClosingLineTo(endCurve.getIntersection().getX(), endCurve.getIntersection().getY());
        }
    }

    @Override
    public void draw() {
        // Order here is innerEnd, outerStart, outerEnd, innerStart, unlike the unflipped cap's
        // outerEnd, outerStart, innerEnd, innerStart.
        outline.moveTo(innerEnd.getX(), innerEnd.getY());
        outline.lineTo(outerStart.getX(), outerStart.getY());
        outline.lineTo(outerEnd.getX(), outerEnd.getY());
        outline.lineTo(innerStart.getX(), innerStart.getY());
    }
}
