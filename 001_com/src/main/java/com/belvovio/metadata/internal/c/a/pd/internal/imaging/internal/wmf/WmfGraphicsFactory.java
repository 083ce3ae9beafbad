/*
 * Answers the GraphicsFactory questions for WMF output: the null pen and null brush indices equal
 * selectors that WmfGraphics.selectObject turns into stock objects, fill modes are remapped, and
 * pen, brush and font conversion is delegated to converter classes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile2.GraphicsFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.FontConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.PenConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfmodel.FillStyle;

public class WmfGraphicsFactory implements GraphicsFactory
{
	@Override
	public int getNullPenIndex()
	{
		return -2147483640;
	}

	@Override
	public int getNullBrushIndex()
	{
		return -2147483643;
	}

	@Override
	public int convertFillMode(int value)
	{
		// Only 1 maps to 2; every other value, 2 included, maps to 1.
		switch (value)
		{
			case 1:
				return 2;
			default:
				return 1;
		}
	}

	@Override
	public FillStyle convertPen(ListRecord pen)
	{
		return PenConverter.CreateSolidPen(pen);
	}

	@Override
	public FillStyle convertBrush(com.belvovio.metadata.internal.c.a.pd.internal.colors.Brush brush)
	{
		return BrushConverter.ConvertBrush(brush);
	}

	@Override
	public FillStyle convertFont(ColorRecord font)
	{
		return FontConverter.ConvertFont(font);
	}
}
