/*
 * Reads an element with text:ref-name and text:reference-format attributes plus text content, and
 * writes the same back. The constructor stores matched attributes, then walks the element's body
 * collecting text and skipping child elements whole. write emits each attribute only when set,
 * followed by the gathered text as one string.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class SequenceRefElement extends ChartElementBase {
	private String refName;
	/**
	 * Holds the int code from ReferenceFormat.parse; 0, set by initFields, means the attribute is
	 * not written.
	 */
	private int referenceFormat;
	private String content;

	private static final AttributeNameTable attributeNames = new AttributeNameTable("text:ref-name",
			"text:reference-format");

	public SequenceRefElement(XmlNodeReader reader) {
		initFields();

		skipUnmatched(reader, new SequenceRefElement.NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					refName = value;
					return true;
				case 1:
					referenceFormat = ReferenceFormat.parse(value);
					return true;

				default:
					return false;
				}
			}

		});
		// An empty element has no body and no closing node, so the loop is skipped entirely.
		if (!reader.isEmptyElement()) {
			String openElementName = reader.getLocalName();
			boolean skipRead = false;

			// After a skipped child the reader already stands on the next node, so no read is needed then
			while ((skipRead && !reader.isEof() || reader.read())
					&& (reader.getNodeType() != 15
							|| !StringHelper.stringEquals(reader.getLocalName(), openElementName))) {
				skipRead = false;
				// No case matches, so every child element is skipped whole and nested markup
				// contributes no text. skipRead then tells the loop header not to read again.
				if (reader.getNodeType() == 1) {
					switch (attributeNames.indexOf(reader.getLocalName())) {
					default:
						reader.skip();
						skipRead = true;
						continue;
					}
				}
				// Values of type 3, 13 and 14 nodes are appended in document order, so text on
				// either side of a skipped child ends up joined in one string.
				if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
					this.content = StringHelper.concat(this.content, reader.getValue());
				}
			}
		}
	}

	public SequenceRefElement() {
		initFields();
	}

	private void initFields() {
		this.referenceFormat = 0;
	}

	@Override
	public void write(String elementPrefix, MarkupWriter writer, String elementName) {
		writer.writeStartElement(elementPrefix, elementName, (String) null);
		if (this.refName != null) {
			writer.writeAttribute("text:ref-name", this.refName);
		}

		if (this.referenceFormat != 0) {
			writer.writeAttribute("text:reference-format", ReferenceFormat.format(this.referenceFormat));
		}

		if (this.content != null) {
			writer.writeString(this.content);
		}

		writer.writeEndElement();
	}
}
