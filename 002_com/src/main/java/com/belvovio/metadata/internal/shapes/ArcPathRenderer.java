/*
 * Draws a preset shape from three adjustment values and fixed formula tables, then strokes and
 * fills the resulting paths. renderPath reads the adjustments from the options' animation data, or
 * uses defaults, and names them adj1 to adj3 for a GuideCalculator. The calculator also gets a
 * table of path guides, arc guides, segments, path definitions and two point pairs. It runs
 * calculate(0) before buildPaths turns the guides into paths inside the shape's rectangle. Drawing
 * and the overlay run between a save and a restore of the graphics state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.engine.shapes.common.brushes.BrushStyle;
import com.belvovio.metadata.internal.imaging.engine.shapes.ported.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.engine.shapes.ported.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.engine.shapes.ported.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.shapes.ported.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.engine.shapes.ported.system.drawing.drawing2d.GraphicsState;

/**
 * Inherits owner, position, options and the graphics target from ShapeBase2 and overrides only
 * renderPath.
 */
class ArcPathRenderer extends ShapeBase2
{
	ArcPathRenderer(ShapeOwner owner, float left, float top, ShapeOptions options) throws Exception
	{
		super(owner, left, top, options);
	}
	
	@Override
	void renderPath() throws Exception
	{
		// Fallback values for each adjustment: with no animation data or an empty list all three
		// apply, and with a short list only the missing trailing ones apply.
		long defaultAdjustment1 = 25000L, defaultAdjustment2 = 50000L, defaultAdjustment3 = 25000L;
		long adjustment1 = 0, adjustment2 = 0, adjustment3 = 0;
		
		if(options.getAnimationData() != null)
		{
			// Once any item is present, indices 0, 1 and 2 are read, and an index the list does not
			// hold takes its default.
			if(options.getAnimationData().items.size() > 0)
			{
				// The first item has no size guard because the enclosing check ensures at least
				// one item, so with items [30000] the result is adj1 = 30000, adj2 = 50000 and
				// adj3 = 25000.
				adjustment1 = NumberConverter.toLong(options.getAnimationData().items.get(0));
				adjustment2 = options.getAnimationData().items.size() > 1 ? NumberConverter.toLong(options.getAnimationData().items.get(1)) : defaultAdjustment2;
				adjustment3 = options.getAnimationData().items.size() > 2 ? NumberConverter.toLong(options.getAnimationData().items.get(2)) : defaultAdjustment3;
			}
			else
			{
				adjustment1 = defaultAdjustment1;
				adjustment2 = defaultAdjustment2;
				adjustment3 = defaultAdjustment3;
			}
		}
		else
		{
			adjustment1 = defaultAdjustment1;
			adjustment2 = defaultAdjustment2;
			adjustment3 = defaultAdjustment3;
		}
		
		// The formula entries pass the three resolved adjustments under the names adj1, adj2 and
		// adj3, and the other tables are passed as they stand.
		GuideCalculator guides = new GuideCalculator(
			new FormulaEntry[] {
				new FormulaEntry("adj1", adjustment1),
				new FormulaEntry("adj2", adjustment2),
				new FormulaEntry("adj3", adjustment3)},
			new PathGuide[] {
				new PathGuide("maxAdj2", (byte)0, 50000L, -27273042329602L, -27273042329604L, false),
				new PathGuide("a2", (byte)11, 0L, 27273042316902L, -27273042329612L, false),
				new PathGuide("a1", (byte)11, 0L, 27273042316901L, 100000L, false),
				new PathGuide("th", (byte)0, -27273042329604L, -27273042329614L, 100000L, false),
				new PathGuide("aw", (byte)0, -27273042329604L, -27273042329613L, 100000L, false),
				new PathGuide("q1", (byte)2, -27273042329615L, -27273042329616L, 4L, false),
				new PathGuide("wR", (byte)1, -27273042329653L, 0L, -27273042329617L, false),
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
				new PathGuide("y1", (byte)1, -27273042329611L, 0L, -27273042329627L, false),
				new PathGuide("swAng", (byte)5, -27273042329627L, -27273042329633L, 0L, false),
				new PathGuide("mswAng", (byte)1, 0L, 0L, -27273042329643L, false),
				new PathGuide("iy", (byte)1, -27273042329611L, 0L, -27273042329624L, false),
				new PathGuide("ix", (byte)2, -27273042329618L, -27273042329628L, 2L, false),
				new PathGuide("q12", (byte)0, -27273042329615L, 1L, 2L, false),
				new PathGuide("dang2", (byte)5, -27273042329624L, -27273042329647L, 0L, false),
				new PathGuide("stAng", (byte)1, -27273042329654L, -27273042329643L, 0L, false),
				new PathGuide("stAng2", (byte)1, -27273042329654L, 0L, -27273042329648L, false),
				new PathGuide("swAng2", (byte)1, -27273042329648L, 0L, -27273042329655L, false),
				new PathGuide("swAng3", (byte)1, -27273042329655L, -27273042329648L, 0L, false),
				new PathGuide("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
				new PathGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
				new PathGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
				new PathGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true)
			},
			new ArcGuide[]
			{
				new ArcGuide(-27273042329646L, -27273042329609L, -27273042329654L),
				new ArcGuide(-27273042329647L, -27273042329611L, -27273042329655L),
				new ArcGuide(-27273042329638L, -27273042329642L, -27273042329655L),
				new ArcGuide(-27273042329641L, -27273042329611L, -27273042329655L),
				new ArcGuide(-27273042329639L, -27273042329642L, 0L)
			},
			new PathSegment2[]
			{
				new PathSegment2(
					false,
					27273042316901L,
					0L, 
					27273042316902L,
					Long.MAX_VALUE,
					Long.MAX_VALUE,
					Long.MAX_VALUE,
					-27273042329635L,
					-27273042329642L
				),
				new PathSegment2(
					false,
					27273042316902L,
					0L,
					-27273042329612L,
					Long.MAX_VALUE, 
					Long.MAX_VALUE, 
					Long.MAX_VALUE, 
					-27273042329638L, 
					-27273042329611L),
				new PathSegment2(
					false,
					Long.MAX_VALUE, 
					Long.MAX_VALUE, 
					Long.MAX_VALUE, 
					27273042316903L, 
					0L, 
					-27273042329625L, 
					-27273042329610L, 
					-27273042329642L)
			},
			new PathDefinition[]
			{
				new PathDefinition(
					new byte[] { 1, 2, 2, 3, 2, 3, 2, 0 }, 
					new long[]
					{
						-27273042329641L, 
						-27273042329611L, 
						-27273042329638L, 
						-27273042329642L, 
						-27273042329634L, 
						-27273042329642L, 
						-27273042329618L, 
						-27273042329603L, 
						-27273042329649L, 
						-27273042329644L, 
						-27273042329628L, 
						-27273042329609L, 
						-27273042329618L, 
						-27273042329603L, 
						-27273042329654L, 
						-27273042329643L, 
						-27273042329639L, 
						-27273042329642L
					},
					0L,
					0L,
					(byte)1, 
					false, 
					false
				),
				new PathDefinition(
					new byte[] { 1, 3, 2, 3, 0 }, 
					new long[]
					{
						-27273042329646L, 
						-27273042329645L, 
						-27273042329618L, 
						-27273042329603L, 
						-27273042329650L, 
						-27273042329651L, 
						-27273042329608L, 
						-27273042329611L, 
						-27273042329618L, 
						-27273042329603L, 
						-27273042329656L, 
						-27273042329652L
					},
					0L,
					0L,
					(byte)5, 
					false, 
					false
				),
				new PathDefinition(
					new byte[] { 1, 3, 2, 3, 2, 3, 2, 2, 2, 2, 3 }, 
					new long[]
					{
						-27273042329646L, 
						-27273042329645L, 
						-27273042329618L, 
						-27273042329603L, 
						-27273042329650L, 
						-27273042329651L, 
						-27273042329608L, 
						-27273042329611L, 
						-27273042329618L, 
						-27273042329603L, 
						-27273042329656L, 
						-27273042329655L, 
						-27273042329628L, 
						-27273042329609L, 
						-27273042329618L, 
						-27273042329603L, 
						-27273042329654L, 
						-27273042329643L, 
						-27273042329639L, 
						-27273042329642L, 
						-27273042329641L, 
						-27273042329611L, 
						-27273042329638L, 
						-27273042329642L, 
						-27273042329634L, 
						-27273042329642L, 
						-27273042329618L, 
						-27273042329603L, 
						-27273042329649L, 
						-27273042329644L
					},
					0L, 
					0L,
					(byte)0, 
					true, 
					false
				)
			}, 
			new PointPair(-27273042329608L, -27273042329609L), 
			new PointPair(-27273042329610L, -27273042329611L)
		);
		
		// Works out the guide values with argument 0, ahead of the buildPaths call below.
		guides.calculate(0);
		
		// The drawing origin comes from this shape's left and top, and the size comes from the
		// options' bounds rectangle.
		float dx = this.left, dy = this.top, width = options.getBoundsRect().getWidth(), height = options.getBoundsRect().getHeight();
	
		RectangleF rect = new RectangleF(dx, dy, width, height);
		
		// Saves the state so that the mode change and all drawing below are undone by the restore
		// at the end.
		GraphicsState state = graphics.save();
		graphics.setMode(4, true);
		
		// One brush is built from the border style and shared by every fill in the loop.
		BrushStyle brush = TextRenderer.createBrush(options.getBorderStyle());
		// Stays null until a non-empty stroke style causes a pen to be created for a path.
		Pen pen = null;
		
		// Each returned path is already placed in the rectangle's coordinates.
		GraphicsPath[] paths = guides.buildPaths(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		int length = paths.length;
		
		// With no paths the method returns at once, so no stroke, fill or overlay is drawn.
		if(length == 0) return;
		
		// Walks from the second-to-last path down to index 0, so the final path in the array is
		// not drawn. With three paths, index 1 is drawn and then index 0. With a single path j
		// starts at -1 and nothing is drawn.
		for(int j = length - 2; j >= 0; j--)
		{
			if(!options.getStrokeStyle().isEmpty())
			{
				// A new pen is made for each path, since the pen is built from both the stroke
				// style and that path.
				pen = TextRenderer.createPen(options.getStrokeStyle(), paths[j]);
				
				// The path at index 0 keeps the pen exactly as created, and every
				// earlier-processed path has DefaultStroke applied first.
				if(j != 0)
				{
					TextRenderer.applyStroke(pen, new DefaultStroke());
				}
				
				// The outline is drawn before the fill of the same path.
				graphics.drawPath(pen, paths[j]);
			}
			
			// The fill runs on its own condition, so a shape may get only a stroke, only a fill,
			// both or neither.
			if(!options.getBorderStyle().isEmpty())
				graphics.fillPath(brush, paths[j]);
		}
		
		// The overlay is drawn on top of all paths while the saved state is still in effect.
		super.renderOverlay();
		graphics.restore(state);
	}
}
