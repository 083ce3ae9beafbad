/*
 * Fills a callout outline shaped by three adjustment values onto the shared canvas. computeGuides
 * reads the values from the animation data and forces a zero-height rectangle to height 1 while
 * limiting the second value. It then passes three named formula entries, six derived guides, three
 * handles and one six-command path to a GuideCalculator, which builds paths for the rectangle.
 * drawShape always anchors that rectangle at the owner's origin, fills each returned path with the
 * border brush and draws the base content between a canvas save and restore.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.drawing.core.NumberConverter;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.RectangleF;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.styles.brushes.BrushStyle;

class CalloutShape extends ShapeBase2 {
    CalloutShape(ShapeOwner shape, float originX, float originY, ShapeOptions shapeOptions) throws Exception {
        super(shape, originX, originY, shapeOptions);
    }

    static GraphicsPath[] computeGuides(ShapeOptions shapeOptions, RectangleF bounds) {
        long adj1 = 0;
        long adj2 = 0;
        long adj3 = 0;
        
        // The defaults are -25532, -670584 and 75000, used when animation data is null or its list
        // is empty. A non-empty list is read at indices 0, 1 and 2, with a default for any it lacks.
        if (shapeOptions.getAnimationData() != null) {
            if (shapeOptions.getAnimationData().adjustValues.size() > 0) {
                adj1 = NumberConverter.toLong(shapeOptions.getAnimationData().adjustValues.get(0));
                adj2 = shapeOptions.getAnimationData().adjustValues.size() > 1
                        ? NumberConverter.toLong(shapeOptions.getAnimationData().adjustValues.get(1)) : -670584L;
                adj3 = shapeOptions.getAnimationData().adjustValues.size() > 2
                        ? NumberConverter.toLong(shapeOptions.getAnimationData().adjustValues.get(2)) : 75000L;
            } else {
                adj1 = -25532L;
                adj2 = -670584L;
                adj3 = 75000L;
            }
        } else {
            adj1 = -25532L;
            adj2 = -670584L;
            adj3 = 75000L;
        }

        // The height is written into the caller's rectangle, so drawShape's bounds also hold
        // height 1 afterwards. The limit applies only in this case: the default -670584 becomes
        // -6530 on a zero-height rectangle, while any value of -6530 or more is kept.
        if (bounds.getHeight() == 0) {
            // a zero height becomes 1 and the second adjustment is clamped
            bounds.setHeight(1);
            if (adj2 < -6530) {
                adj2 = -6530;
            }
        }

        // These entries are built after the clamp, so the calculator sees the limited second
        // value.
        FormulaEntry[] guidelst = new FormulaEntry[]{
                new FormulaEntry("adj1", adj1),
                new FormulaEntry("adj2", adj2),
                new FormulaEntry("adj3", adj3)
        };

        PathGuide[] guideLst = new PathGuide[]{
                new PathGuide("x1", (byte) 0, -27273042329602L, 27273042316901L, 100000, false),
                new PathGuide("x3", (byte) 0, -27273042329602L, 27273042316903L, 100000, false),
                new PathGuide("x2", (byte) 2, -27273042329612L, -27273042329613L, 2, false),
                new PathGuide("y2", (byte) 0, -27273042329603L, 27273042316902L, 100000, false),
                new PathGuide("y1", (byte) 2, -27273042329609L, -27273042329615L, 2, false),
                new PathGuide("y3", (byte) 2, -27273042329611L, -27273042329615L, 2, false)
        };

        // The first and third handles carry their range in the first triple and the second handle
        // carries it in the second triple; the other triple in each is filled with Long.MAX_VALUE.
        PathSegment2[] handleLst = new PathSegment2[]{
                new PathSegment2(
                        false,
                        27273042316901L, -2147483647, 2147483647,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        -27273042329612L, -27273042329616L
                ),
                new PathSegment2(
                        false,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        27273042316902L, -2147483647, 2147483647,
                        -27273042329614L, -27273042329615L
                ),
                new PathSegment2(
                        false,
                        27273042316903L, -2147483647, 2147483647,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        -27273042329613L, -27273042329617L
                ),
        };

        // There are twelve coordinate entries, two for each of the six command bytes.
        PathDefinition[] pathLst = new PathDefinition[]{
                new PathDefinition(new byte[]{1, 2, 2, 2, 2, 2},
                        new long[]{
                                -27273042329608L, -27273042329609L,
                                -27273042329612L, -27273042329609L,
                                -27273042329612L, -27273042329615L,
                                -27273042329613L, -27273042329615L,
                                -27273042329613L, -27273042329611L,
                                -27273042329610L, -27273042329611L
                        }, 0, 0, (byte)0, true, true)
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

        return gc.buildPaths(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    void drawShape() throws Exception {
        // Unlike ArcShape and ArrowShape, the corner is always the owner's origin, whatever the
        // hidden and connected flags say.
        float x = originX;
        float y = originY;
        float w = shapeOptions.getBoundsRect().getWidth();
        float h = shapeOptions.getBoundsRect().getHeight();

        // computeGuides may change this rectangle's height to 1 when h is 0.
        final RectangleF bounds = new RectangleF(x, y, w, h);

        GraphicsPath[] paths = computeGuides(shapeOptions, bounds);

        int n = paths.length;

        // With no paths, the canvas is not saved, nothing is filled and the base content is not
        // drawn.
        if (n > 0) {
            final GraphicsState savedState = canvas.save();
            canvas.setSmoothingMode(4, true);

            final GraphicsPath allPath = new GraphicsPath();
            allPath.addRectangle(bounds);
            FillFactory.applyStyle(shapeOptions.getStrokeStyle(), allPath);
            final BrushStyle b = FillFactory.createBrush(shapeOptions.getBorderStyle());

            for (int i = 0; i < n; i++) {
                final GraphicsPath path = paths[i];
                // An empty border style skips the fill, but the base content below is still drawn.
                if (!shapeOptions.getBorderStyle().isEmpty()) {
                    canvas.fillPath(b, path);
                }
            }

            // The base content is drawn while the smoothing mode is still in effect, before the
            // restore.
            super.drawContent();
            canvas.restore(savedState);
        }
    }
}
