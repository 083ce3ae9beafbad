/*
 * Holds the parts of a counter-style rule as separate strings plus a glyph list, and rebuilds its
 * CSS text from them on every getCssText call. The text cannot be assigned back, so the parts are
 * filled in through the setters and through the list returned by getGlyphs.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssCounterStyleRule;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssRuleBase;
import com.belvovio.metadata.internal.c.a.s.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class CounterStyleRule extends StyleNode implements CssCounterStyleRule {
	private String name;
	private String system;
	private String prefix;
	private String suffix;
	private String fallback;
	private ItemList<String> glyphs = new ItemList<String>();

	public CounterStyleRule(StyleContext context, CssRuleBase ruleBase) {
		super(context, ruleBase, (short) 11);
	}

	@Override
	public String getCssText() {
		ByteStringBuilder builder = new ByteStringBuilder();
		// Output follows a fixed order (name, type, glyphs, prefix, suffix, fallback), and each
		// optional part is written only when it is non-empty. For name "roman", system "additive"
		// and glyphs a and b, the result is "@counter-style roman { type: additive; glyphs: 'a'
		// 'b';}". The system value is written under the label type.
		builder.appendFormat("{0} {1} {{", "@counter-style", getName());
		if (!StringHelper.isNullOrEmpty(getSystem())) {
			builder.appendFormat(" type: {0};", getSystem());
		}
		if (getGlyphs().size() != 0) {
			builder.appendFormat(" glyphs: {0};", getGlyphsText());
		}
		if (!StringHelper.isNullOrEmpty(getPrefix())) {
			builder.appendFormat(" prefix: {0};", getPrefix());
		}
		if (!StringHelper.isNullOrEmpty(getSuffix())) {
			builder.appendFormat(" suffix: {0};", getSuffix());
		}
		if (!StringHelper.isNullOrEmpty(getFallback())) {
			builder.appendFormat(" fallback: {0};", getFallback());
		}
		builder.append("}");
		return builder.toString();
	}

	@Override
	public void setCssText(String value) {
		throw new NotSupportedException();
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getSystem() {
		return this.system;
	}

	public final void setSystem(String system) {
		this.system = system;
	}

	public final String getGlyphsText() {
		if (this.glyphs.size() == 0) {
			return StringHelper.empty;
		}
		ByteStringBuilder builder = new ByteStringBuilder();
		Enumerator enumerator = this.glyphs.getEnumerator();
		// hasNext is called before the first next as well, and its result is left unchecked
		// because the size test above already guarantees one item. Each later glyph gets a leading
		// space, so ["*", "+"] yields "'*' '+'".
		enumerator.hasNext();
		builder.appendFormat("'{0}'", enumerator.next());
		while (enumerator.hasNext()) {
			builder.appendFormat(" '{0}'", enumerator.next());
		}
		return builder.toString();
	}

	public final String getPrefix() {
		return this.prefix;
	}

	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public final String getSuffix() {
		return this.suffix;
	}

	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public final String getFallback() {
		return this.fallback;
	}

	public final void setFallback(String fallback) {
		this.fallback = fallback;
	}

	/**
	 * Returns the list field itself, so glyphs added through it show up in later getCssText
	 * output.
	 */
	public final ItemList<String> getGlyphs() {
		return this.glyphs;
	}
}
