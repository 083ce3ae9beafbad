/*
 * Expands the border-right shorthand into its color, style and width longhands. applyProperty gets
 * the keyword maps of three lookup descriptors from the CascadeResolver, splits the term into
 * pieces, and sorts each piece by its type code into one or more of three candidate lists. Any
 * list still empty after the loop gets the initial token. Each list is then written to the
 * StyleDeclaration under its longhand name, with the same important flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;

public class BorderRightProperty extends ShorthandValueParser {
    @Override
    public String getName() {
        return "border-right";
    }

    @Override
    public OperatorCode getKind() {
        return OperatorCode.BorderRight;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyProperty(CascadeResolver cascadeResolver, StyleDeclaration styleDeclaration, CSSTerm term, boolean important) {
        // The casts require the descriptors for these three lookup kinds to be a
        // CssKeywordProperty, a CssKeywordProperty and a LookupProperty. Any other type raises
        // ClassCastException before any term is read.
        CssKeywordMap colorKeywords = ((CssKeywordProperty) cascadeResolver.getPropertyDescriptor(OperatorCode.BorderColorLookup)).getKeywords();
        CssKeywordMap styleKeywords = ((CssKeywordProperty) cascadeResolver.getPropertyDescriptor(OperatorCode.BorderStyleLookup)).getKeywords();
        CssKeywordMap widthKeywords = ((LookupProperty) cascadeResolver.getPropertyDescriptor(OperatorCode.BorderWidthLookup)).getKeywords();
        GenericList colorValues = new GenericList();
        GenericList styleValues = new GenericList();
        GenericList widthValues = new GenericList();
        // Terms are visited in the order splitTerms returns them, so each list keeps that relative
        // order.
        Iterator it = CssValueParser.splitTerms(term).iterator();
        try {
            // Sort each term into the color, style and width lists it may belong to.
            while (it.hasNext()) {
                CSSTerm item = (CSSTerm) it.next();
                switch (item.getType()) {
                    // Terms of type 12 or 51 go into all three lists, so one such term can fill
                    // color, style and width at once.
                    case 12:
                    case 51:
                        colorValues.addItem(item);
                        styleValues.addItem(item);
                        widthValues.addItem(item);
                        continue;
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
                        widthValues.addItem(item);
                        continue;
                    case 27:
                    case 50:
                        colorValues.addItem(item);
                        continue;
                    // The text of a type-35 term is passed through StringHelper.concatCulture and
                    // looked up in every map. A keyword found in two maps goes into both lists,
                    // and one found in none is dropped.
                    case 35:
                        String keyword = StringHelper.concatCulture(item.getText());
                        if (colorKeywords.get(keyword) != null) {
                            colorValues.addItem(item);
                        }
                        if (styleKeywords.get(keyword) != null) {
                            styleValues.addItem(item);
                        }
                        if (widthKeywords.get(keyword) != null) {
                            widthValues.addItem(item);
                        }
                        continue;
                    // Terms of any other type are skipped without an error.
                    default:
                        continue;
                }
            }
        } finally {
            // This runs even when a cast or lookup throws, so a Disposable iterator is always
            // released.
            if (ValueConverter.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // An empty list means no term matched that longhand. For example, a lone type-27 term
        // fills only colorValues, so style and width fall back to getInitialToken().
        if (colorValues.size() == 0) {
            colorValues.addItem(getInitialToken());
        }
        if (styleValues.size() == 0) {
            styleValues.addItem(getInitialToken());
        }
        if (widthValues.size() == 0) {
            widthValues.addItem(getInitialToken());
        }
        setValueList(styleDeclaration, "border-right-color", colorValues, important);
        setValueList(styleDeclaration, "border-right-style", styleValues, important);
        setValueList(styleDeclaration, "border-right-width", widthValues, important);
    }
}
