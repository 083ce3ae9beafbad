/*
 * Draws and lays out a rounded rectangle whose corner size comes from the first animation value in
 * the shape options, in 1/100000 of the shorter side, or a fifth of that side when there is none.
 * buildPath turns the diameter from computeRadius into four corner arcs, or draws a plain
 * rectangle when the diameter is not positive. During layout, beginLayout resets the options
 * element before the base layout runs. applyBounds lets tryResolveBounds replace the options'
 * bounds, shrinks them through computeInsetBounds only when that call fails, and passes the result
 * to setContentBounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.ported.system.NumberConverter;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.SizeF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.drawing2d.GraphicsPath;

class RoundedRectPath extends ShapeBase2 {
    private boolean initialized;

    RoundedRectPath(ShapeOwner owner, float x, float y, ShapeOptions shapeOptions) throws Exception {
        super(owner, x, y, shapeOptions);
        this.initialized = false;
    }

    // returns the corner diameter
    private float computeRadius(RectangleF bounds) {
        // Example: 200x100 bounds with a value of 10000 give a radius of 100*10000/100000 = 10 and
        // a returned diameter of 20; with no value they give 100*0.2 = 20 and a diameter of 40.
        float radius;
        if (this.options.getAnimationData() != null) {
            if (this.options.getAnimationData().values.size() > 0) {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.options.getAnimationData().values.get(0)) / 100000.0F;
            } else {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2F;
            }
        } else {
            radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2F;
        }

        return radius * 2.0F;
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        GraphicsPath path = new GraphicsPath();
        float diameter = this.computeRadius(bounds);
        if (diameter <= 0.0F) {
            path.addRectangle(bounds);
            path.closeFigure();
            return path;
        } else {
            // One diameter-sized arc box moves clockwise from the top-left corner through each
            // corner, and closeFigure adds the final left edge.
            SizeF arcSize = new SizeF(diameter, diameter);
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

    @Override
    void beginLayout(ShapeOwner owner, float x, float y, float width, float height) throws Exception {
        this.options.element.reset();
        super.beginLayout(owner, x, y, width, height);
    }

    @Override
    void applyBounds() throws Exception {
        int mode = 2;
        RectangleF bounds = this.options.getBoundsRect();
        // tryResolveBounds returns its rectangle through this one-element array, so the value is
        // read back from holder[0] in both cases; a false result means the bounds still need the
        // corner inset.
        RectangleF[] holder = new RectangleF[]{bounds};
        boolean needsInset = !this.tryResolveBounds(holder);
        bounds = holder[0];
        if (needsInset) {
            bounds = this.computeInsetBounds(bounds);
        }

        super.setContentBounds(bounds);
    }

    @Override
    RectangleF getInnerBounds(RectangleF bounds) {
        return bounds;
    }

    /**
     * Recomputes the radius from the given bounds with the same rule as computeRadius. For a
     * positive radius it returns a rectangle placed at the origin of the normalized corner box,
     * with width and height each reduced by twice that origin's horizontal and vertical offset
     * from bounds.
     */
    private RectangleF computeInsetBounds(RectangleF bounds) {
        float unused = 0.0F;
        float radius;
        if (this.options.getAnimationData() != null) {
            if (this.options.getAnimationData().values.size() > 0) {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.options.getAnimationData().values.get(0)) / 100000.0F;
            } else {
                radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2F;
            }
        } else {
            radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2F;
        }

        if (radius <= 0.0F) {
            return bounds;
        } else {
            float diameter = radius * 2.0F;
            SizeF arcSize = new SizeF(diameter, diameter);
            RectangleF corner = BoundsUtil.normalize(new RectangleF(bounds.getLocation(), arcSize));
            float insetX = corner.getX() - bounds.getX();
            float insetY = corner.getY() - bounds.getY();
            // With no children and an enabled theme font, the horizontal inset grows by one unit
            // and the vertical inset is dropped, so the full height is kept.
            if (this.options.getChildren().size() == 0 && this.options.element.getTheme().getFont().enabled) {
                insetX += 1.0F;
                insetY = 0.0F;
            }

            float left = corner.getX();
            float top = corner.getY();
            return new RectangleF(left, top, bounds.getWidth() - 2.0F * insetX, bounds.getHeight() - 2.0F * insetY);
        }
    }
}
