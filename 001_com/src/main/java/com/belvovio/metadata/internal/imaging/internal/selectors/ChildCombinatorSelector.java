/*
 * Matches an element accepted by the second selector whose direct parent is an element accepted by
 * the first selector, rendering as "first > second". Only one level up is examined, unlike the
 * descendant combinator.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class ChildCombinatorSelector extends BinarySelector {

    public ChildCombinatorSelector(Selectable first, Selectable second) {
        super(first, second);
    }

    @Override
    public int getPriority() {
        return 11;
    }

    @Override
    public String getSelectorText() {
        return StringHelper.concatAll(new String[] {
                getFirst().getSelectorText(),
                " > ",
                getSecond().getSelectorText() });
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        ContainerNode parentElement = ValueConverter.tryCast(element.getParent(), ContainerNode.class);
        // If the parent comes back null or is not of node type 1, which is an element, the match
        // ends.
        if ((parentElement == null) || (parentElement.getNodeType() != 1)) {
            return false;
        }
        // The parent is tested without a pseudo-element, because that belongs only to the subject
        // element.
        return getFirst().matches(parentElement, null) && getSecond().matches(element, pseudoElement);
    }
}
