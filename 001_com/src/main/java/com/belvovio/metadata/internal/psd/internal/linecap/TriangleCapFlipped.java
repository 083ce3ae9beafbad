/*
 * Start-of-stroke counterpart of the triangle cap. It computes corners from the flipped points,
 * traces both sides over the backward segments of the flipped cap geometry, and trims the start
 * contour at the positions found. finish joins through the start-side line methods, and draw walks
 * the four corners in the reverse of the unflipped cap's order.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class TriangleCapFlipped extends ArrowLineCapBase {

    public TriangleCapFlipped(float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
    }

    @Override
    public void prepare() {
        // The flipped pair places the corners at the stroke's start, so draw reads values set
        // here.
        computeOffsets(flippedStartPoint, flippedEndPoint);
        startCurve = traceCurve(flippedCapGeometry.getLeft().backwardSegments());
        endCurve = traceCurve(flippedCapGeometry.getRight().backwardSegments());
        trimStart(outline.getStartContour().getLeft(), startCurve.getPosition());
        trimStart(outline.getStartContour().getRight(), endCurve.getPosition());
    }

    @Override
    public void finish() {
        // The left curve uses startLineTo and the right startClosingLineTo; a null intersection
        // skips that side.
        if (startCurve.getIntersection() != null) {
            outline.startLineTo(startCurve.getIntersection().getX(), startCurve.getIntersection().getY());
        }
        if (endCurve.getIntersection() != null) {
            outline.startClosingLineTo(endCurve.getIntersection().getX(), endCurve.getIntersection().getY());
        }
    }

    @Override
    public void draw() {
        // The order is outerEnd, innerEnd, innerStart, outerStart, the reverse of TriangleCap.
        outline.moveTo(outerEnd.getX(), outerEnd.getY());
        outline.lineTo(innerEnd.getX(), innerEnd.getY());
        outline.lineTo(innerStart.getX(), innerStart.getY());
        outline.lineTo(outerStart.getX(), outerStart.getY());
    }
}
