/*
 * Outlines a five-point pentagonal arrow inside the given rectangle and draws the shape's text
 * over it. createPath takes the depth of the point from the first adjust handle, scaled over
 * 21600, and picks the side the point faces from the context direction. draw resets the graphics
 * and adjusts the text bounds for the outline, margins, a font-based inset and rotation. It then
 * hands the result to BrushFactory.drawText unless the text is a single newline.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.drawing2d.GraphicsPath;

class HomePlateShapeRenderer extends ShapeBase {
    HomePlateShapeRenderer(RenderContext2 presetContext, float x, float y, ShapeStyle style) {
        super(presetContext, x, y, style);
    }

    @Override
    GraphicsPath createPath(RectangleF rect) {
        float left = rect.getX();
        float top = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        float indentWidth = 0.0f;
        if (presetContext.geometry.adjustHandles.size() > 0) {
            // A handle value v leaves a flat part of v/21600 of the width; v = 16200 on width 100
            // gives 75 flat and an indent of 25.
            indentWidth = width - width * (NumberConverter.toFloat(((AdjustHandle) presetContext.geometry.adjustHandles.get(0)).getValue()) / 21600.0f);
        } else {
            indentWidth = width - width * 0.73583335f;
        }

        GraphicsPath homePlatePath = new GraphicsPath();

        float adj = (height - indentWidth) / 2.0f;
        PointF[] points = new PointF[5];

        // Directions 1 and 2 put the point on the right edge and 3 and 4 put it on the left; any
        // other direction returns an empty path.
        switch (presetContext.direction) {
            case 1:
            case 2:
                points[0] = new PointF(left, top);
                points[1] = new PointF(left + width - indentWidth, top);
                points[2] = new PointF(left + width, top + height / 2.0f);
                points[3] = new PointF(left + width - indentWidth, top + height);
                points[4] = new PointF(left, top + height);

                homePlatePath.addPolygon(points);
                break;
            case 3:
            case 4:
                points[0] = new PointF(left + width, top);
                points[1] = new PointF(left + indentWidth, top);
                points[2] = new PointF(left, top + height / 2.0f);
                points[3] = new PointF(left + indentWidth, top + height);
                points[4] = new PointF(left + width, top + height);

                // Five line segments form the left-pointing figure, and the last one returns to
                // the first point.
                homePlatePath.addLine(points[0], points[1]);
                homePlatePath.addLine(points[1], points[2]);
                homePlatePath.addLine(points[2], points[3]);
                homePlatePath.addLine(points[3], points[4]);
                homePlatePath.addLine(points[4], points[0]);
                break;
        }

        return homePlatePath;
    }

    @Override
    void draw() throws Exception {
        graphics.reset();

        RectangleF r = presetContext.getTextBounds();
        float insetY = 0;
        float insetX = 0;

        if (!presetContext.getOutline().isEmpty()) {
            // A non-empty outline moves every edge inward by half its width, so the text keeps
            // clear of the stroke.
            r.inflate(-(presetContext.getOutline().getWidth() / 2.0f), -(presetContext.getOutline().getWidth() / 2.0f));
        }

        insetY = BrushFactory.computeInset(presetContext.getFont().getSize());

        //         shift the text
        if (presetContext.getAlignment() != 257 && presetContext.getAlignment() != 512) {
            if (presetContext.getAlignment() == 528 || presetContext.getAlignment() == 259) {
                if ((int) presetContext.getMargins().getRight() == 0) {
                    r.setWidth(r.getWidth() - (insetY));
                }
                r.setWidth(r.getWidth() - (insetX));
            }
        } else {
            if ((int) presetContext.getMargins().getLeft() == 0) {
                r.setX(r.getX() + (insetY));
            }
            r.setX(r.getX() + (insetX));
        }

        if (presetContext.getRotation() == 270) {
            r.setY(r.getY() + 11);
        }

        // A lone newline means there is nothing to draw, so the method returns after the reset;
        // getText must not return null here.
        if (presetContext.getText().equals("\n")) {
            return;
        }

        BrushFactory.drawText(graphics, presetContext, r, presetContext.getText(), presetContext.getTextStyle(), presetContext.getFont(), presetContext.getForeground(), presetContext.getAlignment(), presetContext.getTextFlags());
    }
}
