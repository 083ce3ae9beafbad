package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

/**
 * A ParentRule whose identifying name can be both read and replaced.
 */
public interface CssIdentifiedRule extends ParentRule {
    /**
     * Gets or sets the identifying name.
     */
    String getIdentifier();

    void setIdentifier(String value);
}
