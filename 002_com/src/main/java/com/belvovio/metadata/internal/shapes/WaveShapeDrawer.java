/*
 * Outlines a wave shape with S-curved top and bottom edges and shrinks its text box so text stays
 * between the curves. inflateBounds and createWavePath derive the amplitude and sideways offset by
 * the same adjustment rules, divided by 100000. inflateBounds measures them against the text
 * bounds, while the path uses the shape's bounds. buildPath ignores its rectangle argument.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.NumberConverter;
import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.primitives.RectangleF;
import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.primitives.paths.GraphicsPath;

class WaveShapeDrawer extends ShapeBase2 {
	WaveShapeDrawer(RenderContext2 record, float originX, float originY, ShapeOptions shapeOptions) throws Exception {
		super(record, originX, originY, shapeOptions);
	}

	@Override
	RectangleF inflateBounds(RectangleF rectangleF) {
		float width = shape.getTextBounds().getWidth();
		float height = shape.getTextBounds().getHeight();
		float offset = 0.0f;
		float amplitude = 0.0f;
		// Missing or empty adjustments give an amplitude of 12500/100000 of the height and no
		// offset. Otherwise the first value sets the amplitude and an optional second value sets
		// the offset directly, with no centring step.
		if (shape.getAdjustments() == null) {
			amplitude = 12500.0f * height / 100000.0f;
			offset = width * offset / 100000.0f;
		} else if (shape.getAdjustments().values.size() > 0) {
			amplitude = height * NumberConverter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f;
			offset = shape.getAdjustments().values.size() > 1 ? width * NumberConverter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f : 0.0f;
		} else {
			amplitude = 12500.0f * height / 100000.0f;
			offset = width * offset / 100000.0f;
		}
		// The rectangle passed in is changed in place and returned. Each edge moves in by twice
		// the amplitude or offset plus the line weight. For text height 80, no adjustments and
		// weight 1, the amplitude is 10, so y grows by 21 and the height changes by -40 + 2, a net
		// shrink of 38.
		rectangleF.setX(rectangleF.getX() + 2.0f * offset + shape.getLine().getWeight());
		rectangleF.setWidth(rectangleF.getWidth() - 4.0f * offset + 2.0f * shape.getLine().getWeight());
		rectangleF.setY(rectangleF.getY() + 2.0f * amplitude + shape.getLine().getWeight());
		rectangleF.setHeight(rectangleF.getHeight() - 4.0f * amplitude + 2.0f * shape.getLine().getWeight());
		return rectangleF;
	}

	@Override
	GraphicsPath buildPath(RectangleF rectangleF) {
		// The rectangle argument is not used; the geometry comes from the shape's own bounds.
		return createWavePath(shape.getLeft(), shape.getTop(), shape.getWidth(), shape.getHeight());
	}

	private GraphicsPath createWavePath(float left, float top, float width, float height) {
		GraphicsPath graphicsPath = new GraphicsPath();
		float offset = 0.0f;
		float amplitude = 0.0f;
		// These are the same rules as inflateBounds but on the shape's size. For height 80, a
		// first value of 20000 gives amplitude 16. On width 300, a second value of -10000 gives
		// offset -30 and waveWidth 240, and the top curve then starts 60 in from the left.
		if (shape.getAdjustments() == null) {
			amplitude = 12500.0f * height / 100000.0f;
			offset = width * offset / 100000.0f;
		} else if (shape.getAdjustments().values.size() > 0) {
			amplitude = height * NumberConverter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f;
			offset = shape.getAdjustments().values.size() > 1 ? width * NumberConverter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f : 0.0f;
		} else {
			amplitude = 12500.0f * height / 100000.0f;
			offset = width * offset / 100000.0f;
		}
		float waveWidth = width - 2.0f * Math.abs(offset);
		// Shape kinds other than the default leave the path empty.
		if (shape.getShapeKind() == shape.getDefaultShapeKind()) {
			// With an offset of zero or more, the top curve starts at the left edge and the bottom
			// curve ends 2 * offset in from it. A negative offset moves the inset to the top
			// curve's start instead.
			if (offset >= 0.0f) {
				graphicsPath.addBezier(left, top + amplitude, left + waveWidth / 2.0f, top - 2.0f * amplitude, left + 1.0f * waveWidth / 2.0f, top + 4.0f * amplitude, left + waveWidth, top + amplitude);
				graphicsPath.addBezier(left + width, top + height - amplitude, left + 2.0f * Math.abs(offset) + 1.0f * waveWidth / 2.0f, top + height + 2.0f * amplitude, left + 2.0f * Math.abs(offset) + waveWidth / 2.0f, top + height - 4.0f * amplitude, left + 2.0f * Math.abs(offset), top + height - amplitude);
				graphicsPath.closeFigure();
			} else {
				graphicsPath.addBezier(left + 2.0f * Math.abs(offset), top + amplitude, left + 2.0f * Math.abs(offset) + waveWidth / 2.0f, top - 2.0f * amplitude, left + 2.0f * Math.abs(offset) + waveWidth / 2.0f, top + 4.0f * amplitude, left + width, top + amplitude);
				graphicsPath.addBezier(left + waveWidth, top + height - amplitude, left + waveWidth / 2.0f, top + height + 2.0f * amplitude, left + waveWidth / 2.0f, top + height - 4.0f * amplitude, left, top + height - amplitude);
				graphicsPath.closeFigure();
			}
		}
		return graphicsPath;
	}
}
