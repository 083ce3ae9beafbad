/*
 * Turns selected AF point values into text using a fixed table of six labelled codes. wrapInArray
 * puts a Long, Integer, Double or String scalar into a one-element array of the same kind, and
 * getInterpretedValueType reports the element type for each of those array types.
 * unwrapArrayElement reads the first int of an element and, when it is not zero, joins the labels
 * whose indexes match the '1' characters of a bit string built from that int. getOutputValueRange
 * passes a list from the table through SeriesCollection2 as read-only.
 */
package com.belvovio.metadata.core;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * Interprets selected AF point values.
 */
class AfPointInterpreter extends ArrayValueInterpreter implements IEnumValueInterpreter {
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> afPointNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
    static
    {
        afPointNames.addItem(0, "Single-point AF");
        afPointNames.addItem(1, "Auto");
        afPointNames.addItem(2, "Zone AF");
        afPointNames.addItem(3, "AF Point Expansion (4 point)");
        afPointNames.addItem(4, "Spot AF");
        afPointNames.addItem(5, "AF Point Expansion (8 point)");
    }

    /**
     * A null property value, or an array type not listed here, gives Empty.
     */
    @Override
    public MetadataPropertyType getInterpretedValueType() {
        if (getPropertyValue() != null) {
            switch (getPropertyValue().getType()) {
                case LongArray:
                    return MetadataPropertyType.Long;
                case IntegerArray:
                    return MetadataPropertyType.Integer;
                case DoubleArray:
                    return MetadataPropertyType.Double;
                case StringArray:
                    return MetadataPropertyType.String;
            }
        }
        return MetadataPropertyType.Empty;
    }

    @Override
    PropertyValue unwrapArrayElement(PropertyValue element) {
        if (hasArrayValue(element.getRawValue())) {
            // Only element 0 of the int array view is used; any later elements are ignored.
            int value = com.belvovio.metadata.internal.c.a.ms.lang.c.o(element.getRawValue(), int[].class)[0];
            if (value == 0) {
                return new PropertyValue(afPointNames.get_Item(-1));
            }

            // Non-zero bit flags mean multiple AF points are selected.
            // We need to separate them by bit and return individual values.
            String bits = com.belvovio.metadata.internal.c.a.ms.e.t.eT(value, 2);
            // index moves in step with the characters, so index n picks the label stored under
            // code n.
            int index = 0;
            String result = "";
            CharacterIterator sci = new StringCharacterIterator(bits);
            try {
                while(sci.current() != StringCharacterIterator.DONE) {
                    // Index 0 pairs with the first character of the binary string.
                    Character bit = sci.current();
                    // For a bit string such as "101", indexes 0 and 2 match, which gives
                    // Single-point AF and Zone AF joined with commas.
                    if (bit == '1') {
                        result = com.belvovio.metadata.internal.c.a.ms.e.au.dg(result,
                                com.belvovio.metadata.internal.c.a.ms.e.au.ar(afPointNames.get_Item(index), ", "));
                    }
                    index++;
                    sci.next();
                }
            }
            finally {
                if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(sci, com.belvovio.metadata.internal.c.a.ms.e.R.class))
                    ((com.belvovio.metadata.internal.c.a.ms.e.R)sci).dispose();
            }

            // Remove the trailing separator
            String truncated = com.belvovio.metadata.internal.c.a.ms.e.au.bo(result, result.length() - ", ".length());
            return new PropertyValue(truncated);
        }
        // Elements with no array value yield null rather than text.
        return null;
    }

    /**
     * Only the four listed scalar types are wrapped; any other type returns null.
     */
    @Override
    PropertyValue wrapInArray(PropertyValue rawValue) {
        switch (rawValue.getType()) {
            case Long:
                return new PropertyValue(new long[] { com.belvovio.metadata.internal.c.a.ms.lang.c.p(rawValue.getRawValue(), long.class).longValue() });
            case Integer:
                return new PropertyValue(new int[] { com.belvovio.metadata.internal.c.a.ms.lang.c.p(rawValue.getRawValue(), int.class).intValue() });
            case Double:
                return new PropertyValue(new double[] { com.belvovio.metadata.internal.c.a.ms.lang.c.p(rawValue.getRawValue(), double.class).doubleValue() });
            case String:
                return new PropertyValue(new String[] { (String) rawValue.getRawValue() });
        }

        return null;
    }

    /**
     * The result comes from the shared static table, so it is the same for every instance.
     */
    @Override
    public final IReadOnlyList<String> getOutputValueRange() {
        return SeriesCollection2.toReadOnlyList(afPointNames.hEH());
    }
}
