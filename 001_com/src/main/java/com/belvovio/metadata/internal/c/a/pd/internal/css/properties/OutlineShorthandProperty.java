/*
 * Expands the CSS outline shorthand into its outline-color, outline-style and outline-width
 * longhands. applyProperty fetches the three longhand descriptors from the cascade to borrow their
 * keyword tables, flattens the value into single terms, and sorts each term into one or more
 * candidate lists by term type and keyword membership. Each list is then passed to setValueList
 * from the ShorthandValueParser base under its longhand name with the same important flag. One
 * term can land in several lists, since the sorting does not decide which longhand finally owns
 * it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class OutlineShorthandProperty extends ShorthandValueParser
{
    @Override
    public String getName()
    {
        return "outline";
    }

    @Override
    public OperatorCode getGroup()
    {
        return OperatorCode.OUTLINE;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void applyProperty(CascadeResolver cascade, StyleDeclaration style, CSSTerm value, boolean important)
    {
        // The casts require the cascade to register these longhands with descriptors of these
        // classes; any other descriptor type throws a ClassCastException before any term is read.
        CssKeywordProperty outlineColorDescriptor = (CssKeywordProperty)cascade.getPropertyDescriptor(OperatorCode.OUTLINE_COLOR);
        CssKeywordMap outlineColorKeywords = outlineColorDescriptor.getKeywords();
        CssKeywordProperty outlineStyleDescriptor = (CssKeywordProperty)cascade.getPropertyDescriptor(OperatorCode.OUTLINE_STYLE);
        CssKeywordMap outlineStyleKeywords = outlineStyleDescriptor.getKeywords();
        LookupProperty outlineWidthDescriptor = (LookupProperty)cascade.getPropertyDescriptor(OperatorCode.OUTLINE_WIDTH);
        CssKeywordMap outlineWidthKeywords = outlineWidthDescriptor.getKeywords();

        // Candidate lists per longhand; any of them may stay empty and is still handed to
        // setValueList at the end.
        GenericList<CSSTerm> colorTerms = new GenericList();
        GenericList<CSSTerm> styleTerms = new GenericList();
        GenericList<CSSTerm> widthTerms = new GenericList();

        // Sort each term into the longhand lists it may belong to.
        Iterator<CSSTerm> iterator = CssValueParser.flatten(value).iterator();

        try
        {
            while (iterator.hasNext())
            {
                CSSTerm term = (CSSTerm)iterator.next();
                // Types 12 and 51 are offered to all three longhands, types 13 to 23 only to
                // width, type 27 only to color, and type 35 identifiers are checked against the
                // keyword tables; any other type is skipped because there is no default branch.
                switch (term.getType())
                {
                    case 12:
                    case 51:
                        colorTerms.addItem(term);
                        styleTerms.addItem(term);
                        widthTerms.addItem(term);
                        break;
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        widthTerms.addItem(term);
                        break;
                    case 27:
                        colorTerms.addItem(term);
                        break;
                    case 35:
                        String identifier = StringHelper.concatCulture(term.getStringValue());
                        // invert is accepted as a color without a lookup in the color descriptor's
                        // table.
                        if ("invert".equals(identifier))
                        {
                            colorTerms.addItem(term);
                        }

                        // The three lookups are independent, so an identifier found in several
                        // tables goes into each matching list, and an identifier found in none is
                        // dropped.
                        if (outlineColorKeywords.get(identifier) != null)
                        {
                            colorTerms.addItem(term);
                        }

                        if (outlineStyleKeywords.get(identifier) != null)
                        {
                            styleTerms.addItem(term);
                        }

                        if (outlineWidthKeywords.get(identifier) != null)
                        {
                            widthTerms.addItem(term);
                        }
                }
            }
        }
        finally
        {
            // Runs even when a cast or lookup throws inside the loop, so a Disposable iterator is
            // always released.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }

        }

        // Each candidate list is applied under its longhand name in color, style, width order, all
        // with the shorthand's important flag.
        setValueList(style, "outline-color",  colorTerms, important);
        setValueList(style, "outline-style",  styleTerms, important);
        setValueList(style, "outline-width",  widthTerms, important);
    }
}
