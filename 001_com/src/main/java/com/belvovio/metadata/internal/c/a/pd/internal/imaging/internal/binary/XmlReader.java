/*
 * Wraps an XmlTokenizer from WriterFactory, built from a stream rewound to its start or from a
 * string with namespace mappings, and adds element navigation and typed attribute and value reads.
 * findElement and skipElement walk nodes by node-type code and stop at the end tag of a named
 * element. The attribute getters scan forward from the current node and then call read. All
 * methods share the one tokenizer position, so the order of calls decides which node each read
 * sees.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.WriterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class XmlReader {

	private final XmlTokenizer reader;

	public XmlReader(DataStream stream) {
		// Rewinding first means a stream already read or written is parsed from its first byte.
		stream.setPosition(0);
		this.reader = WriterFactory.createReader(stream);
		this.reader.initialize();
	}

	public XmlReader(String s, ObjectMap namespaces) {
		this.reader = WriterFactory.createReader(s, namespaces);
		this.reader.initialize();
	}

	public boolean findElement(String name) {
		return findElement(name, XmlWhitespaceFlags.None);
	}

	public boolean findElement(String elementName, int whitespaceNodes) {
		reader.read();
		// An empty element has no children and no end tag, so the search reports that no element
		// follows.
		if (isEmptyElement() && StringHelper.equalsNullSafe(getLocalName(), elementName)) {
			return false;
		}
		while (reader.advance()) {
			switch (reader.getNodeType()) {
				case 1: // element
					return true;
				case 15: // end element
					if (isEndElement(elementName)) {
						return false;
					}
					break;
				case 3: // text
					// Text and whitespace nodes stop the search only when their flag bit is set:
					// with TextAndSignificant (3), text and significant whitespace are returned
					// but plain whitespace is passed over.
					if ((whitespaceNodes & XmlWhitespaceFlags.Text) != 0) {
						return true;
					}
					break;
				case 14: // significant whitespace
					if ((whitespaceNodes & XmlWhitespaceFlags.SignificantWhitespace) != 0) {
						return true;
					}
					break;
				case 13: // whitespace
					if ((whitespaceNodes & XmlWhitespaceFlags.Whitespace) != 0) {
						return true;
					}
					break;
				default:
					break;
			}
		}
		return false;
	}

	public void skipElement() {
		reader.read();
		if (isEmptyElement())
			return;
		String elementName = getLocalName();
		// Nested child elements are handed to skipNode, and the loop stops at the end tag that has
		// the opening element's local name.
		while (!isEndElement(elementName)) {
			reader.advance();
			if (reader.getNodeType() == 1)
				reader.skipNode();
		}
	}

	public boolean isEndElement(String elementName) {
		return reader.getNodeType() == 15
			&& StringHelper.equalsNullSafe(getLocalName(), elementName);
	}

	public String getAttribute(String name, String defaultValue) {
		String value = defaultValue;
		// Matches on local name only, so any prefix is ignored; the first match wins, the default
		// stays when none matches, and read is called afterwards in both cases.
		while (reader.moveToNextAttribute()) {
			if (StringHelper.equalsNullSafe(getLocalName(), name)) {
				value = reader.getCurrentValue();
				break;
			}
		}

		reader.read();
		return value;
	}

	public boolean getAttributeBoolean(String name, boolean defaultValue) {
		String value = getAttribute(name, null);
		if (value == null)
			return defaultValue;

		return parseBoolean(value);
	}

	public int getAttributeInt(String name, int defaultValue) {
		String value = getAttribute(name, null);
		return value != null
			? CultureFormatter.parseInt(value)
			: defaultValue;
	}

	public double getAttributeDouble(String name, double defaultValue) {
		String value = getAttribute(name, null);
		return value != null
			? CultureFormatter.parseDouble(value)
			: defaultValue;
	}

	private static boolean parseBoolean(String s) {
		// Case-sensitive: only "1", "true" and "t" give true, so "True" or "yes" give false.
		return "1".equals(s) || "true".equals(s) || "t".equals(s);
	}

	public ByteFormatter getAttributeObject(String name, ByteFormatter defaultValue) {
		String value = getAttribute(name, null);
		return value != null
			? new ByteFormatter(value)
			: defaultValue;
	}

	public boolean read() {
		return reader.read();
	}

	public boolean moveToNextAttribute() {
		// Skips an attribute whose full name is exactly xmlns; a prefixed declaration such as
		// xmlns:a has another name and is returned.
		while (reader.moveToNextAttribute()) {
			if (!"xmlns".equals(reader.getName()))
				return true;
		}
		return false;
	}

	public String getValue() {
		return reader.getValue();
	}

	public int getValueInt() {
		return CultureFormatter.parseInt(getValue());
	}

	public boolean getValueBoolean() {
		return CultureFormatter.isNumeric(getValue());
	}

	public String readValue() {
		String value = reader.readElementValue();
		// skip following whitespace and text nodes
		while (reader.getNodeType() == 13
			|| reader.getNodeType() == 3) {
			reader.advance();
		}
		return value;
	}

	public String getName() {
		return reader.getName();
	}

	public String getLocalName() {
		return reader.getLocalName();
	}

	public String getCurrentValue() {
		return reader.getCurrentValue();
	}

	public int getCurrentInt() {
		return CultureFormatter.parseInt(getCurrentValue());
	}

	public double getCurrentDouble() {
		return CultureFormatter.parseDouble(getCurrentValue());
	}

	public boolean getCurrentBoolean() {
		return parseBoolean(getCurrentValue());
	}

	public int getCurrentUnsignedInt() {
		// Parsed as a long and masked to 32 bits, so "4294967295" gives 0xFFFFFFFF, which is -1 as
		// an int.
		return ((int) (CultureFormatter.parseLongCulture(reader.getCurrentValue()) & 0xFFFFFFFFL));
	}

	public String getNamespace() {
		return reader.getNamespace();
	}

	private boolean isEmptyElement() {
		return reader.isEmptyElement();
	}

}
