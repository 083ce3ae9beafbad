/*
 * Builds a notched arrow cap at the stroke's end. prepare computes the corners, registers the edge
 * from innerStart to outerEnd, traces where the cap meets both sides of the end contour, and trims
 * those contours at that point. finish joins the outline to the intersections found, and draw adds
 * the three-point path innerStart, outerStart, outerEnd.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class NotchedArrowCap extends ArrowCapBase {

    public NotchedArrowCap(float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
    }

    @Override
    public void prepare() {
        computeOffsets(startPoint, endPoint);
        addEdge(innerStart, outerEnd);
        // curveA comes from the left side and startCurve from the right. finish depends on this
        // pairing: lineTo for the left side and closingLineTo for the right.
        curveA = traceCurve(capGeometry.getLeft().forwardSegments());
        startCurve = traceCurve(capGeometry.getRight().forwardSegments());
        trimEnd(outline.getEndContour().getLeft(), curveA.getPosition());
        trimEnd(outline.getEndContour().getRight(), startCurve.getPosition());
    }

    @Override
    public void finish() {
        // A side with no intersection gets no joining segment.
        if (curveA.getIntersection() != null) {
            outline.lineTo(curveA.getIntersection().getX(), curveA.getIntersection().getY());
        }
        if (startCurve.getIntersection() != null) {
            outline.closingLineTo(startCurve.getIntersection().getX(), startCurve.getIntersection().getY());
        }
    }

    @Override
    public void draw() {
        outline.moveTo(innerStart.getX(), innerStart.getY());
        outline.lineTo(outerStart.getX(), outerStart.getY());
        outline.lineTo(outerEnd.getX(), outerEnd.getY());
    }
}
