/*
 * Builds a triangle cap at the stroke's end. prepare computes the corners, adds edges for the
 * outer and inner corner pairs, traces where the cap meets the left and right sides going forward,
 * and trims the end contour at those positions. finish joins to the intersections found, and draw
 * emits the four-corner outline.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class TriangleCap extends ArrowLineCapBase {

    public TriangleCap(float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
    }

    @Override
    public void prepare() {
        computeOffsets(startPoint, endPoint);
        // One edge spans each corner pair, outer and inner.
        addEdge(outerStart, outerEnd);
        addEdge(innerStart, innerEnd);
        // Both searches use the outer pair through traceCurve; the left and right forward segments
        // decide the side.
        startCurve = traceCurve(capGeometry.getLeft().forwardSegments());
        endCurve = traceCurve(capGeometry.getRight().forwardSegments());
        trimEnd(outline.getEndContour().getLeft(), startCurve.getPosition());
        trimEnd(outline.getEndContour().getRight(), endCurve.getPosition());
    }

    @Override
    public void finish() {
        // The left side joins with lineTo and the right side closes with closingLineTo, each only
        // when an intersection exists.
        if (startCurve.getIntersection() != null) {
            outline.lineTo(startCurve.getIntersection().getX(), startCurve.getIntersection().getY());
        }

        if (endCurve.getIntersection() != null) {
            outline.closingLineTo(endCurve.getIntersection().getX(), endCurve.getIntersection().getY());
        }
    }

    @Override
    public void draw() {
        // The corners are visited outerStart, innerStart, innerEnd, outerEnd.
        outline.moveTo(outerStart.getX(), outerStart.getY());
        outline.lineTo(innerStart.getX(), innerStart.getY());
        outline.lineTo(innerEnd.getX(), innerEnd.getY());
        outline.lineTo(outerEnd.getX(), outerEnd.getY());
    }
}
