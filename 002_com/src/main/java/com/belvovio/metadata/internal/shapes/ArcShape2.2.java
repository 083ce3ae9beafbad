/*
 * Draws an arc shape by passing one adjust value to a guide calculator, asking it for graphics
 * paths over the shape's rectangle, and then stroking and filling each path. The calculator is
 * built again on every call from one formula entry, a fixed list of named guides, arc guides, one
 * path segment, one path definition and two point pairs, and it is initialized before any path is
 * requested. All drawing happens between saving and restoring the graphics state, and
 * finishDrawing from the base class runs before the restore.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.base.NumberConverter;
import com.belvovio.metadata.internal.shapes.platform.base.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.base.drawing.Pen;
import com.belvovio.metadata.internal.shapes.platform.base.drawing.geometry.GraphicsState;
import com.belvovio.metadata.internal.shapes.platform.base.drawing.geometry.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

/**
 * Uses x, y, shapeInfo and graphics, none of which are declared here, and overrides only
 * drawShape; the constructor passes its arguments straight to the base.
 */
class ArcShape2 extends ShapeBase2
{
	ArcShape2(RenderContext2 rc, float x, float y, ShapeOptions options) throws Exception {
		super(rc, x, y, options);
	}

	@Override
	void drawShape() throws Exception {
		long adj;
		// Only the first adjust value is read. A null geometry or an empty adjust list falls back
		// to 18750, so a shape with no stored adjustments still draws.
		if (shapeInfo.getGeometry() != null && shapeInfo.getGeometry().adjustValues.size() > 0)
        {
            adj = NumberConverter.toLong(shapeInfo.getGeometry().adjustValues.get(0));
        }
        else
        {
            adj = 18750;
        }
		// The formula entry named adj is the only input that comes from this shape's data; the
		// guide, arc and path tables that follow are the same for every arc shape. Guides are
		// passed in list order, and only the last five carry a true flag.
		GuideCalculator gc = new GuideCalculator(new FormulaEntry[] {new FormulaEntry("adj", adj)},
				new PathGuide[] {new PathGuide("a", (byte)11, 0, 27273042316901L, 50000, false),
					new PathGuide("dr", (byte)0, -27273042329604L, -27273042329612L, 100000, false),
					new PathGuide("iwd2", (byte)1, -27273042329644L, 0, -27273042329613L, false),
					new PathGuide("ihd2", (byte)1, -27273042329645L, 0, -27273042329613L, false),

					new PathGuide("ang", (byte)5, -27273042329602L, -27273042329603L, 0, false),
					new PathGuide("ct", (byte)7, -27273042329615L, -27273042329616L, 0, false),
					new PathGuide("st", (byte)13, -27273042329614L, -27273042329616L, 0, false),
					new PathGuide("m", (byte)10, -27273042329617L, -27273042329618L, 0, false),
					new PathGuide("n", (byte)0, -27273042329614L, -27273042329615L, -27273042329619L, false),
					new PathGuide("drd2", (byte)0, -27273042329613L, 1, 2, false),
					new PathGuide("dang", (byte)5, -27273042329620L, -27273042329621L, 0, false),
					new PathGuide("2dang", (byte)0, -27273042329622L, 2, 1, false),

					new PathGuide("swAng", (byte)1, -10800000, -27273042329623L, 0, false),

					new PathGuide("t3", (byte)5, -27273042329602L, -27273042329603L, 0, false),

					new PathGuide("stAng1", (byte)1, -27273042329625L, 0, -27273042329622L, false),

					new PathGuide("stAng2", (byte)1, -27273042329626L, 0, -27273042329646L, false),
					new PathGuide("ct1", (byte)7, -27273042329615L, -27273042329626L, 0, false),
					new PathGuide("st1", (byte)13, -27273042329614L, -27273042329626L, 0, false),
					new PathGuide("m1", (byte)10, -27273042329628L, -27273042329629L, 0, false),
					new PathGuide("n1", (byte)0, -27273042329614L, -27273042329615L, -27273042329630L, false),
					new PathGuide("dx1", (byte)7, -27273042329631L, -27273042329626L, 0, false),
					new PathGuide("dy1", (byte)13, -27273042329631L, -27273042329626L, 0, false),

					new PathGuide("x1", (byte)1, -27273042329606L, -27273042329632L, 0, false),
					new PathGuide("y1", (byte)1, -27273042329607L, -27273042329633L, 0, false),
					new PathGuide("x2", (byte)1, -27273042329606L, 0, -27273042329632L, false),
					new PathGuide("y2", (byte)1, -27273042329607L, 0, -27273042329633L, false),

					new PathGuide("idx", (byte)7, -27273042329644L, 2700000, 0, false),
					new PathGuide("idy", (byte)13, -27273042329645L, 2700000, 0, false),
					new PathGuide("il", (byte)1, -27273042329606L, 0, -27273042329638L, false),
					new PathGuide("ir", (byte)1, -27273042329606L, -27273042329638L, 0, false),
					new PathGuide("it", (byte)1, -27273042329607L, 0, -27273042329639L, false),
					new PathGuide("ib", (byte)1, -27273042329607L, -27273042329639L, 0, false),

					new PathGuide("wd2", (byte)0, -27273042329602L, 1, 2, true),
					new PathGuide("hd2", (byte)0, -27273042329603L, 1, 2, true),
					new PathGuide("cd2", (byte)0, -27273042329601L, 1, 2, true),
					new PathGuide("3cd4", (byte)0, -27273042329601L, 3, 4, true),
					new PathGuide("cd4", (byte)0, -27273042329601L, 1, 4, true),
				},
				new ArcGuide[] {new ArcGuide(-27273042329606L, -27273042329609L, -27273042329647L),
						new ArcGuide(-27273042329640L, -27273042329642L, -27273042329647L),
						new ArcGuide(-27273042329608L, -27273042329607L, -27273042329646L),
						new ArcGuide(-27273042329640L, -27273042329643L, -27273042329648L),
						new ArcGuide(-27273042329606L, -27273042329611L, -27273042329648L),
						new ArcGuide(-27273042329641L, -27273042329643L, -27273042329648L),
						new ArcGuide(-27273042329610L, -27273042329607L, 0),
						new ArcGuide(-27273042329641L, -27273042329642L, -27273042329647L)},
				new PathSegment2[] {new PathSegment2(true, 27273042316901L, 0, 50000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329607L)},
				new PathDefinition[] {new PathDefinition(new byte[] {1, 3, 3, 3, 3, 0, 1, 3, 0, 1, 3, 0},
						new long[] {-27273042329608L, -27273042329607L, -27273042329644L, -27273042329645L, -27273042329646L,
								-27273042329648L, -27273042329644L, -27273042329645L, -27273042329647L, -27273042329648L,
								-27273042329644L, -27273042329645L, 0L, -27273042329648L, -27273042329644L, -27273042329645L,
								-27273042329648L, -27273042329648L, -27273042329634L, -27273042329635L, -27273042329614L,
								-27273042329615L, -27273042329626L, -27273042329624L, -27273042329636L, -27273042329637L,
								-27273042329614L, -27273042329615L, -27273042329627L, -27273042329624L},
						0L, 0L, (byte)1, true, true)},
				new PointPair(-27273042329640L, -27273042329642L),
				new PointPair(-27273042329641L, -27273042329643L)
		);
		// Called on the new calculator before any path is requested from it.
		gc.initialize(0);
		// The rectangle starts at the shape's own position and takes its size from the shape info,
		// not from the canvas.
		RectangleF bounds  = new RectangleF(x, y, shapeInfo.getShapeSize().getWidth(), shapeInfo.getShapeSize().getHeight());
		// Saving the state here lets the rendering hint set next, and any state changed while
		// drawing, be undone by restoreState at the end.
		GraphicsState graphicsState = graphics.saveState();
		graphics.setRenderingHint(4, true);
		// The brush is built once from the fill and reused for every path. The pen is built for
		// each path instead, because createPen takes the path as an argument.
		BrushStyle brushStyle = TextRenderer.createBrush(shapeInfo.getFill());
		GraphicsPath[] graphicsPaths = gc.buildPaths(bounds.getX(), bounds.getY(),
				bounds.getWidth(), bounds.getHeight());
		int count = graphicsPaths.length;
		// When there are no paths, nothing is drawn and the method returns here, before
		// finishDrawing is reached.
		if (count == 0) {
			return;
		}
		
		// Each path is stroked first and then filled. An empty line skips the stroke and an empty
		// fill skips the fill, so a shape with both empty draws nothing but still reaches
		// finishDrawing.
		for (int i = 0; i < count; i++) {
			if (!shapeInfo.getLine().isEmpty()) {
				Pen pen = TextRenderer.createPen(shapeInfo.getLine(), graphicsPaths[i]);
				graphics.drawPath(pen, graphicsPaths[i]);
			}
			if (!shapeInfo.getFill().isEmpty()) {
				graphics.fillPath(brushStyle, graphicsPaths[i]);
			}
		}
		
	    // finishDrawing runs while the hint and any drawing state are still in force; restoreState
	    // comes after it.
	    super.finishDrawing();

		graphics.restoreState(graphicsState);
	}

}
