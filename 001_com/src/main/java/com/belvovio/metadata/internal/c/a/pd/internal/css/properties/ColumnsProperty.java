/*
 * Expands the columns shorthand into column-width and column-count declarations on a
 * StyleDeclaration, passing the important flag through unchanged. A single term goes entirely to
 * column-width. Otherwise the term chain is split with CssValueParser.splitTerms and the first two
 * pieces are assigned in order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;

public class ColumnsProperty extends ShorthandValueParser {
    @Override
    public String getName() {
        return "columns";
    }

    @Override
    public OperatorCode getId() {
        return OperatorCode.Columns;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyProperty(CascadeResolver resolver, StyleDeclaration style, CSSTerm arg, boolean important) {
        // Without a following term there is nothing to split, so the whole chain is the width; for
        // example, "columns: 12em" sets only column-width.
        if (arg.getNext() == null) {
            setValue(style, "column-width", arg, important);
        }
        else {
            IGenericList<CSSTerm> arguments = CssValueParser.splitTerms(arg);

            // Position decides the target: for "columns: 12em 3" the first piece becomes the width
            // and the second the count.
            setValue(style, "column-width", arguments.get_Item(0), important);
            setValue(style, "column-count", arguments.get_Item(1), important);
        }
    }
}
