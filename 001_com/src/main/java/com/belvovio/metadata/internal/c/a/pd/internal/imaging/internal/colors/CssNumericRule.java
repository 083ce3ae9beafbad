package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssNumericRule extends ParentRule {
    /**
     * Gets the buffer.
     */
    CssTextBuffer getBuffer();

    /**
     * Gets the contained rules.
     */
    CssRuleList getRules();

    /**
     * Reads are keyed by name, while setNumber takes only the value.
     */
    long getNumber(String name, long defaultValue);

    void setNumber(long value);
}
