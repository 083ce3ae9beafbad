/*
 * Pairs a piece of text with its style and, in the three-argument constructor, with the result of
 * info.copy(). With the two-argument constructor the extra cursor stays null, and hasStyle reports
 * whether a style was given.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.document.styles.internal.StringUtils;

final class TextRun
{
    private String text;
    private AttributeSink style;
    private StateCursor extra;

    TextRun(String text, AttributeSink style)
    {
        this.text = text;
        this.style = style;
    }

    TextRun(String text, AttributeSink style, StateCursor info)
    {
        this(text, style);
        this.extra = info.copy();
    }

    final String getText()
    {
        return this.text;
    }

    final boolean hasText()
    {
        return StringUtils.hasChars(this.text);
    }

    final AttributeSink getStyle()
    {
        return this.style;
    }

    final boolean hasStyle()
    {
        return this.style != null;
    }

    final StateCursor getExtra()
    {
        return this.extra;
    }
}
