/*
 * Renders a shape's text at its natural size. It reads shadow, line, fill and text settings from
 * the context and configures a TextLayout with colours and an optional shadow. It then measures
 * the text and draws it only when measuring succeeds. The graphics state is saved first and
 * restored last, so the rendering option set here does not carry into later drawing.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.Font;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.FontFormat;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.StringFormat;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.GraphicsState;

/**
* Draws the shape text without scaling it.
*/
class BitmapDrawer extends ShapeBase {
	/**
	 * Passes every argument to ShapeBase unchanged; all drawing happens in render.
	 */
	BitmapDrawer(RenderContext renderContext, float width, float height, ShapeOptions geometry) throws Exception {
		super(renderContext, width, height, geometry);
	}

	@Override
	void render() throws Exception {
        RenderContext graphics = this.graphics;
		// Saved so that the restore at the end of render undoes the rendering option enabled next.
		GraphicsState gs = this.graphics.save();
		graphics.setRenderingOption(4, true);

		ShadowFormat shadowFormat = context.getShadow();
        TextStyleTarget textProperties = context.getTextStyle();

		int textAlignmentOptions = 0;
		// Vertical text switches the alignment option passed to both measure and draw from 0 to 2.
		if (textProperties.isVertical()) {
			textAlignmentOptions = 2;
		}

		// Opacity becomes the shadow colour's alpha, truncated toward zero: an opacity of 0.5
		// gives 127.5, which becomes 127.
		int shadowColor = (int)(255.0 * shadowFormat.getOpacity());
		// Horizontal offset minus blur, truncated toward zero: an offset of 10 with a blur of 4
		// gives 6.
		int vOffset = (int)(shadowFormat.getOffsetX() - shadowFormat.getBlur());

        TextLayout textLayout = new TextLayout();

		DrawingColor lineColor = context.getLineFormat().getColor();
		// Make transparent instead of just disable.
		if (context.getLineFormat().getWidth() == 0) {
			lineColor = DrawingColor.withAlpha(0, lineColor);
		}

		textLayout.setColors(context.getFillFormat().getColor(), lineColor, (int)context.getLineFormat().getWidth());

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
		// One-element arrays act as out parameters, since measure writes the text size into index
		// 0 of each.
		float[] textWidth = {measuredTextWidth};
		float[] textHeight = {measuredTextHeight};
		// Measure and draw below receive the same font format, options, size, text, offset and
		// string format, so the drawn text has the measured size.
		boolean isTextMeasured = textLayout.measure(graphics, fontFormat, textAlignmentOptions, textProperties.getFontSize() + 12, textProperties.getText(), new AnglePair(-10, 0), stringFormat, textWidth, textHeight);
		measuredTextWidth = textWidth[0];
		measuredTextHeight = textHeight[0];

		if (isTextMeasured) {

            // The fill pen is created for a rectangle of the measured text size placed at the
            // origin.
            RectangleF rect = new RectangleF(0, 0, measuredTextWidth, measuredTextHeight);
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(rect);

            textLayout.setFill(TextRenderer.createPen(context.getFillFormat(), path), lineColor, (int)context.getLineFormat().getWidth());

			textLayout.draw(graphics, fontFormat, textAlignmentOptions, textProperties.getFontSize() + 12, textProperties.getText(), new AnglePair(-10, 0), stringFormat);
		}
		this.graphics.restore(gs);
	}
}
