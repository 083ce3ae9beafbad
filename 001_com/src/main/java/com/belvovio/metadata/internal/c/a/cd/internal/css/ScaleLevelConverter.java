/*
 * Converts the five scale keywords, from x-low through x-high, to and from ConstantSet01 values
 * whose codes 0 to 4 follow the table order. format switches on getValue. parse lowercases the
 * token, looks up its index and stores the constant at that position. That constant is Value0,
 * Value1 or Value2 for the first three indices, and Option3 or Option4 for the last two.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class ScaleLevelConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.ConstantSet01> {
    /**
     * "medium" sits at index 2 here, so it maps to Value2 in parse and to case 2 in format.
     */
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("x-low", "low", "medium", "high", "x-high");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.ConstantSet01 value) {
        // A null value throws NullPointerException at getValue. A code outside 0 to 4 throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "x-low";
            case 1:
                return "low";
            case 2:
                return "medium";
            case 3:
                return "high";
            case 4:
                return "x-high";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.ConstantSet01[] value) {
        // "High" lowers to index 3 and stores Option3, which format, given code 3, turns back into
        // "high". The caller must pass an array with at least one slot. An unmatched token throws
        // ArgumentException rather than returning false.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ConstantSet01.Value0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ConstantSet01.Value1;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ConstantSet01.Value2;
                return true;
            case 3:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ConstantSet01.Option3;
                return true;
            case 4:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ConstantSet01.Option4;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
