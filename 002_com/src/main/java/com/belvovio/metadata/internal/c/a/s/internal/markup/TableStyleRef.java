/*
 * Carries up to four style-name references read from table: and text: attributes and writes them
 * back; child content is skipped on read and not kept.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class TableStyleRef extends ChartElementBase {
	private String tableStyleName;
	private String tableParagraphStyleName;
	private String textStyleName;
	private String textParagraphStyleName;

	/**
	 * Index order must match the constructor's switch cases.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("table:style-name",
			"table:paragraph-style-name", "text:style-name", "text:paragraph-style-name");

	public TableStyleRef(XmlNodeReader reader) {
		skipUnmatched(reader, new TableStyleRef.NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					tableStyleName = value;
					return true;
				case 1:
					tableParagraphStyleName = value;
					return true;
				case 2:
					textStyleName = value;
					return true;
				case 3:
					textParagraphStyleName = value;
					return true;

				default:
					return false;
				}
			}
		});

		// Consumes the rest of the element, so any children are dropped.
		skipElement(reader);
	}

	/**
	 * Leaves all four names null, and the class has no setters to change them.
	 */
	public TableStyleRef() {
	}

	@Override
	public void write(String elementPrefix, MarkupWriter writer, String elementName) {
		// All four attributes are written unconditionally, whether they were read from input or
		// are still null.
		writer.writeStartElement(elementPrefix, elementName, (String) null);
		writer.writeAttribute("table:style-name", this.tableStyleName);
		writer.writeAttribute("table:paragraph-style-name", this.tableParagraphStyleName);
		writer.writeAttribute("text:style-name", this.textStyleName);
		writer.writeAttribute("text:paragraph-style-name", this.textParagraphStyleName);
		writer.writeEndElement();
	}

	public final String getTableStyleName() {
		return this.tableStyleName;
	}

	public final String getTextStyleName() {
		return this.textStyleName;
	}
}
