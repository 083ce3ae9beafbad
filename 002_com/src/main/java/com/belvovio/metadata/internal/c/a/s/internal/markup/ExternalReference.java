/*
 * Reads one element carrying a "uri" attribute and a single embedded child, which it stores as a
 * CellStyleChild. write emits the element with the uri, if one was read, followed by the child's
 * own output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ExternalReference extends ChartElementBase {

	private String uri;
	/**
	 * The reading constructor creates this only when a child element exists; the no-argument
	 * constructor always creates an empty one.
	 */
	private CellStyleChild embeddedElement;

	private static final AttributeNameTable attributeNames = new AttributeNameTable("uri");


	public ExternalReference(XmlNodeReader reader) {
		readChildren(reader, new NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
					case 0:
						uri = value;
						return true;
				}
				return false;
			}
		});

		// A self-closing element has no children to walk, so the loop is skipped.
		if (reader.isEmptyElement()) {
			return;
		}

		String startName = reader.getName();
		// 1 once a child element has already been consumed, so the reader must not advance again
		int nextOp = 0;

		// node types: 1 element, 15 end element
		while (((nextOp != 0 && !reader.isEof()) || reader.read()) && 
		!((reader.getNodeType() == 15) && StringHelper.equals(reader.getName(), startName))) {
		
	    	nextOp = 0;
	        if (reader.getNodeType() == 1) {
	        	
	            switch (attributeNames.indexOf(reader.getName())) {

	            	default:
						// Each child element replaces the previous one, so only the last child is
						// kept. The child's constructor consumes it, and setting nextOp to 1 stops
						// the loop from calling read() and stepping over the node that follows.
						embeddedElement = new CellStyleChild(reader);
						nextOp = 1;
						continue;
				}
			}
		}
	}


	public ExternalReference() {
		embeddedElement = new CellStyleChild();
	}


	@Override
	public void write(String prefix, MarkupWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		if (uri != null) {
			writer.writeAttribute("uri", uri);
		}

		// The child is written with an empty prefix and local name, and nested inside this
		// element's start and end tags.
		embeddedElement.write("", writer, "");

		writer.writeEndElement();
	}
	
}
