/*
 * Turns drawing styles, brushes, images and forms into PDF content operators written to one
 * stream. Operators with tracked state, such as colors, widths, caps and joins, go through the
 * document's GraphicsStateOperators so that unchanged values are not repeated. Patterns, images
 * and forms become resources from the ResourceFactory and are referenced by name. Each image or
 * form draw is wrapped in save and restore around a cm that maps the unit square onto the
 * destination, so the transform does not leak into later drawing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.CropRect;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ChromaKey;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

class PaintOperators
{
	/**
	 * Shared dash arrays in units of line width, with dash lengths at even indices and gaps at odd
	 * indices. getDashArray clones them before scaling, so these constants stay unchanged.
	 */
	private static final float[] NO_DASH = new float[0];
	private static final float[] DASH_3_1 = new float[] { 3, 1 };
	private static final float[] DASH_1_1 = new float[] { 1, 1 };
	private static final float[] DASH_3_1_1_1 = new float[] { 3, 1, 1, 1 };
	private static final float[] DASH_3_1_1_1_1_1 = new float[] { 3, 1, 1, 1, 1, 1 };

	private final PdfDocument document;
	private final ResourceFactory resourceFactory;
	private final PdfStreamObject stream;

	PaintOperators(PdfDocument document, ResourceFactory resourceFactory, PdfStreamObject stream)
	{
		this.document = document;
		this.resourceFactory = resourceFactory;
		this.stream = stream;
	}

	void writeLineStyle(ColorWrapper lineStyle)
	{
		// Paint, width, cap and join are written in this order, and the miter limit follows only
		// for join style 3.
		writePaint(lineStyle.getBrush(), true, null);
		document.getGraphicsStateOperators().setLineWidth(lineStyle.getWidth(), stream);

		int lineCap = getLineCapCode(lineStyle);
		document.getGraphicsStateOperators().setLineCap(lineCap, stream);

		int lineJoin = getLineJoinCode(lineStyle);
		document.getGraphicsStateOperators().setLineJoin(lineJoin, stream);

		if (lineStyle.getLineJoin() == 3)
		{
			document.getGraphicsStateOperators().setMiterLimit(lineStyle.getMiterLimit(), stream);
		}

		if (lineStyle.getDashStyle() != 0)
		{
			// With a butt cap, the dash cap code replaces it. The dash array is then adjusted for
			// caps whenever the final cap code is nonzero.
			int adjustCode = 0;
			if (lineCap == 0)
			{
				adjustCode = getStrokeAdjustCode(lineStyle);
				document.getGraphicsStateOperators().setLineCap(adjustCode, stream);
			}

			writeDashPattern(
				getDashArray(lineStyle, lineCap != 0 || adjustCode != 0),
				lineStyle.getDashOffset(),
				stream);
		}
	}

	/**
	 * The dash operator is written directly, not through the tracked state, so it is repeated on
	 * every call that has a dash style.
	 */
	private static void writeDashPattern(float[] dashArray, float dashOffset, PdfStreamObject stream)
	{
		stream.writeArray(dashArray);
		stream.writeText(" ");
		stream.writeText(BasePdfWriter.formatNumber(dashOffset));
		stream.writeText(" d ");
	}

	void writePaint(Brush brush, boolean forStroke, Matrix2 matrix)
	{
		// Brush type 0 is taken as a SolidBrush. Every other type is written as a pattern created
		// with the given matrix, selected through the Pattern color space and named with scn or
		// SCN.
		switch (brush.getBrushType())
		{
			case 0:
				writeSolidColor((SolidBrush) brush, forStroke);
				break;
			default:
				PatternBrush pattern = resourceFactory.createPattern(brush, matrix);
				document.getGraphicsStateOperators().setColorSpace(ColorSpace2.getPattern(), forStroke, stream);
				stream.writeOperator("/{0} {1}", pattern.getResourceName(), forStroke ? "SCN" : "scn");
				break;
		}
	}

	private void writeSolidColor(SolidBrush brush, boolean forStroke)
	{
		Color2 color = brush.getColor();
		// Without transparency support a translucent color is blended onto white.
		if (document.isTransparencyForbidden())
		{
			if (brush.getColor().getAlpha() < 255)
			{
				color = Color2.blend(color, new Color2(255, 255, 255, 255));
			}
		}

		document.getGraphicsStateOperators().setColor(color, forStroke, stream);
	}

	void drawImage(byte[] imageData, CropRect cropRect, RectangleF2 destRect, ChromaKey mask, boolean inverted, ImageElement owner)
	{
		GraphicsStateOperators state = document.getGraphicsStateOperators();

		// Saving first lets the Q written by restore undo the cm, and the tracked state is popped
		// back along with it.
		state.save(stream);
		Matrix2 matrix;
		if (inverted)
		{
			// Maps the unit image square onto destRect, and the inverted form flips it vertically.
			// Example: destRect (10, 20, 100, 50) inverted gives [100 0 0 -50 10 70], so image y 0
			// lands at 70 and y 1 at 20.
			matrix = new Matrix2(destRect.getWidth(), 0, 0, -destRect.getHeight(), destRect.getX(), destRect.getY() + destRect.getHeight());
		}
		else
		{
			matrix = new Matrix2(destRect.getWidth(), 0, 0, destRect.getHeight(), destRect.getX(), destRect.getY());
		}

		state.applyTransform(matrix, stream);

		PdfImage image = resourceFactory.createImage(imageData, cropRect, mask, owner);
		stream.writeOperator("/{0} Do", image.getResourceName());
		state.restore(stream);
	}

	final void drawImageSlices(byte[][] imageData, CropRect cropRect, RectangleF2 destRect, ChromaKey mask, boolean inverted, ImageElement owner)
	{
		document.getGraphicsStateOperators().save(stream);
		Matrix2 matrix;
		if (inverted)
		{
			matrix = new Matrix2(destRect.getWidth(), 0, 0, -destRect.getHeight(), destRect.getX(), destRect.getY() + destRect.getHeight());
		}
		else
		{
			matrix = new Matrix2(destRect.getWidth(), 0, 0, destRect.getHeight(), destRect.getX(), destRect.getY());
		}

		document.getGraphicsStateOperators().applyTransform(matrix, stream);

		// Works the same way as drawImage, except that the image resource is built from several
		// byte arrays.
		PdfImage image = resourceFactory.createSlicedImage(imageData, cropRect, mask, owner);
		stream.writeOperator("/{0} Do", image.getResourceName());
		document.getGraphicsStateOperators().restore(stream);
	}

	final void drawForm(
		int width,
		IntSize pixelSize,
		SizeF2 destSize,
		ItemHandler<Stream> content,
		ItemHandler<Stream> mask)
	{
		document.getGraphicsStateOperators().save(stream);
		// Always flipped vertically and placed at the origin: form y 0 maps to the destination
		// height and y 1 maps to 0.
		Matrix2 matrix = new Matrix2(destSize.getWidth(), 0, 0, -destSize.getHeight(), 0, destSize.getHeight());
		document.getGraphicsStateOperators().applyTransform(matrix, stream);

		PdfForm form = resourceFactory.createForm(width, pixelSize.toSize(), content, mask);
		stream.writeOperator("/{0} Do", form.getResourceName());
		document.getGraphicsStateOperators().restore(stream);
	}

	private static int getLineCapCode(ColorWrapper lineStyle)
	{
		// The start cap takes priority, and the end cap is consulted only when the start cap is
		// neither 1 nor 2. The output codes are PDF caps: 0 butt, 1 round, 2 projecting square.
		switch (lineStyle.getStartCap())
		{
			case 1:
				return 2;
			case 2:
				return 1;
			default:
				switch (lineStyle.getEndCap())
				{
					case 1:
						return 2;
					case 2:
						return 1;
					default:
						return 0;
				}
		}
	}

	private static int getLineJoinCode(ColorWrapper lineStyle)
	{
		// The output codes are PDF joins: 0 miter, 1 round, 2 bevel. Any style other than 1 or 2
		// becomes miter.
		switch (lineStyle.getLineJoin())
		{
			case 1:
				return 2;
			case 2:
				return 1;
			default:
				return 0;
		}
	}

	private static int getStrokeAdjustCode(ColorWrapper lineStyle)
	{
		// Only dash cap 2 gives a round cap (code 1); any other value keeps the butt cap.
		switch (lineStyle.getDashCap())
		{
			case 2:
				return 1;
			default:
				return 0;
		}
	}

	private static float[] getDashArray(ColorWrapper lineStyle, boolean objectAlign)
	{
		float[] originDashArray;
		switch (lineStyle.getDashStyle())
		{
			case 0:
				originDashArray = NO_DASH;
				break;
			case 1:
				originDashArray = DASH_3_1;
				break;
			case 2:
				originDashArray = DASH_1_1;
				break;
			case 3:
				originDashArray = DASH_3_1_1_1;
				break;
			case 4:
				originDashArray = DASH_3_1_1_1_1_1;
				break;
			case 5:
				originDashArray = lineStyle.getDashPattern();
				break;
			default:
				// Style 0 is not reached from writeLineStyle, which asks for a dash array only
				// when the style is nonzero.
				throw new InvalidOperationException("Unknown dash style.");
		}

		// The clone keeps the shared constants and the style's own pattern from being scaled in
		// place.
		float[] dashArray = originDashArray.clone();
		scaleDashArray(lineStyle, dashArray, objectAlign);

		return dashArray;
	}

	private static void scaleDashArray(ColorWrapper lineStyle, float[] dashArray, boolean objectAlign)
	{
		final float LINE_CROSS_SIZE = 1.0F;

		// A width below 1 scales the pattern as though it were width 1.
		float lineWidth = MathUtils.max(lineStyle.getWidth(), 1F);
		for (int i = 0; i < dashArray.length; i++)
		{
			// Odd indices are gaps. A round or square cap lengthens each dash by half the width at
			// both ends, so objectAlign takes one width off each dash and adds it to each gap.
			// Example: DASH_3_1 at width 2 gives [4, 4] aligned and [6, 2] otherwise.
			if (Streams.isOdd(i))
			{
				dashArray[i] = objectAlign
					? (dashArray[i] + LINE_CROSS_SIZE) * lineWidth
					: dashArray[i] * lineWidth;
			}
			else
			{
				dashArray[i] = objectAlign
					? (dashArray[i] - LINE_CROSS_SIZE) * lineWidth
					: dashArray[i] * lineWidth;
			}
		}
	}
}
