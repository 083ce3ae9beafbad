/*
 * Draws a horizontal double-headed arrow from ten points and, while doing so, stores the rectangle
 * that text should fill. Adjust value 0 sets the shaft thickness and adjust value 1 sets the head
 * length, both in 100000ths and both defaulting to 50000. createPath must run before getTextRect,
 * because getTextRect ignores its argument and returns the field written by the latest createPath
 * call, or the full bounds set in the constructor.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.drawing2d.GraphicsPath;

class CalloutShapeRenderer extends ShapeBase2 {
    /**
     * createPath overwrites this only when it builds the full ten-point outline, so the two
     * reduced outlines leave the previous value in place.
     */
    private RectangleF textRect = new RectangleF();

    CalloutShapeRenderer(RenderContext2 context, float x, float y, ShapeOptions options) throws Exception {
        super(context, x, y, options);
        textRect = new RectangleF(x, y, options.getBounds().getWidth(), options.getBounds().getHeight());
    }

    @Override
    GraphicsPath createPath(RectangleF r) {
        float adjustMax = 1.0f;
        float adjustH;
        float adjustW;

        float ratio = 1.0f;
        float leftInset = 0.0f;

        PointF[] callOutPolygon = new PointF[10];
        GraphicsPath callOutShape = new GraphicsPath();

        if (shapeContext.getGeometry() != null) {
            if (shapeContext.getGeometry().adjustValues.size() > 0) {
                adjustH = r.getHeight() * NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(0)) / 100000.0f;
                if (r.getWidth() > r.getHeight()) {
                    ratio = r.getWidth() / r.getHeight();
                }
                // For wide shapes ratio is width over height, so the head length (width minus
                // adjustW) becomes the value's share of the height; width 200, height 100 and
                // 50000 give ratio 2, adjustW 200 × (1 − 50000/200000) = 150, and a 50-unit head.
                adjustW = r.getWidth() * (1.0f - (shapeContext.getGeometry().adjustValues.size() > 1 ? NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(1)) : 50000.0f) / (100000.0f * ratio));
            } else {
                adjustH = r.getHeight() * 0.5f;

                if (r.getWidth() > r.getHeight()) {
                    ratio = r.getWidth() / r.getHeight();
                }
                adjustW = r.getWidth() * (1.0f - 50000.0f / (100000.0f * ratio));
            }
        } else {
            adjustH = r.getHeight() * 0.5f;

            if (r.getWidth() > r.getHeight()) {
                ratio = r.getWidth() / r.getHeight();
            }
            adjustW = r.getWidth() * (1.0f - 50000.0f / (100000.0f * ratio));
        }

        // Zero or negative shaft thickness with zero head length yields three open lines: the
        // horizontal midline and the right edge split at its midpoint. Nothing is closed and
        // textRect is not updated.
        if (adjustH <= 0 && adjustW == r.getWidth()) {
            callOutPolygon[0] = new PointF(x, y + r.getHeight() / 2.0f);
            callOutPolygon[1] = new PointF(x + r.getWidth(), y);
            callOutPolygon[2] = new PointF(x + r.getWidth(), y + r.getHeight() / 2.0f);
            callOutPolygon[3] = new PointF(x + r.getWidth(), y + r.getHeight());

            callOutShape.addLine(callOutPolygon[0], callOutPolygon[2]);
            callOutShape.addLine(callOutPolygon[1], callOutPolygon[2]);
            callOutShape.addLine(callOutPolygon[2], callOutPolygon[3]);

            return callOutShape;
        } else if (adjustH <= 0 && adjustW <= 0) {
            callOutPolygon[0] = new PointF(x, y);
            callOutPolygon[1] = new PointF(x + r.getWidth(), y + r.getHeight() / 2.0f);
            callOutPolygon[2] = new PointF(x, y + r.getHeight());

            callOutShape.addLine(callOutPolygon[0], callOutPolygon[1]);
            callOutShape.addLine(callOutPolygon[1], callOutPolygon[2]);
            callOutShape.addLine(callOutPolygon[2], callOutPolygon[0]);

            return callOutShape;
        }


        // Orientations 1 through 4 share one layout: tips at the left and right midpoints, heads
        // of length width minus adjustW, and a shaft of height adjustH centred vertically.
        switch (shapeContext.orientation) {
            case 1:
            case 2:
            case 3:
            case 4:
                callOutPolygon[0] = new PointF(x, y + r.getHeight() / 2.0f);
                callOutPolygon[1] = new PointF(r.getWidth() - adjustW + x, y);
                callOutPolygon[2] = new PointF(r.getWidth() - adjustW + x, y + (r.getHeight() - adjustH) / 2.0f);
                callOutPolygon[3] = new PointF(x + adjustW, y + (r.getHeight() - adjustH) / 2.0f);
                callOutPolygon[4] = new PointF(x + adjustW, y);
                callOutPolygon[5] = new PointF(x + r.getWidth(), y + r.getHeight() / 2.0f);
                callOutPolygon[6] = new PointF(x + adjustW, y + r.getHeight());
                callOutPolygon[7] = new PointF(x + adjustW, (r.getHeight() - adjustH) / 2.0f + adjustH + y);
                callOutPolygon[8] = new PointF(r.getWidth() - adjustW + x, (r.getHeight() - adjustH) / 2.0f + adjustH + y);
                callOutPolygon[9] = new PointF(r.getWidth() - adjustW + x, y + r.getHeight());

                break;
        }

        callOutShape.addLine(callOutPolygon[0], callOutPolygon[1]);
        callOutShape.addLine(callOutPolygon[1], callOutPolygon[2]);
        callOutShape.addLine(callOutPolygon[2], callOutPolygon[3]);
        callOutShape.addLine(callOutPolygon[3], callOutPolygon[4]);
        callOutShape.addLine(callOutPolygon[4], callOutPolygon[5]);
        callOutShape.addLine(callOutPolygon[5], callOutPolygon[6]);
        callOutShape.addLine(callOutPolygon[6], callOutPolygon[7]);
        callOutShape.addLine(callOutPolygon[7], callOutPolygon[8]);
        callOutShape.addLine(callOutPolygon[8], callOutPolygon[9]);
        callOutShape.addLine(callOutPolygon[9], callOutPolygon[0]);
        callOutShape.closeFigure();

        // ratio is reused as the horizontal run of the upper-left head edge between the tip's
        // height and the shaft top, found by similar triangles; in the example above, 50 × (25 /
        // 50) = 25.
        ratio = ((callOutPolygon[2].getY() - callOutPolygon[1].getY()) / (callOutPolygon[0].getY() - callOutPolygon[1].getY())) * (callOutPolygon[1].getX() - callOutPolygon[0].getX());
        leftInset = callOutPolygon[2].getX() - ratio;

        // The text box starts where that edge meets the shaft top and spans the shaft plus that
        // run into each head: left x + 25, top y + 25, width 300 − 200 + 50 = 150, height 50.
        textRect = new RectangleF(leftInset, callOutPolygon[2].getY(), (2.0f * adjustW) - r.getWidth() + (2.0f * ratio), adjustH);

        return callOutShape;
    }

    @Override
    RectangleF getTextRect(RectangleF textRect) {
        RectangleF transformedTextRect = this.textRect;

        return transformedTextRect;
    }
}
