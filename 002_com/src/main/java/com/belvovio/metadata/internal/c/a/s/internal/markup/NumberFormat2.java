/*
 * Reads an element holding a number-format string, a letter-sync tri-state and text content, and
 * writes them back through a MarkupWriter. Attributes are read first. The constructor then walks
 * the children until the matching end element, discarding child elements and concatenating text
 * and whitespace nodes into text.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class NumberFormat2 extends ChartElementBase {

	private String numberFormat;
	/**
	 * letterSync is -1 when unset, 1 when true, and any other value means false.
	 */
	private byte letterSync;
	private String text;

	private static final AttributeNameTable attributeNames = new AttributeNameTable(
		"style:num-format",
		"style:num-letter-sync");
		

	public NumberFormat2(XmlNodeReader reader) {
		resetDefaults();

		readChildren(reader, new NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
					case 0:
						numberFormat = value;
						return true;
					case 1:
						letterSync = ChartElementBase.parseTriState(value);
						return true;
				}
				return false;
			}
		});

		// For a self-closing element the constructor returns here, and text stays null.
		if (reader.isEmptyElement()) {
	    		return;
	    }

	    String startName = reader.getName();
	    // 1 once a child element has already been consumed, so the reader must not advance again
	    int nextOp = 0;

	    // node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
	    while (((nextOp != 0 && !reader.isEof()) || reader.read()) && 
			!((reader.getNodeType() == 15) && StringHelper.equals(reader.getName(), startName))) {

	    	nextOp = 0;
	        if (reader.getNodeType() == 1) {
	        	
	            switch (attributeNames.indexOf(reader.getName())) {

	            	default:
	                	// Nested elements are skipped whole; only direct text and whitespace are
	                	// kept.
	                	reader.skip();
						nextOp = 1;
						continue;
				}
			}
			else if ((reader.getNodeType() == 3) ||
			 (reader.getNodeType() == 13) || (reader.getNodeType() == 14)) {
			 	// Pieces are joined in document order, so content split across text and whitespace
			 	// nodes is kept as one string.
			 	text = StringHelper.concat(text, reader.getValue());
			}
		}
	}
	
		
	public NumberFormat2() {
		resetDefaults();
	}
		

	private void resetDefaults() {
		letterSync = (byte) -1;
	}
		

	@Override
	public void write(String prefix, MarkupWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		if (numberFormat != null) {
			writer.writeAttribute("style:num-format", numberFormat);
		}
		if (letterSync != (byte) -1) {
			// Unlike the "1"/"0" attributes in CellAlignment, letter-sync is written as "true" or
			// "false".
			writer.writeAttribute("style:num-letter-sync", ((letterSync == 1) ? "true" : "false"));
		}
		if (text != null) {
			// The text is written as the element's content, between the start and end tags.
			writer.writeString(text);
		}

		writer.writeEndElement();
	}
		

}
