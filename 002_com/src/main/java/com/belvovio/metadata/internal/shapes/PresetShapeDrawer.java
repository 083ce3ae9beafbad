/*
 * Draws a preset shape from a fixed guide table. render turns the first adjust value into guide
 * values, creates paths for the shape rectangle, strokes and fills each one, and then draws the
 * shape text over them. The constructor adds nothing to ShapeBase, and the graphics state is saved
 * around drawing so the rendering option set there is undone afterwards.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.Convert;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.GraphicsState;

/**
* Draws preset shape.
*/
class PresetShapeDrawer extends ShapeBase {
	/**
	 * Applies no transform of its own, so render draws with the graphics transform as it already
	 * stands.
	 */
	PresetShapeDrawer(RenderContext renderContext, float width, float height, ShapeOptions geometry) throws Exception {
		super(renderContext, width, height, geometry);
	}

	@Override
	void render() throws Exception {
		// Uses the first adjust value when there is one, converted with Convert.toLong. A null
		// adjust list and an empty one both fall back to 25000.
		long adj = (context.getAdjustValues() != null) ? ((context.getAdjustValues().values.size() > 0) ? Convert.toLong(context.getAdjustValues().values.get(0)) : 25000) : 25000;


		/// <summary>
		/// Contains calculated guides.
		/// </summary>
        GuideCalculator guides;

		{
            // adj is the only value here taken from the context. The guide, arc, segment and path
            // tables and the two point pairs are fixed in code, so the outline varies only with
            // adj and with the rectangle passed to createPaths.
            guides = new GuideCalculator(
                new FormulaEntry[]{
                    new FormulaEntry("adj", adj)
                },
                new PathGuide[]{
                    new PathGuide("a", (byte) 11, 12500, 27273042316901L, 46875, false),
                    new PathGuide("g0", (byte) 1, 50000, 0, -27273042329612L, false),
                    new PathGuide("g1", (byte) 0, -27273042329613L, 30274, 32768, false),
                    new PathGuide("g2", (byte) 0, -27273042329613L, 12540, 32768, false),
                    new PathGuide("g3", (byte) 1, -27273042329614L, 50000, 0, false),
                    new PathGuide("g4", (byte) 1, -27273042329615L, 50000, 0, false),
                    new PathGuide("g5", (byte) 1, 50000, 0, -27273042329614L, false),
                    new PathGuide("g6", (byte) 1, 50000, 0, -27273042329615L, false),
                    new PathGuide("g7", (byte) 0, -27273042329613L, 23170, 32768, false),
                    new PathGuide("g8", (byte) 1, 50000, -27273042329620L, 0, false),
                    new PathGuide("g9", (byte) 1, 50000, 0, -27273042329620L, false),
                    new PathGuide("g10", (byte) 0, -27273042329618L, 3, 4, false),
                    new PathGuide("g11", (byte) 0, -27273042329619L, 3, 4, false),
                    new PathGuide("g12", (byte) 1, -27273042329623L, 3662, 0, false),
                    new PathGuide("g13", (byte) 1, -27273042329624L, 3662, 0, false),
                    new PathGuide("g14", (byte) 1, -27273042329624L, 12500, 0, false),
                    new PathGuide("g15", (byte) 1, 100000, 0, -27273042329623L, false),
                    new PathGuide("g16", (byte) 1, 100000, 0, -27273042329625L, false),
                    new PathGuide("g17", (byte) 1, 100000, 0, -27273042329626L, false),
                    new PathGuide("g18", (byte) 1, 100000, 0, -27273042329627L, false),
                    new PathGuide("ox1", (byte) 0, -27273042329602L, 18436, 21600, false),
                    new PathGuide("oy1", (byte) 0, -27273042329603L, 3163, 21600, false),
                    new PathGuide("ox2", (byte) 0, -27273042329602L, 3163, 21600, false),
                    new PathGuide("oy2", (byte) 0, -27273042329603L, 18436, 21600, false),
                    new PathGuide("x8", (byte) 0, -27273042329602L, -27273042329621L, 100000, false),
                    new PathGuide("x9", (byte) 0, -27273042329602L, -27273042329622L, 100000, false),
                    new PathGuide("x10", (byte) 0, -27273042329602L, -27273042329623L, 100000, false),
                    new PathGuide("x12", (byte) 0, -27273042329602L, -27273042329625L, 100000, false),
                    new PathGuide("x13", (byte) 0, -27273042329602L, -27273042329626L, 100000, false),
                    new PathGuide("x14", (byte) 0, -27273042329602L, -27273042329627L, 100000, false),
                    new PathGuide("x15", (byte) 0, -27273042329602L, -27273042329628L, 100000, false),
                    new PathGuide("x16", (byte) 0, -27273042329602L, -27273042329629L, 100000, false),
                    new PathGuide("x17", (byte) 0, -27273042329602L, -27273042329630L, 100000, false),
                    new PathGuide("x18", (byte) 0, -27273042329602L, -27273042329631L, 100000, false),
                    new PathGuide("x19", (byte) 0, -27273042329602L, -27273042329612L, 100000, false),
                    new PathGuide("wR", (byte) 0, -27273042329602L, -27273042329613L, 100000, false),
                    new PathGuide("hR", (byte) 0, -27273042329603L, -27273042329613L, 100000, false),
                    new PathGuide("y8", (byte) 0, -27273042329603L, -27273042329621L, 100000, false),
                    new PathGuide("y9", (byte) 0, -27273042329603L, -27273042329622L, 100000, false),
                    new PathGuide("y10", (byte) 0, -27273042329603L, -27273042329623L, 100000, false),
                    new PathGuide("y12", (byte) 0, -27273042329603L, -27273042329625L, 100000, false),
                    new PathGuide("y13", (byte) 0, -27273042329603L, -27273042329626L, 100000, false),
                    new PathGuide("y14", (byte) 0, -27273042329603L, -27273042329627L, 100000, false),
                    new PathGuide("y15", (byte) 0, -27273042329603L, -27273042329628L, 100000, false),
                    new PathGuide("y16", (byte) 0, -27273042329603L, -27273042329629L, 100000, false),
                    new PathGuide("y17", (byte) 0, -27273042329603L, -27273042329630L, 100000, false),
                    new PathGuide("y18", (byte) 0, -27273042329603L, -27273042329631L, 100000, false),
                    new PathGuide("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                    new PathGuide("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                    new PathGuide("cd4", (byte) 0, -27273042329601L, 1, 4, true)
                },
                new ArcGuide[]{
                    new ArcGuide(-27273042329606L, -27273042329609L, -27273042329659L),
                    new ArcGuide(-27273042329608L, -27273042329607L, -27273042329660L),
                    new ArcGuide(-27273042329606L, -27273042329611L, -27273042329661L),
                    new ArcGuide(-27273042329610L, -27273042329607L, 0)
                },
                new PathSegment[]{
                    new PathSegment(false, 27273042316901L, 12500, 46875, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329646L, -27273042329607L)
                },
                new PathDefinition[]{
                    new PathDefinition(
                        new byte[] {
                            1, 2, 2, 0, 1,
							2, 2, 0, 1, 2,
							2, 0, 1, 2, 2,
							0, 1, 2, 2, 0,
							1, 2, 2, 0, 1,
							2, 2, 0, 1, 2,
							2, 0, 1, 3, 0
                        },
                        new long[]
                        {
							-27273042329610L, -27273042329607L, -27273042329642L, -27273042329658L, -27273042329642L, -27273042329654L, -27273042329632L, -27273042329633L, -27273042329643L, -27273042329653L,
							-27273042329644L, -27273042329652L, -27273042329606L, -27273042329609L, -27273042329645L, -27273042329651L, -27273042329641L, -27273042329651L, -27273042329634L, -27273042329633L,
							-27273042329640L, -27273042329652L, -27273042329639L, -27273042329653L, -27273042329608L, -27273042329607L, -27273042329638L, -27273042329654L, -27273042329638L, -27273042329658L,
							-27273042329634L, -27273042329635L, -27273042329639L, -27273042329657L, -27273042329640L, -27273042329656L, -27273042329606L, -27273042329611L, -27273042329641L, -27273042329655L,
							-27273042329645L, -27273042329655L, -27273042329632L, -27273042329635L, -27273042329644L, -27273042329656L, -27273042329643L, -27273042329657L, -27273042329646L, -27273042329607L,
							-27273042329647L, -27273042329648L, -27273042329660L, 21600000
                        },
                        0, 0, (byte) 1, true, true)
                },
                new PointPair(-27273042329637L, -27273042329650L), new PointPair(-27273042329636L, -27273042329649L)
            );
		}


		// Evaluation comes first, and createPaths then receives the shape rectangle.
		guides.evaluate(0);

		{
			// The rectangle's origin is this shape's x and y fields and its size is the context
			// size: x 10, y 20 and a size of 100 by 50 give a rectangle from (10, 20) to (110,
			// 70).
			float l = x; float t = y; float width = context.getSize().getWidth(); float height = context.getSize().getHeight();
			RectangleF rectangle = new RectangleF(l, t, width, height);
			// Saved so that the restore at the end undoes the rendering option enabled next.
			GraphicsState state = graphics.save();
			graphics.setRenderingOption(4, true);

			// One brush is made from the line format before the loop and shared by all paths.
			BrushStyle fillBrush = TextRenderer.createBrushStyle(context.getLineFormat());
			Object path = null;
			// createPaths receives the rectangle's position and size, so the outline follows the
			// shape bounds.
			GraphicsPath[] paths = guides.createPaths(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
			int length = paths.length;
			// If no paths come back, the method returns before drawing any text.
			if (length == 0) { return; }

			// Paths are handled in order, stroke then fill, so later paths paint over earlier ones
			// and each fill covers its own stroke where they overlap.
			for (int j = 0; j < length; ++j) {
				// A pen is created for each path from the fill format and that path, and it is
				// used only when the fill format is not empty.
				if (context.getFillFormat().isEmpty() == false) {
					Pen outlinePen = TextRenderer.createPen(context.getFillFormat(), paths[j]);
					graphics.drawPath(outlinePen, paths[j]);
				}

				// The shared brush fills the path unless the line format is empty. The two checks
				// are independent, so a path may be stroked, filled, both or neither.
				if (context.getLineFormat().isEmpty() == false) {
					graphics.fillPath(fillBrush, paths[j]);
				}
			}

			// The base class draws the text after every path, which keeps it above the shape.
			super.drawText();
			// Restores the state saved before the rendering option was set.
			graphics.restore(state);
		}

	}
}
