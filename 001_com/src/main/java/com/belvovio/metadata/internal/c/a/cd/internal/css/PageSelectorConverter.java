/*
 * Converts the page-selector keywords start, first and last to and from GradientKind values coded
 * 0, 1 and 2, with the table order equal to the code order. format switches on the code. parse
 * lowercases the token, looks up its index in the keyword table and writes the matching constant
 * into the first slot of the caller's array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class PageSelectorConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.GradientKind> {
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("start", "first", "last");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.GradientKind value) {
        // A null value fails with NullPointerException at getValue. Any code outside 0 to 2 throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "start";
            case 1:
                return "first";
            case 2:
                return "last";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.GradientKind[] value) {
        // "Last" becomes "last" at index 2, so VALUE_2 goes into value[0], and format of code 2
        // returns "last". The array must hold at least one element, and a token outside the table
        // throws ArgumentException.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.GradientKind.VALUE_0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.GradientKind.VALUE_1;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.GradientKind.VALUE_2;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
