/*
 * Reads and writes a drawing reference that carries an id, x and y coordinates and an alignment,
 * all taken from attributes. Anything inside the element is skipped once the attributes are read.
 * write always emits the id and both coordinates and adds the alignment only when it is non-zero,
 * so 0 acts as the unset value that initFields assigns.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;

public class DrawingPosition extends ChartElementBase
{
	/**
	 * Parsed with parseUnsignedInt and written back with formatUnsignedInt, and kept in a long.
	 */
	private long drawId;
	/**
	 * Coordinates stay as the raw attribute strings and are never parsed or converted.
	 */
	private String positionX;
	private String positionY;
	private int align;
	
	public DrawingPosition(final XmlNodeReader reader)
	{
		initFields();
		skipUnmatched(reader, new NameValueMatcher()
			{
					@Override
					public boolean matches(String attributeName, String attributeValue)
					{
						// Indices follow the name table: draw:id is 0, svg:x 1, svg:y 2 and
						// draw:align 3. Other attributes return false.
						switch (attributeNames.indexOf(attributeName))
						{
							case 0:
							{
								drawId = parseUnsignedInt(attributeValue);
								return true;
							}
							case 1:
							{
								positionX = attributeValue;
								return true;
							}
							case 2:
							{
								positionY = attributeValue;
								return true;
							}
							case 3:
							{
								align = AlignmentType.parse(attributeValue);
								return true;
							}
							default:
								return false;
						}
					}
			});
		// The element's content is skipped, not read.
		skipElement(reader);
	}
	
	private void initFields()
	{
		align = 0;
	}

	public DrawingPosition()
	{
		initFields();
	}

	@Override
	public  void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeAttribute("draw:id", XmlBooleanParser.formatUnsignedInt(drawId));
		writer.writeAttribute("svg:x", positionX);
		writer.writeAttribute("svg:y", positionY);
		// Zero is the unset value from initFields, so an alignment of 0 is never written.
		if (align != 0)
		{
			writer.writeAttribute("draw:align", AlignmentType.format(align));
		}
		writer.writeEndElement();
	}
	
	/**
	 * The names include their prefixes, so the lookup matches the full qualified attribute name.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("draw:id", "svg:x", "svg:y", "draw:align");
}
