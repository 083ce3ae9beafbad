/*
 * Contract exposing a StyleRuleCollection through a single rules method.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface RuleSource {
	StyleRuleCollection rules();
}
