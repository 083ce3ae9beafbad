/*
 * Builds the closed outline of a wavy band whose top and bottom edges are S-shaped curves, which
 * the base class draws through buildPath. The size comes from the shape's own bounds rather than
 * the rectangle passed in. The wave's depth and sideways shift come from the geometry's adjust
 * values, divided by 21600.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.NumberConverter;
import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.primitives.RectangleF;
import com.belvovio.metadata.internal.rendering.drawing.shapes.graphics.common.primitives.paths.GraphicsPath;

class RibbonShapeDrawer extends ShapeBase {
	RibbonShapeDrawer(RenderContext2 record, float originX, float originY, ShapeStyle shapeStyle) {
		super(record, originX, originY, shapeStyle);
	}

	@Override
	GraphicsPath buildPath(RectangleF rectangleF) {
		return createWavePath(shapeInfo.getLeft(), shapeInfo.getTop(), shapeInfo.getWidth(), shapeInfo.getHeight());
	}

	private GraphicsPath createWavePath(float left, float top, float width, float height) {
		GraphicsPath graphicsPath = new GraphicsPath();
		float offset = 0.0f;
		float amplitude = 0.0f;
		// The number of adjust values decides the inputs. One value with id 327 sets only the
		// amplitude, one value with any other id sets only the offset, two values set both, and
		// any other count uses defaults.
		switch (shapeInfo.geometry.adjustValues.size()) {
			case 1: {
				if (shapeInfo.geometry.adjustValues.get(0).getId() == 327) {
					amplitude = height * NumberConverter.toFloat(shapeInfo.geometry.adjustValues.get(0).getValue()) / 21600.0f;
					// offset is still zero at this point, so this keeps it zero.
					offset = width * offset / 21600.0f;
					break;
				}
				// The default amplitude is 2880/21600 of the height, so a height of 90 gives 12.
				amplitude = height * 2880.0f / 21600.0f;
				// The offset is measured from 10800. Width 216 with value 12960 gives 216 * 2160 /
				// 21600 = 21.6, and a value below 10800 makes it negative.
				offset = width * (NumberConverter.toFloat(shapeInfo.geometry.adjustValues.get(0).getValue()) - 10800.0f) / 21600.0f;
				break;
			}
			case 2: {
				amplitude = height * NumberConverter.toFloat(shapeInfo.geometry.adjustValues.get(0).getValue()) / 21600.0f;
				offset = width * (NumberConverter.toFloat(shapeInfo.geometry.adjustValues.get(1).getValue()) - 10800.0f) / 21600.0f;
				break;
			}
			default: {
				amplitude = height * 2880.0f / 21600.0f;
				offset = width * offset / 21600.0f;
				break;
			}
		}
		// Each curve spans the width minus twice the shift. The sign of offset picks which side
		// the top curve is inset from: a positive shift insets the bottom curve's end, and a
		// negative one insets the top curve's start.
		float waveWidth = width - 2.0f * Math.abs(offset);
		// Only the default shape kind gets an outline; other kinds return the path empty.
		if (shapeInfo.getShapeKind() == shapeInfo.getDefaultShapeKind()) {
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
