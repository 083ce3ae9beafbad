package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

/**
 * Most rule interfaces here extend this one. getParent links each rule to another ParentRule,
 * forming a chain.
 */
public interface ParentRule {
    /**
     * Gets the type of rule this is.
     */
    short getRuleType();
    /**
     * Gets the textual representation of the selector for the rule set.
     */
    String getSelectorText();
    /**
     * Sets the textual representation of the selector for the rule set.
     */
    void setSelectorText(String value);

    /**
     * Gets the style rule.
     */
    StyleRule getStyleRule();

    /**
     * Gets the parent rule.
     */
    ParentRule getParent();
}
