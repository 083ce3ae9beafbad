/*
 * Expands the overflow shorthand into overflow-x and overflow-y declarations from one or two
 * terms. A single term is copied to both axes, and a third term is an error. The important flag is
 * passed through to both longhands.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.color.ShorthandPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.engine.core.system.collections.Generic.IndexedList;
import com.belvovio.metadata.internal.css.selectors.AbstractTerm;
import com.belvovio.metadata.internal.css.selectors.DeclarationList;
import com.belvovio.metadata.internal.css.selectors.ValueNode;

public class OverflowProperty extends ShorthandPropertyBase {
    @Override
    public String getName() {
        return "overflow";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OVERFLOW;
    }

    @Override
    public void expand(CssEnvironment environment, DeclarationList declarations, ValueNode valueNode, boolean important) {
        // unlinkAll splits the chain into a list so terms can be counted and indexed.
        IndexedList<ValueNode> terms = AbstractTerm.unlinkAll(valueNode);
        if (terms.size() > 2) {
            // The error names the first extra term, the one at index 2.
            throw unexpectedTerm(terms.get_Item(2));
        }
        // A single value applies to both axes
        if (terms.size() == 1) {
            // Reusing the same node makes overflow: hidden produce hidden for both axes.
            terms.addItem(terms.get_Item(0));
        }

        // The first term goes to x and the second to y, so hidden scroll gives x hidden and y
        // scroll.
        declarations.add("overflow-x", terms.get_Item(0), important);
        declarations.add("overflow-y", terms.get_Item(1), important);
    }
}
