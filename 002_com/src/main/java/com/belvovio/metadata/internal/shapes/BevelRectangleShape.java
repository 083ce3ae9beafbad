/*
 * Builds the outline of a rectangle with chamfered corners and works out a smaller rectangle inset
 * inside it. buildPath reads up to two adjust values from the context options and scales each one
 * by the shorter side of the bounds. It then chooses which corners to cut from which sizes are
 * nonzero and from the context type, and joins the corner points with straight lines into one
 * closed figure. updateBounds applies the same scaling in insetBounds to the context bounds and
 * passes the shrunk rectangle to the base class through applyBounds. Both methods read the shared
 * context, so its options and type must be set before either one is called.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.shapes.port.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.render.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.render.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.render.shapes.port.system.drawing.drawing2d.GraphicsPath;

/**
 * Package-private shape with no fields of its own; all its state comes from the context it
 * inherits from ShapeBase2.
 */
class BevelRectangleShape extends ShapeBase2 {

    /**
     * Passes the context, position and options straight to ShapeBase2, and any Exception thrown
     * there propagates to the caller.
     */
    BevelRectangleShape(RenderContext2 context, float x, float y, ShapeOptions options) throws Exception {
        super(context, x, y, options);
    }

    /**
     * Returns a new path on each call and only reads the bounds rectangle; every branch ends in
     * the same closeFigure call.
     */
    @Override
    GraphicsPath buildPath(RectangleF bounds) {

        // Cut sizes are in the same units as bounds, and a size left at 0 means its pair of
        // corners stays square.
        float raundFactor = 0;
        float raundFactor2 = 0;
        // Six points hold an outline with two corners cut and eight points hold one with all four
        // cut; each array is filled clockwise in a y-down system, starting on the top edge.
        PointF[] points = new PointF[6];
        PointF[] points2 = new PointF[8];
        GraphicsPath result = new GraphicsPath();

        if (context.getOptions() != null) {
            // adjust values are given in 1/100000 of the shorter side
            if (context.getOptions().adjustValues.size() > 0) {
                // For bounds 200 by 100 and a first adjust value of 25000, the shorter side of 100
                // times 25000 over 100000 gives a cut of 25 units.
                raundFactor = (Math.min(bounds.height(), bounds.width()) * NumberConverter.toFloat(context.getOptions().adjustValues.get(0))) / 100000f;
                // The second adjust value is read only when the list holds at least two entries,
                // otherwise it stays 0.
                if (context.getOptions().adjustValues.size() > 1)
                    raundFactor2 = (Math.min(bounds.height(), bounds.width()) * NumberConverter.toFloat(context.getOptions().adjustValues.get(1))) / 100000f;
            }

            // Branches on which sizes are nonzero: only the first gives six points, only the
            // second gives six points with top and bottom swapped, both give eight points, and
            // neither falls through to a plain rectangle. A negative size counts as nonzero here.
            if (raundFactor != 0 && raundFactor2 == 0) {
                // Types 1 and 4 cut the two top corners by the first size, while types 2 and 3 cut
                // the two bottom corners instead.
                switch (context.type) {
                    case 1:
                        // With bounds (0, 0, 200, 100) and a cut of 25, the top edge runs from x
                        // 25 to x 175, the right side starts at y 25, and the bottom corners stay
                        // square.
                        points[0] = new PointF(raundFactor + bounds.left(), bounds.top());
                        points[1] = new PointF(bounds.right() - raundFactor, bounds.top());
                        points[2] = new PointF(bounds.right(), raundFactor + bounds.top());
                        points[3] = new PointF(bounds.right(), bounds.bottom());
                        points[4] = new PointF(bounds.left(), bounds.bottom());
                        points[5] = new PointF(bounds.left(), (raundFactor + bounds.top()));
                        break;
                    case 2:
                        points[0] = new PointF(bounds.left(), bounds.top());
                        points[1] = new PointF(bounds.right(), bounds.top());
                        points[2] = new PointF(bounds.right(), bounds.bottom() - raundFactor);
                        points[3] = new PointF(bounds.right() - raundFactor, bounds.bottom());
                        points[4] = new PointF((raundFactor + bounds.left()), bounds.bottom());
                        points[5] = new PointF(bounds.left(), (bounds.bottom() - raundFactor));
                        break;
                    case 3:
                        points[0] = new PointF(bounds.left(), bounds.top());
                        points[1] = new PointF(bounds.right(), bounds.top());
                        points[2] = new PointF(bounds.right(), (bounds.bottom() - raundFactor));
                        points[3] = new PointF(bounds.right() - raundFactor, bounds.bottom());
                        points[4] = new PointF((raundFactor + bounds.left()), bounds.bottom());
                        points[5] = new PointF(bounds.left(), (bounds.bottom() - raundFactor));
                        break;
                    case 4:
                        points[0] = new PointF(raundFactor + bounds.left(), bounds.top());
                        points[1] = new PointF(bounds.right() - raundFactor, bounds.top());
                        points[2] = new PointF(bounds.right(), raundFactor + bounds.top());
                        points[3] = new PointF(bounds.right(), bounds.bottom());
                        points[4] = new PointF(bounds.left(), bounds.bottom());
                        points[5] = new PointF(bounds.left(), (raundFactor + bounds.top()));
                        break;
                    default:
                        break;
                }
                // Six segments trace the outline in array order, and the last one returns to
                // points[0].
                result.addLine(points[0], points[1]);
                result.addLine(points[1], points[2]);
                result.addLine(points[2], points[3]);
                result.addLine(points[3], points[4]);
                result.addLine(points[4], points[5]);
                result.addLine(points[5], points[0]);
            } else if (raundFactor == 0 && raundFactor2 != 0) {
                // With only the second size the roles swap: types 1 and 4 cut the bottom corners
                // and types 2 and 3 cut the top ones.
                switch (context.type) {
                    case 1:
                        points[0] = new PointF(bounds.left(), bounds.top());
                        points[1] = new PointF(bounds.right(), bounds.top());
                        points[2] = new PointF(bounds.right(), bounds.bottom() - raundFactor2);
                        points[3] = new PointF(bounds.right() - raundFactor2, bounds.bottom());
                        points[4] = new PointF((bounds.left() + raundFactor2), bounds.bottom());
                        points[5] = new PointF(bounds.left(), (bounds.bottom() - raundFactor2));
                        break;
                    case 2:
                        points[0] = new PointF(raundFactor2 + bounds.left(), bounds.top());
                        points[1] = new PointF(bounds.right() - raundFactor2, bounds.top());
                        points[2] = new PointF(bounds.right(), raundFactor2 + bounds.top());
                        points[3] = new PointF(bounds.right(), bounds.bottom());
                        points[4] = new PointF(bounds.left(), bounds.bottom());
                        points[5] = new PointF(bounds.left(), (raundFactor2 + bounds.top()));
                        break;
                    case 3:
                        points[0] = new PointF(raundFactor2 + bounds.left(), bounds.top());
                        points[1] = new PointF(bounds.right() - raundFactor2, bounds.top());
                        points[2] = new PointF(bounds.right(), raundFactor2 + bounds.top());
                        points[3] = new PointF(bounds.right(), bounds.bottom());
                        points[4] = new PointF(bounds.left(), bounds.bottom());
                        points[5] = new PointF(bounds.left(), (raundFactor2 + bounds.top()));
                        break;
                    case 4:
                        points[0] = new PointF(bounds.left(), bounds.top());
                        points[1] = new PointF(bounds.right(), bounds.top());
                        points[2] = new PointF(bounds.right(), bounds.bottom() - raundFactor2);
                        points[3] = new PointF(bounds.right() - raundFactor2, bounds.bottom());
                        points[4] = new PointF((raundFactor2 + bounds.left()), bounds.bottom());
                        points[5] = new PointF(bounds.left(), (bounds.bottom() - raundFactor2));
                        break;
                    default:
                        break;
                }
                // Same six-segment outline as the first branch, built from the second size.
                result.addLine(points[0], points[1]);
                result.addLine(points[1], points[2]);
                result.addLine(points[2], points[3]);
                result.addLine(points[3], points[4]);
                result.addLine(points[4], points[5]);
                result.addLine(points[5], points[0]);
            } else if (raundFactor != 0 && raundFactor2 != 0) {
                // Types 1 and 4 cut the top corners by the first size and the bottom corners by
                // the second, while types 2 and 3 swap the two sizes between top and bottom.
                switch (context.type) {
                    case 1:
                        // With bounds (0, 0, 200, 100), a first size of 25 and a second of 10, the
                        // points are (25,0), (175,0), (200,25), (200,90), (190,100), (10,100),
                        // (0,90) and (0,25).
                        points2[0] = new PointF(raundFactor + bounds.left(), bounds.top());
                        points2[1] = new PointF(bounds.right() - raundFactor, bounds.top());
                        points2[2] = new PointF(bounds.right(), raundFactor + bounds.top());
                        points2[3] = new PointF(bounds.right(), bounds.bottom() - raundFactor2);
                        points2[4] = new PointF(bounds.right() - raundFactor2, bounds.bottom());
                        points2[5] = new PointF((bounds.left() + raundFactor2), bounds.bottom());
                        points2[6] = new PointF(bounds.left(), (bounds.bottom() - raundFactor2));
                        points2[7] = new PointF(bounds.left(), (raundFactor + bounds.top()));
                        break;
                    case 2:
                        points2[0] = new PointF(raundFactor2 + bounds.left(), bounds.top());
                        points2[1] = new PointF(bounds.right() - raundFactor2, bounds.top());
                        points2[2] = new PointF(bounds.right(), raundFactor2 + bounds.top());
                        points2[3] = new PointF(bounds.right(), bounds.bottom() - raundFactor);
                        points2[4] = new PointF(bounds.right() - raundFactor, bounds.bottom());
                        points2[5] = new PointF(raundFactor + bounds.left(), bounds.bottom());
                        points2[6] = new PointF(bounds.left(), (bounds.bottom() - raundFactor));
                        points2[7] = new PointF(bounds.left(), (raundFactor2 + bounds.top()));
                        break;
                    case 3:
                        points2[0] = new PointF(raundFactor2 + bounds.left(), bounds.top());
                        points2[1] = new PointF(bounds.right() - raundFactor2, bounds.top());
                        points2[2] = new PointF(bounds.right(), raundFactor2 + bounds.top());
                        points2[3] = new PointF(bounds.right(), bounds.bottom() - raundFactor);
                        points2[4] = new PointF(bounds.right() - raundFactor, bounds.bottom());
                        points2[5] = new PointF(raundFactor + bounds.left(), bounds.bottom());
                        points2[6] = new PointF(bounds.left(), (bounds.bottom() - raundFactor));
                        points2[7] = new PointF(bounds.left(), (raundFactor2 + bounds.top()));
                        break;
                    case 4:
                        points2[0] = new PointF(raundFactor + bounds.left(), bounds.top());
                        points2[1] = new PointF(bounds.right() - raundFactor, bounds.top());
                        points2[2] = new PointF(bounds.right(), raundFactor + bounds.top());
                        points2[3] = new PointF(bounds.right(), bounds.bottom() - raundFactor2);
                        points2[4] = new PointF(bounds.right() - raundFactor2, bounds.bottom());
                        points2[5] = new PointF((raundFactor2 + bounds.left()), bounds.bottom());
                        points2[6] = new PointF(bounds.left(), (bounds.bottom() - raundFactor2));
                        points2[7] = new PointF(bounds.left(), (raundFactor + bounds.top()));
                        break;
                    default:
                        break;
                }
                // Eight segments, closing back on points2[0].
                result.addLine(points2[0], points2[1]);
                result.addLine(points2[1], points2[2]);
                result.addLine(points2[2], points2[3]);
                result.addLine(points2[3], points2[4]);
                result.addLine(points2[4], points2[5]);
                result.addLine(points2[5], points2[6]);
                result.addLine(points2[6], points2[7]);
                result.addLine(points2[7], points2[0]);
            } else  result.addRectangle(bounds);
        } else {
            // no options: default bevel of 16% of the shorter side
            raundFactor = Math.min(bounds.height(), bounds.width()) * .16f;

            // With no options the default cut on 200 by 100 is 16, and the type picks the top or
            // bottom corners just as in the first-size-only branch.
            switch (context.type) {
                case 1:
                    points[0] = new PointF(raundFactor + bounds.left(), bounds.top());
                    points[1] = new PointF(bounds.right() - raundFactor, bounds.top());
                    points[2] = new PointF(bounds.right(), raundFactor + bounds.top());
                    points[3] = new PointF(bounds.right(), bounds.bottom());
                    points[4] = new PointF(bounds.left(), bounds.bottom());
                    points[5] = new PointF(bounds.left(), (raundFactor + bounds.top()));
                    break;
                case 2:
                    points[0] = new PointF(bounds.left(), bounds.top());
                    points[1] = new PointF(bounds.right(), bounds.top());
                    points[2] = new PointF(bounds.right(), bounds.bottom() - raundFactor);
                    points[3] = new PointF(bounds.right() - raundFactor, bounds.bottom());
                    points[4] = new PointF((raundFactor + bounds.left()), bounds.bottom());
                    points[5] = new PointF(bounds.left(), (bounds.bottom() - raundFactor));
                    break;
                case 3:
                    points[0] = new PointF(bounds.left(), bounds.top());
                    points[1] = new PointF(bounds.right(), bounds.top());
                    points[2] = new PointF(bounds.right(), (bounds.bottom() - raundFactor));
                    points[3] = new PointF(bounds.right() - raundFactor, bounds.bottom());
                    points[4] = new PointF((raundFactor + bounds.left()), bounds.bottom());
                    points[5] = new PointF(bounds.left(), (bounds.bottom() - raundFactor));
                    break;
                case 4:
                    points[0] = new PointF(raundFactor + bounds.left(), bounds.top());
                    points[1] = new PointF(bounds.right() - raundFactor, bounds.top());
                    points[2] = new PointF(bounds.right(), raundFactor + bounds.top());
                    points[3] = new PointF(bounds.right(), bounds.bottom());
                    points[4] = new PointF(bounds.left(), bounds.bottom());
                    points[5] = new PointF(bounds.left(), (raundFactor + bounds.top()));
                    break;
                default:
                    break;
            }

            // Same six-segment outline as the option branches, built from the default size.
            result.addLine(points[0], points[1]);
            result.addLine(points[1], points[2]);
            result.addLine(points[2], points[3]);
            result.addLine(points[3], points[4]);
            result.addLine(points[4], points[5]);
            result.addLine(points[5], points[0]);
        }
        // Closes the figure for every branch, including the plain rectangle case.
        result.closeFigure();

        return result;
    }

    /**
     * Recomputes the inner rectangle from the context's current bounds rather than from the bounds
     * given to buildPath, then stores it through the base class.
     */
    @Override
    void updateBounds() throws Exception {
        super.applyBounds(insetBounds(this.context.getBounds()));
    }

    /**
     * Uses the same adjust scaling as buildPath, but when there are no options the 16 percent
     * default goes into the second size instead of the first. Returns the argument object itself
     * when neither size is positive.
     */
    private RectangleF insetBounds(RectangleF bounds) {
        float r1w = 0;
        float r2w = 0;
        if (this.context.getOptions() != null) {
            if (this.context.getOptions().adjustValues.size() > 0) {
                r1w = (Math.min(bounds.height(), bounds.width()) * NumberConverter.toFloat(this.context.getOptions().adjustValues.get(0))) / 100000f;
                if (this.context.getOptions().adjustValues.size() > 1)
                    r2w = (Math.min(bounds.height(), bounds.width()) * NumberConverter.toFloat(this.context.getOptions().adjustValues.get(1))) / 100000f;
            }
        } else r2w = Math.min(bounds.height(), bounds.width()) * .16f;

        // Only positive sizes trigger an inset, so zero, negative or missing adjust values leave
        // the bounds as they came.
        if (r1w > 0 || r2w > 0) {
            // Works on a new rectangle built from the same values, so the setters below leave the
            // passed-in rectangle untouched.
            bounds = new RectangleF(bounds.left(), bounds.top(), bounds.width(), bounds.height());

            // Each size is halved, and the larger half becomes the horizontal inset used on both
            // sides.
            float r1wh = r1w / 2.0f;
            float r2wh = r2w / 2.0f;
            float r2h = 0.0f;
            float r1h = 0.0f;
            float r3w = 0.0f;
            float r3h = 0.0f;

            // Types other than 1 and 4 take the top inset from the second half and the extra
            // height cut from the first; types 1 and 4 swap the two. With no options on 200 by
            // 100, r2w is 16 and the halves are 0 and 8, so type 2 sets r1w, r2w and r3h to 8 and
            // r3w to 0, while type 1 sets r3h to 0 and r3w to 8.
            if (this.context.type != 1 && this.context.type != 4) {
                r1w = r1wh > r2wh ? r1wh : r2wh;
                r2w = r1wh > r2wh ? r1wh : r2wh;
                r3h = r2wh;
                r3w = r1wh;
            } else {
                r1w = r1wh > r2wh ? r1wh : r2wh;
                r2w = r1wh > r2wh ? r1wh : r2wh;
                r3h = r1wh;
                r3w = r2wh;
            }
            // Left moves right by r1w, and each of the next two calls cuts width by r2w. Top then
            // moves down by r3h, and height is cut by r3h and then by r3w. In the type 2 example
            // above that means 8 on the left, 8 twice from width, 8 on top, and 8 then 0 from
            // height.
            bounds.setLeft(bounds.left() + r1w);
            bounds.setWidth(bounds.width() - r2w);
            bounds.setWidth(bounds.width() - r2w);
            bounds.setTop(bounds.top() + r3h);
            bounds.setHeight(bounds.height() - r3h);
            bounds.setHeight(bounds.height() - r3w);
        }

        // Holds either the untouched argument or the adjusted copy.
        return bounds;
    }
}
