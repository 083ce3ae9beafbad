/*
 * Builds the outline of a rectangle with diagonally cut corners, and a smaller inner rectangle for
 * the same shape. createPath turns the geometry's first two adjust values into two cut lengths,
 * each scaled by the rectangle's shorter side. The shape's orientation decides which diagonal pair
 * of corners each cut goes on. The points are then joined into one closed figure of six or eight
 * lines, or a plain rectangle when both cuts are zero. updateBounds runs the shape's bounds
 * through insetRect, which repeats the cut calculation and shrinks the bounds by half the larger
 * cut, then stores the result as the inner bounds.
 */
package com.belvovio.metadata.internal.graphics.office.shapes;

import com.belvovio.metadata.internal.graphics.office.shapes.system.common.drawing.PointF;
import com.belvovio.metadata.internal.graphics.office.shapes.system.common.drawing.RectangleF;
import com.belvovio.metadata.internal.graphics.office.shapes.system.common.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.graphics.office.shapes.system.common.NumberConverter;

// Rectangle outline with cut corners, sized by the shape's adjust values.
class RenderSettings2
    extends ShapeBase2 {
    /**
     * Holds no state of its own and passes every argument to ShapeBase2. The shape, geometry and
     * orientation read by the other methods come from that base.
     */
    RenderSettings2(final RenderContext2 context, final float width, final float height, final ShapeOptions options)
        throws Exception {
        super(context, width, height, options);
    }

    /**
     * Picks one of four branches by whether each cut is zero or not, or uses a fixed default cut
     * when the shape has no geometry. Every branch ends in the same closeFigure call.
     */
    @Override
    GraphicsPath createPath(final RectangleF rect) {
        // Both cuts start at zero, so a geometry whose adjust list is empty skips to the
        // plain-rectangle branch.
        float firstCut = 0.0f;
        float secondCut = 0.0f;
        // Only one of the two point arrays is filled on any call. Six points suit cuts on one
        // diagonal pair of corners, and eight suit cuts on all four corners.
        final GraphicsPath graphicsPath = new GraphicsPath();
        final PointF[] sixPoints = new PointF[6];
        final PointF[] eightPoints = new PointF[8];
        if (this.shape.getGeometry() != null) {
            if (this.shape.getGeometry().adjustValues.size() > 0) {
                // An adjust value of 100000 makes the cut equal to the shorter side. For a 200 by
                // 100 rect with an adjust value of 16667, the cut is 100 * 16667 / 100000 =
                // 16.667.
                firstCut = Math.min(rect.getWidth(), rect.getHeight()) * NumberConverter.toFloat(this.shape.getGeometry().adjustValues.get(0)) / 100000.0f;
                // Index 1 is read only when present, so a geometry with only one adjust value
                // falls back to a single cut.
                secondCut = this.shape.getGeometry().adjustValues.size() > 1 ? Math.min(rect.getWidth(), rect.getHeight()) * NumberConverter.toFloat(this.shape.getGeometry().adjustValues.get(1)) / 100000.0f : 0.0f;
            }
            // the orientation decides which corners get cut
            if (firstCut != 0.0f && secondCut == 0.0f) {
                // With only the first cut, orientations 1 and 3 cut the top-left and bottom-right
                // corners, and orientations 2 and 4 cut the top-right and bottom-left. Points run
                // around the edge starting on the top edge and moving right.
                switch (this.shape.orientation) {
                    case 1: {
                        sixPoints[0] = new PointF(rect.getX() + firstCut, rect.getY());
                        sixPoints[1] = new PointF(rect.getRight(), rect.getY());
                        sixPoints[2] = new PointF(rect.getRight(), rect.getBottom() - firstCut);
                        sixPoints[3] = new PointF(rect.getRight() - firstCut, rect.getBottom());
                        sixPoints[4] = new PointF(rect.getX(), rect.getBottom());
                        sixPoints[5] = new PointF(rect.getX(), rect.getY() + firstCut);
                        break;
                    }
                    case 2: {
                        sixPoints[0] = new PointF(rect.getX(), rect.getY());
                        sixPoints[1] = new PointF(rect.getRight() - firstCut, rect.getY());
                        sixPoints[2] = new PointF(rect.getRight(), rect.getY() + firstCut);
                        sixPoints[3] = new PointF(rect.getRight(), rect.getBottom());
                        sixPoints[4] = new PointF(rect.getX() + firstCut, rect.getBottom());
                        sixPoints[5] = new PointF(rect.getX(), rect.getBottom() - firstCut);
                        break;
                    }
                    case 3: {
                        sixPoints[0] = new PointF(rect.getX() + firstCut, rect.getY());
                        sixPoints[1] = new PointF(rect.getRight(), rect.getY());
                        sixPoints[2] = new PointF(rect.getRight(), rect.getBottom() - firstCut);
                        sixPoints[3] = new PointF(rect.getRight() - firstCut, rect.getBottom());
                        sixPoints[4] = new PointF(rect.getX(), rect.getBottom());
                        sixPoints[5] = new PointF(rect.getX(), rect.getY() + firstCut);
                        break;
                    }
                    case 4: {
                        sixPoints[0] = new PointF(rect.getX(), rect.getY());
                        sixPoints[1] = new PointF(rect.getRight() - firstCut, rect.getY());
                        sixPoints[2] = new PointF(rect.getRight(), rect.getY() + firstCut);
                        sixPoints[3] = new PointF(rect.getRight(), rect.getBottom());
                        sixPoints[4] = new PointF(rect.getX() + firstCut, rect.getBottom());
                        sixPoints[5] = new PointF(rect.getX(), rect.getBottom() - firstCut);
                        break;
                    }
                }
                // Each line joins a point to the next, and the last joins back to the first. The
                // lines that skip a corner, such as sixPoints[5] to sixPoints[0] in case 1, form
                // the diagonal cuts.
                graphicsPath.addLine(sixPoints[0], sixPoints[1]);
                graphicsPath.addLine(sixPoints[1], sixPoints[2]);
                graphicsPath.addLine(sixPoints[2], sixPoints[3]);
                graphicsPath.addLine(sixPoints[3], sixPoints[4]);
                graphicsPath.addLine(sixPoints[4], sixPoints[5]);
                graphicsPath.addLine(sixPoints[5], sixPoints[0]);
            }
            else if (firstCut == 0.0f && secondCut != 0.0f) {
                // A lone second cut takes the opposite diagonal from a lone first cut.
                // Orientations 1 and 3 cut the top-right and bottom-left corners, and orientations
                // 2 and 4 cut the top-left and bottom-right.
                switch (this.shape.orientation) {
                    case 1: {
                        sixPoints[0] = new PointF(rect.getX(), rect.getY());
                        sixPoints[1] = new PointF(rect.getRight() - secondCut, rect.getY());
                        sixPoints[2] = new PointF(rect.getRight(), rect.getY() + secondCut);
                        sixPoints[3] = new PointF(rect.getRight(), rect.getBottom());
                        sixPoints[4] = new PointF(rect.getX() + secondCut, rect.getBottom());
                        sixPoints[5] = new PointF(rect.getX(), rect.getBottom() - secondCut);
                        break;
                    }
                    case 2: {
                        sixPoints[0] = new PointF(rect.getX() + secondCut, rect.getY());
                        sixPoints[1] = new PointF(rect.getRight(), rect.getY());
                        sixPoints[2] = new PointF(rect.getRight(), rect.getBottom() - secondCut);
                        sixPoints[3] = new PointF(rect.getRight() - secondCut, rect.getBottom());
                        sixPoints[4] = new PointF(rect.getX(), rect.getBottom());
                        sixPoints[5] = new PointF(rect.getX(), rect.getY() + secondCut);
                        break;
                    }
                    case 3: {
                        sixPoints[0] = new PointF(rect.getX(), rect.getY());
                        sixPoints[1] = new PointF(rect.getRight() - secondCut, rect.getY());
                        sixPoints[2] = new PointF(rect.getRight(), rect.getY() + secondCut);
                        sixPoints[3] = new PointF(rect.getRight(), rect.getBottom());
                        sixPoints[4] = new PointF(rect.getX() + secondCut, rect.getBottom());
                        sixPoints[5] = new PointF(rect.getX(), rect.getBottom() - secondCut);
                        break;
                    }
                    case 4: {
                        sixPoints[0] = new PointF(rect.getX() + secondCut, rect.getY());
                        sixPoints[1] = new PointF(rect.getRight(), rect.getY());
                        sixPoints[2] = new PointF(rect.getRight(), rect.getBottom() - secondCut);
                        sixPoints[3] = new PointF(rect.getRight() - secondCut, rect.getBottom());
                        sixPoints[4] = new PointF(rect.getX(), rect.getBottom());
                        sixPoints[5] = new PointF(rect.getX(), rect.getY() + secondCut);
                        break;
                    }
                }
                graphicsPath.addLine(sixPoints[0], sixPoints[1]);
                graphicsPath.addLine(sixPoints[1], sixPoints[2]);
                graphicsPath.addLine(sixPoints[2], sixPoints[3]);
                graphicsPath.addLine(sixPoints[3], sixPoints[4]);
                graphicsPath.addLine(sixPoints[4], sixPoints[5]);
                graphicsPath.addLine(sixPoints[5], sixPoints[0]);
            }
            else if (firstCut != 0.0f && secondCut != 0.0f) {
                // Each orientation places the two cut sizes on a pair of opposite corners; cases
                // 1 and 3 place them alike, as do cases 2 and 4.
                switch (this.shape.orientation) {
                    // Orientation 1 puts the first cut on the top-left and bottom-right corners
                    // and the second cut on the top-right and bottom-left. Cases 2 and 4 swap the
                    // two cuts.
                    case 1: {
                        eightPoints[0] = new PointF(rect.getX() + firstCut, rect.getY());
                        eightPoints[1] = new PointF(rect.getRight() - secondCut, rect.getY());
                        eightPoints[2] = new PointF(rect.getRight(), rect.getY() + secondCut);
                        eightPoints[3] = new PointF(rect.getRight(), rect.getBottom() - firstCut);
                        eightPoints[4] = new PointF(rect.getRight() - firstCut, rect.getBottom());
                        eightPoints[5] = new PointF(rect.getX() + secondCut, rect.getBottom());
                        eightPoints[6] = new PointF(rect.getX(), rect.getBottom() - secondCut);
                        eightPoints[7] = new PointF(rect.getX(), rect.getY() + firstCut);
                        break;
                    }
                    case 2: {
                        eightPoints[0] = new PointF(rect.getX() + secondCut, rect.getY());
                        eightPoints[1] = new PointF(rect.getRight() - firstCut, rect.getY());
                        eightPoints[2] = new PointF(rect.getRight(), rect.getY() + firstCut);
                        eightPoints[3] = new PointF(rect.getRight(), rect.getBottom() - secondCut);
                        eightPoints[4] = new PointF(rect.getRight() - secondCut, rect.getBottom());
                        eightPoints[5] = new PointF(rect.getX() + firstCut, rect.getBottom());
                        eightPoints[6] = new PointF(rect.getX(), rect.getBottom() - firstCut);
                        eightPoints[7] = new PointF(rect.getX(), rect.getY() + secondCut);
                        break;
                    }
                    case 3: {
                        eightPoints[0] = new PointF(rect.getX() + firstCut, rect.getY());
                        eightPoints[1] = new PointF(rect.getRight() - secondCut, rect.getY());
                        eightPoints[2] = new PointF(rect.getRight(), rect.getY() + secondCut);
                        eightPoints[3] = new PointF(rect.getRight(), rect.getBottom() - firstCut);
                        eightPoints[4] = new PointF(rect.getRight() - firstCut, rect.getBottom());
                        eightPoints[5] = new PointF(rect.getX() + secondCut, rect.getBottom());
                        eightPoints[6] = new PointF(rect.getX(), rect.getBottom() - secondCut);
                        eightPoints[7] = new PointF(rect.getX(), rect.getY() + firstCut);
                        break;
                    }
                    case 4: {
                        eightPoints[0] = new PointF(rect.getX() + secondCut, rect.getY());
                        eightPoints[1] = new PointF(rect.getRight() - firstCut, rect.getY());
                        eightPoints[2] = new PointF(rect.getRight(), rect.getY() + firstCut);
                        eightPoints[3] = new PointF(rect.getRight(), rect.getBottom() - secondCut);
                        eightPoints[4] = new PointF(rect.getRight() - secondCut, rect.getBottom());
                        eightPoints[5] = new PointF(rect.getX() + firstCut, rect.getBottom());
                        eightPoints[6] = new PointF(rect.getX(), rect.getBottom() - firstCut);
                        eightPoints[7] = new PointF(rect.getX(), rect.getY() + secondCut);
                        break;
                    }
                }
                // Every straight edge is shortened at both ends. For example, in case 1 the top
                // edge runs from x + firstCut to right - secondCut, and the other four lines are
                // the diagonal cuts.
                graphicsPath.addLine(eightPoints[0], eightPoints[1]);
                graphicsPath.addLine(eightPoints[1], eightPoints[2]);
                graphicsPath.addLine(eightPoints[2], eightPoints[3]);
                graphicsPath.addLine(eightPoints[3], eightPoints[4]);
                graphicsPath.addLine(eightPoints[4], eightPoints[5]);
                graphicsPath.addLine(eightPoints[5], eightPoints[6]);
                graphicsPath.addLine(eightPoints[6], eightPoints[7]);
                graphicsPath.addLine(eightPoints[7], eightPoints[0]);
            }
            else if (firstCut == 0.0f && secondCut == 0.0f) {
                // Reached when both adjust values are zero or the adjust list is empty. No corner
                // is cut.
                graphicsPath.addRectangle(rect);
            }
        }
        else {
            // Without a geometry, one default cut of 0.16 of the shorter side is used. For a 200
            // by 100 rect this is 16.
            firstCut = Math.min(rect.getWidth(), rect.getHeight()) * 0.16f;
            // The default cut uses the same corner layout as the second-cut-only branch.
            // Orientations 1 and 3 cut the top-right and bottom-left corners, and orientations 2
            // and 4 cut the top-left and bottom-right.
            switch (this.shape.orientation) {
                case 1: {
                    sixPoints[0] = new PointF(rect.getX(), rect.getY());
                    sixPoints[1] = new PointF(rect.getRight() - firstCut, rect.getY());
                    sixPoints[2] = new PointF(rect.getRight(), rect.getY() + firstCut);
                    sixPoints[3] = new PointF(rect.getRight(), rect.getBottom());
                    sixPoints[4] = new PointF(rect.getX() + firstCut, rect.getBottom());
                    sixPoints[5] = new PointF(rect.getX(), rect.getBottom() - firstCut);
                    break;
                }
                case 2: {
                    sixPoints[0] = new PointF(rect.getX() + firstCut, rect.getY());
                    sixPoints[1] = new PointF(rect.getRight(), rect.getY());
                    sixPoints[2] = new PointF(rect.getRight(), rect.getBottom() - firstCut);
                    sixPoints[3] = new PointF(rect.getRight() - firstCut, rect.getBottom());
                    sixPoints[4] = new PointF(rect.getX(), rect.getBottom());
                    sixPoints[5] = new PointF(rect.getX(), rect.getY() + firstCut);
                    break;
                }
                case 3: {
                    sixPoints[0] = new PointF(rect.getX(), rect.getY());
                    sixPoints[1] = new PointF(rect.getRight() - firstCut, rect.getY());
                    sixPoints[2] = new PointF(rect.getRight(), rect.getY() + firstCut);
                    sixPoints[3] = new PointF(rect.getRight(), rect.getBottom());
                    sixPoints[4] = new PointF(rect.getX() + firstCut, rect.getBottom());
                    sixPoints[5] = new PointF(rect.getX(), rect.getBottom() - firstCut);
                    break;
                }
                case 4: {
                    sixPoints[0] = new PointF(rect.getX() + firstCut, rect.getY());
                    sixPoints[1] = new PointF(rect.getRight(), rect.getY());
                    sixPoints[2] = new PointF(rect.getRight(), rect.getBottom() - firstCut);
                    sixPoints[3] = new PointF(rect.getRight() - firstCut, rect.getBottom());
                    sixPoints[4] = new PointF(rect.getX(), rect.getBottom());
                    sixPoints[5] = new PointF(rect.getX(), rect.getY() + firstCut);
                    break;
                }
            }
            // These are the same six lines as in the single-cut branches, here tracing the default
            // cut.
            graphicsPath.addLine(sixPoints[0], sixPoints[1]);
            graphicsPath.addLine(sixPoints[1], sixPoints[2]);
            graphicsPath.addLine(sixPoints[2], sixPoints[3]);
            graphicsPath.addLine(sixPoints[3], sixPoints[4]);
            graphicsPath.addLine(sixPoints[4], sixPoints[5]);
            graphicsPath.addLine(sixPoints[5], sixPoints[0]);
        }
        // Closes the single figure, so the last point joins back to the start. This runs for every
        // branch, including the added rectangle.
        graphicsPath.closeFigure();
        return graphicsPath;
    }

    @Override
    void updateBounds()
        throws Exception {
        // The inset is taken from the shape's own bounds, not from the rect passed to createPath.
        // The base class keeps the result as the inner bounds.
        super.setInnerBounds(this.insetRect(this.shape.getBounds()));
    }

    // Shrinks the rectangle by half of the larger corner cut on every side.
    private RectangleF insetRect(final RectangleF rect) {
        // The cuts are worked out with the same formula as in createPath, so the inset follows the
        // outline's actual corner sizes.
        float firstCut = 0.0f;
        float secondCut = 0.0f;
        if (this.shape.getGeometry() != null) {
            if (this.shape.getGeometry().adjustValues.size() > 0) {
                firstCut = Math.min(rect.getWidth(), rect.getHeight()) * NumberConverter.toFloat(this.shape.getGeometry().adjustValues.get(0)) / 100000.0f;
                secondCut = this.shape.getGeometry().adjustValues.size() > 1 ? Math.min(rect.getWidth(), rect.getHeight()) * NumberConverter.toFloat(this.shape.getGeometry().adjustValues.get(1)) / 100000.0f : 0.0f;
            }
        }
        else {
            // With no geometry, the default cut is stored in secondCut instead of firstCut. This
            // makes no difference, because the margin below takes the larger half of the two.
            secondCut = Math.min(rect.getWidth(), rect.getHeight()) * 0.16f;
        }
        // When neither cut is positive, the input rectangle object itself is returned unchanged,
        // with no copy made.
        if (!(firstCut <= 0.0f && secondCut <= 0.0f)) {
            // A new rectangle is built here, so the setters below never change the shape's bounds.
            final RectangleF inset = new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            final float halfFirst = firstCut / 2.0f;
            final float halfSecond = secondCut / 2.0f;
            // Worked example: a 200 by 100 rect with adjust values 20000 and 10000 gives cuts of
            // 20 and 10, so the margin is 10. With no geometry, the cut is 16 and the margin 8.
            final float margin = (halfFirst > halfSecond) ? halfFirst : halfSecond;
            final float leftMargin = margin;
            final float rightMargin = margin;
            final float verticalMargin = margin;
            // The same margin applies on all four sides. Width and height are each reduced twice,
            // once per side, so 200 by 100 with margin 8 becomes 184 by 84, offset by 8 in x and
            // in y.
            inset.setX(inset.getX() + leftMargin);
            inset.setWidth(inset.getWidth() - leftMargin);
            inset.setWidth(inset.getWidth() - rightMargin);
            inset.setY(inset.getY() + verticalMargin);
            inset.setHeight(inset.getHeight() - verticalMargin);
            inset.setHeight(inset.getHeight() - verticalMargin);
            return inset;
        }
        return rect;
    }
}
