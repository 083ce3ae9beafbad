package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/// <summary>
/// Namespace css selector (ns|*).
/// </summary>
class NamespaceSelector extends NamespacedSelectorBase // : NamespacedSelectorBase
{
    /**
     * A null namespace means no namespace constraint, so matches accepts every node and toString
     * prints a bare "*".
     */
    public NamespaceSelector(String namespace) {
        super(namespace, null);
    }

    /// <summary>
    /// Gets the priority of the selector
    /// </summary>
    /// <value>Selector priority.</value>
    @Override
    public int getPriority() {
        // This fixed priority of 1 is higher than the 0 that CompoundSelector returns.
        return 1;
    }

    /// <summary>
    /// Gets string representation of the selector
    /// </summary>
    /// <returns>String representation of the selector</returns>
    @Override
    public String toString() {
        // An empty namespace prints as "|*", which stands for elements with no namespace, unlike
        // null, which prints as "*".
        if (getNamespace() != null) {
            return StringHelper.format("{0}|*", getNamespace());
        }
        return "*";
    }

    /// <summary>
    /// Gets the specificity.
    /// </summary>
    /// <returns>The specificity value.</returns>
    @Override
    public int getSpecificity() {
        // A namespace-only selector adds nothing to specificity, so in a compound the sum comes
        // from the other part alone.
        return 0;
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        if (getNamespace() != null) {
            // The empty namespace is checked before "*" and before the prefix lookup, so an empty
            // prefix is never resolved as a declared prefix.
            if (getNamespace().length() == 0) {
                // "only elements not associated with a namespace match this component"
                return StringHelper.isNullOrEmpty(node.getNamespaceUri());
            }
            if ("*".equals(getNamespace())) {
                // "Element name doesn’t matter, since there is no namespace constraint."
                return true;
            }

            // The prefix can be resolved only once the selector has an owner rule with a root; if
            // either is missing, the selector does not match.
            if (getOwner() != null && getOwner().getRoot() != null) {
                final String uri = getOwner().getRoot().getNamespaces().findNamespaceUri(getNamespace());
                if (uri != null) {
                    // The resolved URI must equal the node's namespace URI exactly, and a node
                    // with no namespace does not match a declared prefix.
                    return StringHelper.equalsNullSafe(uri, node.getNamespaceUri());
                }
            }
            // non-existing namespace, thus selector doesn't match
            return false;
        }

        // no namespace => all namespace
        return true;
    }
}
