/*
 * Converts between the eight font-size keywords, from xx-small up to xxx-large, and BorderStyle
 * values whose integer code is the keyword's position, 0 through 7. format maps a code to its
 * keyword through a switch. parse passes the token through StringHelper.toLower, finds its index
 * in the static keyword table and stores the matching constant in the caller's one-slot array. The
 * table order, the format cases and the parse cases must stay in step, because parse treats the
 * index it finds as the code.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

public class FontSizeConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle> {
    /**
     * The position in this table is the integer code: "medium" sits at index 3, so parsing
     * "medium" yields VALUE_3, and format turns code 3 back into "medium".
     */
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large", "xxx-large");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle value) {
        // A null value throws NullPointerException at getValue, before the switch runs; any code
        // outside 0 to 7 reaches the default case.
        switch (value.getValue()) {
            case 0:
                return "xx-small";
            case 1:
                return "x-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";
            case 7:
                return "xxx-large";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle[] value) {
        // Every table entry is lowercase and the token is lowercased before lookup, so "X-Large"
        // still finds index 5 and stores VALUE_5 in value[0], which needs an array of length at
        // least one.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle.VALUE_0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle.VALUE_1;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle.VALUE_2;
                return true;
            case 3:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle.VALUE_3;
                return true;
            case 4:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle.VALUE_4;
                return true;
            case 5:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle.VALUE_5;
                return true;
            case 6:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle.VALUE_6;
                return true;
            case 7:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.BorderStyle.VALUE_7;
                return true;
            default:
                // Any index without a case, including a token that is not in the table, throws
                // ArgumentException. No path returns false, so a caller gets either true with
                // value[0] set or an exception.
                throw new ArgumentException("token");
        }
    }
}
