/*
 * Draws a scroll-like bracket shape as five separate outline pieces, then lays out and renders its
 * text inside. drawDecorations builds each piece with createSegmentPath and fills them when the
 * shape has a fill. The body, roll and tail get a flat pen, and the two curl pieces get a shaded
 * pen. It strokes all five when the line is visible and finally calls drawText. The curl size that
 * drives the geometry and the text margin use the same formula over the shape's smaller side, so
 * the two places must change together.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.NumberConverter;
import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.primitives.Pen;
import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.primitives.RectangleF;
import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.primitives.paths.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class BracketShapeDrawer extends ShapeBase2 {
	BracketShapeDrawer(RenderContext2 record, float originX, float originY, ShapeOptions shapeOptions) throws Exception {
		super(record, originX, originY, shapeOptions);
	}

	@Override
	void drawDecorations() throws Exception {
		float left = shape.getLeft();
		float top = shape.getTop();
		float width = shape.getWidth();
		float height = shape.getHeight();
		// The bounds rectangle feeds both pens: createPen receives a rectangle path built from it,
		// while createShadedPen takes the rectangle itself.
		RectangleF bounds = new RectangleF(left, top, width, height);
		GraphicsPath outline = new GraphicsPath();
		outline.addRectangle(bounds);
		Pen pen = TextRenderer.createPen(shape.getFill(), outline);
		Pen shadedPen = TextRenderer.createShadedPen(shape.getFill(), bounds, 0.8f, 0.0f);
		BrushStyle brushStyle = TextRenderer.createBrushStyle(shape.getLine());
		// Indices 0 to 3 select body, roll, curl and tail in createSegmentPath. Any other index
		// falls through to the tail curl, so these five values are the only distinct results.
		GraphicsPath bodyPath = createSegmentPath(left, top, width, height, 0);
		GraphicsPath rollPath = createSegmentPath(left, top, width, height, 1);
		GraphicsPath curlPath = createSegmentPath(left, top, width, height, 2);
		GraphicsPath tailPath = createSegmentPath(left, top, width, height, 3);
		GraphicsPath tailCurlPath = createSegmentPath(left, top, width, height, 4);
		// Filling runs before stroking, so the outline drawn afterwards lies over the filled
		// areas.
		if (!shape.getFill().isEmpty()) {
			graphics.fillPath(pen, bodyPath);
			graphics.fillPath(pen, rollPath);
			graphics.fillPath(pen, tailPath);
			// The curl and tail curl are filled with the shaded pen so they read as the inner
			// side of the roll.
			graphics.fillPath(shadedPen, curlPath);
			graphics.fillPath(shadedPen, tailCurlPath);
		}
		// The line check is separate from the fill check, so a shape can come out fill-only,
		// outline-only, both or neither.
		if (!shape.getLine().isHidden()) {
			graphics.drawPath(brushStyle, bodyPath);
			graphics.drawPath(brushStyle, rollPath);
			graphics.drawPath(brushStyle, curlPath);
			graphics.drawPath(brushStyle, tailPath);
			graphics.drawPath(brushStyle, tailCurlPath);
		}
		// Text is drawn last, so it sits over both fill and outline.
		drawText();
	}

	/**
	 * Starts from the shape's text rectangle and shrinks it in stages before handing it to
	 * TextRenderer. It first removes half the line weight per side when the line is visible, then
	 * the font indent on one side chosen by alignment, then the bracket margin.
	 */
	@Override
	void drawText() throws Exception {
		RectangleF textBounds = shape.getTextBounds();
		if (!shape.getLine().isHidden()) {
			// Negative amounts pull the edges inward, so text starts inside the stroke rather than
			// under it.
			textBounds.inflate(-(shape.getLine().getWeight() / 2.0f), -(shape.getLine().getWeight() / 2.0f));
		}
		float indent = TextRenderer.getIndent(shape.getFont());
		// Alignments 257 and 512 move the left edge right by the indent. Alignments 528 and 259
		// pull the right edge in. Every other alignment leaves the box as it is.
		if (shape.getTextAlignment() == 257 || shape.getTextAlignment() == 512) {
			textBounds.setX(textBounds.getX() + indent);
		} else if (shape.getTextAlignment() == 528 || shape.getTextAlignment() == 259) {
			textBounds.setWidth(textBounds.getWidth() - indent);
		}
		int lineHeight = shape.getFont().getLineHeight();
		// A box shorter than one line grows to exactly one line height, centred on the old box. A
		// box 10 high with line height 16 moves up by 3 and becomes 16 high.
		if (textBounds.getHeight() < lineHeight) {
			float delta = (lineHeight - textBounds.getHeight()) / 2.0f;
			textBounds = new RectangleF(textBounds.getX(), textBounds.getY() - delta, textBounds.getWidth(), lineHeight);
		}
		// A text of exactly one newline draws nothing, and the margin is not computed either.
		if (!shape.getText().equals("\n")) {
			float margin;
			// The margin repeats the curl size from createSegmentPath so text stays clear of the
			// rolled edges. With no adjustments or an empty list it is 13630/100000 of the smaller
			// side, and otherwise the first adjustment value over 100000 of it. Width 200 and
			// height 100 give 13.63.
			if (shape.getAdjustments() == null) {
				margin = 13630.0f * (shape.getWidth() > shape.getHeight() ? shape.getHeight() : shape.getWidth()) / 100000.0f;
			} else if (shape.getAdjustments().values.size() > 0) {
				margin = ((shape.getWidth() > shape.getHeight()) ? (shape.getHeight() * NumberConverter.toFloat(shape.getAdjustments().values.get(0))) : (shape.getWidth() * NumberConverter.toFloat(shape.getAdjustments().values.get(0)))) / 100000.0f;
			} else {
				margin = 13630.0f * (shape.getWidth() > shape.getHeight() ? shape.getHeight() : shape.getWidth()) / 100000.0f;
			}
			// Horizontally the inset is the margin plus 5 on each side, so a margin of 13.63 moves
			// the left edge by 18.63 and shrinks the width by 37.26. Vertically the inset is only
			// the margin on each side, 13.63 top and bottom.
			textBounds.setX(textBounds.getX() + (margin + 5.0f));
			textBounds.setWidth(textBounds.getWidth() - 2.0f * (margin + 5.0f));
			textBounds.setY(textBounds.getY() + margin);
			textBounds.setHeight(textBounds.getHeight() - 2.0f * margin);
			// Wrapping, anchoring and alignment inside the final box are left to TextRenderer.
			TextRenderer.renderText(graphics, shape, textBounds, shape.getText(), shape.getTextOptions(), shape.getFont(), shape.getTextFormat(), shape.getTextAlignment(), shape.getVerticalAnchor(), shape.getTextWrap());
		}
	}

	// Builds one of the five outline segments for the shape's direction.
	private GraphicsPath createSegmentPath(float left, float top, float width, float height, int segment) {
		GraphicsPath graphicsPath = new GraphicsPath();
		float curlSize = 0.0f;
		// curlSize is recomputed on every call from the shape's own width and height, not from the
		// parameters. drawDecorations passes those same values, so all five pieces agree. For a
		// shape 300 by 120 with no adjustments it is 13630 * 120 / 100000 = 16.356, and an
		// adjustment of 25000 gives 30.
		if (shape.getAdjustments() == null) {
			curlSize = 13630.0f * (shape.getWidth() > shape.getHeight() ? shape.getHeight() : shape.getWidth()) / 100000.0f;
		} else if (shape.getAdjustments().values.size() > 0) {
			curlSize = ((shape.getWidth() > shape.getHeight()) ? (shape.getHeight() * NumberConverter.toFloat(shape.getAdjustments().values.get(0))) : (shape.getWidth() * NumberConverter.toFloat(shape.getAdjustments().values.get(0)))) / 100000.0f;
		} else {
			curlSize = 13630.0f * (shape.getWidth() > shape.getHeight() ? shape.getHeight() : shape.getWidth()) / 100000.0f;
		}
		// roll is the unit for every offset below. Large arcs use a roll-sized box, the small
		// curls a half-roll box, and straight edges stop half a roll or more short of the corners.
		float roll = curlSize;
		// Directions 1 to 4 place the same five pieces in different positions. Any other direction
		// leaves the returned path empty.
		switch (shape.direction) {
			// In direction 1 the roll runs along the top edge, the body's spine runs down the left
			// at left + roll, and the tail sits at the bottom-left corner.
			case 1: {
				if (segment == 0) {
					graphicsPath.addArc(left + roll, top, roll, roll, 0.0f, -180.0f);
					graphicsPath.addLine(left + roll, top + roll / 2.0f, left + roll, top + height - roll / 2.0f);
					graphicsPath.addArc(left, top + height - roll, roll, roll, 0.0f, 90.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + roll / 2.0f, top + height, left + width - 1.5f * roll, top + height);
					graphicsPath.addArc(left + width - 2.0f * roll, top + height - roll, roll, roll, 90.0f, -90.0f);
					graphicsPath.addLine(left + width - roll, top + height - roll / 2.0f, left + width - roll, top + roll);
					// The half-size arc and short line finish the body where it meets the curl,
					// ending at left + 2 * roll just below the roll.
					graphicsPath.addArc(left + 1.25f * roll, top + roll / 2.0f, roll / 2.0f, roll / 2.0f, 90.0f, 180.0f);
					graphicsPath.addLine(left + 1.5f * roll, top + roll / 2.0f, left + 2.0f * roll, top + roll / 2.0f);
					break;
				}
				if (segment == 1) {
					graphicsPath.addArc(left + roll, top, roll, roll, -90.0f, 180.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + 1.5f * roll, top + roll, left + width - roll / 2.0f, top + roll);
					graphicsPath.addArc(left + width - roll, top, roll, roll, 90.0f, -180.0f);
					graphicsPath.addLine(left + width - roll / 2.0f, top, left + 1.5f * roll, top);
					break;
				}
				if (segment == 2) {
					graphicsPath.addArc(left + roll, top, roll, roll, 0.0f, 90.0f);
					graphicsPath.addArc(left + 1.25f * roll, top + roll / 2.0f, roll / 2.0f, roll / 2.0f, 90.0f, 180.0f);
					graphicsPath.closeFigure();
					break;
				}
				if (segment == 3) {
					graphicsPath.addArc(left + 0.25f * roll, top + height - roll, roll / 2.0f, roll / 2.0f, -90.0f, 180.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + roll / 2.0f, top + height - roll / 2.0f, left + roll, top + height - roll / 2.0f);
					graphicsPath.addLine(left + roll, top + height - roll / 2.0f, left + roll, top + height - roll);
					graphicsPath.addLine(left + roll, top + height - roll, left + roll / 2.0f, top + height - roll);
					break;
				}
				// Every segment value other than 0 to 3 reaches this block and builds the tail
				// curl at the bottom-left.
				graphicsPath.addArc(left + 0.25f * roll, top + height - roll, roll / 2.0f, roll / 2.0f, 90.0f, -180.0f);
				graphicsPath.startFigure();
				graphicsPath.addArc(left, top + height - roll, roll, roll, -90.0f, -270.0f);
				graphicsPath.addLine(left + roll, top + height - roll / 2.0f, left + roll / 2.0f, top + height - roll / 2.0f);
				break;
			}
			// Direction 2 is direction 1 flipped top to bottom: the roll lies along the bottom
			// edge and the tail at the top-left.
			case 2: {
				if (segment == 0) {
					graphicsPath.addArc(left + roll, top + height - roll, roll, roll, 0.0f, 180.0f);
					graphicsPath.addLine(left + roll, top + height - roll / 2.0f, left + roll, top + roll / 2.0f);
					graphicsPath.addArc(left, top, roll, roll, 0.0f, -90.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + roll / 2.0f, top, left + width - 1.5f * roll, top);
					graphicsPath.addArc(left + width - 2.0f * roll, top, roll, roll, 270.0f, 90.0f);
					graphicsPath.addLine(left + width - roll, top + roll / 2.0f, left + width - roll, top + height - roll);
					graphicsPath.addArc(left + 1.25f * roll, top + height - roll, roll / 2.0f, roll / 2.0f, 270.0f, -180.0f);
					graphicsPath.addLine(left + 1.5f * roll, top + height - roll / 2.0f, left + 2.0f * roll, top + height - roll / 2.0f);
					break;
				}
				if (segment == 1) {
					graphicsPath.addArc(left + roll, top + height - roll, roll, roll, 270.0f, 180.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + 1.5f * roll, top + height, left + width - roll / 2.0f, top + height);
					graphicsPath.addArc(left + width - roll, top + height - roll, roll, roll, 90.0f, -180.0f);
					graphicsPath.addLine(left + width - roll / 2.0f, top + height - roll, left + 1.5f * roll, top + height - roll);
					break;
				}
				if (segment == 2) {
					graphicsPath.addArc(left + roll, top + height - roll, roll, roll, 0.0f, -90.0f);
					graphicsPath.addArc(left + 1.25f * roll, top + height - roll, roll / 2.0f, roll / 2.0f, 270.0f, -180.0f);
					graphicsPath.closeFigure();
					break;
				}
				if (segment == 3) {
					graphicsPath.addArc(left + 0.25f * roll, top + roll / 2.0f, roll / 2.0f, roll / 2.0f, 270.0f, 180.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + roll / 2.0f, top + roll, left + roll, top + roll);
					graphicsPath.addLine(left + roll, top + roll, left + roll, top + roll / 2.0f);
					graphicsPath.addLine(left + roll, top + roll / 2.0f, left + roll / 2.0f, top + roll / 2.0f);
					break;
				}
				graphicsPath.addArc(left + 0.25f * roll, top + roll / 2.0f, roll / 2.0f, roll / 2.0f, 270.0f, 180.0f);
				graphicsPath.startFigure();
				graphicsPath.addArc(left, top, roll, roll, 90.0f, 270.0f);
				graphicsPath.addLine(left + roll, top + roll / 2.0f, left + roll / 2.0f, top + roll / 2.0f);
				break;
			}
			// Direction 3 is direction 2 flipped left to right. The roll stays along the bottom,
			// the spine runs at left + width - roll, and the tail sits at the top-right.
			case 3: {
				if (segment == 0) {
					graphicsPath.addArc(left + width - 2.0f * roll, top + height - roll, roll, roll, 180.0f, -180.0f);
					graphicsPath.addLine(left + width - roll, top + height - roll / 2.0f, left + width - roll, top + roll / 2.0f);
					graphicsPath.addArc(left + width - roll, top, roll, roll, 180.0f, 90.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + width - roll / 2.0f, top, left + 1.5f * roll, top);
					graphicsPath.addArc(left + roll, top, roll, roll, 270.0f, -90.0f);
					graphicsPath.addLine(left + roll, top + roll / 2.0f, left + roll, top + height - roll);
					graphicsPath.addLine(left + roll, top + height - roll, left + width - 1.5f * roll, top + height - roll);
					graphicsPath.addArc(left + width - 1.75f * roll, top + height - roll, roll / 2.0f, roll / 2.0f, 270.0f, 180.0f);
					graphicsPath.addLine(left + width - 1.5f * roll, top + height - roll / 2.0f, left + width - 2.0f * roll, top + height - roll / 2.0f);
					break;
				}
				if (segment == 1) {
					graphicsPath.addLine(left + width - 1.5f * roll, top + height - roll, left + roll / 2.0f, top + height - roll);
					graphicsPath.addArc(left, top + height - roll, roll, roll, 270.0f, -180.0f);
					graphicsPath.addLine(left + roll / 2.0f, top + height, left + width - 1.5f * roll, top + height);
					graphicsPath.startFigure();
					graphicsPath.addArc(left + width - 2.0f * roll, top + height - roll, roll, roll, 90.0f, 180.0f);
					break;
				}
				if (segment == 2) {
					graphicsPath.addArc(left + width - 2.0f * roll, top + height - roll, roll, roll, 270.0f, -90.0f);
					graphicsPath.addArc(left + width - 1.75f * roll, top + height - roll, roll / 2.0f, roll / 2.0f, 90.0f, -180.0f);
					graphicsPath.closeFigure();
					break;
				}
				if (segment == 3) {
					graphicsPath.addArc(left + width - 0.75f * roll, top + roll / 2.0f, roll / 2.0f, roll / 2.0f, 270.0f, -180.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + width - roll / 2.0f, top + roll, left + width - roll, top + roll);
					graphicsPath.addLine(left + width - roll, top + roll, left + width - roll, top + roll / 2.0f);
					graphicsPath.addLine(left + width - roll, top + roll / 2.0f, left + width - roll / 2.0f, top + roll / 2.0f);
					break;
				}
				graphicsPath.addArc(left + width - 0.75f * roll, top + roll / 2.0f, roll / 2.0f, roll / 2.0f, 270.0f, -180.0f);
				graphicsPath.addArc(left + width - roll, top, roll, roll, 90.0f, -270.0f);
				graphicsPath.addLine(left + width - roll, top + roll / 2.0f, left + width - roll / 2.0f, top + roll / 2.0f);
				graphicsPath.startFigure();
				break;
			}
			// Direction 4 is direction 1 flipped left to right, with the roll along the top and
			// the tail at the bottom-right.
			case 4: {
				if (segment == 0) {
					graphicsPath.addArc(left + width - 2.0f * roll, top, roll, roll, 180.0f, 180.0f);
					graphicsPath.addLine(left + width - roll, top + roll / 2.0f, left + width - roll, top + height - roll / 2.0f);
					graphicsPath.addArc(left + width - roll, top + height - roll, roll, roll, 180.0f, -90.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + width - roll / 2.0f, top + height, left + 1.5f * roll, top + height);
					graphicsPath.addArc(left + roll, top + height - roll, roll, roll, 90.0f, 90.0f);
					graphicsPath.addLine(left + roll, top + height - roll / 2.0f, left + roll, top + roll);
					graphicsPath.addArc(left + width - 1.75f * roll, top + roll / 2.0f, roll / 2.0f, roll / 2.0f, 90.0f, -180.0f);
					graphicsPath.addLine(left + width - 1.5f * roll, top + roll / 2.0f, left + width - 2.0f * roll, top + roll / 2.0f);
					break;
				}
				if (segment == 1) {
					graphicsPath.addLine(left + width - 1.5f * roll, top, left + roll / 2.0f, top);
					graphicsPath.addArc(left, top, roll, roll, 270.0f, -180.0f);
					graphicsPath.addLine(left + roll / 2.0f, top + roll, left + width - 1.5f * roll, top + roll);
					graphicsPath.startFigure();
					graphicsPath.addArc(left + width - 2.0f * roll, top, roll, roll, 90.0f, 180.0f);
					break;
				}
				if (segment == 2) {
					graphicsPath.addArc(left + width - 2.0f * roll, top, roll, roll, 180.0f, -90.0f);
					graphicsPath.addArc(left + width - 1.75f * roll, top + roll / 2.0f, roll / 2.0f, roll / 2.0f, 90.0f, -180.0f);
					graphicsPath.closeFigure();
					break;
				}
				if (segment == 3) {
					graphicsPath.addArc(left + width - 0.75f * roll, top + height - roll, roll / 2.0f, roll / 2.0f, 90.0f, 180.0f);
					graphicsPath.startFigure();
					graphicsPath.addLine(left + width - roll / 2.0f, top + height - roll, left + width - roll, top + height - roll);
					graphicsPath.addLine(left + width - roll, top + height - roll / 2.0f, left + width - roll / 2.0f, top + height - roll / 2.0f);
					break;
				}
				graphicsPath.addArc(left + width - 0.75f * roll, top + height - roll, roll / 2.0f, roll / 2.0f, 90.0f, 180.0f);
				graphicsPath.addArc(left + width - roll, top + height - roll, roll, roll, 270.0f, 270.0f);
				graphicsPath.startFigure();
				graphicsPath.addLine(left + width - roll, top + height - roll / 2.0f, left + width - roll / 2.0f, top + height - roll / 2.0f);
				break;
			}
		}
		// A new path is always returned, possibly empty, so drawDecorations can fill and stroke it
		// without a null check.
		return graphicsPath;
	}
}
