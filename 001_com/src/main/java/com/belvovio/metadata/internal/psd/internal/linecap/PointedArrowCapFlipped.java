/*
 * Start-of-stroke counterpart of the pointed arrow cap. It computes corners from the flipped
 * points, traces both sides over the backward segments of the flipped cap geometry, and trims the
 * start contour. finish joins through the start-side line methods, and draw is inherited.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class PointedArrowCapFlipped extends PointedCapBase {

    public PointedArrowCapFlipped(float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
    }

    @Override
    public void prepare() {
        // Uses the flipped pair, so the corners describe the stroke's start rather than its end.
        computeOffsets(flippedStartPoint, flippedEndPoint);
        curveB = traceCurve(flippedCapGeometry.getLeft().backwardSegments());
        curveA = traceCurve(flippedCapGeometry.getRight().backwardSegments());
        trimStart(outline.getStartContour().getLeft(), curveB.getPosition());
        trimStart(outline.getStartContour().getRight(), curveA.getPosition());
    }

    @Override
    public void finish() {
        // Left uses startLineTo and right startClosingLineTo; a null intersection leaves that side
        // unjoined.
        if (curveB.getIntersection() != null) {
            outline.startLineTo(curveB.getIntersection().getX(), curveB.getIntersection().getY());
        }
        if (curveA.getIntersection() != null) {
            outline.startClosingLineTo(curveA.getIntersection().getX(), curveA.getIntersection().getY());
        }
    }
}
