/*
 * Converts outline items, each holding a title, a nesting level and an origin point, to and from
 * content under the OutlineItem element. Reading yields null unless all three values are present.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.OutlineItem;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

class OutlineItemConverter extends ElementConverter
{

	@Override
	protected String getTypeName()
	{
		return "OutlineItem";
	}

	@Override
	public boolean canHandle(Geometry2 element)
	{
		return TypeConverter.isInstanceOf(element, OutlineItem.class);
	}

	@Override
	protected void writeContent(Geometry2 element, ElementWriter writer)
	{
		OutlineItem item = TypeConverter.cast(element, OutlineItem.class);
		ContentWriter content = writer.getContent();
		// Title and Level are written with writeAttribute and Origin with writeValue. readContent
		// reads them back with getString, getInt and getPoint.
		content.writeAttribute("Title", item.getTitle());
		content.writeAttribute("Level", item.getLevel());
		content.writeValue("Origin", item.getOrigin());
	}

	@Override
	protected Geometry2 readContent(AttributeReader reader)
	{
		FloatPoint origin = new FloatPoint();
		int level = 0;
		String title = null;

		String[] tempRef_title = new String[] { title };
		FloatPoint[] tempRef_origin = new FloatPoint[] { origin };
		int[] tempRef_level = new int[] { level };
		// The && chain stops at the first missing key, so Title, Origin and Level are all
		// required. Without any one of them no item is built, and readElement returns null.
		if (reader.getString("Title", tempRef_title) && reader.getPoint("Origin", tempRef_origin) && reader.getInt("Level", tempRef_level))
			{
				title = tempRef_title[0];
				origin = tempRef_origin[0];
				level = tempRef_level[0];
			}
		else
			{
				title = tempRef_title[0];
				origin = tempRef_origin[0];
				level = tempRef_level[0];
				return null;
			}

		return new OutlineItem(Vector3D.fromVector(origin), level, title);
	}
}
