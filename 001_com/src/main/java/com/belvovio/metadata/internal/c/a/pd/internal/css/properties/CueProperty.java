/*
 * Expands the cue shorthand into cue-before and cue-after on the style declaration. The term chain
 * is split into pieces with CssValueParser.splitTerms, and at most two pieces are allowed. A
 * single piece is used for both sides.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;

public class CueProperty extends ShorthandValueParser {
    @Override
    public String getName() {
        return "cue";
    }

    @Override
    public OperatorCode getId() {
        return OperatorCode.Cue;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }
    @Override
    public void applyProperty(CascadeResolver resolver, StyleDeclaration style, CSSTerm arg, boolean important) {
        IGenericList<CSSTerm> arguments = CssValueParser.splitTerms(arg);

        // A third piece makes the declaration invalid, and the error names that piece.
        if (arguments.size() > 2) {
            throw CSSErrorFactory.invalidValue(arguments.get_Item(2).toString());
        }
        
        // A single value is duplicated so both longhands receive it. For example, "cue:
        // url(a.wav)" sets cue-before and cue-after to the same term. With two pieces, the first
        // goes to cue-before and the second to cue-after.
        if (arguments.size() == 1) {
            arguments.addItem(arguments.get_Item(0));
        }

        style.setProperty("cue-before", arguments.get_Item(0), important);
        style.setProperty("cue-after", arguments.get_Item(1), important);
    }
}
