/*
 * Mirrors the notched arrow cap at the start of the stroke. Corners come from the flipped points,
 * and curves are traced over the backward segments of the flipped cap geometry; the start contour
 * is trimmed instead of the end one. finish joins through the start-side line methods. draw emits
 * the same three corners as the unflipped cap, but with outerEnd before outerStart.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class NotchedArrowCapFlipped extends ArrowCapBase {

    public NotchedArrowCapFlipped(float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
    }

    @Override
    public void prepare() {
        // The corners are computed from the flipped pair, so draw reads values that only exist
        // after this call.
        computeOffsets(flippedStartPoint, flippedEndPoint);
        curveA = traceCurve(flippedCapGeometry.getLeft().backwardSegments());
        startCurve = traceCurve(flippedCapGeometry.getRight().backwardSegments());
        trimStart(outline.getStartContour().getLeft(), curveA.getPosition());
        trimStart(outline.getStartContour().getRight(), startCurve.getPosition());
    }

    @Override
    public void finish() {
        // startLineTo and startClosingLineTo extend the start contour, matching the trimStart
        // calls in prepare; a side with no intersection is skipped.
        if (curveA.getIntersection() != null) {
            outline.startLineTo(curveA.getIntersection().getX(), curveA.getIntersection().getY());
        }
        if (startCurve.getIntersection() != null) {
            outline.startClosingLineTo(startCurve.getIntersection().getX(), startCurve.getIntersection().getY());
        }
    }

    @Override
    public void draw() {
        outline.moveTo(innerStart.getX(), innerStart.getY());
        outline.lineTo(outerEnd.getX(), outerEnd.getY());
        outline.lineTo(outerStart.getX(), outerStart.getY());
    }
}
