/*
 * Draws a preset shape from three adjust values. buildGeometry reads them from the shape's
 * geometry, or falls back to fixed defaults, and hands them with fixed guide, arc, segment and
 * path tables to a GuideCalculator, which returns GraphicsPath objects sized to the shape's
 * bounds. Those paths are stroked with a pen made from the shape's stroke and filled with a brush
 * made from its fill, on a canvas whose state is saved first. buildGeometry reads shapeContext,
 * canvas, x and y, all inherited from ShapeBase2.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.core.drawing.Pen;
import com.belvovio.metadata.internal.shapes.compat.core.drawing.geometry.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

/**
 * Package-private renderer that adds no fields of its own; all of its behavior is in
 * buildGeometry.
 */
class ArcShapeRenderer2 extends ShapeBase2 {
    /**
     * Passes the context, origin and options straight to ShapeBase2; throws Exception is declared
     * so failures from the base constructor reach the caller.
     */
    ArcShapeRenderer2(RenderContext2 renderContext, float x, float y, ShapeOptions shapeInfo) throws Exception {
        super(renderContext, x, y, shapeInfo);
    }

    /**
     * Every branch below assigns all three adjust values before the calculator is built, so the
     * zero starting values are never used.
     */
    @Override
    void buildGeometry() throws Exception {
        long adj1 = 0L;
        long adj2 = 0L;
        long adj3 = 0L;
        // A missing geometry and an empty adjust list give the same defaults: 25000, 50000 and
        // 25000.
        if (shapeContext.getGeometry() != null) {
            // A non-empty list may hold fewer than three entries; values missing from it take
            // their defaults.
            if (shapeContext.getGeometry().adjustValueList.size() > 0) {
                adj1 = com.belvovio.metadata.internal.shapes.compat.core.NumberConverter.toLong(shapeContext.getGeometry().adjustValueList.get(0));
                // Example: a list holding only 30000 gives adj1 = 30000, adj2 = 50000 from this
                // size check, and adj3 = 25000 from the next line.
                adj2 = shapeContext.getGeometry().adjustValueList.size() > 1 ? com.belvovio.metadata.internal.shapes.compat.core.NumberConverter.toLong(shapeContext.getGeometry().adjustValueList.get(1)) : 50000L;
                adj3 = shapeContext.getGeometry().adjustValueList.size() > 2 ? com.belvovio.metadata.internal.shapes.compat.core.NumberConverter.toLong(shapeContext.getGeometry().adjustValueList.get(2)) : 25000L;
            } else {
                adj1 = 25000L;
                adj2 = 50000L;
                adj3 = 25000L;
            }
        } else {
            adj1 = 25000L;
            adj2 = 50000L;
            adj3 = 25000L;
        }
        // Only the three FormulaEntry values come from the shape; every guide, arc, segment and
        // path table and both PointPair arguments are fixed constants, so shapes drawn here differ
        // only in adj1 to adj3 and their bounds.
        GuideCalculator gc = new GuideCalculator(new FormulaEntry[]{new FormulaEntry("adj1", adj1), new FormulaEntry("adj2", adj2), new FormulaEntry("adj3", adj3)}, new PathGuide[]{new PathGuide("maxAdj2", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false), new PathGuide("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false), new PathGuide("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false), new PathGuide("th", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false), new PathGuide("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false), new PathGuide("q1", (byte) 2, -27273042329615L, -27273042329616L, 4L, false), new PathGuide("hR", (byte) 1, -27273042329652L, 0L, -27273042329617L, false), new PathGuide("q7", (byte) 0, -27273042329618L, 2L, 1L, false), new PathGuide("q8", (byte) 0, -27273042329619L, -27273042329619L, 1L, false), new PathGuide("q9", (byte) 0, -27273042329615L, -27273042329615L, 1L, false), new PathGuide("q10", (byte) 1, -27273042329620L, 0L, -27273042329621L, false), new PathGuide("q11", (byte) 14, -27273042329622L, 0L, 0L, false), new PathGuide("idx", (byte) 0, -27273042329623L, -27273042329602L, -27273042329619L, false), new PathGuide("maxAdj3", (byte) 0, 100000L, -27273042329624L, -27273042329604L, false), new PathGuide("a3", (byte) 11, 0L, 27273042316903L, -27273042329625L, false), new PathGuide("ah", (byte) 0, -27273042329604L, -27273042329626L, 100000L, false), new PathGuide("y3", (byte) 1, -27273042329618L, -27273042329615L, 0L, false), new PathGuide("q2", (byte) 0, -27273042329602L, -27273042329602L, 1L, false), new PathGuide("q3", (byte) 0, -27273042329627L, -27273042329627L, 1L, false), new PathGuide("q4", (byte) 1, -27273042329629L, 0L, -27273042329630L, false), new PathGuide("q5", (byte) 14, -27273042329631L, 0L, 0L, false), new PathGuide("dy", (byte) 0, -27273042329632L, -27273042329618L, -27273042329602L, false), new PathGuide("y5", (byte) 1, -27273042329618L, -27273042329633L, 0L, false), new PathGuide("y7", (byte) 1, -27273042329628L, -27273042329633L, 0L, false), new PathGuide("q6", (byte) 1, -27273042329616L, 0L, -27273042329615L, false), new PathGuide("dh", (byte) 0, -27273042329636L, 1L, 2L, false), new PathGuide("y4", (byte) 1, -27273042329634L, 0L, -27273042329637L, false), new PathGuide("y8", (byte) 1, -27273042329635L, -27273042329637L, 0L, false), new PathGuide("aw2", (byte) 0, -27273042329616L, 1L, 2L, false), new PathGuide("y6", (byte) 1, -27273042329611L, 0L, -27273042329640L, false), new PathGuide("x1", (byte) 1, -27273042329608L, -27273042329627L, 0L, false), new PathGuide("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0L, false), new PathGuide("mswAng", (byte) 1, 0L, 0L, -27273042329643L, false), new PathGuide("ix", (byte) 1, -27273042329608L, -27273042329624L, 0L, false), new PathGuide("iy", (byte) 2, -27273042329618L, -27273042329628L, 2L, false), new PathGuide("q12", (byte) 0, -27273042329615L, 1L, 2L, false), new PathGuide("dang2", (byte) 5, -27273042329624L, -27273042329647L, 0L, false), new PathGuide("swAng2", (byte) 1, -27273042329648L, 0L, -27273042329643L, false), new PathGuide("swAng3", (byte) 1, -27273042329643L, -27273042329648L, 0L, false), new PathGuide("stAng3", (byte) 1, 0L, 0L, -27273042329648L, false), new PathGuide("hd2", (byte) 0, -27273042329603L, 1L, 2L, true), new PathGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new PathGuide("cd3", (byte) 0, -27273042329601L, 1L, 3L, true), new PathGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new PathGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)}, new ArcGuide[]{new ArcGuide(-27273042329608L, -27273042329647L, -27273042329653L), new ArcGuide(-27273042329642L, -27273042329638L, -27273042329653L), new ArcGuide(-27273042329608L, -27273042329641L, -27273042329654L), new ArcGuide(-27273042329642L, -27273042329639L, -27273042329655L), new ArcGuide(-27273042329610L, -27273042329646L, 0L)}, new PathSegment2[]{new PathSegment2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329613L, -27273042329642L, -27273042329634L), new PathSegment2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L, -27273042329610L, -27273042329638L), new PathSegment2(false, 27273042316903L, 0L, -27273042329625L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329642L, -27273042329611L)}, new PathDefinition[]{new PathDefinition(new byte[]{1, 2, 2, 3, 3, 2, 0}, new long[]{-27273042329608L, -27273042329641L, -27273042329642L, -27273042329638L, -27273042329642L, -27273042329634L, -27273042329602L, -27273042329618L, -27273042329643L, -27273042329649L, -27273042329602L, -27273042329618L, -27273042329651L, -27273042329650L, -27273042329642L, -27273042329639L}, 0L, 0L, (byte) 1, false, false), new PathDefinition(new byte[]{1, 3, 2, 3, 0}, new long[]{-27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L, 0L, -5400000L, -27273042329608L, -27273042329609L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329655L}, 0L, 0L, (byte) 5, false, false), new PathDefinition(new byte[]{1, 3, 2, 3, 2, 3, 2, 2, 2, 2, 3}, new long[]{-27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L, 0L, -5400000L, -27273042329608L, -27273042329609L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329655L, -27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L, 0L, -27273042329643L, -27273042329642L, -27273042329639L, -27273042329608L, -27273042329641L, -27273042329642L, -27273042329638L, -27273042329642L, -27273042329634L, -27273042329602L, -27273042329618L, -27273042329643L, -27273042329649L}, 0L, 0L, (byte) 0, true, false)}, new PointPair(-27273042329608L, -27273042329609L), new PointPair(-27273042329610L, -27273042329611L));
        // Runs the calculator on the adjust values before any paths are requested from it below.
        gc.calculate(0);
        float x = this.x;
        float y = this.y;
        // Width and height come from the shape's bounds, but the origin is this renderer's own x
        // and y rather than the position of those bounds.
        float width = shapeContext.getBounds().getWidth();
        float height = shapeContext.getBounds().getHeight();
        com.belvovio.metadata.internal.shapes.compat.core.drawing.RectangleF rect = new com.belvovio.metadata.internal.shapes.compat.core.drawing.RectangleF(x, y, width, height);
        // Saving first lets the restore at the end of the method undo the rendering hint set on
        // the next line.
        GraphicsState gs = canvas.save();
        canvas.setRenderingHint(4, true);
        // lineColor is rebuilt for each path inside the loop from the stroke settings and that
        // path.
        Pen lineColor = null;
        // The fill brush is built once and reused for every path in the loop.
        BrushStyle solidBrush = TextRenderer.createBrush(this.shapeContext.getFill());
        Object solidBrush2 = null;
        // Paths are laid out in the rectangle assembled from x, y, width and height above.
        com.belvovio.metadata.internal.shapes.compat.core.drawing.geometry.GraphicsPath[] paths = gc.buildPaths(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        int pathCount = paths.length;
        if (pathCount == 0) {
            return;
        }
        // The last path is not drawn here; the rest are stroked and filled back to front.
        for (int lineCount = pathCount - 2; lineCount >= 0; lineCount--) {

            // Example with three paths: the loop visits index 1 and then index 0, and index 2 is
            // never drawn; with a single path it starts at -1 and draws nothing.
            if (!shapeContext.getStroke().isHidden()) {
                lineColor = TextRenderer.createPen(shapeContext.getStroke(), paths[lineCount]);
                // Every path after the first gets DefaultStroke applied to its pen; path 0 keeps
                // the pen exactly as createPen built it.
                if (lineCount != 0) {
                    TextRenderer.applyStroke(lineColor, new DefaultStroke());
                }
                // The outline is drawn before the fill, so the fill painted next covers the part
                // of the stroke that lies inside the same path.
                canvas.drawPath(lineColor, paths[lineCount]);
            }

            // When the fill is empty this step is skipped and only the outline of the path is
            // painted.
            if (!shapeContext.getFill().isEmpty()) {
                canvas.fillPath(solidBrush, paths[lineCount]);
            }
        }
        // finishDrawing runs while the saved state is still in effect, and the restore follows it.
        super.finishDrawing();
        canvas.restore(gs);
    }
}
