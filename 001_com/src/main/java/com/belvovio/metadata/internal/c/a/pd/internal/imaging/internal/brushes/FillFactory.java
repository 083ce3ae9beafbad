/*
 * Creates a new fill object for a stroke painter, chosen by its painter kind: 0 gives solid color,
 * 1 gradient and 2 pattern, matching the FillType constants; any other kind throws
 * ImagingException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.StrokePainter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

public final class FillFactory
{
	public static GradientBase create(StrokePainter entity, LayerInfoResource effects)
	{
		switch (entity.getPainterKind())
		{
			case 0: // Solid color
				return SolidColorFill.create();
			case 1:
				return new GradientFill();
			case 2: // Pattern
				return PatternFill.create();
			default:
				throw new ImagingException("Unsupported Fill Entity");
		}
	}

	private FillFactory()
	{
	}
}
