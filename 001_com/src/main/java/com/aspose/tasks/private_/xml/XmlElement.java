/*
 * Holds a small in-memory XML tree and writes it out as text: each element has a tag, optional
 * text, and lazily created attribute and child lists. Tag names, text and attribute values are
 * checked for forbidden characters and then stored unescaped. toString walks the tree recursively,
 * escaping text and values again on the way out. Attribute names are unique within an element,
 * while children may share tags, and findChild returns the first match.
 */
package com.aspose.tasks.private_.xml;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.ms.System.Text.StringBuilder;
import com.aspose.tasks.private_.collections.ElementList;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.BlobFunction;

@ApiMarker
public final class XmlElement {

	private String text;
	private String tagName;
	private ElementList attributes;
	private ElementList children;
	/**
	 * '&' is allowed in text and attribute values because they are unescaped when stored and
	 * escaped again on output.
	 */
	private static final char[] invalidTagChars = {' ', '<', '>'};
	private static final char[] invalidTextChars = {'<', '>'};
	private static final char[] invalidAttrNameChars = {' ', '<', '>'};
	private static final char[] invalidAttrValueChars = {'\"', '<', '>'};
	/**
	 * escape's fast path: a string containing none of these characters is returned unchanged.
	 */
	private static final char[] escapeChars = {'<', '>', '\"', '\'', '&'};

	public XmlElement(String tagName) {
		this(tagName, null);
	}

	/**
	 * text may be null; setText validates and unescapes it.
	 */
	public XmlElement(String tagName, String text) {
		if (tagName == null) {
			throw new ArgumentNullException3("tag");
		}
		if (!isValidTagName(tagName)) {
			throw new ArgumentException("Invalid XML string: " + tagName);
		}
		this.tagName = tagName;
		setText(text);
	}

	public ElementList getChildren() {
		return this.children;
	}

	public String getTagName() {
		return this.tagName;
	}

	/**
	 * The constructor runs both validators, so every stored attribute passed them. A value may
	 * hold a single quote but not a double quote.
	 */
	static class XmlAttribute {
		private String name;
		private String value;

		public XmlAttribute(String name, String value) {
			if (!isValidAttributeName(name)) {
				throw new ArgumentException("Invalid XML attribute name: " + name);
			}
			if (!isValidAttributeValue(value)) {
				throw new ArgumentException("Invalid XML attribute value: " + value);
			}
			this.name = name;
			// Values are stored unescaped and escaped again on output. An input like "&amp;lt;" is
			// stored as "&lt;" and so prints as "&amp;lt;".
			this.value = XmlElement.unescape(value);
		}

		public String getName() {
			return this.name;
		}

		public String getValue() {
			return this.value;
		}
	}

	/**
	 * null is allowed and stays null. Quotes are valid in text and come back escaped from
	 * toString.
	 */
	public void setText(String text) {
		if (text != null && !isValidText(text)) {
			throw new ArgumentException("Invalid XML string: " + text);
		}
		this.text = unescape(text);
	}

	/**
	 * Null checks run before the duplicate lookup, and names are compared exactly, so adding "id"
	 * twice throws. The list is created on the first attribute, so an element without attributes
	 * prints no space after its tag.
	 */
	public void addAttribute(String name, String value) {
		if (name == null) {
			throw new ArgumentNullException3("name");
		}
		if (value == null) {
			throw new ArgumentNullException3("value");
		}
		if (findAttribute(name) != null) {
			throw new ArgumentException(StringFormatter.concat(new String[]{"Duplicate attribute : ", name}));
		}
		if (this.attributes == null) {
			this.attributes = new ElementList();
		}
		this.attributes.add(new XmlAttribute(name, value));
	}

	/**
	 * The same element may be added more than once and is then printed once for each entry.
	 */
	public void addChild(XmlElement child) {
		if (child == null) {
			throw new ArgumentNullException3("child");
		}
		if (this.children == null) {
			this.children = new ElementList();
		}
		this.children.add(child);
	}

	public static String escape(String s) {
		if (s == null) {
			return null;
		}
		if (StringFormatter.indexOfAny(s, escapeChars) == -1) {
			return s;
		}
		StringBuilder result = new StringBuilder();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '\"':
					result.append("&quot;");
					break;
				case '&':
					result.append("&amp;");
					break;
				case '\'':
					result.append("&apos;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				default:
					result.append(ch);
					break;
			}
		}
		return result.toString();
	}

	private static String unescape(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder replacer = new StringBuilder(s);
		// Replacements run in sequence, so "&amp;lt;" first stays, then becomes "&lt;"; it is not
		// turned into "<" because &lt; was already handled before &amp;.
		replacer.replace("&lt;", "<");
		replacer.replace("&gt;", ">");
		replacer.replace("&amp;", "&");
		replacer.replace("&quot;", "\"");
		replacer.replace("&apos;", "\'");
		return replacer.toString();
	}

	/**
	 * All four validators return false for null and only look for forbidden characters, so an
	 * empty string passes.
	 */
	public static boolean isValidAttributeName(String name) {
		return name != null && StringFormatter.indexOfAny(name, invalidAttrNameChars) == -1;
	}

	public static boolean isValidAttributeValue(String value) {
		return value != null && StringFormatter.indexOfAny(value, invalidAttrValueChars) == -1;
	}

	public static boolean isValidTagName(String name) {
		return name != null && StringFormatter.indexOfAny(name, invalidTagChars) == -1;
	}

	public static boolean isValidText(String text) {
		return text != null && StringFormatter.indexOfAny(text, invalidTextChars) == -1;
	}

	/**
	 * Linear scan in insertion order; returns null when there are no children or none has the tag.
	 */
	public XmlElement findChild(String tag) {
		if (tag == null) {
			throw new ArgumentNullException3("tag");
		}
		if (this.children == null) {
			return null;
		}
		int cnt = this.children.size();
		for (int i = 0; i < cnt; i++) {
			XmlElement child = (XmlElement) this.children.get(i);
			if (StringFormatter.areEqual(child.tagName, tag)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The one-element array lets every recursive appendTo call write into the same builder.
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		StringBuilder[] bufs = {buf};
		appendTo(bufs, 0);
		return bufs[0].toString();
	}

	/**
	 * Attributes after the first are separated by NEW_LINE instead of a space. For example, a="1"
	 * and b="2" give <t a="1"NEW_LINEb="2".
	 */
	private void appendTo(StringBuilder[] buf, int ind) {
		buf[0].append("<");
		buf[0].append(this.tagName);
		if (this.attributes != null) {
			buf[0].append(" ");
			int cnt = this.attributes.size();
			int i = 0;
			while (i < cnt) {
				XmlAttribute a = (XmlAttribute) this.attributes.get(i);
				buf[0].append(a.getName()).append("=\"").append(escape(a.getValue())).append("\"");
				if (i != cnt - 1) {
					buf[0].append(BlobFunction.NEW_LINE);
				}
				i++;
			}
		}
		// Self-closing only when the text is null or empty and there are no children.
		if ((this.text == null || StringFormatter.areEqual(this.text, StringFormatter.EMPTY)) && (this.children == null || this.children.size() == 0)) {
			buf[0].append("/>").append(BlobFunction.NEW_LINE);
			return;
		}
		buf[0].append(">").append(escape(this.text));
		// Each child ends with its own NEW_LINE, so the closing tag starts on a fresh line.
		if (this.children != null) {
			buf[0].append(BlobFunction.NEW_LINE);
			for (Object obj : this.children) {
				((XmlElement) obj).appendTo(buf, ind + 1);
			}
		}
		buf[0].append("</").append(this.tagName).append(">").append(BlobFunction.NEW_LINE);
	}

	/**
	 * Exact-name linear scan; returns null when no attribute was ever added.
	 */
	XmlAttribute findAttribute(String name) {
		if (this.attributes != null) {
			for (Object obj : this.attributes) {
				XmlAttribute a = (XmlAttribute) obj;
				if (StringFormatter.areEqual(a.getName(), name)) {
					return a;
				}
			}
		}
		return null;
	}
}
