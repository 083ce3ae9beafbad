/*
 * Models a parsed markup tag whose text value and attribute list are built up one character at a
 * time. The value is lower-cased as it is appended, and it is later parsed on demand into a cached
 * Selector that matches uses. Attributes are added with startAttribute, which creates an empty one
 * to be filled through the append methods, or with addAttribute, which fills it at once. Both make
 * the new attribute current so the append methods write into it, and removeDuplicateAttributes can
 * then prune repeats, keeping the first.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.core.engine.markup.internal.errors.ErrorHandler;
import com.belvovio.metadata.internal.core.engine.markup.internal.css.ParseError;
import com.belvovio.metadata.internal.core.engine.markup.internal.css.Selector;
import com.belvovio.metadata.internal.core.engine.markup.internal.css.SourceSpan;
import com.belvovio.metadata.internal.core.engine.markup.internal.matching.WildcardMatcher;
import com.belvovio.metadata.internal.core.engine.markup.ms.System.CharHelper;
import com.belvovio.metadata.internal.core.engine.markup.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.engine.markup.Collections.Generic.ItemList;

public abstract class MarkupTag extends MarkupNode {
	
	/**
	 * One name/value pair. The name is lower-cased when it is built character by character, while
	 * the two-argument constructor copies both strings unchanged.
	 */
	public static class Attribute {
		
		private ByteStringBuilder name = new ByteStringBuilder();

		private ByteStringBuilder value = new ByteStringBuilder();
		
		public Attribute() {
		}

		public Attribute(final String name, final String value) {
			this();
			this.name.append(name);
			this.value.append(value);
		}

		public final void appendNameChar(final char c) {
			this.name.append(CharHelper.isLowerCase(c) ? c : CharHelper.toLowerCase(c));
		}

		public final void appendValueChar(final char c) {
			if (this.value == null) {
				this.value = new ByteStringBuilder();
			}
			this.value.append(c);
		}
		
		public final void appendValueChars(final char[] chars) {
			if (this.value == null) {
				this.value = new ByteStringBuilder();
			}
			this.value.append(chars);
		}
		
		public final String getName() {
			return this.name.toString();
		}

		public final void setName(final String value) {
			this.name.remove(0, this.name.getLength());
			this.name.append(value);
		}
		
		public final String getValue() {
			if (this.value == null) {
				return null;
			}
			return this.value.toString();
		}
		
	}	
	
	public static class AttributeList extends ItemList<Attribute> {
		
		public final boolean hasAttribute(final String attributeName) {
			for (final Attribute attr : this) {
				if (StringHelper.sameName(attr.getName(), attributeName)) {
					return true;
				}
			}
			return false;
		}
		
		public final boolean hasAnyAttribute(final String... attrs) {
			for (final Attribute attr : this) {
				if (WildcardMatcher.matchesAny(attr.getName(), attrs)) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Returns the first match in list order, so before duplicates are removed a later
		 * attribute of the same name is never seen. Null means either no such attribute or a null
		 * value.
		 */
		public final String getAttributeValue(final String attributeName) {
			for (final Attribute attr : this) {
				if (StringHelper.sameName(attr.getName(), attributeName)) {
					return attr.getValue();
				}
			}
			return null;
		}
		
	}
	
	protected ByteStringBuilder valueBuffer = new ByteStringBuilder();
	
	private boolean escaped;
	
	private AttributeList attributes = new AttributeList();

	private Attribute currentAttribute;

	private Selector selector;
	
	protected MarkupTag(final int nodeType) {
		super(nodeType);
	}

	public final String getValue() {
		return this.valueBuffer.toString();
	}

	public final void setValue(final String value) {
		this.valueBuffer.remove(0, this.valueBuffer.getLength());
		this.valueBuffer.append(value);
	}

	public final boolean getEscaped() {
		return this.escaped;
	}

	public final void setEscaped(final boolean value) {
		this.escaped = value;
	}

	public final AttributeList getAttributes() {
		return this.attributes;
	}

	public final Selector getSelector() {
		// Parsed on the first call and cached. Later setValue or appendText calls leave the cached
		// selector unchanged, so it should first be requested only after the value is complete.
		if (this.selector == null) {
			this.selector = Selector.parse(this.getValue());
		}
		return this.selector;
	}

	public final void appendText(final char c) {
		this.valueBuffer.append(CharHelper.isLowerCase(c) ? c : CharHelper.toLowerCase(c));
	}

	public final void appendNameChar(final char c) {
		// Requires a current attribute from startAttribute or addAttribute; if neither has run,
		// the null field throws NullPointerException.
		this.currentAttribute.appendNameChar(c);
	}

	public final void appendValueChar(final char c) {
		this.currentAttribute.appendValueChar(c);
	}
	
	public final void appendValueChars(final char[] chars) {
		this.currentAttribute.appendValueChars(chars);
	}
	
	public final void removeDuplicateAttributes(final ErrorHandler onError) {
		final ItemList<String> existing = new ItemList<String>();
		// Keeps the first occurrence of each name. After removeAt the list shifts left, so i is
		// stepped back to check the item that moved into slot i. For names a, b, a, a, the two
		// trailing a entries are removed in turn, leaving a, b.
		for (int i = 0; i < this.attributes.size(); i++) {
			Attribute attribute = this.attributes.get_Item(i);
			if (existing.containsItem(attribute.getName())) {
				// Reporting is optional, but the duplicate is removed whether or not a handler is
				// given.
				if (onError != null) {
					onError.report(new ParseError((byte) 2, 
							StringHelper.format("Duplicate attribute name '{0}'", attribute.getName()), 
							"",
							null, 
							null,
							new SourceSpan(-1L, -1L, 0L, -1L, null, null)));
				}
				this.attributes.removeAt(i);
				i--;
				continue;
			}
			existing.addItem(attribute.getName());
		}
	}

	public final void startAttribute() {
		// The attribute goes into the list before it has any characters, so the append methods
		// fill the stored instance in place.
		this.currentAttribute = new Attribute();
		this.attributes.addItem(this.currentAttribute);
	}

	public final void addAttribute(final String name, final String value) {
		if (this.attributes == null) {
			this.attributes = new AttributeList();
		}
		this.currentAttribute = new Attribute(name, value);
		this.attributes.addItem(this.currentAttribute);
	}

	public final boolean matches(final Selector selector) {
		return this.getSelector().matches(selector);
	}
	
}
