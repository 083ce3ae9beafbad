/*
 * Draws a shape whose outline a GuideCalculator computes from fixed guide, arc, segment and path
 * tables plus one adjust value, then strokes and fills each resulting path and lays out text.
 * drawShape reads the first preset adjust value, defaulting to 50000, evaluates the guides with
 * calculate, and then has createPaths map them onto the shape's left and top and the context's
 * width and height. The graphics state is saved before drawing and restored after the base class
 * lays out text. adjustTextBounds narrows the text area by offsets that scale with the adjust
 * value before deferring to the base class.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.Pen;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.RectangleF;

/// <summary>
/// Generic shape, specified using the guide formulas
/// </summary>
class FormulaShape extends ShapeBase2
{
    FormulaShape(RenderContext2 renderContext, float w, float h, ShapeOptions so) throws Exception {
        super(renderContext, w, h, so);
	}

    @Override
    void drawShape() throws Exception {
		long adjusted;
		// 50000 is used when there is no preset geometry or it has no adjust values; only the
		// first adjust value is read.
		adjusted = 50000;
		if (context.getPresetGeometry() != null)
		{
			if (context.getPresetGeometry().adjustValues.size() > 0)
			{
				adjusted = NumberConverter.toLong(context.getPresetGeometry().adjustValues.get(0));
			}
			else
			{
				adjusted = 50000;
			}
		}
		else
		{
			adjusted = 50000;
		}
		// The single formula entry pairs the name adj with the adjust value for the guide
		// calculator.
		FormulaEntry[] formulaEntries = new FormulaEntry[]{ new FormulaEntry("adj", adjusted)};
        // These tables are fixed for this shape and passed to the calculator as built; only the
        // adj entry differs from one drawing to the next.
        PathGuide[] pathGuides = new PathGuide[] {
				new PathGuide("a", (byte)11, 0, 27273042316901L, 87500,
						false),
				new PathGuide("g0", (byte)0, -27273042329604L, -27273042329612L,
						100000, false),
				new PathGuide("g0w", (byte)0, -27273042329613L, -27273042329602L,
						-27273042329604L, false),
				new PathGuide("g1", (byte)1, -27273042329604L, 0, -27273042329613L,
						false),
				new PathGuide("g2", (byte)0, -27273042329613L, -27273042329613L,
						-27273042329615L, false),
				new PathGuide("g3", (byte)0, -27273042329604L, -27273042329604L,
						-27273042329615L, false),
				new PathGuide("g4", (byte)0, -27273042329617L, 2, 1, false),
				new PathGuide("g5", (byte)1, -27273042329618L, 0, -27273042329616L,
						false),
				new PathGuide("g6", (byte)1, -27273042329619L, 0, -27273042329613L,
						false),
				new PathGuide("g6w", (byte)0, -27273042329620L, -27273042329602L,
						-27273042329604L, false),
				new PathGuide("g7", (byte)0, -27273042329619L, 1, 2, false),
				new PathGuide("g8", (byte)1, -27273042329622L, 0, -27273042329613L,
						false),
				new PathGuide("dy1", (byte)0, -27273042329623L, -27273042329646L,
						-27273042329604L, false),
				new PathGuide("g10h", (byte)1, -27273042329607L, 0, -27273042329624L,
						false),
				new PathGuide("g11h", (byte)1, -27273042329607L, -27273042329624L, 0,
						false),
				new PathGuide("g12", (byte)0, -27273042329613L, 9598, 32768, false),
				new PathGuide("g12w", (byte)0, -27273042329627L, -27273042329602L,
						-27273042329604L, false),
				new PathGuide("g13", (byte)1, -27273042329604L, 0, -27273042329627L,
						false),
				new PathGuide("q1", (byte)0, -27273042329604L, -27273042329604L, 1,
						false),
				new PathGuide("q2", (byte)0, -27273042329629L, -27273042329629L, 1,
						false),
				new PathGuide("q3", (byte)1, -27273042329630L, 0, -27273042329631L,
						false),
				new PathGuide("q4", (byte)14, -27273042329632L, 0, 0, false),
				new PathGuide("dy4", (byte)0, -27273042329633L, -27273042329646L,
						-27273042329604L, false),
				new PathGuide("g15h", (byte)1, -27273042329607L, 0, -27273042329634L,
						false),
				new PathGuide("g16h", (byte)1, -27273042329607L, -27273042329634L, 0,
						false),
				new PathGuide("g17w", (byte)1, -27273042329621L, 0, -27273042329614L,
						false),
				new PathGuide("g18w", (byte)0, -27273042329637L, 1, 2, false),
				new PathGuide("dx2p", (byte)1, -27273042329614L, -27273042329638L,
						-27273042329602L, false),
				new PathGuide("dx2", (byte)0, -27273042329639L, -1, 1, false),
				new PathGuide("dy2", (byte)0, -27273042329646L, -1, 1, false),
				new PathGuide("stAng1", (byte)5, -27273042329640L, -27273042329641L, 0,
						false),
				new PathGuide("enAngp1", (byte)5, -27273042329640L, -27273042329646L,
						0, false),
				new PathGuide("enAng1", (byte)1, -27273042329643L, 0, 21600000, false),
				new PathGuide("swAng1", (byte)1, -27273042329644L, 0, -27273042329642L,
						false),
				new PathGuide("hd2", (byte)0, -27273042329603L, 1, 2, true),
				new PathGuide("3cd4", (byte)0, -27273042329601L, 3, 4, true),
				new PathGuide("cd2", (byte)0, -27273042329601L, 1, 2, true),
				new PathGuide("cd4", (byte)0, -27273042329601L, 1, 4, true)
		};
        ArcGuide[] arcGuide = new ArcGuide[] { new ArcGuide(-27273042329610L,
                -27273042329609L, -27273042329647L), new ArcGuide(
				-27273042329608L, -27273042329607L, -27273042329648L),
				new ArcGuide(-27273042329610L, -27273042329611L, -27273042329649L),
				new ArcGuide(-27273042329614L, -27273042329607L, 0) };
        PathSegment2[] segments2 = new PathSegment2[] { new PathSegment2(false,
				27273042316901L, 0, 87500, 9223372036854775807L,
				9223372036854775807L, 9223372036854775807L, -27273042329614L,
				-27273042329607L) };
        PathDefinition[] pathDefinition = new PathDefinition[] { new PathDefinition(
				new byte[] { (byte)1, (byte)3, (byte)3, (byte)0 },
				new long[] { -27273042329610L, -27273042329611L,
						-27273042329602L, -27273042329646L, -27273042329649L,
						-27273042329648L, -27273042329638L, -27273042329624L,
						-27273042329642L, -27273042329645L }, 0, 0, (byte)1, true,
				true) };
		GuideCalculator guideCalculator = new GuideCalculator(formulaEntries, pathGuides, arcGuide, segments2, pathDefinition, new PointPair(-27273042329628L, -27273042329635L), new PointPair(-27273042329614L, -27273042329636L));
		// Guides are evaluated here, before any path is created from them.
		guideCalculator.calculate(0);
		float bx, by, bw, bh;
		// The origin comes from the shape's own left and top fields, while the size comes from the
		// context's bounds.
		bx = this.left; by = this.top; bw = (float)context.getBounds().getWidth(); bh = (float)context.getBounds().getHeight();
        RectangleF bounds = new RectangleF(bx, by, bw, bh);
		GraphicsState basegs = graphics.save();
		graphics.setSmoothingMode(4, true);
		BrushStyle brush = TextRenderer.createBrush(context.getFill());
		Pen pen = null;
		GraphicsPath[] path = guideCalculator.createPaths(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        // An empty path array ends drawing early, so no text is laid out for this shape.
        if (path.length == 0)
        {
            return;
        }
        // Each path is stroked with a pen built for that path only when the line is not hidden,
        // then filled only when the fill is not empty; a hidden line together with an empty fill
        // draws nothing.
        for (int i = 0, loopTo = path.length - 1; i <= loopTo; i++)
        {
            if (!context.getLine().isHidden())
            {
                pen = TextRenderer.createPen(context.getLine(), path[i]);
                graphics.drawPath(pen, path[i]);
            }
            if (!context.getFill().isEmpty())
            {
                graphics.fillPath(brush, path[i]);
            }
        }
        // Text is laid out while the smoothing mode set above is still in effect, before the saved
        // state is restored.
        super.layoutText();
		graphics.restore(basegs);
	}

    @Override
    RectangleF adjustTextBounds(RectangleF bounds)
	{
		float ax;
		// ax is the adjust value as a fraction of 100000, 0.5 when none is given; at ax = 1 every
		// term scaled by (1 - ax) drops out.
		ax = 0.5f;
		if (context.getPresetGeometry() != null && context.getPresetGeometry().adjustValues.size() > 0)
		{
			ax = (float)NumberConverter.toFloat(context.getPresetGeometry().adjustValues.get(0)) / 100000f;
		}
		float tanq5;
		// tanq5 is about 0.1464. For 100 by 100 bounds and ax = 0.5, dy1 = 14.64 + 10.5 = 25.14
		// and dx1 = 29.29 - 13 = 16.29, so the text box moves to x + 16.29, y + 25.14 and becomes
		// 133.71 wide and 49.71 high.
		tanq5 = 0.5f - (float)Math.sqrt(2) / 4f;
		float dx1, dy1;
		dy1 = bounds.getHeight() * tanq5 + 0.21f * (1f - ax) * bounds.getHeight();
		dx1 = bounds.getWidth() * tanq5 * 2 - 0.26f * (1f - ax) * bounds.getWidth();
		bounds.setX(bounds.getX() + dx1); bounds.setY(bounds.getY() + dy1);
		// Both width terms read the width before it is reset, so the original width is used; the
		// rectangle passed in is changed in place and then handed to the base class.
		bounds.setWidth(bounds.getWidth() - dx1 + 1f * (1f - ax) * bounds.getWidth());
		bounds.setHeight(bounds.getHeight() - 2f * dy1);
		return super.adjustTextBounds(bounds);
	}
}
