/*
 * Pseudo-class :enabled, which only ever matches one of the ten form element names. Among those, a
 * node matches unless its disabled attribute compares equal to the text "disabled".
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class EnabledSelector extends PseudoClassSelector2 {
    public EnabledSelector() {
        super("enabled");
    }

    @Override
    public boolean matches(final ContainerNode node, final String pseudoElementName) {
        if (!HtmlElements.FormElements.isFormElement(node.getName())) {
            return false;
        }

        // A missing attribute means enabled; for example, an input element with no disabled
        // attribute matches, while a div never does.
        if (!node.hasAttribute("disabled")) {
            return true;
        }

        return !StringHelper.equalsWithComparisonNullSafe("disabled", node.getAttribute("disabled"), (short) 5);
    }
}
