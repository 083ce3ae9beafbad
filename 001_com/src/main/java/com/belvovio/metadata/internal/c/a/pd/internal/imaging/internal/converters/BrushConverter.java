/*
 * Turns a brush into a fill style object by testing its runtime type and copying its color, hatch
 * or bitmap into a new settings object. Solid, hatch and both gradient kinds produce a
 * PaintSettings. Texture brushes go through ImageConverter.renderImage and produce a PaletteObject
 * that holds the rendered bitmap. The hatch mapping is public and PenConverter reuses it for
 * hatched pens, so changing it changes both fills and pens. Any other brush type ends in an
 * ArgumentOutOfRangeException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.patterns.PaletteObject;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.FillStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PaintSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DibRecord;

public final class BrushConverter
{
	public static FillStyle convertBrush(Brush brush)
	{
		// The type checks run in this order, so an object matching an earlier type takes that
		// branch. Style 0 is also what both gradient branches set, so a solid brush and a gradient
		// brush with the same first color give identical settings.
		if (brush instanceof SolidBrush)
		{
			int argb = ((SolidBrush)brush).getColor().toArgb();
			PaintSettings solidFillStyle = new PaintSettings();
			solidFillStyle.setColor(argb);
			solidFillStyle.setStyle(0);
			return solidFillStyle;
		}
		if (brush instanceof HatchBrush)
		{
			HatchBrush hatchBrush = (HatchBrush)brush;
			// The hatch pattern is reduced through mapHatchStyle and only the foreground color is
			// kept, so the background color is not carried into the result.
			int hatchStyle = mapHatchStyle(hatchBrush.getHatchStyle());
			int argb = hatchBrush.getForegroundColor().toArgb();
			PaintSettings hatchFillStyle = new PaintSettings();
			hatchFillStyle.setColor(argb);
			hatchFillStyle.setStyle(2);
			hatchFillStyle.setHatch(hatchStyle);
			return hatchFillStyle;
		}
		if (brush instanceof TextureBrush)
		{
			TextureBrush textureBrush = (TextureBrush)brush;
			// The texture image is rendered only within the brush's image rectangle, so the bitmap
			// covers that region rather than the whole image.
			DibRecord dibBitmap = ImageConverter.renderImage(textureBrush.getImage(), textureBrush.getImageRectangle());
			PaletteObject patternFillStyle = new PaletteObject();
			patternFillStyle.setBitmap(dibBitmap);
			patternFillStyle.setStyle(0);
			return patternFillStyle;
		}
		// Gradient brushes are reduced to a solid fill with their first color.
		if (brush instanceof GradientBrush)
		{
			GradientBrush gradientBrush = (GradientBrush)brush;
			// The color at index 0 is read without a length check, so an empty interpolation color
			// array throws here.
			int argb = gradientBrush.getInterpolationColors().getColors()[0].toArgb();
			PaintSettings solidFillStyle = new PaintSettings();
			solidFillStyle.setColor(argb);
			solidFillStyle.setStyle(0);
			return solidFillStyle;
		}
		if (brush instanceof PathGradientBrush)
		{
			PathGradientBrush gradientBrush = (PathGradientBrush)brush;
			int argb = gradientBrush.getInterpolationColors().getColors()[0].toArgb();
			PaintSettings solidFillStyle = new PaintSettings();
			solidFillStyle.setColor(argb);
			solidFillStyle.setStyle(0);
			return solidFillStyle;
		}
		throw new ArgumentOutOfRangeException("brush", "Support only SolidBrush, HatchBrush and TextureBrush.");
	}

	// Reduces a hatch style to one of the values 0 to 5.
	public static int mapHatchStyle(int style)
	{
		int hatchStyle;
		// Example: 25 and 39 give 0, 33 gives 1, 2 stays 2, and an unlisted value such as 7 falls
		// to the default, which gives 0, the same as style 0.
		switch (style)
		{
			case 0:
			case 25:
			case 27:
			case 29:
			case 32:
			case 39:
				hatchStyle = 0;
				break;
			case 1:
			case 24:
			case 26:
			case 28:
			case 33:
				hatchStyle = 1;
				break;
			case 2:
				hatchStyle = 2;
				break;
			case 3:
				hatchStyle = 3;
				break;
			case 4:
				hatchStyle = 4;
				break;
			case 5:
				hatchStyle = 5;
				break;
			default:
				hatchStyle = 0;
				break;
		}
		return hatchStyle;
	}

	/**
	 * The private constructor keeps this static-only class from being instantiated.
	 */
	private BrushConverter()
	{
	}
}
