/*
 * Builds the closed outline of a rectangle with four equally rounded corners for the bounds given
 * to buildPath. The radius comes from the first guide of the style's connector, or is a fifth of
 * the shorter side when there is no connector or no guide. A radius of zero or less gives a plain
 * closed rectangle.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.ported.system.NumberConverter;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.SizeF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.drawing2d.GraphicsPath;

class RoundedCornerPath extends ShapeBase {
    RoundedCornerPath(ShapeOwner owner, float x, float y, ShapeStyle shapeStyle) {
        super(owner, x, y, shapeStyle);
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        GraphicsPath path = new GraphicsPath();
        // Example: 100x50 bounds with a guide of 3600 give a radius of 50*3600/21600 ≈ 8.33; with
        // no guide they give 50*0.2 = 10.
        float radius;
        // guide values are given in 1/21600 of the shorter side
        if (this.style.connector != null) {
            if (this.style.connector.guides.size() > 0) {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.style.connector.guides.get(0).getValue()) / 21600.0F;
            } else {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2F;
            }
        } else {
            radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2F;
        }

        if (radius <= 0.0F) {
            path.addRectangle(bounds);
            path.closeFigure();
            return path;
        } else {
            float diameter = radius * 2.0F;
            SizeF arcSize = new SizeF(diameter, diameter);
            // One arc box, two radii square, is moved clockwise from the top-left corner to each
            // corner, and each arc sweeps 90 degrees; closeFigure draws the last straight edge
            // from the bottom-left arc back up to the first arc.
            RectangleF arc = new RectangleF(bounds.getLocation(), arcSize);
            path.addArc(arc, 180.0F, 90.0F);
            arc.setX(bounds.getRight() - diameter);
            path.addArc(arc, 270.0F, 90.0F);
            arc.setY(bounds.getBottom() - diameter);
            path.addArc(arc, 0.0F, 90.0F);
            arc.setX(bounds.getLeft());
            path.addArc(arc, 90.0F, 90.0F);
            path.closeFigure();
            return path;
        }
    }
}
