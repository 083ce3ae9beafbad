/*
 * Draws a rectangular cap of the pen width at one end of a line. computePoints places corners A to
 * D around lineEndAlt or lineEnd, depending on mirrored. connectPoints adds nothing, and drawCap
 * traces the four corners in an order that also depends on mirrored, so computePoints must run
 * before drawCap.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class RectangleCap extends PathCapBase {
    /**
     * Receives forStart from the factory and selects both the alternate line points and the
     * reversed corner order.
     */
    private boolean mirrored;
    /**
     * A and B share one side offset and C and D share the opposite one; A and C sit at the near
     * end of the rectangle and B and D at the far end.
     */
    protected PointF2 cornerA;
    protected PointF2 cornerB;
    protected PointF2 cornerC;
    protected PointF2 cornerD;

    public RectangleCap(boolean mirrored, float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
        this.mirrored = mirrored;
    }

    @Override
    public void computePoints() {
        if (mirrored) {
            buildCorners(lineStartAlt, lineEndAlt);
        } else {
            buildCorners(lineStart, lineEnd);
            // Only the unmirrored branch pairs the corners, near end A with C and then far end B
            // with D.
            setPair(cornerA, cornerC);
            setPair(cornerB, cornerD);
        }
    }

    @Override
    public void connectPoints() {
    }

    @Override
    public void drawCap() {
        if (mirrored) {
            path.moveTo(cornerC.getX(), cornerC.getY());
            path.lineTo(cornerD.getX(), cornerD.getY());
            path.lineTo(cornerB.getX(), cornerB.getY());
            path.lineTo(cornerA.getX(), cornerA.getY());
        } else {
            path.moveTo(cornerA.getX(), cornerA.getY());
            path.lineTo(cornerB.getX(), cornerB.getY());
            path.lineTo(cornerD.getX(), cornerD.getY());
            path.lineTo(cornerC.getX(), cornerC.getY());
        }
    }

    // Computes the four corners of a rectangle of the pen width around the end of the segment
    protected void buildCorners(PointF2 point1, PointF2 point2) {
        float halfWidth = width / 2;

        // dx and dy are absolute values, so sinA and cosA are never negative, and the comparisons
        // below restore the signs. If the two points coincide, l is 0 and every corner becomes
        // NaN.
        float dy = Math.abs(point1.getY() - point2.getY());
        float dx = Math.abs(point1.getX() - point2.getX());
        float l = (float) Math.sqrt(dx * dx + dy * dy);
        float sinA = dy / l;
        float cosA = dx / l;

        float distX = halfWidth * sinA;
        float distY = halfWidth * cosA;

        float x1, y1, x2, y2;
        // x2, y2 lie halfWidth back from point2 toward point1, and x1, y1 lie halfWidth beyond it.
        // Example: point1 (0, 0), point2 (10, 0) and width 4 give halfWidth 2, distY 2 and distX
        // 0, so x2 is 8 and x1 is 12, and because the Y values are equal, y2 and y1 are both 0.
        if (point1.getX() < point2.getX()) {
            x2 = point2.getX() - distY;
            x1 = point2.getX() + distY;
        } else {
            x2 = point2.getX() + distY;
            x1 = point2.getX() - distY;
        }
        if (point1.getY() < point2.getY()) {
            y2 = point2.getY() - distX;
            y1 = point2.getY() + distX;
        } else {
            y2 = point2.getY() + distX;
            y1 = point2.getY() - distX;
        }

        PointF2 segmentBase = new PointF2(point2.getX() - x2, point2.getY() - y2);
        PointF2 pointNormal;
        // Both forms are perpendicular to segmentBase, and the first is used when its Y is 0 so
        // that the division goes by X instead.
        if (segmentBase.getY() == 0) {
            pointNormal = new PointF2(-segmentBase.getY() / segmentBase.getX(), 1);
        } else {
            pointNormal = new PointF2(1, -segmentBase.getX() / segmentBase.getY());
        }

        float widthX, widthY;
        // Only the magnitudes of the scaled normal are kept, and the quadrant tests below choose
        // the sign of each offset.
        pointNormal = scalePoint(pointNormal, halfWidth);
        widthX = Math.abs(pointNormal.getX());
        widthY = Math.abs(pointNormal.getY());

        // In the example, segmentBase is (2, 0), which takes the second branch: A (8 + widthX,
        // widthY), B (12 + widthX, widthY), C (8 - widthX, -widthY), D (12 - widthX, -widthY).
        if (segmentBase.getX() > 0) {
            if (segmentBase.getY() > 0) {
                cornerA = new PointF2(x2 - widthX, y2 + widthY);
                cornerB = new PointF2(x1 - widthX, y1 + widthY);
                cornerC = new PointF2(x2 + widthX, y2 - widthY);
                cornerD = new PointF2(x1 + widthX, y1 - widthY);
            } else {
                cornerA = new PointF2(x2 + widthX, y2 + widthY);
                cornerB = new PointF2(x1 + widthX, y1 + widthY);
                cornerC = new PointF2(x2 - widthX, y2 - widthY);
                cornerD = new PointF2(x1 - widthX, y1 - widthY);
            }
        } else {
            if (segmentBase.getY() > 0) {
                cornerA = new PointF2(x2 - widthX, y2 - widthY);
                cornerB = new PointF2(x1 - widthX, y1 - widthY);
                cornerC = new PointF2(x2 + widthX, y2 + widthY);
                cornerD = new PointF2(x1 + widthX, y1 + widthY);
            } else {
                cornerA = new PointF2(x2 + widthX, y2 - widthY);
                cornerB = new PointF2(x1 + widthX, y1 - widthY);
                cornerC = new PointF2(x2 - widthX, y2 + widthY);
                cornerD = new PointF2(x1 - widthX, y1 + widthY);
            }
        }
    }
}
