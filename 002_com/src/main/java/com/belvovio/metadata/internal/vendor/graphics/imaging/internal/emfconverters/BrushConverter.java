/*
 * Turns imaging brushes into EMF brush records. Solid brushes keep their color, hatch brushes map
 * their style through mapHatchStyle, image brushes are rasterized into a pattern brush, and the
 * two gradient kinds collapse to a solid record in their first color. mapHatchStyle is shared with
 * PenConverter, which uses it for hatched pens. Any other brush type raises ArgumentException2.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.emfconverters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.Brush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.brushes.BlendBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.brushes.HatchBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.brushes.ImageBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.brushes.PathGradientBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.brushes.SolidBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.EmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.BrushObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.BitmapRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.patterns.DibPatternBrush;

/**
 * Helper class for conversion brush format.
 * 
 */
public final class BrushConverter
{
	/**
	 * Create Emf brush from brush.
	 */
	public static EmfRecord toEmfBrush(Brush brush)
	{
		if (brush instanceof SolidBrush)
		{
			int color = ((SolidBrush)brush).getColor().toArgb();
			BrushObject rec = new BrushObject();
			rec.setColor(color);
			// Style 0 is written for every solid-color record here, including the gradient
			// fallbacks below.
			rec.setBrushStyle(0);
			return rec;
		}
		else if (brush instanceof HatchBrush)
		{
			HatchBrush hatchBrush = (HatchBrush)brush;
			int hatchStyle = mapHatchStyle(hatchBrush.getHatchStyle());
			// Only the hatch's background color is kept; its foreground does not reach the record.
			int color = hatchBrush.getBackColor().toArgb();
			BrushObject rec = new BrushObject();
			rec.setColor(color);
			rec.setBrushStyle(2);
			rec.setHatchStyle(hatchStyle);
			return rec;
		}
		else if (brush instanceof ImageBrush)
		{
			ImageBrush textureBrush = (ImageBrush)brush;
			// The image is rendered only within the brush rectangle, so the pattern covers just
			// that area.
			BitmapRecord bmp = ImageConverter.rasterize(textureBrush.getImage(), textureBrush.getRectangle());
			DibPatternBrush rec = new DibPatternBrush();
			rec.setBitmap(bmp);
			rec.setStyle(0);
			return rec;
		}
		else if (brush instanceof BlendBrush)
		{
			BlendBrush blendBrush = (BlendBrush)brush;
			// Only the first color of the blend is kept; an empty color array would throw an index
			// exception here.
			int color = blendBrush.getColorBlend().getColors()[0].toArgb();
			BrushObject rec = new BrushObject();
			rec.setColor(color);
			rec.setBrushStyle(0);
			return rec;
		}
		else if (brush instanceof PathGradientBrush)
		{
			PathGradientBrush pathBrush = (PathGradientBrush)brush;
			int color = pathBrush.getColorBlend().getColors()[0].toArgb();
			BrushObject rec = new BrushObject();
			rec.setColor(color);
			rec.setBrushStyle(0);
			return rec;
		}
		else
		{
			throw new ArgumentException2("brush", "Support only SolidBrush, HatchBrush and TextureBrush.");
		}
	}

	/**
	 * Maps HatchStyle value to WMF brush style.
	 */
	public static int mapHatchStyle(int hatchStyle)
	{
		// Several input styles fold onto the six outputs 0 to 5. For example, 27 gives 0 and 26
		// gives 1, while 2 to 5 pass through unchanged and any value not listed falls back to 0.
		switch (hatchStyle)
		{
			case 0:
			case 25:
			case 27:
			case 29:
			case 32:
			case 39:
				return 0;

			case 1:
			case 24:
			case 26:
			case 28:
			case 33:
				return 1;

			case 2:
				return 2;

			case 3:
				return 3;

			case 4:
				return 4;

			case 5:
				return 5;

			default:
				return 0;
		}
	}
}
