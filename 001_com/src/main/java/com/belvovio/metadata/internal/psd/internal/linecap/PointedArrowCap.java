/*
 * Fits a pointed arrow cap to the stroke's end. prepare computes the corners, walks each side's
 * segments backward to find where the cap meets it, and trims the end contour there. finish joins
 * the outline to those points. draw is not overridden here, so it is inherited.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class PointedArrowCap extends PointedCapBase {

    public PointedArrowCap(float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);
    }

    @Override
    public void prepare() {
        computeOffsets(startPoint, endPoint);
        // Here curveB belongs to the left side and curveA to the right, the reverse of the notched
        // cap's naming.
        curveB = traceCurve(capGeometry.getLeft().backwardSegments());
        curveA = traceCurve(capGeometry.getRight().backwardSegments());
        trimEnd(outline.getEndContour().getLeft(), curveB.getPosition());
        trimEnd(outline.getEndContour().getRight(), curveA.getPosition());
    }

    @Override
    public void finish() {
        // Each side is joined only if its intersection exists: the left side with lineTo, the
        // right side with closingLineTo.
        if (curveB.getIntersection() != null) {
            outline.lineTo(curveB.getIntersection().getX(), curveB.getIntersection().getY());
        }
        if (curveA.getIntersection() != null) {
            outline.closingLineTo(curveA.getIntersection().getX(), curveA.getIntersection().getY());
        }
    }
}
