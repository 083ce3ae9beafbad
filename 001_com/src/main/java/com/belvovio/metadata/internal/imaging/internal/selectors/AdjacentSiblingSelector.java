/*
 * Matches an element when the right-hand selector accepts it and its nearest preceding element
 * sibling is accepted by the left-hand selector. Text and other non-element nodes between the two
 * are stepped over. Only the first element found while walking backwards is ever tested.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;

class AdjacentSiblingSelector extends BinarySelector2 {
    public AdjacentSiblingSelector(Selectable left, Selectable right) {
        super(left, right);
    }

    @Override
    public int getPriority() {
        return 12;
    }

    @Override
    public String getSelectorText() {
        return StringHelper.concatAll(new String[] {
                getLeft().getSelectorText(),
                " + ",
                getRight().getSelectorText() });
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        // The right side is the subject, so it is tested first and receives the pseudo-element. A
        // failing subject returns before any sibling walk.
        if (!getRight().matches(element, pseudoElement)) {
            return false;
        }

        DocumentNode sibling = element.getPreviousSibling();

        while (sibling != null) {
            if (sibling.getNodeType() == 1) {
                // Only the first element sibling decides. The left side is tested without a
                // pseudo-element, and a failure here ends the search instead of moving further
                // back.
                return getLeft().matches((ContainerNode) sibling, null);
            }

            sibling = sibling.getPreviousSibling();
        }
        return false;
    }
}
