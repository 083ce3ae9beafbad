/*
 * Converts the vertical-align keywords normal, sub and super to and from ArrowType values with
 * codes 0, 1 and 2, matching the table order. format switches on getValue. parse lowercases the
 * token, finds its index in the keyword table and writes the ArrowType constant with that number
 * into value[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class VerticalAlignConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.ArrowType> {
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("normal", "sub", "super");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.ArrowType value) {
        // A null value throws NullPointerException at getValue. Codes outside 0 to 2 raise
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.ArrowType[] value) {
        // "Super" lowers to index 2 and stores VALUE_2, which format returns as "super". value
        // needs at least one slot. Any token not in the table throws ArgumentException, so the
        // method never returns false.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ArrowType.VALUE_0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ArrowType.VALUE_1;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ArrowType.VALUE_2;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
