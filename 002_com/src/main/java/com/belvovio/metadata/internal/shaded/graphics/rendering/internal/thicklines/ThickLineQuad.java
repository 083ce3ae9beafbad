/*
 * Builds a quad centered on a segment's end node and writes it as a four-point outline. The quad
 * spans half the line width before and after the node along the segment, and is offset across the
 * segment by a vector scaled to half the width. buildGeometry picks the forward or reversed node
 * pair inherited from ThickLineShape and computes the corners. Only the forward case also
 * registers the two edges along the segment through addEdge. writeOutline reads the corner fields,
 * so it must run after buildGeometry, and it walks the ring in opposite winding when reversed.
 */
package com.belvovio.metadata.internal.shaded.graphics.rendering.internal.thicklines;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.outline.OutlineWriter;

public class ThickLineQuad extends ThickLineShape {
    /**
     * leftStart and rightStart lie on one side of the segment, leftEnd and rightEnd on the other.
     * The left corners sit half a width behind nodeEnd along the segment, the right ones half a
     * width beyond it.
     */
    protected PointF2 leftStart;
    protected PointF2 rightStart;
    protected PointF2 leftEnd;
    protected PointF2 rightEnd;

    private boolean reversed;

    public ThickLineQuad(boolean reversed, float thickness, OutlineWriter writer, PointF2 nodeStart, PointF2 nodeEnd,
                         PointF2 nextNodeAfterStart, PointF2 nextNodeAfterEnd) {
        super(thickness, writer, nodeStart, nodeEnd, nextNodeAfterStart, nextNodeAfterEnd);
        this.reversed = reversed;
    }

    @Override
    public void buildGeometry() {
        // Reversed quads register no edges.
        if (reversed) {
            buildCorners(reversedFrom, reversedTo);
        } else {
            buildCorners(forwardFrom, forwardTo);
            addEdge(leftStart, leftEnd);
            addEdge(rightStart, rightEnd);
        }
    }

    @Override
    public void finishGeometry() {
    }

    @Override
    public void writeOutline() {
        // Forward walks leftStart, rightStart, rightEnd, leftEnd. Reversed walks the same ring the
        // other way, starting at leftEnd. No closing segment is written here.
        if (reversed) {
            writer.moveTo(leftEnd.getX(), leftEnd.getY());
            writer.lineTo(rightEnd.getX(), rightEnd.getY());
            writer.lineTo(rightStart.getX(), rightStart.getY());
            writer.lineTo(leftStart.getX(), leftStart.getY());
        } else {
            writer.moveTo(leftStart.getX(), leftStart.getY());
            writer.lineTo(rightStart.getX(), rightStart.getY());
            writer.lineTo(rightEnd.getX(), rightEnd.getY());
            writer.lineTo(leftEnd.getX(), leftEnd.getY());
        }
    }

    // Computes the four corners of a quad of half the line width on each side around nodeEnd.
    protected void buildCorners(PointF2 nodeStart, PointF2 nodeEnd) {
        float thickness = width / 2;
        float dy = Math.abs(nodeStart.getY() - nodeEnd.getY());
        float dx = Math.abs(nodeStart.getX() - nodeEnd.getX());
        // dh_dx and dh_dy are the absolute components of the unit direction. The sign of each step
        // is chosen below by comparing the two nodes.
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float dh_dy = dy / distance;
        float dh_dx = dx / distance;

        float offsetY = thickness * dh_dy;
        float offsetX = thickness * dh_dx;

        float end_right_x = nodeEnd.getX();
        float end_right_y = nodeEnd.getY();

        // end_left steps back from nodeEnd toward nodeStart and end_inside steps forward past it,
        // so dnpnvec points along the segment from start to end.
        float end_left_x = nodeStart.getX() < nodeEnd.getX() ? end_right_x - offsetX : end_right_x + offsetX;
        float end_left_y = nodeStart.getY() < nodeEnd.getY() ? end_right_y - offsetY : end_right_y + offsetY;

        float end_inside_x = nodeStart.getX() < nodeEnd.getX() ? end_right_x + offsetX : end_right_x - offsetX;
        float end_inside_y = nodeStart.getY() < nodeEnd.getY() ? end_right_y + offsetY : end_right_y - offsetY;

        PointF2 dnpnvec = new PointF2(end_right_x - end_left_x, end_right_y - end_left_y);
        // Builds a perpendicular to dnpnvec: (1, -x/y), or (0, 1) when y is zero. Only its
        // absolute components are kept, because the quadrant branch below restores the signs.
        PointF2 np = scaleToLength(dnpnvec.getY() == 0 ? new PointF2(-dnpnvec.getY() / dnpnvec.getX(), 1) : new PointF2(1, -dnpnvec.getX() / dnpnvec.getY()), thickness);
        float outside_x = Math.abs(np.getX());
        float outside_y = Math.abs(np.getY());

        // Each branch puts leftStart and rightStart on the side reached by turning the direction a
        // quarter turn, (x, y) to (-y, x). Example: nodeStart (0,0), nodeEnd (10,0), width 4 give
        // end_left (8,0), end_inside (12,0) and dnpnvec (2,0), which takes the x > 0, y <= 0
        // branch. With an outside offset of (0,2), the corners are leftStart (8,2), rightStart
        // (12,2), leftEnd (8,-2) and rightEnd (12,-2).
        if (dnpnvec.getX() > 0) {
            if (dnpnvec.getY() > 0) {
                leftStart = new PointF2(end_left_x - outside_x, end_left_y + outside_y);
                rightStart = new PointF2(end_inside_x - outside_x, end_inside_y + outside_y);
                leftEnd = new PointF2(end_left_x + outside_x, end_left_y - outside_y);
                rightEnd = new PointF2(end_inside_x + outside_x, end_inside_y - outside_y);
            } else {
                leftStart = new PointF2(end_left_x + outside_x, end_left_y + outside_y);
                rightStart = new PointF2(end_inside_x + outside_x, end_inside_y + outside_y);
                leftEnd = new PointF2(end_left_x - outside_x, end_left_y - outside_y);
                rightEnd = new PointF2(end_inside_x - outside_x, end_inside_y - outside_y);
            }
        } else {
            if (dnpnvec.getY() > 0) {
                leftStart = new PointF2(end_left_x - outside_x, end_left_y - outside_y);
                rightStart = new PointF2(end_inside_x - outside_x, end_inside_y - outside_y);
                leftEnd = new PointF2(end_left_x + outside_x, end_left_y + outside_y);
                rightEnd = new PointF2(end_inside_x + outside_x, end_inside_y + outside_y);
            } else {
                leftStart = new PointF2(end_left_x + outside_x, end_left_y - outside_y);
                rightStart = new PointF2(end_inside_x + outside_x, end_inside_y - outside_y);
                leftEnd = new PointF2(end_left_x - outside_x, end_left_y + outside_y);
                rightEnd = new PointF2(end_inside_x - outside_x, end_inside_y + outside_y);
            }
        }
    }
}
