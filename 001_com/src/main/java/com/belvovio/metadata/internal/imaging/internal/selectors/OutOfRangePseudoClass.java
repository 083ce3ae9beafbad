package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/// <summary>
/// :out-of-range pseudo-class selector.
/// </summary>
class OutOfRangePseudoClass extends PseudoClassSelector2 // : PseudoClassSelector2
{
    public OutOfRangePseudoClass() {
        super("out-of-range");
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

        // 1. must be input:number
        if (!matchesAttribute(node, "type", "number")) {
            return false;
        }

        // 2. get value and check that it parsable
        if (!node.hasAttribute("value")) {
            // Unlike :in-range, a missing value never counts as out of range.
            return false;
        }

        int value, // value.
                min, // minimum value
                max; // maximum value.

        final String valueText = node.getAttributeValue("value");
        final int[] parsedValue = {0};
        final boolean valueInvalid = !IntegerFormatter.tryParse(valueText, parsedValue);
        value = parsedValue[0];
        if (valueInvalid) {
            // An unparsable value is neither in range nor out of range here; InRangePseudoClass
            // counts it as in range.
            return false; // no value - no range
        }

        // 3. get min and max values. by default min="MIN_VALUE" and max="MAX_VALUE"
        min = Integer.MIN_VALUE;

        if (node.hasAttribute("min")) {
            final String minText = node.getAttributeValue("min");
            final int[] parsedMin = {0};
            final boolean minInvalid = !IntegerFormatter.tryParse(minText, parsedMin);
            min = parsedMin[0];
            if (minInvalid) {
                // An unparsable min becomes no bound, so it can never push the value out of range.
                min = Integer.MIN_VALUE;
            }
        }

        max = Integer.MAX_VALUE;
        if (node.hasAttribute("max")) {
            final String maxText = node.getAttributeValue("max");
            final int[] parsedMax = {0};
            final boolean maxInvalid = !IntegerFormatter.tryParse(maxText, parsedMax);
            max = parsedMax[0];
            if (maxInvalid) {
                // Likewise, an unparsable max becomes Integer.MAX_VALUE, which no int exceeds.
                max = Integer.MAX_VALUE;
            }
        }

        // 4. check range
        return value < min || max < value;
    }
}
