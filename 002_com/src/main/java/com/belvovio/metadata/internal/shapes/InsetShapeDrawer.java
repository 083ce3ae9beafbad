/*
 * Draws an inset preset shape. The constructor may replace the canvas transform with a flip.
 * render evaluates a fixed guide table seeded by the first adjust value, builds paths for the
 * shape rectangle, strokes and fills each path, and then draws the text on top. adjustBounds
 * shrinks the text area by the margin of a rectangle inscribed in an ellipse the size of the
 * shape. The state saved in render already includes the constructor's flip, so the flip stays in
 * effect after the restore.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.Convert;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.Matrix;

/// <summary>
/// Draws inset preset shape.
/// </summary>
class InsetShapeDrawer extends ShapeBase {
	InsetShapeDrawer(RenderContext renderContext, float width, float height, ShapeOptions geometry) throws Exception {
		super(renderContext, width, height, geometry);

		// Each flip resets the transform first, so it replaces any earlier transform instead of
		// composing with it. Mode 0, and any value other than 2, 3 or 4, leaves the transform as
		// it is.
		switch (context.mode) {
			case 2:
			{
				// Vertical flipping.
				Matrix verticalFlip = new Matrix(1.0f, 0, 0, -1, 0, context.getCanvasSize().getHeight());
				graphics.resetTransform();
				graphics.applyTransform(verticalFlip);
				break;
			}
			case 3:
			{
				// Both horizontal and vertical flipping.
				Matrix bothFlip = new Matrix(-1, 0, 0, -1, context.getCanvasSize().getWidth(), context.getCanvasSize().getHeight());
				graphics.resetTransform();
				graphics.applyTransform(bothFlip);
				break;
			}
			case 4:
			{
				// Horizontal flipping.
				Matrix horizontalFlip = new Matrix(-1, 0, 0, 1, context.getCanvasSize().getWidth(), 0);
				graphics.resetTransform();
				graphics.applyTransform(horizontalFlip);
				break;
			}
			case 0:
			default:
				break;
		}
	}

	@Override
	void render() throws Exception {
		// Takes the first adjust value, or 100000 when the adjust values are null or their list is
		// empty.
		long adj = (context.getAdjustValues() != null) ? ((context.getAdjustValues().values.size() > 0) ? Convert.toLong(context.getAdjustValues().values.get(0)) : 100000) : 100000;


		/// <summary>
		/// Contains calculated guides.
		/// </summary>
        GuideCalculator guides;

		{
            // adj is the only input here that comes from the context. The guide, arc, segment and
            // path tables and the two point pairs are constants passed to the calculator as
            // written.
            guides = new GuideCalculator(
                new FormulaEntry[]{
                    new FormulaEntry("adj", adj)
                },
                new PathGuide[]{
                    new PathGuide("a", (byte) 11, 0, 27273042316901L, 200000, false),
                    new PathGuide("r2", (byte) 14, 2, 0, 0, false),
                    new PathGuide("tw", (byte) 0, -27273042329630L, -27273042329613L, 1, false),
                    new PathGuide("th", (byte) 0, -27273042329631L, -27273042329613L, 1, false),
                    new PathGuide("sw", (byte) 0, -27273042329614L, -27273042329612L, 100000, false),
                    new PathGuide("sh", (byte) 0, -27273042329615L, -27273042329612L, 100000, false),
                    new PathGuide("dx1", (byte) 7, -27273042329616L, 2700000, 0, false),
                    new PathGuide("dy1", (byte) 13, -27273042329617L, 2700000, 0, false),
                    new PathGuide("x1", (byte) 1, -27273042329606L, -27273042329618L, 0, false),
                    new PathGuide("y1", (byte) 1, -27273042329607L, 0, -27273042329619L, false),
                    new PathGuide("x2", (byte) 2, -27273042329606L, -27273042329620L, 2, false),
                    new PathGuide("y2", (byte) 2, -27273042329607L, -27273042329621L, 2, false),
                    new PathGuide("idx", (byte) 7, -27273042329630L, 2700000, 0, false),
                    new PathGuide("idy", (byte) 13, -27273042329631L, 2700000, 0, false),
                    new PathGuide("il", (byte) 1, -27273042329606L, 0, -27273042329624L, false),
                    new PathGuide("ir", (byte) 1, -27273042329606L, -27273042329624L, 0, false),
                    new PathGuide("it", (byte) 1, -27273042329607L, 0, -27273042329625L, false),
                    new PathGuide("ib", (byte) 1, -27273042329607L, -27273042329625L, 0, false),
                    new PathGuide("wd2", (byte) 0, -27273042329602L, 1, 2, true),
                    new PathGuide("hd2", (byte) 0, -27273042329603L, 1, 2, true),
                    new PathGuide("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                    new PathGuide("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                    new PathGuide("3cd4", (byte) 0, -27273042329601L, 3, 4, true)
                },
                new ArcGuide[]{
                    new ArcGuide(-27273042329610L, -27273042329607L, 0),
                    new ArcGuide(-27273042329627L, -27273042329629L, -27273042329632L),
                    new ArcGuide(-27273042329606L, -27273042329611L, -27273042329632L),
                    new ArcGuide(-27273042329626L, -27273042329629L, -27273042329632L),
                    new ArcGuide(-27273042329608L, -27273042329607L, -27273042329633L),
                    new ArcGuide(-27273042329626L, -27273042329628L, -27273042329634L),
                    new ArcGuide(-27273042329606L, -27273042329609L, -27273042329634L),
                    new ArcGuide(-27273042329620L, -27273042329621L, -27273042329634L)
                },
                new PathSegment[]{
                    new PathSegment(false, 27273042316901L, 0, 200000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329620L, -27273042329609L)
                },
                new PathDefinition[]{
                    new PathDefinition(
                        new byte[] {
                            1, 3, 4, 4, 3,
							3, 0
                        },
                        new long[]
                        {
							-27273042329608L, -27273042329607L, -27273042329630L, -27273042329631L, -27273042329633L, -27273042329632L, -27273042329622L, -27273042329609L, -27273042329620L, -27273042329621L,
							-27273042329610L, -27273042329623L, -27273042329610L, -27273042329607L, -27273042329630L, -27273042329631L, 0, -27273042329632L, -27273042329630L, -27273042329631L,
							-27273042329632L, -27273042329632L
                        },
                        0, 0, (byte) 1, true, true)
                },
                new PointPair(-27273042329626L, -27273042329628L), new PointPair(-27273042329627L, -27273042329629L)
            );
		}


		// Evaluation happens once, before createPaths is called for the shape rectangle.
		guides.evaluate(0);

		{
			// The shape rectangle starts at this shape's x and y fields and takes its size from
			// the context.
			float l = x; float t = y; float width = context.getSize().getWidth(); float height = context.getSize().getHeight();
			RectangleF rectangle = new RectangleF(l, t, width, height);
			// Saved so that the rendering option set next is undone after the text is drawn.
			GraphicsState state = graphics.save();
			graphics.setRenderingOption(4, true);

			BrushStyle fillBrush = TextRenderer.createBrushStyle(context.getLineFormat());
			Object path = null;
			GraphicsPath[] paths = guides.createPaths(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
			int length = paths.length;
			// With no paths the method returns at once, so no text is drawn either.
			if (length == 0) { return; }

			// For each path the stroke is drawn before the fill, so wherever the two overlap the
			// fill is painted over the stroke.
			for (int j = 0; j < length; ++j) {
				// The pen is built from the fill format and the current path, and the stroke is
				// skipped when the fill format is empty.
				if (context.getFillFormat().isEmpty() == false) {
					Pen outlinePen = TextRenderer.createPen(context.getFillFormat(), paths[j]);
					graphics.drawPath(outlinePen, paths[j]);
				}

				// The brush, created once from the line format before the loop, is reused for
				// every path; filling is skipped when the line format is empty.
				if (context.getLineFormat().isEmpty() == false) {
					graphics.fillPath(fillBrush, paths[j]);
				}
			}

			// The text is drawn once after all paths, so it appears above the shape.
			super.drawText();
			graphics.restore(state);
		}

	}

	@Override
    RectangleF adjustBounds(RectangleF bounds) {
		// Margin of the rectangle inscribed in an ellipse of the given size.
		float factor = (float)0.5 - (float)Math.sqrt(2) / 4;

		float x = context.getSize().getWidth() * factor;
		float y = context.getSize().getHeight() * factor;

		// The bounds are changed in place and then handed to the base class for its own
		// adjustment.
		bounds.setX(bounds.getX() + x);
		bounds.setY(bounds.getY() + y);
		bounds.setWidth(bounds.getWidth() - 2 * x);
		bounds.setHeight(bounds.getHeight() - 2 * y);
		return super.adjustBounds(bounds);
	}
}
