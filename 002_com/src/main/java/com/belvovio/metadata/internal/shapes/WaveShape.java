/*
 * Builds a wave-edged outline whose top and bottom edges are each two cubic Bezier half waves,
 * with a content rectangle fitted between the waves. Wave height and horizontal shift come from
 * the shape context's adjustment values, read as fractions of 100000 of the height and width.
 * createPath ignores its argument and draws in the shape context's box. Each path build replaces
 * contentBounds, which getBounds returns, so until a path is built getBounds gives the plain frame
 * rectangle. The flip flags and the sign of the shift decide the drawing direction and which edge
 * is offset to the right.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.common.NumberConverter;
import com.belvovio.metadata.internal.shapes.platform.common.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.common.drawing.geometry.GraphicsPath;

/// <summary>
/// Class is responsible for rendering Wave shape.
/// </summary>
class WaveShape extends ShapeBase2
{

	private RectangleF contentBounds = new RectangleF();

	WaveShape(RenderContext2 renderContext, float offsetX, float offsetY, ShapeOptions options) throws Exception {
		super(renderContext, offsetX, offsetY, options);
		// This covers the whole frame at the given offsets until buildWavePath narrows it.
		contentBounds = new RectangleF(offsetX, offsetY, options.getFrame().getWidth(), options.getFrame().getHeight());
	}

	/// <summary>
	/// Function returns path of the Wave shape.
	/// </summary>
	/// <returns>Path instance.</returns>
	@Override
	GraphicsPath createPath(RectangleF bounds)
	{
		return buildWavePath(shapeContext.getX(), shapeContext.getY(), shapeContext.getWidth(), shapeContext.getHeight());
	}

	/// <summary>
	/// Function builds a wave path.
	/// </summary>
	/// <param name="x">The x-coordinate of the wave.</param>
	/// <param name="y">The y-coordinate of the wave.</param>
	/// <param name="shapeWith">The wave shape width</param>
	/// <param name="shapeHeight">The wave shape height</param>
	/// <returns>Wave path.</returns>
	public GraphicsPath buildWavePath(float x, float y, float shapeWith, float shapeHeight)
	{
		GraphicsPath path = new GraphicsPath();
		float startLineX = 0f;
		float startLineY = 0f;
		float waveHeight, shift;

		// A missing adjustments object and an empty value list both fall back to a wave height of
		// 6.52 percent of the height and a shift of zero.
		if (shapeContext.getAdjustments() != null)
		{
			// When any adjustment value is present, value 0 is read; value 1 is read when present, else the shift is zero.
			if (shapeContext.getAdjustments().values.size() > 0)
			{
				// Example: height 200 and value 12500 give waveHeight = 12500*200/100000 = 25, and
				// width 400 and value 10000 give shift = 40.
				waveHeight = NumberConverter.toFloat(shapeContext.getAdjustments().values.get(0)) * shapeHeight / 100000.0F;
				shift = shapeContext.getAdjustments().values.size() > 1 ? NumberConverter.toFloat(shapeContext.getAdjustments().values.get(1)) * shapeWith / 100000.0F : 0f * shapeWith / 100000.0F;
			}
			else
			{
				waveHeight = 6520.0F * shapeHeight / 100000.0F;
				shift = 0f * shapeWith / 100000.0F;
			}
		}
		else
		{
			waveHeight = 6520.0F * shapeHeight / 100000.0F;
			shift = 0f * shapeWith / 100000.0F;
		}

		// shapeWith is narrowed by the shift; fullWidth keeps the original width
		float fullWidth = shapeWith;
		// In the example each edge is 400 - 2*40 = 320 wide, and the offset edge starts 80 further
		// right, so both edges fit within the full 400.
		shapeWith = shapeWith - 2 * Math.abs(shift);

		// When both flip flags are set or neither is, the top edge is drawn left to right; when
		// they differ it is drawn right to left, which mirrors the wave.
		if (shapeContext.getFlipVertical() == shapeContext.getFlipHorizontal())
			if (shift >= 0)
			{
				// Each curve starts and ends on the baseline y + waveHeight, with control points
				// 3*waveHeight above and below it, so each curve is a half wave of width
				// shapeWith/2; here the top edge starts at x.
				path.addBezier(x, y + waveHeight, x + shapeWith / 4, y - 2 * waveHeight, x + 1 * shapeWith / 4, y + 4 * waveHeight, x + shapeWith / 2, y + waveHeight);
				path.addBezier(x + 1 * shapeWith / 2, y + waveHeight, x + 1 * shapeWith / 2 + shapeWith / 4, y - 2 * waveHeight, x + 1 * shapeWith / 2 + 1 * shapeWith / 4, y + 4 * waveHeight, x + shapeWith, y + waveHeight);
				// The bottom edge runs back from x + fullWidth to x + 2*|shift|, offset by the
				// full shift; in the example it spans x+80 to x+400.
				path.addBezier(x + fullWidth, y + shapeHeight - waveHeight, x + 2 * Math.abs(shift) + 3 * shapeWith / 4, y + shapeHeight + 2 * waveHeight, x + 2 * Math.abs(shift) + 3 * shapeWith / 4, y + shapeHeight - 4 * waveHeight, x + 2 * Math.abs(shift) + shapeWith / 2, y + shapeHeight - waveHeight);
				path.addBezier(x + 2 * Math.abs(shift) + shapeWith / 2, y + shapeHeight - waveHeight, x + 2 * Math.abs(shift) + 1 * shapeWith / 4, y + shapeHeight + 2 * waveHeight, x + 2 * Math.abs(shift) + 1 * shapeWith / 4, y + shapeHeight - 4 * waveHeight, x + 2 * Math.abs(shift), y + shapeHeight - waveHeight);
				path.closeFigure();
				// The content area lies 2*waveHeight inside each edge and is as wide as one edge,
				// giving (x, y+50, 320, 100) in the example; in all four branches its left side
				// matches the left end of the top edge.
				contentBounds = new RectangleF(x, y + waveHeight * 2, shapeWith, shapeHeight - waveHeight * 4);
			}
			else
			{
				// A negative shift moves the top edge to the right instead, and the bottom edge
				// starts at x.
				path.addBezier(x + 2 * Math.abs(shift), y + waveHeight, x + 2 * Math.abs(shift) + shapeWith / 4, y - 2 * waveHeight, x + 2 * Math.abs(shift) + 1 * shapeWith / 4, y + 4 * waveHeight, x + 2 * Math.abs(shift) + shapeWith / 2, y + waveHeight);
				path.addBezier(x + 2 * Math.abs(shift) + 1 * shapeWith / 2, y + waveHeight, x + 2 * Math.abs(shift) + 1 * shapeWith / 2 + shapeWith / 4, y - 2 * waveHeight, x + 2 * Math.abs(shift) + 1 * shapeWith / 2 + 1 * shapeWith / 4, y + 4 * waveHeight, x + fullWidth, y + waveHeight);
				path.addBezier(x + shapeWith, y + shapeHeight - waveHeight, x + 3 * shapeWith / 4, y + shapeHeight + 2 * waveHeight, x + 3 * shapeWith / 4, y + shapeHeight - 4 * waveHeight, x + shapeWith / 2, y + shapeHeight - waveHeight);
				path.addBezier(x + shapeWith / 2, y + shapeHeight - waveHeight, x + 1 * shapeWith / 4, y + shapeHeight + 2 * waveHeight, x + 1 * shapeWith / 4, y + shapeHeight - 4 * waveHeight, x, y + shapeHeight - waveHeight);
				path.closeFigure();
				contentBounds = new RectangleF(x + 2 * Math.abs(shift), y + waveHeight * 2, shapeWith, shapeHeight - waveHeight * 4);
			}
		else
			if (shift >= 0)
		{
			// Mirrored with a non-negative shift, the top edge runs from x + fullWidth back to the
			// offset start, and the bottom edge runs from x to x + shapeWith.
			path.addBezier(x + fullWidth, y + waveHeight, x + 2 * Math.abs(shift) + 3 * shapeWith / 4, y - 2 * waveHeight, x + 2 * Math.abs(shift) + 3 * shapeWith / 4, y + 4 * waveHeight, x + 2 * Math.abs(shift) + shapeWith / 2, y + waveHeight);
			path.addBezier(x + 2 * Math.abs(shift) + 1 * shapeWith / 2, y + waveHeight, x + 2 * Math.abs(shift) + shapeWith / 4, y - 2 * waveHeight, x + 2 * Math.abs(shift) + shapeWith / 4, y + 4 * waveHeight, x + 2 * Math.abs(shift), y + waveHeight);
			path.addBezier(x, y + shapeHeight - waveHeight, x + shapeWith / 4, y + shapeHeight + 2 * waveHeight, x + shapeWith / 4, y + shapeHeight - 4 * waveHeight, x + shapeWith / 2, y + shapeHeight - waveHeight);
			path.addBezier(x + shapeWith / 2, y + shapeHeight - waveHeight, x + 3 * shapeWith / 4, y + shapeHeight + 2 * waveHeight, x + 3 * shapeWith / 4, y + shapeHeight - 4 * waveHeight, x + shapeWith, y + shapeHeight - waveHeight);
			path.closeFigure();
			contentBounds = new RectangleF(x + 2 * Math.abs(shift), y + waveHeight * 2, shapeWith, shapeHeight - waveHeight * 4);
		}
		else
		{
			// Mirrored with a negative shift, the top edge spans x + shapeWith back to x, and the
			// bottom edge is the offset one.
			path.addBezier(x + shapeWith, y + waveHeight, x + 3 * shapeWith / 4, y - 2 * waveHeight, x + 3 * shapeWith / 4, y + 4 * waveHeight, x + shapeWith / 2, y + waveHeight);
			path.addBezier(x + shapeWith / 2, y + waveHeight, x + 1 * shapeWith / 4, y - 2 * waveHeight, x + 1 * shapeWith / 4, y + 4 * waveHeight, x, y + waveHeight);
			path.addBezier(x + 2 * Math.abs(shift), y + shapeHeight - waveHeight, x + 2 * Math.abs(shift) + 1 * shapeWith / 4, y + shapeHeight + 2 * waveHeight, x + 2 * Math.abs(shift) + 1 * shapeWith / 4, y + shapeHeight - 4 * waveHeight, x + 2 * Math.abs(shift) + shapeWith / 2, y + shapeHeight - waveHeight);
			path.addBezier(x + 2 * Math.abs(shift) + shapeWith / 2, y + shapeHeight - waveHeight, x + 2 * Math.abs(shift) + 3 * shapeWith / 4, y + shapeHeight + 2 * waveHeight, x + 2 * Math.abs(shift) + 3 * shapeWith / 4, y + shapeHeight - 4 * waveHeight, x + fullWidth, y + shapeHeight - waveHeight);
			path.closeFigure();


			contentBounds = new RectangleF(x, y + waveHeight * 2, shapeWith, shapeHeight - waveHeight * 4);
		}

		return path;
	}

	/**
	 * Returns the rectangle from the latest buildWavePath call and does not read the argument.
	 */
	@Override
	RectangleF getBounds(RectangleF bounds)
	{
		return contentBounds;
	}
}
