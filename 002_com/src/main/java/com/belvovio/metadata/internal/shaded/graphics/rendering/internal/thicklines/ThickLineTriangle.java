/*
 * Builds a triangle at a segment's end node and writes it as a three-point outline. Its base
 * crosses the segment at nodeEnd and its tip lies half a width beyond that node along the segment.
 * buildGeometry picks the forward or reversed node pair, and only the forward case registers the
 * base through addEdge. writeOutline must follow buildGeometry and writes the same three points in
 * opposite order when reversed.
 */
package com.belvovio.metadata.internal.shaded.graphics.rendering.internal.thicklines;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.outline.OutlineWriter;

public class ThickLineTriangle extends ThickLineShape {
    private boolean m_reversed;
    private PointF2 m_left;
    private PointF2 m_right;
    /**
     * m_left and m_right are the base corners on opposite sides of the segment, and m_point is the
     * tip.
     */
    private PointF2 m_point;

    protected ThickLineTriangle(boolean reversed, float thickness, OutlineWriter writer, PointF2 nodeStart, PointF2 nodeEnd,
                                PointF2 nextNodeAfterStart, PointF2 nextNodeAfterEnd) {
        super(thickness, writer, nodeStart, nodeEnd, nextNodeAfterStart, nextNodeAfterEnd);
        m_reversed = reversed;
    }

    @Override
    public void buildGeometry() {
        if (m_reversed) {
            buildTriangle(reversedFrom, reversedTo);
        } else {
            buildTriangle(forwardFrom, forwardTo);
            // Only the base is registered as an edge. The two sides to the tip are not.
            addEdge(m_left, m_right);
        }
    }

    @Override
    public void finishGeometry() {
    }

    @Override
    public void writeOutline() {
        if (m_reversed) {
            // Reversed goes right, tip, left; forward goes left, tip, right. No closing segment is
            // written.
            writer.moveTo(m_right.getX(), m_right.getY());
            writer.lineTo(m_point.getX(), m_point.getY());
            writer.lineTo(m_left.getX(), m_left.getY());
        } else {
            writer.moveTo(m_left.getX(), m_left.getY());
            writer.lineTo(m_point.getX(), m_point.getY());
            writer.lineTo(m_right.getX(), m_right.getY());
        }
    }

    private void buildTriangle(PointF2 nodeStart, PointF2 nodeEnd) {
        // get two points outside
        float thickness = width / 2;
        float dy = Math.abs(nodeStart.getY() - nodeEnd.getY());
        float dx = Math.abs(nodeStart.getX() - nodeEnd.getX());
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float dh_dy = dy / distance;
        float dh_dx = dx / distance;

        float offsetY = thickness * dh_dy;
        float offsetX = thickness * dh_dx;

        // end_right is the tip: nodeEnd moved half a width further along the segment. end_left
        // then steps back by the same amount, landing on nodeEnd.
        float end_right_x = nodeStart.getX() < nodeEnd.getX() ? nodeEnd.getX() + offsetX : nodeEnd.getX() - offsetX;
        float end_right_y = nodeStart.getY() < nodeEnd.getY() ? nodeEnd.getY() + offsetY : nodeEnd.getY() - offsetY;

        float end_left_x = nodeStart.getX() < nodeEnd.getX() ? end_right_x - offsetX : end_right_x + offsetX;
        float end_left_y = nodeStart.getY() < nodeEnd.getY() ? end_right_y - offsetY : end_right_y + offsetY;

        PointF2 dnpnvec = new PointF2(end_right_x - end_left_x, end_right_y - end_left_y);
        // Perpendicular to the direction, built as in ThickLineQuad. Only absolute components are
        // kept, and the branch below restores the signs.
        PointF2 np = scaleToLength(dnpnvec.getY() == 0 ? new PointF2(-dnpnvec.getY() / dnpnvec.getX(), 1) : new PointF2(1, -dnpnvec.getX() / dnpnvec.getY()), width / 2);
        float x = Math.abs(np.getX());
        float y = Math.abs(np.getY());

        // Example: nodeStart (0,0), nodeEnd (10,0), width 4 give end_right (12,0), end_left (10,0)
        // and dnpnvec (2,0), which takes the x > 0, y <= 0 branch. With an offset of (0,2), m_left
        // is (10,2), m_right is (10,-2) and m_point is (12,0).
        if (dnpnvec.getX() > 0) {
            if (dnpnvec.getY() > 0) {
                m_left = new PointF2(end_left_x - x, end_left_y + y);
                m_right = new PointF2(end_left_x + x, end_left_y - y);
            } else {
                m_left = new PointF2(end_left_x + x, end_left_y + y);
                m_right = new PointF2(end_left_x - x, end_left_y - y);
            }
        } else {
            if (dnpnvec.getY() > 0) {
                m_left = new PointF2(end_left_x - x, end_left_y - y);
                m_right = new PointF2(end_left_x + x, end_left_y + y);
            } else {
                m_left = new PointF2(end_left_x + x, end_left_y - y);
                m_right = new PointF2(end_left_x - x, end_left_y + y);
            }
        }
        m_point = new PointF2(end_right_x, end_right_y);
    }
}
