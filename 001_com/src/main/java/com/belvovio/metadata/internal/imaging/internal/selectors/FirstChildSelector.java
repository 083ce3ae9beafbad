/*
 * Pseudo-class :first-child: a node matches when its parent is an element and no earlier sibling
 * is an element.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;

class FirstChildSelector extends PseudoClassSelector {
    public FirstChildSelector() {
        super("first-child");
    }

    @Override
    public boolean matches(final ContainerNode node, final String pseudoElementName) {
        // node type 1 is an element
        if (node.getParentNode() == null || node.getParentNode().getNodeType() != 1) {
            return false;
        }

        // Walks backwards from the node. Siblings of any other node type, such as a text node, are
        // skipped, so leading text does not stop an element from matching.
        for (DocumentNode sibling = node.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()) {
            if (sibling.getNodeType() == 1) {
                return false;
            }
        }

        return true;
    }
}
