/*
 * Draws a shape's text stretched to fill the shape. drawText sets up a TextLayout with fill and
 * line colours and an optional shadow, then measures the text at its natural size. It scales the
 * graphics so that the measured size maps onto the shape's width and height, and draws the text
 * under that scale. Settings come from the ShapeStyle passed as geometry, and the saved graphics
 * state is restored at the end so the scale does not reach later drawing.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.Font;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.FontFormat;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.StringFormat;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.Matrix;

/// <summary>
/// Draws the shape text scaled to fit the shape size.
/// </summary>
class ScaledBitmapDrawer extends TextShapeBase {
	ScaledBitmapDrawer(RenderContext renderContext, float width, float height, ShapeStyle geometry) {
		super(renderContext, width, height, geometry);
	}

	@Override
	void drawText() throws Exception {
		RenderContext graphics = this.graphics;
		GraphicsState gs = graphics.save();
		graphics.setRenderingOption(4, true);

		ShadowFormat shadowFormat = geometry.getShadow();
		TextStyleTarget textProperties = geometry.getTextStyle();

		int textAlignmentOptions = 0;
		if (textProperties.isVertical()) {
			textAlignmentOptions = 2;
		}

		int shadowColor = (int)(255.0 * shadowFormat.getOpacity());
        int vOffset = (int)(shadowFormat.getOffsetX() - shadowFormat.getBlur());

		// reset is called on the fill format's transform before BrushFactory builds the text brush
		// from that same fill format.
		geometry.getFillFormat().getTransform().reset();

		TextLayout textLayout = new TextLayout();
		DrawingColor lineColor = geometry.getLineFormat().getLineColor();

		// Make transparent instead of just disable.
		if (geometry.getLineFormat().getLineWidth() == 0) {
			lineColor = DrawingColor.withAlpha(0, lineColor);
		}

        textLayout.setColors(geometry.getFillFormat().getColor(), lineColor, (int)geometry.getLineFormat().getLineWidth());

		if (shadowFormat.isVisible()) {
			textLayout.setShadowEnabled(true);
            textLayout.resetShadow();

            textLayout.setShadow(DrawingColor.fromArgb(shadowColor, shadowFormat.getColor().getR() & 0xFF, shadowFormat.getColor().getG() & 0xFF, shadowFormat.getColor().getB() & 0xFF), vOffset, new AnglePair((int)shadowFormat.getOffsetX(), (int)shadowFormat.getOffsetY()));
		} else {
			textLayout.setShadowEnabled(false);
		}
		Font originalFont = new Font(textProperties.getFontName(), textProperties.getFontSize());

		FontFormat fontFormat = new FontFormat(originalFont.getFamily());

		StringFormat stringFormat = new StringFormat();

		float measuredTextWidth = 0;
		float measuredTextHeight = 0;
		float[] textWidth = {measuredTextWidth};
		float[] textHeight = {measuredTextHeight};
		// The text is measured with offset (0, 0), while draw below uses the shape offset.
		boolean isTextMeasured = textLayout.measure(graphics, fontFormat, textAlignmentOptions, textProperties.getFontSize() + 12, textProperties.getText(), new AnglePair(0, 0), stringFormat, textWidth, textHeight);
		measuredTextWidth = textWidth[0];
		measuredTextHeight = textHeight[0];

		if (isTextMeasured) {
			// Fit into given shape dimensions.

			float csx2;
			float csy2;
			{

				// Separate factors stretch the text in each direction: a shape of 300 by 100 and
				// text of 150 by 40 give factors of 2.0 and 2.5.
				csx2 = geometry.getWidth() / measuredTextWidth;
				csy2 = geometry.getHeight() / measuredTextHeight;
			}

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.scale(csx2, csy2, 0);
			// The scale is multiplied into the current transform, so any transform already set
			// still applies; the restore at the end removes the scale again.
			graphics.multiplyTransform(scaleMatrix, 0);

			// The path keeps the unscaled measured size, because the graphics scale enlarges it
			// together with the text.
			RectangleF rect = new RectangleF(0, 0, measuredTextWidth, measuredTextHeight);
			GraphicsPath path = new GraphicsPath();
			path.addRectangle(rect);

			textLayout.setFill(BrushFactory.create(geometry.getFillFormat(), path), lineColor, (int)geometry.getLineFormat().getLineWidth());

			// The offsets are divided by the scale factors so that they land at the intended place
			// once scaled: an x offset of 30 with a factor of 2 becomes 15 and is drawn at 30. The
			// int cast truncates the result.
			textLayout.draw(graphics, fontFormat, textAlignmentOptions, textProperties.getFontSize() + 12, textProperties.getText(), new AnglePair((int)(geometry.getOffset().getX() / csx2), (int)(geometry.getOffset().getY() / csy2)), stringFormat);

		}

		this.graphics.restore(gs);
	}
}
