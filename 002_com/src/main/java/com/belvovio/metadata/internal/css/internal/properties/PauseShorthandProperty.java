/*
 * Expands pause into pause-before and pause-after. The value chain is unlinked into a list of one
 * or two terms, a lone term is copied into the second slot, and each slot becomes one declaration.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.color.ShorthandPropertyBase;
import com.belvovio.metadata.internal.css.selectors.AbstractTerm;
import com.belvovio.metadata.internal.css.selectors.DeclarationList;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.css.html.engine.system.collections.Generic.IndexedList;

public class PauseShorthandProperty extends ShorthandPropertyBase {
    @Override
    public String getName() {
        return "pause";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.PAUSE;
    }

    @Override
    public void expandShorthand(CssEnvironment environment, DeclarationList declarations, ValueNode value, boolean important) {
        IndexedList terms = AbstractTerm.unlinkAll(value);
        // A third term is reported by passing that term itself to unexpectedValue, and nothing is
        // declared.
        if (terms.size() > 2) {
            throw unexpectedValue((ValueNode) terms.get_Item(2));
        }
        // A single value applies to both before and after.
        if (terms.size() == 1) {
            terms.addItem(terms.get_Item(0));
        }
        // With one term, both declarations receive the same node object. With "1s 2s", before gets
        // 1s and after gets 2s.
        addDeclaration(declarations, "pause-before", (ValueNode) terms.get_Item(0), important);
        addDeclaration(declarations, "pause-after", (ValueNode) terms.get_Item(1), important);
    }
}
