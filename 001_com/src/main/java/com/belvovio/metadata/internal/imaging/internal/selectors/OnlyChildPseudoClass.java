package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;

/// <summary>
/// :only-child element.
/// </summary>
class OnlyChildPseudoClass extends PseudoClassSelector // : PseudoClassSelector
{
    public OnlyChildPseudoClass() {
        super(ONLY_CHILD);
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        // The parent must be an element node; the check runs before any sibling is walked.
        if (node.getParentNode() != null && node.getParentNode().getNodeType() == 1) {
            // retrieve all siblings after and before specified current element
            // if some of them are elements (any type of element) then the element is not "only"
            DocumentNode sibling = node.getPreviousSibling();
            while (sibling != null) {
                // Any element sibling on either side, whatever its name, ends the match.
                if (sibling.getNodeType() == 1) {
                    return false;
                }
                sibling = sibling.getPreviousSibling();
            }

            // The walk restarts from the node itself and goes forward, after all earlier siblings
            // have been checked.
            sibling = node.getNextSibling();
            while (sibling != null) {
                if (sibling.getNodeType() == 1) {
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
