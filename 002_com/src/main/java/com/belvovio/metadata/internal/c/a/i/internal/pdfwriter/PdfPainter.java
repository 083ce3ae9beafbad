/*
 * Emits PDF content-stream operators for one page: the stroke settings of a pen (width, cap, join,
 * miter limit, dash), fill or stroke paint, and placed images. Graphics-state operators go through
 * the component from pageContext, and plain operator text goes straight to output. Non-solid
 * brushes and images are first registered with resources, and the content then refers to the
 * returned name. Each image draw is wrapped in a save/restore pair, so its placement matrix does
 * not affect anything drawn after it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.utils.ByteArrays;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.graphics.Brush;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.graphics.Brush2;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.graphics.Matrix;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.CropBox;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.GradientFill;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;

class PdfPainter
{
	/**
	 * Supplies the component that writes graphics-state operators, and the transparency setting
	 * that writeColor reads.
	 */
	private final PdfDocumentContext pageContext;
	private final PdfObjectWriter output;
	private final PageResources resources;

	/**
	 * Base dash patterns, with dash and gap lengths alternating and given in line widths;
	 * adjustDashArray scales a copy of one of them by the pen width.
	 */
	private static final float[] noDashPattern = new float[0];
	private static final float[] dashPattern1 = new float[] { 3, 1 };
	private static final float[] dashPattern2 = new float[] { 1, 1 };
	private static final float[] dashPattern3 = new float[] { 3, 1, 1, 1 };
	private static final float[] dashPattern4 = new float[] { 3, 1, 1, 1, 1, 1 };

	PdfPainter(PdfDocumentContext pageContext, PageResources resources, PdfObjectWriter output)
	{
		this.pageContext = pageContext;
		this.resources = resources;
		this.output = output;
	}

	/**
	 * The paint is written before the line settings, which all go to the same output stream.
	 */
	void writeStroke(Brush2 brush)
	{
		writePaint(brush.getBrush(), true, null);
		this.pageContext.getComponent().setLineWidth(brush.getWidth(), this.output);
		int cap = lineCap(brush);
		this.pageContext.getComponent().setLineCap(cap, this.output);
		int join = lineJoin(brush);
		this.pageContext.getComponent().setLineJoin(join, this.output);
		// The miter limit is written only for join value 3, which lineJoin itself maps to 0
		// through its default case.
		if (brush.getLineJoin() == 3)
		{
			this.pageContext.getComponent().setMiterLimit(brush.getMiterLimit(), this.output);
		}
		if (brush.getDashStyle() != 0)
		{
			int pathType = 0;
			// When neither cap gives a cap, fillRule can still give one from the dash cap; it is
			// written as the line cap and then counts as a cap when the dash lengths are built.
			if (cap == 0)
			{
				pathType = fillRule(brush);
				this.pageContext.getComponent().setLineCap(pathType, this.output);
			}
			// For example, dash style 1 with width 2 gives [6 2] without a cap, or [8 0] with one.
			float[] dashArray = buildDashArray(brush, cap != 0 || pathType != 0);
			writeDash(dashArray, brush.getDashOffset(), this.output);
		}
	}

	/**
	 * Writes the array, a space, the formatted offset and then the d operator.
	 */
	private static void writeDash(float[] dash, float start, PdfObjectWriter writer)
	{
		writer.writeArray(dash);
		writer.write(" ");
		writer.write(StreamReader.formatFloat(start));
		writer.write(" d ");
	}

	void writePaint(Brush brush, boolean stroke, Matrix transform)
	{
		// Brush type 0 is cast to SolidBrush and written as a plain color; any other type must be
		// registered as a pattern.
		if (brush.getBrushType() == 0)
		{
			writeColor((SolidBrush) brush, stroke);
		}
		else
		{
			BrushPattern pattern = this.resources.getPattern(brush, transform);
			// The Pattern color space is set before the pattern name is written, because scn and
			// SCN take a pattern name only in that color space.
			this.pageContext.getComponent().setColorSpace(PdfColorSpace.getPattern(), stroke, this.output);
			this.output.writeFormat("/{0} {1}", pattern.getName(), stroke ? "SCN" : "scn");
		}
	}

	private void writeColor(SolidBrush brush, boolean stroke)
	{
		Color2 color = brush.getColor();
		// Translucent colors are flattened onto opaque white when transparency is off.
		if (this.pageContext.isTransparencyDisabled() && brush.getColor().getAlpha() < 255)
		{
			color = Color2.blend(color, new Color2(255, 255, 255, 255));
		}
		this.pageContext.getComponent().setColor(color, stroke, this.output);
	}

	void drawEncodedImage(byte[] data, CropBox processBox, RectangleF position, GradientFill gradient, boolean maskColor,
			BitmapNode bitmap)
	{
		Component component = this.pageContext.getComponent();

		// Saving first lets restoreState undo the cm written below, so later drawing keeps the
		// earlier transform.
		component.saveState(this.output);

		Matrix mtx;
		// The matrix maps the unit image square onto position. With maskColor it also flips
		// vertically: x 10, y 20, width 100, height 50 gives [100 0 0 -50 10 70].
		if (maskColor)
		{
			mtx = new Matrix(position.getWidth(), 0, 0, -position.getHeight(), position.getX(), position.getY() + position.getHeight());
		}
		else
		{
			mtx = new Matrix(position.getWidth(), 0, 0, position.getHeight(), position.getX(), position.getY());
		}

		component.concatMatrix(mtx, this.output);

		// The image is registered as an XObject and then drawn by name with Do inside the saved
		// state.
		PdfXObject instance = this.resources.addImage(data, processBox, gradient, bitmap);
		this.output.writeFormat("/{0} Do", instance.getName());

		component.restoreState(this.output);
	}

	/**
	 * Places an ImageObject with the same matrix and save/restore steps as drawEncodedImage; only
	 * the resources call that registers the XObject differs.
	 */
	final void drawImageObject(ImageObject imageObject, CropBox processBox, RectangleF position, GradientFill gradient,
			boolean maskColor, BitmapNode bitmap)
	{
		this.pageContext.getComponent().saveState(this.output);
		Matrix mtx;
		if (maskColor)
		{
			mtx = new Matrix(position.getWidth(), 0, 0, -position.getHeight(), position.getX(), position.getY() + position.getHeight());
		}
		else
		{
			mtx = new Matrix(position.getWidth(), 0, 0, position.getHeight(), position.getX(), position.getY());
		}
		this.pageContext.getComponent().concatMatrix(mtx, this.output);

		PdfXObject instance = this.resources.addImageObject(imageObject, processBox, gradient, bitmap);

		this.output.writeFormat("/{0} Do", instance.getName());
		this.pageContext.getComponent().restoreState(this.output);
	}

	/**
	 * The start cap takes precedence, and the end cap is read only when the start cap maps to 0.
	 * Start 0 with end 1 gives 2, and start 2 with end 1 gives 1.
	 */
	private static int lineCap(Brush2 brush)
	{
		switch (brush.getStartCap())
		{
			case 1:
				return 2;
			case 2:
				return 1;
			default:
				break;
		}
		switch (brush.getEndCap())
		{
			case 1:
				return 2;
			case 2:
				return 1;
			default:
				break;
		}
		return 0;
	}

	private static int lineJoin(Brush2 brush)
	{
		switch (brush.getLineJoin())
		{
			case 1:
				return 2;
			case 2:
				return 1;
			default:
				return 0;
		}
	}

	/**
	 * Returns 1 only when the dash cap is 2, and 0 otherwise.
	 */
	private static int fillRule(Brush2 brush)
	{
		if (brush.getDashCap() == 2)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Style 5 takes the brush's own pattern, and any style outside 0 to 5 throws
	 * ArgumentException3.
	 */
	private static float[] buildDashArray(Brush2 brush, boolean roundCap)
	{
		float[] source;

		switch (brush.getDashStyle())
		{
			case 0:
				source = noDashPattern;
				break;
			case 1:
				source = dashPattern1;
				break;
			case 2:
				source = dashPattern2;
				break;
			case 3:
				source = dashPattern3;
				break;
			case 4:
				source = dashPattern4;
				break;
			case 5:
				source = brush.getDashPattern();
				break;
			default:
				throw new ArgumentException3("Unknown dash style.");
		}

		// Copying keeps the shared static arrays and the brush's pattern unchanged when
		// adjustDashArray scales the entries in place.
		float[] dashArray = source.clone();
		adjustDashArray(brush, dashArray, roundCap);
		return dashArray;
	}

	private static void adjustDashArray(Brush2 brush, float[] dashArray, boolean roundCap)
	{
		// Pattern entries are in line widths; the width is at least 1.
		float lineWidth = MathHelper.max(brush.getWidth(), 1f);
		for (int i = 0; i < dashArray.length; i++)
		{
			// Entries where ByteArrays.isEven holds are dashes and grow by one when there is a
			// cap; the other entries are gaps and shrink by one. Both are then multiplied by the
			// line width.
			if (ByteArrays.isEven(i))
			{
				float value = dashArray[i];
				if (roundCap)
				{
					value += 1;
				}
				dashArray[i] = value * lineWidth;
			}
			else
			{
				float value = dashArray[i];
				if (roundCap)
				{
					value -= 1;
				}
				dashArray[i] = value * lineWidth;
			}
		}
	}
}
