/*
 * Draws one preset outline from up to three adjustment values. buildArcGeometry reads the values
 * from the shape context and uses 25000, 50000 and 25000 for any that are missing. It packs them
 * with fixed guide, arc, segment and path tables into an AdjustValueCollection, which is asked for
 * GraphicsPath objects laid out in the shape's rectangle. The graphics state is saved before any
 * drawing. The paths are then stroked and filled according to the pen and fill styles, the base
 * class draws the text, and the saved state is restored.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.render.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.render.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.render.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.render.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.core.shapes.platform.system.NumberConverter;

/**
 * Subclass of ShapeBase2 whose only behaviour is the buildArcGeometry override; every value it
 * reads (shapeContext, graphics, x, y) comes from the base class, and it keeps no state of its
 * own.
 */
class ArcShapeGeometry extends ShapeBase2
{
	/**
	 * All four arguments go straight to ShapeBase2 unchanged.
	 */
	ArcShapeGeometry(RenderContext2 parent, float top, float width, ShapeOptions style) throws Exception {
		super(parent, top, width, style);
	}

	@Override
	void buildArcGeometry() throws Exception {
		// Every branch below assigns all three values, so a null adjustment object, an empty list
		// and a short list all end with defined longs before the collection is built.
		long adj1;
		long adj2;
		long adj3;
		// A null adjustment object and an empty value list both produce the same defaults, 25000,
		// 50000 and 25000.
		if (shapeContext.getAdjustments() != null) {
			// A non-empty list is read at indices 0, 1 and 2, and any index the list does not
			// hold falls back to its default.
			if (shapeContext.getAdjustments().values.size() > 0) {
				adj1 = NumberConverter.toLong(shapeContext.getAdjustments().values.get(0));
				// NumberConverter.toLong converts each stored element to long; for example, the
				// values [30000, 60000] give adj1 30000, adj2 60000 and adj3 the default 25000.
				adj2 = shapeContext.getAdjustments().values.size() > 1
						? NumberConverter.toLong(shapeContext.getAdjustments().values.get(1)) : 50000L;
				adj3 = shapeContext.getAdjustments().values.size() > 2
						? NumberConverter.toLong(shapeContext.getAdjustments().values.get(2)) : 25000L;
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
		// The first array exposes adj1, adj2 and adj3 by name to the rest of the collection. Each
		// PathGuide entry holds a name, a byte, three long arguments and a boolean, and only the
		// last four entries have the boolean set. The ArcGuide, PathSegment2 and PathDefinition
		// tables and two point pairs follow. All of them are literals, so changing the outline
		// means editing these tables here.
		AdjustValueCollection adjustments = new AdjustValueCollection(
		        new FormulaEntry[]{
		                new FormulaEntry("adj1", adj1),
		                new FormulaEntry("adj2", adj2),
		                new FormulaEntry("adj3", adj3)
                },
		        new PathGuide[]{
		                new PathGuide("maxAdj2", (byte)0, 50000L, -27273042329602L, -27273042329604L, false),
		                new PathGuide("a2", (byte)11, 0L, 27273042316902L, -27273042329612L, false),
		                new PathGuide("a1", (byte)11, 0L, 27273042316901L, 100000L, false),
		                new PathGuide("th", (byte)0, -27273042329604L, -27273042329614L, 100000L, false),
		                new PathGuide("aw", (byte)0, -27273042329604L, -27273042329613L, 100000L, false),
		                new PathGuide("q1", (byte)2, -27273042329615L, -27273042329616L, 4L, false),
		                new PathGuide("wR", (byte)1, -27273042329654L, 0L, -27273042329617L, false),
		                new PathGuide("q7", (byte)0, -27273042329618L, 2L, 1L, false),
		                new PathGuide("q8", (byte)0, -27273042329619L, -27273042329619L, 1L, false),
		                new PathGuide("q9", (byte)0, -27273042329615L, -27273042329615L, 1L, false),
		                new PathGuide("q10", (byte)1, -27273042329620L, 0L, -27273042329621L, false),
		                new PathGuide("q11", (byte)14, -27273042329622L, 0L, 0L, false),
		                new PathGuide("idy", (byte)0, -27273042329623L, -27273042329603L, -27273042329619L, false),
		                new PathGuide("maxAdj3", (byte)0, 100000L, -27273042329624L, -27273042329604L, false),
		                new PathGuide("a3", (byte)11, 0L, 27273042316903L, -27273042329625L, false),
		                new PathGuide("ah", (byte)0, -27273042329604L, 27273042316903L, 100000L, false),
		                new PathGuide("x3", (byte)1, -27273042329618L, -27273042329615L, 0L, false),
		                new PathGuide("q2", (byte)0, -27273042329603L, -27273042329603L, 1L, false),
		                new PathGuide("q3", (byte)0, -27273042329627L, -27273042329627L, 1L, false),
		                new PathGuide("q4", (byte)1, -27273042329629L, 0L, -27273042329630L, false),
		                new PathGuide("q5", (byte)14, -27273042329631L, 0L, 0L, false),
		                new PathGuide("dx", (byte)0, -27273042329632L, -27273042329618L, -27273042329603L, false),
		                new PathGuide("x5", (byte)1, -27273042329618L, -27273042329633L, 0L, false),
		                new PathGuide("x7", (byte)1, -27273042329628L, -27273042329633L, 0L, false),
		                new PathGuide("q6", (byte)1, -27273042329616L, 0L, -27273042329615L, false),
		                new PathGuide("dh", (byte)0, -27273042329636L, 1L, 2L, false),
		                new PathGuide("x4", (byte)1, -27273042329634L, 0L, -27273042329637L, false),
		                new PathGuide("x8", (byte)1, -27273042329635L, -27273042329637L, 0L, false),
		                new PathGuide("aw2", (byte)0, -27273042329616L, 1L, 2L, false),
		                new PathGuide("x6", (byte)1, -27273042329610L, 0L, -27273042329640L, false),
		                new PathGuide("y1", (byte)1, -27273042329609L, -27273042329627L, 0L, false),
		                new PathGuide("swAng", (byte)5, -27273042329627L, -27273042329633L, 0L, false),
		                new PathGuide("mswAng", (byte)1, 0L, 0L, -27273042329643L, false),
		                new PathGuide("iy", (byte)1, -27273042329609L, -27273042329624L, 0L, false),
		                new PathGuide("ix", (byte)2, -27273042329618L, -27273042329628L, 2L, false),
		                new PathGuide("q12", (byte)0, -27273042329615L, 1L, 2L, false),
		                new PathGuide("dang2", (byte)5, -27273042329624L, -27273042329647L, 0L, false),
		                new PathGuide("swAng2", (byte)1, -27273042329648L, 0L, -27273042329643L, false),
		                new PathGuide("mswAng2", (byte)1, 0L, 0L, -27273042329649L, false),
		                new PathGuide("stAng3", (byte)1, -27273042329655L, 0L, -27273042329643L, false),
		                new PathGuide("swAng3", (byte)1, -27273042329643L, -27273042329648L, 0L, false),
		                new PathGuide("stAng2", (byte)1, -27273042329655L, 0L, -27273042329648L, false),
		                new PathGuide("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
		                new PathGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
		                new PathGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
		                new PathGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true)
                },
		        new ArcGuide[]{
		                new ArcGuide(-27273042329641L, -27273042329609L, -27273042329656L),
		                new ArcGuide(-27273042329638L, -27273042329642L, -27273042329656L),
		                new ArcGuide(-27273042329647L, -27273042329609L, -27273042329656L),
		                new ArcGuide(-27273042329646L, -27273042329611L, -27273042329655L),
		                new ArcGuide(-27273042329639L, -27273042329642L, 0L)
                },
		        new PathSegment2[]{
		                new PathSegment2(false, 27273042316901L, 0L, -27273042329613L, 9223372036854775807L,
				                9223372036854775807L, 9223372036854775807L, -27273042329635L, -27273042329642L),
		                new PathSegment2(false, 27273042316902L, 0L, -27273042329612L, 9223372036854775807L,
				                9223372036854775807L, 9223372036854775807L, -27273042329638L, -27273042329609L),
		                new PathSegment2(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L,
				                27273042316903L, 0L, -27273042329625L, -27273042329610L, -27273042329642L)
                },
		        new PathDefinition[]{
		                new PathDefinition(
		                        new byte[]{1, 2, 2, 3, 3, 2, 0},
		                        new long[]{
		                                -27273042329641L, -27273042329609L, -27273042329639L, -27273042329642L,
		                                -27273042329635L, -27273042329642L, -27273042329618L, -27273042329603L,
		                                -27273042329651L, -27273042329652L, -27273042329618L, -27273042329603L,
		                                -27273042329653L, -27273042329649L, -27273042329638L, -27273042329642L
                                }, 0L, 0L, (byte)1, false, false),
		                new PathDefinition(
		                        new byte[]{1, 3, 2, 3, 0},
		                        new long[]{
		                                -27273042329618L, -27273042329611L, -27273042329618L, -27273042329603L,
		                                -27273042329655L, -27273042329655L, -27273042329615L, -27273042329609L,
		                                -27273042329618L, -27273042329603L, -27273042329657L, -5400000L
                                }, 0L, 0L, (byte)5, false, false),
		                new PathDefinition(
		                        new byte[]{1, 3, 2, 2, 2, 2, 3, 2, 3, 2, 3},
		                        new long[]{
		                                -27273042329646L, -27273042329645L, -27273042329618L, -27273042329603L,
		                                -27273042329653L, -27273042329649L, -27273042329638L, -27273042329642L,
		                                -27273042329641L, -27273042329609L, -27273042329639L, -27273042329642L,
		                                -27273042329635L, -27273042329642L, -27273042329618L, -27273042329603L,
		                                -27273042329651L, -27273042329643L, -27273042329618L, -27273042329611L,
		                                -27273042329618L, -27273042329603L, -27273042329655L, -27273042329655L,
		                                -27273042329615L, -27273042329609L, -27273042329618L, -27273042329603L,
		                                -27273042329657L, -5400000L
                                }, 0L, 0L, (byte)0, true, false)
                },
		        new PointPair (-27273042329608L, -27273042329609L),
		        new PointPair (-27273042329610L, -27273042329611L)
        );
		// The collection's values are calculated once, after it is built and before any path is
		// requested from it.
		adjustments.calculate(0);
		// The rectangle's origin comes from the inherited x and y, and its size comes from the
		// shape context bounds; all four numbers are passed to computePaths below.
		RectangleF rect = new RectangleF(x, y, shapeContext.getBounds().getWidth(),
				shapeContext.getBounds().getHeight());
		// The state saved here is handed to restore after the text is drawn, so the option set on
		// the next line and all drawing in between apply to the modified graphics.
		GraphicsState styledThen = graphics.save();
		graphics.setOption(4, true);
		// The brush is built once, even when the fill style is none; it is used only when the fill
		// style is not none.
		BrushStyle fill = TextRenderer.createBrush(shapeContext.getFillStyle());
		// The pen stays null while the pen style is none; otherwise a new pen is made for each
		// path, because createPen takes the path as an argument.
		Pen pen = null;
		GraphicsPath[] paths = adjustments.computePaths(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		// last holds the number of paths, not the last index. With one path the loop below starts
		// at -1 and draws nothing; with three paths it draws index 1 and then index 0.
		int last = paths.length;
		if (last == 0) {
			return;
		}
		// The last path is skipped; the others are drawn from back to front.
		for (int k = last - 2; k >= 0; k--) {

			// With both styles none, the loop runs but draws nothing.
			if (!(shapeContext.getPenStyle().isNone())) {
				pen = TextRenderer.createPen(shapeContext.getPenStyle(), paths[k]);
				// Every path after index 0 gets a DefaultStroke on its pen, while path 0, drawn
				// last, keeps the stroke createPen gave it.
				if (k != 0) {
					TextRenderer.applyStroke(pen, new DefaultStroke());
				}
				graphics.drawPath(pen, paths[k]);
			}
			// Each path is outlined before it is filled, so its fill is painted over its own
			// outline.
			if (!(shapeContext.getFillStyle().isNone())) {
				graphics.fillPath(fill, paths[k]);
			}
		}
		// Text is drawn after all paths, so it lies on top of them, and before the saved state is
		// restored.
		super.drawText();
		graphics.restore(styledThen);
	}
}
