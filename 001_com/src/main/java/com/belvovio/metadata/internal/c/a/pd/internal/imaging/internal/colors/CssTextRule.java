package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

/**
 * Text, buffer and inner style rule are all read-only here.
 */
public interface CssTextRule extends ParentRule {
    /**
     * Gets the text.
     */
    String getText();

    /**
     * Gets the text buffer.
     */
    CssTextBuffer getBuffer();

    /**
     * Gets the inner style rule.
     */
    StyleRule getInnerStyleRule();
}
