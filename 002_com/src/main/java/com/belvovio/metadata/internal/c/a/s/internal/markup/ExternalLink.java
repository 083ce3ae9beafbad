package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.api.shared.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

/**
 * Element that holds only an xlink:href attribute.
 */
public class ExternalLink extends ChartElementBase
{
	//region Fields
	private String href;
	//endregion
	
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
		"xlink:href");
	
	//region Constructors
	
	/**
	 * Parses this element.
	 * 
	 * @param reader The reader.
	 */
	public ExternalLink(XmlNodeReader reader)
	{
		this.skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						href = value;
						return true;
				}
				return false;
			}
		});
		// Any child content is skipped, so writing emits an empty element with just the href.
		this.skipElement(reader);
	}
	
	public ExternalLink()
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
		// href is written even when it was never set.
		writer.writeAttribute("xlink:href", this.href);
		writer.writeEndElement();
	}
}
