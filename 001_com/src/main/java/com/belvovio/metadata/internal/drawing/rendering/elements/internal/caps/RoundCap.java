/*
 * Draws a half-circle cap as two cubic Bezier quarter arcs, with nothing to do in prepare or
 * finish. The start side centres it on point4 and uses the negated corner2 as its radius vector.
 * The end side uses corner3 and centres it on point2, shifted by a multiple of that vector turned
 * a quarter turn.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class RoundCap extends MetafileRecord {
    private PointF2 corner2;
    private PointF2 corner3;
    private boolean inverse;
    private int order;

    public RoundCap(boolean inverse, float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot, PointF2 e0, PointF2 e1, PointF2 corner2, PointF2 corner3, int order) {
        super(lineWidth, capInfo, capTop, capBot, e0, e1);
        this.inverse = inverse;
        this.corner2 = corner2;
        this.corner3 = corner3;
        this.order = order;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void draw() {
        if (inverse) {
            drawRound(point4.getX(), point4.getY(), -corner2.getX(), -corner2.getY());
        } else {
            // Order 2 gives k 1, order 3 gives k 2 and any other order gives 0. For order 3,
            // point2 (5,5) and corner3 (0,1), the centre is (7,5).
            int k = order == 2 ? 1 : order == 3 ? 2 : 0;
            drawRound(point2.getX() + k * corner3.getY(), point2.getY() - k * corner3.getX(), corner3.getX(), corner3.getY());
        }
    }


    private void drawRound(float cx, float cy, float w, float h) {
        // control point factor of a cubic Bezier quarter circle
        float c = 0.5522848f;
        float circ1 = c * h;
        float circ2 = c * w;

        path.moveTo(cx + w, cy + h);
        path.lineTo(cx + w, cy + h);
        // Starting from (cx+w, cy+h), the first curve ends a quarter turn on at (cx-h, cy+w), and
        // the second ends at (cx-w, cy-h), opposite the start. The first pair in each call repeats
        // the point where the path currently stands.
        path.curveTo(cx + w, cy + h, cx + w - circ1, cy + h + circ2, cx - h + circ2, cy + w + circ1, cx - h, cy + w);
        path.curveTo(cx - h, cy + w, cx - h - circ2, cy + w - circ1, cx - w - circ1, cy - h + circ2, cx - w, cy - h);
    }

}
