/*
 * Builds a cloud-like outline as a closed 28-vertex polygon scaled into any bounding rectangle,
 * and draws the shape's text in a smaller box near its middle. createPath depends only on its
 * bounds argument, while drawContent reads its box, indent, alignment, offset and text from the
 * shared render context.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.PointF;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.RectangleF;
import com.belvovio.metadata.internal.diagram.render.shapes.imaging.core.graphics.drawing2d.GraphicsPath;

class CloudShape2 extends ShapeBase2
{
	CloudShape2(RenderContext2 renderContext, float x, float y, ShapeOptions options) throws Exception
	{
		super(renderContext, x, y, options);
	}

	@Override
	GraphicsPath createPath(RectangleF bounds)
	{
		// Define the start location and scale of the shape
		float a = bounds.getX();
		float b = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		// Each vertex is a fixed fraction of width and height added to the bounds origin, so the
		// outline stretches with the box; with bounds (10,20,100,50) the first vertex is
		// (15.57,39.16). Vertices 6, 10, 22 and 26 sit at fraction 0 or 1, so the polygon touches
		// the top, right, bottom and left edges.
		PointF[] shapePoints = new PointF[]
		{
			// Define each point for the shape relative to the bounds
			new PointF(a + 0.0557f * width, b + 0.3832f * height),
			new PointF(a + 0.2516f * width, b + 0.3641f * height),
			new PointF(a + 0.2103f * width, b + 0.1712f * height),
			new PointF(a + 0.3979f * width, b + 0.2962f * height),
			new PointF(a + 0.4516f * width, b + 0.0898f * height),
			new PointF(a + 0.532f * width, b + 0.2038f * height),
			new PointF(a + 0.6866f * width, b + 0.0f * height),
			new PointF(a + 0.6742f * width, b + 0.269f * height),
			new PointF(a + 0.8351f * width, b + 0.1495f * height),
			new PointF(a + 0.7588f * width, b + 0.3044f * height),
			new PointF(a + 1.0f * width, b + 0.3098f * height),
			new PointF(a + 0.7876f * width, b + 0.4375f * height),
			new PointF(a + 0.8474f * width, b + 0.5245f * height),
			new PointF(a + 0.7588f * width, b + 0.5734f * height),
			new PointF(a + 0.8742f * width, b + 0.7228f * height),
			new PointF(a + 0.6784f * width, b + 0.6658f * height),
			new PointF(a + 0.6928f * width, b + 0.8043f * height),
			new PointF(a + 0.5649f * width, b + 0.7391f * height),
			new PointF(a + 0.5402f * width, b + 0.875f * height),
			new PointF(a + 0.4598f * width, b + 0.8043f * height),
			new PointF(a + 0.4062f * width, b + 0.913f * height),
			new PointF(a + 0.3505f * width, b + 0.8397f * height),
			new PointF(a + 0.2287f * width, b + 1.0f * height),
			new PointF(a + 0.2247f * width, b + 0.8451f * height),
			new PointF(a + 0.0619f * width, b + 0.8261f * height),
			new PointF(a + 0.1567f * width, b + 0.712f * height),
			new PointF(a + 0.0f * width, b + 0.5978f * height),
			new PointF(a + 0.1835f * width, b + 0.538f * height),
		};

		GraphicsPath path = new GraphicsPath();
		path.addPolygon(shapePoints);

		return path;
	}

	@Override
	void drawContent() throws Exception
	{
		// Drawing text in shape
		RectangleF textBounds = new RectangleF(context.getBounds()
								   .getX() + context.getBounds()
													  .getWidth() * 0.28f,
			context.getBounds()
					.getY() + context.getBounds()
								  .getHeight() * 0.36f,
			context.getBounds()
					.getWidth() * 0.37f,
			context.getBounds()
					.getHeight() * 0.4f);
		// The text box spans 28% to 65% of the width and 36% to 76% of the height of the context
		// bounds; for bounds (0,0,200,100) it starts as (56,36,74,40). When there is an outline,
		// the box is inflated by minus half the line width, so a line width of 2 pulls it in by 1
		// on each axis.
		if (!context.getLine()
					.isEmpty())
		{
			textBounds.inflate(
				-(context.getLine()
							  .getWidth() / 2),
				-(context.getLine()
							  .getWidth() / 2));
		}

		// The paragraph indent either shifts the box right (alignment codes 257 and 512) or
		// narrows it (528 and 259); any other code leaves it unchanged.
		float textWidth = TextRenderer.getIndent(context.getParagraphFormat());

		// offset text (if required)
		if (context.getHorizontalAlignment() == 257 || context.getHorizontalAlignment() == 512)
		{
			textBounds.setX(textBounds.getX() + textWidth);
		}
		else if (context.getHorizontalAlignment() == 528 || context.getHorizontalAlignment() == 259)
		{
			textBounds.setWidth(textBounds.getWidth() - textWidth);
		}
		// additional text offset
		textBounds.setX(textBounds.getX() + (float) context.getTextOffset().getX());
		// Together with the X shift above, the text offset moves the box after the indent step
		// without resizing it.
		textBounds.setY(textBounds.getY() + (float) context.getTextOffset().getY());

		// A text that is exactly one newline draws nothing, even though the box has already been
		// computed.
		if (context.getText().equals("\n"))
		{
			return;
		}

		TextRenderer.drawText(
			this.graphics,
			this.context,
			textBounds,
			context.getText(),
			context.getTextStyle(),
			context.getParagraphFormat(),
			context.getCharacterFormat(),
			context.getHorizontalAlignment(),
			context.getVerticalAlignment(),
			context.getTextOptions());
	}
}
