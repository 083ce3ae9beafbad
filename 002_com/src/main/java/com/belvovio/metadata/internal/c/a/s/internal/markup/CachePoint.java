/*
 * Holds one cached point as a numeric index and a text value, read from markup and written back in
 * the same shape. The parsing constructor takes the idx attribute first and then the text of a v
 * child. write emits idx as an attribute and the value as a v child under the c prefix. The
 * no-argument constructor leaves index at 0 and value null until the setters are called.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.api.shared.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

public class CachePoint extends ChartElementBase
{
	//region Fields
	private long index;
	private String value;
	//endregion
	
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
		"idx",
		"v");
	
	//region Constructors
	
	/**
	 * Parses this element.
	 * 
	 * @param reader The reader.
	 */
	public CachePoint(XmlNodeReader reader)
	{
		this.skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				// Any attribute other than idx falls through the switch, so false is returned for
				// it.
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						index = parseUnsignedInt(value);
						return true;
				}
				return false;
			}
		});
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader node)
			{
				// The same name table serves for child elements, and only its second entry, v, is
				// taken here; any other child, an idx element included, gets false.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 1:
				// The first text is read at once; an empty v element ends here, and otherwise
				// every following text read is appended until the end element is reached.
				value = reader.readString();
				
				if (reader.isEmptyElement())
					return true;
				
				// collect the text up to the end element (node type 15)
				while (reader.getNodeType() != 15)
				{
					reader.read();
					value = StringHelper.concat(value, reader.readString());
				}
				return true;
				}
				return false;
			}
		});
	}
	
	public CachePoint()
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
		writer.writeAttribute("idx", XmlBooleanParser.format(this.index));
		this.writeTextElement("c", writer, "v", this.value, false);
		writer.writeEndElement();
	}
	
	public final long getIndex()
	{
		return this.index;
	}
	
	public final void setIndex(long value)
	{
		this.index = value;
	}
	
	public final String getValue()
	{
		return this.value;
	}
	
	public final void setValue(String value)
	{
		this.value = value;
	}
}
