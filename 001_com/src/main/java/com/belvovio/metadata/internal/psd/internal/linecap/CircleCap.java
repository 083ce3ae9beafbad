/*
 * Draws a round end cap as a half circle made of two cubic quarter arcs, centred near the segment
 * end and sized by a given vector. prepare and finish do nothing, so draw emits the whole cap: it
 * picks the centre and the radius vector and hands them to drawCircle.
 */
package com.belvovio.metadata.internal.psd.internal.linecap;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.caps.CapStyle;

public class CircleCap extends LineCapBase {

    private boolean reversed;
    private FloatPoint tip;
    private FloatPoint normal;
    /**
     * Receives the factory's capType and is used only in draw to choose an offset along the line.
     */
    private int docXRes;

    public CircleCap(boolean reversed, float width, CapStyle capStyle, FloatPoint startPoint, FloatPoint endPoint, FloatPoint flippedStartPoint, FloatPoint flippedEndPoint, FloatPoint tip, FloatPoint normal, int docXRes) {
        super(width, capStyle, startPoint, endPoint, flippedStartPoint, flippedEndPoint);

        this.reversed = reversed;
        this.tip = tip;
        this.normal = normal;
        this.docXRes = docXRes;
    }

    @Override
    public void prepare() {
        // does nothing
    }

    @Override
    public void finish() {
        // does nothing
    }

    /**
     * Draws a round cap on the end point.
     */
    @Override
    public void draw() {
        // Value 2 shifts the centre by one normal length and 3 by two; 1 and any other value leave
        // it at the end point.
        float dist3 = 0; // extra offset of the circle along the line, in normal lengths
        switch (docXRes) {
            case 2:
                dist3 = 1;
                break;
            case 3:
                dist3 = 2;
                break;
            case 1:
                dist3 = 0;
                break;
        }
        // The reversed cap is centred on the flipped end point and uses the negated tip vector,
        // with no offset applied.
        if (reversed) {
            drawCircle(flippedEndPoint.getX(), flippedEndPoint.getY(), -tip.getX(), -tip.getY());
        } else {
            // The offset runs along (normal.y, -normal.x). With normal (0,5) and docXRes 2, the
            // centre moves from the end point by (5,0).
            drawCircle(endPoint.getX() + dist3 * normal.getY(), endPoint.getY() - dist3 * normal.getX(), normal.getX(), normal.getY());
        }
    }

    private void drawCircle(float xPos, float yPos, float deltaX, float deltaY) {
        // The well-known cubic Bezier constant for a quarter circle: each arc's control points sit
        // r times the radius vector away from its end points. The arcs run from centre plus delta,
        // through centre plus delta turned a quarter turn, to centre minus delta.
        final float r = 0.5522848F;

        // move to 1
        outline.moveTo(xPos + deltaX, yPos + deltaY);
        outline.lineTo(xPos + deltaX, yPos + deltaY);
        // 1 --> 2
        outline.curveTo(xPos + deltaX, yPos + deltaY, xPos + deltaX - r * deltaY, yPos + deltaY + r * deltaX, xPos - deltaY + r * deltaX, yPos + deltaX + r * deltaY, xPos - deltaY, yPos + deltaX);

        // 2 --> 3
        outline.curveTo(xPos - deltaY, yPos + deltaX, xPos - deltaY - r * deltaX, yPos + deltaX - r * deltaY, xPos - deltaX - r * deltaY, yPos - deltaY + r * deltaX, xPos - deltaX, yPos - deltaY);
    }
}
