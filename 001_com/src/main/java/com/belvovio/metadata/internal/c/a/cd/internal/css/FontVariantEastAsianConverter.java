/*
 * Converts the ten font-variant-east-asian keywords, from normal and the JIS variants to ruby, to
 * and from PageOrder values whose integer codes run 0 to 9. format reads the code through getValue
 * and returns the keyword at that position. parse lowercases the token, asks the static keyword
 * table for its index and writes the PageOrder constant with that same number into the first slot
 * of the caller's array. Each keyword must sit at the same position in the table, the format
 * switch and the parse switch for the two directions to agree.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.engine.html.internal.Exceptions.ArgumentException;

class FontVariantEastAsianConverter extends KeywordConverter<com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder> {
    /**
     * Ten entries at indices 0 to 9. "jis04" sits at index 4, pairs with VALUE_4 in parse and with
     * case 4 in format, so it round-trips unchanged.
     */
    private static final com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable keywords = new com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordTable("normal", "jis78", "jis83", "jis90", "jis04", "simplified", "traditional", "full-width", "proportional-width", "ruby");

    @Override
    public String format(com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder value) {
        // Codes outside 0 to 9 reach the default case and throw ArgumentException. A null value
        // fails earlier, with NullPointerException on getValue.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "jis78";
            case 2:
                return "jis83";
            case 3:
                return "jis90";
            case 4:
                return "jis04";
            case 5:
                return "simplified";
            case 6:
                return "traditional";
            case 7:
                return "full-width";
            case 8:
                return "proportional-width";
            case 9:
                return "ruby";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder[] value) {
        // The lookup works on the lowercased token, so both "JIS90" and "jis90" give index 3 and
        // store VALUE_3. The result goes into value[0], so the caller's array needs a length of at
        // least one.
        switch (keywords.indexOf(
                com.belvovio.metadata.internal.arrays.StringHelper.toLower(token))) {
            case 0:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_0;
                return true;
            case 1:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_1;
                return true;
            case 2:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_2;
                return true;
            case 3:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_3;
                return true;
            case 4:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_4;
                return true;
            case 5:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_5;
                return true;
            case 6:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_6;
                return true;
            case 7:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_7;
                return true;
            case 8:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_8;
                return true;
            case 9:
                value[0] = com.belvovio.metadata.internal.external.engine.html.internal.values.PageOrder.VALUE_9;
                return true;
            default:
                // A token that is not in the table ends here with an exception, not a false
                // result, so callers that want a soft failure must catch ArgumentException.
                throw new ArgumentException("value");
        }
    }
}
