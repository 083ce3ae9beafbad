/*
 * Converts pages to and from content under the Page element, recording width, height and paper
 * tray. Width and Height are required to read a page back. PaperTray is optional and decides which
 * Page2 constructor is used.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Page2;

class PageConverter extends ElementConverter
{

	@Override
	protected String getTypeName()
	{
		return "Page";
	}

	@Override
	public boolean canHandle(Geometry2 element)
	{
		return TypeConverter.isInstanceOf(element, Page2.class);
	}

	@Override
	protected void writeContent(Geometry2 element, ElementWriter writer)
	{
		Page2 page = TypeConverter.cast(element, Page2.class);
		writer.getContent().writeValue("Width", page.getSize().getWidth());
		writer.getContent().writeValue("Height", page.getSize().getHeight());
		writer.getContent().writeAttribute("PaperTray", page.getPaperTray());
	}

	@Override
	protected Geometry2 readContent(AttributeReader reader)
	{
		float width = 0;
		float height = 0;

		float[] tempRef_width = new float[] { width };
		float[] tempRef_height = new float[] { height };
		// Both dimensions are required. If either is missing, null is returned and no page is
		// created.
		if (reader.getFloat("Width", tempRef_width) && reader.getFloat("Height", tempRef_height))
			{
				width = tempRef_width[0];
				height = tempRef_height[0];
			}
		else
			{
				width = tempRef_width[0];
				height = tempRef_height[0];
				return null;
			}

		int paperTray = 0;
		int[] tempRef_paperTray = new int[] { paperTray };
		// With a stored tray, for example Width 612, Height 792 and PaperTray 2, the page is built
		// from a SizeF2 and the tray. Without a tray, the width-and-height constructor is used.
		if (reader.getInt("PaperTray", tempRef_paperTray))
			{
				paperTray = tempRef_paperTray[0];
				return new Page2(new SizeF2(width, height), paperTray);
			}
		else
			{
				paperTray = tempRef_paperTray[0];
			}

		return new Page2(width, height);
	}
}
