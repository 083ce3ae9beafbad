/*
 * Represents an import rule holding a URL, an associated style sheet and a rule collection. Its
 * CSS text is rebuilt from the URL and cannot be assigned.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssRuleBase;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssRuleCollection;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.RowGrid;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.StyleSheet;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ImportRule extends StyleNode implements RowGrid {
	private String url;
	private StyleSheet media;
	private EntryCollection rules = new EntryCollection();

	public ImportRule(StyleContext context, CssRuleBase ruleBase) {
		super(context, ruleBase, (short) 3);
	}

	@Override
	public String getCssText() {
		// For url "base.css" the text is "@import url(base.css);", with no quotes added around the
		// URL.
		return StringHelper.format("@import url({0});", getUrl());
	}

	@Override
	public void setCssText(String value) {
		throw new NotSupportedException();
	}

	@Override
	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * getCssRules and getRules hand out the same collection, created empty with the rule, so rules
	 * added through one appear in the other.
	 */
	@Override
	public final CssRuleCollection getCssRules() {
		return this.rules;
	}

	public final EntryCollection getRules() {
		return this.rules;
	}

	/**
	 * Returns the style sheet stored by setMedia; it stays null until that is called.
	 */
	@Override
	public final StyleSheet getStyleSheet() {
		return this.media;
	}

	public final void setMedia(StyleSheet media) {
		this.media = media;
	}
}
