package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TableProperties;

/**
 Table style list serialization.
 
*/
class TableStyleListSerializer extends ShapeElementBase
{
	/**
	 Reads the table style list from the source stream.
	 
	 @param styleCollection The table style collection.
	*/
	void readTableStyles(StyleCollection styleCollection)
	{
		beginReading();
		// Every tblStyleLst element in the stream is mapped into the same collection, in document
		// order.
		while (getReader().read())
		{
			// read the styles of the table style list element
			if (getReader().getNodeType() == 1 && getReader().getLocalName().equals("tblStyleLst"))
			{
				TableStylesMapper.map(styleCollection, new TableProperties(getReader()), getReadContext());
			}
		}

		endReading();
	}

	/**
	 Writes the table style list to the output stream.
	 
	 @param styleCollection The table style collection.
	*/
	void writeTableStyles(StyleCollection styleCollection)
	{
		beginWriting();
		// A single tblStyleLst element is written from whatever the mapper puts into the fresh
		// properties object.
		TableProperties tps = new TableProperties();
		TableStylesMapper.map(styleCollection, tps, getWriteContext());
		tps.write(null, getWriter(), "tblStyleLst");

		endWriting();
	}

	public TableStyleListSerializer(PackagePart part, MathContext context)
	{
		super(part, context);
	}

	public TableStyleListSerializer(PackagePart part, PptxMediaContext context)
	{
		super(part, context);
	}
}
