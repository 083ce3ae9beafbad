/*
 * Draws a low-detail preview into an ARGB pixel array from one of three predefined passes, or a
 * black and white cross when none fits. The shown code compares each pass's a() and b() with the
 * image width and height, uses c() as its bounds and d() to g() as alpha, red, green and blue byte
 * tables, and lets h() choose between blending and copying. Both renderers try passes in array
 * order and use the first that fits; the pass helpers write only where the pass bounds meet the
 * target rectangle, and drawAlternatingLine traces the cross.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.eU;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IObjectWithBounds;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.d;

public class ProgressivePreviewRenderer
{
	// Predefined pass parameters
	private final bB f_finePass = new bB();
	private final bz f_mediumPass = new bz();
	private final bA f_coarsePass = new bA();
	/**
	 * Array order sets priority: the first pass whose a() and b() do not exceed the image size
	 * wins, so coarse is tried before medium and fine.
	 */
	private final by[] f_passes = new by[] { f_coarsePass, f_mediumPass, f_finePass };

	/**
	 * Returns 0, 0, a(), b() of the first fitting pass, or a copy of rect when none fits, so in
	 * the cross case the bounds cover the whole rectangle.
	 */
	public final Rectangle getPreviewBounds(Rectangle rect)
	{
		Rectangle bounds = rect.Clone();
		for (by pass : f_passes)
		{
			if (rect.getWidth() >= pass.a() && rect.getHeight() >= pass.b())
			{
				bounds = new Rectangle(0, 0, pass.a(), pass.b());
				break;
			}
		}
		return bounds;
	}

	public final void renderPreview(com.belvovio.metadata.internal.c.a.cd.internal.V.b bitmap, IColorPalette colorPalette)
	{
		boolean areAvailablePreviewPassesDrawn = false;
		// bitmap.s() and bitmap.i() serve as width and height. colors holds the bounds row by row,
		// width times height entries, indexed by every helper as (x - left) + (y - top) * width.
		Rectangle bounds = getPreviewBounds(new Rectangle(0, 0, bitmap.s(), bitmap.i())).Clone();
		int[] colors = new int[bounds.getWidth() * bounds.getHeight()];
		// colors goes to gk.c.a before drawing and to the overload taking the palette after it, so
		// the pass is drawn over whatever the first call leaves in the array.
		com.belvovio.metadata.internal.c.a.cd.internal.gk.c.a(bitmap, colors, bounds.Clone());
		for (by pass : f_passes)
		{
			if (bitmap.s() >= pass.a() && bitmap.i() >= pass.b())
			{
				if (pass.h())
				{
					blendPassWithAlpha(bounds.Clone(), colors, pass.c().Clone(), pass.d(), pass.e(), pass.f(), pass.g(), colorPalette);
				}
				else
				{
					copyPassPixels(bounds.Clone(), colors, pass.c().Clone(), pass.d(), pass.e(), pass.f(), pass.g(), colorPalette);
				}
				areAvailablePreviewPassesDrawn = true;
				break;
			}
		}

		// Reached only when no pass fits; bounds is then the whole bitmap and both diagonals are
		// drawn.
		if (!areAvailablePreviewPassesDrawn)
		{
			// Draw a cross over the image
			drawAlternatingLine(0, 0, bitmap.s() - 1, bitmap.i() - 1, bounds.Clone(), colorPalette, colors);
			drawAlternatingLine(bitmap.s() - 1, 0, 0, bitmap.i() - 1, bounds.Clone(), colorPalette, colors);
		}

		com.belvovio.metadata.internal.c.a.cd.internal.gk.c.a(bitmap, colors, bounds.Clone(), colorPalette);
	}

	/**
	 * Draws into the caller's array laid out over srcRect; the pass is chosen by the object's
	 * size, not by srcRect, and pixels outside srcRect are left alone.
	 */
	public final void renderBoundedPreview(int[] argbColors, Rectangle srcRect, IObjectWithBounds objectWithBounds, IColorPalette colorPalette)
	{
		if (objectWithBounds == null)
		{
			throw new ArgumentNullException("objectWithBounds");
		}

		boolean areAvailablePreviewPassesDrawn = false;
		for (by pass : f_passes)
		{
			if (objectWithBounds.getWidth() >= pass.a() && objectWithBounds.getHeight() >= pass.b())
			{
				if (pass.h())
				{
					blendPassWithAlpha(srcRect.Clone(), argbColors, pass.c().Clone(), pass.d(), pass.e(), pass.f(), pass.g(), colorPalette);
				}
				else
				{
					copyPassPixels(srcRect.Clone(), argbColors, pass.c().Clone(), pass.d(), pass.e(), pass.f(), pass.g(), colorPalette);
				}
				areAvailablePreviewPassesDrawn = true;
				break;
			}
		}

		if (!areAvailablePreviewPassesDrawn)
		{
			// Draw a cross over the image
			drawAlternatingLine(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, srcRect.Clone(), colorPalette, argbColors);
			drawAlternatingLine(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, srcRect.Clone(), colorPalette, argbColors);
		}
	}

	/**
	 * Bresenham's line from (x1, y1) to (x2, y2): err tracks the offset from the ideal line, x
	 * steps when 2 * err exceeds -dy, y when it is below dx, and both step on a diagonal move.
	 * Points outside bi are walked but not drawn.
	 */
	private static void drawAlternatingLine(int x1, int y1, int x2, int y2, Rectangle bi, IColorPalette colorPalette, int[] data)
	{
		int dx = com.belvovio.metadata.internal.c.a.cd.internal.N.bE.a(x2 - x1);
		int dy = com.belvovio.metadata.internal.c.a.cd.internal.N.bE.a(y2 - y1);
		int sx = x1 < x2 ? 1 : -1;
		int sy = y1 < y2 ? 1 : -1;
		long err = dx - dy, e2;
		int dataOffset;
		Color color = Color.getWhite().Clone();

		while (true)
		{
			if (bi.contains(x1, y1))
			{
				// The color flips before each drawn pixel, so the first pixel inside bi is black
				// and the line alternates from there.
				if (Color.op_Equality(color, Color.getWhite()))
				{
					Color.getBlack().CloneTo(color);
				}
				else
				{
					Color.getWhite().CloneTo(color);
				}
				dataOffset = (x1 - bi.getLeft()) + (y1 - bi.getTop()) * bi.getWidth();
				// With a palette, the nearest palette color replaces the black or white.
				if (colorPalette != null)
				{
					data[dataOffset] = colorPalette.getColor(colorPalette.getNearestColorIndex(color.Clone()));
				}
				else
				{
					data[dataOffset] = color.toArgb();
				}
			}

			if ((x1 == x2 && y1 == y2))
			{
				break;
			}

			// err is a long so that doubling it stays in range.
			e2 = (2 * err);
			if (e2 > -dy)
			{
				err = err - dy;
				x1 = x1 + sx;
			}

			if (e2 < dx)
			{
				err = err + dx;
				y1 = y1 + sy;
			}
		}
	}

	/**
	 * Composites the pass pixel over the existing one: outA = a1 + a2 * (1 - a1), and each channel
	 * is the alpha-weighted sum divided by outA. Pass alpha 128 over an opaque pixel gives a1 of
	 * about 0.502, outA 1, and red = 0.502 * pass red + 0.498 * old red.
	 */
	private static void blendPassWithAlpha(Rectangle bi, int[] data, Rectangle passBounds, byte[][] a, byte[][] r, byte[][] g, byte[][] b, IColorPalette colorPalette)
	{
		// Only pixels inside both bi and passBounds change; the pass tables are indexed
		// [row][column] from the top-left corner of the pass bounds.
		if (passBounds.intersectsWith(bi.Clone()))
		{
			Rectangle intersectedRect = Rectangle.intersect(bi.Clone(), passBounds.Clone()).Clone();
			for (int y = intersectedRect.getTop(); y < intersectedRect.getBottom(); y++)
			{
				for (int x = intersectedRect.getLeft(); x < intersectedRect.getRight(); x++)
				{
					int dataOffset = (x - bi.getLeft()) + (y - bi.getTop()) * bi.getWidth();
					int passX = x - passBounds.getLeft();
					int passY = y - passBounds.getTop();

					int argb = data[dataOffset];
					int a0 = (argb >> 24) & 0xFF;
					int r0 = (argb >> 16) & 0xFF;
					int g0 = (argb >> 8) & 0xFF;
					int b0 = argb & 0xFF;

					double a1 = (a[passY][passX] & 0xFF) / 255.0;
					double a2 = a0 / 255.0;

					double outA = a1 + a2 * (1.0 - a1);
					// Both alphas zero would divide by zero, so the pixel becomes fully
					// transparent black instead.
					if (outA != 0)
					{
						byte outR = d.b(((r[passY][passX] & 0xFF) * a1 + r0 * a2 * (1.0 - a1)) / outA);
						byte outG = d.b(((g[passY][passX] & 0xFF) * a1 + g0 * a2 * (1.0 - a1)) / outA);
						byte outB = d.b(((b[passY][passX] & 0xFF) * a1 + b0 * a2 * (1.0 - a1)) / outA);
						int resultColor = Color.fromArgb(d.b(outA * 255.0) & 0xFF, outR & 0xFF, outG & 0xFF, outB & 0xFF).toArgb();

						// The palette is applied only when it has entries; otherwise the exact
						// blended color is stored.
						if (colorPalette != null && colorPalette.getEntriesCount() != 0)
						{
							data[dataOffset] = colorPalette.getColor(colorPalette.getNearestColorIndex(resultColor));
						}
						else
						{
							data[dataOffset] = resultColor;
						}
					}
					else
					{
						int resultColor = Color.fromArgb(0, 0, 0, 0).toArgb();
						if (colorPalette != null && colorPalette.getEntriesCount() != 0)
						{
							data[dataOffset] = colorPalette.getColor(colorPalette.getNearestColorIndex(resultColor));
						}
						else
						{
							data[dataOffset] = resultColor;
						}
					}
				}
			}
		}
	}

	/**
	 * Works like blendPassWithAlpha but replaces each covered pixel with the pass color, ignoring
	 * what was there.
	 */
	private static void copyPassPixels(Rectangle bi, int[] data, Rectangle passBounds, byte[][] a, byte[][] r, byte[][] g, byte[][] b, IColorPalette colorPalette)
	{
		if (passBounds.intersectsWith(bi.Clone()))
		{
			Rectangle intersectedRect = Rectangle.intersect(bi.Clone(), passBounds.Clone()).Clone();
			for (int y = intersectedRect.getTop(); y < intersectedRect.getBottom(); y++)
			{
				for (int x = intersectedRect.getLeft(); x < intersectedRect.getRight(); x++)
				{
					int dataOffset = (x - bi.getLeft()) + (y - bi.getTop()) * bi.getWidth();
					int passX = x - passBounds.getLeft();
					int passY = y - passBounds.getTop();

					int resultColor = Color.fromArgb(a[passY][passX] & 0xFF, r[passY][passX] & 0xFF, g[passY][passX] & 0xFF, b[passY][passX] & 0xFF).toArgb();
					if (colorPalette != null && colorPalette.getEntriesCount() != 0)
					{
						data[dataOffset] = colorPalette.getColor(colorPalette.getNearestColorIndex(resultColor));
					}
					else
					{
						data[dataOffset] = resultColor;
					}
				}
			}
		}
	}
}
