/*
 * Holds one run of text together with its own character style and paragraph format. Both
 * constructors with arguments fill the run's style and format objects in place from either a style
 * and format pair or another run, then pass the text through setText. setText permits at most one
 * carriage return, and only as the final character, so a run can end a paragraph but cannot span
 * two.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textlayout.Formatting;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textlayout.ParagraphFormat;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textlayout.Style;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textlayout.TextRun;

public class TextRunItem implements TextRun
{

    private String text = StringHelper.empty;

    private ParagraphFormat paragraphFormat = new ParagraphFormat();

    /**
     * Style and paragraph format objects are created per run and filled through applyStyle and
     * copyFrom rather than being replaced by the caller's objects.
     */
    private FontSettings style = new FontSettings();


    public TextRunItem()
    {
    }


    /**
     * Both arguments are checked for null before anything is copied; the text is set last, so a
     * rejected string throws after the style and format have been filled.
     */
    public TextRunItem(String s, Style style,
                       Formatting paragraph)
    {
        if (style == null)
        {
            throw new ArgumentNullException("style");
        }

        if (paragraph == null)
        {
            throw new ArgumentNullException("paragraph");
        }

        getStyle().applyStyle(style);
        getParagraphFormat().copyFrom(paragraph);
        setText(s);
    }


    /**
     * Copies the prototype's paragraph format and style into this run, then applies the new text
     * through the same checks as setText.
     */
    public TextRunItem(TextRun prototype, String s)
    {
        if (prototype == null)
        {
            throw new ArgumentNullException("prototype");
        }

        getParagraphFormat().copyFrom(prototype.getParagraphFormat());
        getStyle().applyStyle(prototype.getStyle());
        setText(s);
    }


    @Override
    public final String getText()
    {
        return text;
    }


    @Override
    public final void setText(String text)
    {
        // Rejects a carriage return anywhere except the end, so "ab\r" passes and "a\rb" throws
        // here.
        if (StringHelper.contains(text, "\r") && !StringHelper.endsWith(text, "\r"))
        {
            throw new ArgumentException2("Line break '\\r' character can be only in the end of text");
        }

        // Catches strings that still hold more than one carriage return after the first check,
        // when splitting on '\r' yields more than two parts.
        if (StringHelper.split(text, '\r').length > 2)
        {
            throw new ArgumentException2("Line break '\\r' character can be only once.");
        }

        this.text = text;
    }


    @Override
    public final Style getStyle()
    {
        return style;
    }


    @Override
    public final Formatting getParagraphFormat()
    {
        return paragraphFormat;
    }
}
