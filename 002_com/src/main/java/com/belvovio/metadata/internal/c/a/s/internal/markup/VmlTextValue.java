/*
 * Holds the single "o:v" attribute of an element, read from an XmlNodeReader and written back
 * through a MarkupWriter.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class VmlTextValue extends ChartElementBase {

	private String value;

	private static final AttributeNameTable attributeNames = new AttributeNameTable("o:v");


	public VmlTextValue(XmlNodeReader reader) {
		readChildren(reader, new NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
					case 0:
						// The matcher's parameter is also named value, so the qualified form is
						// needed to reach the field.
						VmlTextValue.this.value = value;
						return true;
					default:
						return false;
				}
			}
		});
	
		skipElement(reader);
	}


	public VmlTextValue() {
	}
	

	@Override
	public void write(String prefix, MarkupWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		// o:v has no null check, so it is written even after the no-argument constructor, which
		// leaves value null.
		writer.writeAttribute("o:v", value);
		writer.writeEndElement();
	}

}
