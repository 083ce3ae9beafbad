/*
 * Expands the rest shorthand into the rest-before and rest-after longhands, adding both to the
 * declaration list with the caller's important flag. With a single value node, that node is reused
 * for both sides. With more than one, the chain is turned into a list, and the first two items go
 * to before and after, in that order.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.color.ShorthandPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.IndexedList;
import com.belvovio.metadata.internal.css.selectors.AbstractTerm;
import com.belvovio.metadata.internal.css.selectors.DeclarationList;
import com.belvovio.metadata.internal.css.selectors.ValueNode;

public class RestProperty extends ShorthandPropertyBase {

    @Override
    public String getName() {
        return "rest";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.REST;
    }

    @Override
    public void expand(CssEnvironment env, DeclarationList declarations, ValueNode node, boolean important) {

        // A non-null next node means there are at least two values, so indexes 0 and 1 below both
        // exist.
        if (node.getNext() != null) {

            // Turns the linked chain into an indexed list so that each side's node can be picked
            // by its position.
            IndexedList list = AbstractTerm.unlinkAll(node);

            addLonghand(declarations, "rest-before", (ValueNode) list.get_Item(0), important);
            addLonghand(declarations, "rest-after", (ValueNode) list.get_Item(1), important);

        } else {
            // a single value applies to both sides
            addLonghand(declarations, "rest-before", node, important);
            addLonghand(declarations, "rest-after", node, important);
        }
    }
}
