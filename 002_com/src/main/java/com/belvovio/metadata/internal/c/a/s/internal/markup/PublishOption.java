/*
 * Holds one publish entry: an unsigned id, a div id, source and destination names, a title and an
 * auto-republish flag. Values are read from an XmlNodeReader and written back through a
 * MarkupWriter. id, divId and destinationFile are always written, while the other attributes are
 * written only when set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class PublishOption extends ChartElementBase {

	/**
	 * id is a long so that an unsigned 32-bit value from parseUnsignedInt stays non-negative.
	 */
	private long id;
	private String divId;
	private String sourceObject;
	private String destinationFile;
	private String title;
	private boolean autoRepublish;

	private static final AttributeNameTable attributeNames = new AttributeNameTable(
		"id",
		"divId",
		"sourceObject",
		"destinationFile",
		"title",
		"autoRepublish");


	public PublishOption(XmlNodeReader reader) {
		resetDefaults();

		readChildren(reader, new NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
					case 0:
						id = ChartElementBase.parseUnsignedInt(value);
						return true;
					case 1:
						divId = value;
						return true;
					case 2:
						sourceObject = value;
						return true;
					case 3:
						destinationFile = value;
						return true;
					case 4:
						title = value;
						return true;
					case 5:
						autoRepublish = XmlBooleanParser.parseBoolean(value);
						return true;
					default:
						return false;
				}
			};
		});

		skipElement(reader);
	}


	public PublishOption() {
		resetDefaults();
	}

	
	/**
	 * Only autoRepublish is reset; id stays 0 and the strings stay null until the reading
	 * constructor sets them.
	 */
	private void resetDefaults() {
		autoRepublish = false;
	}
	

	@Override
	public void write(String prefix, MarkupWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		// id, divId and destinationFile have no presence test, so an object built without input
		// still writes id="0".
		writer.writeAttribute("id", XmlBooleanParser.formatUnsignedInt(id));
		writer.writeAttribute("divId", divId);

		if (sourceObject != null) {
			writer.writeAttribute("sourceObject", sourceObject);
		}
		writer.writeAttribute("destinationFile", destinationFile);
		if (title != null) {
			writer.writeAttribute("title", title);
		}
		// false is the default and is omitted, so the attribute only ever appears as
		// autoRepublish="1".
		if (autoRepublish) {
			writer.writeAttribute("autoRepublish", autoRepublish ? "1" : "0");
		}

		writer.writeEndElement();
	}
		
}
