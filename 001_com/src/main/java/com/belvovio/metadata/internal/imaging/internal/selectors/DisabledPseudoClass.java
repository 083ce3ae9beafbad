package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/// <summary>
/// :disabled pseudo-class selector.
/// </summary>
class DisabledPseudoClass extends PseudoClassSelector2 // : PseudoClassSelector2
{
    public DisabledPseudoClass() {
        super("disabled");
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        // 1. must be one of form elements
        final String elementName = node.getLocalName();
        // The check uses the local name only, before any attribute lookup.
        if (!PseudoClassSelector2.HtmlElements.FormElements.isFormElement(elementName)) {
            return false;
        }

        // 2. element must have "disabled" attribute
        if (!node.hasAttribute("disabled")) {
            // A form element without the attribute is not :disabled.
            return false;
        }

        // 3. value of the disabled attribute must equal to "disabled"
        final String value = node.getAttributeValue("disabled");
        // The value must be "disabled" under comparison mode 5; an empty value, as in bare
        // disabled="", does not match.
        return StringHelper.equalsWithComparisonNullSafe("disabled", value, (short) 5);
    }
}
