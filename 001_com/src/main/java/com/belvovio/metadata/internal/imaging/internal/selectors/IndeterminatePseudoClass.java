package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/// <summary>
/// :indeterminate pseudo-class css selector.
/// </summary>
class IndeterminatePseudoClass extends PseudoClassSelector2 // : PseudoClassSelector2
{
    public IndeterminatePseudoClass() {
        super("indeterminate");
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        // 0. CUSTOM: first must be form control element
        if (!isFormControl(node)) {
            return false;
        }

        // 1. must have transient attribute
        if (!node.hasAttribute("indeterminate")) {
            // The attribute must be present; its value alone decides the match.
            return false;
        }

        // 2. value must be true or 1
        final String value = StringHelper.toLowerInvariant(node.getAttributeValue("indeterminate"));
        // Only "true" or "1" match, in any letter case, since the value is lowercased first; "yes"
        // or "false" do not.
        return StringHelper.equalsNullSafe(value, "true") || StringHelper.equalsNullSafe(value, "1");
    }
}
