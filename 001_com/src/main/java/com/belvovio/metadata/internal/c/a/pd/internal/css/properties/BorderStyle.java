/*
 * Expands the border-style shorthand into the four side style longhands using the one-to-four
 * value box rule. It then sets top, right, bottom and left in that order, each with the same
 * importance flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;

/**
 * Implementation of the `border-style` property.
 */
public class BorderStyle extends ShorthandValueParser {
    @Override
    public String getName() {
        return "border-style";
    }

    @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.BORDER_STYLE;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public void applyProperty(CascadeResolver cssUtilities, StyleDeclaration style, CSSTerm values, boolean important) {
        IGenericList<CSSTerm> items = CssValueParser.toTermList(values);
        // Missing sides are copied from the given ones: one value a gives a a a a, two values a b
        // give a b a b, and three values a b c give a b c b; four values pass through unchanged.
        switch (items.size()) {
            case 1:
                items.addItem(items.get_Item(0));
                items.addItem(items.get_Item(0));
                items.addItem(items.get_Item(0));
                break;
            case 2:
                items.addItem(items.get_Item(0));
                items.addItem(items.get_Item(1));
                break;
            case 3:
                items.addItem(items.get_Item(1));
                break;
        }

        // Only an input of five or more terms has more than four entries here, and the fifth term
        // is the one reported.
        if (items.size() > 4)
            throw invalidTerm(items.get_Item(4));

        style.setProperty("border-top-style", items.get_Item(0), important);
        style.setProperty("border-right-style", items.get_Item(1), important);
        style.setProperty("border-bottom-style", items.get_Item(2), important);
        style.setProperty("border-left-style", items.get_Item(3), important);
    }
}
