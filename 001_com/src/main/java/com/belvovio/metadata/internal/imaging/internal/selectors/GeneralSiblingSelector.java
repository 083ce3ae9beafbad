/*
 * Matches an element accepted by the right selector when any earlier element sibling is accepted
 * by the left selector, rendering as "left ~ right".
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;

class GeneralSiblingSelector extends BinarySelector2 {

    public GeneralSiblingSelector(Selectable left, Selectable right) {
        super(left, right);
    }

    @Override
    public int getPriority() {
        return 13;
    }

    @Override
    public String getSelectorText() {
        return StringHelper.concatAll(new String[] {
                getLeft().getSelectorText(),
                " ~ ",
                getRight().getSelectorText() });
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        if (!getRight().matches(element, pseudoElement)) {
            return false;
        }

        // Unlike the adjacent case, a failing element sibling does not end the search. The walk
        // continues until no earlier sibling remains, skipping non-element nodes, and returns
        // false only after every earlier element sibling has failed.
        DocumentNode sibling = element.getPreviousSibling();

        while (sibling != null) {
            // Siblings are tested without a pseudo-element, because that belongs to the subject.
            if (sibling.getNodeType() == 1 && getLeft().matches((ContainerNode) sibling, null)) {
                return true;
            }

            sibling = sibling.getPreviousSibling();
        }

        return false;
    }
}
