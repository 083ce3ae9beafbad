package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.api.shared.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

/**
 * Reference element with id and idx attributes, both held as long.
 */
public class ElementRef extends ChartElementBase
{
	//region Fields
	private long id;
	private long index;
	//endregion
	
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
		"id",
		"idx");
	
	//region Constructors
	
	/**
	 * Parses this element.
	 * 
	 * @param reader The reader.
	 */
	public ElementRef(XmlNodeReader reader)
	{
		this.skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						// Attributes missing from the input leave id and idx at 0.
						id = parseUnsignedInt(value);
						return true;
					case 1:
						index = parseUnsignedInt(value);
						return true;
				}
				return false;
			}
		});
		// Child content is skipped and is not kept for writing.
		this.skipElement(reader);
	}
	
	public ElementRef()
	{
	}
	//endregion
	
	/**
	 * Writes the XML code of the element.
	 * 
	 * @param ns Namespace prefix.
	 * @param writer The writer.
	 * @param name Local name.
	 */
	@Override
	public void write(String ns, MarkupWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);
		// Both attributes are always written, so a reference made with the default constructor
		// writes id 0 and idx 0.
		writer.writeAttribute("id", XmlBooleanParser.format(this.id));
		writer.writeAttribute("idx", XmlBooleanParser.format(this.index));
		writer.writeEndElement();
	}
	
	/**
	 * Gets the identifier.
	 */
	public final long getId()
	{
		return this.id;
	}
	
	/**
	 * Sets the identifier.
	 */
	public final void setId(long value)
	{
		this.id = value;
	}
	
	/**
	 * Gets the index.
	 */
	public final long getIndex()
	{
		return this.index;
	}
	
	/**
	 * Sets the index.
	 */
	public final void setIndex(long value)
	{
		this.index = value;
	}
}
