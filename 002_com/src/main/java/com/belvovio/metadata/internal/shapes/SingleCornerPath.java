/*
 * Draws a rectangle with one rounded corner, chosen by options.zOrder, and computes the text area
 * inside it. Both buildPath and computeInnerBounds take the radius as the first animation value
 * over 100000 times the shorter side, or 0.16 of that side when there is no value. A radius of
 * zero or less gives the plain rectangle and the unchanged bounds. zOrder 1 to 4 selects the
 * top-right, bottom-right, bottom-left or top-left corner; any other value rounds no corner.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.ported.system.NumberConverter;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.PointF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.SizeF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.drawing2d.GraphicsPath;

class SingleCornerPath extends ShapeBase2 {
    SingleCornerPath(ShapeOwner owner, float x, float y, ShapeOptions shapeOptions) throws Exception {
        super(owner, x, y, shapeOptions);
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        float unusedX = 0.0F;
        float unusedY = 0.0F;
        GraphicsPath path = new GraphicsPath();
        float radius;
        if (this.options.getAnimationData() != null) {
            if (this.options.getAnimationData().values.size() > 0) {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.options.getAnimationData().values.get(0)) / 100000.0F;
            } else {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
            }
        } else {
            radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
        }

        // Example: 120x60 bounds with no value give a radius of 60*0.16 = 9.6, so the rounded
        // corner uses a 19.2-square arc box.
        if (radius <= 0.0F) {
            path.addRectangle(bounds);
            path.closeFigure();
            return path;
        } else {
            float diameter = radius * 2.0F;
            SizeF arcSize = new SizeF(diameter, diameter);
            RectangleF arc = new RectangleF(bounds.getLocation(), arcSize);
            // Each case adds only the segments it needs. Consecutive segments in one figure are
            // joined by straight lines, and closeFigure supplies the last edge, so the missing
            // sides are filled in.
            PointF[] points = new PointF[5];
            if (radius != 0.0F) {
                // only the selected corner is rounded
                switch (this.options.zOrder) {
                    // Top-right: the arc box sits at the right end of the top edge and sweeps from
                    // 270 to 360 degrees. Then the bottom and left edges are drawn, and closing
                    // returns to the arc's start on the top edge.
                    case 1:
                        points[0] = new PointF(bounds.getX(), bounds.getY());
                        points[1] = new PointF(bounds.getRight() - radius, bounds.getY());
                        points[2] = new PointF(bounds.getRight(), radius + bounds.getY());
                        points[3] = new PointF(bounds.getRight(), bounds.getBottom());
                        points[4] = new PointF(bounds.getX(), bounds.getBottom());
                        arc.setX(bounds.getRight() - diameter);
                        path.addArc(arc, 270.0F, 90.0F);
                        path.addLine(points[3], points[4]);
                        path.addLine(points[4], points[0]);
                        break;
                    // Bottom-right: the top edge comes first, then the arc box at the bottom-right
                    // sweeping 0 to 90 degrees, then the left edge upward.
                    case 2:
                        points[0] = new PointF(bounds.getX(), bounds.getY());
                        points[1] = new PointF(bounds.getRight(), bounds.getY());
                        points[2] = new PointF(bounds.getRight(), bounds.getBottom() - radius);
                        points[3] = new PointF(bounds.getRight() - radius, bounds.getBottom());
                        points[4] = new PointF(bounds.getX(), bounds.getBottom());
                        path.addLine(points[0], points[1]);
                        arc.setX(bounds.getRight() - diameter);
                        arc.setY(bounds.getBottom() - diameter);
                        path.addArc(arc, 0.0F, 90.0F);
                        path.addLine(points[4], points[0]);
                        break;
                    // Bottom-left: the top and right edges come first, then the arc sweeping 90 to
                    // 180 degrees. X is set to the right and then overwritten with the left edge,
                    // so the box ends up at the bottom-left.
                    case 3:
                        points[0] = new PointF(bounds.getX(), bounds.getY());
                        points[1] = new PointF(bounds.getRight(), bounds.getY());
                        points[2] = new PointF(bounds.getRight(), bounds.getBottom());
                        points[3] = new PointF(bounds.getRight() - radius, bounds.getBottom());
                        points[4] = new PointF(bounds.getX(), bounds.getBottom() - radius);
                        path.addLine(points[0], points[1]);
                        path.addLine(points[1], points[2]);
                        arc.setX(bounds.getRight() - diameter);
                        arc.setY(bounds.getBottom() - diameter);
                        arc.setX(bounds.getLeft());
                        path.addArc(arc, 90.0F, 90.0F);
                        break;
                    // Top-left: the arc box stays at the bounds origin and sweeps 180 to 270
                    // degrees, followed by the right and bottom edges.
                    case 4:
                        points[0] = new PointF(bounds.getX() + radius, bounds.getY());
                        points[1] = new PointF(bounds.getRight(), bounds.getY());
                        points[2] = new PointF(bounds.getRight(), bounds.getBottom());
                        points[3] = new PointF(bounds.getX(), bounds.getBottom());
                        points[4] = new PointF(bounds.getX(), bounds.getY() + radius);
                        path.addArc(arc, 180.0F, 90.0F);
                        path.addLine(points[1], points[2]);
                        path.addLine(points[2], points[3]);
                }
            }

            // For a zOrder outside 1 to 4, no segment has been added before this call.
            path.closeFigure();
            return path;
        }
    }

    @Override
    RectangleF getInnerBounds(RectangleF bounds) {
        // Measures from the options' bounds rectangle rather than from the argument, so the result
        // does not depend on what the caller passes.
        return this.computeInnerBounds(this.options.getBoundsRect());
    }

    private RectangleF computeInnerBounds(RectangleF bounds) {
        float unused = 0.0F;
        float radius;
        if (this.options.getAnimationData() != null) {
            if (this.options.getAnimationData().values.size() > 0) {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.options.getAnimationData().values.get(0)) / 100000.0F;
            } else {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
            }
        } else {
            radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
        }

        if (!(radius <= 0.0F)) {
            RectangleF inner = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            // Only the two sides meeting at the rounded corner move in, each by a third of the
            // radius. Example: radius 9.6 with zOrder 1 moves the top down by 3.2 and the right
            // edge in by 3.2, turning 120x60 into 116.8x56.8.
            float inset = radius / 3.0F;
            float leftInset = 0.0F;
            float topInset = 0.0F;
            float rightInset = 0.0F;
            float bottomInset = 0.0F;
            // A zOrder outside 1 to 4 leaves all insets at zero, so an unchanged copy of bounds is
            // returned.
            switch (this.options.zOrder) {
                case 1:
                    topInset = inset;
                    rightInset = inset;
                    break;
                case 2:
                    rightInset = inset;
                    bottomInset = inset;
                    break;
                case 3:
                    leftInset = inset;
                    bottomInset = inset;
                    break;
                case 4:
                    leftInset = inset;
                    topInset = inset;
            }

            // Left and top insets shift the origin and shrink the size; right and bottom insets
            // only shrink the size.
            inner.setX(inner.getX() + leftInset);
            inner.setWidth(inner.getWidth() - leftInset);
            inner.setWidth(inner.getWidth() - rightInset);
            inner.setY(inner.getY() + topInset);
            inner.setHeight(inner.getHeight() - topInset);
            inner.setHeight(inner.getHeight() - bottomInset);
            return inner;
        } else {
            return bounds;
        }
    }
}
