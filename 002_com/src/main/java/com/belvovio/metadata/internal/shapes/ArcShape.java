/*
 * Fills an outline built from a single fixed path definition onto the shared canvas. drawShape
 * chooses a top-left corner and pairs it with the width and height of the options' bounds
 * rectangle. It passes that rectangle to computeGuides, which hands empty guide lists and the one
 * path definition to a GuideCalculator and returns the paths it builds for the rectangle. When at
 * least one path comes back, the canvas state is saved, each path is filled with a brush made from
 * the border style, the base content is drawn, and the state is restored.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.drawing.core.geometry.RectangleF;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.styles.brushes.BrushStyle;

class ArcShape extends ShapeBase2 {
    ArcShape(ShapeOwner shape, float originX, float originY, ShapeOptions shapeOptions) throws Exception {
        super(shape, originX, originY, shapeOptions);
    }

    /**
     * There are no formula entries, no derived guides and no handles, so the result depends only
     * on the rectangle; shapeOptions is not read.
     */
    static GraphicsPath[] computeGuides(ShapeOptions shapeOptions, RectangleF bounds) {
        FormulaEntry[] guidelst = new FormulaEntry[0];

        PathGuide[] guideLst = new PathGuide[0];

        PathSegment2[] handleLst = null;

        PathDefinition[] pathLst = new PathDefinition[] {
                new PathDefinition(new byte[] {1, 2, 2},
                        new long[] {-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L}, 0, 0, (byte)0, true, true)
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
        float x = 0;
        float y = 0;
        // Hidden or connected shapes use the owner's origin. Otherwise the rectangle starts at the
        // negated inner-bounds corner, so inner bounds at (12, 5) give a start of (-12, -5).
        if (shapeOptions.hidden || shapeOptions.connected) {
            x = originX;
            y = originY;
        } else {
            x = -shapeOptions.getInnerBounds().getX();
            y = -shapeOptions.getInnerBounds().getY();
        }

        final float w = shapeOptions.getBoundsRect().getWidth();
        final float h = shapeOptions.getBoundsRect().getHeight();
        final RectangleF bounds = new RectangleF(x, y, w, h);

        GraphicsPath[] paths = computeGuides(shapeOptions, bounds);

        int n = paths.length;
        if (n > 0) {
            // The save and the restore both sit inside the n > 0 branch, so when no path is built
            // nothing is drawn and the canvas state is left alone.
            final GraphicsState savedState = canvas.save();
            canvas.setSmoothingMode(4, true);

            final BrushStyle b = FillFactory.createBrush(shapeOptions.getBorderStyle());
            for (int i = 0; i < n; i++) {
                final GraphicsPath path = paths[i];
                if (!shapeOptions.getBorderStyle().isEmpty()) {
                    canvas.fillPath(b, path);
                }
            }

            // Content is drawn before the restore, so it still uses the smoothing mode set above.
            super.drawContent();
            canvas.restore(savedState);
        }
    }
}
