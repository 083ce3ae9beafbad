/*
 * Fills a shape whose outline a GuideCalculator computes from a fixed guide and path description,
 * then hands off to the base class's renderBase. computePolygons builds the calculator, resets it
 * and asks it for sub-paths fitted to the given bounds. buildGeometry fills each returned sub-path
 * with the border-style brush inside a saved canvas state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.paint.brushes.BrushStyle;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsState;

class ExtrudedShape extends ShapeBase2 {

    ExtrudedShape(ShapeOwner shape, float originX, float originY, ShapeOptions shapeDescriptor) throws Exception {
        super(shape, originX, originY, shapeDescriptor);
    }

    /**
     * Each call builds a new calculator from the same fixed tables: no formulae, the guides named
     * wd2 and hd2, and one path definition. reset(0) runs before computePaths. The bounds' x, y,
     * width and height all go to computePaths.
     */
    static GraphicsPath[] computePolygons(ShapeOptions shapeDescriptor, RectangleF bounds) {
        FormulaEntry[] formulae = new FormulaEntry[0];
        PathGuide[] guides = new PathGuide[]{
                new PathGuide("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                new PathGuide("hd2", (byte) 0, -27273042329603L, 1L, 2L, true)
        };
        PathDefinition[] paths = new PathDefinition[]{
                new PathDefinition(new byte[]{1, 5},
                        new long[]{
                                -27273042329608L, -27273042329609L,
                                -27273042329612L, -27273042329609L,
                                -27273042329610L, -27273042329613L,
                                -27273042329610L, -27273042329611L
                        }, 0L, 0L, (byte) 0, true, true)
        };
        PointPair coordSize = new PointPair(-27273042329608L, -27273042329609L);
        PointPair textRect = new PointPair(-27273042329610L, -27273042329611L);

        GuideCalculator builder = new GuideCalculator(formulae, guides, null, null, paths, coordSize, textRect);
        builder.reset(0);

        return builder.computePaths(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    void buildGeometry() throws Exception {
        float f = this.originX;
        float f2 = this.originY;
        // Here top is the bounds width and left the bounds height. With originX and originY they
        // form the rectangle the sub-paths are fitted to.
        float top = this.shapeContext.getBoundsRect().getWidth();
        float left = this.shapeContext.getBoundsRect().getHeight();
        RectangleF rectangleF = new RectangleF(f, f2, top, left);

        GraphicsPath[] subPaths = computePolygons(shapeContext, rectangleF);
        int subPathCount = subPaths.length;
        // With no sub-paths nothing is drawn and renderBase is not called.
        if (subPathCount > 0) {
            GraphicsState state;
            state = this.canvas.save();
            this.canvas.setHint(4, true);

            GraphicsPath gp = new GraphicsPath();
            gp.addRectangle(rectangleF);
            FillFactory.createPen(this.shapeContext.getStrokeStyle(), gp);
            // One brush serves every sub-path. A border style that is none skips all filling but
            // still lets renderBase run.
            BrushStyle brush = FillFactory.createBrush(this.shapeContext.getBorderStyle());
            for (int i = 0; i < subPathCount; i++) {
                if (!this.shapeContext.getBorderStyle().isNone())
                    this.canvas.fillPath(brush, subPaths[i]);
            }
            // renderBase runs while the saved state with hint 4 is still active, and the restore
            // after it undoes that hint.
            super.renderBase();
            this.canvas.restore(state);
        }

    }
}
