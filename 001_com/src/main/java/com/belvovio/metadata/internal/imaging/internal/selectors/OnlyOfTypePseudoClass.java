package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;

/// <summary>
/// :only-of-type element.
/// </summary>
class OnlyOfTypePseudoClass extends PseudoClassSelector // : PseudoClassSelector
{
    public OnlyOfTypePseudoClass() {
        super(PseudoClassSelector.ONLY_OF_TYPE);
    }
    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>

    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        // The parent must be an element; otherwise there is no match.
        if (node.getParentNode() != null && node.getParentNode().getNodeType() == 1) {
            // retrieve all siblings after and before specified current element
            // if some of them have the same name as the node then the current element is not the "only" with that name.
            DocumentNode sibling = node.getPreviousSibling();
            while (sibling != null) {
                if (sibling.getNodeType() == 1 &&
                        StringHelper.equalsNullSafe(((ContainerNode) sibling).getLocalName(), node.getLocalName())) {
                    return false;
                }
                sibling = sibling.getPreviousSibling();
            }

            // After the preceding siblings pass, the following siblings are checked the same way.
            sibling = node.getNextSibling();
            while (sibling != null) {
                if (sibling.getNodeType() == 1 &&
                        StringHelper.equalsNullSafe(((ContainerNode) sibling).getLocalName(), node.getLocalName())) {
                    return false;
                }
                sibling = sibling.getNextSibling();
            }

            // The node matches when no element sibling on either side shares its local name.
            return true;
        }

        // wrong parent node type => no match
        return false;
    }
}
