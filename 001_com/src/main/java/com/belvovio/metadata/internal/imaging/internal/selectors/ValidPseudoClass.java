package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/// <summary>
/// :valid css pseudo-class selector.
/// </summary>
class ValidPseudoClass extends PseudoClassSelector2 // : PseudoClassSelector2
{
    public ValidPseudoClass() {
        super("valid");
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        // 1. local name must be "input"
        if (!StringHelper.equalsWithComparisonNullSafe("input", node.getLocalName(), (short) 5)) {
            // The element name is compared with comparison mode 5, as in InvalidPseudoClass.
            return false;
        }
        // 2. must have "pattern" attribute
        if (!node.hasAttribute("pattern")) {
            return false;
        }
        final String patternValue = node.getAttributeValue("pattern");
        if (StringHelper.isNullOrEmpty(patternValue)) {
            return false;
        }

        // 3. must have "value" attribute
        if (!node.hasAttribute("value")) {
            // A missing value counts as valid, the mirror of :invalid, so an empty input is never
            // both.
            return true;
        }
        final String value = node.getAttributeValue("value");
        if (StringHelper.isNullOrEmpty(value)) {
            // An empty value also counts as valid.
            return true;
        }

        // 4. pattern must match the value
        try {
            final RegexPattern regex = new RegexPattern(patternValue);
            // A pattern that fails to compile makes the node neither :valid nor :invalid.
            return regex.match(value).isSuccess();
        } catch (RuntimeException ex) {
            // if regul exp is invalid we will not match any of elements
            return false;
        }
    }
}
