/*
 * Builds a twelve-pointed star outline inside the given bounds and draws its label into a fixed
 * central part of the shared text rectangle. buildPath derives the inner-vertex inset from the
 * geometry's first adjust value, or a default, and adds two segments per 30-degree step. drawLabel
 * shrinks and shifts the ShapeContext text box and passes it to TextRenderer.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.drawing2d.GraphicsPath;

class TwelvePointStar extends ShapeBase2 {

	TwelvePointStar(RenderContext2 renderContext1, float x, float y, ShapeOptions shapeOptions) throws Exception {
		super(renderContext1, x, y, shapeOptions);

	}

	@Override
	GraphicsPath buildPath(RectangleF bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float w = bounds.getWidth();
		float h = bounds.getHeight();
		float amount = 0;
		float inset = 0;

		// Every branch gives h * value / 100000, because the minimum is h when w > h and the
		// maximum is h otherwise; the default 38541 with h = 100 gives 38.541.
		if (ShapeContext.getGeometry() != null) {
			if (ShapeContext.getGeometry().adjustValues.size() > 0) {
				if (w > h) {
					inset = (Math.min(w, h) * NumberConverter.toFloat(ShapeContext.getGeometry().adjustValues.get(0))) / 100000;
				} else {
					inset = (Math.max(w, h) * NumberConverter.toFloat(ShapeContext.getGeometry().adjustValues.get(0))) / 100000;
				}
			} else {
				if (w > h) {
					inset = (Math.min(w, h) * 38541) / 100000;
				} else {
					inset = (Math.max(w, h) * 38541) / 100000;
				}
			}
		} else {
			if (w > h) {
				inset = (Math.min(w, h) * 38541) / 100000;
			} else {
				inset = (Math.max(w, h) * 38541) / 100000;
			}
		}
		float w2 = w;
		// This reduces to 2 * inset, so the inner ellipse's vertical radius is inset, and w3 keeps
		// its width in the outer ellipse's proportion.
		float h2 = (float) ((h - 2 * ((bounds.getHeight() / 2.0f) - inset)));
		float w3 = ((h2 * w2) / h);

		GraphicsPath graphicsPath = new GraphicsPath();
		PointF[] pathPoints = new PointF[3];

		// Each step adds outer vertex -> inner vertex -> next outer vertex.
		for (int i = 0; i < 12; i++) {
			// The negated sine turns angles counterclockwise on a y-down surface; step 11 ends at
			// 360 degrees, on the first vertex, which closes the outline.
			pathPoints[0] = new PointF(((int) (x + (w2 / 2.0f) + Math.cos(DegreeMath.toRadians(i * 30)) * (w2 / 2.0f))),
					((int) (y + (h / 2.0f) + (-Math.sin(DegreeMath.toRadians(i * 30)) * (h / 2.0f)))));
			pathPoints[2] = new PointF(((int) (x + (w2 / 2.0f) + Math.cos(DegreeMath.toRadians((i + 1) * 30)) * (w2 / 2.0f))),
					((int) (y + (h / 2.0f) + (-Math.sin(DegreeMath.toRadians((i + 1) * 30)) * (h / 2.0f)))));
			pathPoints[1] = new PointF(((int) (x + (w2 / 2.0f) + Math.cos(DegreeMath.toRadians(15 + (i * 30))) * (w3 / 2.0f))),
					((int) (y + (h / 2.0f) + (-Math.sin(DegreeMath.toRadians(15 + (i * 30))) * (h2 / 2.0f)))));

			graphicsPath.addLine(pathPoints[0], pathPoints[1]);
			graphicsPath.addLine(pathPoints[1], pathPoints[2]);
		}

		return graphicsPath;
	}

	@Override
	void drawLabel() throws Exception {
		// The box is the central 48% of the text rectangle in each direction, offset by 26% across
		// and 27% down; a 100 x 100 rectangle at the origin gives (26, 27, 48, 48).
		RectangleF rect = new RectangleF(ShapeContext.getTextRect().getX() + ShapeContext.getTextRect().getWidth() * 0.26f,
				ShapeContext.getTextRect().getY() + ShapeContext.getTextRect().getHeight() * 0.27f, ShapeContext.getTextRect().getWidth() * 0.48f,
				ShapeContext.getTextRect().getHeight() * 0.48f);
		// When a line is drawn, the box shrinks by half the line's weight on each side.
		if (!ShapeContext.getLine().isNone())
			rect.inflate(-(ShapeContext.getLine().getWeight() / 2.0f), -(ShapeContext.getLine().getWeight() / 2.0f));

		float gap = TextRenderer.measureIndent(ShapeContext.getFont());

		// Alignment codes 257 or 512 move the left edge right by the font's indent, while 528 or
		// 259 trim the same amount from the width instead.
		if ((ShapeContext.getTextAlignment() == 257 || ShapeContext.getTextAlignment() == 512)) {
			rect.setX(rect.getX() + gap);
		} else if ((ShapeContext.getTextAlignment() == 528 || ShapeContext.getTextAlignment() == 259)) {
			rect.setWidth((rect.getWidth() - gap));
		}

		// Only the left and top insets are applied, and only as shifts; the width and height stay
		// as computed.
		rect.setX(rect.getX() + (float) ShapeContext.getTextInsets().getLeft());
		rect.setY(rect.getY() + (float) ShapeContext.getTextInsets().getTop());

		// A text that is a single newline draws nothing, but only after the box work above has
		// been done.
		if (ShapeContext.getText().equals("\n"))
			return;

		TextRenderer.drawText(Graphics, ShapeContext, rect, ShapeContext.getText(), ShapeContext.getTextFormat(),
				ShapeContext.getFont(), ShapeContext.getTextBrush(), ShapeContext.getTextAlignment(), ShapeContext.getTextDirection(), ShapeContext.getTextOptions());
	}
}
