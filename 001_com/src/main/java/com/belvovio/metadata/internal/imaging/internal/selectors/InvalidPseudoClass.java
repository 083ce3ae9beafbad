package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/// <summary>
/// :invalid css pseudo-class selector.
/// </summary>
class InvalidPseudoClass extends PseudoClassSelector2 // : PseudoClassSelector2
{
    public InvalidPseudoClass() {
        super("invalid");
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
            // The element name is compared with comparison mode 5, the same mode that
            // DisabledPseudoClass and matchesLanguage use.
            return false;
        }
        // 2. must have "pattern" attribute
        if (!node.hasAttribute("pattern")) {
            return false;
        }
        final String patternValue = node.getAttributeValue("pattern");
        if (StringHelper.isNullOrEmpty(patternValue)) {
            // An empty pattern gives no constraint, so the node is never :invalid.
            return false;
        }

        // 3. must have "value" attribute
        if (!node.hasAttribute("value")) {
            return false;
        }
        final String value = node.getAttributeValue("value");
        if (StringHelper.isNullOrEmpty(value)) {
            // An empty value is not tested, so it is never :invalid, while ValidPseudoClass treats
            // the same case as :valid.
            return false;
        }

        // 4. pattern must not match the value
        try {
            // The regex is compiled on every call, so the cost grows with each node tested.
            final RegexPattern regex = new RegexPattern(patternValue);
            // Only a failed match makes the node :invalid; whether match must cover the whole
            // value depends on RegexPattern.
            return !regex.match(value).isSuccess();
        } catch (RuntimeException ex) {
            // if regul exp is invalid we will not match any of elements
            return false;
        }
    }
}
