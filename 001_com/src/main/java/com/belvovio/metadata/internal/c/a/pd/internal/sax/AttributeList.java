/*
 * An ordered list of attribute entries, exposed through the LineLinker interface so element
 * handlers can read the attributes by index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.sax;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class AttributeList implements LineLinker {
	public GenericList<AttributeEntry> items = new GenericList<AttributeEntry>();

	public int count() {
		return items.size();
	}

	/**
	 * Reads the field from a copy made by copyTo, which assigns the same string reference, so the
	 * caller gets the stored string.
	 */
	public String getLocalName(int index) {
		return items.get_Item(index).copy().localName;
	}

	public String getNamespaceUri(int index) {
		return items.get_Item(index).copy().namespaceUri;
	}

	public String getPrefix(int index) {
		return items.get_Item(index).copy().prefix;
	}

	public String getValue(int index) {
		return items.get_Item(index).copy().value;
	}

	/**
	 * Returns the value of the first entry whose local name matches, ignoring prefix and
	 * namespace. Returns null when nothing matches or the list is empty.
	 */
	public String findValue(String localName) {
		String result = null;

		for (AttributeEntry ii : items) {
			if (StringHelper.equals(ii.localName, localName)) {
				result = ii.value;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns this so the trimmed list can be passed straight on as a LineLinker.
	 */
	public LineLinker trimToSize() {
		items.trimExcess();
		return this;
	}

	/**
	 * The type argument is the one stored in the value field.
	 */
	public void add(String prefix, String namespaceUri, String localName, String qName, String type) {
		AttributeEntry entry = new AttributeEntry();

		entry.prefix = prefix;
		entry.namespaceUri = namespaceUri;
		entry.localName = localName;
		entry.value = type;
		entry.qualifiedName = qName;

		items.addItem(entry.copy());
	}

	public void clear() {
		items.clear();
	}
}
