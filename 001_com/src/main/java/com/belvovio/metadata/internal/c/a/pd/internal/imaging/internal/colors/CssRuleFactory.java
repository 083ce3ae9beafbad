/*
 * Declares one method that builds a StyleRule from a name string and a value string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssRuleFactory {
    StyleRule createRule(String name, String value);
}
