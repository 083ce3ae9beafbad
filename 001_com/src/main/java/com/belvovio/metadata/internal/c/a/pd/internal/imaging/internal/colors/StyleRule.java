/*
 * Extends XfTriggerFunction with a parent rule and a nested rule list. It adds a named long lookup
 * that takes an int default, plus an int setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface StyleRule extends XfTriggerFunction {
    ParentRule getParentRule();

    CssRuleList getRules();

    long getValue(String name, int defaultValue);

    void setValue(int value);
}
