package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;

/// <summary>
/// :last-child element.
/// </summary>
class LastChildPseudoClass extends PseudoClassSelector // : PseudoClassSelector
{
    public LastChildPseudoClass() {
        super(LAST_CHILD);
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        // Node type 1 is the element type tested here; the parent must be one, so a child of the
        // document node or a detached node never matches.
        if (node.getParentNode() != null && node.getParentNode().getNodeType() == 1) {
            // retrieve all siblings after specified current element
            // if some of them are elements (any type of element) then the element is not "last"
            DocumentNode sibling = node.getNextSibling();
            while (sibling != null) {
                // Text, comment and other non-element siblings after the node are skipped and do
                // not stop the match.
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
