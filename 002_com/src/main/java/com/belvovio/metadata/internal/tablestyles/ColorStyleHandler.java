/*
 * Moves a chart's colorStyle between a package part and a ChartSpace: reading scans the whole part
 * and stores a ChartStyle for each matching node, and writing serialises the stored style. Each
 * method opens its reader or writer before use and closes it afterwards.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.drawing.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartStyle;

class ColorStyleHandler extends ShapeElementBase
{
	public ColorStyleHandler(PackagePart part, MathContext rels)
	{
		super(part, rels);
	}

	public ColorStyleHandler(PackagePart part, PptxMediaContext rels)
	{
		super(part, rels);
	}

	final void readColorStyle(ChartSpace chartSpace)
	{
		openReader();
		{
			while (getReader().read())
			{
				// A later matching node replaces the style stored for an earlier one.
				if (getReader().getNodeType() == 1 && "colorStyle".equals(getReader().getLocalName()))
				{
					chartSpace.setColorStyle(new ChartStyle(getReader()));
				}
			}
		}
		closeReader();
	}

	final void writeColorStyle(ChartSpace chartSpace)
	{
		openWriter();
		ChartStyle chartStyle = chartSpace.getColorStyle();
		if (chartStyle != null)
		{
			chartStyle.write(null, getWriter(), "colorStyle");
		}
		closeWriter();
	}
}
