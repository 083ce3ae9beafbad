package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

/**
 * Two getText overloads: one without arguments and one taking an int.
 */
public interface CssTextBuffer {
    String getText();

    long getLength();

    /**
     * Gets the string value.
     */
    String getText(int defaultValue);
    /**
     * Sets the string value.
     */
    void setText(String value);

    void append(String text);
}
