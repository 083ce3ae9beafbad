/*
 * Matches an element accepted by the second selector when some ancestor element is accepted by the
 * first selector. It renders as "first second", with a single space.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;

class DescendantCombinatorSelector extends BinarySelector {

    public DescendantCombinatorSelector(Selectable first, Selectable second) {
        super(first, second);
    }

    @Override
    public String getSelectorText() {
        return StringHelper.concatAll(new String[] {
                getFirst().getSelectorText(),
                " ",
                getSecond().getSelectorText() });
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        // The subject is tested first, so a failing element returns before any ancestor walk.
        if (!getSecond().matches(element, pseudoElement)) {
            return false;
        }

        Selectable first = getFirst();

        DocumentNode parent = element.getParent();

        // The walk climbs one parent at a time. It stops at the first ancestor that is null or not
        // of node type 1, so non-element ancestors are never tested.
        while ((parent != null && parent.getNodeType() == 1)) {
            // A match anywhere up the chain is enough. Ancestors are tested without a
            // pseudo-element.
            if (first.matches((ContainerNode) parent, null)) {
                return true;
            }

            parent = parent.getParent();
        }

        return false;
    }
}
