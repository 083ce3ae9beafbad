package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;

/// <summary>
/// :last-of-type element.
/// </summary>
class LastOfTypePseudoClass extends PseudoClassSelector // : PseudoClassSelector
{
    public LastOfTypePseudoClass() {
        super(LAST_OF_TYPE);
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        // As with :last-child, the node is ruled out unless its parent node is an element.
        if (node.getParentNode() != null && node.getParentNode().getNodeType() == 1) {
            // retrieve all siblings after specified current element
            // if some of them have the same name as the node then the current element is not the last element with that name.
            DocumentNode sibling = node.getNextSibling();
            while (sibling != null) {
                if (sibling.getNodeType() == 1 &&
                        StringHelper.equalsNullSafe(((ContainerNode) sibling).getLocalName(), node.getLocalName())) {
                    return false;
                }
                sibling = sibling.getNextSibling();
            }
            return true;
        }

        // wrong parent node type => no match
        return false;
    }
}
