/*
 * Draws one preset shape whose outline comes from up to three adjustment values combined with
 * fixed tables of named guides, arc guides, segments and path definitions. drawAdjustedPath reads
 * the adjustment values from the context's geometry and hands them, with the tables, to a
 * GuideCalculator. It then asks the calculator for graphics paths sized to the shape's position
 * and size. The graphics state is saved before drawing, the paths are stroked and filled from the
 * back of the array toward the front, and the shape text is drawn through the base class before
 * the state is restored. The constructor only forwards its arguments to ShapeBase2.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.drawing2d.GraphicsState;

/// <summary>
/// Shape drawn from preset geometry guides
/// </summary>
class AdjustedGeometryShape extends ShapeBase2
{
    /*
	<summary>
	Initializes a new instance of the <see cref="AdjustedGeometryShape"/> class.
	</summary>
	<param name="docRenderer">The doc renderer.
	</param>
	<param name="autoShape">The auto shape.
	</param> */
    AdjustedGeometryShape(RenderContext2 docRenderer, float x, float y, ShapeOptions autoShape) throws Exception {
        super(docRenderer, x, y, autoShape);
    }

    /*
	<summary>
	Draws the adjusted path
	</summary> */
    @Override
    void drawAdjustedPath() throws Exception {
        // The three adjustment values start at 0, but every branch below overwrites adj1, adj2 and
        // adj3. When there is no value list or the list is empty, they end up as 25000, 50000 and
        // 25000.
        long adj1 = 0L;
        long adj2 = 0L;
        long adj3 = 0L;

        // A null geometry and an empty value list lead to the same result, so both give adj1 =
        // 25000, adj2 = 50000 and adj3 = 25000.
        if (this.context.getGeometry() != null) {
            if (this.context.getGeometry().values.size() > 0) {
                // A non-empty value list is read at indexes 0, 1 and 2, and an index the list
                // does not hold takes its default.
                adj1 = NumberConverter.toLong(this.context.getGeometry().values.get(0));
                // For example, a list of two values [10000, 30000] gives adj1 = 10000 and adj2 =
                // 30000, and adj3 falls back to 25000. adj1 needs no default in this branch
                // because the list holds at least one value here.
                adj2 = this.context.getGeometry().values.size() > 1 ? NumberConverter.toLong(this.context.getGeometry().values.get(1)) : 50000;
                // A list of three or more values fills all three adjustments from indexes 0 to 2,
                // and any further entries are not read.
                adj3 = this.context.getGeometry().values.size() > 2 ? NumberConverter.toLong(this.context.getGeometry().values.get(2)) : 25000;
            } else {
                adj1 = 25000;
                adj2 = 50000;
                adj3 = 25000;
            }
        } else {
            adj1 = 25000;
            adj2 = 50000;
            adj3 = 25000;
        }

        // Creating the guide calculator object
        GuideCalculator gd = new GuideCalculator(
                new FormulaEntry[]{
                        // adjust values
                        new FormulaEntry("adj1", adj1),
                        new FormulaEntry("adj2", adj2),
                        new FormulaEntry("adj3", adj3)
                },
                new PathGuide[] {
                        new PathGuide("maxAdj2", (byte)0, 50000, -27273042329603L, -27273042329604L, false),
                        new PathGuide("a2", (byte)11, 0, 27273042316902L, -27273042329612L, false),
                        new PathGuide("a1", (byte)11, 0, 27273042316901L, -27273042329613L, false),
                        new PathGuide("th", (byte)0, -27273042329604L, -27273042329614L, 100000L, false),
                        new PathGuide("aw", (byte)0, -27273042329604L, -27273042329613L, 100000L, false),
                        new PathGuide("q1", (byte)2, -27273042329615L, -27273042329616L, 4L, false),
                        new PathGuide("hR", (byte)1, -27273042329653L, 0L, -27273042329617L, false),
                        new PathGuide("q7", (byte)0, -27273042329618L, 2L, 1L, false),
                        new PathGuide("q8", (byte)0, -27273042329619L, -27273042329619L, 1L, false),
                        new PathGuide("q9", (byte)0, -27273042329615L, -27273042329615L, 1L, false),
                        new PathGuide("q10", (byte)1, -27273042329620L, 0L, -27273042329621L, false),
                        new PathGuide("q11", (byte)(byte)14, -27273042329622L, 0L, 0L, false),
                        new PathGuide("idx", (byte)0, -27273042329623L, -27273042329602L, -27273042329619L, false),
                        new PathGuide("maxAdj3", (byte)0, 100000L, -27273042329624L, -27273042329604L, false),
                        new PathGuide("a3", (byte)11, 0, 27273042316903L, -27273042329625L, false),
                        new PathGuide("ah", (byte)0, -27273042329604L, -27273042329626L, 100000L, false),
                        new PathGuide("y3", (byte)1, -27273042329618L, -27273042329615L, 0L, false),
                        new PathGuide("q2", (byte)0, -27273042329602L, -27273042329602L, 1L, false),
                        new PathGuide("q3", (byte)0, -27273042329627L, -27273042329627L, 1L, false),
                        new PathGuide("q4", (byte)1, -27273042329629L, 0L, -27273042329630L, false),
                        new PathGuide("q5", (byte)(byte)14, -27273042329631L, 0L, 0L, false),
                        new PathGuide("dy", (byte)0, -27273042329632L, -27273042329618L, -27273042329602L, false),
                        new PathGuide("y5", (byte)1, -27273042329618L, -27273042329633L, 0L, false),
                        new PathGuide("y7", (byte)1, -27273042329628L, -27273042329633L, 0L, false),
                        new PathGuide("q6", (byte)1, -27273042329616L, 0L, -27273042329615L, false),
                        new PathGuide("dh", (byte)0, -27273042329636L, 1L, 2L, false),
                        new PathGuide("y4", (byte)1, -27273042329634L, 0L, -27273042329637L, false),
                        new PathGuide("y8", (byte)1, -27273042329635L, -27273042329637L, 0L, false),
                        new PathGuide("aw2", (byte)0, -27273042329616L, 1L, 2L, false),
                        new PathGuide("y6", (byte)1, -27273042329611L, 0L, -27273042329640L, false),
                        new PathGuide("x1", (byte)1, -27273042329610L, 0L, -27273042329627L, false),
                        new PathGuide("swAng", (byte)5, -27273042329627L, -27273042329633L, 0L, false),
                        new PathGuide("stAng", (byte)1, -27273042329654L, 0L, -27273042329643L, false),
                        new PathGuide("mswAng", (byte)1, 0L, 0L, -27273042329643L, false),
                        new PathGuide("ix", (byte)1, -27273042329610L, 0L, -27273042329624L, false),
                        new PathGuide("iy", (byte)2, -27273042329618L, -27273042329628L, 2L, false),
                        new PathGuide("q12", (byte)0, -27273042329615L, 1L, 2L, false),
                        new PathGuide("dang2", (byte)5, -27273042329624L, -27273042329648L, 0L, false),
                        new PathGuide("swAng2", (byte)1, -27273042329649L, 0L, -27273042329655L, false),
                        new PathGuide("swAng3", (byte)1, -27273042329655L, -27273042329649L, 0L, false),
                        new PathGuide("stAng3", (byte)1, -27273042329654L, 0L, -27273042329649L, false),
                        new PathGuide("hd2", (byte)(byte)0, -27273042329603L, 1L, 2L, true),
                        new PathGuide("cd2", (byte)(byte)0, -27273042329601L, 1L, 2L, true),
                        new PathGuide("cd4", (byte)(byte)0, -27273042329601L, 1L, 4L, true),
                        new PathGuide("3cd4", (byte)(byte)0, -27273042329601L, 3L, 4L, true)
                },
                new ArcGuide[]{
                        new ArcGuide(-27273042329608L, -27273042329647L, -27273042329654L),
                        new ArcGuide(-27273042329642L, -27273042329639L, -27273042329655L),
                        new ArcGuide(-27273042329610L, -27273042329641L, 0L),
                        new ArcGuide(-27273042329642L, -27273042329638L, 0L),
                        new ArcGuide(-27273042329610L, -27273042329648L, 0L)
                },
                new PathSegment2[]{
                        // Segment
                        new PathSegment2(false, Long.valueOf(Long.MAX_VALUE).longValue(),
                                Long.valueOf(Long.MAX_VALUE).longValue(),
                                Long.valueOf(Long.MAX_VALUE).longValue(), 27273042316901L, 0, -27273042329613L,
                                -27273042329642L, -27273042329634L),

                        // Segment
                        new PathSegment2(false, Long.valueOf(Long.MAX_VALUE).longValue(),
                                Long.valueOf(Long.MAX_VALUE).longValue(),
                                Long.valueOf(Long.MAX_VALUE).longValue(), 27273042316902L, 0, -27273042329612L,
                                -27273042329610L, -27273042329638L),

                        // Segment
                        new PathSegment2(false, 27273042316903L, 0, -27273042329625L,
                                Long.valueOf(Long.MAX_VALUE).longValue(),
                                Long.valueOf(Long.MAX_VALUE).longValue(),
                                Long.valueOf(Long.MAX_VALUE).longValue(), -27273042329642L, -27273042329611L)
                },
                new PathDefinition[]{
                        new PathDefinition(
                                new byte[]{1, 3, 2, 2, 2, 2, 3, 0},
                                new long[]{-27273042329608L, -27273042329618L,
                                        -27273042329602L, -27273042329618L, -27273042329654L,
                                        -27273042329645L, -27273042329642L, -27273042329638L,
                                        -27273042329610L, -27273042329641L, -27273042329642L,
                                        -27273042329639L, -27273042329642L, -27273042329635L,
                                        -27273042329602L, -27273042329618L, -27273042329644L,
                                        -27273042329643L
                                }, 0L, 0L,
                                (byte) 1, false, false),
                        new PathDefinition(
                                new byte[]{1, 3, 3, 0},
                                new long[]{-27273042329610L, -27273042329615L,
                                        -27273042329602L, -27273042329618L, -27273042329656L,
                                        -27273042329650L, -27273042329602L, -27273042329618L,
                                        -27273042329652L, -27273042329651L
                                }, 0L, 0L,
                                (byte) 5, false, false),


                        new PathDefinition(
                                new byte[]{1, 3, 2, 2, 2, 2, 3, 2, 3, 2, 3},
                                new long[]{-27273042329608L, -27273042329618L,
                                        -27273042329602L, -27273042329618L, -27273042329654L,
                                        -27273042329645L, -27273042329642L, -27273042329638L,
                                        -27273042329610L, -27273042329641L, -27273042329642L,
                                        -27273042329639L, -27273042329642L, -27273042329635L,
                                        -27273042329602L, -27273042329618L, -27273042329644L,
                                        -27273042329643L, -27273042329608L, -27273042329618L,
                                        -27273042329602L, -27273042329618L, -27273042329654L,
                                        -27273042329655L, -27273042329610L, -27273042329615L,
                                        -27273042329602L, -27273042329618L, -27273042329656L,
                                        -27273042329650L
                                }, 0L, 0L,
                                (byte) 0, true, false)
                }, new PointPair(-27273042329608L, -27273042329609L),
                new PointPair(-27273042329610L, -27273042329611L));

        // The variant is set before buildPaths is called, so the paths built below use variant 0.
        gd.setVariant(0);

        // The bounds combine the shape's own x and y fields with the context's size, and
        // buildPaths receives them as four separate values.
        float shapeLeft = this.x;
        float shapeTop = this.y;
        float shapeWidth = this.context.getSize().getWidth();
        float shapeHeight = this.context.getSize().getHeight();
        RectangleF bounds = new RectangleF(shapeLeft, shapeTop, shapeWidth, shapeHeight);

        // Save graphics state and enable anti-aliasing
        GraphicsState graphicsState = this.graphics.saveState();
        this.graphics.setFlag(4, true);

        // The brush is created once from the fill settings and reused for every path filled in the
        // loop.
        BrushStyle brush = TextRenderer.createBrush(this.context.getFill());
        Object clipPath = null;

        //  create the arrays of GraphicsPath objects for stroke and fill shapes options
        GraphicsPath[] paths = gd.buildPaths(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

        int length = paths.length;

        // With no paths the method returns here, before any path or shape text is drawn.
        if (length == 0)
            return;

        // The loop runs from index length - 2 down to 0, so the last path in the array is not
        // drawn here and path 0 is painted last, on top of the others. For three paths, index 1 is
        // drawn and then index 0. With a single path the loop body does not run at all.
        for (int i = length - 2; i >= 0; i--) {
            // A stroke is drawn only when the line's isVisible() returns true; the fill below
            // follows the same test.
            if (this.context.getLine().isVisible()) {
                // A new pen is built for each path from the line settings together with that path.
                Pen strokePen = TextRenderer.createPen(this.context.getLine(), paths[i]);

                // Only paths other than index 0 get a DefaultStroke applied to their pen, and path
                // 0 keeps the pen exactly as createPen returned it.
                if (i != 0)
                    TextRenderer.applyStroke(strokePen, new DefaultStroke());

                this.graphics.drawPath(strokePen, paths[i]);
            }


            // The fill for a path is painted after that path's stroke, so it covers the inner part
            // of the stroke. A hidden fill leaves the stroke alone, and a hidden line leaves only
            // the fill.
            if (this.context.getFill().isVisible())
                this.graphics.fillPath(brush, paths[i]);
        }

        // Shape text is drawn after all the paths so it sits above them, and before the state is
        // restored so the settings applied above are still in effect.
        super.drawShapeText();

        // Restore graphics state
        this.graphics.restoreState(graphicsState);
    }


}
