/*
 * Converts the page-orientation keywords auto, landscape and portrait to and from ClipMode values
 * with codes 0, 1 and 2, in the same order as the keyword table. format switches on getValue.
 * parse lowercases the token, takes its index in the table and writes the ClipMode constant with
 * that number into value[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class PageOrientationConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.ClipMode> {
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("auto", "landscape", "portrait");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.ClipMode value) {
        // A null value throws NullPointerException at getValue. Codes other than 0 to 2 throw
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "landscape";
            case 2:
                return "portrait";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.ClipMode[] value) {
        // "Landscape" lowers to index 1 and stores VALUE_1, which format turns back into
        // "landscape". The caller's array needs at least one slot, and an unmatched token throws
        // instead of returning false.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ClipMode.VALUE_0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ClipMode.VALUE_1;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.ClipMode.VALUE_2;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
