/*
 * Expands the border-top shorthand into border-top-color, border-top-style and border-top-width.
 * Each term is sorted by its term type into one or more of three lists, and keyword terms are
 * matched against the keyword maps of the registered longhand descriptors. Any list left empty
 * receives the initial token. Each list is then written with setValueList, so all three longhands
 * are set even when the shorthand names only one of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;

import java.util.Iterator;

/**
 * Implementation of the `border-top` property.
 */
public class BorderTop extends ShorthandValueParser {
    @Override
    public String getName() {
        return "border-top";
    }

    @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.BORDER_TOP;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public void applyProperty(CascadeResolver evaluator, StyleDeclaration style, CSSTerm values, boolean important) {
        // The keyword maps come from the resolver's descriptors for the three longhands, so the
        // casts need the color and style descriptors to be CssKeywordProperty and the width
        // descriptor to be a LookupProperty.
        CssKeywordMap<CSSValue> color = ((CssKeywordProperty) evaluator.getPropertyDescriptor(OperatorCode.BORDER_TOP_COLOR)).getKeywords();
        CssKeywordMap<CSSValue> prop1 = ((CssKeywordProperty) evaluator.getPropertyDescriptor(OperatorCode.BORDER_TOP_STYLE)).getKeywords();
        CssKeywordMap<CSSValue> prop2 = ((LookupProperty) evaluator.getPropertyDescriptor(OperatorCode.BORDER_TOP_WIDTH)).getKeywords();

        // A term may land in several lists or in none; each list goes unchanged to setValueList.
        GenericList<CSSTerm> top_Color = new GenericList<CSSTerm>();
        GenericList<CSSTerm> top_Style = new GenericList<CSSTerm>();
        GenericList<CSSTerm> top_Width = new GenericList<CSSTerm>();

        // Sort each term into the color, style and width lists by its term type.
        Iterator iterator = CssValueParser.toTermList(values).iterator();
        try {
            while (iterator.hasNext()) {
                CSSTerm item = (CSSTerm) iterator.next();
                switch (item.getType()) {
                    // Terms of type 12 or 51 are given to all three longhands.
                    case 12:
                    case 51:
                        top_Color.addItem(item);
                        top_Style.addItem(item);
                        top_Width.addItem(item);
                        break;

                    // Types 13 through 23 are routed to the width only.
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
                        top_Width.addItem(item);
                        break;

                    // Types 27 and 50 are routed to the color only.
                    case 27:
                    case 50:
                        top_Color.addItem(item);
                        break;

                    case 35: {
                        // The lookup key is the term text as returned by concatCulture; a keyword
                        // found in several maps is added to each matching list.
                        String s = StringHelper.concatCulture(item.getText());

                        if (color.lookup(s) != null)
                            top_Color.addItem(item);
                        if (prop1.lookup(s) != null)
                            top_Style.addItem(item);
                        if (prop2.lookup(s) != null)
                            top_Width.addItem(item);
                        break;
                    }

                    // Terms of any other type are dropped, so they set no longhand and raise no
                    // error here.
                    default:
                        break;
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Example: a shorthand with a single width term leaves the color and style lists empty, so
        // both longhands are still set, to the initial token.
        if (top_Color.size() == 0)
            top_Color.addItem(getInitialToken());

        if (top_Style.size() == 0)
            top_Style.addItem(getInitialToken());

        if (top_Width.size() == 0)
            top_Width.addItem(getInitialToken());

        setValueList(style, "border-top-color", top_Color, important);
        setValueList(style, "border-top-style", top_Style, important);
        setValueList(style, "border-top-width", top_Width, important);
    }
}
