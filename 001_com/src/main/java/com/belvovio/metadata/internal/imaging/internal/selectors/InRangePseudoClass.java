package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/// <summary>
/// :in-range pseudo-class selector.
/// </summary>
class InRangePseudoClass extends PseudoClassSelector2 // : PseudoClassSelector2
{
    public InRangePseudoClass() {
        super("in-range");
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
            // Non-form controls never match, even when they carry type="number".
            return false;
        }

        // 1. must be input:number
        if (!matchesAttribute(node, "type", "number")) {
            return false;
        }

        // 2. get value and check that it parsable
        if (!node.hasAttribute("value")) {
            // A number input with no value attribute counts as in range, while
            // OutOfRangePseudoClass returns false for it, so the two never both match.
            return true;
        }

        int value, // value.
                min, // minimum value
                max; // maximum value.

        final String valueText = node.getAttributeValue("value");
        final int[] parsedValue = {0};
        // tryParse fills slot 0 of the array. On failure that slot may hold anything, so the flag
        // decides and the value read on the next line is discarded.
        final boolean valueInvalid = !IntegerFormatter.tryParse(valueText, parsedValue);
        value = parsedValue[0];
        if (valueInvalid) {
            // An unparsable value, for example "abc" or "1.5" if only integers parse, is treated
            // as in range.
            return true; // no value - no range
        }

        // 3. get min and max values. by default min="MIN_VALUE" and max="MAX_VALUE"
        min = Integer.MIN_VALUE;

        if (node.hasAttribute("min")) {
            final String minText = node.getAttributeValue("min");
            final int[] parsedMin = {0};
            final boolean minInvalid = !IntegerFormatter.tryParse(minText, parsedMin);
            min = parsedMin[0];
            if (minInvalid) {
                // An unparsable min falls back to no lower bound instead of rejecting the node;
                // "x" becomes Integer.MIN_VALUE.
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
                // An unparsable max falls back to no upper bound, so value="5" max="y" is in
                // range.
                max = Integer.MAX_VALUE;
            }
        }

        // 4. check range
        return min <= value && value <= max;
    }
}
