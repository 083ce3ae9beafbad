/*
 * Holds an optional boxPr properties child and an e argument child, and writes them back in that
 * order under the m prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class MathBoxBlock extends ChartElementBase {
	private BoxProperties boxPr;
	private MathArgument eElement;

	private static final AttributeNameTable attributeNames = new AttributeNameTable("boxPr", "e");

	/**
	 * Only boxPr and e children are taken, and a repeated child replaces the previous one. Without
	 * an e child, eElement stays null.
	 */
	public MathBoxBlock(XmlNodeReader reader) {
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlNodeReader childReader) {
				switch (attributeNames.indexOf(reader.getLocalName())) {
				case 0: {
					boxPr = new BoxProperties(reader);
					break;
				}
				case 1: {
					eElement = new MathArgument(reader);
					break;
				}

				default:
					return false;
				}

				return true;
			}
		});
	}

	/**
	 * Starts with an empty argument so a block built in code already has its e child.
	 */
	public MathBoxBlock() {
		this.eElement = new MathArgument();
	}

	@Override
	public void write(String elementPrefix, MarkupWriter writer, String elementName) {
		// The outer element uses the caller's prefix, while both children are always written with
		// m.
		writer.writeStartElement(elementPrefix, elementName, (String) null);
		if (this.boxPr != null) {
			this.boxPr.write("m", writer, "boxPr");
		}

		eElement.write("m", writer, "e");
		writer.writeEndElement();
	}

	/**
	 * Throws DuplicateElementException when boxPr already exists, including a boxPr read from
	 * input.
	 */
	public final BoxProperties addBoxPr() {
		if (this.boxPr != null) {
			throw new DuplicateElementException("Only one <boxPr> element can be added.");
		} else {
			this.boxPr = new BoxProperties();
			return this.boxPr;
		}
	}

	public final BoxProperties getBoxPr() {
		return this.boxPr;
	}

	public final MathArgument getE() {
		return this.eElement;
	}
}
