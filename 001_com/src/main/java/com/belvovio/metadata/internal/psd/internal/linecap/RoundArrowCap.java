/*
 * Builds a round arrow cap at the stroke's end. prepare computes the corners, adds the edge
 * between the two end corners, searches each side of the end contour starting from one of those
 * corners, and trims the contour where the cap meets it. finish joins to the intersections, and
 * draw emits a four-point path.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class RoundArrowCap extends CurvedCapBase {

    public RoundArrowCap(float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
    }

    @Override
    public void prepare() {
        computeOffsets(startPoint, endPoint);
        // The edge joins outerEnd and innerEnd. The left search starts from outerEnd and the right
        // search from innerEnd.
        addEdge(outerEnd, innerEnd);
        startCurve = findCurveFrom(outerEnd, capGeometry.getLeft().forwardSegments());
        endCurve = findCurveFrom(innerEnd, capGeometry.getRight().forwardSegments());
        trimEnd(outline.getEndContour().getLeft(), startCurve.getPosition());
        trimEnd(outline.getEndContour().getRight(), endCurve.getPosition());
    }

    @Override
    public void finish() {
        // The left curve joins with lineTo and the right with closingLineTo, each only when an
        // intersection was found.
        if (startCurve.getIntersection() != null) {
            outline.lineTo(startCurve.getIntersection().getX(), startCurve.getIntersection().getY());
        }
        if (endCurve.getIntersection() != null) {
            outline.closingLineTo(endCurve.getIntersection().getX(), endCurve.getIntersection().getY());
        }
    }

    @Override
    public void draw() {
        // The path visits outerEnd, outerStart, innerEnd, innerStart in that order; changing the
        // order changes the polyline's shape.
        outline.moveTo(outerEnd.getX(), outerEnd.getY());
        outline.lineTo(outerStart.getX(), outerStart.getY());
        outline.lineTo(innerEnd.getX(), innerEnd.getY());
        outline.lineTo(innerStart.getX(), innerStart.getY());
    }
}
