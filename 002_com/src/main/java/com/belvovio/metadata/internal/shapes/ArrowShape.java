/*
 * Fills an arrow outline shaped by two adjustment values and supplies its own rotation center.
 * computeGuides turns up to two adjustment values from the animation data into named formula
 * entries. It adds four derived guides, two handles and one five-command path, and lets a
 * GuideCalculator build paths for a given rectangle. drawShape builds that rectangle from the
 * origin or the negated inner-bounds corner plus the bounds width and height. It fills each
 * returned path with the border brush, then draws the base content inside a saved and restored
 * canvas state. getCenterPoint does not use the path and works from the resolved visual bounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.drawing.core.NumberConverter;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.PointF;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.RectangleF;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.styles.brushes.BrushStyle;

class ArrowShape extends ShapeBase2 {
    ArrowShape(ShapeOwner shape, float originX, float originY, ShapeOptions shapeOptions) throws Exception {
        super(shape, originX, originY, shapeOptions);
    }

    @Override
    protected PointF getCenterPoint(ShapeOptions shapeOptions) throws Exception {

        float cx = 0;
        float cy = 0;

        RectangleF bounds = FillFactory.getShapeBounds(shapeOptions);
        // The scale is 1 when there is no rotation. Otherwise it is the bounds height plus four
        // border widths, divided by the height FillFactory reports for the shape; for example,
        // (100 + 4 × 5) / 120 = 1.0. The border width comes from this instance's options, not from
        // the parameter.
        float scale = shapeOptions.getRotation() == 0 ? 1 : (shapeOptions.getBoundsRect().getHeight() + (this.shapeOptions.getBorderStyle().getWidth() * 4)) / bounds.getHeight();

        // Vertical rotation swaps the half-extents, so visual bounds (10, 20, 60, 40) give (10 +
        // 20, 20 + 30) = (30, 50), while the other branch with scale 1 gives (40, 40). Only the
        // other branch applies the scale, and only to cy.
        if (shapeOptions.isVerticalRotation()) {
            cx = shapeOptions.getVisualBoundsResolved().getX() + shapeOptions.getVisualBoundsResolved().getHeight() / 2;
            cy = shapeOptions.getVisualBoundsResolved().getY() + shapeOptions.getVisualBoundsResolved().getWidth() / 2;
        } else {
            cx = shapeOptions.getVisualBoundsResolved().getX() + shapeOptions.getVisualBoundsResolved().getWidth() / 2;
            cy = shapeOptions.getVisualBoundsResolved().getY() + (shapeOptions.getVisualBoundsResolved().getHeight() * scale) / 2;
        }

        return new PointF(cx, cy);
    }

    static GraphicsPath[] computeGuides(ShapeOptions shapeOptions, RectangleF srcBounds) {
        long adj1 = 0;
        long adj2 = 0;

        // Both values default to 50000 when animation data is null or its list is empty. A
        // non-empty list is read at index 0, and at index 1 when it has a second entry.
        if (shapeOptions.getAnimationData() != null) {
            if (shapeOptions.getAnimationData().adjustValues.size() > 0) {
                adj1 = NumberConverter.toLong(shapeOptions.getAnimationData().adjustValues.get(0));
                adj2 = shapeOptions.getAnimationData().adjustValues.size() > 1 ? NumberConverter.toLong(shapeOptions.getAnimationData().adjustValues.get(1)) : 50000;
            } else {
                adj1 = 50000;
                adj2 = 50000;
            }
        } else {
            adj1 = 50000;
            adj2 = 50000;
        }

        FormulaEntry[] guidelst = new FormulaEntry[]{
                new FormulaEntry("adj1", adj1),
                new FormulaEntry("adj2", adj2)
        };

        PathGuide[] guideLst = new PathGuide[]{
                new PathGuide("x1", (byte) 0, -27273042329602L, 27273042316901L, 100000, false),
                new PathGuide("x2", (byte) 2, -27273042329612L, -27273042329610L, 2, false),
                new PathGuide("y2", (byte) 0, -27273042329603L, 27273042316902L, 100000, false),
                new PathGuide("y1", (byte) 2, -27273042329609L, -27273042329614L, 2, false)
        };

        // Each handle fills one triple with Long.MAX_VALUE and the other with a reference and a
        // ±2147483647 range, so each handle carries a range in one slot only, and the two handles
        // use opposite slots.
        PathSegment2[] handleLst = new PathSegment2[]{
                new PathSegment2(
                        false,
                        27273042316901L, -2147483647, 2147483647,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        -27273042329612L, -27273042329615L
                ),
                new PathSegment2(
                        false,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        27273042316902L, -2147483647, 2147483647,
                        -27273042329613L, -27273042329614L
                ),
        };

        // The coordinate array holds two entries for each of the five command bytes, ten in all.
        PathDefinition[] pathLst = new PathDefinition[]{
                new PathDefinition(new byte[]{1, 2, 2, 2, 2},
                        new long[]{-27273042329608L, -27273042329609L,
                                -27273042329612L, -27273042329609L,
                                -27273042329612L, -27273042329614L,
                                -27273042329610L, -27273042329614L,
                                -27273042329610L, -27273042329611L}, 0, 0, (byte)0, true, true)
        };

        PointPair pref = new PointPair(-27273042329608L, -27273042329609L);
        PointPair resizeConstraints = new PointPair(-27273042329610L, -27273042329611L);
        final GuideCalculator gc = new GuideCalculator(
                guidelst,
                guideLst,
                null,
                handleLst,
                pathLst,
                pref,
                resizeConstraints);
        gc.setMode(0);

        Object paths = null;

        return gc.buildPaths(srcBounds.getX(), srcBounds.getY(), srcBounds.getWidth(), srcBounds.getHeight());
    }

    @Override
    void drawShape() throws Exception {
        float x = originX;
        float y = originY;

        float w = shapeOptions.getBoundsRect().getWidth();
        float h = shapeOptions.getBoundsRect().getHeight();

        // The corner defaults to the owner's origin. It is replaced by the negated inner-bounds
        // corner only when the shape is neither hidden nor connected, the same choice ArcShape
        // makes.
        if (!shapeOptions.hidden && !shapeOptions.connected) {
            x = -shapeOptions.getInnerBounds().getX();
            y = -shapeOptions.getInnerBounds().getY();
        }

        final RectangleF bounds = new RectangleF(x, y, w, h);

        GraphicsPath[] paths = computeGuides(shapeOptions, bounds);

        int n = paths.length;

        if (n > 0) {
            final GraphicsState savedState = canvas.save();
            canvas.setSmoothingMode(4, true);

            final GraphicsPath allPath = new GraphicsPath();
            allPath.addRectangle(bounds);
            FillFactory.applyStyle(shapeOptions.getStrokeStyle(), allPath);
            // One brush serves every path. It is built before the loop and before the empty check,
            // so it is created even when nothing is filled.
            final BrushStyle b = FillFactory.createBrush(shapeOptions.getBorderStyle());

            for (int i = 0; i < n; i++) {
                final GraphicsPath path = paths[i];
                if (!shapeOptions.getBorderStyle().isEmpty()) {
                    canvas.fillPath(b, path);
                }
            }

            super.drawContent();
            canvas.restore(savedState);
        }
    }
}
