/*
 * Tracks the PDF graphics state on the writer side and writes content-stream operators only when a
 * value actually changes. Each setter compares the request with the current GraphicsState, updates
 * that state, then writes the matching operator, which keeps the stream and the tracked state in
 * step. save and restore mirror the q and Q operators with a stack of state copies. Every cm
 * written is also multiplied into the tracked transform, which transformRectangle and
 * transformPoint use to map coordinates. resetState must run before any other call, because state
 * starts as null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.NumberFormatter;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

class GraphicsStateOperators
{
	/**
	 * Holds the copies pushed by save; each restore pops one, so calls must pair the same way q
	 * and Q do in the stream.
	 */
	private final ObjectStack stateStack;
	private final PdfDocument context;
	private GraphicsState state;
	/**
	 * Set once any color with alpha below 255 has been written; nothing here clears it, and
	 * resetState leaves it as it is.
	 */
	private boolean transparencyApplied;

	GraphicsStateOperators(PdfDocument context)
	{
		this.stateStack = new ObjectStack();
		this.context = context;
	}

	void resetState()
	{
		state = new GraphicsState();
	}

	void save(PdfStreamObject stream)
	{
		stream.writeOperator("q");
		// A copy is pushed so that later setters, which change the live object, cannot alter the
		// saved state.
		stateStack.push(state.copy());
	}

	void restore(PdfStreamObject stream)
	{
		stream.writeOperator("Q");
		state = (GraphicsState) stateStack.pop();
	}

	void applyTransform(Matrix2 matrix, PdfStreamObject stream)
	{
		// Large translations are written as several smaller translation steps.
		int rotationCount = matrix != null
			? BasePdfWriter.getTranslationSplitCount(matrix.getOffsetX(), matrix.getOffsetY())
			: 0;
		// A count of 0 or 1 needs no splitting, and a count of 4000 or more is written as a single
		// whole matrix.
		if (rotationCount <= 1 || rotationCount >= 4000)
		{
			writeTransform(matrix, stream);
		}
		else
		{
			Matrix2 rotateTransform = new Matrix2();
			if (matrix != null)
			{
				// Example: offsets (1000, 500) with a count of 4 give four cm steps of (250, 125).
				// Pure translations add up, and the linear part written last is prepended after
				// them, so the product equals the original matrix.
				rotateTransform.translate(matrix.getOffsetX() / rotationCount, matrix.getOffsetY() / rotationCount);
				for (int i = 0; i < rotationCount; i++)
				{
					writeTransform(rotateTransform, stream);
				}

				writeTransform(
					new Matrix2(
						matrix.getM11(),
						matrix.getM12(),
						matrix.getM21(),
						matrix.getM22(),
						0.0,
						0.0),
						stream);
			}
		}
	}

	private void writeTransform(Matrix2 matrix, PdfStreamObject stream)
	{
		stream.writeMatrix(matrix, "cm");
		// Prepending matches how cm combines with the current transform, which keeps the tracked
		// matrix equal to the one a PDF reader builds.
		state.getTransform().multiply(matrix, MatrixOrder.Prepend);
	}

	void setColorSpace(ColorSpace2 colorSpace, boolean stroke, PdfStreamObject stream)
	{
		if (stroke)
		{
			// Color spaces are compared by reference, so only the same instance counts as
			// unchanged.
			if (colorSpace == state.getStrokeColorSpace())
			{
				return;
			}

			state.setStrokeColorSpace(colorSpace);
		}
		else
		{
			if (colorSpace == state.getFillColorSpace())
			{
				return;
			}

			state.setFillColorSpace(colorSpace);
		}

		// Reached only when the space changed; the stroke flag picks CS over cs.
		stream.writeOperator("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
	}

	void setColor(Color2 color, boolean stroke, PdfStreamObject stream)
	{
		if (stroke)
		{
			if (state.getStrokeColorSpace() == ColorSpace2.getDeviceRgb() && Color2.areEqual(color, state.getStrokeColor()))
			{
				return;
			}

			// rg and RG select the device RGB space themselves, so no CS or cs operator is written
			// for it; only the tracked space is updated.
			state.setStrokeColorSpace(ColorSpace2.getDeviceRgb());
			state.setStrokeColor(color);
		}
		else
		{
			if (state.getFillColorSpace() == ColorSpace2.getDeviceRgb() && Color2.areEqual(color, state.getFillColor()))
			{
				return;
			}

			state.setFillColorSpace(ColorSpace2.getDeviceRgb());
			state.setFillColor(color);
		}

		if (color.getAlpha() < 255)
		{
			ExtGState extGrState = context.getExtGStateFactory().create();
			// Example: an alpha of 128 gives 128 / 255, about 0.502.
			float alpha = color.getAlpha() / 255F;

			if (stroke)
			{
				state.setStrokeAlpha(alpha);
			}
			else
			{
				state.setFillAlpha(alpha);
			}

			// Both alphas go into the new ExtGState, so changing one channel keeps the other at
			// its current value.
			extGrState.setFillAlpha(state.getFillAlpha());
			extGrState.setStrokeAlpha(state.getStrokeAlpha());
			writeExtGState(extGrState, stream);
			transparencyApplied = true;
		}
		else if (needsAlphaGroup())
		{
            // Reached when the color is opaque but an earlier color left a channel below 1. This
            // channel is reset to 1 and a new ExtGState restores it, leaving transparencyApplied
            // unchanged.
            ExtGState extGrState = context.getExtGStateFactory().create();
            if (stroke)
			{
				state.setStrokeAlpha(1.0F);
			}
			else
			{
				state.setFillAlpha(1.0F);
			}

			extGrState.setFillAlpha(state.getFillAlpha());
			extGrState.setStrokeAlpha(state.getStrokeAlpha());
			writeExtGState(extGrState, stream);
		}

		stream.writeOperator("{0} {1}", BasePdfWriter.formatColor(color), stroke ? "RG" : "rg");
	}

	/**
	 * The setters below skip output when the value equals the tracked one by exact comparison, so
	 * repeated calls write nothing.
	 */
	void setTextLeading(double leading, PdfStreamObject stream)
	{
		if (leading == state.getTextLeading())
		{
			return;
		}

		state.setTextLeading(leading);
		stream.writeOperator("{0} TL", BasePdfWriter.formatNumber(leading));
	}

	void setFont(PdfFont font, float size, PdfStreamObject stream)
	{
		if (font == state.getFont() && size == state.getFontSize())
		{
			return;
		}

		state.setFont(font);
		state.setFontSize(size);
		stream.writeOperator("/{0} {1} Tf", font.getResourceName(), BasePdfWriter.formatNumber(size));
	}

	void setTextRenderMode(int mode, PdfStreamObject stream)
	{
		if (mode == state.getTextRenderMode())
		{
			return;
		}

		state.setTextRenderMode(mode);
		stream.writeOperator("{0} Tr", NumberFormatter.formatInteger(mode));
	}

	void setCharacterSpacing(float charSpacing, PdfStreamObject stream)
	{
		if (charSpacing == state.getCharacterSpacing())
		{
			return;
		}

		state.setCharacterSpacing(charSpacing);
		stream.writeOperator("{0} Tc", BasePdfWriter.formatNumber(charSpacing));
	}

	void setLineWidth(float lineWidth, PdfStreamObject stream)
	{
		if (lineWidth == state.getLineWidth())
		{
			return;
		}

		state.setLineWidth(lineWidth);
		stream.writeOperator("{0} w", BasePdfWriter.formatNumber(lineWidth));
	}

	void setLineCap(int lineCap, PdfStreamObject stream)
	{
		if (lineCap == state.getLineCap())
		{
			return;
		}

		state.setLineCap(lineCap);
		stream.writeOperator("{0} J", NumberFormatter.formatInteger(lineCap));
	}

	void setLineJoin(int lineJoin, PdfStreamObject stream)
	{
		if (lineJoin == state.getLineJoin())
		{
			return;
		}

		state.setLineJoin(lineJoin);
		stream.writeOperator("{0} j", NumberFormatter.formatInteger(lineJoin));
	}

	void setMiterLimit(float miterLimit, PdfStreamObject stream)
	{
		if (miterLimit == state.getMiterLimit())
		{
			return;
		}

		state.setMiterLimit(miterLimit);
		stream.writeOperator("{0} M", BasePdfWriter.formatNumber(miterLimit));
	}

	private static void writeExtGState(ExtGState extGrState, PdfStreamObject stream)
	{
		stream.writeOperator("/{0} gs", extGrState.getResourceName());
	}

	final RectangleF2 transformRectangle(RectangleF2 rect)
	{
		Vector3D[] points = new Vector3D[]
		{
			new Vector3D(rect.getLeft(), rect.getTop()),
			new Vector3D(rect.getRight(), rect.getBottom()),
		};

		// Only two corners are mapped, and taking the minimum and the absolute difference gives a
		// positive size even under a flip. Example: (0, 0) to (10, 20) under [1 0 0 -1 0 100] maps
		// to (0, 100) and (10, 80), giving x 0, y 80, width 10, height 20.
		state.getTransform().transformPoints(points);
		return new RectangleF2(
			(float) MathUtils.min(points[0].getX(), points[1].getX()),
			(float) MathUtils.min(points[0].getY(), points[1].getY()),
			(float) MathUtils.abs(points[0].getX() - points[1].getX()),
			(float) MathUtils.abs(points[0].getY() - points[1].getY()));
	}

	final Vector3D transformPoint(Vector3D point)
	{
		Vector3D[] array = new Vector3D[] { point };
		// The point is wrapped in an array because transformPoints works on arrays, and the result
		// is read back from that array.
		state.getTransform().transformPoints(array);
		return array[0];
	}

	GraphicsState getState()
	{
		return state;
	}

	boolean isTransparencyApplied()
	{
		return transparencyApplied;
	}

	/**
	 * Reads the tracked alphas, so inside setColor it reflects the state from before the current
	 * color was applied.
	 */
	boolean needsAlphaGroup()
	{
		return state.getStrokeAlpha() < 1.0F || state.getFillAlpha() < 1.0F;
    }
}
