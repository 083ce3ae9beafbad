/*
 * Indexed, growable collection of style rules that can also be enumerated as CssRule items.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;

public interface StyleRuleCollection extends Enumerable<CssRule> {
	long size();

	StyleRule get(int index);

	void set(int index, StyleRule value);

	void add(StyleRule item);
}
