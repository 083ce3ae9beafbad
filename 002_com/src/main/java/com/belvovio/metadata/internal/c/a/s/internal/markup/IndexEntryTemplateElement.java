/*
 * Reads and writes an index entry template made of a style name attribute and a sequence of mixed
 * child elements kept in document order. Each child is stored with its local name. write
 * dispatches on that name through the same table used for reading and casts the stored element
 * back to its type. All children are written under the text prefix with their original local
 * names.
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
 Index entry template: a style name followed by an ordered list of index entry children.
 **/
public class IndexEntryTemplateElement extends ChartElementBase
{
	private String styleName;

	/**
	 * Mixed children in the order they were read. The stored name decides how each element is cast
	 * and written.
	 */
	private ItemList<VmlChild> indexEntries;

	/**
	 * Index 0 is the only attribute. Indices 1 to 4 are child names, and both the read switch and
	 * the write switch rely on these positions.
	 */
	private static final AttributeNameTable indexEntryAttributeNames = new AttributeNameTable(
		"text:style-name",
		"index-entry-page-number",
		"index-entry-text",
		"index-entry-span",
		"index-entry-tab-stop"
		);

	public IndexEntryTemplateElement(XmlNodeReader reader)
	{
		initDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (indexEntryAttributeNames.indexOf(name))
				{
					case 0:
						styleName = value;
						return true;
				}

				return false;
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader child)
			{
				// A child with an unknown name makes the handler return false and is not stored.
				switch (indexEntryAttributeNames.indexOf(reader.getLocalName()))
				{
					case 1: {
							IndexPageNumberElement pageNumber = new IndexPageNumberElement(reader);
							indexEntries.addItem(new VmlChild("index-entry-page-number", pageNumber));
							break;
						}

					case 2: {
							StyleNameElement textElement = new StyleNameElement(reader);
							indexEntries.addItem(new VmlChild("index-entry-text", textElement));
							break;
						}

					case 3: {
							OdfTextStyle spanElement = new OdfTextStyle(reader);
							indexEntries.addItem(new VmlChild("index-entry-span", spanElement));
							break;
						}

					case 4: {
							IndexTabStopElement tabStopElement = new IndexTabStopElement(reader);
							indexEntries.addItem(new VmlChild("index-entry-tab-stop", tabStopElement));
							break;
						}

					default:
						return false;
				}

				return true;
			}
		});
	}

	public IndexEntryTemplateElement()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		indexEntries = new ItemList<VmlChild>();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeAttribute("text:style-name", styleName);

		Iterator iterator = indexEntries.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				VmlChild child = (VmlChild) iterator.next();
				// The cast in each case must match the type the constructor stored under that
				// name, or a ClassCastException follows.
				switch (indexEntryAttributeNames.indexOf(child.getName()))
				{
					case 1:
						((IndexPageNumberElement) child.getElement()).write("text", writer, child.getName());
						break;

					case 2:
						((StyleNameElement) child.getElement()).write("text", writer, child.getName());
						break;

					case 3:
						((OdfTextStyle) child.getElement()).write("text", writer, child.getName());
						break;

					case 4:
						((IndexTabStopElement) child.getElement()).write("text", writer, child.getName());
						break;
				}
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
