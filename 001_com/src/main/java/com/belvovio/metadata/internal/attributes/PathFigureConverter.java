/*
 * Converts polygonal path figures to and from the PathFigure element, carrying only the closed
 * flag. Reading always yields a new PolyPath and never null, so a PathFigure element with no
 * content still produces a figure.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.PolyPath;

class PathFigureConverter extends ElementConverter
{

	@Override
	protected String getTypeName()
	{
		return "PathFigure";
	}

	@Override
	public boolean canHandle(Geometry2 element)
	{
		return TypeConverter.isInstanceOf(element, PolyPath.class);
	}

	@Override
	protected void writeContent(Geometry2 element, ElementWriter writer)
	{
		PolyPath path = TypeConverter.cast(element, PolyPath.class);
		writer.getContent().writeValue("IsClosed", path.isClosed());
	}

	@Override
	protected Geometry2 readContent(AttributeReader reader)
	{
		PolyPath path = new PolyPath();
		boolean closed = false;

		boolean[] closedRef = new boolean[] { false };
		// IsClosed is optional. When it is absent, the flag keeps the value a new PolyPath starts
		// with.
		boolean hasClosed = reader.getBoolean("IsClosed", closedRef);
		closed = closedRef[0];
		if (hasClosed)
			path.setClosed(closed);
		return path;
	}
}
