/*
 * Pairs a name pattern with an owner and an optional filter formula. The fields have no setters;
 * withOwner and withFilter return new entries instead of changing this one. Static helpers
 * classify a switch token as a special token or the wildcard.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.StringUtils;

class SwitchEntry
{
	private String pattern;
	private SwitchOwner owner;
	private Formula filter;
	private static final NameTable escapeMatcher = new NameTable("\\#", "\\@");

	SwitchEntry(SwitchOwner owner, String key, Formula filter)
	{
		this.owner = owner;
		this.pattern = key;
		this.filter = filter;
	}

	final String getPattern()
	{
		return this.pattern;
	}

	final SwitchOwner getOwner()
	{
		return this.owner;
	}

	final Formula getFilter()
	{
		return this.filter;
	}

	final boolean hasFilter()
	{
		if (this.filter != null)
		{
			return true;
		}

		return false;
	}

	final boolean matchesName(String key)
	{
		return StringUtils.wildcardEquals(this.pattern, key);
	}

	final String getFilterName()
	{
		return this.hasFilter() ? this.filter.getFormattedText(true) : null;
	}

	/**
	 * True only when the escape table reports index 0 or 1; any other index gives false.
	 */
	static boolean isSpecialToken(String text)
	{
		switch (escapeMatcher.findMatchIndex(text))
		{
			case 1:
			case 0:
			{
				return true;
			}
			default:
			{
				return false;
			}
		}

	}

	/**
	 * An exact, case-sensitive comparison against a backslash followed by an asterisk; null gives
	 * false.
	 */
	static boolean isWildcard(String text)
	{
		return "\\*".equals(text);
	}

	static boolean isWildcardOrSpecial(String key)
	{
		if (SwitchEntry.isSpecialToken(key) || SwitchEntry.isWildcard(key))
		{
			return true;
		}

		return false;
	}

	final SwitchEntry withOwner(SwitchOwner value)
	{
		return new SwitchEntry(value, this.pattern, this.filter);
	}

	final SwitchEntry withFilter(Formula value)
	{
		return new SwitchEntry(this.owner, this.pattern, value);
	}
}
