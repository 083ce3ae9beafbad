/*
 * Reads and writes a container whose only kept children are text paragraphs. The reading
 * constructor collects each p child in document order. write emits them in that same order as
 * text:p elements between the container's own start and end tags.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import java.util.Iterator;

/**
 Container of text paragraphs, written as text:p children.
 **/
public class ParagraphContainerElement extends ChartElementBase
{
	private ItemList<OdfTextContent> paragraphs;

	private static final AttributeNameTable paragraphAttributeNames = new AttributeNameTable("p");

	public ParagraphContainerElement(XmlNodeReader reader)
	{
		initDefaults();

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader child)
			{
				// Any child not named p makes the handler return false and is not added.
				switch (paragraphAttributeNames.indexOf(reader.getLocalName()))
				{
					case 0: {
							OdfTextContent content = new OdfTextContent(reader);
							paragraphs.addItem(content);
							return true;
						}
				}

				return false;
			}
		});
	}

	public ParagraphContainerElement()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// Starts empty, so a container with no paragraphs is written as an element with no
		// children.
		paragraphs = new ItemList<OdfTextContent>();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		Iterator iterator = paragraphs.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				((OdfTextContent) iterator.next()).write("text", writer, "p");
			}
		}
		finally
		{
			// release the enumerator if it holds resources
			if (TypeConverter.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

		writer.writeEndElement();
	}
}
