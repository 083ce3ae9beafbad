/*
 * Draws a rectangle whose two corners on one side share one radius and whose opposite two corners
 * share a second radius, and computes the text area inside it. buildPath and computeInnerBounds
 * read both radii from the first two animation values, each over 100000 of the shorter side. With
 * fewer than two values, the first radius is 0.16 of that side and the second is zero.
 * options.zOrder 1 or 4 puts the first radius on the top corners and the second on the bottom
 * corners, and 2 or 3 swaps them. A first radius of zero or less together with a zero second
 * radius gives the plain rectangle and the unchanged bounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.ported.system.NumberConverter;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.PointF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.SizeF;
import com.belvovio.metadata.internal.render.core.shapes.ported.system.drawing.drawing2d.GraphicsPath;

class TwoRadiusCornerPath extends ShapeBase2 {
    TwoRadiusCornerPath(ShapeOwner owner, float x, float y, ShapeOptions shapeOptions) throws Exception {
        super(owner, x, y, shapeOptions);
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        float unusedX = 0.0F;
        float unusedY = 0.0F;
        PointF[] points = new PointF[5];
        GraphicsPath path = new GraphicsPath();
        float firstRadius;
        float secondRadius;
        // adjustment values are given in 1/100000 of the shorter side
        if (this.options.getAnimationData() != null) {
            // A single value is not used on its own; both values must be present before either one
            // is read.
            if (this.options.getAnimationData().values.size() > 1) {
                firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.options.getAnimationData().values.get(0)) / 100000.0F;
                secondRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.options.getAnimationData().values.get(1)) / 100000.0F;
            } else {
                firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
                secondRadius = 0.0F;
            }
        } else {
            firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
            secondRadius = 0.0F;
        }

        // A negative first radius with a zero second radius also ends here as a plain rectangle.
        if (firstRadius <= 0.0F && secondRadius == 0.0F) {
            path.addRectangle(bounds);
            path.closeFigure();
            return path;
        } else {
            RectangleF firstArc;
            RectangleF secondArc;
            // The three branches cover both radii nonzero, only the first nonzero and only the
            // second nonzero. Each walks clockwise through the corners it rounds and draws one
            // straight line where a pair of corners stays square.
            if (firstRadius != 0.0F && secondRadius != 0.0F) {
                // A zOrder outside 1 to 4 matches neither inner branch, so no segment is added in
                // any of the three branches.
                if (this.options.zOrder != 1 && this.options.zOrder != 4) {
                    if (this.options.zOrder == 2 || this.options.zOrder == 3) {
                        // zOrder 2 or 3: the second radius rounds the top-left and top-right
                        // corners, and the first radius rounds the bottom-right and bottom-left
                        // corners.
                        firstArc = new RectangleF(bounds.getLocation(), new SizeF(firstRadius * 2.0F, firstRadius * 2.0F));
                        secondArc = new RectangleF(bounds.getLocation(), new SizeF(secondRadius * 2.0F, secondRadius * 2.0F));
                        path.addArc(secondArc, 180.0F, 90.0F);
                        secondArc.setX(bounds.getRight() - secondRadius * 2.0F);
                        path.addArc(secondArc, 270.0F, 90.0F);
                        firstArc.setX(bounds.getRight() - firstRadius * 2.0F);
                        firstArc.setY(bounds.getBottom() - firstRadius * 2.0F);
                        path.addArc(firstArc, 0.0F, 90.0F);
                        firstArc.setX(bounds.getLeft());
                        path.addArc(firstArc, 90.0F, 90.0F);
                        path.closeFigure();
                    }
                } else {
                    // Example: zOrder 1 on 300x150 bounds with values 20000 and 60000 gives a
                    // first radius of 150*20000/100000 = 30, so the top arc boxes are 60 wide. The
                    // second radius of 90 gives bottom arc boxes 180 wide.
                    firstArc = new RectangleF(bounds.getLocation(), new SizeF(firstRadius * 2.0F, firstRadius * 2.0F));
                    secondArc = new RectangleF(bounds.getLocation(), new SizeF(secondRadius * 2.0F, secondRadius * 2.0F));
                    path.addArc(firstArc, 180.0F, 90.0F);
                    firstArc.setX(bounds.getRight() - firstRadius * 2.0F);
                    path.addArc(firstArc, 270.0F, 90.0F);
                    secondArc.setX(bounds.getRight() - secondRadius * 2.0F);
                    secondArc.setY(bounds.getBottom() - secondRadius * 2.0F);
                    path.addArc(secondArc, 0.0F, 90.0F);
                    secondArc.setX(bounds.getLeft());
                    path.addArc(secondArc, 90.0F, 90.0F);
                    path.closeFigure();
                }
            } else if (firstRadius != 0.0F && secondRadius == 0.0F) {
                // Only the first radius is set. Its pair of corners is rounded, and the opposite
                // side is a single straight line from corner to corner; the joins between segments
                // and closeFigure supply the sides.
                if (this.options.zOrder != 1 && this.options.zOrder != 4) {
                    if (this.options.zOrder == 2 || this.options.zOrder == 3) {
                        firstArc = new RectangleF(bounds.getLocation(), new SizeF(firstRadius * 2.0F, firstRadius * 2.0F));
                        firstArc.setX(bounds.getRight() - firstRadius * 2.0F);
                        firstArc.setY(bounds.getBottom() - firstRadius * 2.0F);
                        path.addArc(firstArc, 0.0F, 90.0F);
                        firstArc.setX(bounds.getLeft());
                        path.addArc(firstArc, 90.0F, 90.0F);
                        points[0] = new PointF(bounds.getX(), bounds.getY());
                        points[1] = new PointF(bounds.getRight(), bounds.getY());
                        path.addLine(points[0], points[1]);
                        path.closeFigure();
                    }
                } else {
                    // zOrder 1 or 4: the top corners are rounded and the bottom edge is drawn from
                    // right to left.
                    firstArc = new RectangleF(bounds.getLocation(), new SizeF(firstRadius * 2.0F, firstRadius * 2.0F));
                    path.addArc(firstArc, 180.0F, 90.0F);
                    firstArc.setX(bounds.getRight() - firstRadius * 2.0F);
                    path.addArc(firstArc, 270.0F, 90.0F);
                    points[0] = new PointF(bounds.getRight(), bounds.getBottom());
                    points[1] = new PointF(bounds.getX(), bounds.getBottom());
                    path.addLine(points[0], points[1]);
                    path.closeFigure();
                }
            } else if (firstRadius == 0.0F && secondRadius != 0.0F) {
                // Only the second radius is set: zOrder 2 or 3 rounds the top corners, 1 or 4
                // rounds the bottom corners, and the other side stays straight.
                if (this.options.zOrder != 1 && this.options.zOrder != 4) {
                    if (this.options.zOrder == 2 || this.options.zOrder == 3) {
                        secondArc = new RectangleF(bounds.getLocation(), new SizeF(secondRadius * 2.0F, secondRadius * 2.0F));
                        path.addArc(secondArc, 180.0F, 90.0F);
                        secondArc.setX(bounds.getRight() - secondRadius * 2.0F);
                        path.addArc(secondArc, 270.0F, 90.0F);
                        points[0] = new PointF(bounds.getRight(), bounds.getBottom());
                        points[1] = new PointF(bounds.getX(), bounds.getBottom());
                        path.addLine(points[0], points[1]);
                        path.closeFigure();
                    }
                } else {
                    secondArc = new RectangleF(bounds.getLocation(), new SizeF(secondRadius * 2.0F, secondRadius * 2.0F));
                    secondArc.setX(bounds.getRight() - secondRadius * 2.0F);
                    secondArc.setY(bounds.getBottom() - secondRadius * 2.0F);
                    path.addArc(secondArc, 0.0F, 90.0F);
                    secondArc.setX(bounds.getLeft());
                    path.addArc(secondArc, 90.0F, 90.0F);
                    points[0] = new PointF(bounds.getX(), bounds.getY());
                    points[1] = new PointF(bounds.getRight(), bounds.getY());
                    path.addLine(points[0], points[1]);
                    path.closeFigure();
                }
            }

            // Every branch has already closed its figure; this call follows all of them, including
            // the case where nothing was added.
            path.closeFigure();
            return path;
        }
    }

    @Override
    RectangleF getInnerBounds(RectangleF bounds) {
        // Unlike SingleCornerPath, this measures from the bounds passed in.
        return this.computeInnerBounds(bounds);
    }

    private RectangleF computeInnerBounds(RectangleF bounds) {
        float unusedX = 0.0F;
        float unusedY = 0.0F;
        float firstRadius;
        float secondRadius;
        if (this.options.getAnimationData() != null) {
            if (this.options.getAnimationData().values.size() > 1) {
                firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.options.getAnimationData().values.get(0)) / 100000.0F;
                secondRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.options.getAnimationData().values.get(1)) / 100000.0F;
            } else {
                firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
                secondRadius = 0.0F;
            }
        } else {
            firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
            secondRadius = 0.0F;
        }

        // Same test as the early return in buildPath: only the rectangle case returns bounds
        // unchanged.
        if (!(firstRadius <= 0.0F) || !(secondRadius == 0.0F)) {
            RectangleF inner = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            // Each side moves in by half of a third of a radius. Left and right use the larger
            // radius, and top and bottom use the radius on that side. Example: insets of 10 and 30
            // with zOrder 1 give x+15, width 270, y+5 and height 130 from 300x150.
            float firstInset = firstRadius / 3.0F;
            float secondInset = secondRadius / 3.0F;
            float unusedLeft = 0.0F;
            float unusedTop = 0.0F;
            float unusedRight = 0.0F;
            float unusedBottom = 0.0F;
            float leftInset;
            float rightInset;
            float topInset;
            float bottomInset;
            // Any zOrder other than 1 or 4, including values outside 1 to 4, takes the swapped
            // mapping here, although buildPath draws no outline for values outside 1 to 4.
            if (this.options.zOrder != 1 && this.options.zOrder != 4) {
                leftInset = firstInset > secondInset ? firstInset : secondInset;
                rightInset = firstInset > secondInset ? firstInset : secondInset;
                topInset = secondInset;
                bottomInset = firstInset;
            } else {
                leftInset = firstInset > secondInset ? firstInset : secondInset;
                rightInset = firstInset > secondInset ? firstInset : secondInset;
                topInset = firstInset;
                bottomInset = secondInset;
            }

            inner.setX(inner.getX() + leftInset / 2.0F);
            inner.setWidth(inner.getWidth() - leftInset / 2.0F);
            inner.setWidth(inner.getWidth() - rightInset / 2.0F);
            inner.setY(inner.getY() + topInset / 2.0F);
            inner.setHeight(inner.getHeight() - topInset / 2.0F);
            inner.setHeight(inner.getHeight() - bottomInset / 2.0F);
            // With children and a nonzero opacity, the inset box is passed to
            // TextPainter.rotateBounds together with the options' bounds rectangle and rotation,
            // and its result replaces the box.
            if (this.options.getChildren().size() > 0 && this.options.getOpacity() != 0.0) {
                inner = TextPainter.rotateBounds(this.options.getBoundsRect(), this.options.getRotation(), inner);
            }

            return inner;
        } else {
            return bounds;
        }
    }
}
